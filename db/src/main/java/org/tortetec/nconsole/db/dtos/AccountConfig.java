package org.tortetec.nconsole.db.dtos;

import java.util.Set;

import org.tortetec.nconsole.client.api.IAccountConfig;
import org.tortetec.nconsole.client.api.ISigningKey;

/**
 * The signing keys are held twice: as key DTOs in signingKeyList and as plain keys in signingKeys.
 */
public class AccountConfig extends UserConfig implements IAccountConfig {

    private static final long serialVersionUID = 1L;

    private Set<ISigningKey> signingKeyList;

    private String[] signingKeys;

    @Override
    public Set<ISigningKey> getSigningKeyList() {
        return signingKeyList;
    }

    public void setSigningKeyList(Set<ISigningKey> signingKeyList) {
        this.signingKeyList = signingKeyList;
    }

    public String[] getSigningKeys() {
        return signingKeys;
    }

    public void setSigningKeys(String[] signingKeys) {
        this.signingKeys = signingKeys;
    }
}
