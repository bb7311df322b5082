/*
 * Wraps configuration values read from a server response, and all of them sit in the nested
 * ConfigParams object.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

/**
 * Used to get cloud config parsed from server response
 */
public class CloudConfigResult {

    @Expose
    public ConfigParams params;

    public static class ConfigParams {
        @Expose
        public Boolean enableJoinEvent;
        @Expose
        public Boolean enableAD;
        @Expose
        public Integer adInterval;
        @Expose
        public String adKeywords;
        @Expose
        public String mitavikOcrApplicationId;
        @Expose
        public String mitavikOcrPassword;
        @Expose
        public String CLOUD_VISION_API_KEY;
        /**
         * This field is a primitive int, so it reads as 0 when the response omits it, unlike the
         * boxed fields above, which stay null.
         */
        @Expose
        public int versionCode;
    }

}
