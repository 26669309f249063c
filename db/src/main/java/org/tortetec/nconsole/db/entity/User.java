/*
 * Maps one user row and inherits the audit columns, which the class-level listener fills on save.
 * The identity part of the row (guid, name, subject, type and issue time) is fixed once inserted.
 * Expiry, issuer, JWT id, JWT and version can change on later saves. The owning account and
 * operator are held as guid strings, not as JPA relations.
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
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

/**
 * A user, stored under its account and operator guids.
 */
@Entity(name = "user")
@EntityListeners(AuditingEntityListener.class)
public class User extends AuditMetadata {

    private static final long serialVersionUID = 1L;

    /**
     * Set by the database identity column on insert, so it is null before the first save.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Like name, issueAt, subject and type, this column is declared NOT NULL and left out of
     * UPDATE statements. A change made through its setter after insert is therefore never written.
     */
    @Column(name = "guid", updatable = false, nullable = false)
    private String guid;

    @Column(name = "name", updatable = false, nullable = false)
    private String name;

    /**
     * Plain strings with no foreign-key mapping. The mapping does not check that the account or
     * operator row exists.
     */
    @Column(name = "account_guid")
    private String accountGuid;

    @Column(name = "operator_guid")
    private String operatorGuid;

    /**
     * Boxed Long but declared NOT NULL, so it must be set before the first save. Expiry below has
     * no such rule and may stay NULL.
     */
    @Column(name = "issue_at", updatable = false, nullable = false)
    private Long issueAt;

    @Column(name = "expiry")
    private Long expiry;

    @Column(name = "issuer")
    private String issuer;

    @Column(name = "jwt_id")
    private String jwtId;

    /**
     * Widens the column from the JPA default of 255 characters to 10000, so a full token text
     * fits.
     */
    @Column(name = "jwt", length = 10000)
    private String jwt;

    @Column(name = "subject", updatable = false, nullable = false)
    private String subject;

    /**
     * Stored as the enum constant's name, so renaming an EntityType constant breaks reading
     * existing rows.
     */
    @Column(name = "type", updatable = false, nullable = false)
    @Enumerated(EnumType.STRING)
    private EntityType type;

    /**
     * A primitive, so a user saved without a set version stores 0.
     */
    @Column(name = "version")
    private int version;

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

    public String getAccountGuid() {
        return accountGuid;
    }

    public void setAccountGuid(String accountGuid) {
        this.accountGuid = accountGuid;
    }

    public String getOperatorGuid() {
        return operatorGuid;
    }

    public void setOperatorGuid(String operatorGuid) {
        this.operatorGuid = operatorGuid;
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

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getJwtId() {
        return jwtId;
    }

    public void setJwtId(String jwtId) {
        this.jwtId = jwtId;
    }

    public String getJwt() {
        return jwt;
    }

    public void setJwt(String jwt) {
        this.jwt = jwt;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public EntityType getType() {
        return type;
    }

    public void setType(EntityType type) {
        this.type = type;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
