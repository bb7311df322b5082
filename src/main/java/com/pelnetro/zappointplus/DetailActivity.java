/*
 * Hosts one of several screens, chosen by the intent action: notes, card editing, a share picker,
 * a conversation, a correction, a card exchange or picture picking, each placed in the fragment
 * container. Most branches set the toolbar title and first look for an existing fragment by tag,
 * so a restored instance is reused rather than duplicated. The note action also switches the
 * theme, which has to happen before super.onCreate. Back presses go to the current BaseFragment
 * first, and inForeground records whether the activity sits between onResume and onPause.
 */
package com.pelnetro.zappointplus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.pelnetro.zappointplus.facecard.PickPictureFragment;
import com.pelnetro.zappointplus.fragment.BaseFragment;
import com.pelnetro.zappointplus.fragment.ContactPickerCheckFragment;
import com.pelnetro.zappointplus.fragment.ConversationFragment;
import com.pelnetro.zappointplus.fragment.CorrectionFragment;
import com.pelnetro.zappointplus.fragment.EditCardFragment;
import com.pelnetro.zappointplus.fragment.ExchangeCardFragment;
import com.pelnetro.zappointplus.fragment.NoteListFragment;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.ZpInvite;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.quarevia.quarevia.R;

public class DetailActivity extends AppCompatActivity
        implements Constants {
    static final private String LOG_TAG = "DetailActivity";
    /**
     * True only between onResume and onPause; it reads false before the first resume.
     */
    boolean inForeground;

    public boolean isInForeground() {
        return inForeground;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, because views inflated
        // earlier would keep the previous theme.
        String action = getIntent().getAction();
        if ("ACTION_NOTE".equals(action)) {
            setTheme(R.style.NoteTheme);
        } else {
            setTheme(R.style.Theme_DesignDemo);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // This one parcelled card extra feeds the note, edit, conversation, correction and picture
        // branches and may be null.
        ZpCard card = getIntent().getParcelableExtra("zpcard");

        Log.d(LOG_TAG, "card " + card);
        if ("ACTION_NOTE".equals(action)) {
            getSupportActionBar().setTitle(R.string.note);

            NoteListFragment fragment = (NoteListFragment) getSupportFragmentManager().findFragmentByTag(NoteListFragment.getTagName());
            if (fragment == null) {
                fragment = NoteListFragment.newInstance(card);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, NoteListFragment.getTagName())
                        .commit();
            }
        } else if ("ACTION_EDIT".equals(action)) {
            getSupportActionBar().setTitle(R.string.edit);
            boolean hint = getIntent().getBooleanExtra("hint", false);
            boolean editMe = getIntent().getBooleanExtra("EXTRA_EDIT_ME", false);
            boolean editForExchanged = getIntent().getBooleanExtra("EXTRA_EDIT_FOR_EXCHANGED", false);
            // Editing starts without a back-stack entry, so back leaves the activity unless the
            // fragment handles it.
            GoToEditCard(card, editMe, hint, false, editForExchanged);
        } else if ("ACTION_SHARE".equals(action)) {
            getSupportActionBar().setTitle(R.string.share_card);
            ContactPickerCheckFragment f = (ContactPickerCheckFragment) getSupportFragmentManager().findFragmentByTag(ContactPickerCheckFragment.tagName());
            if (f == null) {
                f = new ContactPickerCheckFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, f, ContactPickerCheckFragment.tagName());
                ft.commit();
            }
        } else if ("ACTION_CONVERSATION".equals(action)) {
            getSupportActionBar().setTitle(R.string.title_hi);

            ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentByTag(ConversationFragment.tagName());
            if (fragment == null) {
                fragment = ConversationFragment.newInstance(card);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, fragment, ConversationFragment.tagName());
                ft.commit();
            }
        } else if ("com.pelnetro.zappointplus.ACTION_CORRECT".equals(action)) {
            getSupportActionBar().setTitle(R.string.correcttion);
            CorrectionFragment fragment = (CorrectionFragment) getSupportFragmentManager().findFragmentByTag(CorrectionFragment.getTagName());
            if (fragment == null) {
                int confirmType = getIntent().getIntExtra("EXTRA_CONFIRM_TYPE", 0);
                fragment = CorrectionFragment.newInstance(card, confirmType);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_container, fragment, CorrectionFragment.getTagName());
                ft.commit();
            }
        } else if ("com.pelnetro.zappointplus.EXCHANGE_CARD".equals(action)) {
            // The exchange screen hides the action bar and returns early if its fragment already
            // exists, skipping the invite lookup.
            getSupportActionBar().hide();
            ExchangeCardFragment fragment = (ExchangeCardFragment) getSupportFragmentManager().findFragmentByTag(ExchangeCardFragment.tagName());
            if (fragment != null) {
                return;
            }
            ZpInvite invite = getIntent().getParcelableExtra("EXTRA_INVITE");

            if (invite != null) {
                ZpCard fromCard = invite.getFromCard();
                if (fromCard != null) {
                    Log.e(LOG_TAG, "invite name " + fromCard.getFullName());
                } else {
                    Log.d(LOG_TAG, "null name");
                }
            }
            // With no invite, the fragment is built through the two-argument factory with both
            // arguments null.
            if (invite != null) {
                fragment = ExchangeCardFragment.newInstance(invite);
            } else {
                fragment = ExchangeCardFragment.newInstance(null, null);
            }
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.fragment_container, fragment, ExchangeCardFragment.tagName());
            ft.commit();
        } else if ("com.pelnetro.zappointplus.PICK_PICTURE".equals(action)) {
            // Unlike the other branches, this one skips the tag lookup, so every onCreate,
            // including after a configuration change, replaces the container with a fresh
            // PickPictureFragment.
            PickPictureFragment fragment = PickPictureFragment.newInstance(card);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment
                    , PickPictureFragment.tagName()).commit();
        }
    }

    @Override
    public void onBackPressed() {
        // If the container's fragment returns true from onBack it has consumed the press;
        // otherwise the back stack pops or the activity finishes.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Log.d(LOG_TAG, "fragment " + fragment);
        if (fragment instanceof BaseFragment) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            if (baseFragment.onBack()) {
                return;
            }
        }
        Log.d(LOG_TAG, "super.onBackPressed");

        super.onBackPressed();
    }

    /**
     * Reuses an EditCardFragment already under its tag, otherwise creates one. With addBackStack
     * true it is added above the current fragment and back pops it; with false it replaces the
     * container with no back-stack entry. The flag is also given to the fragment itself.
     */
    public void GoToEditCard(ZpCard card, boolean editMe, boolean hint, boolean addBackStack, boolean editForExchanged) {
        EditCardFragment fragment = (EditCardFragment) getSupportFragmentManager().findFragmentByTag(EditCardFragment.tagName());
        if (fragment == null) {
            fragment = EditCardFragment.newInstance(card, editMe, hint, addBackStack, editForExchanged);
            if (addBackStack)
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, EditCardFragment.tagName())
                        .addToBackStack(null).commit();
            else
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, EditCardFragment.tagName()).commit();
        }
    }

    /**
     * Writes straight to the support action bar installed in onCreate, so it is only usable after
     * onCreate has run.
     */
    public void setTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    protected void onPause() {
        super.onPause();
        inForeground = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        inForeground = true;
    }
}
