/*
 * Exercises the card, note and tag jobs end to end. Each test signs up a new owner, builds cards
 * with a real JPEG picture and runs jobs through LocalServer.run. It then compares the local
 * stores with what the server holds, read with the master key. Local stores are reached through
 * LocalServer.cards or a job's injected model, both taken from the app graph that the jobs are
 * injected from.
 */
package com.pelnetro.zappointplus.model.job;

import static com.pelnetro.zappointplus.model.job.LocalServer.cards;
import static com.pelnetro.zappointplus.model.job.LocalServer.master;
import static com.pelnetro.zappointplus.model.job.LocalServer.newEmail;
import static com.pelnetro.zappointplus.model.job.LocalServer.run;
import static com.pelnetro.zappointplus.model.job.LocalServer.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.pelnetro.zappointplus.R;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpCategory;
import com.pelnetro.zappointplus.model.ZpNote;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.pelnetro.zappointplus.model.db.CategoryModel;
import com.pelnetro.zappointplus.model.db.NoteModel;
import com.pelnetro.zappointplus.model.event.Event;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.List;

/** Cards, notes and tags moving between the local store and the local server. */
@RunWith(RobolectricTestRunner.class)
public class CardJobsTest {
    private LocalServer server;

    @Before
    public void setUp() throws Throwable {
        server = new LocalServer();
        // Every test runs as a newly signed-up owner, so the jobs have a current user and a master
        // card.
        signUp(newEmail(), "Owner");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private static File cardPicture() throws Exception {
        // A 320 by 200 bitmap filled with one light colour and written as JPEG at quality 90 gives
        // a small but real file to upload.
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(240, 235, 220));
        // The nanoTime in the name gives each picture its own file.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static ZpCard scannedCard(String name) throws Exception {
        ZpCard card = new ZpCard();
        // Besides the name, the card gets one email, one phone and a finished OCR flag. Its
        // picture is only a local file URI, which the create job uploads.
        card.init("contact@acme.com", "0223456789");
        card.setFullName(name);
        card.setOcrDone(true);
        FilePointer picture = Pointer.newFilePointer();
        picture.localUri = Uri.fromFile(cardPicture()).toString();
        card.setCardImage(picture);
        return card;
    }

    @Test
    public void createsAndUpdatesACardWithItsImage() throws Throwable {
        ZpCard card = scannedCard("Carl Young");
        run(new CreateCardJob(card, R.drawable.z_bizcard_d));

        // Once created, the card is no longer local, and the stored row found by its local id
        // carries the server id.
        assertFalse(card.isLocal());
        ZpCard stored = cards().getCardOfId(card.getLocalId());
        assertEquals(card.getId(), stored.getId());
        JsonObject remote = master("GET", "/classes/Card/" + card.getId(), null);
        assertEquals("Carl Young", remote.get("fullName").getAsString());
        assertTrue(remote.get("emails").getAsString().contains("contact@acme.com"));
        URL url = new URL(remote.getAsJsonObject("cardImage").get("url").getAsString());
        // The uploaded file is served with exactly the local file's byte length.
        assertEquals(new File(Uri.parse(card.getCardImage().localUri).getPath()).length(),
                url.openConnection().getContentLengthLong());

        stored.setTitle("Sales Manager");
        // The stored row already has a server id, so running CreateCardJob again sends the new
        // title to the same server card, and the row then has sync state 2.
        run(new CreateCardJob(stored, R.drawable.z_bizcard_d));
        assertEquals("Sales Manager", master("GET", "/classes/Card/" + card.getId(), null).get("title").getAsString());
        assertEquals(Integer.valueOf(2), cards().getCardOfId(card.getId()).getSyncState());
    }

    @Test
    public void fetchesAllCardsAndOneById() throws Throwable {
        ZpCard card = scannedCard("Dana Fox");
        run(new CreateCardJob(card, R.drawable.z_bizcard_d));
        // With the local row removed, the fetch that follows is the only way the card can come
        // back.
        cards().deleteObject(cards().getCardOfId(card.getId()));

        run(new GetCardsJob());
        assertEquals("Dana Fox", cards().getCardOfId(card.getId()).getFullName());

        // Given an id, GetCardsJob posts EVENT_GET_CARDS carrying that one card as its entity.
        run(new GetCardsJob(card.getId()));
        Event<?> got = (Event<?>) server.events.get(server.events.size() - 1);
        assertEquals("EVENT_GET_CARDS", got.eventName);
        assertEquals(card.getId(), ((ZpCard) got.entity).getId());
    }

