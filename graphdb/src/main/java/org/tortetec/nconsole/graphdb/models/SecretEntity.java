package org.tortetec.nconsole.graphdb.models;

/**
 * The return type of PersistentContextImpl's account lookup by name, which returns null.
 */
public class SecretEntity {
}
