/*
 * Checks, under Robolectric, that each local store over one DaoSession writes rows and reads them
 * back with the expected filtering, ordering and merging. Before each test, setUp signs in user u1
 * and opens the database. Each test builds its own model over that session and saves rows through
 * saveObject, insertList or insertListRaw. It then asserts on that model's query methods. Some
 * reads, such as invites from the push centre and cards of an event, take a CardModel to fill in
 * cards referred to by id.
 */
package com.pelnetro.zappointplus.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.parse.ParseTestUser;
import com.pelnetro.zappointplus.model.ImagePool;
import com.pelnetro.zappointplus.model.OcrQueue;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpCategory;
import com.pelnetro.zappointplus.model.ZpContact;
import com.pelnetro.zappointplus.model.ZpEvent;
import com.pelnetro.zappointplus.model.ZpEventCard;
import com.pelnetro.zappointplus.model.ZpInvite;
import com.pelnetro.zappointplus.model.ZpNote;
import com.pelnetro.zappointplus.model.ZpNotification;
import com.pelnetro.zappointplus.model.ZpPushCenter;
import com.pelnetro.zappointplus.model.dao.DaoSession;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.Pointer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** Each store of the local database saves its rows and reads them back through its Model. */
@RunWith(RobolectricTestRunner.class)
public class ModelStoresTest {
    private DaoSession session;

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Signs in u1 as the current user; the attending-events test relies on it, since only the
        // event owned by u1 comes back as admin.
        ParseTestUser.signIn(context, "u1");
        session = new DbHelper(context).getDaoSession();
    }

    @Test
    public void notesOfACardNewestFirstWithoutDeleted() {
        NoteModel notes = new NoteModel(session);
        for (String text : new String[]{"first", "second", "gone"}) {
            ZpNote note = new ZpNote("n_" + text);
            note.setText(text);
            note.setCard(Pointer.newCardPointer("c1"));
            // Written times come from the text length: first is 5000 ms, second 6000 ms and gone
            // 4000 ms. Of the two rows left after the delete, second is therefore the newest and
            // must come first.
            note.setWrittenTime(new Date(text.length() * 1000L));
            notes.saveObject(note);
            // The gone note is saved and then marked deleted, so the count of 2 shows that marked
            // rows are left out of getNoteOfCard.
            if (text.equals("gone")) notes.markDelete(note.getId());
        }
        List<ZpNote> list = notes.getNoteOfCard("c1");
        assertEquals(2, list.size());
        assertEquals("second", list.get(0).getText());
        // The card pointer survives the round trip with its id.
        assertEquals("c1", list.get(1).getCard().getId());
    }

    @Test
    public void categoriesInIndexOrderKeepingPendingOnes() {
        CategoryModel categories = new CategoryModel(session);
        ZpCategory pending = new ZpCategory("t1");
        pending.setLabel("local name");
        pending.setIndex(1);
        // Sync state 1 marks this row as pending; the raw insert below must not drop it.
        pending.setSyncState(1);
        categories.saveObject(pending);

        ZpCategory b = new ZpCategory("t2");
        b.setLabel("B");
        b.setIndex(2);
        ZpCategory a = new ZpCategory("t0");
        a.setLabel("A");
        a.setIndex(0);
        // The rows arrive out of order, index 2 before index 0. The expected A, local name, B
        // therefore shows the list sorted by index 0, 1, 2, with the pending row in its place.
        categories.insertListRaw(new ArrayList<>(Arrays.asList(b, a)));

        List<ZpCategory> list = categories.getCategoryList();
        assertEquals(Arrays.asList("A", "local name", "B"),
                Arrays.asList(list.get(0).getLabel(), list.get(1).getLabel(), list.get(2).getLabel()));
    }

    @Test
    public void invitesKeepTheirCardsAsPointers() {
        InviteModel invites = new InviteModel(session);
        ZpInvite invite = new ZpInvite("i1");
        invite.setState(0);
        invite.setFromCard(Pointer.newCardPointer("c9"));
        invites.saveObject(invite);
        List<ZpInvite> list = invites.getInvites();
        assertEquals(1, list.size());
        // Only the id is set on the from-card, and it comes back as a pointer with that id.
        assertEquals("c9", list.get(0).getFromCard().getId());
    }

    @Test
    public void notificationsOfTheLastDays() {
        NotifyModel notifications = new NotifyModel(session);
        ZpNotification notification = new ZpNotification("n1");
        notification.setContent("saved your card");
        // No time is set on the notification, yet getNotifications still returns it.
        notifications.insertList(new ArrayList<>(Arrays.asList(notification)));
        assertEquals("saved your card", notifications.getNotifications().get(0).getContent());
    }

    @Test
    public void pushCentreRowsBecomeInvitesAndEventCards() {
        CardModel cards = new CardModel(session);
        ZpCard stored = new ZpCard("c5");
        stored.setFullName("Stored Card");
        cards.saveObject(stored);

        ZpPushCenter invite = new ZpPushCenter();
        invite.setId("p1");
        // The push row's own id is p1 while dataObjectId holds the invite id i1; getInvites
        // reports the latter.
        invite.setDataObjectId("i1");
        invite.setType("exchange_invite");
        // The sender is only a pointer to c5. getInvites resolves it through the CardModel to the
        // stored card, which is how the full name Stored Card appears.
        invite.setFromCard(Pointer.newCardPointer("c5"));
        invite.setIsRead(false);
        ZpPushCenter eventInvite = new ZpPushCenter();
        eventInvite.setId("p2");
        eventInvite.setType("event_invite");
        ZpEvent event = new ZpEvent();
        event.setTitle("Fair");
        eventInvite.setEvent(event);
        // p1 is unread and p2 read, so getUnreadCount gives 1 and getIsReadPushCenter returns p2
        // with its embedded event.
        eventInvite.setIsRead(true);
        PushCenterModel centre = new PushCenterModel(session);
        centre.insertListRaw(Arrays.asList(invite, eventInvite));

        ZpInvite read = centre.getInvites(cards).get(0);
        assertEquals("i1", read.getId());
        assertEquals("Stored Card", read.getFromCard().getFullName());
        // The event_invite row p2 is the one reported as an event-card notification.
        assertEquals("p2", centre.getEventCardsNotifications().get(0).getId());
        assertEquals(1, centre.getUnreadCount());
        assertEquals("Fair", centre.getIsReadPushCenter().get(0).getEvent().getTitle());
    }

    @Test
    public void attendingEventsKnowTheirAdmin() {
        EventModel events = new EventModel(session);
        for (String owner : new String[]{"u1", "u2"}) {
            ZpEvent event = new ZpEvent();
            event.setTitle("by " + owner);
            event.setOwner(Pointer.newUserPointer(owner));
            event.setAttending(1);
            events.saveObject(event);
        }
        for (ZpEvent event : events.getAttendingEvents()) {
            // Setup signed in u1, so isAdmin is true only for the event owned by u1.
            assertEquals(event.getTitle().equals("by u1"), event.isAdmin());
        }
        // Of the two attending events, exactly one matches u2.
        assertEquals(1, events.getEventLike("u2").size());
    }

    @Test
    public void eventCardsOfAnEventKeepTheReadFlag() {
        EventCardModel eventCards = new EventCardModel(session);
        ZpEventCard card = new ZpEventCard("e1");
        card.setEventId("ev");
        card.setStatus("Pending");
        // The local copy is marked read before the update arrives.
        card.setReaded(true);
        eventCards.saveObject(card);

        ZpEventCard again = new ZpEventCard("e1");
        again.setEventId("ev");
        again.setCardId("c1");
        again.setStatus("Exchanged");
        // The second row has the same id e1 but no read flag set. The status is taken from it,
        // while the read flag set locally is kept.
        eventCards.insertList(new ArrayList<>(Arrays.asList(again)));

        ZpEventCard read = eventCards.getEventCardsOfEvent("ev", new CardModel(session)).get(0);
        assertEquals("Exchanged", read.getStatus());
        assertTrue(read.getReaded());
    }

    @Test
    public void contactsFoundByNameOrAddressOfOneType() {
        ContactModel contacts = new ContactModel(session);
        contacts.saveObject(new ZpContact("ann@a.com", 1L, "Ann", "ann@a.com", "email", null));
        // Both contacts are named Ann and only the type separates them, so searching ann with type
        // email returns the one with contact id 1.
        contacts.saveObject(new ZpContact("0912", 2L, "Ann", "0912", "phone", null));
        List<ZpContact> found = contacts.getContactLike("ann", "email");
        assertEquals(1, found.size());
        assertEquals(Long.valueOf(1), found.get(0).getContactId());
    }

    @Test
    public void ocrQueueTakesACardWithItsLanguages() {
        OcrQueueModel queue = new OcrQueueModel(session);
        // The languages are stored joined with commas, as the assertion below shows.
        queue.insertCardWithSettings("c1", "/x/card.jpg", new String[]{"English", "ChineseTaiwan"});
        OcrQueue next = queue.getNextQueue();
        assertEquals("c1", next.getCardId());
        assertEquals("English,ChineseTaiwan", next.getLanguages());
        // Once the card's entry is removed the queue is empty, and getNextQueue returns null.
        queue.deleteByCard("c1");
        assertNull(queue.getNextQueue());
    }

    @Test
    public void imagePoolFindsAFileByItsServerName() {
        ImagePoolModel pool = new ImagePoolModel(session);
        FilePointer fp = Pointer.newFilePointer();
        fp.name = "abc_card.jpg";
        fp.localUri = "file:///x/card.jpg";
        // The pool row is keyed by the file's server name and keeps the local URI as its file.
        pool.saveImagePool(fp);
        ImagePool read = pool.getImagePoolByName("abc_card.jpg");
        assertEquals("file:///x/card.jpg", read.getFile());
    }
}
