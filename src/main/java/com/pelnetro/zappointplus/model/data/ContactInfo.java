/*
 * Identifies one device account by name and type, with a selected flag and a source id, and can be
 * passed between Android components as a Parcelable. A string key joins the name and type with a
 * divider, and that key can be parsed back into an account. Equality and hashing use only the
 * account name and type, so the selected flag and the source id do not affect set or map lookups.
 */
package com.pelnetro.zappointplus.model.data;

import android.accounts.Account;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;

/**
 * For storing the contact info in the local phone
 */
public class ContactInfo implements Parcelable {
    /**
     * Must not appear inside an account name or type, or the key no longer splits into exactly two
     * parts and will not parse back.
     */
    static final String ACCOUNT_DIVIDER = ":account:";
    @Expose
    public String accountName;
    @Expose
    public String accountType;
    @Expose
    String sourceId;
    @Expose
    boolean selected = false;

    public static String generateKeyForAccount(Account a) {
        return a.name + ACCOUNT_DIVIDER + a.type;
    }

    /**
     * For example, "a:account:b" splits into "a" and "b" and gives Account(a, b), while
     * "a:account:" loses its trailing empty part, leaves one element and returns null.
     */
    private static Account getAccountForKey(String key) {
        String[] accountVal = key.split(ACCOUNT_DIVIDER);

        Account account;
        if (accountVal.length == 2 && accountVal[0] != null && accountVal[1] != null) {
            account = new Account(accountVal[0], accountVal[1]);
        } else {
            account = null;
        }
        return account;
    }

    public static final Parcelable.Creator<ContactInfo> CREATOR = new ContactInfo.Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel source) {
            return new ContactInfo(source);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };

    /**
     * Reads the fields in the same order that writeToParcel writes them, so the two methods must
     * change together.
     */
    protected ContactInfo(Parcel in) {
        this.accountName = in.readString();
        this.accountType = in.readString();
        this.sourceId = in.readString();
        this.selected = in.readInt() == 1;
    }

    /**
     * The key must parse, because an unparsable key leaves account null and the next line throws a
     * NullPointerException.
     */
    public ContactInfo(String key) {
        Account account = getAccountForKey(key);
        this.accountName = account.name;
        this.accountType = account.type;
    }

    /**
     * An account built from a separate name and type starts selected.
     */
    public ContactInfo(String accountName, String accountType) {
        this(new Account(accountName, accountType), true);
    }

    public ContactInfo(Account account) {
        this(account, false);
    }

    /**
     * Throws IllegalArgumentException on a null account; the two one-argument Account constructors
     * above both route here.
     */
    public ContactInfo(Account account, boolean selected) {
        if (account == null) {
            throw new IllegalArgumentException("Acount should not be null");
        }
        this.accountName = account.name;
        this.accountType = account.type;
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.accountName);
        dest.writeString(this.accountType);
        dest.writeString(this.sourceId);
        // The boolean is stored as an int, 1 for true and 0 for false.
        dest.writeInt(this.selected ? 1 : 0);
    }

    /**
     * Returns null if either the name or the type is missing.
     */
    public Account getAccount() {
        if (accountName != null && accountType != null) {
            return new Account(accountName, accountType);
        }

        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ContactInfo) {
            ContactInfo ci = (ContactInfo) o;
            // Returns false when either side has a null name or type, because
            // this.accountName.equals would then fail or compare against null.
            if (ci.accountName == null || ci.accountType == null) {
                return false;
            }
            return ci.accountName.equals(this.accountName) && ci.accountType.equals(this.accountType);
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Delegates to Account's hash so that objects equal by name and type hash alike; a missing
        // part hashes to 0.
        if (this.accountName != null && this.accountType != null) {
            return (new Account(accountName, accountType).hashCode());
        }
        return 0;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public String getSourceId() {
        return sourceId;
    }

    /**
     * Returns null for a key that does not parse, unlike the String constructor, which throws; the
     * result starts unselected.
     */
    public static ContactInfo fromKey(String key) {
        Account account = getAccountForKey(key);
        if (account == null) {
            return null;
        }
        return new ContactInfo(account);
    }
}
