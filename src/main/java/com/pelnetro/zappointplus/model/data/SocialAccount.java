/*
 * Describes one linked social account, mapped from JSON through Gson @Expose fields and passed
 * between Android components as a Parcelable. writeToParcel and the Parcel constructor must handle
 * the five fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.pelnetro.zappointplus.model.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

public class SocialAccount implements Parcelable {
    @Expose
    String accountType;
    @Expose
    String userName;
    @Expose
    boolean enableAccount;
    @Expose
    String iconResName;
    @Expose
    String profileUri;

    public String getProfileUri() {
        return profileUri;
    }

    public void setProfileUri(String profileUri) {
        this.profileUri = profileUri;
    }

    public String getIconResName() {
        return iconResName;
    }

    public void setIconResName(String iconResName) {
        this.iconResName = iconResName;
    }

    public boolean isEnableAccount() {
        return enableAccount;
    }

    public void setEnableAccount(boolean enableAccount) {
        this.enableAccount = enableAccount;
    }

    public String getAccountType() {
        return accountType;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    /**
     * Logged in means a non-empty userName, so both null and "" count as logged out because
     * TextUtils.isEmpty accepts null.
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(userName);
    }
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes accountType, userName, enableAccount, iconResName and profileUri in this order.
     * Adding or moving a field needs the same change in the Parcel constructor, or values land in
     * the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accountType);
        dest.writeString(userName);
        // The flag is stored as 1 for true and 0 for false.
        dest.writeInt(enableAccount ? 1 : 0);
        dest.writeString(iconResName);
        dest.writeString(profileUri);
    }

    /**
     * Lets Gson and callers create an empty instance, with all strings null and enableAccount
     * false.
     */
    public SocialAccount() {
    }

    public SocialAccount(Parcel in) {
        this.accountType = in.readString();
        this.userName = in.readString();
        // Any stored value other than 1 reads back as false.
        this.enableAccount = in.readInt() == 1;
        this.iconResName = in.readString();
        this.profileUri = in.readString();
    }

    public static final Parcelable.Creator<SocialAccount> CREATOR = new Parcelable.Creator<SocialAccount>() {
        @Override
        public SocialAccount createFromParcel(Parcel source) {
            return new SocialAccount(source);
        }

        @Override
        public SocialAccount[] newArray(int size) {
            return new SocialAccount[size];
        }
    };
}
