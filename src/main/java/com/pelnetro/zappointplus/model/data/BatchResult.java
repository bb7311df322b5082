/*
 * Outcome of one batched request, carrying either a success result or an error.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

/**
 * Batch result
 */
public class BatchResult {

    @Expose
    public MutableResult success;

    @Expose
    public Error error;

}
