/*
 * Runs each seed, operator, account and user operation of the persistence context against a Neo4j
 * server started on a free port, and checks the results both through the context and by counting
 * graph patterns directly. The server starts before Spring builds its context, its bolt URI
 * reaches Spring through a dynamic property, and it shuts down after all tests. Every test begins
 * from an empty graph. The helper factories give keys one naming pattern so that issuers, subjects
 * and seeds line up: operator op has subject O-op, account acc has A-acc and user usr has U-usr.
 */
package org.tortetec.nconsole.graphdb.context;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.neo4j.dbms.api.DatabaseManagementService;
import org.tortetec.nconsole.client.api.EntityType;
import org.tortetec.nconsole.client.api.IAccount;
import org.tortetec.nconsole.client.api.IOperator;
import org.tortetec.nconsole.client.api.IUser;
import org.tortetec.nconsole.client.api.KeyType;
import org.tortetec.nconsole.client.api.SimpleNKeyPair;
import org.tortetec.nconsole.client.api.context.IPersistentContext;
import org.tortetec.nconsole.client.exceptions.DataAccessException;
import org.tortetec.nconsole.graphdb.Application;
import org.tortetec.nconsole.graphdb.models.Account;
import org.tortetec.nconsole.graphdb.models.AccountConfig;
import org.tortetec.nconsole.graphdb.models.AccountDefaultPermission;
import org.tortetec.nconsole.graphdb.models.AccountLimits;
import org.tortetec.nconsole.graphdb.models.Operator;
import org.tortetec.nconsole.graphdb.models.OperatorConfig;
import org.tortetec.nconsole.graphdb.models.PublishPermission;
import org.tortetec.nconsole.graphdb.models.SubscribePermission;
import org.tortetec.nconsole.graphdb.models.User;
import org.tortetec.nconsole.graphdb.models.UserConfig;
import org.tortetec.nconsole.graphdb.repository.OperatorRepository;
import org.tortetec.nconsole.neo4j.Neo4jServer;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.neo4j.core.Neo4jClient;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * Every job of graphdb through the IPersistentContext that Application wires, against the
 * Neo4j stand-in started in this JVM.
 */
@SpringBootTest(classes = Application.class)
class PersistentContextImplTest {

	/**
	 * Static, because both the static property method that starts the server and the static
	 * AfterAll method that stops it use it.
	 */
	private static DatabaseManagementService neo4j;

	@Autowired
	private IPersistentContext context;

	@Autowired
	private Neo4jClient neo4jClient;

	@Autowired
	private OperatorRepository operatorRepository;

	/**
	 * Spring calls this before it creates the context, so the server is already listening when
	 * Spring Data Neo4j first connects to the URI.
	 */
	@DynamicPropertySource
	static void startNeo4j(DynamicPropertyRegistry registry) throws IOException {
		int port;
		// Binding port 0 lets the operating system choose a free port. Closing the socket at once
		// frees that port for the server to bind.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		neo4j = Neo4jServer.start(port);
		registry.add("spring.neo4j.uri", () -> "bolt://localhost:" + port);
	}

	@AfterAll
	static void stopNeo4j() {
		neo4j.shutdown();
	}

	@BeforeEach
	void emptyGraph() {
		// DETACH DELETE also removes relationships, which a plain DELETE of related nodes would
		// refuse. The Spring context and the database are shared by all tests, so this step keeps
		// them from seeing each other's data.
		neo4jClient.query("MATCH (n) DETACH DELETE n").run();
	}

	/** How many times the pattern is found; a bare word is taken as a label. */
	private long count(String pattern) {
		// A bare word becomes a label pattern: "SecretEntityKey" turns into "(:SecretEntityKey)",
		// while "(:a)-[:R]->(:b)" is used as it stands.
		String match = pattern.startsWith("(") ? pattern : "(:" + pattern + ")";
		// count(p) always returns exactly one row, so orElseThrow never fires for a valid pattern.
		// Each distinct matching path counts once.
		return neo4jClient.query("MATCH p = " + match + " RETURN count(p)").fetchAs(Long.class).one().orElseThrow();
	}

