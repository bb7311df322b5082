/*
 * Exercises the settings screen, e-mail verification and contact sync, against a fresh LocalServer
 * with Sam Settings signed up and the account and contacts permissions granted. Screens are opened
 * from the drawer through PeopleTest.open. Server effects are read back through master queries and
 * through the verification outbox. Cards reach the phone's contacts in two steps: a card is saved
 * locally with a ContactInfo naming the app's account, and a SyncAdapter run then writes it to the
 * contacts provider. contactData reads the exported rows back by display name. Tests that need a
 * permission missing deny it themselves before they start.
 */
package com.pelnetro.zappointplus;

import static com.pelnetro.zappointplus.CardScreensTest.main;
import static com.pelnetro.zappointplus.CardScreensTest.waitFor;
import static com.pelnetro.zappointplus.PeopleTest.open;
import static com.pelnetro.zappointplus.model.job.LocalServer.app;
import static com.pelnetro.zappointplus.model.job.LocalServer.cards;
import static com.pelnetro.zappointplus.model.job.LocalServer.master;
import static com.pelnetro.zappointplus.model.job.LocalServer.newEmail;
import static com.pelnetro.zappointplus.model.job.LocalServer.outbox;
import static com.pelnetro.zappointplus.model.job.LocalServer.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.mitavik.ocrsdk.BusCardSettings;
import com.parse.ParseUser;
import com.pelnetro.zappointplus.fragment.SyncContactInfoFragment;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.data.ContactInfo;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.pelnetro.zappointplus.model.job.CreateCardJob;
import com.pelnetro.zappointplus.model.job.LocalServer;
import com.pelnetro.zappointplus.model.util.BuildConfigHelper;
import com.pelnetro.zappointplus.model.util.LanguageUtil;
import com.pelnetro.zappointplus.service.SyncAdapter;
import com.pelnetro.zappointplus.service.SyncService;
import com.pelnetro.zappointplus.utils.ContactInfoPreference;
import com.quarevia.quarevia.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The settings, e-mail verification, and cards saved to the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private LocalServer server;
    private String email;

    @Before
    public void setUp() throws Throwable {
        server = new LocalServer();
        email = newEmail();
        LocalServer.signUp(email, "Sam Settings");
        // The permissions are granted up front; tests about the permission paths deny them again.
        shadowOf(app()).grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() {
        server.close();
    }

    /**
     * Opens settings from the drawer and returns it once the looper has shown it.
     */
    static Fragment settings(MainActivity main) {
        return open(main, MainActivity.DRAWER_SETTINGS);
    }

    @Test
    public void picksTheLanguagesCardsAreReadIn() throws Throwable {
        MainActivity main = main();
        Fragment settings = settings(main);
        // The languages row opens a dialog whose RecyclerView is laid out by hand, as in
        // PeopleTest.list, so the rows exist to be clicked.
        settings.getView().findViewById(R.id.languages).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 100000);
        // The French row is found at French's index in MitavikLanguageReal, so the dialog's rows
        // must follow that array's order.
        int french = Arrays.asList(LanguageUtil.MitavikLanguageReal).indexOf("French");
        list.findViewHolderForAdapterPosition(french).itemView.performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // English must still be chosen alongside French, so clicking a row adds a language rather
        // than replacing the choice.
        assertEquals(new java.util.HashSet<>(Arrays.asList("English", "French")),
                new java.util.HashSet<>(Arrays.asList(BusCardSettings.readLanguages(app()))));
        assertTrue(((TextView) settings.getView().findViewById(R.id.languages).findViewById(R.id.subTitle))
                .getText().toString().contains("French"));
    }

    @Test
    public void switchesTheCardAtItsLink() throws Throwable {
        MainActivity main = main();
        settings(main).getView().findViewById(R.id.cloudCard).performClick();
        String user = ParseUser.getCurrentUser().getObjectId();
        // enableCard may be missing from the user until the switch is set, so has is checked
        // before the value is read.
        waitFor(() -> master("GET", "/users/" + user, null).has("enableCard")
                && master("GET", "/users/" + user, null).get("enableCard").getAsBoolean());
        // Settings shows it on when the user comes back to it, and when it is opened again
        settings(main).getView().findViewById(R.id.verify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Popping back returns to settings. main.current() then gives that screen, and
        // settings(main()) gives a settings screen opened anew.
        main.getSupportFragmentManager().popBackStackImmediate();
        for (Fragment settings : new Fragment[]{main.current(), settings(main())}) {
            assertTrue(((android.widget.CheckBox) settings.getView().findViewById(R.id.cloudCard).findViewById(R.id.check)).isChecked());
        }
    }

    @Test
    public void sendsFeedbackByEmail() throws Throwable {
        MainActivity main = main();
        settings(main).getView().findViewById(R.id.feedback).performClick();
        // getNextStartedActivity returns the intent the feedback click started.
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // In a mailto URI the address is the scheme-specific part, compared here with the
        // feedback_email string.
        assertEquals(main.getString(R.string.feedback_email), mail.getData().getSchemeSpecificPart());
        assertNotNull(mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void verifiesMyEmail() throws Throwable {
        MainActivity main = main();
        settings(main).getView().findViewById(R.id.verify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment verify = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(email, ((TextView) verify.getView().findViewById(R.id.message)).getText().toString());
        // The verify mail already in the outbox from sign-up is remembered by objectId. The wait
        // below ends once clicking close leaves a different mail there.
        String signUpMail = outbox("verify", email).get("objectId").getAsString();
        verify.getView().findViewById(R.id.close).performClick();
        waitFor(() -> !signUpMail.equals(outbox("verify", email).get("objectId").getAsString()));
    }

    /**
     * Takes the first account of the app's type, so there must already be one: an empty array
     * throws here.
     */
    static Account appAccount() {
        return AccountManager.get(app()).getAccountsByType(BuildConfigHelper.ACCOUNT_TYPE)[0];
    }

    @Test
    public void turnsOnContactSyncChoosesTheAccountsAndANewCardIsSavedToThem() throws Throwable {
        // Denied here so that turning on contact sync must ask for them first.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS);
        MainActivity main = main();
        settings(main).getView().findViewById(R.id.contactSync).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the contacts permissions are asked for first; the account and its sync follow the grant
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // WRITE_CONTACTS is second in the request. The result fed back below answers three
        // permissions with 0, which is PERMISSION_GRANTED.
        assertEquals(Manifest.permission.WRITE_CONTACTS, asked.requestedPermissions[1]);
        // Before the grant, no automatic contacts sync is set for the account.
        assertFalse(ContentResolver.getSyncAutomatically(appAccount(), ContactsContract.AUTHORITY));
        shadowOf(app()).grantPermissions(asked.requestedPermissions);
        // Hands the result to the activity as the system would after the permission dialog.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});
        waitFor(() -> ContentResolver.getSyncAutomatically(appAccount(), ContactsContract.AUTHORITY));
        // The app's account is named after the user's e-mail.
        assertEquals(email, appAccount().name);
        Fragment sync = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Always save is ticked before going to the accounts screen; the check after returning
        // shows the tick kept its state.
        sync.getView().findViewById(R.id.alwaysSave).performClick();

        sync.getView().findViewById(R.id.accounts).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SyncContactInfoFragment accounts = (SyncContactInfoFragment) main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The accounts fragment's root view is itself the RecyclerView, laid out by hand so its
        // rows exist.
        RecyclerView list = (RecyclerView) accounts.getView();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 100000);
        // The first row is expected to be the app's account, since the preference checked next is
        // about appAccount.
        list.getChildAt(0).performClick();
        // A new ContactInfoPreference reads back the stored choices, so both settings must have
        // been saved, not only shown.
        ContactInfoPreference preference = new ContactInfoPreference(app());
        assertTrue(preference.isChecked(appAccount()));
        assertTrue(preference.getAlwaysSave());
        main.getSupportFragmentManager().popBackStackImmediate();
        sync = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(((android.widget.CheckBox) sync.getView().findViewById(R.id.alwaysSave).findViewById(R.id.check)).isChecked());

        // a card the camera takes goes to the chosen account's contacts at the next sync
        File photo = new File(app().getCacheDir(), "taken.jpg");
        // A plain 320 by 200 bitmap written as JPEG stands for the photo the camera took.
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Builds the capture result with a name and both image paths pointing at the file, and
        // hands it to onActivityResult under REQUEST_CAPTURE.
        com.pelnetro.camlib.ip.ImageCardResult taken = new com.pelnetro.camlib.ip.ImageCardResult(true);
        taken.setFullName("Cam Taken");
        taken.setImageSourcePath(photo.getPath());
        taken.setImageCorrectedDispPath(photo.getPath());
        main.onActivityResult(MainActivity.REQUEST_CAPTURE, android.app.Activity.RESULT_OK,
                new Intent().putExtra("extra_image_card_result", taken));
        // The card exists once the user has a card other than the master one; one sync then
        // exports it.
        waitFor(() -> !cards().getCardsOfUserExceptMaster(ParseUser.getCurrentUser().getObjectId()).isEmpty());
        performSync();
        assertTrue(contactData("Cam Taken").contains("name=Cam Taken"));
    }

    /** A card with every kind of field and a picture, kept in the app's account. */
    static ZpCard richCard(String name) throws Throwable {
        // System.nanoTime gives each call its own picture file, since one test makes two cards.
        File file = new File(app().getCacheDir(), "rich" + System.nanoTime() + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 220, 240));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ZpCard card = new ZpCard();
        // The e-mail and number given to init come back after the sync as the email_v2 and
        // phone_v2 rows.
        card.init("rich@acme.com", "0223456789");
        card.setFullName(name);
        card.setCompanyName("Acme");
        card.setTitle("Buyer");
        // The default address's value becomes the postal-address_v2 row.
        card.getAddresses().getData("default_address_id").setValue("1 Harbour Road");
        card.setOcrDone(true);
        FilePointer picture = Pointer.newFilePointer();
        // The picture is a file pointer with only a local URI; after the sync it shows up as a
        // photo row.
        picture.localUri = Uri.fromFile(file).toString();
        card.setCardImage(picture);
        // The card names the app's account as a contacts target, the account that performSync
        // syncs.
        card.setContactInfoList(new ArrayList<>(Collections.singletonList(new ContactInfo(appAccount(), true))));
        // Runs CreateCardJob, then returns the card read from the local store by id.
        run(new CreateCardJob(card, R.drawable.z_bizcard_d));
        return cards().getCardOfId(card.getId());
    }

    /**
     * Reads the Data rows whose display name is name, each written as the MIME type's last path
     * segment, =, and DATA1. For example, vnd.android.cursor.item/phone_v2 with 0223456789 becomes
     * phone_v2=0223456789.
     */
    static List<String> contactData(String name) {
        List<String> kinds = new ArrayList<>();
        try (Cursor rows = app().getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.MIMETYPE, ContactsContract.Data.DATA1},
                "display_name = ?", new String[]{name}, null)) {
            while (rows.moveToNext()) kinds.add(rows.getString(0).replaceAll(".*/", "") + "=" + rows.getString(1));
        }
        return kinds;
    }

    static void performSync() {
        // Builds the service through Robolectric to give the adapter a context, then runs one
        // contacts sync for the app's account on the calling thread.
        SyncService service = Robolectric.buildService(SyncService.class).create().get();
        new SyncAdapter(service, true).onPerformSync(appAccount(), new Bundle(), ContactsContract.AUTHORITY, null, new SyncResult());
    }

    @Test
    public void aSyncAskedForWithoutTheContactsPermissionSaysSo() throws Throwable {
        // Only WRITE_CONTACTS is denied.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_CONTACTS);
        SyncService service = Robolectric.buildService(SyncService.class).create().get();
        Bundle manual = new Bundle();
        manual.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        // The sync runs on its own thread and is marked manual through SYNC_EXTRAS_MANUAL. join
        // waits for it, and idle then runs what it posted to the main looper, which includes the
        // toast.
        Thread syncThread = new Thread(() -> new SyncAdapter(service, true).onPerformSync(
                new Account(email, BuildConfigHelper.ACCOUNT_TYPE), manual, ContactsContract.AUTHORITY, null, new SyncResult()));
        syncThread.start();
        syncThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app().getString(R.string.permissions_not_granted), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportsACardToThePhonesContacts() throws Throwable {
        richCard("Rae Rich");
        performSync();
        List<String> data = contactData("Rae Rich");
        assertTrue(data.toString(), data.containsAll(Arrays.asList("name=Rae Rich", "phone_v2=0223456789",
                "email_v2=rich@acme.com", "postal-address_v2=1 Harbour Road", "organization=Acme")));
        // The photo row's data is not fixed, so only its prefix is checked.
        assertTrue(data.toString(), data.stream().anyMatch(kind -> kind.startsWith("photo=")));
    }

    @Test
    public void aSyncFromTheReceiverExportsChangesAndRemovesDeletedCards() throws Throwable {
        ZpCard kept = richCard("Kit Kept");
        ZpCard gone = richCard("Gus Gone");
        // The ACTION_SYNC_CONTACT broadcast only asks for a sync, seen in Robolectric's resolver
        // as syncRequests. performSync then runs the sync itself.
        app().sendBroadcast(new Intent("com.quarevia.quarevia.ACTION_SYNC_CONTACT").setPackage(app().getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowContentResolver.getStatus(appAccount(), ContactsContract.AUTHORITY).syncRequests > 0);
        performSync();
        assertTrue(contactData("Gus Gone").contains("name=Gus Gone"));

        // After the first export, kept gets a new title and gone is flagged deleted, both saved
        // locally. The next sync must remove gone's contact rows and keep kept's.
        kept.setTitle("Chief Buyer");
        cards().updateObject(kept);
        gone.setDeleteFlag(true);
        cards().updateObject(gone);
        performSync();
        assertTrue(contactData("Gus Gone").isEmpty());
        assertTrue(contactData("Kit Kept").toString(), contactData("Kit Kept").contains("organization=Acme"));
    }

    @Test
    public void syncAllPushesLocalChangesToTheServer() throws Throwable {
        ZpCard card = richCard("Al Local");
        card.setTitle("Changed Offline");
        // The new title and sync state are saved only locally. The ACTION_SYNC_ALL start command
        // must push them, which shows once the server's Card row has the new title.
        card.setSyncState(1);
        cards().updateObject(card);
        Robolectric.buildService(SyncService.class, new Intent("ACTION_SYNC_ALL")).create().startCommand(0, 1);
        waitFor(() -> "Changed Offline".equals(master("GET", "/classes/Card/" + card.getId(), null).get("title").getAsString()));
    }
}
