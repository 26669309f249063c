// Stand-in for the host's client API, as graphdb calls it.
package org.tortetec.nconsole.client.api;

import java.io.Serializable;

public interface IUser<T extends IUserConfig> extends Serializable {

    String getName();

    String getJwt();

    String getIssuer();

    String getAccountIdKey();

    String getSubject();

    T getNats();
}