	private static Operator operator(String name, boolean strict) {
		OperatorConfig conf = new OperatorConfig();
		conf.setStrictSigningKeyUsage(strict);
		// For a strict operator the key passed is OS-<name>, the signing key that the strict test
		// saves. Otherwise it is the operator's own O-<name> identity key, which the id seed of
		// that name matches.
		Operator operator = new Operator(false, "jti-" + name, 100, 200, strict ? "OS-" + name : "O-" + name, name, "O-" + name, conf);
		// jwt is not among the constructor's values, so it is set here. The lookup tests expect
		// jwt-<name>.
		operator.setJwt("jwt-" + name);
		return operator;
	}

	private static Account account(String name) {
		// Every account points at operator O-op. accountCreationNeedsOperatorAndKey changes only
		// the issuer to reach the missing-signing-key error.
		Account account = new Account("O-op", "jti-" + name, 100, 200, "O-op", name, "A-" + name, new AccountConfig());
		account.setJwt("jwt-" + name);
		return account;
	}

	private static User user(String name) {
		UserConfig conf = new UserConfig();
		// The user is tied to account A-acc in three places: issuerAccount here, the issuer below
		// and accountIdKey. The failure tests change one of them at a time.
		conf.setIssuerAccount("A-acc");
		User user = new User("jti-" + name, 100, 200, "A-acc", name, "U-" + name, conf);
		user.setAccountIdKey("A-acc");
		user.setJwt("jwt-" + name);
		return user;
	}

	/** An operator "op" signed by its own id seed, an account "acc" and a user "usr" signed by its id seed. */
	private void storeOperatorAccountAndUser() throws DataAccessException {
		// The order matters. Seeds must exist before the entities they sign, the operator before
		// its account, and the account before its user, because each creation looks the earlier
		// ones up.
		context.saveSeed("O-op", null, "SO-op", EntityType.operator, KeyType.id);
		context.saveSeed("A-acc", null, "SA-acc", EntityType.account, KeyType.id);
		context.createOperator(operator("op", false));
		context.createAccount(account("acc"));
		// The second argument is the operator's identity key, which the context needs to find the
		// account under it.
		context.createUser(user("usr"), "O-op");
	}

	@Test
	void savesSeedReportingMissingSigningKeyAsIdentityKey() throws DataAccessException {
		SimpleNKeyPair id = context.saveSeed("O-op", null, "SO-op", EntityType.operator, KeyType.id);
		SimpleNKeyPair sign = context.saveSeed("O-op", "OS-op", "SOS-op", EntityType.operator, KeyType.sign);

		// The id seed was saved with a null signing key, yet the returned pair reports O-op as its
		// signing key, the same as its identity key.
		assertThat(List.of(id.getIdentityKey(), id.getSigningKey(), id.getSeed())).containsExactly("O-op", "O-op", "SO-op");
		assertThat(sign.getSigningKey()).isEqualTo("OS-op");
		// Both saves add a node, so two separate nodes now share the identity key O-op.
		assertThat(count("SecretEntityKey")).isEqualTo(2);
	}

	@Test
	void findsSeeds() throws DataAccessException {
		context.saveSeed("O-op", null, "SO-op", EntityType.operator, KeyType.id);
		context.saveSeed("O-op", "OS-op", "SOS-op", EntityType.operator, KeyType.sign);

		assertThat(context.findIdSeedByIdKey("O-op").getSeed()).isEqualTo("SO-op");
		assertThat(context.findIdSeedByIdKey("O-op").getSigningKey()).isEqualTo("O-op");
		assertThat(context.findSigningSeedBySigningKey("OS-op").getSeed()).isEqualTo("SOS-op");
		assertThat(context.findSigningSeedsByIdKey("O-op")).extracting(SimpleNKeyPair::getSigningKey).containsExactly("OS-op");
		// An unknown key gives null rather than an exception.
		assertThat(context.findIdSeedByIdKey("O-none")).isNull();
		assertThat(context.findSigningSeedBySigningKey("OS-none")).isNull();
		// Even the list lookup gives null, not an empty list, when no seed has that identity key.
		assertThat(context.findSigningSeedsByIdKey("O-none")).isNull();
	}

