/*
 * Response whose result pairs an event with a card, and both are held in the nested EventCard
 * object.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpEvent;

public class EventCardResult {

    @Expose
    public EventCard result;

    public static class EventCard{
        @Expose
        public ZpEvent event;
        @Expose
        public ZpCard card;
    }

}
