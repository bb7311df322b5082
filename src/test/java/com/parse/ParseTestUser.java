package com.parse;

import android.content.Context;

/**
 * Test helper: starts the Parse SDK once and makes a user with the given id
 * the signed-in user, without a server.
 */
public class ParseTestUser {
    public static ParseUser signIn(Context context, String userId) throws InterruptedException {
        if (!Parse.isInitialized()) {
            Parse.initialize(new Parse.Configuration.Builder(context)
                    .applicationId("test").server("http://127.0.0.1:9/").build());
        }
        ParseUser user = ParseObject.createWithoutData(ParseUser.class, userId);
        ParseUser.getCurrentUserController().setAsync(user).waitForCompletion();
        return user;
    }
}
