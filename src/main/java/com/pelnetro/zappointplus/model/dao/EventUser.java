/*
 * Holds one user's tie to an event, read from JSON by Gson, whose @Expose marks the fields it
 * handles when exposure filtering is on; toEventCard flattens it into a ZpEventCard entity.
 */
package com.pelnetro.zappointplus.model.dao;

import com.google.gson.annotations.Expose;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpEvent;
import com.pelnetro.zappointplus.model.ZpEventCard;
import com.pelnetro.zappointplus.model.ZpUser;
import com.pelnetro.zappointplus.model.data.FilePointer;

public class EventUser {
	@Expose
	String objectId;

	@Expose
	Boolean isActive;

	@Expose
	ZpUser user;

	@Expose
	ZpCard card;

	@Expose
	ZpEvent event;

	@Expose
	String status;

	@Expose
	ZpUser fromUser;

	public ZpUser getFromUser() {
		return fromUser;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public Boolean getIsActive() {
		return isActive;
	}

	public void setIsActive(Boolean isActive) {
		this.isActive = isActive;
	}

	public ZpUser getUser() {
		return user;
	}

	public void setUser(ZpUser user) {
		this.user = user;
	}

	public ZpCard getCard() {
		return card;
	}

	public void setCard(ZpCard card) {
		this.card = card;
	}

	public ZpEvent getEvent() {
		return event;
	}

	public void setEvent(ZpEvent event) {
		this.event = event;
	}

	/**
	 * Requires card and event to be set, since both are dereferenced without a null check; the
	 * card image is optional, and without it the image URL stays unset. The event card reuses this
	 * object's objectId as its own id.
	 */
	public ZpEventCard toEventCard() {
		ZpEventCard evc = new ZpEventCard();
		ZpCard card = getCard();
		evc.setCompanyName(card.getCompanyName());
		evc.setFullName(card.getFullName());
		evc.setTitle(card.getTitle());
		FilePointer cardImage = card.getCardImage();
		if (cardImage != null) {
			evc.setCardImageUrl(cardImage.url);
		}
		evc.setCardId(card.getId());

		evc.setEventId(getEvent().getId());
		evc.setEventName(getEvent().getTitle());

		evc.setId(getObjectId());
		evc.setStatus(getStatus());
		
		// the card owner falls back to the inviting user
		if(getUser() != null) {
			evc.setUserPtr(getUser().getId());
		} else if(getFromUser() != null) {
			// When neither user is set, userPtr is left as the new ZpEventCard had it.
			evc.setUserPtr(getFromUser().getId());
		}
		
		return evc;
	}
}
