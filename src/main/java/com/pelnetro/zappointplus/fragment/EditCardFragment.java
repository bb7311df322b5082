/*
 * Builds an edit form from the card passed in the arguments. The form has four plain text boxes,
 * one row per entry in the e-mail, phone, address and custom collections, and two spinners for the
 * preferred e-mail and phone. Each list row is a PopupWindoEditText kept in rows with the column,
 * key and data object it edits; adding or deleting a row changes only rows and the layout. save is
 * where the card is rewritten: it empties each collection's sorted keys, then puts back every
 * remaining row under its key with its trimmed text. The card is then queued for storing and
 * returned to the calling activity.
 */
package com.pelnetro.zappointplus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.pelnetro.zappointplus.adapter.FieldDataAdapter;
import com.pelnetro.zappointplus.adapter.Option;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpCardBase;
import com.pelnetro.zappointplus.model.data.FieldDataCollection;
import com.pelnetro.zappointplus.model.data.MutableFieldDataObject;
import com.pelnetro.zappointplus.model.job.CreateCardJob;
import com.pelnetro.zappointplus.model.util.ModelUtils;
import com.pelnetro.zappointplus.utils.InputUtil;
import com.pelnetro.zappointplus.widget.PopupWindoEditText;
import com.quarevia.quarevia.R;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.functions.Action1;

/**
 * Edits every field of a card: name, title, company, the e-mails, phones, addresses and links
 * (each with a label picked from a list), the preferred e-mail and phone, and "about me". Saving
 * stores the card on the phone and the server and returns it as DetailActivity's result.
 */
public class EditCardFragment extends BaseFragment {
    /**
     * Key for the card both in the fragment arguments and in the result intent built by save.
     */
    static final String EXTRA_CARD = "zpcard";

    @Inject
    ZapJobManager jobManager;

    ZpCard card;
    EditText fullName, title, companyName, aboutMe;
    Spinner preferEmail, preferPhone;
    TextView message;
    /**
     * Rows currently on screen across all four lists, in display order; save re-adds the data in
     * this order. It is cleared in onCreateView, so a rebuilt view does not keep rows of a
     * discarded layout.
     */
    final List<Row> rows = new ArrayList<>();

    /** One row of a list field: the data it edits and its view. */
    static class Row {
        /**
         * column selects the collection through collection() in save; key is the id the data goes
         * back under.
         */
        final String column;
        final String key;
        final MutableFieldDataObject data;
        final PopupWindoEditText view;

        Row(String column, String key, MutableFieldDataObject data, PopupWindoEditText view) {
            this.column = column;
            this.key = key;
            this.data = data;
            this.view = view;
        }
    }

    public static String tagName() {
        return "EditCardFragment";
    }

    /**
     * Of the four flags, onCreateView reads only "hint", which moves focus to About me; the others
     * are only stored in the arguments.
     */
    public static EditCardFragment newInstance(ZpCard card, boolean editMe, boolean hint, boolean addBackStack,
                                               boolean editForExchanged) {
        EditCardFragment fragment = new EditCardFragment();
        Bundle args = new Bundle();
        args.putParcelable(EXTRA_CARD, card);
        args.putBoolean("EXTRA_EDIT_ME", editMe);
        args.putBoolean("hint", hint);
        args.putBoolean("addBackStack", addBackStack);
        args.putBoolean("EXTRA_EDIT_FOR_EXCHANGED", editForExchanged);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QuareviaApp.getApp(getActivity()).injectMembers(this);
        card = getArguments().getParcelable(EXTRA_CARD);
        // A null e-mail collection is taken to mean the card is not initialised, so init is called
        // before onCreateView reads any collection.
        if (card.getEmailCollection() == null) {
            card.init();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_card, container, false);
        rows.clear();
        fullName = (EditText) view.findViewById(R.id.fullName);
        title = (EditText) view.findViewById(R.id.title);
        companyName = (EditText) view.findViewById(R.id.companyName);
        aboutMe = (EditText) view.findViewById(R.id.aboutMe);
        preferEmail = (Spinner) view.findViewById(R.id.preferEmail);
        preferPhone = (Spinner) view.findViewById(R.id.preferPhone);
        message = (TextView) view.findViewById(R.id.message);

        fullName.setText(card.getFullName());
        title.setText(card.getTitle());
        companyName.setText(card.getCompanyName());
        aboutMe.setText(card.getAboutMe());
        // Each call builds one list section from its collection and wires that section's add
        // button.
        addRows(view, ZpCardBase.FIELD_EMAILS, card.getEmailCollection(), R.id.emails, R.id.addEmail, R.array.email_labels);
        addRows(view, ZpCardBase.FIELD_PHONES, card.getPhoneCollection(), R.id.phones, R.id.addPhone, R.array.phone_labels);
        addRows(view, ZpCardBase.FIELD_ADDRESS, card.getAddresses(), R.id.addresses, R.id.addAddress, R.array.address_labels);
        addRows(view, ZpCardBase.FIELD_CUSTOM, card.getCustoms(), R.id.links, R.id.addLink, R.array.link_labels);
        if (getArguments().getBoolean("hint")) {
            aboutMe.requestFocus(); // opened from the card's About me
        }
        // The spinners are filled once, from the values as they are when the form opens; editing
        // rows afterwards does not change their lists.
        showPreferred(preferEmail, card.getEmailCollection().getNoEmptyValues(), card.getPreferEmail());
        showPreferred(preferPhone, card.getPhoneCollection().getNoEmptyValues(), card.getPreferPhone());

        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        return view;
    }

