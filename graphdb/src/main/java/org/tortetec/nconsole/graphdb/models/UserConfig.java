package org.tortetec.nconsole.graphdb.models;

import org.tortetec.nconsole.client.api.IPublishPermission;
import org.tortetec.nconsole.client.api.ISubscribePermission;
import org.tortetec.nconsole.client.api.IUserConfig;
import org.springframework.data.neo4j.core.schema.GeneratedValue;
import org.springframework.data.neo4j.core.schema.Id;
import org.springframework.data.neo4j.core.schema.Node;
import org.springframework.data.neo4j.core.schema.Relationship;

/**
 * The nats config of a user. Its permissions hang on the PUBLISH and SUBSCRIBE relationships, as
 * UserRepository's projections read them. They are held as the model classes, so that Spring
 * Data Neo4j maps them as those nodes; the accessors take and give the interface types.
 */
@Node("UserConfig")
public class UserConfig implements IUserConfig {

	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue
	private Long id;
	@Relationship("PUBLISH")
	private PublishPermission publish;
	@Relationship("SUBSCRIBE")
	private SubscribePermission subscribe;
	private String issuerAccount;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public IPublishPermission getPublish() {
		return publish;
	}

	public void setPublish(IPublishPermission publish) {
		this.publish = (PublishPermission) publish;
	}

	@Override
	public ISubscribePermission getSubscribe() {
		return subscribe;
	}

	public void setSubscribe(ISubscribePermission subscribe) {
		this.subscribe = (SubscribePermission) subscribe;
	}

	@Override
	public String getIssuerAccount() {
		return issuerAccount;
	}

	public void setIssuerAccount(String issuerAccount) {
		this.issuerAccount = issuerAccount;
	}
}
