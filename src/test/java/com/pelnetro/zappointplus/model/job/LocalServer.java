package com.pelnetro.zappointplus.model.job;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.path.android.jobqueue.BaseJob;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.util.BuildConfigHelper;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Test helper for tests against stubs/server (started by .ci/run): runs jobs as ZapJobManager
 * runs them, records what they post on the EventBus, and reads the server with its master key.
 */
public class LocalServer {
    public static final String MASTER_KEY = "quarevia-local-master";
    private static int count;

    public final List<Object> events = new ArrayList<>();

    public LocalServer() {
        EventBus.getDefault().register(this);
    }

    public void onEvent(Object event) {
        events.add(event);
    }

    public void close() {
        EventBus.getDefault().unregister(this);
    }

    public static QuareviaApp app() {
        return (QuareviaApp) RuntimeEnvironment.getApplication();
    }

    /** The card store of the app's graph, as the jobs have it injected. */
    public static CardModel cards() {
        GetCardsJob job = new GetCardsJob();
        app().injectMembers(job);
        return job.cardModel;
    }

    /** Empties the phone's cards and event people, as a sign-in on another phone would find them. */
    public static void wipe() {
        cards().deleteAll();
        GetEventUserJob events = new GetEventUserJob(null);
        app().injectMembers(events);
        events.eventCardModel.deleteAll();
    }

    /** Injects the job from the app's graph, then adds and runs it, as the job manager does. */
    public static <T extends BaseJob> T run(T job) throws Throwable {
        app().injectMembers(job);
        job.onAdded();
        job.onRun();
        return job;
    }

    /** Signs a new user up through SignInJob, with a master card of that name. */
    public static ZpCard signUp(String email, String name) throws Throwable {
        ZpCard card = new ZpCard();
        card.init(email, "0912345678");
        card.setFullName(name);
        run(new SignInJob(true, email, "secret", card));
        return card;
    }

    public static String newEmail() {
        return "user" + System.currentTimeMillis() + "-" + (count++) + "@test.local";
    }

    /** The names of the posted events: Event names, plain strings and exception classes. */
    public List<String> names() {
        List<String> names = new ArrayList<>();
        for (Object event : events) {
            if (event instanceof com.pelnetro.zappointplus.model.event.Event) {
                names.add(((com.pelnetro.zappointplus.model.event.Event) event).eventName);
            } else if (event instanceof String) {
                names.add((String) event);
            } else {
                names.add(event.getClass().getSimpleName());
            }
        }
        return names;
    }

    /** A request with the master key; the answer as JSON. */
    public static JsonObject master(String method, String path, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(BuildConfigHelper.SERVER_URL + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("X-Parse-Application-Id", BuildConfigHelper.PARSE_APPLICATION_ID);
        c.setRequestProperty("X-Parse-Master-Key", MASTER_KEY);
        c.setRequestProperty("Content-Type", "application/json");
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        return new JsonParser().parse(read(c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream())).getAsJsonObject();
    }

    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }

    /** The newest message of a kind that the server wrote to its outbox for an address. */
    public static JsonObject outbox(String kind, String to) throws IOException {
        String where = URLEncoder.encode("{\"kind\":\"" + kind + "\",\"to\":\"" + to + "\"}", "UTF-8");
        JsonObject answer = master("GET", "/classes/Outbox?order=-createdAt&limit=1&where=" + where, null);
        return answer.getAsJsonArray("results").size() == 0 ? null
                : answer.getAsJsonArray("results").get(0).getAsJsonObject();
    }
}
