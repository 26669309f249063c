// Stand-in for the host's client API, as graphdb calls it.
package org.tortetec.nconsole.client.api;

import java.io.Serializable;

public interface IAccount<T extends IAccountConfig> extends Serializable {

    String getName();

    String getJwt();

    String getIssuer();

    String getOperatorIdKey();

    String getSubject();

    T getNats();
}
