/*
 * Login-outcome event whose entity is a Boolean. The linkCardId constructor always sets the entity
 * to false and keeps the given card id.
 */
package com.pelnetro.zappointplus.model.event;

public class LoginEvent extends Event<Boolean> {

    public LoginEvent(String eventName) {
        super(eventName);
    }

    public LoginEvent(String eventName, Boolean entity) {
        super(eventName, entity);
    }

    String linkCardId;
    public LoginEvent(String eventName, String linkCardId) {
        super(eventName,false);
        this.linkCardId=linkCardId;
    }

    public String getLinkCardId() {
        return linkCardId;
    }
}
