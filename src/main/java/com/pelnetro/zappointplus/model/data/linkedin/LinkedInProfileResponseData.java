/*
 * Wraps a JSON response whose profile field holds a LinkedInUser.
 */
package com.pelnetro.zappointplus.model.data.linkedin;

import com.google.gson.annotations.Expose;

public class LinkedInProfileResponseData {
    @Expose
    public LinkedInUser profile;
}