	@Test
	void deletesSeeds() throws DataAccessException {
		context.saveSeed("O-op", null, "SO-op", EntityType.operator, KeyType.id);
		context.saveSeed("O-op", "OS-op", "SOS-op", EntityType.operator, KeyType.sign);
		context.saveSeed("A-acc", "AS-acc", "SA-acc", EntityType.account, KeyType.sign);

		// The seed count goes from 3 to 2 here, and then to 0 below. Deleting by identity key O-op
		// removes both its id seed and its signing seed.
		context.deleteSeedBySigningKey("AS-acc");
		assertThat(context.findSigningSeedBySigningKey("AS-acc")).isNull();
		context.deleteSeedByIdentityKey("O-op");
		assertThat(count("SecretEntityKey")).isZero();
	}

	@Test
	void createsOperatorSignedByIssuerIdKey() throws DataAccessException {
		context.saveSeed("O-op", null, "SO-op", EntityType.operator, KeyType.id);

		context.createOperator(operator("op", false));

		assertThat(count("(:SecretEntityKey)-[:SIGNEDBY]->(:operator)-[:NATS]->(:OperatorConfig)")).isEqualTo(1);
	}

	@Test
	void operatorSigningFollowsStrictSigningKeyUsage() throws DataAccessException {
		// Only a signing seed exists for ops. The strict operator is still created, because its
		// key OS-ops matches that signing seed.
		context.saveSeed("O-ops", "OS-ops", "SOS-ops", EntityType.operator, KeyType.sign);
		context.createOperator(operator("ops", true));
		assertThat(context.findOperatorByName("ops").getNats().isStrictSigningKeyUsage()).isTrue();

		// Only a signing key is stored for "op", so its non-strict creation finds no id key; "opt"
		// has only an id key, which strict usage does not accept.
		context.saveSeed("O-op", "O-op-sign", "S", EntityType.operator, KeyType.sign);
		assertThatThrownBy(() -> context.createOperator(operator("op", false))).isInstanceOf(DataAccessException.class)
				.hasMessage("No Operator signing/id key found");
		context.saveSeed("O-opt", null, "S", EntityType.operator, KeyType.id);
		assertThatThrownBy(() -> context.createOperator(operator("opt", true)))
				.hasMessage("No Operator signing/id key found");
		// Only ops was stored; neither failed creation left an operator node behind.
		assertThat(count("operator")).isEqualTo(1);
	}

	@Test
	void findsOperators() throws DataAccessException {
		storeOperatorAccountAndUser();

		assertThat(context.findAllOperators()).extracting(IOperator::getName).containsExactly("op");
		assertThat(context.findOperatorByName("op").getSubject()).isEqualTo("O-op");
		assertThat(context.findOperatorByIdKey("O-op").getName()).isEqualTo("op");
		assertThat(context.findOperatorJwtByName("op")).isEqualTo("jwt-op");
		assertThat(context.findOperatorJwtByIdKey("O-op")).isEqualTo("jwt-op");
		assertThat(context.findOperatorJwtByName("none")).isNull();
		assertThat(context.findOperatorJwtByIdKey("O-none")).isNull();
	}

