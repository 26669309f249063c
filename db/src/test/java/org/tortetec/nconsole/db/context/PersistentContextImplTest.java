/*
 * Runs each test in the Spring context of Application and makes every call under test through the
 * autowired IPersistentContext. The repositories serve only to empty the tables before each test.
 * The builders derive names, subjects, guids and JWTs from one word, so expected values can be
 * read off it: operator("op") has subject O-op, guid og-op and JWT jwt-op. Accounts are fixed
 * under og-op, and users under ag-acc and og-op, which the scoped lookups then pass. The tests
 * assert found values, null results for a wrong scope, and exact exception messages.
 */
package org.tortetec.nconsole.db.context;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.tortetec.nconsole.client.api.EntityType;
import org.tortetec.nconsole.client.api.IAccount;
import org.tortetec.nconsole.client.api.IOperator;
import org.tortetec.nconsole.client.api.ISigningKey;
import org.tortetec.nconsole.client.api.IUser;
import org.tortetec.nconsole.client.api.KeyType;
import org.tortetec.nconsole.client.api.context.IPersistentContext;
import org.tortetec.nconsole.client.exceptions.DataAccessException;
import org.tortetec.nconsole.db.Application;
import org.tortetec.nconsole.db.dtos.AccountConfig;
import org.tortetec.nconsole.db.dtos.AccountDTO;
import org.tortetec.nconsole.db.dtos.OperatorConfig;
import org.tortetec.nconsole.db.dtos.OperatorDTO;
import org.tortetec.nconsole.db.dtos.SigningKeyDTO;
import org.tortetec.nconsole.db.dtos.UserConfig;
import org.tortetec.nconsole.db.dtos.UserDTO;
import org.tortetec.nconsole.db.repository.AccountRepository;
import org.tortetec.nconsole.db.repository.OperatorRepository;
import org.tortetec.nconsole.db.repository.SigningKeyRepository;
import org.tortetec.nconsole.db.repository.UserRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

/**
 * Every job of db through the IPersistentContext that Application wires, on MariaDB.
 */
@SpringBootTest(classes = Application.class)
class PersistentContextImplTest {

    /**
     * The implementation under test. Every assertion reads through it, not through the
     * repositories.
     */
    @Autowired
    private IPersistentContext context;

    /**
     * This and the other repositories are used only by emptyTables.
     */
    @Autowired
    private OperatorRepository operatorRepository;

    @Autowired
    private AccountRepository accountRepository;

    @Autowired
    private UserRepository userRepository;

    @Autowired
    private SigningKeyRepository signingKeyRepository;

    /**
     * Runs before each test so rows from an earlier test cannot satisfy a lookup or break an exact
     * assertion such as containsExactly or isEmpty.
     */
    @BeforeEach
    void emptyTables() {
        operatorRepository.deleteAll();
        accountRepository.deleteAll();
        userRepository.deleteAll();
        signingKeyRepository.deleteAll();
    }

    /**
     * Sets guid and issuerGuid to the same og-name, so the operator is its own issuer. The config
     * lists two service URLs, which later tests check in order.
     */
    private static OperatorDTO operator(String name) {
        OperatorConfig conf = new OperatorConfig();
        conf.setType(EntityType.operator);
        conf.setOperatorServiceUrls(new String[] {"nats://a:4222", "nats://b:4222"});
        OperatorDTO operator = new OperatorDTO(false, "jti-" + name, 100L, 200L, "ISSUER", name, "O-" + name, conf);
        operator.setGuid("og-" + name);
        operator.setIssuerGuid("og-" + name);
        operator.setJwt("jwt-" + name);
        return operator;
    }

    /**
     * Every account gets operator guid og-op, subject A-name and guid ag-name.
     * createsAndFindsAccounts saves and finds one with no operator row present, since emptyTables
     * has cleared the operators.
     */
    private static AccountDTO account(String name) {
        AccountConfig conf = new AccountConfig();
        conf.setType(EntityType.account);
        AccountDTO account = new AccountDTO("og-op", "jti-" + name, 100L, 200L, "O-op", name, "A-" + name, conf);
        account.setGuid("ag-" + name);
        account.setJwt("jwt-" + name);
        return account;
    }

    /**
     * Users are always placed under account guid ag-acc and operator guid og-op, the scope that
     * the user lookups and deletes pass.
     */
    private static UserDTO user(String name) {
        UserConfig conf = new UserConfig();
        conf.setType(EntityType.user);
        UserDTO user = new UserDTO("jti-" + name, 100L, 200L, "A-acc", name, "U-" + name, conf);
        user.setGuid("ug-" + name);
        user.setAccountGuid("ag-acc");
        user.setOperatorGuid("og-op");
        user.setJwt("jwt-" + name);
        return user;
    }

