package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

/**
 * send eventId for getting eventCard
 */
public class EventParams {

    /**
     * Serialized as "eventId"; default Gson omits it when null.
     */
    @Expose
    public String eventId;
}
