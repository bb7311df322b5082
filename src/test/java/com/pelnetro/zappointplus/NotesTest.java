/*
 * Exercises a card's notes under Robolectric, against a LocalServer started for each test with a
 * signed-up owner and one card made by CardScreensTest.serverCard. Notes are put on the server
 * with serverNote. The notes screen is DetailActivity opened with ACTION_NOTE, and noteList lays
 * its NoteListFragment's RecyclerView out on demand so that rows can be read and tapped. Row 0
 * holds the add-note options, so notes start at position 1 and a card with no notes shows one
 * item. Outcomes are checked on the server by querying the card's notes through serverNotes.
 */
package com.pelnetro.zappointplus;

import static com.pelnetro.zappointplus.CardScreensTest.list;
import static com.pelnetro.zappointplus.CardScreensTest.main;
import static com.pelnetro.zappointplus.CardScreensTest.names;
import static com.pelnetro.zappointplus.CardScreensTest.row;
import static com.pelnetro.zappointplus.CardScreensTest.serverCard;
import static com.pelnetro.zappointplus.CardScreensTest.waitFor;
import static com.pelnetro.zappointplus.model.job.LocalServer.master;
import static com.pelnetro.zappointplus.model.job.LocalServer.newEmail;
import static com.pelnetro.zappointplus.model.job.LocalServer.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.pelnetro.zappointplus.fragment.CardListFragment;
import com.pelnetro.zappointplus.fragment.EditNoteFragment;
import com.pelnetro.zappointplus.fragment.NoteListFragment;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpNote;
import com.pelnetro.zappointplus.model.job.CreateNoteJob;
import com.pelnetro.zappointplus.model.job.LocalServer;
import com.quarevia.quarevia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Date;