    /**
     * The stored key text is K- followed by the guid, so findOperatorSigningKeyByKey("K-op")
     * targets the key with guid op. A null entityGuid models a key not yet bound to an entity.
     */
    private static SigningKeyDTO key(String guid, EntityType entityType, KeyType keyType, String entityGuid, String ancestorGuid) {
        SigningKeyDTO key = new SigningKeyDTO();
        key.setGuid(guid);
        key.setKey("K-" + guid);
        key.setEntityType(entityType);
        key.setKeyType(keyType);
        key.setEntityGuid(entityGuid);
        key.setAncestorGuid(ancestorGuid);
        return key;
    }

    /**
     * Sorting makes containsExactly hold whatever order the context returns keys in. For example,
     * acc, op and usr come out in that order.
     */
    private static List<String> guids(List<ISigningKey> keys) {
        return keys.stream().map(ISigningKey::getGuid).sorted().toList();
    }

    /**
     * Exercises every operator lookup on one stored row: by name, by subject as id key, and by
     * guid, plus the JWT by name and by subject.
     */
    @Test
    void createsAndFindsOperators() throws DataAccessException {
        context.createOperator(operator("op"));

        assertThat(context.findAllOperators()).extracting(IOperator::getName).containsExactly("op");
        IOperator found = context.findOperatorByName("op");
        assertThat(found.getSubject()).isEqualTo("O-op");
        // The cast shows the config comes back as the db module's OperatorConfig, with both URLs
        // in their original order.
        assertThat(((OperatorConfig) found.getNats()).getOperatorServiceUrls()).containsExactly("nats://a:4222", "nats://b:4222");
        assertThat(context.findOperatorByIdKey("O-op").getGuid()).isEqualTo("og-op");
        assertThat(context.findOperatorByGuid("og-op").getName()).isEqualTo("op");
        assertThat(context.findOperatorJwtByName("op")).isEqualTo("jwt-op");
        assertThat(context.findOperatorJwtByIdKey("O-op")).isEqualTo("jwt-op");
    }

    /**
     * For operators, a missing row makes these lookups throw with the message No record found
     * instead of returning null.
     */
    @Test
    void missingOperatorLookupsFail() {
        assertThatThrownBy(() -> context.findOperatorByName("none")).hasMessage("No record found");
        assertThatThrownBy(() -> context.findOperatorJwtByIdKey("none")).hasMessage("No record found");
    }

    @Test
    void updatesOperator() throws DataAccessException {
        context.createOperator(operator("op"));
        OperatorDTO change = operator("op");
        change.setJwt("jwt-2");
        change.setExpiry(300L);
        OperatorConfig conf = (OperatorConfig) change.getNats();
        conf.setOperatorServiceUrls(new String[] {"nats://c:4222"});
        conf.setSystemAccount("SYS");
        conf.setVersion(2);
        // The key has no entity guid yet. The assertion after the update shows updateOperator
        // binds it to og-op on the caller's own DTO.
        SigningKeyDTO key = key("k1", EntityType.operator, KeyType.sign, null, null);
        conf.setSigningKeyList(Set.of(key));

        IOperator updated = context.updateOperator(change);

        assertThat(updated.getJwt()).isEqualTo("jwt-2");
        assertThat(key.getEntityGuid()).isEqualTo("og-op");
        // Re-reading by guid checks that expiry, URLs, system account and version reached storage,
        // not only the returned object.
        IOperator stored = context.findOperatorByGuid("og-op");
        assertThat(stored.getExpiry()).isEqualTo(300L);
        OperatorConfig storedConf = (OperatorConfig) stored.getNats();
        assertThat(storedConf.getOperatorServiceUrls()).containsExactly("nats://c:4222");
        assertThat(storedConf.getSystemAccount()).isEqualTo("SYS");
        assertThat(storedConf.getVersion()).isEqualTo(2);
    }

    @Test
    void operatorUpdateWithoutConfigKeepsItAndRefusesUnknownGuid() throws DataAccessException {
        context.createOperator(operator("op"));
        OperatorDTO change = operator("op");
        // A null config must leave the stored one in place, which the two-URL check below
        // confirms, while the JWT still changes.
        change.setNats(null);
        change.setJwt("jwt-2");

        context.updateOperator(change);

        IOperator stored = context.findOperatorByGuid("og-op");
        assertThat(stored.getJwt()).isEqualTo("jwt-2");
        assertThat(((OperatorConfig) stored.getNats()).getOperatorServiceUrls()).hasSize(2);
        // A null argument gives null rather than an exception. An operator matching no stored row
        // is refused with Not Found instead of being created.
        assertThat(context.updateOperator(null)).isNull();
        assertThatThrownBy(() -> context.updateOperator(operator("other"))).isInstanceOf(DataAccessException.class)
                .hasMessage("Not Found");
    }

