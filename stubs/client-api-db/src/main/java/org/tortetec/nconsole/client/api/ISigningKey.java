// Stand-in for the host's client API, as db calls it.
package org.tortetec.nconsole.client.api;

import java.io.Serializable;

public interface ISigningKey extends Serializable {

    String getGuid();

    String getName();

    String getDescription();

    Long getIssueAt();

    Long getExpiry();

    boolean isDefault();

    String getKey();

    String getSecret();

    KeyType getKeyType();

    EntityType getEntityType();

    String getEntityGuid();

    void setEntityGuid(String entityGuid);

    String getAncestorGuid();

    void setAncestorGuid(String ancestorGuid);
}
