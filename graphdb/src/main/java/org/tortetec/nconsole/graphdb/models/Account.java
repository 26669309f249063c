/*
 * Models an account node that holds the signed-entity fields of its base class together with the
 * key id of the operator that issued it. Outgoing ISSUEDBY and SIGNEDBY relationships tie it to
 * its Operator and its signing SecretEntityKey, and the database assigns the Long id. Every
 * constructor ends in the seven-argument one, which hands the fields to the base class.
 */
package org.tortetec.nconsole.graphdb.models;

import org.tortetec.nconsole.client.api.IAccount;
import org.neo4j.ogm.annotation.RelationshipEntity;
import org.springframework.data.neo4j.core.schema.GeneratedValue;
import org.springframework.data.neo4j.core.schema.Id;
import org.springframework.data.neo4j.core.schema.Node;
import org.springframework.data.neo4j.core.schema.Relationship;

@Node("account")
@RelationshipEntity(type = "ISSUEDBY")
public class Account extends AbstractSecretEntity<AccountConfig> implements IAccount<AccountConfig> {

	private static final long serialVersionUID = -2145077818447206955L;
	private String operatorIdKey;

	public void issuedBy(Operator issuedBy) {
		this.issuedBy = issuedBy;
	}

	public void signedBy(SecretEntityKey signedBy) {
		this.signedBy = signedBy;
	}

	@Id
	@GeneratedValue
	private Long id;

	/**
	 * Filled only through issuedBy and signedBy; this class has no getters for either link.
	 */
	@Relationship(type = "ISSUEDBY", direction = Relationship.Direction.OUTGOING)
	private Operator issuedBy;

	@Relationship(type = "SIGNEDBY", direction = Relationship.Direction.OUTGOING)
	private SecretEntityKey signedBy;

	public Account() {
		this("");
	}

	public Account(String name) {
		// Defaults to zero issue and expiry times, a null jwt id, issuer and subject, and a new
		// empty AccountConfig. The no-argument form adds an empty name on top of these.
		this(null, 0, 0, null, name, null, new AccountConfig());
	}

	/**
	 * The base fields are set first, then the operator id key.
	 */
	public Account(String operatorIdKey, String jwtId, long issueAt, long expiry, String issuer, String name,
			String subject, AccountConfig nats) {
		this(jwtId, issueAt, expiry, issuer, name, subject, nats);
		this.operatorIdKey = operatorIdKey;
	}

	/**
	 * This form leaves operatorIdKey null. Only the operatorIdKey constructor or the setter fills
	 * it.
	 */
	public Account(String jwtId, long issueAt, long expiry, String issuer, String name, String subject,
			AccountConfig nats) {
		super(jwtId, issueAt, expiry, issuer, name, subject, nats);
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public String getOperatorIdKey() {
		return operatorIdKey;
	}

	/**
	 * @param operatorId the operatorId to set
	 */
	public void setOperatorIdKey(String operatorId) {
		this.operatorIdKey = operatorId;
	}

}
