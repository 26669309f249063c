/*
 * Stores one key seed as a SecretEntityKey node: the identity key it belongs to, an optional
 * signing key, the seed string in secretKey, and which entity and key type it serves. Several
 * nodes may share one identity key, such as an id seed and its signing seeds, and keyType tells
 * them apart. In the test, id seeds are saved with a null signing key.
 */
package org.tortetec.nconsole.graphdb.models;

import java.io.Serializable;
import org.tortetec.nconsole.client.api.EntityType;
import org.tortetec.nconsole.client.api.KeyType;
import org.springframework.data.neo4j.core.schema.GeneratedValue;
import org.springframework.data.neo4j.core.schema.Id;
import org.springframework.data.neo4j.core.schema.Node;

/**
 * A seed with its identity key and, for a key of type sign, its signing key.
 */
@Node("SecretEntityKey")
public class SecretEntityKey implements Serializable {

	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue
	private Long id;
	private String identityKey;
	/**
	 * Null for id seeds, as the test saves them.
	 */
	private String signingKey;
	private String secretKey;
	private EntityType entityType;
	private KeyType keyType;
	private Long createdDatetime;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getIdentityKey() {
		return identityKey;
	}

	public void setIdentityKey(String identityKey) {
		this.identityKey = identityKey;
	}

	public String getSigningKey() {
		return signingKey;
	}

	public void setSigningKey(String signingKey) {
		this.signingKey = signingKey;
	}

	public String getSecretKey() {
		return secretKey;
	}

	public void setSecretKey(String secretKey) {
		this.secretKey = secretKey;
	}

	public EntityType getEntityType() {
		return entityType;
	}

	public void setEntityType(EntityType entityType) {
		this.entityType = entityType;
	}

	public KeyType getKeyType() {
		return keyType;
	}

	public void setKeyType(KeyType keyType) {
		this.keyType = keyType;
	}

	public Long getCreatedDatetime() {
		return createdDatetime;
	}

	public void setCreatedDatetime(Long createdDatetime) {
		this.createdDatetime = createdDatetime;
	}
}
