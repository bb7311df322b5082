/*
 * Gson-exposed pair of a file url and its name.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

public class FileResult {
    @Expose
    public String url;

    @Expose
    public String name;
}
