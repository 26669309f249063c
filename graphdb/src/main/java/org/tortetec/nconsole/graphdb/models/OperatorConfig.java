/*
 * Holds the one operator setting, strictSigningKeyUsage. The test shows it choosing whether
 * creating an operator needs a stored signing seed (when true) or an id seed (when false).
 */
package org.tortetec.nconsole.graphdb.models;

import org.tortetec.nconsole.client.api.IOperatorConfig;
import org.springframework.data.neo4j.core.schema.GeneratedValue;
import org.springframework.data.neo4j.core.schema.Id;
import org.springframework.data.neo4j.core.schema.Node;

/**
 * The nats config of an operator, stored under the label "OperatorConfig" behind the operator's
 * NATS relationship.
 */
@Node("OperatorConfig")
public class OperatorConfig implements IOperatorConfig {

	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue
	private Long id;
	/**
	 * A primitive, so a new config starts with false.
	 */
	private boolean strictSigningKeyUsage;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public boolean isStrictSigningKeyUsage() {
		return strictSigningKeyUsage;
	}

	public void setStrictSigningKeyUsage(boolean strictSigningKeyUsage) {
		this.strictSigningKeyUsage = strictSigningKeyUsage;
	}
}