	@Test
	void updatesOperatorKeepingNodeIds() throws DataAccessException {
		storeOperatorAccountAndUser();
		// Fetched before the update so that the node ids can be compared afterwards.
		Operator stored = (Operator) context.findOperatorByIdKey("O-op");
		Operator change = operator("op", false);
		change.setJwt("jwt-2");

		Operator updated = (Operator) context.updateOperator(change);

		assertThat(updated.getId()).isEqualTo(stored.getId());
		// The config keeps its node id and no second OperatorConfig appears, so the update merges
		// into the stored nodes instead of adding new ones.
		assertThat(updated.getNats().getId()).isEqualTo(stored.getNats().getId());
		assertThat(context.findOperatorJwtByIdKey("O-op")).isEqualTo("jwt-2");
		assertThat(count("OperatorConfig")).isEqualTo(1);

		// Writes through the repository directly; the context then reads the new value back by
		// identity key.
		operatorRepository.updateJwtByIdentityKey("O-op", "jwt-3");
		assertThat(context.findOperatorJwtByIdKey("O-op")).isEqualTo("jwt-3");
	}

	@Test
	void deletesOperatorWithAllThatHangsOnIt() throws DataAccessException {
		storeOperatorAccountAndUser();
		// A second operator with its own seed shows that the deletion below reaches only what
		// hangs on O-op.
		context.saveSeed("O-other", null, "SO-other", EntityType.operator, KeyType.id);
		context.createOperator(operator("other", false));

		context.deleteOperatorByIdKey("O-op");

		assertThat(context.findAllOperators()).extracting(IOperator::getName).containsExactly("other");
		// Deleting the operator also removed its account, its user, both configs and the
		// permission nodes, leaving every one of these counts at zero.
		assertThat(List.of(count("account"), count("user"), count("AccountConfig"), count("UserConfig"), count("IPublishPermission")))
				.containsOnly(0L);
		// The other operator's seed survives the first deletion.
		assertThat(context.findIdSeedByIdKey("O-other")).isNotNull();
		context.deleteOperatorByName("other");
		assertThat(count("operator") + count("OperatorConfig")).isZero();
		// Deleting by name removed the operator, its config and its id seed.
		assertThat(context.findIdSeedByIdKey("O-other")).isNull();
	}

	@Test
	void createsAccountUnderItsOperator() throws DataAccessException {
		storeOperatorAccountAndUser();

		assertThat(count("(:account {subject: 'A-acc'})-[:ISSUEDBY]->(:operator {subject: 'O-op'})")).isEqualTo(1);
		assertThat(count("(:account)-[:SIGNEDBY]->(:SecretEntityKey {identityKey: 'O-op'})")).isEqualTo(1);
		// One AccountConfig, one default-permission node and two nodes after it make two paths.
		// These are the publish and subscribe permissions that a new AccountConfig starts with.
		assertThat(count("(:AccountConfig)-[]->(:IAccountDefaultPermission)-[]->()")).isEqualTo(2);
	}

	@Test
	void accountCreationNeedsOperatorAndKey() throws DataAccessException {
		// The graph is empty, so the account's operator cannot be found.
		assertThatThrownBy(() -> context.createAccount(account("acc"))).isInstanceOf(DataAccessException.class)
				.hasMessage("No Operator found");
		context.saveSeed("O-op", null, "SO-op", EntityType.operator, KeyType.id);
		context.createOperator(operator("op", false));
		Account account = account("acc");
		account.setIssuer("A-unknown");
		// With the issuer changed to A-unknown, the operator exists but no seed matches. Neither
		// failure stored an account.
		assertThatThrownBy(() -> context.createAccount(account)).hasMessage("No Operator Signing found");
		assertThat(count("account")).isZero();
	}

	@Test
	void findsAccounts() throws DataAccessException {
		storeOperatorAccountAndUser();

		assertThat(context.findAllAccountsByOperatorIdKey("O-op")).extracting(IAccount::getName).containsExactly("acc");
		assertThat(context.findAccountByNameAndOperatorIdKey("acc", "O-op").getSubject()).isEqualTo("A-acc");
		assertThat(context.findAccountByIdKeyAndOperatorIdKey("A-acc", "O-op").getName()).isEqualTo("acc");
		assertThat(context.findAccountJwtByIdKeyAndOperatorIdKey("A-acc", "O-op")).isEqualTo("jwt-acc");
		// The right account under the wrong operator key gives null.
		assertThat(context.findAccountJwtByIdKeyAndOperatorIdKey("A-acc", "O-none")).isNull();
	}

