// Stand-in for the host's client API, as graphdb calls it.
package org.tortetec.nconsole.client.api;

import java.io.Serializable;

public interface IOperator<T extends IOperatorConfig> extends Serializable {

    String getName();

    String getJwt();

    String getIssuer();

    String getSubject();

    T getNats();
}
