/*
 * Maps one city to a row of tbl_city through OrmLite: a caller-assigned id, a name, an active flag
 * and a sort order. It is Serializable so it can travel in an Intent extra.
 */
package com.raldatra.mmj.obj;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tbl_city")
public class CityObj implements Serializable {

    @DatabaseField(id = true, index = true)
    private int id;

    @DatabaseField
    private String name;

    /**
     * No initializer, so a new object starts at 0 like order; both are only set here and read back
     * by OrmLite and toString.
     */
    @DatabaseField
    private int active;

    @DatabaseField
    private int order = 0;

    public CityObj() {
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


    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return "CityObj{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", active=" + active +
                ", order=" + order +
                '}';
    }
}