	@Test
	void updatesAccountMergingIntoStoredNodes() throws DataAccessException {
		storeOperatorAccountAndUser();
		Account stored = (Account) context.findAccountByIdKeyAndOperatorIdKey("A-acc", "O-op");
		Account change = account("acc");
		change.setJwt("jwt-2");

		Account updated = (Account) context.updateAccount(change);

		assertThat(updated.getId()).isEqualTo(stored.getId());
		assertThat(updated.getNats().getId()).isEqualTo(stored.getNats().getId());
		assertThat(((AccountDefaultPermission) updated.getNats().getDefaultPermissions()).getId())
				.isEqualTo(((AccountDefaultPermission) stored.getNats().getDefaultPermissions()).getId());
		assertThat(((AccountLimits) updated.getNats().getLimits()).getId()).isEqualTo(((AccountLimits) stored.getNats().getLimits()).getId());
		assertThat(context.findAccountJwtByIdKeyAndOperatorIdKey("A-acc", "O-op")).isEqualTo("jwt-2");
		// Each of the three nodes stays single, so the update reused the stored config, default
		// permissions and limits.
		assertThat(List.of(count("AccountConfig"), count("IAccountDefaultPermission"), count("IAccountLimits"))).containsOnly(1L);

		// Default permissions without publish and subscribe leave the stored ones as they are.
		change.getNats().setDefaultPermissions(new AccountDefaultPermission());
		context.updateAccount(change);
		// Both permission relationships are still there after the second update.
		assertThat(count("(:IAccountDefaultPermission)-[]->()")).isEqualTo(2);
	}

	@Test
	void deletesAccountsKeepingTheirOperator() throws DataAccessException {
		storeOperatorAccountAndUser();
		context.createAccount(account("acc2"));

		context.deleteAccountByIdKeyAndOperatorIdKey("A-acc", "O-op");
		context.deleteAccountByNameAndOperatorIdKey("acc2", "O-op");

		// Deleting the accounts also removed the user under acc and every account and user config.
		assertThat(List.of(count("account"), count("user"), count("AccountConfig"), count("IAccountLimits"), count("UserConfig")))
				.containsOnly(0L);
		// The operator and its config survive the deletion of its accounts.
		assertThat(count("(:operator {subject: 'O-op'})-[:NATS]->(:OperatorConfig)")).isEqualTo(1);
	}

	@Test
	void createsUserWithPermissionNodes() throws DataAccessException {
		storeOperatorAccountAndUser();

		// The user helper sets no permissions, yet user creation produced both permission nodes.
		assertThat(count("(:account {subject: 'A-acc'})-[:ISSUEDBY]->(:user {subject: 'U-usr'})-[:NATS]->(:UserConfig)")).isEqualTo(1);
		assertThat(count("(:UserConfig)-[:PUBLISH]->(:IPublishPermission)")).isEqualTo(1);
		assertThat(count("(:UserConfig)-[:SUBSCRIBE]->(:ISubscribePermission)")).isEqualTo(1);
		assertThat(count("(:SecretEntityKey {identityKey: 'A-acc'})-[:SIGNEDBY]->(:user)")).isEqualTo(1);
	}

