/*
 * Holds a user's signed-token fields through the superclass, plus three guid links for the
 * operator, the account and the account signing key, all set afterwards through setters. The
 * no-argument constructor passes an empty name, so every constructed instance has a name and a
 * config.
 */
package org.tortetec.nconsole.db.dtos;

import org.tortetec.nconsole.client.api.IUser;

public class UserDTO extends AbstractSecretEntity<UserConfig> implements IUser<UserConfig> {

    private static final long serialVersionUID = -7082399776933733347L;

    private String operatorGuid;

    private String accountGuid;

    /**
     * No constructor fills this guid, so it is null until setAccountSigningKeyGuid is called.
     */
    private String accountSigningKeyGuid;

    public UserDTO() {
        this("");
    }

    public UserDTO(String name) {
        // Calls the superclass directly with null ids, zero times and a new UserConfig, so the
        // config exists from the start.
        super(null, 0L, 0L, null, name, null, new UserConfig());
    }

    public UserDTO(String jwtId, long issueAt, long expiry, String issuer, String name, String subject, UserConfig nats) {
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
    public String getAccountGuid() {
        return accountGuid;
    }

    public void setAccountGuid(String accountGuid) {
        this.accountGuid = accountGuid;
    }

    public String getAccountSigningKeyGuid() {
        return accountSigningKeyGuid;
    }

    public void setAccountSigningKeyGuid(String accountSigningKeyGuid) {
        this.accountSigningKeyGuid = accountSigningKeyGuid;
    }
}
