/*
 * Decides whether the user may run another card OCR scan. It checks the user's scan quota and
 * expiry, then counts the cards that cardModel reports as scanned since one month before the
 * expire date.
 */
package com.pelnetro.zappointplus.model;

import android.util.Log;

import com.pelnetro.zappointplus.model.db.CardModel;
import com.pelnetro.zappointplus.model.db.UserModel;

import java.util.List;

import org.joda.time.DateTime;

public class ScanQuotaRepository {

	private static final String LOG_TAG = ScanQuotaRepository.class
			.getSimpleName();
	CardModel cardModel;
	UserModel userModel;

	public ScanQuotaRepository(CardModel cardModel, UserModel userModel) {
		this.cardModel = cardModel;
		this.userModel = userModel;
	}

	public boolean doOCR() {
		// no quota
		if (userModel.getScanCardQuota() == 0) {
			return false;
		}

		// expired
		if (userModel.isUserExpired()) {
			return false;
		}
		
		// The counting window starts one month before the expire date; only cards that
		// getCardOcrsNewers returns from that point on count against the quota.
		DateTime time = new DateTime(userModel.getExpireDate().getTime())
				.minusMonths(1);
		List<?> cards = cardModel.getCardOcrsNewers(time.toDate());
		int cardsNum = cards.size();
		Log.d(LOG_TAG,
				"cardsNum " + cards.size() + " scan quota "
						+ userModel.getScanCardQuota());
		// Allowed only while the count is below the quota, e.g. a quota of 10 with 9 cards gives
		// true and with 10 cards gives false.
		if (cardsNum < userModel.getScanCardQuota()) {
			return true;
		}
		return false;
	}
}
