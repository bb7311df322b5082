/*
 * Builds the settings screen from fragment_setting, sends every row's click through one onClick
 * switch, and fills in current values: the OCR languages, the cloud-card checkbox from the Parse
 * user's enableCard flag, and the account level from UserModel. Languages are saved under their
 * OCR names but LanguageAdapter works with locale tags. languageTags and indexOfTag translate
 * between the two by position in the parallel arrays MitavikLanguageReal and MitavikLanguageISO.
 * The remaining rows open sub-screens, the upgrade activity or a feedback e-mail, or sign the user
 * out.
 */
package com.pelnetro.zappointplus.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mitavik.ocrsdk.BusCardSettings;
import com.parse.ParseUser;
import com.pelnetro.zappointplus.adapter.LanguageAdapter;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.model.data.ZapAccount;
import com.pelnetro.zappointplus.model.db.UserModel;
import com.pelnetro.zappointplus.model.job.UpdateUserIdCardJob;
import com.pelnetro.zappointplus.model.util.LanguageUtil;
import com.pelnetro.zappointplus.utils.ActionUtil;
import com.pelnetro.zappointplus.widget.SettingItem;
import com.pelnetro.zappointplus.zapAccount.AccountUpgradeActivity;
import com.quarevia.quarevia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

/**
 * The settings: the languages cards are read in, saving cards to the phone's contacts, showing my
 * card at its link, verifying my e-mail, the account level (which opens the tiers to upgrade to),
 * feedback and signing out.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {
    @Inject
    ZapJobManager jobManager;
    @Inject
    UserModel userModel;

    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before onCreateView reads userModel.
        QuareviaApp.getApp(getActivity()).injectMembers(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_setting, container, false);
        // Each listed id must exist in the layout; otherwise findViewById returns null and setting
        // the listener throws.
        for (int id : new int[]{R.id.languages, R.id.contactSync, R.id.cloudCard, R.id.verify, R.id.accountLevel,
                R.id.feedback, R.id.signOut}) {
            view.findViewById(id).setOnClickListener(this);
        }
        showLanguages();
        ((android.widget.CheckBox) view.findViewById(R.id.cloudCard).findViewById(R.id.check))
                .setChecked(ParseUser.getCurrentUser().getBoolean("enableCard"));
        // Any level other than PREMIUM or PLUS, including null, is shown as basic.
        ZapAccount level = userModel.getZapAccount();
        ((SettingItem) view.findViewById(R.id.accountLevel)).setSubTitle(getString(level == ZapAccount.PREMIUM
                ? R.string.premium : level == ZapAccount.PLUS ? R.string.plus : R.string.basic));
        return view;
    }

    /** The chosen languages by their names on the phone. */
    void showLanguages() {
        // Each tag is mapped back to its array index to get the display name. languageTags only
        // yields tags taken from the array, so the index is never -1 here. The tags come from a
        // HashSet, so the joined order is not fixed.
        List<String> shown = new ArrayList<>();
        for (String tag : languageTags()) {
            shown.add(LanguageUtil.MitavikLanguageISO[indexOfTag(tag)].getDisplayName());
        }
        ((SettingItem) view.findViewById(R.id.languages)).setSubTitle(TextUtils.join(", ", shown));
    }

    /** The chosen languages, kept by their OCR names, as the locale tags LanguageAdapter lists. */
    Set<String> languageTags() {
        // Names that are not in MitavikLanguageReal are dropped. A known name at index i becomes
        // the string of MitavikLanguageISO[i], so the two arrays must stay aligned position by
        // position.
        Set<String> tags = new HashSet<>();
        List<String> names = Arrays.asList(LanguageUtil.MitavikLanguageReal);
        for (String name : BusCardSettings.readLanguages(getActivity())) {
            if (names.contains(name)) tags.add(LanguageUtil.MitavikLanguageISO[names.indexOf(name)].toString());
        }
        return tags;
    }

    /**
     * Linear search by string form; it returns -1 when nothing matches. Callers index arrays with
     * the result, so they must pass tags taken from MitavikLanguageISO.
     */
    static int indexOfTag(String tag) {
        for (int i = 0; i < LanguageUtil.MitavikLanguageISO.length; i++) {
            if (LanguageUtil.MitavikLanguageISO[i].toString().equals(tag)) return i;
        }
        return -1;
    }

    void pickLanguages() {
        // The adapter starts with the current choice checked and gets every OCR locale, together
        // with the phone's configured locale.
        final LanguageAdapter adapter = new LanguageAdapter();
        adapter.setCheckedMap(languageTags());
        adapter.updateData(getResources().getConfiguration().locale, LanguageUtil.MitavikLanguageISO);
        RecyclerView list = new RecyclerView(getActivity());
        list.setId(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.ocr_languages)
                .setView(list)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Checked tags are turned back into OCR names by the same index, so a tag
                        // at position 2 saves MitavikLanguageReal[2].
                        Set<String> names = new HashSet<>();
                        for (String tag : adapter.getCheckedSet()) {
                            names.add(LanguageUtil.MitavikLanguageReal[indexOfTag(tag)]);
                        }
                        // The whole set replaces the stored value under EXTRA_LANGUAGE in the
                        // PREFS_CONFIG preferences; an empty selection stores an empty set.
                        getActivity().getSharedPreferences(Constants.PREFS_CONFIG, Context.MODE_PRIVATE).edit()
                                .putStringSet(Constants.EXTRA_LANGUAGE, names).apply();
                        // Refreshes the summary line after saving.
                        showLanguages();
                    }
                })
                .show();
    }

    void open(BaseFragment screen) {
        // Adding to the back stack means Back returns to the settings screen.
        getFragmentManager().beginTransaction().replace(R.id.fragment_container, screen)
                .addToBackStack(null).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.languages:
                pickLanguages();
                break;
            case R.id.contactSync:
                open(new SyncContactFragment());
                break;
            case R.id.cloudCard:
                // Tapping anywhere on the row flips its own checkbox. The new value is put on the
                // current Parse user in memory and sent through UpdateUserIdCardJob.
                android.widget.CheckBox check = (android.widget.CheckBox) v.findViewById(R.id.check);
                check.setChecked(!check.isChecked());
                ParseUser.getCurrentUser().put("enableCard", check.isChecked()); // shown when Settings opens again
                jobManager.addJobInBackground(new UpdateUserIdCardJob(check.isChecked(), null));
                break;
            case R.id.verify:
                open(new VerificationFragment());
                break;
            case R.id.accountLevel:
                startActivity(new Intent(getActivity(), AccountUpgradeActivity.class));
                break;
            case R.id.feedback:
                ActionUtil.sendFeedbackEmail(getActivity(), getString(R.string.feedback_email));
                break;
            case R.id.signOut:
                signOut(getActivity());
                break;
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.settings);
    }
}
