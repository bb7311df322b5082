/*
 * Collects the app's shared keys, codes and fixed values as fields of one interface, so that
 * activities, services and receivers agree on the same strings and numbers when they pass Intents,
 * store preferences, launch screens for results or report analytics. Every field is implicitly
 * public, static and final. Those set from literals are compile-time constants that are copied
 * into each class that reads them, so a changed value takes effect only after those classes are
 * recompiled. A class can implement the interface to use the names unqualified, or it can refer to
 * them as Constants.NAME.
 */
package com.pelnetro.zappointplus.model.constants;

import com.pelnetro.zappointplus.model.util.BuildConfigHelper;

public interface Constants {
	//MITAVIK
	public static final String EXTRA_MITAVIK_APPLICATION_ID="EXTRA_MITAVIK_APPLICATION_ID";
	public static final String EXTRA_MITAVIK_PASSWORD="EXTRA_MITAVIK_PASSWORD";
	public static final String EXTRA_GOOGLE_VISION_APPLICATION_ID="EXTRA_GOOGLE_VISION_APPLICATION_ID";
	//SHARE PREF KEY
	public static final String PREFS_SHOW_HI = "showHi";
	public static final String PREFS_NEWS = "PREFS_NEWS";
	public static final String PREFS_EMAIL = "PREFS_EMAIL";
	public static final String PREFS_CONFIG = "PREFS_CONFIG";
	public static final String PREFS_HI_MESSAGE = "PREFS_HI_MESSAGE";
	public static final String PREFS_SHOW_NOTE = "PREFS_SHOW_NOTE";
	public static final String PREFS_SHOW_SHARE = "PREFS_SHOW_SHARE";
	public static final String PREFS_SHOW_EDITPROFILE_HINT = "PREFS_SHOW_EDITPROFILE_HINT";
	public static final String KEY_EMAIL = "KEY_EMAIL";
	//INTENT EXTRA KEY
	public static final String EXTRA_ACTION = "action";
	public static final String EXTRA_CARD_ID = "cardId";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_EMAIL = "email";
	public static final String EXTRA_IMAGE="image";
	public static final String EXTRA_ITEM="item";
	public static final String EXTRA_POSITION="position";
	public static final String EXTRA_VALUE="value";
	public static final String EXTRA_SHOW_TOOLBAR="showToolbar";
	public static final String EXTRA_SHOW_HINT = "hint";
	public static final String EXTRA_SIGNIN="signIn";
	public static final String EXTRA_SIGNIN_ONLY="signInOnly";
	public static final String EXTRA_SIGN_FLOW="signflow";
	public static final String EXTRA_CARD="zpcard";
	public static final String EXTRA_NOTE="zpnote";
	public static final String EXTRA_ME="mycard";
	public static final String EXTRA_ADMIN="admin";
	public static final String EXTRA_CARD_LIST="cardList";
	public static final String EXTRA_CREATE="create";
	public static final String EXTRA_EDIT="extra_edit";
	public static final String EXTRA_CREATE_CARD="create_card";
	public static final String EXTRA_OCR_SUCCESS="ocr_success";
	public static final String EXTRA_FRONT_CAMERA="EXTRA_FRONT_CAMERA";
	public static final String EXTRA_DISPLAY_TYPE="EXTRA_DISPLAY_TYPE";
	public static final String EXTRA_CARD_IMAGE="cardImage";
	public static final String EXTRA_CARD_EDIT="EXTRA_CARD_EDIT";
	public static final String EXTRA_FIRST_EDIT="EXTRA_FIRST_EDIT";
	public static final String EXTRA_FIRST_LAUNCH="EXTRA_FIRST_LAUNCH";
	public static final String EXTRA_PROCESS_BIZARD="EXTRA_PROCESS_BIZARD";
	public static final String EXTRA_CARD_IMAGE_RESULT="card_image_result";
	public static final String EXTRA_REQUEST_CODE="extra_request_code";
	public static final String EXTRA_LINK_CARD_ID="EXTRA_LINK_CARD_ID";
	public static final String EXTRA_VIEW_CARD="EXTRA_VIEW_CARD";
	public static final String EXTRA_EDIT_FOR_EXCHANGED="EXTRA_EDIT_FOR_EXCHANGED";
	public static final String EXTRA_TYPE="EXTRA_TYPE";
	public static final String EXTRA_CATEGORY="EXTRA_CATEGORY";
	public static final String EXTRA_SHOW_EVENT="EXTRA_SHOW_EVENT";
	public static final String EXTRA_OUTPUT_IMAGE="EXTRA_OUTPUT_IMAGE";
	public static final String EXTRA_THUMBNAIL="thumbnail";
	public static final String EXTRA_CONFIRM_TYPE="EXTRA_CONFIRM_TYPE";
	public static final String EXTRA_DATA_ID="EXTRA_DATA_ID";
	public static final String EXTRA_VIEW_MYCARD="EXTRA_VIEW_MYCARD";
	public static final String EXTRA_VIEW_BY="EXTRA_VIEW_BY";
	public static final String EXTRA_FROM_EXCHANGE="EXTRA_FROM_EXCHANGE";
	public static final String EXTRA_SHOW_EDIT="EXTRA_SHOW_EDIT";
	public static final String EXTRA_NOTIFICATION = "EXTRA_NOTIFICATION";
	public static final String EXTRA_INVITE = "EXTRA_INVITE";
	public static final String EXTRA_SHARE_TYPE = "EXTRA_SHARE_TYPE";
	public static final String EXTRA_LANGUAGE = "EXTRA_LANGUAGE";
	public static final String EXTRA_EVENT_ID = "EXTRA_EVENT_ID";
	public static final String EXTRA_EVENT = "event";
	public static final String EXTRA_RESOLVE_LIST = "EXTRA_RESOLVE_LIST";
	public static final String EXTRA_MESSAGE = "EXTRA_MESSAGE";
	public static final String EXTRA_PWD = "EXTRA_PWD";
	public static final String EXTRA_PRIMARY_EMAIL = "EXTRA_PRIMARY_EMAIL";
	public static final String EXTRA_READONLY = "EXTRA_READONLY";
	public static final String EXTRA_FINDING_MATCH = "EXTRA_FINDING_MATCH";
	public static final String EXTRA_JOB_ID = "EXTRA_JOB_ID";
	public static final String EXTRA_PHOTO = "extra_photo";
	public static final String EXTRA_EDIT_ME = "EXTRA_EDIT_ME";
	public static final String EXTRA_GRAVITY = "EXTRA_GRAVITY";
	public static final String EXTRA_FORCE_GET_LINK = "EXTRA_FORCE_GET_LINK";
	public static final String EXTRA_START_TIME = "EXTRA_START_TIME";
	public static final String EXTRA_LAST_SYNC_TIME = "EXTRA_LAST_SYNC_TIME";
	public static final String EXTRA_ACTION_LIST = "EXTRA_ACTION_LIST";
	public static final String EXTRA_SHOW_OUT_OF_QUOTA = "EXTRA_SHOW_OUT_OF_QUOTA";
	public static final String EXTRA_SHOW_SYNC_CONTACT = "EXTRA_SHOW_SYNC_CONTACT";
	public static final String EXTRA_EDIT_MY_CARD_COMPLETE = "EXTRA_EDIT_MY_CARD_COMPLETE";
	public static final String EXTRA_OLD_CARD = "EXTRA_OLD_CARD";
	public static final String EXTRA_UPDATE_IMAGE = "EXTRA_UPDATE_IMAGE";
	public static final String EXTRA_ATTACH_ROOT = "EXTRA_ATTACH_ROOT";
	public static final String EXTRA_NEWS = "EXTRA_NEWS";
	public static final String EXTRA_NAME = "EXTRA_NAME";
	public static final String EXTRA_VERSION_CODE = "EXTRA_VERSION_CODE";
	public static final String EXTRA_UNREAD_NUM = "EXTRA_UNREAD_NUM";
	public static final String EXTRA_SCANNED_CARD_SAVED= "EXTRA_SCANNED_CARD_SAVED";
	public static final String EXTRA_NEED_UPGRADE= "EXTRA_NEED_UPGRADE";
	public static final String EXTRA_PENDING_REQUEST= "EXTRA_PENDING_REQUEST";
	public static final String EXTRA_DELAY= "EXTRA_DELAY";
	public static final String EXTRA_LEAVE_BY_POPBACK= "EXTRA_LEAVE_BY_POPBACK";
	//ACTION KEY
	public static final String ACTION_ACCEPT_REQUEST="com.pelnetro.zappointplus.NEW_EVENT_ACCEPT";
	public static final String ACTION_SEND_REQUEST="com.pelnetro.zappointplus.NEW_EVENT_REQUEST";
	public static final String ACTION_NEW_FACEDATA="com.pelnetro.zappointplus.NEW_FACEDATA";
	public static final String ACTION_LOAD_CARDS="com.pelnetro.zappointplus.ACTION_LOAD_CARDS";
	public static final String ACTION_SYNC_CONTACT="com.quarevia.quarevia.ACTION_SYNC_CONTACT";
	public static final String ACTION_OCR="com.quarevia.ACTION_OCR";
	public static final String ACTION_GUIDE_SCAN_CARD="com.pelnetro.zappointplus.GUIDE_SCAN_CARD";
	public static final String ACTION_NEW_SHARE="com.pelnetro.zappointplus.NEW_SHARE";
	public static final String ACTION_APP_UPDATE="com.pelnetro.zappointplus.ACTION_ANDROID_APP_UPDATE";
	public static final String ACTION_EVENT_CONFIG="com.pelnetro.quarevia.UPDATE_CONFIG";
	public static final String ACTION_FORCE_UPGRADE="com.pelnetro.quarevia.FORCE_UPGRADE";
	public static final String ACTION_PICK_PICTURE="com.pelnetro.zappointplus.PICK_PICTURE";
	public static final String ACTION_GUIDE_CARD_SETUP="com.pelnetro.zappointplus.GUIDE_CARD_SETUP";
	public static final String ACTION_GUIDE_SHARE_CARD="com.pelnetro.zappointplus.GUIDE_SHARE_CARD";
	public static final String ACTION_SAVE_CARD="com.pelnetro.zappointplus.SAVE_CARD";
	public static final String ACTION_CONNECTION_UPDATED="com.pelnetro.zappointplus.CONNECT_UPDATED";
	public static final String ACTION_GUIDE_REGISTER="com.pelnetro.zappointplus.GUIDE_USER_REGISTER";
	public static final String ACTION_SAY_HI="com.pelnetro.zappointplus.NEW_INVITE";
	public static final String ACTION_CONVERSATION="ACTION_CONVERSATION";
	public static final String ACTION_SHARE="ACTION_SHARE";
	public static final String ACTION_NOTE="ACTION_NOTE";
	public static final String ACTION_EDIT="ACTION_EDIT";
	public static final String ACTION_EXCHANGE="com.pelnetro.zappointplus.EXCHANGE_CARD";
	public static final String ACTION_GUIDE="com.pelnetro.zappointplus.GUIDE";
	public static final String ACTION_CORRECT="com.pelnetro.zappointplus.ACTION_CORRECT";
	//REQUEST CODE
	public static final int ACTIVITY_RESULT_INVALD_INVITE=800;
	public static final int ACTIVITY_RESULT_CANCEL_EXCHANGE=801;
	/**
	 * The request codes 101 to 119 come back in onActivityResult, so they should be unique among
	 * the launches a single screen makes. All of them fit in the lower 16 bits, which is the limit
	 * the AndroidX fragment layer puts on request codes.
	 */
	public static final int REQUEST_CAPTURE=101;
	public static final int REQUEST_PICTURE=102;
	public static final int REQUEST_CROP=103;
	public static final int REQUEST_CORRECTION=104;
	public static final int REQUEST_SIGNIN=105;
	public static final int REQUEST_PICK_IMAGE=106;
	public static final int REQUEST_TAKE_PICTURE=107;
	public static final int REQUEST_CAPTURE_BACK=108;
	public static final int REQUEST_EDIT_CARD=109;
	public static final int REQUEST_VIEW_CARD_IMAGE=110;
	public static final int REQUEST_VIEW_CARD=111;
	public static final int REQUEST_EXCHANE=112;
	public static final int REQUEST_CORRECT_WITH_ACTION=113;
	public static final int REQUEST_EDIT_CATEGORY=114;
	public static final int REQUEST_CODE_PURCHASE=115;
	public static final int REQUEST_TAKE_PORTRAIT=116;
	public static final int REQUEST_CHOOSE_GALLERY=117;
	public static final int REQUEST_TAKE_PORTRAIT_CAMERA=118;
	public static final int REQUEST_PICK_PORTRAIT_GALLERY=119;
	/**
	 * This aliases REQUEST_VIEW_CARD, so both equal 111. A result that arrives with 111 cannot
	 * tell which launch it came from, and using both as case labels in one switch is a compile
	 * error.
	 */
	public static final int REQUEST_UPGRADE_ACCOUNT=REQUEST_VIEW_CARD;
	//MENU ITEM ID
	public static final int ITEM_SEND_VERIFY=2;
	public static final int ITEM_CHANGE_CARD=3;
	public static final int ITEM_CHANGE_CARD_BACK=4;
	public static final int ITEM_EDIT=5;
	public static final int ITEM_CROP=6;
	public static final int ITEM_DELETE_CARD=7;
	public static final int ITEM_SEND=8;
	public static final int ITEM_SHARE_CARD=9;
	public static final int ITEM_ADD_CONTACT_EMAIL=10;
	public static final int ITEM_ADD_CONTACT_PHONE=11;
	public static final int ITEM_SHARE_CONTACT=12;
	public static final int ITEM_NEXT=13;
	public static final int ITEM_EXPORT_CONTACT=14;
	public static final int ITEM_SAVE_LANGUAGE_SETTINGS=15;
	public static final int ITEM_SHARE_VIA_CLOUD=16;
	public static final int ITEM_SHARE_VIA_EMAIL=17;
	public static final int ITEM_SHARE_VIA_SMS=18;
	public static final int ITEM_NOTE=19;
	//OTHERS
	//CONFIRM MODE
	public static final int CONFIRM_TYPE_EMAIL=0;
	public static final int CONFIRM_TYPE_PHONE=1;
	//card list views: hi and saved
	public static final int TYPE_VIEW_HI=1;
	public static final int TYPE_VIEW_SAVED=2;
	//THE POSTION ORDER
	public static final int POSITION_DATE_VIEW=0;
	public static final int POSITION_COMPANY_VIEW=1;
	public static final int POSITION_NAME_VIEW=2;
	public static final int MAX_CATEGORY_LENGTH=20;
	/**
	 * This is a long, so products built from it, such as SYNC_INTERVAL, are computed in long
	 * arithmetic.
	 */
	public static final long SECONDS_PER_MINUTE = 60L;
	/**
	 * A branch guarded by a constant boolean is fixed at build time, and the compiler may drop the
	 * side it can never take. Flipping this flag therefore means rebuilding every class that reads
	 * it.
	 */
	public static final boolean batchCaptureMode=true;
	public static final float GET_PIC_CARD_RATIO=0.57f;
	public static final float CARD_RATIO=0.3f;
	/**
	 * This holds the same value, 101, as REQUEST_CAPTURE. The two can only be told apart by which
	 * code path reads them, never by comparing values.
	 */
	public static final int FOREGROUND_SERVICE=101;
	
