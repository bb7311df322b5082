/*
 * Plain holder for one contact entry. The six-argument constructor fills every field, and getId
 * and setId implement ZpObject's id accessors on the local id field.
 */
package com.pelnetro.zappointplus.model;

/**
 * A phone contact offered in the pickers: one e-mail address or phone number (data, also the id)
 * with the contact's name and photo. type is "email" or "phone".
 */
public class ZpContact extends ZpObject {
    private String id;
    /**
     * Boxed, so it can be null when no contact id is known.
     */
    private Long contactId;
    private String name;
    private String data;
    private String type;
    private String photoUri;

    public ZpContact() {
    }

    /**
     * Takes the id separately from data, so any link between the two is up to the caller.
     */
    public ZpContact(String id, Long contactId, String name, String data, String type, String photoUri) {
        this.id = id;
        this.contactId = contactId;
        this.name = name;
        this.data = data;
        this.type = type;
        this.photoUri = photoUri;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }
}
