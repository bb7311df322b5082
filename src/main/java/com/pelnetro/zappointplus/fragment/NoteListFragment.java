/*
 * Shows a card's notes in a NoteRecyclerView whose first row is always a blank ZpNote, the
 * add-note row, followed by the notes read from NoteModel. load re-reads the database and runs
 * when the view is built, when the screen comes back to front, on note and sync events, after a
 * delete and after a photo note is queued. The fragment is the adapter's NoteListener: it opens
 * EditNoteFragment for text, marks and queues deletions, shows photos through a FileProvider and
 * turns gallery or camera pictures into resized photo notes. The camera's target URI is kept in
 * cameraFile and carried across recreation in the saved state.
 */
package com.pelnetro.zappointplus.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelnetro.zappointplus.adapter.NoteAdapter;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.decoration.NoteDateDecoration;
import com.pelnetro.zappointplus.listeners.NoteListener;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpNote;
import com.pelnetro.zappointplus.model.data.FilePointer;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.pelnetro.zappointplus.model.db.NoteModel;
import com.pelnetro.zappointplus.model.event.Event;
import com.pelnetro.zappointplus.model.job.CreateNoteJob;
import com.pelnetro.zappointplus.model.job.DeleteNoteJob;
import com.pelnetro.zappointplus.model.job.GetNotesJob;
import com.pelnetro.zappointplus.observable.DbObservables;
import com.pelnetro.zappointplus.observable.ImageObservable;
import com.pelnetro.zappointplus.widget.NoteRecyclerView;
import com.quarevia.quarevia.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The notes of a card, newest first, marked by day, under a row that adds a text or photo note.
 * Tapping a note's text edits it; a long press shows its delete button.
 */
public class NoteListFragment extends BaseFragment implements NoteListener {
    /**
     * The two request codes must differ so onActivityResult can tell a gallery pick from a camera
     * shot.
     */
    static final int REQUEST_GALLERY = 117;
    static final int REQUEST_CAMERA = 118;
    /** The manifest's FileProvider, through which other apps read and write the notes' pictures. */
    static final String FILE_PROVIDER = "com.quarevia.quarevia.fileprovider";

    @Inject
    NoteModel noteModel;
    @Inject
    ZapJobManager jobManager;

    ZpCard card;
    NoteAdapter adapter;
    /**
     * File URI the camera was told to write to. It is set before the camera starts, read in
     * onActivityResult and saved in onSaveInstanceState, so it survives if the fragment is
     * recreated while the camera app runs.
     */
    Uri cameraFile;

    public static String getTagName() {
        return "NoteListFragment";
    }

    /**
     * The card travels as a Parcelable argument so the framework can rebuild the fragment with it;
     * onCreate reads it back under the same "zpcard" key.
     */
    public static NoteListFragment newInstance(ZpCard card) {
        NoteListFragment fragment = new NoteListFragment();
        Bundle args = new Bundle();
        args.putParcelable("zpcard", card);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before onCreateView uses noteModel and jobManager.
        QuareviaApp.getApp(getActivity()).injectMembers(this);
        // card is read on every creation, including after a restore, and must be set before
        // onCreateView uses its id.
        card = getArguments().getParcelable("zpcard");
        // Restores the pending camera URI; without it, a photo taken after the fragment was
        // recreated could not be found in onActivityResult.
        if (savedInstanceState != null) cameraFile = savedInstanceState.getParcelable("cameraFile");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("cameraFile", cameraFile);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's root must be a NoteRecyclerView, or this cast fails.
        final NoteRecyclerView list = (NoteRecyclerView) inflater.inflate(R.layout.fragment_note_list, container, false);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new NoteAdapter(getActivity());
        adapter.setNoteListener(this);
        list.setAdapter(adapter);
        // The date decoration gets a Calendar for the current time, taken once when the view is
        // built.
        list.addItemDecoration(new NoteDateDecoration(getActivity(), Calendar.getInstance()));
        // Each row gets its long-press handler when it is attached. A long press reveals that
        // row's delete view and consumes the event. For rows with no delete view, findViewById
        // returns null and the handler returns false, so the press passes on.
        list.addOnChildAttachStateChangeListener(new android.support.v7.widget.RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(final View row) {
                final View delete = row.findViewById(R.id.delete);
                row.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (delete == null) return false;
                        delete.setVisibility(View.VISIBLE);
                        return true;
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View row) {
            }
        });
        // Registers before loading and queueing, so a later EVENT_GET_NOTES or EVENT_NOTE_UPDATE
        // triggers a reload.
        EventBus.getDefault().register(this);
        // Stored notes appear at once from the database; GetNotesJob then asks for the card's
        // notes in the background.
        load();
        jobManager.addJobInBackground(new GetNotesJob(card.getId()));
        return list;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onMoveToFront() {
        // Re-reads the notes when the screen comes back to front, so changes made on another
        // screen show up.
        load();
    }