	/**
	 * These status labels are literal strings compared by value, so case matters: "Pending" and
	 * "pending" differ. ME is the only one in lower case.
	 */
	public static final String PENDING="Pending";
	public static final String EXCHANGED="Exchanged";
	public static final String ACCEPT="Accept";
	public static final String EDIT="Edit";
	public static final String ME="me";
	public static final String REQUEST="Request";
	/**
	 * These are names defined by the Parse Android SDK. com.parse.Data is the extra that carries a
	 * push's JSON payload, and the three com.parse.push.intent actions are the broadcasts for a
	 * push being received, opened and dismissed. They must match the SDK's strings exactly.
	 */
	public static final String NOTIFY_DATA = "com.parse.Data";
	public static final String PARSE_PUSH_OPEN = "com.parse.push.intent.OPEN";
	public static final String PARSE_PUSH_DELETE = "com.parse.push.intent.DELETE";
	public static final String PARSE_PUSH_RECEIVE = "com.parse.push.intent.RECEIVE";
	public static final String NEW_EVENT_ACCEPT="NEW_EVENT_ACCEPT";
	//PREFERENCES KEY
	public static final String PREFS_CONTACT_SHARED="contactSharedPrefs";
	//NOTIFICATION TYPE
	public static final String NOTIFY_SHARE_CARD = "share_card";
	public static final String NOTIFY_EVENT_INVITE = "event_invite";
	public static final String NOTIFY_EXCHANGE_INVITE = "exchange_invite";
	public static final String NOTIFY_EXCHANGE_SAVED = "exchange_saved";
	//CONTACT SHARED KEY
	public static final String EXTRA_CONTACT_SHARED_KEY="contactSharedKey";
	//ANALYTICS
	public static final String ANALYTICS_USER_SETTING_OCR_LANG_DEFAULT="Setting OCR LANG_D";
	public static final String ANALYTICS_USER_SETTING_OCR_LANG_SET="Setting OCR LANG_S";
	public static final String ANALYTICS_USER_SETTING_ENABLE_CLOUDCARD="Setting enable cloud card";
	public static final String ANALYTICS_USER_SETTING_SYNC_CONTACT="Setting sync contact";
	public static final String ANALYTICS_USER_SETTING_SYNC_GMAIL_CONTACT="Setting sync gmail contact";
	//DATA SYNC ACTION
	public static final String ACTION_SYNC_CARD="ACTION_SYNC_CARD";
	public static final String ACTION_SYNC_NOTE="ACTION_SYNC_NOTE";
	public static final String ACTION_SYNC_ALL="ACTION_SYNC_ALL";
	public static final String ACTION_SYNC_EVENTS="ACTION_SYNC_EVENTS";
	public static final String ACTION_SYNC_EXCHANGE_LIST="ACTION_SYNC_EXCHANGE_LIST";
	public static final String ACTION_SYNC_UNFINISHED_OCR_CARD="ACTION_SYNC_UNFINISHED_OCR_CARD";
	public static final String EVENT_SWITCH_SELECTION="EVENT_SWITCH_SELECTION";
	public static final String EVENT_RESEARCH_CARD="EVENT_RESEARCH_CARD";
	/**
	 * TYPE_CONTACT_EMAIL has the same text as EXTRA_EMAIL ("email"), so equals() cannot tell the
	 * two apart.
	 */
	public static final String TYPE_CONTACT_EMAIL="email";
	public static final String TYPE_CONTACT_PHONE="phone";
	//PRODUCT IDENTIFIERS
	public static final String SKU_SCAN_PLUS = "scan_1m_free_plus";
	public static final String SKU_SCAN_PREMIUM = "scan_1m_free_premium";
	// sync interval
	public static final long SYNC_INTERVAL_IN_MINUTES = 60L;
	/**
	 * Every operand is long, so the product 60 × 24 × 60 = 86,400 is computed without any int
	 * arithmetic.
	 */
	public static final long SYNC_INTERVAL =
	        SYNC_INTERVAL_IN_MINUTES * 24L * SECONDS_PER_MINUTE;
	//PROCESS
	public static final String PROCESS_OCR="PROCESS_OCR";
	public static final String PROCESS_BIZCARD="PROCESS_BIZCARD";
	//EVENT SERVICE QUEUE
	public static final String CLOUD_VISION_TASK="CLOUD_VISION_TASK";
	//CONNECT TYPE
	public static final int  TYPE_PHONE = 0;
    public static final int  TYPE_EMAIL = 1;
    public static final long DELAY_LOAD_TIME = 500L;
	/**
	 * The same build-time rule applies as for batchCaptureMode: readers see the value that was
	 * compiled into them.
	 */
	public static final boolean doLocalOCRAfterCapture =false;
	/**
	 * These three values are copied from BuildConfigHelper, so they follow whatever that helper
	 * holds for the build. They are inlined into readers only if the helper's fields are
	 * themselves constant expressions.
	 */
	public static final String ACCOUNT_TYPE=BuildConfigHelper.ACCOUNT_TYPE;
	public static final String CLOUD_URL_PREFIX=BuildConfigHelper.CLOUD_URL_PREFIX;
	public static final String QUAREVIA_MIME_TYPE=BuildConfigHelper.CONTACT_MIME_TYPE;
	
}
