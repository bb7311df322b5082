package com.pelnetro.zappointplus.fragment;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.parse.ParseUser;
import com.pelnetro.zappointplus.CorrectionActivity;
import com.pelnetro.zappointplus.DetailActivity;
import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.event.ErrorEvent;

/**
 * Base of the app's screens. Hosts ask it whether it takes the back press, tell it when it comes to
 * the front again, and read its title and whether it wants the host's spinner and tabs. A subclass
 * that registers on the EventBus gets onEventMainThread(ErrorEvent): a session the server no longer
 * knows signs the user out.
 */
public class BaseFragment extends Fragment {

    /**
     * True when the fragment has handled the back press itself.
     */
    public boolean onBack() {
        return false;
    }

    public void onMoveToFront() {
    }

    public String getTitle() {
        return null;
    }

    public boolean hasSpinner() {
        return false;
    }

    public boolean hasTab() {
        return false;
    }

    public void onEventMainThread(ErrorEvent event) {
        if ("EVENT_INVALID_SESSION".equals(event.eventName) && getActivity() != null) {
            signOut(getActivity());
        }
    }

    /**
     * Signs the current user out and shows the sign-in screen in place of the app's screens.
     */
    public static void signOut(Activity activity) {
        ParseUser.logOut();
        Intent intent = new Intent(activity, CorrectionActivity.class);
        intent.putExtra("signInOnly", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Opens DetailActivity on the screen that the action names, for the card.
     */
    public static void showDetail(Activity activity, String action, ZpCard card) {
        Intent intent = new Intent(activity, DetailActivity.class);
        intent.setAction(action);
        intent.putExtra("zpcard", card);
        activity.startActivity(intent);
    }
}
