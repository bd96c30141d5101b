/*
 * Carries one pushed message as a Serializable object inside an Intent extra; it has no OrmLite
 * annotations and is not stored in the database. NotiActionService reads its action, URL, title,
 * bundle name and id to decide what to open and what to track. Setters fill it field by field.
 */
package com.raldatra.mmj.obj;

import java.io.Serializable;

public class PushMessage implements Serializable {

    private int id;
    /**
     * String fields start as "" so getters return an empty string rather than null unless a setter
     * stores null.
     */
    private String title = "";
    private String description = "";
    private String photo = "";
    private String url = "";
    private String bundleName = "";
    private int type;
    /**
     * Compared with MessageAction constants in NotiActionService; a value matching none of them
     * opens nothing.
     */
    private int action;
    /**
     * Has no accessor, so it stays "" and appears only in toString.
     */
    private String subCateIdx = "";
    private int messageStyle;
    private int active;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public String getPhoto() {
        return photo;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setMessageStyle(int messageStyle) {
        this.messageStyle = messageStyle;
    }

    public String getUrl() {
        return url;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public void setActive(int active) {
        this.active = active;
    }

    public String getBundleName() {
        return bundleName;
    }

    public int getType() {
        return type;
    }

    public int getAction() {
        return action;
    }

    public int getMessageStyle() {
        return messageStyle;
    }

    @Override
    public String toString() {
        // The label "NotificationObj" and snake_case keys differ from the class and field names,
        // so log searches must use these spellings.
        return "NotificationObj{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", description='" + description + '\'' +
                ", photo='" + photo + '\'' +
                ", url='" + url + '\'' +
                ", bundle_name='" + bundleName + '\'' +
                ", type=" + type +
                ", action=" + action +
                ", sub_cate_idx='" + subCateIdx + '\'' +
                ", message_style=" + messageStyle +
                ", active=" + active +
                '}';
    }
}