/** A card's notes, from its row in the card list to the server. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    private LocalServer server;
    /**
     * The card every note in a test belongs to, made in setUp after the sign-up.
     */
    private ZpCard card;

    @Before
    public void setUp() throws Throwable {
        server = new LocalServer();
        LocalServer.signUp(newEmail(), "Owner");
        card = serverCard("Nora Note", "Acme", "nora@acme.com");
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Saves a note with the given text and written time on the test card by running CreateNoteJob.
     * The note is returned so that a test can fetch it again by its id.
     */
    ZpNote serverNote(String text, Date written) throws Throwable {
        ZpNote note = new ZpNote();
        note.setText(text);
        note.setWrittenTime(written);
        note.setCard(card);
        run(new CreateNoteJob(note));
        return note;
    }

    /**
     * Queries the server's Note class for notes whose card pointer is this card. The JSON
     * condition is URL-encoded because it travels in the query string. Returns the results array,
     * which is empty when the card has no notes.
     */
    JsonArray serverNotes() throws Exception {
        String where = URLEncoder.encode("{\"card\":{\"__type\":\"Pointer\",\"className\":\"Card\",\"objectId\":\""
                + card.getId() + "\"}}", "UTF-8");
        return master("GET", "/classes/Note?where=" + where, null).getAsJsonArray("results");
    }

    /**
     * Opens DetailActivity in its notes mode, with the ACTION_NOTE action and the card in the
     * zpcard extra.
     */
    DetailActivity notes() {
        Intent intent = new Intent(LocalServer.app(), DetailActivity.class).setAction("ACTION_NOTE").putExtra("zpcard", card);
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    /**
     * The fragment found by NoteListFragment's tag has the RecyclerView itself as its root view.
     * The RecyclerView is laid out at exactly 1080 wide and at most 100000 high so that its rows
     * get holders.
     */
    static RecyclerView noteList(DetailActivity detail) {
        RecyclerView view = (RecyclerView) detail.getSupportFragmentManager()
                .findFragmentByTag(NoteListFragment.getTagName()).getView();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, 100000);
        return view;
    }

    /**
     * Throws a NullPointerException if no holder is laid out at that position.
     */
    static View noteRow(DetailActivity detail, int position) {
        return noteList(detail).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The editor fragment is added only after the tap, so the helper waits for it by its tag
     * before returning it.
     */
    static EditNoteFragment editor(DetailActivity detail) throws Exception {
        waitFor(() -> detail.getSupportFragmentManager().findFragmentByTag(EditNoteFragment.getTagName()) != null);
        return (EditNoteFragment) detail.getSupportFragmentManager().findFragmentByTag(EditNoteFragment.getTagName());
    }

    /**
     * Two notes a day apart (86400000 ms) must show as three items: the options row, then today's
     * note at 1 and yesterday's at 2, newest first, with the date shown on yesterday's row. The
     * note button on the card's row must start ACTION_NOTE.
     */
    @Test
    public void theCardsRowOpensItsNotesByDay() throws Throwable {
        serverNote("yesterday's", new Date(System.currentTimeMillis() - 86400000L));
        serverNote("today's", new Date());
        MainActivity main = main();
        CardListFragment all = list(main, 0);
        waitFor(() -> names(all).size() == 1);
        row(all, 0).itemView.findViewById(R.id.note).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals("ACTION_NOTE", open.getAction());

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class, open).setup().get();
        waitFor(() -> noteList(detail).getAdapter().getItemCount() == 3);
        assertEquals("today's", ((TextView) noteRow(detail, 1).findViewById(R.id.text)).getText().toString());
        assertEquals("yesterday's", ((TextView) noteRow(detail, 2).findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, noteRow(detail, 2).findViewById(R.id.date).getVisibility());
    }

    /**
     * The text option opens the editor. Saving must put the note on the server and add a second
     * item under the options row.
     */
    @Test
    public void addsATextNote() throws Throwable {
        DetailActivity detail = notes();
        noteRow(detail, 0).findViewById(R.id.optText).performClick();
        EditNoteFragment editor = editor(detail);
        ((TextView) editor.getView().findViewById(R.id.text)).setText("Met at the fair");
        editor.getView().findViewById(R.id.save).performClick();
        waitFor(() -> serverNotes().size() == 1);
        assertEquals("Met at the fair", serverNotes().get(0).getAsJsonObject().get("text").getAsString());
        waitFor(() -> noteList(detail).getAdapter().getItemCount() == 2);
    }

    /**
     * A note of spaces only must be refused with the empty_note toast, and the editor must stay
     * resumed. The half-second sleep gives any save time to reach the server before the test
     * checks that none did.
     */
    @Test
    public void anEmptyNoteIsNotSaved() throws Throwable {
        DetailActivity detail = notes();
        noteRow(detail, 0).findViewById(R.id.optText).performClick();
        EditNoteFragment editor = editor(detail);
        ((TextView) editor.getView().findViewById(R.id.text)).setText("   ");
        editor.getView().findViewById(R.id.save).performClick();
        assertEquals(detail.getString(R.string.empty_note), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isResumed());
        Thread.sleep(500);
        assertEquals(0, serverNotes().size());
    }

    /** A photo note's picture, as another app gives it. */
    static void picture(OutputStream to) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, to);
        to.close();
    }

    /** The app that "Add a photo" asks for a picture: 0 the gallery, 1 the camera. */
    static Intent photoFrom(DetailActivity detail, int which) {
        noteRow(detail, 0).findViewById(R.id.optImage).performClick();
        AlertDialog from = (AlertDialog) ShadowDialog.getLatestDialog();
        // The item is clicked with its index as both the position and the id, where 0 is the
        // gallery and 1 is the camera.
        from.getListView().performItemClick(null, which, which);
        shadowOf(Looper.getMainLooper()).idle();
        // The picker is started for a result, so the test takes it from that queue and later
        // answers it with receiveResult.
        return shadowOf(detail).getNextStartedActivityForResult().intent;
    }

    /**
     * The picture is written to the app's cache and returned as a file URI in the result's data.
     * The note saved on the server must carry an imageFile with a url.
     */
    @Test
    public void addsAPhotoNoteFromTheGallery() throws Throwable {
        File picture = new File(LocalServer.app().getCacheDir(), "note.png");
        picture(new FileOutputStream(picture));
        DetailActivity detail = notes();
        Intent gallery = photoFrom(detail, 0);
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(detail).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        waitFor(() -> serverNotes().size() == 1);
        assertNotNull(serverNotes().get(0).getAsJsonObject().getAsJsonObject("imageFile").get("url"));
    }

    /**
     * The camera intent names its output through EXTRA_OUTPUT. The test writes the picture there
     * itself and answers with no data, so the app has to read the picture back from that URI.
     */
    @Test
    public void addsAPhotoNoteFromTheCamera() throws Throwable {
        DetailActivity detail = notes();
        Intent camera = photoFrom(detail, 1);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme()); // a file URI is refused from targetSdk 24
        picture(detail.getContentResolver().openOutputStream(output));
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> serverNotes().size() == 1);
        // its photo opens in another app, which reads it through the app's FileProvider
        waitFor(() -> noteList(detail).getAdapter().getItemCount() == 2);
        noteRow(detail, 1).findViewById(R.id.image).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertNotNull(detail.getContentResolver().openInputStream(view.getData()));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the legacy graphics make a picture of any file
    public void aPictureThatCannotBeReadAddsNoNote() throws Throwable {
        // A zero-length file, so no picture can be decoded from it.
        File broken = new File(LocalServer.app().getCacheDir(), "broken.jpg");
        new FileOutputStream(broken).close();
        DetailActivity detail = notes();
        shadowOf(detail).receiveResult(photoFrom(detail, 0), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(broken)));
        for (int i = 0; i < 40; i++) { // two seconds, in which a note would have shown
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, noteList(detail).getAdapter().getItemCount());
        assertEquals(0, serverNotes().size());
    }

    /**
     * Tapping a note's text must open the editor filled with it. Saving must change that same note
     * on the server, found by its id, and leave one note rather than add a second.
     */
    @Test
    public void editsANote() throws Throwable {
        ZpNote note = serverNote("first words", new Date());
        DetailActivity detail = notes();
        waitFor(() -> noteList(detail).getAdapter().getItemCount() == 2);
        noteRow(detail, 1).findViewById(R.id.text).performClick();
        EditNoteFragment editor = editor(detail);
        TextView text = editor.getView().findViewById(R.id.text);
        assertEquals("first words", text.getText().toString());
        text.setText("better words");
        editor.getView().findViewById(R.id.save).performClick();
        waitFor(() -> "better words".equals(master("GET", "/classes/Note/" + note.getId(), null).get("text").getAsString()));
        assertEquals(1, serverNotes().size());
    }

    /**
     * A long click must show the row's delete button. Tapping it must remove the note from the
     * server and leave only the options row in the list.
     */
    @Test
    public void deletesANote() throws Throwable {
        serverNote("to go", new Date());
        DetailActivity detail = notes();
        waitFor(() -> noteList(detail).getAdapter().getItemCount() == 2);
        View row = noteRow(detail, 1);
        row.performLongClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete).getVisibility());
        row.findViewById(R.id.delete).performClick();
        waitFor(() -> serverNotes().size() == 0);
        waitFor(() -> noteList(detail).getAdapter().getItemCount() == 1);
    }
}
