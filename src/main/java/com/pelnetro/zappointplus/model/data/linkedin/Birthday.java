/*
 * Holds a birth date as day, month and year ints, each zero when absent from the JSON.
 */
package com.pelnetro.zappointplus.model.data.linkedin;

import com.google.gson.annotations.Expose;

public class Birthday {
    @Expose
    public int day;
    @Expose
    public int month;
    @Expose
    public int year;
}
