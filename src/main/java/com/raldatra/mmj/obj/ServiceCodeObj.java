/*
 * Maps one service code to a row of tbl_service_code through OrmLite. Each row holds a code string
 * and description for a mobile brand linked by brand_id, with active and order flags. It is
 * Serializable for Intent extras.
 */
package com.raldatra.mmj.obj;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tbl_service_code")
public class ServiceCodeObj implements Serializable {

    @DatabaseField(id = true, index = true)
    private int id;

    /**
     * Holds a MobileBrandObj id as a plain int column, with no declared foreign key, so nothing
     * checks that the brand exists.
     */
    @DatabaseField
    private int brand_id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String desc;

    @DatabaseField
    private String code;

    /**
     * No initializer, so it starts at 0; it has only a setter and is read back through OrmLite and
     * toString.
     */
    @DatabaseField
    private int active;

    @DatabaseField
    private int order = 0;

    public ServiceCodeObj() {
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

    public int getBrandId() {
        return brand_id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setBrandId(int brand_id) {
        this.brand_id = brand_id;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getCode() {
        return code;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return "ServiceCodeObj{" +
                "id=" + id +
                ", brand_id=" + brand_id +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", code='" + code + '\'' +
                ", active=" + active +
                ", order=" + order +
                '}';
    }
}
