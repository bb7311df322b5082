/*
 * Loads locale-specific news and keeps the last copy as JSON in shared preferences. onAdded posts
 * the cached list at once, so listeners have something to show before the network call. runJob
 * then replaces the cache with the server's list and posts the same EVENT_NEWS_SAVED event again.
 */
package com.pelnetro.zappointplus.model.job;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnetro.zappointplus.model.ParseClient;
import com.pelnetro.zappointplus.model.data.DataCollection;
import com.pelnetro.zappointplus.model.data.News;
import com.pelnetro.zappointplus.model.event.Event;
import com.path.android.jobqueue.Params;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Get news based on user's locale
 */
public class GetNewsJob extends ZapJob {
    Gson mGson;

    SharedPreferences newsPreference;

    public GetNewsJob() {
        // Grouped under "getNews" so fetches run one at a time, and held until a network is
        // available.
        super(new Params(2).groupBy("getNews").requireNetwork());
    }

    @Override
    public void onAdded() {
        mGson = ParseClient.getParseGsonBuilder().create();
        newsPreference = mContext.getSharedPreferences("PREFS_NEWS", Context.MODE_PRIVATE);
        String json = newsPreference.getString("EXTRA_NEWS", null);
        // With no cached JSON yet, nothing is posted until runJob finishes.
        if (json != null) {
            Type collectionType = new TypeToken<List<News>>(){}.getType();
            List<News> news = mGson.fromJson(json, collectionType);
            Event event = new Event("EVENT_NEWS_SAVED", news);
            EventBus.getDefault().post(event);
        }
    }

    @Override
    protected void runJob() throws Throwable {
        Map<String, String> params = new HashMap<>();
        Locale locale = mContext.getResources().getConfiguration().locale;
        // string value is like en_US, zh_HK, zh_CN, ja_JP
        params.put("locale", locale.toString());

        DataCollection<News> result = getAPIService().getNews(params);
        SharedPreferences.Editor editor = mContext.getSharedPreferences("PREFS_NEWS", Context.MODE_PRIVATE).edit();
        final Gson gson = ParseClient.getParseGsonBuilder().create();
        // Written with apply(), which commits to disk in the background, so the event below can
        // fire before the write lands; in-memory reads of the preferences already see the new
        // value.
        editor.putString("EXTRA_NEWS", gson.toJson(result.result));
        editor.apply();
        Event event = new Event("EVENT_NEWS_SAVED", result.result);
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onCancel() {

    }

    @Override
    protected boolean shouldReRunOnThrowable(Throwable throwable) {
        // A run that throws is not retried.
        return false;
    }

    @Override
    protected void onJobError(int errorCode, String errorMessage, Exception e) {

    }

    @Override
    protected void onNetworkError(IOException e) {

    }
}
