/*
 * Holds an account's signed-token fields through the superclass constructor and adds two guid
 * links, to an operator and to an issuer, that callers fill in with setters after construction.
 * The no-argument and name-only constructors chain down to the seven-argument one, so a fresh
 * AccountConfig is always supplied on those paths.
 */
package org.tortetec.nconsole.db.dtos;

import org.tortetec.nconsole.client.api.IAccount;

public class AccountDTO extends AbstractSecretEntity<AccountConfig> implements IAccount<AccountConfig> {

    private static final long serialVersionUID = -2145077818447206955L;

    private String operatorGuid;

    private String issuerGuid;

    public AccountDTO() {
        this("");
    }

    public AccountDTO(String name) {
        // Only the name and a new empty AccountConfig are filled; jwtId, issuer and subject are
        // null and both times are 0.
        this(null, 0L, 0L, null, name, null, new AccountConfig());
    }

    /**
     * The delegating call must come first, so operatorGuid is stored afterwards; issuerGuid stays
     * null until setIssuerGuid is called.
     */
    public AccountDTO(String operatorGuid, String jwtId, long issueAt, long expiry, String issuer, String name, String subject, AccountConfig nats) {
        this(jwtId, issueAt, expiry, issuer, name, subject, nats);
        this.operatorGuid = operatorGuid;
    }

    public AccountDTO(String jwtId, long issueAt, long expiry, String issuer, String name, String subject, AccountConfig nats) {
        super(jwtId, issueAt, expiry, issuer, name, subject, nats);
    }

    @Override
    public String getOperatorGuid() {
        return operatorGuid;
    }

    public void setOperatorGuid(String operatorGuid) {
        this.operatorGuid = operatorGuid;
    }

    @Override
    public String getIssuerGuid() {
        return issuerGuid;
    }

    public void setIssuerGuid(String issuerGuid) {
        this.issuerGuid = issuerGuid;
    }
}
