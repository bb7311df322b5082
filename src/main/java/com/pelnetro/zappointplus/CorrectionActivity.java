/*
 * Shows a SignupFragment full screen in the window's content view, chosen from the signInOnly
 * extra and passed an optional email. Before this, it extends the application's dependency graph
 * with an activity-scoped module and holds the result in childOg. The fragment is created only
 * when none is found under its tag, so a restored one is kept across configuration changes.
 */
package com.pelnetro.zappointplus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.di.ActivityModule;
import com.pelnetro.zappointplus.fragment.SignupFragment;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.constants.Constants;
import com.pelnetro.zappointplus.model.data.Pointer;
import com.quarevia.quarevia.R;

import dagger.ObjectGraph;

public class CorrectionActivity extends AppCompatActivity implements Constants {
    ObjectGraph childOg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // plus builds a child graph that adds this activity's module on top of the
        // application-wide bindings.
        childOg = ((QuareviaApp) getApplication()).getObjectGraph().plus(new ActivityModule(this));
        setContentView(R.layout.activity_detail);

        boolean signInOnly = getIntent().getBooleanExtra("signInOnly", false);
        boolean createCard = getIntent().getBooleanExtra("create_card", false);

        String cardId = getIntent().getStringExtra("cardId");

        ZpCard zpCard = getIntent().getParcelableExtra("zpcard");
        String email = getIntent().getStringExtra("email");

        // A card pointer is built from the id only when no parcelled card arrives but a card id
        // does.
        if (zpCard == null && cardId != null) {
            Pointer.newCardPointer(cardId);
        }

        SignupFragment fragment = (SignupFragment) getSupportFragmentManager().findFragmentByTag(SignupFragment.getTagName());
        // Both branches replace android.R.id.content, which covers the inflated layout, and differ
        // only in the sign-in-only flag given to newInstance.
        if (signInOnly) {
            if (fragment == null) {
                fragment = SignupFragment.newInstance(true, email);
                getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, fragment, SignupFragment.getTagName()).commit();
            }
        } else {
            if (fragment == null) {
                fragment = SignupFragment.newInstance(false, email);
                getSupportFragmentManager().beginTransaction()
                        .replace(android.R.id.content, fragment, SignupFragment.getTagName()).commit();
            }
        }

    }
}
