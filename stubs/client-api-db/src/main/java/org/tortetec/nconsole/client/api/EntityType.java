// Stand-in for the host's client API, as db calls it.
package org.tortetec.nconsole.client.api;

public enum EntityType {
    operator, account, user
}