    @Test
    void deletesOperators() throws DataAccessException {
        context.createOperator(operator("op1"));
        context.createOperator(operator("op2"));

        // Removes one row by name and the other by subject, so an empty list proves both delete
        // paths work.
        context.deleteOperatorByName("op1");
        context.deleteOperatorByIdKey("O-op2");

        assertThat(context.findAllOperators()).isEmpty();
    }

    @Test
    void createsAndFindsAccounts() throws DataAccessException {
        context.createAccount(account("acc"));

        assertThat(context.findAllAccountsByOperatorIdKey("og-op")).extracting(IAccount::getName).containsExactly("acc");
        assertThat(context.findAccountByNameAndOperatorIdKey("acc", "og-op").getSubject()).isEqualTo("A-acc");
        assertThat(context.findAccountByIdKeyAndOperatorIdKey("A-acc", "og-op").getGuid()).isEqualTo("ag-acc");
        assertThat(context.findAccountJwtByIdKeyAndOperatorIdKey("A-acc", "og-op")).isEqualTo("jwt-acc");
        // A wrong operator guid yields null for the account JWT lookup, unlike the operator
        // lookups, which throw.
        assertThat(context.findAccountJwtByIdKeyAndOperatorIdKey("A-acc", "og-other")).isNull();
    }

    @Test
    void deletesAccounts() throws DataAccessException {
        context.createAccount(account("acc1"));
        context.createAccount(account("acc2"));

        // One account is deleted by name and the other by subject, both within og-op.
        context.deleteAccountByNameAndOperatorIdKey("acc1", "og-op");
        context.deleteAccountByIdKeyAndOperatorIdKey("A-acc2", "og-op");

        assertThat(context.findAllAccountsByOperatorIdKey("og-op")).isEmpty();
    }

    @Test
    void createsAndFindsUsers() throws DataAccessException {
        context.createUser(user("usr"));

        assertThat(context.findUserByNameAndAccountGuidAndOperatorGuid("usr", "ag-acc", "og-op").getSubject()).isEqualTo("U-usr");
        assertThat(context.findUserByGuidAndAccountGuidAndOperatorGuid("ug-usr", "ag-acc", "og-op").getName()).isEqualTo("usr");
        assertThat(context.findUserJwtByGuidAndAccountGuidAndOperatorGuid("ug-usr", "ag-acc", "og-op")).isEqualTo("jwt-usr");
        assertThat(context.findUserJwtByNameAndAccountGuidAndOperatorGuid("usr", "ag-acc", "og-op")).isEqualTo("jwt-usr");
        assertThat(context.findAllUsersByAccountGuidAndOperatorGuid("ag-acc", "og-op")).extracting(IUser::getName).containsExactly("usr");
        // Changing either the account guid or the operator guid gives null, so all three values
        // scope the match.
        assertThat(context.findUserJwtByGuidAndAccountGuidAndOperatorGuid("ug-usr", "ag-other", "og-op")).isNull();
        assertThat(context.findUserJwtByNameAndAccountGuidAndOperatorGuid("usr", "ag-acc", "og-other")).isNull();
    }

    @Test
    void deletesUsers() throws DataAccessException {
        context.createUser(user("usr1"));
        context.createUser(user("usr2"));

        // Deletes by guid and by name, each within ag-acc and og-op, after which the scoped list
        // is empty.
        context.deleteUserByGuidAndAccountGuidAndOperatorGuid("ug-usr1", "ag-acc", "og-op");
        context.deleteUserByNameAndAccountGuidAndOperatorGuid("usr2", "ag-acc", "og-op");

        assertThat(context.findAllUsersByAccountGuidAndOperatorGuid("ag-acc", "og-op")).isEmpty();
    }

    @Test
    void createsSigningKeyWithAuditFields() throws DataAccessException {
        ISigningKey created = context.createSigningKey(key("k1", EntityType.operator, KeyType.sign, "og-op", "og-op"));

        // The cast shows lookups return a SigningKeyDTO that carries the audit fields.
        SigningKeyDTO stored = (SigningKeyDTO) context.findSigningKeyByGuid("k1");
        assertThat(created.getKey()).isEqualTo("K-k1");
        // A creator id of 1 shows the AuditorAware bean of this context supplied it on insert, and
        // the listener set the date.
        assertThat(stored.getCreateUserId()).isEqualTo(1);
        assertThat(stored.getCreateDate()).isNotNull();
    }

