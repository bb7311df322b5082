/*
 * Pairs a job title with its Company, whose name is that class's only field.
 */
package com.pelnetro.zappointplus.model.data.linkedin;

import com.google.gson.annotations.Expose;

public class Position {
    @Expose
    public Company company;
    @Expose
    public String title;
}
