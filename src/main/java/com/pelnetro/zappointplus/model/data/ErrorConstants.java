/*
 * Error codes and error message strings shared by the result classes. A class that implements this
 * interface, such as Error, can use the constants without qualification.
 */
package com.pelnetro.zappointplus.model.data;

public interface ErrorConstants {
    int OTHER_CAUSE = -1;
    int INTERNAL_SERVER_ERROR = 1;
    int CONNECTION_FAILED = 100;
    int OBJECT_NOT_FOUND = 101;
    int TIMEOUT = 124;
    int INVALID_SESSION_TOKEN = 209;
    int USERNAME_MISSING = 200;
    int PASSWORD_MISSING = 201;
    int EMAIL_TAKEN = 141;
    int OBJECT_TOO_LARGE = 116;
    //ZP errors
    int ALREADY_ACCEPTED = 104;
    /**
     * Several names share the value 141: EMAIL_TAKEN, INVALID_INVITE, SCRIPT_ERROR,
     * INVALID_CARD_NOT_FOUND and INVALID_TO_EMAIL. A code of 141 alone therefore cannot tell which
     * of them applies.
     */
    int INVALID_INVITE = 141;
    int INVALID_LINKED_SESSION = 251;
    int UNSUPPORTED_SERVICE = 252;
    int ACCOUNT_ALREADY_LINKED = 208;
    int SCRIPT_ERROR = 141;
    int INVALID_CARD_NOT_FOUND = 141;
    int INVALID_TO_EMAIL = 141;
    String INVALID_TOEMAIL = "INVALID_TOEMAIL";
    String INVALID_SCANNEDCARD = "INVALID_SCANNEDCARD";
    String INVALID_FROMCARD = "INVALID_FROMCARD";
    String SENT_EMAIL_FAILED = "SENT_EMAIL_FAILED";
    int USERNAME_TAKEN = 202;
    int LINKED_ID_MISSING = 250;
    int SESSION_MISSING = 206;
    String USER_SESSION_REQUIRED = "USER_SESSION_REQUIRED";
    String VERIFIED_EMAIL_IS_REQUIRED = "VERIFIED_EMAIL_IS_REQUIRED";
    String EMAIL_NOT_FOUND = "EMAIL_NOT_FOUND";
    String EVENT_NOT_FOUND = "EVENT_NOT_FOUND";
    String ALREADY_JOINED = "ALREADY_JOINED";
}
