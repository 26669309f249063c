/*
 * Adds operator-level settings to the account config it extends: the account server URL, the
 * service URLs, a strict signing key flag and the system account.
 */
package org.tortetec.nconsole.db.dtos;

import org.tortetec.nconsole.client.api.IOperatorConfig;

public class OperatorConfig extends AccountConfig implements IOperatorConfig {

    private static final long serialVersionUID = 1L;

    private String accountServerUrl;

    private String[] operatorServiceUrls;

    /**
     * This is false until it is set.
     */
    private boolean strictSigningKeyUsage;

    private String systemAccount;

    @Override
    public String getAccountServerUrl() {
        return accountServerUrl;
    }

    public void setAccountServerUrl(String accountServerUrl) {
        this.accountServerUrl = accountServerUrl;
    }

    @Override
    public String[] getOperatorServiceUrls() {
        return operatorServiceUrls;
    }

    /**
     * The array reference is kept as passed, so later changes to the caller's array show here.
     * updateOperator joins these URLs with commas into a single stored value.
     */
    public void setOperatorServiceUrls(String[] operatorServiceUrls) {
        this.operatorServiceUrls = operatorServiceUrls;
    }

    @Override
    public boolean isStrictSigningKeyUsage() {
        return strictSigningKeyUsage;
    }

    public void setStrictSigningKeyUsage(boolean strictSigningKeyUsage) {
        this.strictSigningKeyUsage = strictSigningKeyUsage;
    }

    @Override
    public String getSystemAccount() {
        return systemAccount;
    }

    public void setSystemAccount(String systemAccount) {
        this.systemAccount = systemAccount;
    }
}
