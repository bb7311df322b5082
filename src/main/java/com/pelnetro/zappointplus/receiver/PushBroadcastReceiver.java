/*
 * Extends Parse's push receiver to rewrite the JSON payload held in the "com.parse.Data" extra
 * before Parse handles the push. onReceive first turns an alert written as loc-key and loc-args
 * into text from the app's string resources. It then acts on the payload's action: it sets default
 * titles and messages, saves values in the "PREFS_CONFIG" preferences, tracks guide pushes with
 * Segment Analytics, starts SyncService, or drops the push. Each rewritten payload is put back
 * into the same intent before super.onReceive, so Parse's handling sees it. getNotification makes
 * app-update notifications open the store listing.
 */
package com.pelnetro.zappointplus.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.pelnetro.zappointplus.model.ZpEventCard;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.model.data.PushData;
import com.pelnetro.zappointplus.model.event.EventConstants;
import com.pelnetro.zappointplus.service.SyncService;
import com.parse.ParsePushBroadcastReceiver;
import com.segment.analytics.Analytics;
import com.segment.analytics.Properties;
import com.quarevia.quarevia.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushBroadcastReceiver extends ParsePushBroadcastReceiver implements Constants, EventConstants {
	private static final String LOG_TAG = PushBroadcastReceiver.class.getSimpleName();
	
	@Override 
    protected Notification getNotification(Context context, Intent intent) {
		Notification notification = super.getNotification(context, intent);
		Log.d(LOG_TAG, "action " + intent.getAction());
		String dataStr;
		// Pushes without a data extra keep the notification exactly as Parse built it.
		if (intent.hasExtra("com.parse.Data")) {
            dataStr = intent.getStringExtra("com.parse.Data");	
		} else {
			return notification;
		}
        try {
			JSONObject data = new JSONObject(dataStr);
			// optString yields "" rather than null for a missing key, so only the update action
			// changes the notification's tap target.
			String action = data.optString("action");
			if (action != null && action.equals("com.pelnetro.zappointplus.ACTION_ANDROID_APP_UPDATE")) {
				Uri uri = Uri.parse("market://details?id=com.quarevia.quarevia");
				notification.contentIntent = PendingIntent.getActivity(context, 0,
						new Intent(Intent.ACTION_VIEW, uri), 0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return notification;
    }
	
	@Override
	public void onReceive(Context context, Intent _intent) {
		if (_intent == null) {
			return;
		}
		Log.d(LOG_TAG, "onReceive " + _intent.getAction());
		String deleteTag = "";
		// Parse's delete intent ends with "intent.DELETE"; the "_DEL" suffix keeps those analytics
		// events apart from the ones for received pushes.
		if (_intent.getAction().endsWith("intent.DELETE")) {
			deleteTag = "_DEL";
		}
		String dataStr = null;
		if (_intent.hasExtra("com.parse.Data")) {
			dataStr = _intent.getStringExtra("com.parse.Data");
			Log.d(LOG_TAG, "dataStr " + dataStr);
		}
		// With no payload, nothing is done and the superclass never sees the intent.
		if (TextUtils.isEmpty(dataStr)) {
			return;
		}
		PushData data = PushData.fromData(dataStr);
		boolean isDirty = false;
		try {
			String alert = data.getAlert();
			Log.d(LOG_TAG, "alert " + alert);
			if (!TextUtils.isEmpty(alert)) {
				// The alert is read as a JSON string carrying loc-key and loc-args; a plain-text
				// alert throws JSONException and is left untouched.
				JSONObject json = new JSONObject(alert);
				JSONArray args = json.optJSONArray("loc-args");
				if (json.has("loc-key")) {
					// The key is lowercased to match resource names; for example, "NEW_SAVE" looks
					// up the string resource new_save.
					String resName = json.optString("loc-key").toLowerCase();
					Log.d(LOG_TAG, "resName is " + resName);
					int resId = context.getResources().getIdentifier(resName, "string", context.getPackageName());
					String[] argArr = null;
					// getIdentifier returns 0 when no such string exists.
					if (resId > 0) {
						Log.d(LOG_TAG, "find resource");
						if (args != null) {
							argArr = new String[args.length()];
							for (int i = 0; i < args.length(); i++) {
								argArr[i] = args.getString(i);
							}
						}

						String msg;
						if (argArr == null) {
							msg = context.getString(resId);
						} else {
							// The loc-args fill the format placeholders of the resource string in
							// order.
							msg = context.getString(resId, (Object[]) argArr);
						}
						_intent.putExtra("com.parse.Data", data.addTitle(null, msg));
					} else {
						// isDirty only matters at the end: an unresolved key drops the push, but
						// only when its action matches none of the branches below.
						isDirty = true;
						Log.d(LOG_TAG, "not found res");
					}
				}
			}
		} catch (JSONException e) {
			// malformed alert: keep the push data as it is
		}

		String action = data.getAction();
		Log.d(LOG_TAG, "action " + action);
		// Default title shared by every branch that supplies its own message.
		String newNotificationTitle = context.getString(R.string.new_notification);
		if ("com.pelnetro.zappointplus.SAVE_CARD".equals(action)
				|| "com.pelnetro.zappointplus.NEW_INVITE".equals(action)
				|| "com.pelnetro.zappointplus.EXCHANGE_CARD".equals(action)) {
			//do not override title if it exists
			if (TextUtils.isEmpty(data.getTitle())) {
				String msg;
				if ("com.pelnetro.zappointplus.NEW_INVITE".equals(action)) {
					msg = context.getString(R.string.notification_new_share, data.getFromFullName());
					_intent.putExtra("com.parse.Data", data.addTitle(newNotificationTitle, msg));
				} else if ("com.pelnetro.zappointplus.EXCHANGE_CARD".equals(action)) {
					msg = context.getString(R.string.notification_new_exchange, data.getFromFullName());
					_intent.putExtra("com.parse.Data", data.addTitle(newNotificationTitle, msg));
				} else {
					_intent.putExtra("com.parse.Data", data.addTitle(newNotificationTitle, context.getString(R.string.new_save)));
				}
			}
		} else if ("com.pelnetro.quarevia.FORCE_UPGRADE".equals(action)) {
			// Stores the pushed version code and writes it asynchronously with apply, whereas the
			// config branch below writes synchronously with commit.
			SharedPreferences.Editor editor = context.getSharedPreferences("PREFS_CONFIG", Context.MODE_PRIVATE).edit();
			editor.putInt("EXTRA_VERSION_CODE", data.getVersionCode());
			editor.apply();

			if (TextUtils.isEmpty(data.getTitle())) {
				_intent.putExtra("com.parse.Data", data.addTitle(newNotificationTitle, context.getString(R.string.new_update_msg)));
			}
		} else if ("com.pelnetro.zappointplus.NEW_EVENT_REQUEST".equals(action)
				|| "com.pelnetro.zappointplus.NEW_EVENT_ACCEPT".equals(action)) {
			Log.d(LOG_TAG, "onReceive " + action);
			Log.d(LOG_TAG, "id " + data.getEventCardId());
			ZpEventCard eventCard = new ZpEventCard();
			eventCard.setEventId(data.getEventId());
			eventCard.setCardId(data.getEventCardId());
		} else if ("com.pelnetro.quarevia.UPDATE_CONFIG".equals(action)) {
			SharedPreferences.Editor editor = context.getSharedPreferences("PREFS_CONFIG", Context.MODE_PRIVATE).edit();
			editor.putBoolean("EXTRA_SHOW_EVENT", data.getEnableEvent());
			editor.commit();
		} else if ("com.pelnetro.zappointplus.GUIDE_USER_REGISTER".equals(action)) {
			// Each guide push is tracked under its own event name plus any "_DEL" suffix, with the
			// alert text as the category.
			Analytics.with(context).track("RECEIVE_GUIDE_REGISTER"+deleteTag, new Properties().putCategory(data.getAlert()));
		} else if ("com.pelnetro.zappointplus.GUIDE_CARD_SETUP".equals(action)) {
			Analytics.with(context).track("RECEIVE_GUIDE_CARD_SETUP"+deleteTag, new Properties().putCategory(data.getAlert()));
		} else if ("com.pelnetro.zappointplus.GUIDE_SHARE_CARD".equals(action)) {
			Analytics.with(context).track("RECEIVE_GUIDE_SHARE_CARD"+deleteTag, new Properties().putCategory(data.getAlert()));
		} else if ("com.pelnetro.zappointplus.GUIDE_SCAN_CARD".equals(action)) {
			Analytics.with(context).track("RECEIVE_GUIDE_SCAN_CARD"+deleteTag, new Properties().putCategory(data.getAlert()));
		} else if ("com.pelnetro.zappointplus.ACTION_ANDROID_APP_UPDATE".equals(action)) {
			int version = data.getAppVersion();
			Log.d(LOG_TAG, "version " + version);

			String packageName = context.getPackageName();
			try {
				// The push is dropped, with no notification, unless its version exceeds the
				// installed code modulo 10000. For example, installed 2010305 gives 305: a push of
				// 305 returns here, while 306 is shown.
				PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
				Log.d(LOG_TAG, "info versionCode " + info.versionCode);
				//compare only against the lower four digits of the installed version code
				if (version <= info.versionCode % 10000) {
					return;
				}

				if (TextUtils.isEmpty(data.getTitle())) {
					_intent.putExtra("com.parse.Data", data.addTitle(newNotificationTitle, context.getString(R.string.new_app_available)));
				}
			} catch (PackageManager.NameNotFoundException e) {
				// If package info is missing, the push still reaches the superclass with its title
				// unchanged.
				e.printStackTrace();
			}
		} else if ("com.pelnetro.zappointplus.NEW_FACEDATA".equals(action)) {
			// Sets the notification text and asks SyncService to reload cards.
			_intent.putExtra("com.parse.Data", data.addTitle(newNotificationTitle, context.getString(R.string.research_result_comeout)));
			Intent intent = new Intent("com.pelnetro.zappointplus.ACTION_LOAD_CARDS");
			intent.setClass(context, SyncService.class);
			context.startService(intent);
		} else if (isDirty) {
			return;
		}
		// Every branch that has not returned hands the possibly rewritten intent to Parse's own
		// push handling.
		super.onReceive(context, _intent);
	}
}