    /** The notes on the phone, under the empty note that offers to add one. */
    @SuppressWarnings("unchecked")
    void load() {
        // The query's result is observed on the main thread because the adapter must be updated
        // there. The leading blank ZpNote makes the adapter see one more row than there are notes,
        // so 3 notes give 4 rows.
        DbObservables.geNotesOfUser(noteModel, card.getId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ZpNote>>() {
                    @Override
                    public void call(List<ZpNote> notes) {
                        List<ZpNote> rows = new ArrayList<>();
                        rows.add(new ZpNote());
                        rows.addAll(notes);
                        // The null check skips the update when no adapter exists yet.
                        if (adapter != null) adapter.updateData(rows);
                    }
                });
    }

    public void onEventMainThread(Event event) {
        // Only these three event names trigger a reload; all other events are ignored.
        if ("EVENT_GET_NOTES".equals(event.eventName) || "EVENT_NOTE_UPDATE".equals(event.eventName)
                || "EVENT_SYNC".equals(event.eventName)) {
            load();
        }
    }

    @Override
    public void onViewNotePhoto(ZpNote item) {
        FilePointer photo = item.getImageFile();
        // The local copy is preferred; the remote URL is used only when there is no local URI.
        Uri uri = Uri.parse(photo.getLocalUri() != null ? photo.getLocalUri() : photo.getUrl());
        if ("file".equals(uri.getScheme())) { // another app reads the app's file through its FileProvider
            // Android 7 and later (API 24) throws FileUriExposedException when a file: URI is
            // handed to another app, so it is rewritten as a content: URI. A remote http URI
            // passes through unchanged.
            uri = FileProvider.getUriForFile(getActivity(), FILE_PROVIDER, new File(uri.getPath()));
        }
        // FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read the content URI for this launch.
        startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    @Override
    public void onEditNote(ZpNote item) {
        // EditNoteFragment replaces this screen and is added to the back stack, so Back returns
        // here.
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, EditNoteFragment.newInstance(card, item), EditNoteFragment.getTagName())
                .addToBackStack(null).commit();
    }

    @Override
    public void onDeleteNote(ZpNote item) {
        // The local mark is written before the reload, so load reads the updated database; the
        // server side is left to DeleteNoteJob.
        noteModel.markDelete(item.getId());
        jobManager.addJobInBackground(new DeleteNoteJob(item));
        load();
    }

    @Override
    public void onAddImageNote() {
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.photo_from)
                .setItems(new CharSequence[]{getString(R.string.gallery), getString(R.string.camera)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Choice 0 is the gallery, matching the order of the items array;
                                // any other index means the camera.
                                if (which == 0) {
                                    startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY);
                                } else {
                                    // The name carries the current time in milliseconds, so each
                                    // shot gets a separate file in the app's external pictures
                                    // folder.
                                    File picture = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                                            "note_camera" + System.currentTimeMillis() + ".jpg");
                                    // The plain file: URI is kept for onActivityResult and
                                    // resizing, while the camera app gets a content URI from the
                                    // FileProvider.
                                    cameraFile = Uri.fromFile(picture);
                                    // the camera app writes the file through the app's FileProvider
                                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                            .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getActivity(),
                                                    FILE_PROVIDER, picture)), REQUEST_CAMERA);
                                }
                            }
                        })
                .show();
    }

    @Override
    public void onAddTextNote() {
        // A text note starts as an empty ZpNote opened in the editor, the same path used to edit
        // an existing note.
        onEditNote(new ZpNote());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks are dropped before any request code is checked.
        if (resultCode != android.app.Activity.RESULT_OK) return;
        // A gallery result carries the picture in the intent's data. A camera result uses the
        // saved cameraFile, because the camera writes to EXTRA_OUTPUT and may return no data. Any
        // other request code gives null and is ignored.
        Uri picture = requestCode == REQUEST_GALLERY && data != null ? data.getData()
                : requestCode == REQUEST_CAMERA ? cameraFile : null;
        if (picture != null) addPhotoNote(picture);
    }

    /** The picture, resized and turned upright, becomes a photo note. */
    void addPhotoNote(Uri picture) {
        // The card width in pixels is passed as both target dimensions of the resize.
        int width = getResources().getDimensionPixelOffset(R.dimen.card_width);
        // The resize runs on the io scheduler; its result is handled on the main thread, where the
        // job is queued and the list reloaded.
        ImageObservable.getResizeUri(getActivity(), picture, width, width)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Uri>() {
                    @Override
                    public void call(Uri resized) {
                        ZpNote note = new ZpNote();
                        // The resized picture is recorded only as a local URI on a new file
                        // pointer; no URL is set here.
                        FilePointer photo = Pointer.newFilePointer();
                        photo.localUri = resized.toString();
                        note.setImageFile(photo);
                        // The note is tied to this card before CreateNoteJob is queued.
                        note.setCard(card);
                        jobManager.addJobInBackground(new CreateNoteJob(note));
                        load();
                    }
                }, new Action1<Throwable>() {
                    // Supplying an error action stops RxJava from raising
                    // OnErrorNotImplementedException when the resize fails.
                    @Override
                    public void call(Throwable error) {
                        // the picture could not be read, so no note is added
                    }
                });
    }

    @Override
    public String getTitle() {
        return getString(R.string.note);
    }
}
