package com.parse;

import android.content.Context;

/**
 * Test helper for the Parse SDK's process-wide state: clears it, and makes a user with a given id
 * (and session token) the signed-in user without asking the server.
 */
public class ParseTestUser {
    public static void reset() {
        Parse.eventuallyQueue = null;
        ParseCorePlugins.getInstance().reset();
        ParsePlugins.reset();
    }

    public static ParseUser signIn(Context context, String userId) throws InterruptedException {
        return signIn(context, userId, null);
    }

    public static ParseUser signIn(Context context, String userId, String sessionToken) throws InterruptedException {
        ParseUser.State state = new ParseUser.State.Builder().objectId(userId).sessionToken(sessionToken).build();
        ParseUser user = ParseObject.from(state);
        ParseUser.getCurrentUserController().setAsync(user).waitForCompletion();
        return user;
    }
}
