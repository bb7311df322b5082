package com.parse;

import android.content.Context;
import android.content.Intent;

import com.pelnetro.zappointplus.BuildConfig;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stand-in for the device's push service, which is part of the host and is not rebuilt. The
 * local server (stubs/server) writes each push it would send to its outbox; deliver() fetches
 * the current user's pushes from it and hands each to the app as the push service does: the
 * broadcast com.parse.push.intent.RECEIVE carrying the push as com.parse.Data. The driver and
 * the tests call it.
 */
public class LocalPushNetwork {
    public static int deliver(Context context) throws Exception {
        String user = ParseUser.getCurrentUser().getObjectId();
        URL url = new URL(BuildConfig.SERVER_URL.replaceAll("/parse$", "") + "/push/" + user);
        JSONArray pushes = new JSONArray(read(url.openStream()));
        for (int i = 0; i < pushes.length(); i++) {
            Intent intent = new Intent("com.parse.push.intent.RECEIVE");
            intent.setPackage(context.getPackageName());
            intent.putExtra("com.parse.Data", pushes.getJSONObject(i).toString());
            context.sendBroadcast(intent);
        }
        return pushes.length();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
