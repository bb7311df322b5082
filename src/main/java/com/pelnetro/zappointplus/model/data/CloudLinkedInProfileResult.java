/*
 * Cloud function response that holds a status code, an error message and a LinkedIn user profile
 * as its result.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;
import com.pelnetro.zappointplus.model.data.linkedin.LinkedInUser;

/**
 * The result object from cloud function
 */
public class CloudLinkedInProfileResult {
    @Expose
    public int code;

    @Expose
    public String error;

    @Expose
    public LinkedInUser result;
}
