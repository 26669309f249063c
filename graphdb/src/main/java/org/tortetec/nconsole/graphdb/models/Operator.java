/*
 * Maps an operator to a graph node labelled "operator", built on AbstractSecretEntity with an
 * OperatorConfig. It adds a createSystemAccount flag and an incoming SIGNEDBY link to a
 * SecretEntityKey. Constructors hand the shared fields to the superclass, and equals adds the flag
 * to the superclass comparison.
 */
package org.tortetec.nconsole.graphdb.models;

import org.tortetec.nconsole.client.api.IOperator;
import org.neo4j.ogm.annotation.RelationshipEntity;
import org.springframework.data.neo4j.core.schema.GeneratedValue;
import org.springframework.data.neo4j.core.schema.Id;
import org.springframework.data.neo4j.core.schema.Node;
import org.springframework.data.neo4j.core.schema.Relationship;

@Node("operator")
@RelationshipEntity(type = "ISSUEDBY")
public class Operator extends AbstractSecretEntity<OperatorConfig> implements IOperator<OperatorConfig> {

	private static final long serialVersionUID = -8855181335765542634L;
	@Id
	@GeneratedValue
	private Long id;
	/**
	 * False by default; only the full constructor or the setter changes it.
	 */
	private boolean createSystemAccount;

	/**
	 * SIGNEDBY is incoming here. Account declares the same type as outgoing.
	 */
	@Relationship(type = "SIGNEDBY", direction = Relationship.Direction.INCOMING)
	private SecretEntityKey signedBy;

	/**
	 * Sets the SIGNEDBY link in place; this class has no getter that reads it back.
	 */
	public void signedBy(SecretEntityKey signedBy) {
		this.signedBy = signedBy;
	}

	/**
	 * All fields keep their defaults. createSystemAccount is false.
	 */
	public Operator() {
	}

	public Operator(String name) {
		super(name);
	}

	/**
	 * The superclass fields are set first, then the flag.
	 */
	public Operator(boolean createSystemAccount, String jwtId, long issueAt, long expiry, String issuer, String name,
			String subject, OperatorConfig nats) {
		super(jwtId, issueAt, expiry, issuer, name, subject, nats);
		this.createSystemAccount = createSystemAccount;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public boolean isCreateSystemAccount() {
		return createSystemAccount;
	}

	public void setCreateSystemAccount(boolean createSystemAccount) {
		this.createSystemAccount = createSystemAccount;
	}

	/**
	 * Two operators are equal when the superclass finds them equal and their createSystemAccount
	 * flags match. id is not compared.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (!super.equals(obj))
			return false;
		// Requires the exact same class, so the cast below cannot fail and an instance of a
		// subclass never equals an Operator.
		if (getClass() != obj.getClass())
			return false;
		Operator other = (Operator) obj;
		// Two operators that match in the superclass, one with the flag true and one false, are
		// unequal.
		if (createSystemAccount != other.createSystemAccount)
			return false;
		return true;
	}

}
