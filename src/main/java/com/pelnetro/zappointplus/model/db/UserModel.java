/*
 * Keeps one app-wide cache of the signed-in Parse user's subscription fields (face-card flag, face
 * quota, expiry date and account type) and answers plan and quota questions from that cache.
 * reloadData derives the cache from a ParseUser at construction, on updateParseUser and on
 * reloadUser. Setters write changes back with ParseUser.put, which only changes the local object;
 * no method here saves it.
 */
package com.pelnetro.zappointplus.model.db;

import android.text.TextUtils;
import android.util.Log;

import com.pelnetro.zappointplus.model.ZpUser;
import com.pelnetro.zappointplus.model.data.ZapAccount;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class UserModel {

    private static final String LOG_TAG = UserModel.class.getSimpleName();

    private ParseUser parseUser;

    private boolean isFaceUser;

    private AtomicInteger faceQuota;

    private Date expireDate;

    private String userType;

    @Inject
    public UserModel() {
        this.parseUser = ParseUser.getCurrentUser();
        reloadData();
    }

    /**
     * With no current user the fields keep their defaults: false, a null quota, a null date and a
     * null type.
     */
    private void reloadData() {
        if (parseUser != null) {
            isFaceUser = parseUser.getBoolean("isFaceUser");
            faceQuota = new AtomicInteger(parseUser.getInt("faceQuota"));
            expireDate = parseUser.getDate("expirationDate");
            // check if expired
            if (expireDate != null && !expireDate.before(new Date())) {
                userType = parseUser.getString("userType");
            } else {
                userType = ZapAccount.FREE.name;
            }
        }
    }

    // check expired
    public boolean isUserExpired() {
        // After reloadData, a past date already forces the free type. This therefore turns true
        // only after updateUser or setExpireDate leave a non-free type with a null or past date.
        return !userType.equals(ZapAccount.FREE.name) && (expireDate == null || expireDate.before(new Date()));
    }

    public boolean isFaceCardUser() {
        return isFaceUser;
    }

    public boolean canResearchCard() {
        return isFaceUser && !isUserExpired() && faceQuota.intValue() > 0;
    }

    public int getRemainQuota() {
        return faceQuota.intValue();
    }

    public void updateParseUser(ParseUser user) {
        this.parseUser = user;
        reloadData();
    }

    /**
     * The fallback from an empty type to free runs after the log line, so the log may show an
     * empty type.
     */
    public void updateUser(ZpUser user) {
        isFaceUser = user.isFaceUser;
        faceQuota = new AtomicInteger(user.faceQuota);
        expireDate = user.expirationDate;
        userType = user.userType;
        parseUser.put("isFaceUser", isFaceUser);
        parseUser.put("faceQuota", faceQuota.intValue());
        Log.d(LOG_TAG, "upgrade userType " + userType);
        parseUser.put("expirationDate", expireDate);
        if (TextUtils.isEmpty(userType)) {
            userType = "free";
        }
        parseUser.put("userType", userType);
    }

    /**
     * There is no lower bound, so repeated calls drive the quota below zero, which canResearchCard
     * then treats as exhausted.
     */
    public void decrementQuota() {
        int newQuota = faceQuota.decrementAndGet();
        parseUser.put("faceQuota", newQuota);
    }

    public String getObjectId() {
        return parseUser.getObjectId();
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public String getUserType() {
        return userType;
    }

    public boolean isBasicUser() {
        // if user type empty
        Log.d(LOG_TAG, "userType " + userType);
        return TextUtils.isEmpty(userType) || userType.equals(ZapAccount.FREE.name);
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
        parseUser.put("expirationDate", expireDate);
    }

    /**
     * Matches userType against each account name in declaration order. A null or unmatched type
     * yields FREE.
     */
    public ZapAccount getZapAccount() {
        ZapAccount account = ZapAccount.FREE;
        if (userType != null) {
            for (ZapAccount currentAccount : ZapAccount.values()) {
                if (currentAccount.name.equals(userType)) {
                    account = currentAccount;
                    break;
                }
            }
        }
        return account;
    }

    public int getScanCardQuota() {
        return getZapAccount().scanQuota;
    }

    public void reloadUser() {
        ParseUser user = ParseUser.getCurrentUser();
        try {
            // fetch reloads the user from the server on the calling thread. On a ParseException
            // the previous cache stays in place.
            parseUser = user.fetch();
            reloadData();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

}
