// Stand-in for the host's client API, as db calls it.
package org.tortetec.nconsole.client.api;

import java.io.Serializable;

public interface IOperator<T extends IOperatorConfig> extends Serializable {

    String getGuid();

    String getName();

    String getJwtId();

    String getJwt();

    Long getIssueAt();

    Long getExpiry();

    String getIssuer();

    String getIssuerGuid();

    String getSubject();

    T getNats();
}
