package org.tortetec.nconsole.graphdb.models;

import org.tortetec.nconsole.client.api.ISubscribePermission;
import org.springframework.data.neo4j.core.schema.GeneratedValue;
import org.springframework.data.neo4j.core.schema.Id;
import org.springframework.data.neo4j.core.schema.Node;

/**
 * Stored under the node label "ISubscribePermission", the same name as the interface it implements.
 */
@Node("ISubscribePermission")
public class SubscribePermission implements ISubscribePermission {

	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
