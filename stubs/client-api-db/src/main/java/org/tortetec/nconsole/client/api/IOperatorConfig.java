// Stand-in for the host's client API, as db calls it.
package org.tortetec.nconsole.client.api;

import java.io.Serializable;
import java.util.Set;

public interface IOperatorConfig extends Serializable {

    String getAccountServerUrl();

    String[] getOperatorServiceUrls();

    Set<? extends ISigningKey> getSigningKeyList();

    boolean isStrictSigningKeyUsage();

    String getSystemAccount();

    EntityType getType();

    int getVersion();
}
