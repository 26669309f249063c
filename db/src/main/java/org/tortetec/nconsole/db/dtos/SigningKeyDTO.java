/*
 * Carries one key, with its owner links and audit data, as mutable fields with plain accessors.
 * Through ISigningKey, persistence code can set the entityGuid and ancestorGuid on a key.
 * updateSigningKey compares those two guids against the stored row before it changes the row's
 * owner.
 */
package org.tortetec.nconsole.db.dtos;

import java.time.Instant;

import org.tortetec.nconsole.client.api.EntityType;
import org.tortetec.nconsole.client.api.ISigningKey;
import org.tortetec.nconsole.client.api.KeyType;

/**
 * A signing key as the client API sees it, with the audit fields of the stored row.
 */
public class SigningKeyDTO implements ISigningKey {

    /**
     * The fixed serialVersionUID keeps serialized forms compatible across builds for as long as
     * the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    private String guid;

    private String name;

    private String description;

    private Long issueAt;

    /**
     * Because this is a boxed Long it may be null, and updateSigningKey copies it onto the stored
     * key as is, null included.
     */
    private Long expiry;

    /**
     * The field is named isDefault while its accessors are isDefault and setDefault. It is false
     * until it is set.
     */
    private boolean isDefault;

    private String key;

    private String secret;

    /**
     * This and entityType are the fields that findAllSigningKeys filters on. A null type passed to
     * that method skips the filter for its field.
     */
    private KeyType keyType;

    private EntityType entityType;

    /**
     * updateOperator overwrites this with the operator's guid for each key in the operator's nats
     * config.
     */
    private String entityGuid;

    private String ancestorGuid;

    /**
     * This is an Integer, the same type as the auditor id that the application's AuditorAware bean
     * supplies.
     */
    private Integer createUserId;

    private Instant createDate;

    private Integer updateUserId;

    private Instant updateDate;

    @Override
    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public Long getIssueAt() {
        return issueAt;
    }

    public void setIssueAt(Long issueAt) {
        this.issueAt = issueAt;
    }

    @Override
    public Long getExpiry() {
        return expiry;
    }

    public void setExpiry(Long expiry) {
        this.expiry = expiry;
    }

    @Override
    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    @Override
    public KeyType getKeyType() {
        return keyType;
    }

    public void setKeyType(KeyType keyType) {
        this.keyType = keyType;
    }

    @Override
    public EntityType getEntityType() {
        return entityType;
    }

    public void setEntityType(EntityType entityType) {
        this.entityType = entityType;
    }

    @Override
    public String getEntityGuid() {
        return entityGuid;
    }

    /**
     * ISigningKey declares this setter, so code holding only the interface can change the owner of
     * a key, as updateOperator does.
     */
    @Override
    public void setEntityGuid(String entityGuid) {
        this.entityGuid = entityGuid;
    }

    @Override
    public String getAncestorGuid() {
        return ancestorGuid;
    }

    @Override
    public void setAncestorGuid(String ancestorGuid) {
        this.ancestorGuid = ancestorGuid;
    }

    public Integer getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Integer createUserId) {
        this.createUserId = createUserId;
    }

    public Instant getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Instant createDate) {
        this.createDate = createDate;
    }

    public Integer getUpdateUserId() {
        return updateUserId;
    }

    public void setUpdateUserId(Integer updateUserId) {
        this.updateUserId = updateUserId;
    }

    public Instant getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Instant updateDate) {
        this.updateDate = updateDate;
    }
}
