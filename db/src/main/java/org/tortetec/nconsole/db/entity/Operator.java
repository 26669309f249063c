/*
 * Maps an operator row for JPA, with auditing through AuditingEntityListener and the fields
 * inherited from AuditMetadata. It stores signed-token metadata and the raw jwt, along with
 * service URLs, a strict-signing-key flag and the system account as plain strings. Compared with
 * Account, more columns are required here: issuer, issuerGuid, jwtId, jwt and version must all be
 * present. There are no child collections and no limit columns, and signing keys are again held
 * only in memory.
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
import jakarta.persistence.Transient;

import java.util.HashSet;
import java.util.Set;

import org.tortetec.nconsole.client.api.EntityType;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Entity(name = "operator")
@EntityListeners(AuditingEntityListener.class)
public class Operator extends AuditMetadata {

    private static final long serialVersionUID = -3682737605730831820L;

    /**
     * IDENTITY lets the database assign the id at insert; as a primitive long it reads 0, not
     * null, before the first save.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private long id;

    @Column(name = "account_server_url")
    private String accountServerUrl;

    @Column(name = "expiry")
    private Long expiry;

    @Column(name = "guid", updatable = false, nullable = false)
    private String guid;

    @Column(name = "issue_at", updatable = false, nullable = false)
    private Long issueAt;

    /**
     * nullable = false marks issuer, issuerGuid, jwtId and jwt as NOT NULL in the generated
     * schema, so each one must be set before saving.
     */
    @Column(name = "issuer", nullable = false)
    private String issuer;

    @Column(name = "issuer_guid", nullable = false)
    private String issuerGuid;

    @Column(name = "jwt_id", nullable = false)
    private String jwtId;

    /**
     * The token text goes into a column sized 10000 in the generated schema, and it must be
     * present.
     */
    @Column(name = "jwt", length = 10000, nullable = false)
    private String jwt;

    /**
     * Name and subject are written once at insert, because updatable = false leaves them out of
     * later UPDATE statements.
     */
    @Column(name = "name", updatable = false, nullable = false)
    private String name;

    /**
     * All operator service URLs share this one column, and the class does not parse or check them.
     */
    @Column(name = "operator_service_urls")
    private String operatorServiceUrls;

    @Transient
    private Set<SigningKey> signingKeys = new HashSet<>();

    /**
     * As a primitive boolean, this flag is false until set and can never be null.
     */
    @Column(name = "strict_signing_key_usage")
    private boolean strictSigningKeyUsage;

    @Column(name = "subject", updatable = false, nullable = false)
    private String subject;

    /**
     * Holds the system account as a plain string with no JPA relation, so nothing loads or checks
     * a matching account row.
     */
    @Column(name = "system_account")
    private String systemAccount;

    /**
     * The enum name is stored as text, fixed at insert by updatable = false.
     */
    @Column(name = "type", updatable = false, nullable = false)
    @Enumerated(EnumType.STRING)
    private EntityType type;

    @Column(name = "version", nullable = false)
    private int version;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAccountServerUrl() {
        return accountServerUrl;
    }

    public void setAccountServerUrl(String accountServerUrl) {
        this.accountServerUrl = accountServerUrl;
    }

    public Long getExpiry() {
        return expiry;
    }

    public void setExpiry(Long expiry) {
        this.expiry = expiry;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public Long getIssueAt() {
        return issueAt;
    }

    public void setIssueAt(Long issueAt) {
        this.issueAt = issueAt;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    public String getIssuerGuid() {
        return issuerGuid;
    }

    public void setIssuerGuid(String issuerGuid) {
        this.issuerGuid = issuerGuid;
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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOperatorServiceUrls() {
        return operatorServiceUrls;
    }

    public void setOperatorServiceUrls(String operatorServiceUrls) {
        this.operatorServiceUrls = operatorServiceUrls;
    }

    public Set<SigningKey> getSigningKeys() {
        return signingKeys;
    }

    /**
     * The reference is replaced as given, so passing null makes getSigningKeys return null instead
     * of an empty set.
     */
    public void setSigningKeys(Set<SigningKey> signingKeys) {
        this.signingKeys = signingKeys;
    }

    public boolean isStrictSigningKeyUsage() {
        return strictSigningKeyUsage;
    }

    public void setStrictSigningKeyUsage(boolean strictSigningKeyUsage) {
        this.strictSigningKeyUsage = strictSigningKeyUsage;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSystemAccount() {
        return systemAccount;
    }

    public void setSystemAccount(String systemAccount) {
        this.systemAccount = systemAccount;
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
