/*
 * Models a user node that holds the signed-entity fields of its base class plus the id key of its
 * account, and links to the issuing account and the signing key. Users come from the constructors
 * or from the fluent Builder, which gathers the base fields and passes them to the seven-argument
 * constructor in build. Neither path takes the account id key or the two links, so callers set
 * these afterwards through setAccountIdKey, issuedBy and signedBy.
 */
package org.tortetec.nconsole.graphdb.models;

import org.tortetec.nconsole.client.api.IUser;
import org.neo4j.ogm.annotation.RelationshipEntity;
import org.springframework.data.neo4j.core.schema.GeneratedValue;
import org.springframework.data.neo4j.core.schema.Id;
import org.springframework.data.neo4j.core.schema.Node;
import org.springframework.data.neo4j.core.schema.Relationship;

@Node("user")
@RelationshipEntity(type = "ISSUEDBY")
public class User extends AbstractSecretEntity<UserConfig> implements IUser<UserConfig> {

	private static final long serialVersionUID = -7082399776933733347L;
	@Id
	@GeneratedValue
	private Long id;

	private String accountIdKey;

	/**
	 * Marked INCOMING, so the ISSUEDBY and SIGNEDBY edges are read as pointing from the account
	 * and the key to this user, the reverse of the outgoing edges that Account declares.
	 */
	@Relationship(type = "ISSUEDBY", direction = Relationship.Direction.INCOMING)
	private Account issuedBy;

	@Relationship(type = "SIGNEDBY", direction = Relationship.Direction.INCOMING)
	private SecretEntityKey signedBy;

	public User() {
		this("");
	}

	public User(String name) {
		// Calls the base constructor directly with zero times, null ids and a fresh UserConfig.
		// The no-argument form passes an empty name here.
		super(null, 0, 0, null, name, null, new UserConfig());
	}

	public User(String jwtId, long issueAt, long expiry, String issuer, String name, String subject, UserConfig nats) {
		super(jwtId, issueAt, expiry, issuer, name, subject, nats);
	}

	// setters
	public void issuedBy(Account issuedBy) {
		this.issuedBy = issuedBy;
	}

	public void signedBy(SecretEntityKey signedBy) {
		this.signedBy = signedBy;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public String getAccountIdKey() {
		return accountIdKey;
	}

	public void setAccountIdKey(String accountId) {
		this.accountIdKey = accountId;
	}

	public static Builder builder() {
		return new Builder();
	}

	public static class Builder {
		private long issueAt;
		private long expiry;
		private String issuer;
		private String jwtId;
		private String name;
		private UserConfig nats;
		private String subject;

		/**
		 * @param issueAt the issueAt to set
		 */
		public Builder withIssueAt(long issueAt) {
			this.issueAt = issueAt;
			return this;
		}

		/**
		 * @param expiry the expiry to set
		 */
		public Builder withExpiry(long expiry) {
			this.expiry = expiry;
			return this;
		}

		/**
		 * @param jwtId the jwtId to set
		 */
		public Builder withJwtId(String jwtId) {
			this.jwtId = jwtId;
			return this;
		}

		/**
		 * @param issuer the issuer to set
		 */
		public Builder withIssuer(String issuer) {
			this.issuer = issuer;
			return this;
		}

		/**
		 * @param name the name to set
		 */
		public Builder withName(String name) {
			this.name = name;
			return this;
		}

		/**
		 * @param subject the subject to set
		 */
		public Builder withSubject(String subject) {
			this.subject = subject;
			return this;
		}

		/**
		 * @param nats the nats to set
		 */
		public Builder withNats(UserConfig nats) {
			this.nats = nats;
			return this;
		}

		/**
		 * Any field that was never set keeps its default. An untouched builder therefore gives
		 * zero times, null strings and, unlike the name constructor, a null nats config rather
		 * than a new UserConfig.
		 */
		public User build() {
			return new User(jwtId, issueAt, expiry, issuer, name, subject, nats);
		}
	}
}
