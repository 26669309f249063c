package org.tortetec.nconsole.graphdb.models;

import org.tortetec.nconsole.client.api.IAccountConfig;
import org.tortetec.nconsole.client.api.IAccountDefaultPermission;
import org.tortetec.nconsole.client.api.IAccountLimits;
import org.springframework.data.neo4j.core.schema.GeneratedValue;
import org.springframework.data.neo4j.core.schema.Id;
import org.springframework.data.neo4j.core.schema.Node;
import org.springframework.data.neo4j.core.schema.Relationship;

/**
 * The nats config of an account, with its default permissions and its limits as nodes of their
 * own. A new config starts with empty ones, so that updateAccount always has stored nodes to merge
 * into. They are held as the model classes, so that Spring Data Neo4j maps them as those nodes;
 * the accessors take and give the interface types.
 */
@Node("AccountConfig")
public class AccountConfig implements IAccountConfig {

	private static final long serialVersionUID = 1L;
	@Id
	@GeneratedValue
	private Long id;
	@Relationship("DEFAULT_PERMISSIONS")
	private AccountDefaultPermission defaultPermissions = new AccountDefaultPermission(new PublishPermission(),
			new SubscribePermission());
	@Relationship("LIMITS")
	private AccountLimits limits = new AccountLimits();

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Override
	public IAccountDefaultPermission getDefaultPermissions() {
		return defaultPermissions;
	}

	public void setDefaultPermissions(IAccountDefaultPermission defaultPermissions) {
		this.defaultPermissions = (AccountDefaultPermission) defaultPermissions;
	}

	@Override
	public IAccountLimits getLimits() {
		return limits;
	}

	public void setLimits(IAccountLimits limits) {
		this.limits = (AccountLimits) limits;
	}
}
