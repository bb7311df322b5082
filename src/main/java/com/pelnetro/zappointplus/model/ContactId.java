/*
 * Model that links a card and an account to a contact identifier, with the id mapped to "objectId"
 * for Gson. Setters and the chained with-methods fill the fields. build then checks that cardId,
 * account and contactId are all set and derives the id from cardId and account only.
 */
package com.pelnetro.zappointplus.model;

import android.accounts.Account;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactId extends ZpObject {
	@SerializedName("objectId")
	@Expose
	private String id;
	private String cardId;
	private String account;
	private String contactId;

	public ContactId() {
	}
	
	public ContactId(String id) {
		this.id = id;
	}

	public ContactId(String id,
			String cardId, String account, String contactId) {
		this.id = id;
		this.cardId = cardId;
		this.account = account;
		this.contactId = contactId;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * 
	 * @return The cardId
	 */
	public String getCardId() {
		return cardId;
	}

	/**
	 * 
	 * @param cardId
	 *            The cardId
	 */
	public void setCardId(String cardId) {
		this.cardId = cardId;
	}

	/**
	 * 
	 * @return The account
	 */
	public String getAccount() {
		return account;
	}

	/**
	 * 
	 * @param account
	 *            The account
	 */
	public void setAccount(String account) {
		this.account = account;
	}

	/**
	 * 
	 * @return The contactId
	 */
	public String getContactId() {
		return contactId;
	}

	/**
	 * 
	 * @param contactId
	 *            The contactId
	 */
	public void setContactId(String contactId) {
		this.contactId = contactId;
	}

	/**
	 * Joins cardId and account with a colon, e.g. "c1" and "acc" give "c1:acc"; a null part
	 * becomes the text "null".
	 */
	public static String getContactIdQueryKey(String cardId, String account) {
		return cardId + ":" + account;
	}

	/**
	 * Uses the Account's toString form, which is what withAccount(Account) stores, so this key
	 * matches the one build derives on that path.
	 */
	public static String getContactIdQueryKey(String cardId, Account account) {
		return cardId + ":" + account.toString();
	}

	public ContactId withCardId(String cardId) {
		this.cardId = cardId;
		return this;
	}

	public ContactId withAccount(String account) {
		this.account = account;
		return this;
	}

	public ContactId withContactId(String contactId) {
		this.contactId = contactId;
		return this;
	}

	public ContactId withAccount(Account account) {
		this.account = account.toString();
		return this;
	}

	/**
	 * If any of the three is null, throws IllegalArgumentException naming all three values.
	 * Otherwise replaces any earlier id with the cardId:account key; contactId is checked but is
	 * not part of the id.
	 */
	public ContactId build() {
		if (cardId == null || account == null || contactId == null) {
			throw new IllegalArgumentException(String.format(
					"variable not be null cardId =%s, account = %s, contactId=%s",
					cardId, account, contactId));
		}
		this.id = getContactIdQueryKey(cardId, account);
		return this;
	}
}
