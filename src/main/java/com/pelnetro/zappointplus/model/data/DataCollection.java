/*
 * Server response holding a status code, an error message and a list of items under either result
 * or results.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Contains a collections of data objects
 */
public class DataCollection<T> {

    @Expose
    public int code;

    @Expose
    public String error;

    @Expose
    public List<T> result;

    @Expose
    public List<T> results;
}