	@Test
	void userCreationNeedsAccountAndKey() throws DataAccessException {
		storeOperatorAccountAndUser();
		User noAccount = user("usr2");
		noAccount.setAccountIdKey("A-none");
		// With accountIdKey A-none, creation fails on the account lookup.
		assertThatThrownBy(() -> context.createUser(noAccount, "O-op")).isInstanceOf(DataAccessException.class)
				.hasMessage("No Account found");
		User noKey = user("usr2");
		noKey.setIssuer("A-none");
		// With the right account but issuer A-none, creation fails on the key lookup instead.
		assertThatThrownBy(() -> context.createUser(noKey, "O-op")).hasMessage("No Account signing/id key found");
		// Only usr from the setup exists, so neither failure stored a user.
		assertThat(count("user")).isEqualTo(1);
	}

	@Test
	void findsUsersWithConfigAndPermissions() throws DataAccessException {
		storeOperatorAccountAndUser();

		// Both lookups must give the same stored config, with its issuer account and both
		// permission nodes loaded.
		for (IUser user : List.of(context.findUserByIdKeyAndAccountIdKeyAndOperatorIdKey("U-usr", "A-acc", "O-op"),
				context.findUserByNameAndAccountIdKeyAndOperatorIdKey("usr", "A-acc", "O-op"))) {
			UserConfig conf = (UserConfig) user.getNats();
			assertThat(conf.getIssuerAccount()).isEqualTo("A-acc");
			assertThat(conf.getPublish()).isNotNull();
			assertThat(conf.getSubscribe()).isNotNull();
		}
		assertThat(context.findUserJwtByIdKeyAndAccountIdKey("U-usr", "A-acc", "O-op")).isEqualTo("jwt-usr");
		assertThat(context.findUserJwtByNameAndAccountIdKey("usr", "A-acc", "O-op")).isEqualTo("jwt-usr");
		// A matching user name under another account key gives null.
		assertThat(context.findUserJwtByNameAndAccountIdKey("usr", "A-other", "O-op")).isNull();
		assertThat(context.findAllUsersByAccountIdKeyAndOperatorIdKey("A-acc", "O-op")).extracting(IUser::getName).containsExactly("usr");
	}

	@Test
	void updatesUser() throws DataAccessException {
		storeOperatorAccountAndUser();
		User stored = (User) context.findUserByIdKeyAndAccountIdKeyAndOperatorIdKey("U-usr", "A-acc", "O-op");
		User change = user("usr");
		change.setJwt("jwt-2");
		// Fresh permission objects with no ids. The counts below stay at one, so the update merged
		// them into the stored nodes.
		change.getNats().setPublish(new PublishPermission());
		change.getNats().setSubscribe(new SubscribePermission());

		User updated = (User) context.updateUser(change, "O-op");

		assertThat(updated.getNats().getId()).isEqualTo(stored.getNats().getId());
		assertThat(context.findUserJwtByIdKeyAndAccountIdKey("U-usr", "A-acc", "O-op")).isEqualTo("jwt-2");
		assertThat(List.of(count("UserConfig"), count("(:UserConfig)-[:PUBLISH]->(:IPublishPermission)"))).containsOnly(1L);

		// A config without publish and subscribe leaves the stored permissions as they are.
		change.setNats(new UserConfig());
		change.getNats().setIssuerAccount("A-acc");
		context.updateUser(change, "O-op");
		// Both the PUBLISH and SUBSCRIBE relationships remain after the update.
		assertThat(count("(:UserConfig)-[:PUBLISH|SUBSCRIBE]->()")).isEqualTo(2);
	}

	@Test
	void deletesUsers() throws DataAccessException {
		storeOperatorAccountAndUser();
		context.createUser(user("usr2"), "O-op");

		context.deleteUserByIdKeyAndAccountIdKeyAndOperatorIdKey("U-usr", "A-acc", "O-op");
		context.deleteUserByNameAndAccountIdKeyAndOperatorIdKey("usr2", "A-acc", "O-op");

		assertThat(context.findAllUsersByAccountIdKeyAndOperatorIdKey("A-acc", "O-op")).isEmpty();
		// Deleting users leaves their account in place.
		assertThat(count("account")).isEqualTo(1);
	}
}
