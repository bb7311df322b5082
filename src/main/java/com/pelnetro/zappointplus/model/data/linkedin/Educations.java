/*
 * Holds a reported _total count and an array of Education entries; LinkedInUser's educations field
 * uses this type.
 */
package com.pelnetro.zappointplus.model.data.linkedin;

import com.google.gson.annotations.Expose;

public class Educations {
    @Expose
    public int _total;
    @Expose
    public Education[] values;
}