    @Test
    void findsSigningKeys() throws DataAccessException {
        // The four keys are an operator key bound to og-op, an account key bound to ag-acc, an
        // unbound account key under og-op, and a user id key under ag-acc.
        context.createSigningKey(key("op", EntityType.operator, KeyType.sign, "og-op", "og-op"));
        context.createSigningKey(key("acc", EntityType.account, KeyType.sign, "ag-acc", "og-op"));
        context.createSigningKey(key("free", EntityType.account, KeyType.sign, null, "og-op"));
        context.createSigningKey(key("usr", EntityType.user, KeyType.id, "ug-usr", "ag-acc"));

        assertThat(context.findOperatorSigningKeyByKey("K-op").getGuid()).isEqualTo("op");
        // K-acc belongs to an account key, so the operator lookup finds nothing and returns null.
        assertThat(context.findOperatorSigningKeyByKey("K-acc")).isNull();
        // Only the unbound key free comes back, so acc, though it has the same ancestor, is left
        // out once bound.
        assertThat(guids(context.findAllAccountSigningKeys("og-op"))).containsExactly("free");
        assertThat(guids(context.findOperatorSigningKeys("og-op", "og-op"))).containsExactly("op");
        assertThat(guids(context.findAccountSigningKeys("ag-acc", "og-op"))).containsExactly("acc");
        assertThat(context.findUserIdKey("ug-usr", "ag-acc").getGuid()).isEqualTo("usr");
        // An unknown user guid gives null rather than an exception.
        assertThat(context.findUserIdKey("ug-other", "ag-acc")).isNull();
    }

    @Test
    void filtersAllSigningKeysByEachGivenType() throws DataAccessException {
        context.createSigningKey(key("op", EntityType.operator, KeyType.sign, "og-op", "og-op"));
        context.createSigningKey(key("acc", EntityType.account, KeyType.sign, "ag-acc", "og-op"));
        context.createSigningKey(key("usr", EntityType.user, KeyType.id, "ug-usr", "ag-acc"));

        // A null filter value means no filter on that field. Both given narrow by both, so user
        // plus sign matches none, because usr is an id key.
        assertThat(guids(context.findAllSigningKeys(null, null))).containsExactly("acc", "op", "usr");
        assertThat(guids(context.findAllSigningKeys(EntityType.account, null))).containsExactly("acc");
        assertThat(guids(context.findAllSigningKeys(null, KeyType.sign))).containsExactly("acc", "op");
        assertThat(guids(context.findAllSigningKeys(EntityType.user, KeyType.sign))).isEmpty();
    }

    @Test
    void updatesSigningKey() throws DataAccessException {
        // Stored unbound, with a null entity guid, so the update below may bind it to ag-acc.
        context.createSigningKey(key("k1", EntityType.account, KeyType.sign, null, "og-op"));
        SigningKeyDTO change = key("k1", EntityType.account, KeyType.sign, "ag-acc", "og-op");
        change.setDescription("bound");
        change.setExpiry(500L);
        change.setDefault(true);

        context.updateSigningKey(change);

        ISigningKey stored = context.findSigningKeyByGuid("k1");
        // Besides the new binding, description, expiry and the default flag are all written by the
        // same update.
        assertThat(stored.getEntityGuid()).isEqualTo("ag-acc");
        assertThat(stored.getDescription()).isEqualTo("bound");
        assertThat(stored.getExpiry()).isEqualTo(500L);
        assertThat(stored.isDefault()).isTrue();
    }

    @Test
    void signingKeyUpdateRefusesUnknownKeyAndRebinding() throws DataAccessException {
        context.createSigningKey(key("k1", EntityType.account, KeyType.sign, "ag-acc", "og-op"));

        // k2 was never stored, so the update fails with Not Found instead of creating it.
        assertThatThrownBy(() -> context.updateSigningKey(key("k2", EntityType.account, KeyType.sign, "ag-acc", "og-op")))
                .hasMessage("Not Found");
        // Once bound, k1 refuses a different entity guid or ancestor guid, and the message names
        // the value it already holds.
        assertThatThrownBy(() -> context.updateSigningKey(key("k1", EntityType.account, KeyType.sign, "ag-other", "og-op")))
                .hasMessageContaining("already being used by other entity(ag-acc)");
        assertThatThrownBy(() -> context.updateSigningKey(key("k1", EntityType.account, KeyType.sign, "ag-acc", "og-other")))
                .hasMessageContaining("already being used by other entity(og-op)");
        // The refused updates left the stored ancestor guid unchanged.
        assertThat(context.findSigningKeyByGuid("k1").getAncestorGuid()).isEqualTo("og-op");
    }

    @Test
    void deletesSigningKey() throws DataAccessException {
        context.createSigningKey(key("k1", EntityType.account, KeyType.sign, null, "og-op"));

        // After deletion, the lookup by guid returns null instead of throwing.
        context.deleteSigningKey("k1");

        assertThat(context.findSigningKeyByGuid("k1")).isNull();
    }
}
