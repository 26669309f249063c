/*
 * Maps a JSON header's "typ" and "alg" members to type and algorithm through Jackson, for both
 * reading and writing.
 */
package org.tortetec.nconsole.graphdb.models;

import com.fasterxml.jackson.annotation.JsonProperty;

public interface IHeader {
	@JsonProperty("typ")
	String getType();

	@JsonProperty("typ")
	void setType(String type);

	@JsonProperty("alg")
	String getAlgorithm();

	@JsonProperty("alg")
	void setAlgorithm(String algorithm);
}
