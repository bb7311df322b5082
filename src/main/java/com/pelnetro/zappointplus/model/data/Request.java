package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

/**
 * One request of a Parse /batch call: its method, path and body.
 */
public class Request {
    @Expose
    public String method;

    @Expose
    public String path;

    @Expose
    public Object body;
}
