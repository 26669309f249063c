// Stand-in for the host's client API, as graphdb calls it.
package org.tortetec.nconsole.client.exceptions;

public class DataAccessException extends Exception {

    private static final long serialVersionUID = 1L;

    public DataAccessException(String message) {
        super(message);
    }

    public DataAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