    @Test
    public void deletesACardOnTheServer() throws Throwable {
        ZpCard card = scannedCard("Ed Gray");
        run(new CreateCardJob(card, R.drawable.z_bizcard_d));

        // deleted on the phone before the server hears of it: fetching the cards keeps it deleted
        DeleteCardJob delete = new DeleteCardJob(cards().getCardOfId(card.getId()), false);
        LocalServer.app().injectMembers(delete);
        // Only injection and onAdded run here, so the deletion is recorded on the phone while the
        // server still has the card.
        delete.onAdded();
        run(new GetCardsJob());
        assertTrue(cards().getConnectionCardList(0).isEmpty());

        // Running the job now removes the card on the server, which then answers 101, Parse's
        // object-not-found code. The local row is kept with its delete flag set.
        delete.onRun();

        assertEquals(101, master("GET", "/classes/Card/" + card.getId(), null).get("code").getAsInt());
        assertTrue(cards().getCardOfId(card.getId()).getDeleteFlag());
        assertTrue(cards().getConnectionCardList(0).isEmpty());
    }

    @Test
    public void notesAreCreatedFetchedAndDeleted() throws Throwable {
        ZpCard card = scannedCard("Fred Hu");
        run(new CreateCardJob(card, R.drawable.z_bizcard_d));
        ZpNote note = new ZpNote();
        note.setText("Met at the fair");
        // The note points at the card created above.
        note.setCard(card);
        run(new CreateNoteJob(note));
        assertFalse(note.isLocal());
        assertEquals("Met at the fair", master("GET", "/classes/Note/" + note.getId(), null).get("text").getAsString());

        // The job's injected NoteModel is kept so that the same store can be cleared and read
        // again.
        NoteModel notes = run(new GetNotesJob(card.getId())).noteModel;
        notes.deleteAll();
        // After the local notes are deleted, only this fetch can bring the one note back.
        run(new GetNotesJob(card.getId()));
        List<ZpNote> fetched = notes.getNoteOfCard(card.getId());
        assertEquals(1, fetched.size());
        assertEquals("Met at the fair", fetched.get(0).getText());

        // Deleting removes the note on the server, which answers 101, and from the card's local
        // notes.
        run(new DeleteNoteJob(fetched.get(0)));
        assertEquals(101, master("GET", "/classes/Note/" + note.getId(), null).get("code").getAsInt());
        assertTrue(notes.getNoteOfCard(card.getId()).isEmpty());
    }

    @Test
    public void tagsAreFetchedWithLettersAndRenamed() throws Throwable {
        CategoryModel categories = run(new GetCategoriesJob()).categoryModel;
        List<ZpCategory> list = categories.getCategoryList();
        // The new user starts with five tags, the first labelled A.
        assertEquals(5, list.size());
        assertEquals("A", list.get(0).getLabel());

        ZpCategory tag = list.get(1);
        tag.setLabel("Clients");
        run(new UpdateCategoryJob(tag));
        assertEquals("Clients", master("GET", "/classes/Category/" + tag.getId(), null).get("label").getAsString());
        // After the server update, the renamed tag keeps its place and has sync state 2.
        assertEquals(Integer.valueOf(2), categories.getCategoryList().get(1).getSyncState());
    }

    @Test
    public void aCardTaggedOfflineReachesTheServerOnSync() throws Throwable {
        ZpCard card = scannedCard("Ned Tag");
        run(new CreateCardJob(card, R.drawable.z_bizcard_d));
        String tag = run(new GetCategoriesJob()).categoryModel.getCategoryList().get(0).getId();
        ZpCard stored = cards().getCardOfId(card.getId());
        stored.setCategoryList(java.util.Collections.singletonList(tag));
        // UpdateCardLocalJob changes only the phone's copy, so the server card still has no
        // categories field.
        run(new UpdateCardLocalJob(stored, tag));
        assertFalse(master("GET", "/classes/Card/" + card.getId(), null).has("categories"));

        // The job asked for SyncService with ACTION_SYNC_ALL; the test starts that service itself
        // with the same intent.
        android.content.Intent sync = org.robolectric.Shadows.shadowOf(LocalServer.app()).getNextStartedService();
        assertEquals("ACTION_SYNC_ALL", sync.getAction());
        org.robolectric.Robolectric.buildService(com.pelnetro.zappointplus.service.SyncService.class, sync)
                .create().startCommand(0, 1);
        // Polls up to 100 times, 100 ms apart (about 10 seconds in all), for the synced categories
        // to reach the server.
        for (int i = 0; i < 100 && !master("GET", "/classes/Card/" + card.getId(), null).has("categories"); i++) {
            Thread.sleep(100);
        }
        assertEquals(tag, master("GET", "/classes/Card/" + card.getId(), null).getAsJsonArray("categories").get(0).getAsString());
    }

    @Test
    public void verifyingACardMailsItsAddress() throws Throwable {
        ZpCard master = cards().getMasterCard();
        // Sign-up already mailed a verification message to the master card's address; its id is
        // kept so a new message can be told apart.
        String signUpMail = LocalServer.outbox("verify", master.getCardDefaultMail()).get("objectId").getAsString();
        run(new VerifyEmailJob(master.getId(), "Owner"));
        assertTrue(server.names().contains("EVENT_SEND_VERIFY_EMAIL"));
        // The newest verify message now has a different id, so the job sent a new mail.
        assertNotEquals(signUpMail, LocalServer.outbox("verify", master.getCardDefaultMail()).get("objectId").getAsString());
    }
}
