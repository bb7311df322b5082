/*
 * Edits the text of one note attached to a card. newInstance stores the card and the note's id.
 * onCreate reads the note back from NoteModel by that id, or makes a new ZpNote when the id is
 * null. save trims the text and turns an empty one away with a toast. Otherwise it stamps the
 * written time only if none is set, links the note to the card, queues a CreateNoteJob and pops
 * the screen.
 */
package com.pelnetro.zappointplus.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpNote;
import com.pelnetro.zappointplus.model.db.NoteModel;
import com.pelnetro.zappointplus.model.job.CreateNoteJob;
import com.pelnetro.zappointplus.widget.NoteText;
import com.quarevia.quarevia.R;

import java.util.Date;

import javax.inject.Inject;

/**
 * Writes a new text note on a card, or changes one. An empty note is not saved.
 */
public class EditNoteFragment extends BaseFragment {
    @Inject
    ZapJobManager jobManager;
    @Inject
    NoteModel noteModel;

    ZpCard card;
    ZpNote note;
    NoteText text;

    public static String getTagName() {
        return "EditNoteFragment";
    }

    public static EditNoteFragment newInstance(ZpCard card, ZpNote note) {
        EditNoteFragment fragment = new EditNoteFragment();
        Bundle args = new Bundle();
        args.putParcelable("zpcard", card);
        // Only the note's id goes into the arguments; onCreate reloads the note itself from
        // NoteModel.
        args.putString("zpnote", note.getId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuareviaApp.getApp(getActivity()).injectMembers(this);
        card = getArguments().getParcelable("zpcard");
        String noteId = getArguments().getString("zpnote");
        note = noteId != null ? noteModel.getNoteOfId(noteId) : new ZpNote();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_note, container, false);
        text = (NoteText) view.findViewById(R.id.text);
        text.setText(note.getText());
        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return view;
    }

    void save() {
        String written = text.getText().toString().trim();
        // Trimmed text that is empty is refused with a short toast, and the note is left
        // unchanged.
        if (TextUtils.isEmpty(written)) {
            Toast.makeText(getActivity(), R.string.empty_note, Toast.LENGTH_SHORT).show();
            return;
        }
        note.setText(written);
        // An existing time is kept, so editing an old note does not move its date.
        if (note.getWrittenTime() == null) note.setWrittenTime(new Date());
        note.setCard(card);
        // The screen is popped without waiting for the job to finish.
        jobManager.addJobInBackground(new CreateNoteJob(note));
        getFragmentManager().popBackStack();
    }

    @Override
    public String getTitle() {
        return getString(R.string.note);
    }
}