    /**
     * Adds one row for each key in the collection's sorted order for this column, skipping keys
     * whose data is null. The add button makes a row with a fresh id from ModelUtils, the first
     * label of the labels array and an empty value, then gives it edit focus so the user can type
     * at once.
     */
    private void addRows(View view, final String column, final FieldDataCollection collection, int listId,
                         int addId, final int labelsId) {
        final LinearLayout list = (LinearLayout) view.findViewById(listId);
        for (String key : collection.getSortedKey(column)) {
            MutableFieldDataObject data = collection.getData(key);
            if (data != null) {
                addRow(list, column, key, data, labelsId);
            }
        }
        view.findViewById(addId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Option first = Option.fromIds(getResources(), labelsId)[0];
                addRow(list, column, ModelUtils.generateDataObjectID(column),
                        new MutableFieldDataObject(first.getResName(), first.isSystem(), ""), labelsId).requestEditFocus();
            }
        });
    }

    /**
     * Creates the row view, registers it in rows and appends it to list, returning the view so a
     * caller can focus it. Picking a label from the popup writes into the row's data: a system
     * label is stored by resource name, a custom one by display name, with the system flag set to
     * match. The delete icon removes the row from both rows and the layout, so save no longer sees
     * it; its data stays in the card's collection until save clears that collection.
     */
    private PopupWindoEditText addRow(final LinearLayout list, String column, String key,
                                      final MutableFieldDataObject data, int labelsId) {
        final Option[] options = Option.fromIds(getResources(), labelsId);
        final PopupWindoEditText field = new PopupWindoEditText(getActivity());
        field.setPopupWindow(this, options, new Action1<Integer>() {
            @Override
            public void call(Integer index) {
                Option option = options[index];
                data.setLabel(option.isSystem() ? option.getResName() : option.getName());
                data.setSystem(option.isSystem());
                field.setLabel(index);
            }
        });
        field.getEdit().setInputType(InputUtil.getInputType(column));
        field.setValue(data.getValue());
        field.setLabel(labelText(data, options));
        final Row row = new Row(column, key, data, field);
        rows.add(row);
        field.getDeleteIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rows.remove(row);
                list.removeView(field);
            }
        });
        list.addView(field);
        return field;
    }

    /**
     * Turns a stored label into display text. A system label is stored as a resource name and is
     * looked up among the options by getResName; if none matches, the first option's name is
     * shown. A non-system label is shown exactly as stored.
     */
    private String labelText(MutableFieldDataObject data, Option[] options) {
        if (data.isSystem()) {
            for (Option option : options) {
                if (TextUtils.equals(option.getResName(), data.getLabel())) return option.getName();
            }
            return options[0].getName();
        }
        return data.getLabel();
    }

    /**
     * Fills the spinner and selects the preferred value. indexOf gives -1 when preferred is absent
     * or null, and Math.max turns that into 0; for example, values [a, b] with preferred c select
     * index 0. setSelection is skipped for an empty list because there is no item 0.
     */
    private void showPreferred(Spinner spinner, List<String> values, String preferred) {
        FieldDataAdapter adapter = new FieldDataAdapter(getActivity(), R.layout.list_item_spinner_title,
                android.R.id.text1, values);
        spinner.setAdapter(adapter);
        int selected = Math.max(0, values.indexOf(preferred));
        adapter.updateSelect(selected);
        if (!values.isEmpty()) spinner.setSelection(selected);
    }

    /** Puts the screen's values into the card, then stores it; a card needs a name. */
    void save() {
        // A name is required, and whitespace alone counts as empty; nothing in the card changes
        // until this check passes.
        if (TextUtils.isEmpty(fullName.getText().toString().trim())) {
            message.setText(R.string.enter_name);
            return;
        }
        card.setFullName(fullName.getText().toString().trim());
        card.setTitle(title.getText().toString().trim());
        card.setCompanyName(companyName.getText().toString().trim());
        card.setAboutMe(aboutMe.getText().toString().trim());
        // Every key from getSortedKey is removed for each of the four columns. The key list is
        // copied first, so the removals cannot affect the list being iterated.
        for (String column : new String[]{ZpCardBase.FIELD_EMAILS, ZpCardBase.FIELD_PHONES,
                ZpCardBase.FIELD_ADDRESS, ZpCardBase.FIELD_CUSTOM}) {
            FieldDataCollection collection = collection(column);
            for (String key : new ArrayList<>(collection.getSortedKey(column))) {
                if (key != null) collection.removeData(key);
            }
        }
        // A row whose text was cleared is still added back, with an empty value.
        for (Row row : rows) {
            row.data.setValue(row.view.getEdit().getText().toString().trim());
            collection(row.column).addData(row.key, row.data);
        }
        // A null selection, as with an empty list, leaves the card's preferred value as it was.
        if (preferEmail.getSelectedItem() != null) card.setPreferEmail((String) preferEmail.getSelectedItem());
        if (preferPhone.getSelectedItem() != null) card.setPreferPhone((String) preferPhone.getSelectedItem());

        // As in confirming a field, the store runs in the background while the activity finishes
        // at once with the card as its result.
        jobManager.addJobInBackground(new CreateCardJob(card, R.drawable.z_bizcard_d));
        getActivity().setResult(android.app.Activity.RESULT_OK, new Intent().putExtra(EXTRA_CARD, card));
        getActivity().finish();
    }

    /**
     * Maps a column name to the card's collection; any column other than e-mails, phones and
     * addresses falls through to customs.
     */
    private FieldDataCollection collection(String column) {
        switch (column) {
            case ZpCardBase.FIELD_EMAILS:
                return card.getEmailCollection();
            case ZpCardBase.FIELD_PHONES:
                return card.getPhoneCollection();
            case ZpCardBase.FIELD_ADDRESS:
                return card.getAddresses();
            default:
                return card.getCustoms();
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.edit);
    }
}
