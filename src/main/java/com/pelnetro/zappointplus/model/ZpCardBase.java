/*
 * Models a contact card whose content is four keyed collections (emails, phones, addresses and
 * links) plus single-valued name, title and company fields. An ordered OrderItem list gives the
 * display sequence of those fields. Getters create each collection on first use. getLabelFor,
 * getValueFor and updateValueFor look up a DataMapper by an OrderItem's column and read or write
 * through it, so every row is handled the same way. Collections built with
 * createDataCollectionWithString keep the order list in step as entries are added or removed. The
 * mappers cast the card to ZpCard, so instances must be ZpCard.
 */
package com.pelnetro.zappointplus.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.pelnetro.zappointplus.R;
import com.pelnetro.zappointplus.model.constants.FieldConstants;
import com.pelnetro.zappointplus.model.data.ContactInfo;
import com.pelnetro.zappointplus.model.data.FieldDataCollection;
import com.pelnetro.zappointplus.model.data.FieldDataObject;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.ImageSize;
import com.pelnetro.zappointplus.model.data.MutableFieldDataObject;
import com.pelnetro.zappointplus.model.data.OrderItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class ZpCardBase extends ZpObject implements FieldConstants {
    /**
     * Reads and writes one kind of card field by column key; in the mappers below, id selects an
     * entry inside a keyed collection and is ignored by the single-valued fields.
     */
    protected interface DataMapper {
        String getLabel(ZpObject card, String id);

        String getValue(ZpObject card, String id);

        void setValue(ZpObject card, String id, String value);
    }

    public static final int FACE_STATE_DEFAULT = 0;
    public static final int FACE_STATE_PENDING = 1;
    public static final int FACE_STATE_OUTCOME = 2;
    public static final int FACE_STATE_NOT_FOUND = 3;
    public static final int FACE_STATE_ACCEPTED = 4;
    public static final int FACE_STATE_REJECTED = 5;

    public static final int NOT_NEED_OCR = 0;
    public static final int NEED_OCR = 1;

    public static final String FIELD_ABOUTME = "aboutMe";
    public static final String FIELD_ADDRESS = "addresses";
    public static final String FIELD_COMPANYNAME = "companyName";
    public static final String FIELD_CUSTOM = "links";
    public static final String FIELD_EMAILS = "emails";
    public static final String FIELD_FULLNAME = "fullName";
    public static final String FIELD_JOBTITLE = "title";
    public static final String FIELD_PHONES = "phones";


    private static final String LOG_TAG = "ZpCardBase";

    /**
     * Treats labelName as the name of a string resource in the app's package and returns its
     * localized text. getIdentifier yields 0 when no such resource exists, and that case returns
     * null so callers fall back to a default label.
     */
    public static String getNameFromSystemLabel(Context context, String labelName) {
        int id = context.getResources().getIdentifier(labelName, "string", context.getPackageName());
        if (id <= 0) {
            return null;
        }
        return context.getString(id);
    }

    @Expose
    ZpCard linkCard;
    @Expose
    public FilePointer backCardImage;
    @Expose
    public FilePointer potraitImage;
    @Expose
    public FilePointer cardImage;

    @Expose
    public ZpUser user;
    @Expose
    public FieldDataCollection addresses;
    @Expose
    public FieldDataCollection phones;
    @Expose
    public FieldDataCollection emails;
    @Expose
    public FieldDataCollection customs;

    @Expose
    List<String> categories;
    public Boolean linkDataCopy;

    @Expose
    ImageSize imageSize;

    @Expose
    public List<ContactInfo> contactInfoList;
    /**
     * Display order of the card's fields: one OrderItem per column and entry id, with null ids for
     * the single-valued columns. It is null unless loaded, or built lazily by initOrderList from
     * the add observer.
     */
    @Expose
    protected List<OrderItem> items;


    /**
     * Column key to DataMapper, built once per instance on the first lookup. The mappers keep the
     * Context passed that first time, so later calls reuse it for resource lookups.
     */
    HashMap<String, DataMapper> valueByNames;

    public ImageSize getImageSize() {
        return imageSize;
    }

    public void setImageSize(ImageSize imageSize) {
        this.imageSize = imageSize;
    }

    public FilePointer getBackCardImage() {
        return backCardImage;
    }

    public void setBackCardImage(FilePointer backCardImage) {
        this.backCardImage = backCardImage;
    }

    /**
     * Like the other collection getters, this creates a collection with no observer through
     * createDataCollection when the field is null, so the result is never null.
     */
    public FieldDataCollection getCustoms() {
        if (customs == null) {
            customs = createDataCollection(FIELD_CUSTOM);
        }
        return customs;
    }

    public void setCustoms(FieldDataCollection customs) {
        this.customs = customs;
    }

    public ZpCard getLinkCard() {
        return linkCard;
    }

    public void setLinkCard(ZpCard linkCard) {
        this.linkCard = linkCard;
    }

    public FilePointer getPotraitImage() {
        return potraitImage;
    }

    public void setPotraitImage(FilePointer potraitImage) {
        this.potraitImage = potraitImage;
    }

    /**
     * True when there is no image pointer at all, or when the pointer reports no image content.
     */
    public boolean isEmptyCardImage() {
        if (cardImage == null) {
            return true;
        } else {
            return cardImage.isImageEmpty();
        }
    }

    public FieldDataCollection getAddresses() {
        if (addresses == null) {
            addresses = createDataCollection(FIELD_ADDRESS);
        }
        return addresses;
    }

    public void setAddresses(FieldDataCollection addresses) {
        this.addresses = addresses;
    }

    public void setPhones(FieldDataCollection phones) {
        this.phones = phones;
    }

    public void setEmails(FieldDataCollection emails) {
        this.emails = emails;
    }

    public FieldDataCollection getEmailCollection() {
        if (emails == null) {
            emails = createDataCollection(FIELD_EMAILS);
        }
        return emails;
    }

    public FieldDataCollection getPhoneCollection() {
        if (phones == null) {
            phones = createDataCollection(FIELD_PHONES);
        }
        return phones;
    }

    /**
     * Returns the live list without copying it, so callers may get null.
     */
    public List<OrderItem> getOrderItems() {
        return items;
    }


    public FilePointer getCardImage() {
        return cardImage;
    }

    public void setCardImage(FilePointer cardImage) {
        this.cardImage = cardImage;
    }


    public ZpUser getUser() {
        return user;
    }

    /**
     * otherCard must be non-null. A missing user on either side gives false. Otherwise this card's
     * user id is compared with equals, so that id must be non-null.
     */
    public boolean belongToTheSameUser(ZpCard otherCard) {
        return user != null && otherCard.getUser() != null && user.getId().equals(otherCard.getUser().getId());
    }

    public void setUser(ZpUser user) {
        this.user = user;
    }

    /**
     * Builds an empty collection with no observer, so adding or removing its entries does not
     * touch the order list.
     */
    protected FieldDataCollection createDataCollection(final String fieldName) {
        return createDataCollection(fieldName, null);
    }


    /**
     * Builds a collection from str, with an observer that mirrors each add and remove into items
     * under the column fieldName. Only collections made here keep the order list synchronized.
     */
    protected FieldDataCollection createDataCollectionWithString(final String fieldName, String str) {
        return new FieldDataCollection(str, new FieldDataCollection.DataFieldObserver() {
            @Override
            public void dataAdded(String idKey, FieldDataObject data) {

                // The first added entry builds the order list from the card's current collections.
                if (items == null) {
                    items = initOrderList();
                }
                // insert right after the last item of the same column, or at the end
                int index = -1;
                // index ends at the last position of the first contiguous run of this column, and
                // the break stops at the first other column after that run. Example: with items
                // [fullName, title, companyName, emails:a, phones:p1, addresses:x], adding phone
                // p2 gives index 4, so p2 is inserted at 5, before addresses:x.
                for (int i = 0; i < items.size(); i++) {
                    OrderItem orderItem = items.get(i);
                    if (orderItem.column.equals(fieldName)) {
                        index = i;
                    } else if (index >= 0) {
                        break;
                    }
                }
                // An index of -1 means this column has no items yet, so the new one goes to the
                // end. A run that ends at the last slot also appends.
                if (index < 0 || index == items.size() - 1) {
                    items.add(new OrderItem(fieldName, idKey));
                } else {
                    items.add(index + 1, new OrderItem(fieldName, idKey));
                }
            }

            @Override
            public void dataRemoved(String idKey, FieldDataObject data) {
                // Matches by OrderItem.equals against a fresh item with the same column and id. A
                // list that was never built has nothing to remove.
                if (items != null) {
                    items.remove(new OrderItem(fieldName, idKey));
                }
            }
        });
    }

    /**
     * Wraps the given entry map, or none when obj is null, in a collection with no observer.
     */
    protected FieldDataCollection createDataCollection(final String fieldName, Map<String, MutableFieldDataObject> obj) {
        return new FieldDataCollection(obj, null);
    }


    /**
     * Removes only the first item equal to (key, id). The break right after removal also keeps the
     * for-each iterator from advancing over the modified list, which would throw
     * ConcurrentModificationException.
     */
    public void removeOrderItem(String key, String id) {
        if (items == null) {
            return;
        }
        OrderItem orderItem = new OrderItem(key, id);
        for (OrderItem item : items) {
            if (orderItem.equals(item)) {
                items.remove(item);
                break;
            }
        }
    }


    /**
     * Starts with the three single-valued columns (null id), then adds one item per entry of
     * emails, phones, addresses and links, in that order and in each collection's iteration order.
     * The getters used here create any missing collection as a side effect.
     */
    protected List<OrderItem> initOrderList() {
        List<OrderItem> list = new ArrayList<>();
        list.add(new OrderItem(FIELD_FULLNAME, null));
        list.add(new OrderItem(FIELD_JOBTITLE, null));
        list.add(new OrderItem(FIELD_COMPANYNAME, null));
        for (Map.Entry<String, MutableFieldDataObject> entry : getEmailCollection().entrySet()) {
            list.add(new OrderItem(FIELD_EMAILS, entry.getKey()));
        }
        for (Map.Entry<String, MutableFieldDataObject> entry : getPhoneCollection().entrySet()) {
            list.add(new OrderItem(FIELD_PHONES, entry.getKey()));
        }
        for (Map.Entry<String, MutableFieldDataObject> entry : getAddresses().entrySet()) {
            list.add(new OrderItem(FIELD_ADDRESS, entry.getKey()));
        }
        for (Map.Entry<String, MutableFieldDataObject> entry : getCustoms().entrySet()) {
            list.add(new OrderItem(FIELD_CUSTOM, entry.getKey()));
        }
        return list;
    }


    /**
     * Runs at most once per instance, because the null check returns early after the first build.
     * Every mapper casts its card argument to ZpCard, so a card of any other type throws
     * ClassCastException.
     */
    private void initValueByNames(final Context context) {
        if (valueByNames != null) {
            return;
        }
        valueByNames = new HashMap<>();
        valueByNames.put(FIELD_ABOUTME, new DataMapper() {

            @Override
            public String getLabel(ZpObject card, String id) {
                return context.getString(R.string.label_aboutme);
            }

            @Override
            public String getValue(ZpObject card, String id) {
                return ((ZpCard) card).getAboutMe();
            }

            @Override
            public void setValue(ZpObject card, String id, String value) {
                ((ZpCard) card).setAboutMe(value);
            }
        });

        valueByNames.put(FIELD_FULLNAME, new DataMapper() {

            @Override
            public String getLabel(ZpObject card, String id) {
                return context.getString(R.string.label_full_name);
            }

            @Override
            public String getValue(ZpObject card, String id) {
                return ((ZpCard) card).getFullName();
            }

            @Override
            public void setValue(ZpObject card, String id, String value) {
                Log.d(LOG_TAG, "set full name " + value);
                ((ZpCard) card).setFullName(value);
            }
        });

        valueByNames.put(FIELD_COMPANYNAME, new DataMapper() {

            @Override
            public String getLabel(ZpObject card, String id) {
                return context.getString(R.string.label_company_name);
            }

            @Override
            public String getValue(ZpObject card, String id) {
                return ((ZpCard) card).getCompanyName();
            }

            @Override
            public void setValue(ZpObject card, String id, String value) {
                ((ZpCard) card).setCompanyName(value);
            }
        });

        valueByNames.put(FIELD_JOBTITLE, new DataMapper() {
            @Override
            public String getLabel(ZpObject card, String id) {
                return context.getString(R.string.label_job_title);
            }

            @Override
            public String getValue(ZpObject card, String id) {
                return ((ZpCard) card).getTitle();
            }

            @Override
            public void setValue(ZpObject card, String id, String value) {
                ((ZpCard) card).setTitle(value);
            }
        });

        // A system-flagged label is a resource name resolved through getNameFromSystemLabel, and
        // any other label is shown as stored. A missing entry, an empty label or an unresolvable
        // resource name falls back to the work string. The result is placed into phone_format.
        valueByNames.put(FIELD_PHONES, new DataMapper() {
            @Override
            public String getLabel(ZpObject card, String id) {
                FieldDataCollection phones = ((ZpCard) card).getPhoneCollection();
                MutableFieldDataObject dataObject = phones.getData(id);
                String name = null;
                if (dataObject != null) {
                    name = dataObject.getLabel();
                    if (!TextUtils.isEmpty(name) && dataObject.isSystem()) {
                        name = getNameFromSystemLabel(context, name);
                    }
                }
                if (TextUtils.isEmpty(name)) {
                    name = context.getString(R.string.work);
                }
                return context.getString(R.string.phone_format, name);
            }

            // An unknown id yields null rather than an error, and setValue likewise ignores
            // unknown ids.
            @Override
            public String getValue(ZpObject card, String id) {
                FieldDataCollection phones = ((ZpCard) card).getPhoneCollection();
                MutableFieldDataObject dataObject = phones.getData(id);
                if (dataObject != null) {
                    return dataObject.getValue();
                }
                return null;
            }

            @Override
            public void setValue(ZpObject card, String id, String value) {
                FieldDataCollection phones = ((ZpCard) card).getPhoneCollection();
                MutableFieldDataObject dataObject = phones.getData(id);
                if (dataObject != null) {
                    dataObject.setValue(value);
                }
            }
        });

        // Uses the same label resolution as phones, formatted with email_format.
        valueByNames.put(FIELD_EMAILS, new DataMapper() {
            @Override
            public String getLabel(ZpObject card, String id) {
                FieldDataCollection emails = ((ZpCard) card).getEmailCollection();
                MutableFieldDataObject dataObject = emails.getData(id);
                String name = null;
                if (dataObject != null) {
                    name = dataObject.getLabel();
                    if (!TextUtils.isEmpty(name) && dataObject.isSystem()) {
                        name = getNameFromSystemLabel(context, name);
                    }
                }
                if (TextUtils.isEmpty(name)) {
                    name = context.getString(R.string.work);
                }
                return context.getString(R.string.email_format, name);
            }

            @Override
            public String getValue(ZpObject card, String id) {
                FieldDataCollection emails = ((ZpCard) card).getEmailCollection();
                MutableFieldDataObject dataObject = emails.getData(id);
                if (dataObject != null) {
                    return dataObject.getValue();
                }
                return null;
            }

            @Override
            public void setValue(ZpObject card, String id, String value) {
                FieldDataCollection emails = ((ZpCard) card).getEmailCollection();
                MutableFieldDataObject dataObject = emails.getData(id);
                if (dataObject != null) {
                    dataObject.setValue(value);
                }
            }
        });

        // Uses the same label resolution as phones, formatted with address_format.
        valueByNames.put(FIELD_ADDRESS, new DataMapper() {
            @Override
            public String getLabel(ZpObject card, String id) {
                FieldDataCollection addresses = ((ZpCard) card).getAddresses();
                MutableFieldDataObject dataObject = addresses.getData(id);

                String name = null;
                if (dataObject != null) {
                    name = dataObject.getLabel();
                    if (!TextUtils.isEmpty(name) && dataObject.isSystem()) {
                        name = getNameFromSystemLabel(context, name);
                    }
                }
                if (TextUtils.isEmpty(name)) {
                    name = context.getString(R.string.work);
                }
                return context.getString(R.string.address_format, name);
            }

            @Override
            public String getValue(ZpObject card, String id) {
                FieldDataCollection addresses = ((ZpCard) card).getAddresses();
                MutableFieldDataObject dataObject = addresses.getData(id);
                if (dataObject != null) {
                    return dataObject.getValue();
                }
                return null;
            }

            @Override
            public void setValue(ZpObject card, String id, String value) {
                FieldDataCollection addresses = ((ZpCard) card).getAddresses();

                MutableFieldDataObject dataObject = addresses.getData(id);
                if (dataObject != null) {
                    dataObject.setValue(value);
                }

            }
        });
        // Links fall back to the web string and return the bare label with no format string.
        valueByNames.put(FIELD_CUSTOM, new DataMapper() {
            @Override
            public String getLabel(ZpObject card, String id) {
                FieldDataCollection customs = ((ZpCard) card).getCustoms();
                MutableFieldDataObject dataObject = customs.getData(id);

                String name = null;
                if (dataObject != null) {
                    name = dataObject.getLabel();
                    if (!TextUtils.isEmpty(name) && dataObject.isSystem()) {
                        name = getNameFromSystemLabel(context, name);
                    }
                }
                if (TextUtils.isEmpty(name)) {
                    name = context.getString(R.string.web);
                }
                return name;
            }

            @Override
            public String getValue(ZpObject card, String id) {
                FieldDataCollection customs = ((ZpCard) card).getCustoms();
                MutableFieldDataObject dataObject = customs.getData(id);
                if (dataObject != null) {
                    return dataObject.getValue();
                }
                return null;
            }

            @Override
            public void setValue(ZpObject card, String id, String value) {
                FieldDataCollection customs = ((ZpCard) card).getCustoms();

                MutableFieldDataObject dataObject = customs.getData(id);
                if (dataObject != null) {
                    dataObject.setValue(value);
                }

            }
        });
    }


    /**
     * Builds the mapper table if needed, then dispatches on item.column; a column without a mapper
     * gives null. For a phone item, item.id selects the entry in the phone collection.
     */
    public final String getLabelFor(Context context, OrderItem item) {
        initValueByNames(context);
        DataMapper dataMapper = valueByNames.get(item.column);
        if (dataMapper != null) {
            return dataMapper.getLabel(this, item.id);
        }
        return null;
    }


    /**
     * Returns a fixed hint per column, independent of any entry; aboutMe and unknown keys give
     * null. key must be non-null, since a switch on a null String throws NullPointerException.
     */
    public final String getHintFor(Context context, String key) {
        switch (key) {
            case FIELD_FULLNAME:
                return context.getString(R.string.label_full_name);
            case FIELD_JOBTITLE:
                return context.getString(R.string.label_job_title);
            case FIELD_COMPANYNAME:
                return context.getString(R.string.label_company_name);
            case FIELD_EMAILS:
                return context.getString(R.string.label_email);
            case FIELD_PHONES:
                return context.getString(R.string.label_phone);
            case FIELD_ADDRESS:
                return context.getString(R.string.label_address);
            case FIELD_CUSTOM:
                return context.getString(R.string.label_custom);
        }
        return null;
    }

    /**
     * Uses the same dispatch as getLabelFor but returns the stored value, or null for an unknown
     * column or id.
     */
    public final String getValueFor(Context context, OrderItem item) {
        initValueByNames(context);
        DataMapper dataMapper = valueByNames.get(item.column);
        if (dataMapper != null) {
            return dataMapper.getValue(this, item.id);
        }
        return null;
    }


    /**
     * Returns the value of whichever entry the collection iterates first, or null when the
     * collection was never created or is empty. Unlike getEmailCollection, this does not create
     * the collection.
     */
    public String getEmail() {
        if (emails == null) {
            return null;
        }
        Set<Map.Entry<String, MutableFieldDataObject>> set = emails.entrySet();
        for (Map.Entry<String, MutableFieldDataObject> entries : set) {
            return entries.getValue().getValue();
        }
        return null;
    }

    /**
     * Same first-entry rule as getEmail, applied to phones.
     */
    public String getPhone() {
        if (phones == null) {
            return null;
        }
        Set<Map.Entry<String, MutableFieldDataObject>> set = phones.entrySet();
        for (Map.Entry<String, MutableFieldDataObject> entries : set) {
            return entries.getValue().getValue();
        }
        return null;
    }

    /**
     * Same first-entry rule as getEmail, applied to addresses.
     */
    public String getAddress() {
        if (addresses == null) {
            return null;
        }
        Set<Map.Entry<String, MutableFieldDataObject>> set = addresses.entrySet();
        for (Map.Entry<String, MutableFieldDataObject> entries : set) {
            return entries.getValue().getValue();
        }
        return null;
    }

    /**
     * Reads the fields directly and uses getData's results without checks. Both collections and
     * their default-id entries must already exist, for example after addDefaultFields.
     */
    public void updateDefaultFields(String email, String phone) {
        emails.getData(DEFAULT_MAIL_ID).setValue(email);
        phones.getData(DEFAULT_PHONE_ID).setValue(phone);
    }

    /**
     * Seeds one entry in each of the four collections under the DEFAULT ids, with empty address
     * and link values. It uses the fields rather than the lazy getters, so all four collections
     * must already be set.
     */
    public void addDefaultFields(String email, String phone) {
        MutableFieldDataObject emailDataObject = new MutableFieldDataObject("", true, email);
        emails.addData(DEFAULT_MAIL_ID, emailDataObject);

        MutableFieldDataObject phoneDataObject = new MutableFieldDataObject("", true, phone);
        phones.addData(DEFAULT_PHONE_ID, phoneDataObject);

        MutableFieldDataObject addressDateObject = new MutableFieldDataObject("", true, "");
        addresses.addData(DEFAULT_ADDRESS_ID, addressDateObject);

        MutableFieldDataObject customDataObject = new MutableFieldDataObject("", true, "");
        customs.addData(DEFAULT_CUSTOM_ID, customDataObject);
    }


    /**
     * className is assigned before delegating, so the superclass call sees the value Card.
     */
    @Override
    public void setPointer() {
        className = "Card";
        super.setPointer();
    }


    /**
     * Fixed keys for each collection's default entry, relied on by addDefaultFields,
     * updateDefaultFields and getDefaultEmailObject.
     */
    public static final String DEFAULT_MAIL_ID = "default_mail_id";
    public static final String DEFAULT_PHONE_ID = "default_phone_id";
    public static final String DEFAULT_ADDRESS_ID = "default_address_id";
    public static final String DEFAULT_CUSTOM_ID = "default_link_id";

    /**
     * Writes newStr through the column's mapper. An unknown column, or an id with no entry, leaves
     * the card unchanged; single-valued columns ignore orderItem.id.
     */
    public void updateValueFor(Context context, String newStr, OrderItem orderItem) {
        initValueByNames(context);
        Log.d(LOG_TAG, "update item field " + orderItem.column);
        DataMapper dataMapper = valueByNames.get(orderItem.column);
        if (dataMapper != null) {
            dataMapper.setValue(this, orderItem.id, newStr);

        }
    }

    /**
     * Because getDefaultEmailObject creates the entry when it is absent, this returns null only if
     * the stored value is null, and reading may add an entry.
     */
    public String getDefaultEmail() {
        MutableFieldDataObject mutableFieldDataObject = getDefaultEmailObject();
        if (mutableFieldDataObject != null) {
            return mutableFieldDataObject.getValue();
        }
        return null;
    }

    /**
     * Get-or-create: looks up the DEFAULT_MAIL_ID entry in the lazily created email collection
     * and, if it is absent, adds an empty one and returns it.
     */
    public MutableFieldDataObject getDefaultEmailObject() {
        MutableFieldDataObject mutableFieldDataObject = null;
        FieldDataCollection fieldDataCollection = getEmailCollection();
        mutableFieldDataObject = fieldDataCollection.getData(DEFAULT_MAIL_ID);
        if (mutableFieldDataObject != null) {
            return mutableFieldDataObject;
        }

        mutableFieldDataObject = new MutableFieldDataObject("", true, "");
        fieldDataCollection.addData(DEFAULT_MAIL_ID, mutableFieldDataObject);

        return mutableFieldDataObject;
    }
}
