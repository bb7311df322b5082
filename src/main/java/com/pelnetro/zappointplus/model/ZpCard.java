/*
 * Card model for a scanned contact: it holds name, title and company directly, and keeps emails,
 * phones, addresses, links, items, images, contact info and categories twice, as structured
 * objects on the base class and as flat JSON string columns here. onAfterLoad expands the string
 * columns into objects, and onBeforeSave flattens the objects back into strings, fills missing
 * timestamps and rebuilds searchKeys. The Parcel constructor and writeToParcel must read and write
 * in exactly the same order. Writing calls onBeforeSave first and reading ends with onAfterLoad,
 * so only the string forms and the nested link card travel through the parcel.
 */
package com.pelnetro.zappointplus.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelnetro.zappointplus.model.data.ContactInfo;
import com.pelnetro.zappointplus.model.data.FieldDataCollection;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.ImageSize;
import com.pelnetro.zappointplus.model.data.MutableFieldDataObject;
import com.pelnetro.zappointplus.model.data.Pointer;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ZpCard extends ZpCardBase {

    public ZpCard(){ super(); }
    /**
     * Sets only the id; no collections are created, so emails, phones and the rest stay unset
     * until init or onAfterLoad runs.
     */
    public ZpCard(String id){ this.id = id; }
    /**
     * Assigns every column as given without calling onAfterLoad, so the structured objects stay
     * unbuilt until the caller runs onAfterLoad.
     */
    public ZpCard (String id, String companyName, String title, String fullName, String searchEmail, String preferPhone, String preferEmail, String aboutMe, String sourceId, Boolean isMasterCard, Boolean cardEmailVerified, Boolean ocrVerified, Boolean cardSaved, Boolean ocrDone, Boolean favorite, Integer paletteColor, Integer orientation, Integer faceState, Integer ocrState, Date scannedTime, Date faceDate, String userPtr, String linkCardPtr, String emailsStr, String phonesStr, String itemsStr, String customsStr, String addressesStr, String cardFileStr, String backCardFileStr, String potraitFileStr, String localId, String prevVerifyEmail, String searchKeys, String localCardImage, String localBackCardImage, String imageSizeStr, String rawContactId, String contactInfoStr, String categoriesStr, Date createdAt, Date updatedAt, Boolean deleteFlag, Integer syncState) {
        this.id = id;
        this.companyName = companyName;
        this.title = title;
        this.fullName = fullName;
        this.searchEmail = searchEmail;
        this.preferPhone = preferPhone;
        this.preferEmail = preferEmail;
        this.aboutMe = aboutMe;
        this.sourceId = sourceId;
        this.isMasterCard = isMasterCard;
        this.cardEmailVerified = cardEmailVerified;
        this.ocrVerified = ocrVerified;
        this.cardSaved = cardSaved;
        this.ocrDone = ocrDone;
        this.favorite = favorite;
        this.paletteColor = paletteColor;
        this.orientation = orientation;
        this.faceState = faceState;
        this.ocrState = ocrState;
        this.scannedTime = scannedTime;
        this.faceDate = faceDate;
        this.userPtr = userPtr;
        this.linkCardPtr = linkCardPtr;
        this.emailsStr = emailsStr;
        this.phonesStr = phonesStr;
        this.itemsStr = itemsStr;
        this.customsStr = customsStr;
        this.addressesStr = addressesStr;
        this.cardFileStr = cardFileStr;
        this.backCardFileStr = backCardFileStr;
        this.potraitFileStr = potraitFileStr;
        this.localId = localId;
        this.prevVerifyEmail = prevVerifyEmail;
        this.searchKeys = searchKeys;
        this.localCardImage = localCardImage;
        this.localBackCardImage = localBackCardImage;
        this.imageSizeStr = imageSizeStr;
        this.rawContactId = rawContactId;
        this.contactInfoStr = contactInfoStr;
        this.categoriesStr = categoriesStr;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.deleteFlag = deleteFlag;
        this.syncState = syncState;
    }

    /**
     * Gson reads and writes this field under the JSON key objectId, not under id.
     */
    @Expose
    @SerializedName(value = "objectId")
    private String id;

    @Expose
    private String companyName;
    @Expose
    private String title;
    @Expose
    private String fullName;

	//meta data
    @Expose(serialize = false)
    private java.util.Date createdAt;
    /**
     * Both timestamps are exposed with serialize set to false, so Gson fills them when parsing
     * JSON but leaves them out when producing it.
     */
    @Expose(serialize = false)
    private java.util.Date updatedAt;

	//attributes - local database field
    @Expose
	private Date scannedTime;
	private Integer syncState;
	private Boolean deleteFlag;
	
	//optional data in JSON
	private String emailsStr;
	private String phonesStr;
	private String addressesStr;
	private String customsStr;
	/**
	 * Holds the id of the user object; onBeforeSave copies user.getId() into it and onAfterLoad
	 * rebuilds the user pointer from it.
	 */
	private String userPtr;
	/**
	 * Id of the linked card; onBeforeSave takes it from linkCard, and onAfterLoad turns it back
	 * into a card pointer.
	 */
	private String linkCardPtr;
	private String itemsStr;

	//files in JSON
	private String cardFileStr;
	/**
	 * Like cardFileStr, these hold a FilePointer as a JSON string, expanded by onAfterLoad into
	 * backCardImage and potraitImage.
	 */
	private String backCardFileStr;
	private String potraitFileStr;

    private String prevVerifyEmail;
    @Expose
    private Boolean cardEmailVerified;
    @Expose
    private Boolean ocrVerified;
    @Expose
	 private Boolean ocrDone;
	/**
	 * Used by equals, which matches a card whose id equals this localId.
	 */
	private String localId;

    @Expose
	private Boolean isMasterCard;
    @Expose
    private Integer paletteColor;
    @Expose
	private Integer orientation;
    @Expose
    private Boolean cardSaved;
    @Expose
    private String searchEmail;
    @Expose
    private String preferPhone;
    @Expose
	private String preferEmail;
    @Expose
	private String aboutMe;

    //references
    private String localCardImage;
    private String localBackCardImage;
    /**
     * onBeforeSave rewrites this only when imageSize is non-null, so clearing imageSize leaves the
     * old string in place.
     */
    private String imageSizeStr;
    private String rawContactId;

    // contact info object
    private String contactInfoStr;
    @Expose
    private String sourceId;// the master card id
    @Expose
    private Boolean favorite;
    private String categoriesStr;

    @Expose
    private Integer faceState;
    @Expose
    private Integer ocrState;
    @Expose
    private java.util.Date faceDate;
    /**
     * Recomputed on each onBeforeSave from the non-empty collection values, so values set directly
     * are overwritten at the next save.
     */
    private String searchKeys;

	@Override
	public String getId() { return id; }
	@Override
	public void setId(String id) { this.id = id; }

	public String getCompanyName() { return companyName; }
	public void setCompanyName(String companyName) { this.companyName = companyName; }

	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }

	public String getFullName() { return fullName; }
	public void setFullName(String fullName) { this.fullName = fullName; }

	public String getSearchEmail() { return searchEmail; }
	public void setSearchEmail(String searchEmail) { this.searchEmail = searchEmail; }

	public String getPreferPhone() { return preferPhone; }
	public void setPreferPhone(String preferPhone) { this.preferPhone = preferPhone; }

	public String getPreferEmail() { return preferEmail; }
	public void setPreferEmail(String preferEmail) { this.preferEmail = preferEmail; }

	public String getAboutMe() { return aboutMe; }
	public void setAboutMe(String aboutMe) { this.aboutMe = aboutMe; }

	public String getSourceId() { return sourceId; }
	public void setSourceId(String sourceId) { this.sourceId = sourceId; }

	public Boolean getIsMasterCard() { return isMasterCard; }
	public void setIsMasterCard(Boolean isMasterCard) { this.isMasterCard = isMasterCard; }

	public Boolean getCardEmailVerified() { return cardEmailVerified; }
	public void setCardEmailVerified(Boolean cardEmailVerified) { this.cardEmailVerified = cardEmailVerified; }

	public Boolean getOcrVerified() { return ocrVerified; }
	public void setOcrVerified(Boolean ocrVerified) { this.ocrVerified = ocrVerified; }

	public Boolean getCardSaved() { return cardSaved; }
	public void setCardSaved(Boolean cardSaved) { this.cardSaved = cardSaved; }

	public Boolean getOcrDone() { return ocrDone; }
	public void setOcrDone(Boolean ocrDone) { this.ocrDone = ocrDone; }

	public Boolean getFavorite() { return favorite; }
	public void setFavorite(Boolean favorite) { this.favorite = favorite; }

	public Integer getPaletteColor() { return paletteColor; }
	public void setPaletteColor(Integer paletteColor) { this.paletteColor = paletteColor; }

	public Integer getOrientation() { return orientation; }
	public void setOrientation(Integer orientation) { this.orientation = orientation; }

	public Integer getFaceState() { return faceState; }
	public void setFaceState(Integer faceState) { this.faceState = faceState; }

	public Integer getOcrState() { return ocrState; }
	public void setOcrState(Integer ocrState) { this.ocrState = ocrState; }

	public Date getScannedTime() { return scannedTime; }
	public void setScannedTime(Date scannedTime) { this.scannedTime = scannedTime; }

	public Date getFaceDate() { return faceDate; }
	public void setFaceDate(Date faceDate) { this.faceDate = faceDate; }

	public String getUserPtr() { return userPtr; }
	public void setUserPtr(String userPtr) { this.userPtr = userPtr; }

	public String getLinkCardPtr() { return linkCardPtr; }
	public void setLinkCardPtr(String linkCardPtr) { this.linkCardPtr = linkCardPtr; }

	public String getEmailsStr() { return emailsStr; }
	public void setEmailsStr(String emailsStr) { this.emailsStr = emailsStr; }

	public String getPhonesStr() { return phonesStr; }
	public void setPhonesStr(String phonesStr) { this.phonesStr = phonesStr; }

	public String getItemsStr() { return itemsStr; }
	public void setItemsStr(String itemsStr) { this.itemsStr = itemsStr; }

	public String getCustomsStr() { return customsStr; }
	public void setCustomsStr(String customsStr) { this.customsStr = customsStr; }

	public String getAddressesStr() { return addressesStr; }
	public void setAddressesStr(String addressesStr) { this.addressesStr = addressesStr; }

	public String getCardFileStr() { return cardFileStr; }
	public void setCardFileStr(String cardFileStr) { this.cardFileStr = cardFileStr; }

	public String getBackCardFileStr() { return backCardFileStr; }
	public void setBackCardFileStr(String backCardFileStr) { this.backCardFileStr = backCardFileStr; }

	public String getPotraitFileStr() { return potraitFileStr; }
	public void setPotraitFileStr(String potraitFileStr) { this.potraitFileStr = potraitFileStr; }

	public String getLocalId() { return localId; }
	public void setLocalId(String localId) { this.localId = localId; }

    public String getPrevVerifyEmail() { return prevVerifyEmail; }
    public void setPrevVerifyEmail(String prevVerifyEmail) { this.prevVerifyEmail = prevVerifyEmail; }

    public String getSearchKeys() { return searchKeys; }
    public void setSearchKeys(String searchKeys) { this.searchKeys = searchKeys; }

    public String getLocalCardImage() { return localCardImage; }
	public void setLocalCardImage(String localCardImage) { this.localCardImage = localCardImage; }

	public String getLocalBackCardImage() { return localBackCardImage; }
	public void setLocalBackCardImage(String localBackCardImage) { this.localBackCardImage = localBackCardImage; }

    public String getImageSizeStr() { return imageSizeStr; }
    public void setImageSizeStr(String imageSizeStr) { this.imageSizeStr = imageSizeStr; }

	public String getRawContactId() { return rawContactId; }
	public void setRawContactId(String rawContactId) { this.rawContactId = rawContactId; }

	public String getContactInfoStr() { return contactInfoStr; }
	public void setContactInfoStr(String contactInfoStr) { this.contactInfoStr = contactInfoStr; }

	public String getCategoriesStr() { return categoriesStr; }
	public void setCategoriesStr(String categoriesStr) { this.categoriesStr = categoriesStr; }





		//META DATA
    public java.util.Date getCreatedAt(){return createdAt;}
    public void setCreatedAt(java.util.Date date){createdAt = date;}
    public java.util.Date getUpdatedAt(){return updatedAt;}
    public void setUpdatedAt(java.util.Date date){updatedAt = date;}

    public Boolean getDeleteFlag() {
        return deleteFlag;
    }
    public void setDeleteFlag(Boolean deleteFlag) {
        this.deleteFlag = deleteFlag;
    }
    public Integer getSyncState() {
        return syncState;
    }
    public void setSyncState(Integer syncState ) {
        this.syncState = syncState;
    }



	/**
	 * Android builds cards from a parcel through this creator, which hands the parcel to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator<ZpCard> CREATOR
			= new Parcelable.Creator<ZpCard>() {
		@Override
		public ZpCard createFromParcel(Parcel in) {
			return new ZpCard(in);
		}

		@Override
		public ZpCard[] newArray(int size) {
			return new ZpCard[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * Reads values in exactly the order writeToParcel writes them; adding, removing or reordering
	 * a field on one side without the other shifts every later read.
	 */
	public ZpCard(Parcel in){
		this.id = in.readString();
		this.companyName = in.readString();
		this.title = in.readString();
		this.fullName = in.readString();

        // Dates travel as epoch milliseconds; writeToParcel can call getTime safely because its
        // onBeforeSave call has already filled createdAt, updatedAt and scannedTime.
        this.createdAt = new java.util.Date(in.readLong());
        this.updatedAt = new java.util.Date(in.readLong());

        this.scannedTime = new Date(in.readLong());
		// A null syncState was written as SYNC_STATE_DONE, so it comes back as that constant
		// rather than null.
		this.syncState = in.readInt();
		// Booleans travel as ints, and any value other than 1 reads back as false, so a null flag
		// on the writing side never returns as null.
		int delFlagInt = in.readInt();
		this.deleteFlag = delFlagInt == 1;

		this.emailsStr = in.readString();
		this.phonesStr = in.readString();
		this.addressesStr = in.readString();
		this.customsStr = in.readString();
		this.userPtr = in.readString();
		this.linkCardPtr = in.readString();
		this.itemsStr = in.readString();
		this.cardFileStr = in.readString();
		this.backCardFileStr = in.readString();
		this.potraitFileStr = in.readString();

        this.prevVerifyEmail = in.readString();
        this.cardEmailVerified = in.readInt() == 1;
        this.ocrVerified = in.readInt() == 1;
        this.ocrDone = in.readInt() == 1;
        this.localId = in.readString();

        this.isMasterCard = in.readInt() == 1;
        // A null palette colour was written as the fallback constant 0xFF888888 and a null
        // orientation as 1, so those values come back instead of null.
        this.paletteColor = in.readInt();
        this.orientation = in.readInt();
        this.cardSaved = in.readInt() == 1;
        this.searchEmail = in.readString();

        this.preferPhone = in.readString();
        this.preferEmail = in.readString();

		this.aboutMe = in.readString();
		// The linked card is nested as a full parcelable; if null was written, readParcelable
		// returns null and onAfterLoad may rebuild a pointer from linkCardPtr.
		this.linkCard = (ZpCard) in.readParcelable(ZpCard.class.getClassLoader());

        this.localCardImage = in.readString();
        this.localBackCardImage = in.readString();
        this.imageSizeStr = in.readString();
        this.rawContactId = in.readString();
        this.contactInfoStr = in.readString();

		this.sourceId = in.readString();
        // favorite is written as 1 only when it is Boolean.TRUE; null or false both come back as
        // false.
        this.favorite = in.readInt() == 1;
        this.categoriesStr = in.readString();
        // A null faceState was written as 0.
        this.faceState = in.readInt();
        // ocrState and faceDate go through readValue and writeValue, which carry a null marker, so
        // unlike the other Integer and Date fields these keep null across the parcel.
        this.ocrState = (Integer) in.readValue(Integer.class.getClassLoader());
        this.faceDate = (Date) in.readValue(Date.class.getClassLoader());

		// Rebuilds the structured objects from the string columns just read.
		onAfterLoad();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Flattens the objects into the string columns before writing, so the parcel carries
		// current values and the three dates are non-null for getTime.
		onBeforeSave();
		dest.writeString(this.id);
		dest.writeString(this.companyName);
		dest.writeString(this.title);
		dest.writeString(this.fullName);

        dest.writeLong(this.createdAt.getTime());
        dest.writeLong(this.updatedAt.getTime());

        dest.writeLong(this.scannedTime.getTime());
		// A null syncState falls back to SYNC_STATE_DONE; the Parcel constructor reads it back as
		// a plain int.
		dest.writeInt(this.syncState != null ? this.syncState : SYNC_STATE_DONE);
		dest.writeInt(boolToInt(this.deleteFlag));

		dest.writeString(this.emailsStr);
		dest.writeString(this.phonesStr);
		dest.writeString(this.addressesStr);
		dest.writeString(this.customsStr);
		dest.writeString(this.userPtr);
		dest.writeString(this.linkCardPtr);
		dest.writeString(this.itemsStr);

		dest.writeString(this.cardFileStr);
		dest.writeString(this.backCardFileStr);
		dest.writeString(this.potraitFileStr);

        dest.writeString(this.prevVerifyEmail);

        dest.writeInt(boolToInt(this.cardEmailVerified));
        dest.writeInt(boolToInt(this.ocrVerified));
        dest.writeInt(boolToInt(this.ocrDone));

        dest.writeString(this.localId);

        dest.writeInt(boolToInt(this.isMasterCard));
        dest.writeInt(this.paletteColor != null ? this.paletteColor : 0xFF888888);
        dest.writeInt(this.orientation != null ? this.orientation : 1);
        dest.writeInt(boolToInt(this.cardSaved));

        dest.writeString(this.searchEmail);

        dest.writeString(this.preferPhone);
        dest.writeString(this.preferEmail);

		dest.writeString(this.aboutMe);
		dest.writeParcelable(this.linkCard, flags);

        dest.writeString(this.localCardImage);
        dest.writeString(this.localBackCardImage);
        dest.writeString(this.imageSizeStr);
        dest.writeString(this.rawContactId);
        dest.writeString(this.contactInfoStr);

		dest.writeString(this.sourceId);
        // Compares against Boolean.TRUE, so null writes 0.
        dest.writeInt(this.favorite == Boolean.TRUE ? 1 : 0);
        dest.writeString(this.categoriesStr);
        dest.writeInt(this.faceState != null ? this.faceState : 0);
        dest.writeValue(this.ocrState);
        dest.writeValue(this.faceDate);
	}

	@Override
	public void onAfterLoad() {
        // The user pointer is rebuilt only when an id is stored; otherwise any existing user
        // object is left as it is.
        if (this.userPtr != null ){
            this.user = Pointer.newUserPointer(this.userPtr);
        }
        this.items = getListFromString(this.itemsStr);
        //expand collections
        this.emails = this.createDataCollectionWithString("emails", this.emailsStr);
        this.phones = this.createDataCollectionWithString("phones", this.phonesStr);
        this.addresses = this.createDataCollectionWithString("addresses", this.addressesStr);
        // The customs collection is created under the name links, the same name init uses at
        // creation.
        this.customs = this.createDataCollectionWithString("links", this.customsStr);
        //expand images
        this.cardImage = getObjectFromString(this.cardFileStr, FilePointer.class);
        this.backCardImage = getObjectFromString(this.backCardFileStr, FilePointer.class);
        this.potraitImage = getObjectFromString(this.potraitFileStr, FilePointer.class);
        //check link card
        if ( this.linkCard == null && !TextUtils.isEmpty(this.linkCardPtr) ){
            this.linkCard = Pointer.newCardPointer(this.linkCardPtr);
        }
        // Falls back to the creation time; if createdAt is also null, scannedTime stays null.
        if ( this.scannedTime == null ){
            this.scannedTime = this.createdAt;
        }

        this.imageSize = getObjectFromString(this.imageSizeStr, ImageSize.class);
        this.contactInfoList = getContactInfoListFromString(this.contactInfoStr);
        this.categories = getCategoriesFromString(this.categoriesStr);
        // faceState defaults to 0 when absent, matching the value writeToParcel uses for null.
        if (this.faceState == null) this.faceState = 0;
	}

	@Override
	public void onBeforeSave() {
		// The base-class save step runs before this card's own flattening.
		super.onBeforeSave();

        // userPtr is refreshed only when a user object is set, so a null user keeps the previously
        // stored id.
        if (this.user != null) {
            this.userPtr = this.user.getId();
        }

		this.itemsStr = convertObjectToJsonStr(this.items);
        this.emailsStr = convertObjectToJsonStr(this.emails);
        this.phonesStr = convertObjectToJsonStr(this.phones);
        this.addressesStr = convertObjectToJsonStr(this.addresses);
        this.customsStr = convertObjectToJsonStr(this.customs);

        // The front and back card images pass an extra true argument to the converter, while the
        // portrait uses the one-argument form.
        this.cardFileStr = convertObjectToJsonStr(this.cardImage, true);
        this.backCardFileStr = convertObjectToJsonStr(this.backCardImage, true);
        this.potraitFileStr = convertObjectToJsonStr(this.potraitImage);

        // Missing timestamps are set to the current time, and scannedTime is filled after
        // createdAt, so after this step none of the three is null.
        if ( this.createdAt == null ){
            this.createdAt = new java.util.Date();
        }
        if ( this.updatedAt == null ){
            this.updatedAt = new java.util.Date();
        }
        if ( this.scannedTime == null ){
            this.scannedTime = this.createdAt;
        }

        List<String> searchValues = new ArrayList<>();

        if ( this.emails != null ) searchValues.addAll(this.emails.getNoEmptyValues());
        if ( this.phones != null ) searchValues.addAll(this.phones.getNoEmptyValues());
        if ( this.addresses != null ) searchValues.addAll(this.addresses.getNoEmptyValues());
        if ( this.customs != null ) searchValues.addAll(this.customs.getNoEmptyValues());
        this.searchKeys = TextUtils.join(" ", searchValues);

        // linkCardPtr follows linkCard only when a link card is set; a null linkCard leaves the
        // stored id unchanged.
        if (linkCard != null) {
			this.linkCardPtr = linkCard.getId();
		}

        if (imageSize != null) {
            imageSizeStr = convertObjectToJsonStr(imageSize);
        }
        // Contact info and categories are always reconverted, even when their lists are null.
        contactInfoStr = convertObjectToJsonStr(this.contactInfoList);
        categoriesStr = convertObjectToJsonStr(this.categories);
    }


    //Contact info accessors
    public void setContactInfoList(List<ContactInfo> contactInfoList){
        this.contactInfoList = contactInfoList;
    }

    public List<ContactInfo> getContactInfoList(){
        // Logs the raw contact-info string and full name at debug level on every call.
        Log.d("CardTest", "getContactInfoList " + contactInfoStr + " " + this.fullName);
        return contactInfoList;
    }

    //Category accessors
    public List<String> getCategoryList(){
        // Returns the field itself, so changes to the returned list change this card's categories.
        return this.categories;
    }

    //Category accessors
    public void setCategoryList(List<String> categories){
        this.categories = categories;
    }

    /**
     * Same as init with no preferred email or phone.
     */
    public void init() {
        init(null, null);
    }

    /**
     * Replaces every collection with a fresh empty one and resets the item order and ocrDone,
     * discarding any existing values, then adds the default fields using the given preferred email
     * and phone.
     */
    public void init(String preferEmail, String preferPhone) {
		this.emails = createDataCollection("emails");
		this.phones = createDataCollection("phones");
		this.addresses = createDataCollection("addresses");
		this.customs = createDataCollection("links");
        this.items = initOrderList();
		this.ocrDone = false;

        addDefaultFields(preferEmail, preferPhone);
	}



    /**
     * Copies content through copyLinkValueToCard, then identity and local fields. sourceId is then
     * set to this card's id, overriding the sourceId that copyLinkValueToCard copied. The
     * categories and contact-info lists are shared with the original rather than copied. favorite,
     * ocrState, faceDate and the string columns are not copied; the clone gets string columns when
     * its onBeforeSave runs.
     */
    public ZpCard cloneCard() {
		ZpCard newCard = new ZpCard();
		this.copyLinkValueToCard(newCard);
        newCard.setId(this.id);
		newCard.setIsMasterCard(this.isMasterCard);
		newCard.setSourceId(this.id);
		newCard.setScannedTime(this.scannedTime);
        newCard.setCreatedAt(this.createdAt);
        newCard.setUpdatedAt(this.updatedAt);
        newCard.setCategoryList((this.categories));
        newCard.setContactInfoList(this.contactInfoList);
        newCard.setLocalCardImage(this.localCardImage);
        newCard.setLocalBackCardImage(this.localBackCardImage);
        newCard.setLinkCard(this.linkCard);
        newCard.setCardSaved(this.cardSaved);
        newCard.setUserPtr(this.userPtr);
        newCard.setRawContactId(this.rawContactId);
        newCard.setLocalId(this.localId);
        Log.d("WTest", "setFaceState" +  this.faceState);
        newCard.setFaceState(this.faceState);
		return newCard;
	}

	/**
	 * Copies content fields only and never sets id, localId or the timestamps, so it can overwrite
	 * another card's contents while that card keeps its own identity.
	 */
	public void copyLinkValueToCard(ZpCard newCard) {
		newCard.setCompanyName(this.companyName);
		newCard.setTitle(this.title);
		newCard.setFullName(this.fullName);
        newCard.setSyncState(this.syncState);
        newCard.setDeleteFlag(this.deleteFlag);
		newCard.setEmails(this.emails);
		newCard.setPhones(this.phones);
		newCard.setAddresses(this.addresses);
		newCard.setCustoms(this.customs);
		newCard.items= this.items;
		newCard.setCardImage(this.cardImage);
		newCard.setBackCardImage(this.backCardImage);
		newCard.setPotraitImage(this.potraitImage);

		newCard.setPrevVerifyEmail(this.prevVerifyEmail);
		newCard.setCardEmailVerified(this.cardEmailVerified);
		newCard.setOcrVerified(this.ocrVerified);
        newCard.setOcrDone(this.ocrDone);

		newCard.setPaletteColor(this.paletteColor);
		newCard.setOrientation(this.orientation);

        newCard.setSearchEmail(this.searchEmail);
        newCard.setPreferPhone(this.preferPhone);
        newCard.setPreferEmail(this.preferEmail);

		newCard.setAboutMe(this.aboutMe);

        newCard.setImageSize(this.imageSize);

        newCard.setSourceId(this.sourceId);
	}

	/**
	 * Takes a ZpCard, so it overloads rather than overrides Object.equals; collections and calls
	 * typed as Object never reach it. A card matches when its id equals card2's id, or when its
	 * localId equals card2's id; for example, id null and localId L1 against a card with id L1
	 * gives true. card2 must not be null whenever this card has an id or localId.
	 */
	public boolean equals( ZpCard card2 ){
		if ( this.getId() != null && this.getId().equals(card2.getId()) ){
			return true;
		}
		if ( this.getLocalId() != null && this.getLocalId().equals(card2.getId()) ){
			return true;
		}
		return false;
	}

	/**
	 * Looks up the email entry stored under the key default_mail_id and returns its value, or null
	 * when the email collection or that entry is missing.
	 */
	public String getCardDefaultMail(){
		FieldDataCollection emailCol = this.getEmailCollection();
		if ( emailCol != null ){
			MutableFieldDataObject defaultEmail = emailCol.getData("default_mail_id");
			if ( defaultEmail != null ){
				return defaultEmail.getValue();
			}
		}
		return null;
	}

    /**
     * All three of full name, title and company must be non-empty; any one null or empty string
     * makes this false.
     */
    public boolean hasNecessaryFields(){
        return !TextUtils.isEmpty(this.fullName) && !TextUtils.isEmpty(this.title) && !TextUtils.isEmpty(this.companyName);
    }

    /**
     * Returns the first non-empty of full name, title and company, then the default email, then
     * the first non-empty phone; for example, an empty name with title CEO gives CEO. It returns
     * null when none of these are present.
     */
    public String getContactName(){
        if (!TextUtils.isEmpty(this.getFullName())){
            return this.getFullName();
        }
        if (!TextUtils.isEmpty(this.getTitle())){
            return this.getTitle();
        }
        if (!TextUtils.isEmpty(this.getCompanyName())){
            return this.getCompanyName();
        }
        if (this.getEmailCollection() != null && this.getEmailCollection().hasNoEmptyValue()){
            return this.getDefaultEmail();
        }
        if (this.getPhoneCollection() != null && this.getPhoneCollection().hasNoEmptyValue()){
            return this.getPhoneCollection().getNoEmptyValues().get(0);
        }
        return null;
    }

}
