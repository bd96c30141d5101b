/*
 * Maps one code entry to a row of tbl_code through OrmLite. Each row holds a code string linked to
 * a carrier by a plain integer carrier_id, plus favourite, action, confirmation, active and order
 * flags, all defaulting to 0. It is Serializable so it can travel in an Intent extra. Only fav,
 * action, code, name, id and carrier id can be read through getters.
 */
package com.raldatra.mmj.obj;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tbl_code")
public class CodeObj implements Serializable {

    @DatabaseField(id = true, index = true)
    private int id;

    @DatabaseField
    private String name;

    /**
     * Holds a CarrierObj id as a plain int column; no foreign field is declared, so nothing checks
     * that the carrier exists.
     */
    @DatabaseField
    private int carrier_id;

    @DatabaseField
    private String code;

    @DatabaseField
    private String desc;

    @DatabaseField
    private int fav = 0;

    @DatabaseField
    private int action = 0;

    /**
     * Has no accessor, so it keeps its default 0 unless OrmLite loads a value from the row.
     */
    @DatabaseField
    private int check_confrim = 0;

    @DatabaseField
    private int active = 0;

    @DatabaseField
    private int order = 0;

    public CodeObj() {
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

    public int getCarrierId() {
        return carrier_id;
    }

    public void setCarrierId(int carrier_id) {
        this.carrier_id = carrier_id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setFav(int fav) {
        this.fav = fav;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getFav() {
        return fav;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public int getAction() {
        return action;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return "CodeObj{" +
                "id=" + id +
                ", carrier_id=" + carrier_id +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", fav=" + fav +
                ", action=" + action +
                ", check_confrim=" + check_confrim +
                ", active=" + active +
                ", order=" + order +
                '}';
    }
}
