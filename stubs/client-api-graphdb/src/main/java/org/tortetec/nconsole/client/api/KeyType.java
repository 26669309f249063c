// Stand-in for the host's client API, as graphdb calls it.
package org.tortetec.nconsole.client.api;

public enum KeyType {
    id, sign
}
