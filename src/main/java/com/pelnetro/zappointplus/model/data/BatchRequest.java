package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * For batching requests in transaction sent to server
 */
public class BatchRequest {

    /**
     * Serialized in list order; a null list is left out of the JSON.
     */
    @Expose
    public List<Request> requests;

}
