/*
 * Pairs one publish permission and one subscribe permission under an id, with plain getters and
 * setters and no checks on any value.
 */
package org.tortetec.nconsole.db.dtos;

import jakarta.persistence.GeneratedValue;
import jakarta.persistence.Id;

import org.tortetec.nconsole.client.api.IAccountDefaultPermission;
import org.tortetec.nconsole.client.api.IPublishPermission;
import org.tortetec.nconsole.client.api.ISubscribePermission;

public class AccountDefaultPermission implements IAccountDefaultPermission {

    private static final long serialVersionUID = 369301846600824914L;

    @Id
    @GeneratedValue
    private Long id;

    private IPublishPermission publish;

    private ISubscribePermission subscribe;

    public AccountDefaultPermission() {
    }

    /**
     * The given permission objects are stored as passed, with no copy and no null check, so later
     * changes to them show through the getters.
     */
    public AccountDefaultPermission(IPublishPermission publish, ISubscribePermission subscribe) {
        this.publish = publish;
        this.subscribe = subscribe;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public IPublishPermission getPublish() {
        return publish;
    }

    public void setPublish(IPublishPermission publish) {
        this.publish = publish;
    }

    public ISubscribePermission getSubscribe() {
        return subscribe;
    }

    public void setSubscribe(ISubscribePermission subscribe) {
        this.subscribe = subscribe;
    }
}
