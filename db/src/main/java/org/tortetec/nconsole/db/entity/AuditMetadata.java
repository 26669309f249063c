/*
 * Gives each entity that extends it four audit columns in that entity's own table, since a mapped
 * superclass has no table of its own. The creation pair is written once on insert. The update pair
 * changes on every save.
 */
package org.tortetec.nconsole.db.entity;

import jakarta.persistence.Column;
import jakarta.persistence.MappedSuperclass;

import java.io.Serializable;
import java.time.Instant;

import org.springframework.data.annotation.CreatedBy;
import org.springframework.data.annotation.CreatedDate;
import org.springframework.data.annotation.LastModifiedBy;
import org.springframework.data.annotation.LastModifiedDate;

/**
 * Who created and last changed a row, and when. Spring Data auditing fills these fields for an
 * entity that registers AuditingEntityListener; the user ids come from the AuditorAware bean.
 */
@MappedSuperclass
public abstract class AuditMetadata implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Boxed Integer, so a row saved without an auditor keeps NULL here. Because updatable=false
     * drops the column from UPDATE statements, a later setCreateUserId call never reaches the
     * database.
     */
    @CreatedBy
    @Column(name = "create_user_id", updatable = false)
    private Integer createUserId;

    /**
     * Also left out of UPDATE statements, so it keeps the insert time for the life of the row.
     */
    @CreatedDate
    @Column(name = "create_date", updatable = false)
    private Instant createDate;

    /**
     * The update pair has no updatable flag, so auditing rewrites both columns on each save of the
     * owning entity.
     */
    @LastModifiedBy
    @Column(name = "update_user_id")
    private Integer updateUserId;

    @LastModifiedDate
    @Column(name = "update_date")
    private Instant updateDate;

    public Integer getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(Integer createUserId) {
        this.createUserId = createUserId;
    }

    public Instant getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Instant createDate) {
        this.createDate = createDate;
    }

    public Integer getUpdateUserId() {
        return updateUserId;
    }

    public void setUpdateUserId(Integer updateUserId) {
        this.updateUserId = updateUserId;
    }

    public Instant getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Instant updateDate) {
        this.updateDate = updateDate;
    }
}
