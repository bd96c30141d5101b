/*
 * Maps one emergency contact to a row of tbl_emergency through OrmLite: a named phone number tied
 * to a city by city_id, with active and order flags. It is Serializable for Intent extras.
 */
package com.raldatra.mmj.obj;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tbl_emergency")
public class EmergncyObj implements Serializable {

    /**
     * The primary key has a setter but no getter in this class, so callers cannot read it back
     * from the object.
     */
    @DatabaseField(id = true, index = true)
    private int id;

    @DatabaseField
    private String name;

    /**
     * Holds a CityObj id as a plain int column with no declared foreign key; it is only set here.
     */
    @DatabaseField
    private int city_id;

    @DatabaseField
    private String phone;

    @DatabaseField
    private int active = 0;

    @DatabaseField
    private int order = 0;

    public EmergncyObj() {
    }

    public String getName() {
        return name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setCityId(int city_id) {
        this.city_id = city_id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return "EmergncyObj{" +
                "id=" + id +
                ", city_id=" + city_id +
                ", name='" + name + '\'' +
                ", phone='" + phone + '\'' +
                ", active=" + active +
                ", order=" + order +
                '}';
    }
}
