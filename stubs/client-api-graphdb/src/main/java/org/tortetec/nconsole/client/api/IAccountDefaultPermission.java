// Stand-in for the host's client API, as graphdb calls it.
package org.tortetec.nconsole.client.api;

import java.io.Serializable;

public interface IAccountDefaultPermission extends Serializable {

    IPublishPermission getPublish();

    void setPublish(IPublishPermission publish);

    ISubscribePermission getSubscribe();

    void setSubscribe(ISubscribePermission subscribe);
}
