/*
 * Collects an e-mail, a password and, for sign-up, a full name, and turns each button press into a
 * background job on the injected job manager. The outcome comes back on the default EventBus. The
 * fragment registers with the bus when its view is built and unregisters when the view is torn
 * down, so replies that arrive while it has no view are not delivered here. A LoginEvent replaces
 * the whole task with MainActivity, a bare success string reports a sent reset mail, and a posted
 * Exception puts its message in the same status line that onClick set to the working text.
 */
package com.pelnetro.zappointplus.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnetro.zappointplus.MainActivity;
import com.pelnetro.zappointplus.app.QuareviaApp;
import com.pelnetro.zappointplus.manager.ZapJobManager;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.event.LoginEvent;
import com.pelnetro.zappointplus.model.job.RequestPasswordResetJob;
import com.pelnetro.zappointplus.model.job.SignInJob;
import com.quarevia.quarevia.R;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

/**
 * Signing up (a name, e-mail and password, which make the user's master card), signing in, and
 * asking for a password reset. With signInOnly the sign-up part is hidden.
 */
public class SignupFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Argument keys read back in onCreateView; only newInstance puts them in the bundle, so a
     * fragment made any other way has no arguments to read.
     */
    private static final String EXTRA_SIGNIN_ONLY = "signInOnly";
    private static final String EXTRA_EMAIL = "email";

    @Inject
    ZapJobManager jobManager;

    EditText fullName;
    EditText email;
    EditText password;
    TextView message;

    public static String getTagName() {
        return "SignupFragment";
    }

    /**
     * signInOnly hides the name field and the sign-up button; email pre-fills the e-mail field,
     * and a null value leaves it empty.
     */
    public static SignupFragment newInstance(boolean signInOnly, String email) {
        SignupFragment fragment = new SignupFragment();
        Bundle args = new Bundle();
        args.putBoolean(EXTRA_SIGNIN_ONLY, signInOnly);
        args.putString(EXTRA_EMAIL, email);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before any click, because onClick uses jobManager.
        QuareviaApp.getApp(getActivity()).injectMembers(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signup, container, false);
        fullName = (EditText) view.findViewById(R.id.fullName);
        email = (EditText) view.findViewById(R.id.email);
        password = (EditText) view.findViewById(R.id.password);
        message = (TextView) view.findViewById(R.id.message);
        view.findViewById(R.id.signUp).setOnClickListener(this);
        view.findViewById(R.id.signIn).setOnClickListener(this);
        view.findViewById(R.id.resetPassword).setOnClickListener(this);

        // Only the name field and the sign-up button are hidden; sign-in and reset stay usable.
        if (getArguments().getBoolean(EXTRA_SIGNIN_ONLY)) {
            fullName.setVisibility(View.GONE);
            view.findViewById(R.id.signUp).setVisibility(View.GONE);
        }
        email.setText(getArguments().getString(EXTRA_EMAIL));
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        // The e-mail is trimmed but the password is taken as typed, so leading or trailing spaces
        // count as part of the password.
        String mail = email.getText().toString().trim();
        String pwd = password.getText().toString();
        // A reset needs only the e-mail; whatever is in the password field is ignored.
        if (v.getId() == R.id.resetPassword) {
            if (TextUtils.isEmpty(mail)) {
                message.setText(R.string.enter_email);
                return;
            }
            jobManager.addJobInBackground(new RequestPasswordResetJob(mail));
        } else {
            if (TextUtils.isEmpty(mail) || TextUtils.isEmpty(pwd)) {
                message.setText(R.string.enter_email_password);
                return;
            }
            ZpCard card = null;
            // Both the sign-in and sign-up buttons reach this point; only sign-up builds a new
            // card, and sign-in hands SignInJob a null card.
            boolean signUp = v.getId() == R.id.signUp;
            if (signUp) {
                card = new ZpCard();
                card.init(mail, null);
                card.setFullName(fullName.getText().toString().trim());
            }
            jobManager.addJobInBackground(new SignInJob(signUp, mail, pwd, card));
        }
        // Reached only when a job was queued; the early returns above leave their prompt in place
        // instead.
        message.setText(R.string.working);
    }

    public void onEventMainThread(LoginEvent event) {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // NEW_TASK together with CLEAR_TASK drops every activity in the task, so Back from
        // MainActivity cannot return here; finish() also ends the current host.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * RequestPasswordResetJob posts its success as this bare string.
     */
    public void onEventMainThread(String event) {
        // Any other string posted on the bus is ignored.
        if ("EVENT_RESET_PASSWORD_SEND_SUCCESS".equals(event)) {
            message.setText(R.string.reset_mail_sent);
        }
    }

    /**
     * SignInJob and RequestPasswordResetJob post what went wrong as the exception itself.
     */
    public void onEventMainThread(Exception error) {
        // The error's message is formatted into the sign_in_failed text, which is also used for
        // reset failures.
        message.setText(getString(R.string.sign_in_failed, error.getMessage()));
    }
}
