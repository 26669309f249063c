// Stand-in for the host's client API, as graphdb calls it.
package org.tortetec.nconsole.client.api;

import java.io.Serializable;

public interface ISubscribePermission extends Serializable {
}
