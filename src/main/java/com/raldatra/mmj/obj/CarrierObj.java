/*
 * Maps one mobile carrier to a row of table tbl_carrier through OrmLite, with column names taken
 * from the field names. It implements Serializable so instances can be written into an Intent
 * extra or Bundle. The id is the primary key and is supplied by the caller, not generated by the
 * database. desc, address and fav have no accessors here, so in this class only OrmLite and
 * toString read them.
 */
package com.raldatra.mmj.obj;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tbl_carrier")
public class CarrierObj implements Serializable {

    /**
     * id = true makes this a caller-assigned primary key, so saving two objects with the same id
     * targets the same row.
     */
    @DatabaseField(id = true, index = true)
    private int id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String desc;

    @DatabaseField
    private String phone;

    @DatabaseField
    private String address;

    @DatabaseField
    private String db_url;

    @DatabaseField
    private String thumb;

    @DatabaseField
    private int fav;

    /**
     * active and order start at 0 for new objects and have only setters, so they are read back
     * only through OrmLite and toString.
     */
    @DatabaseField
    private int active = 0;

    @DatabaseField
    private int order = 0;

    public CarrierObj() {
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

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setDbUrl(String db_url) {
        this.db_url = db_url;
    }

    public String getDbUrl() {
        return db_url;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getThumb() {
        return thumb;
    }

    @Override
    public String toString() {
        // Lists every persisted field, including those with no getter, for logging.
        return "CarrierObj{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", desc='" + desc + '\'' +
                ", phone='" + phone + '\'' +
                ", address='" + address + '\'' +
                ", db_url='" + db_url + '\'' +
                ", thumb='" + thumb + '\'' +
                ", fav=" + fav +
                ", active=" + active +
                ", order=" + order +
                '}';
    }
}
