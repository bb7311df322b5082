/*
 * Checks model rules with no server involved. It covers FieldDataCollection round trips and key
 * order, the ZpCard fields set in onBeforeSave and kept across a Parcel, and ParseQueryBuilder
 * merging operators on one key. It also covers the Gson from ParseClient reading and writing
 * dates, collections, order items and results. The tests share nothing but that Gson.
 */
package com.pelnetro.zappointplus.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnetro.zappointplus.model.data.FieldDataCollection;
import com.pelnetro.zappointplus.model.data.MutableFieldDataObject;
import com.pelnetro.zappointplus.model.data.MutableResult;
import com.pelnetro.zappointplus.model.data.OrderItem;
import com.pelnetro.zappointplus.model.data.Pointer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** The rules the stores and the server calls rest on: field collections, card mirrors, queries, JSON. */
@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {
    /**
     * Built with ParseClient's adapters, which produce the typed dates and string-wrapped
     * collections the tests expect; a plain Gson would give other forms.
     */
    private final Gson gson = ParseClient.getParseGsonBuilder().create();

    @Test
    public void fieldCollectionsRoundTripAndOrderTheirKeys() {
        FieldDataCollection phones = new FieldDataCollection();
        phones.addData("default_phone_id", new MutableFieldDataObject("work", true, "111"));
        phones.addData("2_300", new MutableFieldDataObject("home", true, "222"));
        phones.addData("1_100", new MutableFieldDataObject("mobile", true, "333"));
        // An entry with an empty value and a false flag, which getNoEmptyKeys must leave out.
        phones.addData("3_200", new MutableFieldDataObject("fax", false, ""));

        FieldDataCollection read = new FieldDataCollection(phones.toJSONString(), null);
        assertEquals(phones, read);
        // The default key comes first, then the rest in ascending order. "1_100" goes ahead of
        // "2_300" though it was added later, and "3_200" is dropped.
        assertEquals(Arrays.asList("default_phone_id", "1_100", "2_300"), read.getNoEmptyKeys("phones"));

        read.getData("default_phone_id").setValue("");
        // Clearing the default's value after reading also drops its key, so emptiness is judged
        // when the keys are asked for.
        assertEquals(Arrays.asList("1_100", "2_300"), read.getNoEmptyKeys("phones"));
        // Text that is not JSON gives an empty collection rather than an exception.
        assertEquals(0, new FieldDataCollection("not json", null).getCount());
    }

    @Test
    public void cardMirrorsItsObjectsAndSurvivesAParcel() {
        ZpCard card = new ZpCard("c1");
        card.init("ann@acme.com", "0912");
        card.setFullName("Ann Lee");
        card.setUser(Pointer.newUserPointer("u1"));
        card.setCreatedAt(new Date(5000));
        // onBeforeSave copies the user pointer's id to getUserPtr and createdAt to the scanned
        // time, and puts the email and phone from init into the search keys.
        card.onBeforeSave();
        assertEquals("u1", card.getUserPtr());
        assertEquals(new Date(5000), card.getScannedTime());
        assertTrue(card.getSearchKeys().contains("ann@acme.com"));
        assertTrue(card.getSearchKeys().contains("0912"));

        Parcel parcel = Parcel.obtain();
        card.writeToParcel(parcel, 0);
        // The read position is reset to the start before the copy is read back.
        parcel.setDataPosition(0);
        ZpCard copy = ZpCard.CREATOR.createFromParcel(parcel);
        assertEquals("Ann Lee", copy.getFullName());
        assertEquals("ann@acme.com", copy.getDefaultEmail());
        assertEquals("u1", copy.getUser().getId());
    }

    @Test
    public void queriesMergeOperatorsOnOneKey() {
        // A query with no conditions builds to an empty string.
        assertEquals("", ParseQueryBuilder.query().build());

        ParseQueryBuilder query = ParseQueryBuilder.query().whereEqual("user", Pointer.newUserPointer("u1"));
        query.whereNotEqual("state", 1);
        query.whereExists("state");
        String where = query.build();
        // Both conditions on "state" merge into one object that holds both $ne and $exists.
        assertTrue(where, where.contains("\"state\":{"));
        assertTrue(where, where.contains("\"$ne\":1"));
        assertTrue(where, where.contains("\"$exists\":true"));
        assertTrue(where, where.contains("\"objectId\":\"u1\""));
        // The user pointer is written with __type and objectId.
        assertTrue(where, where.contains("\"__type\":\"Pointer\""));
    }

    @Test
    public void datesReadBothParseFormsAndWriteTheTypedOne() {
        Date plain = gson.fromJson("\"2026-01-02T03:04:05.678Z\"", Date.class);
        Date typed = gson.fromJson("{\"__type\":\"Date\",\"iso\":\"2026-01-02T03:04:05.678Z\"}", Date.class);
        // A plain ISO string and the typed {"__type":"Date"} object read to the same instant.
        assertEquals(plain, typed);
        assertEquals(1767323045678L, plain.getTime());
        // Writing always gives the typed form, whichever form was read.
        assertEquals("{\"__type\":\"Date\",\"iso\":\"2026-01-02T03:04:05.678Z\"}", gson.toJson(plain));
        // JSON null reads as a null Date.
        assertNull(gson.fromJson("null", Date.class));
    }

    @Test
    public void collectionsAndOrderItemsTravelAsJsonStrings() {
        FieldDataCollection emails = new FieldDataCollection();
        emails.addData("default_mail_id", new MutableFieldDataObject("work", true, "a@b.c"));
        String json = gson.toJson(emails, FieldDataCollection.class);
        // A collection travels as a JSON string that holds the object's JSON, hence the opening
        // quote before the brace.
        assertTrue(json, json.startsWith("\"{"));
        assertEquals(emails, gson.fromJson(json, FieldDataCollection.class));

        java.lang.reflect.Type items = new TypeToken<List<OrderItem>>() {}.getType();
        List<OrderItem> order = Arrays.asList(new OrderItem("emails", "default_mail_id"), new OrderItem("fullName", null));
        String itemsJson = gson.toJson(order, items);
        // A list of order items is likewise wrapped in a string.
        assertTrue(itemsJson, itemsJson.startsWith("\"["));
        assertEquals(order, gson.fromJson(itemsJson, items));
        // A plain, unwrapped array is read too; it gives the first item, whose null id is left out
        // here.
        assertEquals(order.subList(0, 1), gson.fromJson("[{\"column\":\"emails\",\"id\":\"default_mail_id\"}]", items));
    }

    @Test
    public void resultsComeFromBooleansStringsAndObjects() {
        assertEquals("o1", gson.fromJson("{\"objectId\":\"o1\"}", MutableResult.class).getObjectId());
        // A string holding escaped object JSON is unwrapped and read like the object above.
        assertEquals("o2", gson.fromJson("\"{\\\"objectId\\\":\\\"o2\\\"}\"", MutableResult.class).getObjectId());
        // A boolean gives a non-null result, while a number gives null.
        assertFalse(gson.fromJson("false", MutableResult.class) == null);
        assertNull(gson.fromJson("12", MutableResult.class));
    }
}
