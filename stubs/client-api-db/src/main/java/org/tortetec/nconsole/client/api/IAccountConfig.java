// Stand-in for the host's client API, as db calls it.
package org.tortetec.nconsole.client.api;

import java.io.Serializable;
import java.util.Set;

public interface IAccountConfig extends Serializable {

    Set<? extends ISigningKey> getSigningKeyList();

    EntityType getType();

    int getVersion();
}
