/*
 * Holds one education entry's id and school name read from JSON.
 */
package com.pelnetro.zappointplus.model.data.linkedin;

import com.google.gson.annotations.Expose;

public class Education {
    @Expose
    public String id;
    @Expose
    public String schoolName;
}
