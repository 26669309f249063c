package org.tortetec.nconsole.graphdb.models;

import org.tortetec.nconsole.client.api.IAccountDefaultPermission;
import org.tortetec.nconsole.client.api.IPublishPermission;
import org.tortetec.nconsole.client.api.ISubscribePermission;
import org.springframework.data.neo4j.core.schema.GeneratedValue;
import org.springframework.data.neo4j.core.schema.Id;
import org.springframework.data.neo4j.core.schema.Node;

/**
 * Stored under the node label "IAccountDefaultPermission", the same name as the interface it
 * implements.
 */
@Node("IAccountDefaultPermission")
public class AccountDefaultPermission implements IAccountDefaultPermission {
	private static final long serialVersionUID = 369301846600824914L;
	@Id
	@GeneratedValue
	private Long id;
	/**
	 * Both permissions are held as the model classes, so that Spring Data Neo4j maps them as those
	 * nodes; the accessors take and give the interface types.
	 */
	private PublishPermission publish;
	private SubscribePermission subscribe;

	/**
	 * publish and subscribe stay null until set.
	 */
	public AccountDefaultPermission() {
	}

	public AccountDefaultPermission(IPublishPermission publish, ISubscribePermission subscribe) {
		this.publish = (PublishPermission) publish;
		this.subscribe = (SubscribePermission) subscribe;
	}

	/**
	 * @return the id
	 */
	public Long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * @return the publish
	 */
	@Override
	public IPublishPermission getPublish() {
		return publish;
	}

	/**
	 * @param publish the publish to set
	 */
	@Override
	public void setPublish(IPublishPermission publish) {
		this.publish = (PublishPermission) publish;
	}

	/**
	 * @return the subscribe
	 */
	@Override
	public ISubscribePermission getSubscribe() {
		return subscribe;
	}

	/**
	 * @param subscribe the subscribe to set
	 */
	@Override
	public void setSubscribe(ISubscribePermission subscribe) {
		this.subscribe = (SubscribePermission) subscribe;
	}

}
