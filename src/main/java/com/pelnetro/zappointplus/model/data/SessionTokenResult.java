/*
 * Wraps a JSON response whose result object holds one sessionToken string, read as
 * result.sessionToken.
 */
package com.pelnetro.zappointplus.model.data;

import com.google.gson.annotations.Expose;

public class SessionTokenResult {
    public static class SessionToken {
        @Expose
        public String sessionToken;
    }
    @Expose
    public SessionToken result;
}
