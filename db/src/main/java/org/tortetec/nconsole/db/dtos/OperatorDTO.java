/*
 * Carries an operator's signed-token fields through the superclass, plus a flag for creating a
 * system account and an issuer guid. Equality starts from the superclass comparison and then adds
 * the flag.
 */
package org.tortetec.nconsole.db.dtos;

import org.tortetec.nconsole.client.api.IOperator;

public class OperatorDTO extends AbstractSecretEntity<OperatorConfig> implements IOperator<OperatorConfig> {

    private static final long serialVersionUID = -8855181335765542634L;

    private boolean createSystemAccount;

    private String issuerGuid;

    public OperatorDTO() {
    }

    /**
     * Unlike the account and user name constructors, this one hands the name straight to the
     * superclass without passing a new OperatorConfig.
     */
    public OperatorDTO(String name) {
        super(name);
    }

    /**
     * The flag is stored after the superclass call; issuerGuid stays null until setIssuerGuid is
     * called.
     */
    public OperatorDTO(boolean createSystemAccount, String jwtId, long issueAt, long expiry, String issuer, String name, String subject, OperatorConfig nats) {
        super(jwtId, issueAt, expiry, issuer, name, subject, nats);
        this.createSystemAccount = createSystemAccount;
    }

    public boolean isCreateSystemAccount() {
        return createSystemAccount;
    }

    public void setCreateSystemAccount(boolean createSystemAccount) {
        this.createSystemAccount = createSystemAccount;
    }

    @Override
    public String getIssuerGuid() {
        return issuerGuid;
    }

    public void setIssuerGuid(String issuerGuid) {
        this.issuerGuid = issuerGuid;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        OperatorDTO other = (OperatorDTO) obj;
        return createSystemAccount == other.createSystemAccount;
    }
}
