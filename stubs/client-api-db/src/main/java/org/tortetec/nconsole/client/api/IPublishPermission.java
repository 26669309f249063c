// Stand-in for the host's client API, as db calls it.
package org.tortetec.nconsole.client.api;

import java.io.Serializable;

public interface IPublishPermission extends Serializable {
}
