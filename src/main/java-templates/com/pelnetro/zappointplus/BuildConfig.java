package com.pelnetro.zappointplus;

/**
 * Build settings, read by reflection through model.util.BuildConfigHelper. Maven fills the
 * ${...} values from pom.xml's properties (the local server of stubs/server by default); set them
 * with -Dserver.url=..., -Dparse.application.id=... or -Docr.url=... (the cloud OCR service) to
 * point the app elsewhere.
 */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String PARSE_APPLICATION_ID = "${parse.application.id}";
    public static final String SERVER_URL = "${server.url}";
    public static final String APPTIME_KEY = "";
    public static final String AUTHORITY = "com.android.contacts";
    public static final String ACCOUNT_TYPE = "com.quarevia.quarevia.account";
    public static final String CONTACT_MIME_TYPE = "vnd.android.cursor.item/vnd.com.quarevia.quarevia.profile";
    public static final String CLOUD_URL_PREFIX = "${server.url}/card/";
    public static final String OCR_SERVER_URL = "${ocr.url}";
}
