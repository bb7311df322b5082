/*
 * Checks CardModel and the greenDAO schema on a Robolectric SQLite database: the tables of a fresh
 * "zappie" database, an upgrade from version 74, list order and search, the master card, and the
 * removal of cards the server no longer lists. setUp signs in "u1" and opens a CardModel. The card
 * helper saves at once, so any setter called afterwards needs another saveObject to reach the
 * store.
 */
package com.pelnetro.zappointplus.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.parse.ParseTestUser;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.dao.DaoMaster;
import com.pelnetro.zappointplus.model.data.Pointer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The local card store: the "zappie" database of schema 75 and CardModel over it. */
@RunWith(RobolectricTestRunner.class)
public class CardStoreTest {
    private Context context;
    private CardModel cards;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        ParseTestUser.signIn(context, "u1");
        cards = new CardModel(new DbHelper(context).getDaoSession());
    }

    /**
     * Saves a card of u1 right away; the email passed to init becomes its default email.
     */
    private ZpCard card(String id, String name, String company, String email) {
        ZpCard card = new ZpCard(id);
        card.init(email, null);
        card.setFullName(name);
        card.setCompanyName(company);
        card.setUser(Pointer.newUserPointer("u1"));
        cards.saveObject(card);
        return card;
    }

    private static Set<String> tables(SQLiteDatabase db) {
        Set<String> names = new HashSet<>();
        // sqlite_master lists every table of the database.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
            while (c.moveToNext()) names.add(c.getString(0));
        }
        return names;
    }

    private static Set<String> columns(SQLiteDatabase db, String table) {
        Set<String> names = new HashSet<>();
        try (Cursor c = db.rawQuery("PRAGMA table_info(" + table + ")", null)) {
            while (c.moveToNext()) names.add(c.getString(1));
        }
        return names;
    }

    @Test
    public void createsAllTablesOfSchema75() {
        // DevOpenHelper creates the database at the current schema version.
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(context, "zappie", null).getReadableDatabase();
        assertEquals(75, db.getVersion());
        assertTrue(tables(db).containsAll(Arrays.asList("ZP_USER", "ZP_CARD", "ZP_NOTE", "ZP_NOTIFICATION",
                "ZP_INVITE", "IMAGE_POOL", "ZP_EVENT", "ZP_JOIN", "ZP_EVENT_CARD", "ZP_CONTACT",
                "ZP_PUSH_CENTER", "OCR_QUEUE", "CONTACT_ID", "ZP_CATEGORY")));
    }

    @Test
    public void upgradesFromVersion74KeepingCards() {
        // Builds a version-74 database by creating today's tables and dropping the two columns the
        // tests below look for again.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("old").getPath(), null);
        DaoMaster.createAllTables(old, false);
        old.execSQL("ALTER TABLE ZP_CARD DROP COLUMN OCR_STATE");
        old.execSQL("ALTER TABLE OCR_QUEUE DROP COLUMN OCR_COMPLETED");
        old.execSQL("INSERT INTO ZP_CARD (_id, FULL_NAME) VALUES ('c1', 'Ann Lee')");
        old.setVersion(74);
        old.close();

        // Opening it with DevOpenHelper runs the upgrade. Afterwards both columns must exist and
        // row c1 must be left in place.
        SQLiteDatabase db = new DaoMaster.DevOpenHelper(context, "old", null).getWritableDatabase();
        assertTrue(columns(db, "ZP_CARD").contains("OCR_STATE"));
        assertTrue(columns(db, "OCR_QUEUE").contains("OCR_COMPLETED"));
        ZpCard kept = new DaoMaster(db).newSession().getZpCardDao().load("c1");
        assertEquals("Ann Lee", kept.getFullName());
    }

    @Test
    public void keepsListsAndSearchesCards() {
        card("c1", "Carol King", "Zeta", "carol@zeta.com").setScannedTime(new Date(1000));
        card("c2", "Adam Brown", "Acme", "adam@acme.com");
        ZpCard other = card("c3", "Bob Stone", "Acme", "bob@acme.com");
        // The card is moved to u2 and saved again, so it drops out of u1's lists.
        other.setUser(Pointer.newUserPointer("u2"));
        cards.saveObject(other);

        List<String> byName = new ArrayList<>();
        for (ZpCard c : cards.getConnectionCardList(2)) byName.add(c.getFullName());
        // Only u1's cards come back, ordered by full name, so Adam comes before Carol and Bob is
        // absent.
        assertEquals(Arrays.asList("Adam Brown", "Carol King"), byName);

        // A part of an address is enough to find the card.
        List<ZpCard> found = cards.getCardsLike("carol@zeta", 0);
        assertEquals(1, found.size());
        assertEquals("c1", found.get(0).getId());
        assertEquals("carol@zeta.com", found.get(0).getDefaultEmail());
    }

    @Test
    public void masterCardIsMadeOnceForTheUser() {
        ZpCard master = cards.getMasterCard();
        assertNotNull(master.getId());
        assertTrue(master.isLocal());
        // A second call returns the same card rather than making another.
        assertEquals(master.getId(), cards.getMasterCard().getId());
        // The master card is not part of the connection list.
        assertTrue(cards.getConnectionCardList(0).isEmpty());
    }

    @Test
    public void removesCardsThatTheServerNoLongerHas() {
        card("c1", "Ann", "A", null);
        card("c2", "Ben", "B", null);
        // A card with a null id, which the store keeps as local.
        card(null, "Local", "L", null);
        ImagePoolModel pool = new ImagePoolModel(new DbHelper(context).getDaoSession());

        // The server list holds only c1, so c2 is removed while c1 and the local card stay.
        cards.removeDeletedCards(System.currentTimeMillis() + 1000, pool, Collections.emptyMap(),
                Collections.singletonList(new ZpCard("c1")));

        Set<String> left = new HashSet<>();
        for (ZpCard c : cards.getConnectionCardList(0)) left.add(c.getFullName());
        assertEquals(new HashSet<>(Arrays.asList("Ann", "Local")), left);
    }
}
