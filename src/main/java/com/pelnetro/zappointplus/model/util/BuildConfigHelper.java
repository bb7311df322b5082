/*
 * Reads build-time string constants by reflection from the generated BuildConfig class of the app
 * package, once, when this class initializes. Each constant looks up its field by name, and any
 * failure leaves that constant null.
 */
package com.pelnetro.zappointplus.model.util;

import java.lang.reflect.Field;

public class BuildConfigHelper {
    private static final String BUILD_CONFIG = "com.pelnetro.zappointplus.BuildConfig";

    public static final String PARSE_APPLICATION_ID = ((String)getBuildConfigValue("PARSE_APPLICATION_ID"));
    public static final String SERVER_URL = ((String)getBuildConfigValue("SERVER_URL"));
    public static final String APPTIMIZE_APP_KEY = ((String)getBuildConfigValue("APPTIME_KEY"));

    public static final String AUTHORITY = ((String)getBuildConfigValue("AUTHORITY"));
    public static final String ACCOUNT_TYPE = ((String)getBuildConfigValue("ACCOUNT_TYPE"));
    public static final String CONTACT_MIME_TYPE = ((String)getBuildConfigValue("CONTACT_MIME_TYPE"));
    public static final String CLOUD_URL_PREFIX = ((String)getBuildConfigValue("CLOUD_URL_PREFIX"));

    /**
     * Only static fields can be read here, because field.get is passed null. setAccessible lets
     * non-public fields be read. Any exception, such as a missing class or field, is printed and
     * gives null.
     */
    private static Object getBuildConfigValue(String fieldName) {
        try {
            Class<?> clazz = Class.forName(BUILD_CONFIG);
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
