/*
 * Holds a location name string read from JSON.
 */
package com.pelnetro.zappointplus.model.data.linkedin;

import com.google.gson.annotations.Expose;

public class Location {
    @Expose
    public String name;
}
