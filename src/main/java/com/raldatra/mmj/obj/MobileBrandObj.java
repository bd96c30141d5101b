/*
 * Maps one phone brand to a row of tbl_mobile_brand through OrmLite, with a caller-assigned id,
 * name, thumbnail and active and order flags. It is Serializable for Intent extras. ServiceCodeObj
 * refers to these rows by brand_id.
 */
package com.raldatra.mmj.obj;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tbl_mobile_brand")
public class MobileBrandObj implements Serializable {

    @DatabaseField(id = true, index = true)
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String thumb;

    /**
     * active and order have no initializers, so they start at 0 and have only setters.
     */
    @DatabaseField
    private int active;

    @DatabaseField
    private int order;

    public MobileBrandObj() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return "MobileBrandObj{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", thumb='" + thumb + '\'' +
                ", active=" + active +
                ", order=" + order +
                '}';
    }
}
