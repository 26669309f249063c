// Stand-in for the host's client API, as graphdb calls it.
package org.tortetec.nconsole.client.api;

/**
 * An identity key, a signing key and the seed that goes with them.
 */
public class SimpleNKeyPair {

    private final String identityKey;

    private final String signingKey;

    private final String seed;

    public SimpleNKeyPair(String identityKey, String signingKey, String seed) {
        this.identityKey = identityKey;
        this.signingKey = signingKey;
        this.seed = seed;
    }

    public String getIdentityKey() {
        return identityKey;
    }

    public String getSigningKey() {
        return signingKey;
    }

    public String getSeed() {
        return seed;
    }
}
