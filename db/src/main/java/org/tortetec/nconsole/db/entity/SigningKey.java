/*
 * Maps one row of the signing_key table and inherits the four audit columns, which the class-level
 * listener fills on save. Each key records its entity type and key type as enum names. It points
 * to its owner and the owner's parent by plain guid strings, not by JPA relations, so nothing in
 * the mapping ties a key to an existing row.
 */
package org.tortetec.nconsole.db.entity;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;

import org.tortetec.nconsole.client.api.EntityType;
import org.tortetec.nconsole.client.api.KeyType;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

/**
 * A key that signs for an operator, account or user. The key column is named signing_key, since
 * key is reserved in MariaDB. entityGuid is the entity that uses the key, ancestorGuid the one
 * above it.
 */
@Entity(name = "signing_key")
@EntityListeners(AuditingEntityListener.class)
public class SigningKey extends AuditMetadata {

    private static final long serialVersionUID = 1L;

    /**
     * Set by the database identity column on insert, so a new, unsaved instance holds null.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * The handle callers use to find a key. updatable=false keeps the first stored value even if
     * setGuid changes it later.
     */
    @Column(name = "guid", updatable = false, nullable = false)
    private String guid;

    @Column(name = "name")
    private String name;

    @Column(name = "description")
    private String description;

    /**
     * Boxed Long, like expiry below, so an unset time is stored as NULL rather than 0.
     */
    @Column(name = "issue_at")
    private Long issueAt;

    @Column(name = "expiry")
    private Long expiry;

    /**
     * A primitive, so it is false unless set. The isDefault and setDefault pair forms the bean
     * property named default.
     */
    @Column(name = "is_default")
    private boolean isDefault;

    @Column(name = "signing_key")
    private String key;

    @Column(name = "secret")
    private String secret;

    /**
     * Stored as the constant's name, not its ordinal. Renaming a KeyType or EntityType constant
     * therefore stops existing rows from being read back.
     */
    @Column(name = "key_type")
    @Enumerated(EnumType.STRING)
    private KeyType keyType;

    @Column(name = "entity_type")
    @Enumerated(EnumType.STRING)
    private EntityType entityType;

    /**
     * Nullable, so a key can be stored before it is bound to an entity and bound later by an
     * update.
     */
    @Column(name = "entity_guid")
    private String entityGuid;

    @Column(name = "ancestor_guid")
    private String ancestorGuid;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getIssueAt() {
        return issueAt;
    }

    public void setIssueAt(Long issueAt) {
        this.issueAt = issueAt;
    }

    public Long getExpiry() {
        return expiry;
    }

    public void setExpiry(Long expiry) {
        this.expiry = expiry;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public KeyType getKeyType() {
        return keyType;
    }

    public void setKeyType(KeyType keyType) {
        this.keyType = keyType;
    }

    public EntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }

    public String getEntityGuid() {
        return entityGuid;
    }

    public void setEntityGuid(String entityGuid) {
        this.entityGuid = entityGuid;
    }

    public String getAncestorGuid() {
        return ancestorGuid;
    }

    public void setAncestorGuid(String ancestorGuid) {
        this.ancestorGuid = ancestorGuid;
    }
}
