/*
 * Builds the Gson setup and the Retrofit REST service used to call the Parse backend.
 * getParseGsonBuilder registers custom adapters and @Expose-based exclusion. ZpCard, ZpUser and
 * ZpNote then get ZpObjectSerialize adapters on top, either in getParseBuilderWithRegisterType or
 * inside createService. createService wraps that Gson in a RestAdapter. Its interceptor adds Parse
 * headers to each request, and its error handler reports loss of connectivity through EventBus.
 */
package com.pelnetro.zappointplus.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;
import com.google.gson.reflect.TypeToken;
import com.pelnetro.zappointplus.ZLog;
import com.pelnetro.zappointplus.model.data.FieldDataCollection;
import com.pelnetro.zappointplus.model.data.MutableResult;
import com.pelnetro.zappointplus.model.data.OrderItem;
import com.pelnetro.zappointplus.model.event.ErrorEvent;
import com.parse.ParseInstallation;
import com.parse.ParseUser;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.converter.GsonConverter;

public class ParseClient {

	private static final String LOG_TAG = "ParseClient";

	/**
	 * Binds the adapter to exactly this class, so subclasses are not covered; the builder is
	 * changed in place and returned.
	 */
	private static GsonBuilder registerTypeAdapter(Class<ZpObject> classtype,
			GsonBuilder builder) {
		Log.d("ParseClient", "register class " + classtype.getSimpleName());
		builder.registerTypeAdapter(classtype, new ZpObjectSerialize());
		return builder;
	}

	public static GsonBuilder getParseBuilderWithRegisterType() {
		GsonBuilder gsonBuilder = ParseClient.getParseGsonBuilder();

		// The raw Class array lets each class pass to the Class<ZpObject> parameter without a
		// compile error.
		for (Class classtype : new Class[] { ZpCard.class, ZpUser.class, ZpNote.class}) {
			registerTypeAdapter(classtype, gsonBuilder);
		}
		return gsonBuilder;
	}

	public static ZapAPIClient.ZapApiService createService(
			final Context context, final String applicationId, String endPoint) {
		// Repeats the setup of getParseBuilderWithRegisterType, so a change to the registered
		// classes has to be made in both places.
		GsonBuilder gsonBuilder = ParseClient.getParseGsonBuilder();

		// register ZP user object deserialize
		for (Class classtype : new Class[] { ZpCard.class, ZpUser.class, ZpNote.class }) {
			registerTypeAdapter(classtype, gsonBuilder);
		}

		Gson visGson = gsonBuilder.create();

		RestAdapter restAdapter = new RestAdapter.Builder()
				.setRequestInterceptor(new RequestInterceptor() {
					@Override
					public void intercept(RequestFacade requestFacade) {
						// Runs before every request. The application id header is always sent. The
						// session token is sent only when a Parse user is signed in with a
						// non-empty token, and the installation id is added only in that same
						// case.
						requestFacade.addHeader("X-Parse-Application-Id",
								applicationId);

						ParseUser parseUser = ParseUser.getCurrentUser();
						String pareSessionToken = null;
						if (parseUser != null)
							pareSessionToken = parseUser.getSessionToken();
						if (!TextUtils.isEmpty(pareSessionToken)) {
							requestFacade.addHeader("X-Parse-Session-Token",
									pareSessionToken);

							ParseInstallation info = ParseInstallation
									.getCurrentInstallation();
							if (info != null)
								requestFacade.addHeader(
										"X-Parse-Installation-Id",
										info.getInstallationId());
						}
						Log.d(LOG_TAG, "log level " + ZLog.debug);
					}
				})
				.setEndpoint(endPoint)
				// headers carry the session token, so only log them in debug
				.setLogLevel(
						ZLog.debug ? RestAdapter.LogLevel.HEADERS_AND_ARGS
								: RestAdapter.LogLevel.NONE)
				.setConverter(new GsonConverter(visGson))
				.setErrorHandler(new ErrorHandler() {
					@Override
					public Throwable handleError(RetrofitError cause) {
						// Logs every failure and posts a no-network ErrorEvent only when the
						// device is offline. The RetrofitError is returned unchanged, so callers
						// still receive the original error.
						Log.e(LOG_TAG, "Error", cause);
						if (!NetworkUtils.isNetworkAvailable(context)) {
							EventBus.getDefault().post(new ErrorEvent(
									"Event_NO_NETWORK"));
						}
						return cause;
					}
				})
				.build();

		return restAdapter.create(ZapAPIClient.ZapApiService.class);
	}

	/**
	 * build custom gson
	 */
	public static GsonBuilder getParseGsonBuilder() {
		// The TypeToken captures the parameterized List<OrderItem> type, so OrderItemTypeAdapter
		// applies to that list type rather than to every List.
		Type type = new TypeToken<List<OrderItem>>() {
		}.getType();

		return new GsonBuilder()
				.registerTypeAdapter(Date.class, new DateTypeAdapter())
				.registerTypeAdapter(MutableResult.class,
						new ResultDataAdapter())
				.registerTypeAdapter(FieldDataCollection.class,
						new CollectionTypeAdapter())
				.registerTypeAdapter(type, new OrderItemTypeAdapter())
				.addSerializationExclusionStrategy(new ExclusionStrategy() {

					@Override
					public boolean shouldSkipClass(Class<?> clazz) {
						return false;
					}

					@Override
					public boolean shouldSkipField(FieldAttributes f) {
						Expose expose = f.getAnnotation(Expose.class);
						// On write, a field is skipped unless it has @Expose with serialize left
						// true.
						return (expose == null) ? true : !expose.serialize();
					}
				})
				.addDeserializationExclusionStrategy(new ExclusionStrategy() {

					@Override
					public boolean shouldSkipClass(Class<?> clazz) {
						return false;
					}

					@Override
					public boolean shouldSkipField(FieldAttributes f) {
						Expose adminExpose = f.getAnnotation(Expose.class);
						// On read, a field is taken whenever it has @Expose, whatever its
						// deserialize flag says.
						return (adminExpose == null) ? true : false;
					}
				});

	}

}
