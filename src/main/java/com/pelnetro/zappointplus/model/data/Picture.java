/*
 * Gson-exposed file name with its __type tag.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

public class Picture {
    @Expose
    public String name;
    @Expose
    public String __type;
}
