/*
 * Holds the identity and JWT data of an entity as mutable fields with plain accessors, plus a nats
 * config whose type each subclass picks. Each constructor fills some of the fields and leaves the
 * rest null. Equality needs the exact same runtime class and equal values in all nine fields.
 */
package org.tortetec.nconsole.db.dtos;

import java.util.Objects;

/**
 * The fields that operators, accounts and users share: their names, the JWT and the claims it
 * carries, and the nats config of type T.
 */
public abstract class AbstractSecretEntity<T> {

    private String guid;

    private String name;

    private String jwtId;

    private String jwt;

    /**
     * This is a boxed Long. The no-arg and name-only constructors leave it null, while the full
     * constructor always sets it.
     */
    private Long issueAt;

    private Long expiry;

    private String issuer;

    private String subject;

    private T nats;

    /**
     * Every field stays null.
     */
    protected AbstractSecretEntity() {
    }

    /**
     * Only name is set here; guid, the JWT fields, the timestamps and nats stay null.
     */
    protected AbstractSecretEntity(String name) {
        this.name = name;
    }

    /**
     * issueAt and expiry arrive as primitive long and are boxed, so they are never null after this
     * constructor. guid and jwt are not parameters and stay null until their setters run.
     */
    protected AbstractSecretEntity(String jwtId, long issueAt, long expiry, String issuer, String name, String subject, T nats) {
        this.jwtId = jwtId;
        this.issueAt = issueAt;
        this.expiry = expiry;
        this.issuer = issuer;
        this.name = name;
        this.subject = subject;
        this.nats = nats;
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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public T getNats() {
        return nats;
    }

    public void setNats(T nats) {
        this.nats = nats;
    }

    /**
     * Compares every field above; null and objects of another class are never equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Comparing getClass instead of using instanceof means instances of two different
        // subclasses with identical field values are still unequal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AbstractSecretEntity<?> other = (AbstractSecretEntity<?>) obj;
        // Objects.equals counts two nulls as equal, so two instances with no fields set compare
        // equal. nats is compared through its own equals.
        return Objects.equals(guid, other.guid) && Objects.equals(name, other.name)
                && Objects.equals(jwtId, other.jwtId) && Objects.equals(jwt, other.jwt)
                && Objects.equals(issueAt, other.issueAt) && Objects.equals(expiry, other.expiry)
                && Objects.equals(issuer, other.issuer) && Objects.equals(subject, other.subject)
                && Objects.equals(nats, other.nats);
    }
}
