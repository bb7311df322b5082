/*
 * Pair of an id and a name, both marked for Gson exposure.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

public class IdParams {
    @Expose
    public String id;
    @Expose
    public String name;

}
