/*
 * Holds a company name string read from JSON, used by Position.
 */
package com.pelnetro.zappointplus.model.data.linkedin;

import com.google.gson.annotations.Expose;

public class Company {
    @Expose
    public String name;
}
