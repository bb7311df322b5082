/*
 * Like and view counts for one object, named by its type and object id.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

/**
 * Cloud counter result
 */
public class CloudCounterResult {
    @Expose
    public String type;

    @Expose
    public String objectId;

    @Expose
    public int like;

    @Expose
    public int view;

}
