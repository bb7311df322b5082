/*
 * Names the server-side data classes used when querying or creating records, plus two attendance
 * flags, so that every caller spells each class the same way. "_User" is the reserved user class
 * of the Parse backend, and each name must match the stored class exactly, including case.
 */
package com.pelnetro.zappointplus.model.constants;

public interface FieldConstants {
	public static final int ATTENDING_ATTENDING = 1;
    public static final int ATTENDING_NONE = 0;
	public static final String CARD_CLASS = "Card";
    public static final String NOTE_CLASS = "Note";
    public static final String USER_CLASS = "_User";
    public static final String REQUEST_CLASS = "Request";
    public static final String CATEGORY_CLASS = "Category";
    public static final String INVITE_CLASS = "Invite";
    public static final String NOTIFICATION_CLASS = "Notification";
    public static final String PUSHCENTER_CLASS = "PushCenter";
    public static final String CONNECT_CLASS = "Connect";
    public static final String EVENT_CLASS = "Event";
    public static final String INSTALLATIONS = "installations";
}
