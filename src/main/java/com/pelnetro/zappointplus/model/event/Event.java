/*
 * Generic payload posted on the event bus. It carries a name plus either one entity or a list of
 * entities, with an optional trigger label and an optional extra string. Each constructor fills
 * only its own subset of fields and leaves the rest null, so a receiver must check whether entity
 * or entities is set. Because the fields are public, they can also be set after construction.
 */
package com.pelnetro.zappointplus.model.event;

import java.util.List;

public class Event<T> {
    public String eventName;
    public String eventTrigger;
    public T entity;
    public List<T> entities;
    public String extra;

    public Event(String eventName, T entity, String eventTrigger, String extra) {
        this.eventName = eventName;
        this.entity = entity;
        this.eventTrigger = eventTrigger;
        this.extra = extra;
    }

    public Event(String eventName, List<T> entities) {
        this.eventName = eventName;
        this.entities = entities;
    }

    public Event(String eventName, List<T> entities, String eventTrigger) {
        this.eventName = eventName;
        this.entities = entities;
        this.eventTrigger = eventTrigger;
    }

    public Event(String eventName, T entity, String eventTrigger) {
        this(eventName, entity, eventTrigger, null);
    }

    public Event(String eventName, T entity) {
        this(eventName, entity, null, null);
    }

    public Event(String eventName) {
        this.eventName = eventName;
    }


    public String getEventName() {
        return eventName;
    }

    public String getEventTrigger() {
        return eventTrigger;
    }
}
