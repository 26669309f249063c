/*
 * Declares header accessors for type and algorithm that Jackson maps to the JSON keys "typ" and
 * "alg" on both read and write.
 */
package org.tortetec.nconsole.db.dtos;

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
