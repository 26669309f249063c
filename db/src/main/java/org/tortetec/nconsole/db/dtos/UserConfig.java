/*
 * Carries a user's entity type and config version. The two getters implement IUserConfig, and the
 * setters fill the fields before the object is handed on.
 */
package org.tortetec.nconsole.db.dtos;

import org.tortetec.nconsole.client.api.EntityType;
import org.tortetec.nconsole.client.api.IUserConfig;

public class UserConfig implements IUserConfig {

    private static final long serialVersionUID = 1L;

    private EntityType type;

    /**
     * An int, so it is 0 until setVersion is called.
     */
    private int version;

    @Override
    public EntityType getType() {
        return type;
    }

    public void setType(EntityType type) {
        this.type = type;
    }

    @Override
    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
