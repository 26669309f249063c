/*
 * Maps an account row for JPA, with auditing through AuditingEntityListener and the fields
 * inherited from AuditMetadata. It stores signed-token metadata, the raw jwt, guid links to an
 * operator and an issuer, and a block of numeric limit columns that start at -1 until set. Exports
 * and imports are child sets that load eagerly with the account and cascade every operation to
 * their members. Signing keys are held only in memory and are never written.
 */
package org.tortetec.nconsole.db.entity;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EntityListeners;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.FetchType;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;
import jakarta.persistence.Transient;

import java.util.HashSet;
import java.util.Set;

import org.tortetec.nconsole.client.api.EntityType;
import org.springframework.data.jpa.domain.support.AuditingEntityListener;

@Entity(name = "account")
@EntityListeners(AuditingEntityListener.class)
public class Account extends AuditMetadata {

    private static final long serialVersionUID = 8257687362527697630L;

    /**
     * With IDENTITY, the database assigns the id at insert, so the Long reads null on a new,
     * unsaved account.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;

    /**
     * Expiry may be null and can be updated, while issueAt must be present at insert and is never
     * rewritten.
     */
    @Column(name = "expiry")
    private Long expiry;

    /**
     * With updatable = false, later changes to this field are left out of UPDATE statements; with
     * nullable = false, it must be set before the first save.
     */
    @Column(name = "guid", updatable = false, nullable = false)
    private String guid;

    @Column(name = "issue_at", updatable = false, nullable = false)
    private Long issueAt;

    @Column(name = "issuer")
    private String issuer;

    @Column(name = "issuer_guid")
    private String issuerGuid;

    @Column(name = "jwt_id")
    private String jwtId;

    /**
     * A length of 10000 sets the column size used in the generated schema for the stored token
     * text.
     */
    @Column(name = "jwt", length = 10000)
    private String jwt;

    @Column(name = "name", updatable = false, nullable = false)
    private String name;

    @Column(name = "subject", updatable = false, nullable = false)
    private String subject;

    @Column(name = "operator_guid")
    private String operatorGuid;

    @Transient
    private Set<SigningKey> signingKeys = new HashSet<>();

    /**
     * CascadeType.ALL carries persist, merge and remove on the account to each Export. With
     * orphanRemoval off, taking an Export out of the set only drops the link and leaves its row.
     * Because there is no mappedBy or join column, JPA defaults this mapping to a join table.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = false, fetch = FetchType.EAGER)
    private Set<Export> exportList = new HashSet<>();

    /**
     * Follows the same rules as exportList: cascades everything, loads eagerly, and unlinks rather
     * than deletes Imports removed from the set.
     */
    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = false, fetch = FetchType.EAGER)
    private Set<Import> importList = new HashSet<>();

    /**
     * EnumType.STRING stores the constant's name, so reordering EntityType leaves saved rows
     * valid, but renaming a constant does not.
     */
    @Column(name = "type", updatable = false, nullable = false)
    @Enumerated(EnumType.STRING)
    private EntityType type;

    @Column(name = "version")
    private int version;

    /**
     * Every limit field from here to subs starts at -1 on a new object. A loaded row's column
     * values replace that start value, so -1 survives only where it was saved or never changed.
     * Byte and data sizes use long, and counts use int.
     */
    @Column(name = "conn")
    private int conn = -1;

    @Column(name = "consumer")
    private int consumer = -1;

    @Column(name = "data")
    private long data = -1;

    @Column(name = "disk_max_stream_bytes")
    private long diskMaxStreamBytes = -1;

    @Column(name = "disk_storage")
    private long diskStorage = -1;

    @Column(name = "exports")
    private int exports = -1;

    @Column(name = "imports")
    private int imports = -1;

    @Column(name = "leaf")
    private int leaf = -1;

    @Column(name = "max_ack_pending")
    private int maxAckPending = -1;

    @Column(name = "mem_max_stream_bytes")
    private long memMaxStreamBytes = -1;

    @Column(name = "payload")
    private int payload = -1;

    @Column(name = "streams")
    private int streams = -1;

    @Column(name = "subs")
    private int subs = -1;

    /**
     * Unlike the numeric limits, this flag starts true on a new account.
     */
    @Column(name = "wildcards")
    private boolean wildcards = true;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getOperatorGuid() {
        return operatorGuid;
    }

    public void setOperatorGuid(String operatorGuid) {
        this.operatorGuid = operatorGuid;
    }

    public Set<SigningKey> getSigningKeys() {
        return signingKeys;
    }

    /**
     * The set reference is replaced rather than merged, and passing null makes getSigningKeys
     * return null instead of an empty set.
     */
    public void setSigningKeys(Set<SigningKey> signingKeys) {
        this.signingKeys = signingKeys;
    }

    public Set<Export> getExportList() {
        return exportList;
    }

    /**
     * Swapping the whole set relinks the account to the new Exports on the next merge; with
     * orphanRemoval off, Exports left out are unlinked but keep their rows.
     */
    public void setExportList(Set<Export> exportList) {
        this.exportList = exportList;
    }

    public Set<Import> getImportList() {
        return importList;
    }

    /**
     * Replacing the set follows the same rule as setExportList: the new Imports are linked, and
     * dropped Imports keep their rows.
     */
    public void setImportList(Set<Import> importList) {
        this.importList = importList;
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

    public int getConn() {
        return conn;
    }

    public void setConn(int conn) {
        this.conn = conn;
    }

    public int getConsumer() {
        return consumer;
    }

    public void setConsumer(int consumer) {
        this.consumer = consumer;
    }

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }

    public long getDiskMaxStreamBytes() {
        return diskMaxStreamBytes;
    }

    public void setDiskMaxStreamBytes(long diskMaxStreamBytes) {
        this.diskMaxStreamBytes = diskMaxStreamBytes;
    }

    public long getDiskStorage() {
        return diskStorage;
    }

    public void setDiskStorage(long diskStorage) {
        this.diskStorage = diskStorage;
    }

    public int getExports() {
        return exports;
    }

    public void setExports(int exports) {
        this.exports = exports;
    }

    public int getImports() {
        return imports;
    }

    public void setImports(int imports) {
        this.imports = imports;
    }

    public int getLeaf() {
        return leaf;
    }

    public void setLeaf(int leaf) {
        this.leaf = leaf;
    }

    public int getMaxAckPending() {
        return maxAckPending;
    }

    public void setMaxAckPending(int maxAckPending) {
        this.maxAckPending = maxAckPending;
    }

    public long getMemMaxStreamBytes() {
        return memMaxStreamBytes;
    }

    public void setMemMaxStreamBytes(long memMaxStreamBytes) {
        this.memMaxStreamBytes = memMaxStreamBytes;
    }

    public int getPayload() {
        return payload;
    }

    public void setPayload(int payload) {
        this.payload = payload;
    }

    public int getStreams() {
        return streams;
    }

    public void setStreams(int streams) {
        this.streams = streams;
    }

    public int getSubs() {
        return subs;
    }

    public void setSubs(int subs) {
        this.subs = subs;
    }

    public boolean isWildcards() {
        return wildcards;
    }

    public void setWildcards(boolean wildcards) {
        this.wildcards = wildcards;
    }
}
