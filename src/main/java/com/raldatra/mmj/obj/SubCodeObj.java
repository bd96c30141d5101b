/*
 * Maps one sub-code to a row of tbl_sub_code through OrmLite, linked to a parent CodeObj by
 * code_id and to a carrier by carrier_id. SubCodeAdapter shows its name, passes its code string to
 * AppActions.callCode, and logs its id and carrier id. It is Serializable for Intent extras.
 */
package com.raldatra.mmj.obj;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName = "tbl_sub_code")
public class SubCodeObj implements Serializable {

    @DatabaseField(id = true, index = true)
    private int id;

    /**
     * Holds a CodeObj id as a plain int column; it has only a setter, so it is read back just
     * through OrmLite and toString.
     */
    @DatabaseField
    private int code_id;

    @DatabaseField
    private int carrier_id;

    @DatabaseField
    private String name;

    @DatabaseField
    private String code;

    @DatabaseField
    private String desc;

    /**
     * action, active and order start at 0 and have only setters in this class.
     */
    @DatabaseField
    private int action = 0;

    @DatabaseField
    private int active = 0;

    @DatabaseField
    private int order = 0;

    public SubCodeObj() {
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

    public void setCodeId(int code_id) {
        this.code_id = code_id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setCarrierId(int carrier_id) {
        this.carrier_id = carrier_id;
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

    public void setActive(int active) {
        this.active = active;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public String toString() {
        return "SubCodeObj{" +
                "id=" + id +
                ", code_id=" + code_id +
                ", carrier_id=" + carrier_id +
                ", name='" + name + '\'' +
                ", code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", action=" + action +
                ", active=" + active +
                ", order=" + order +
                '}';
    }
}
