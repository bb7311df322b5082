/*
 * Runs the card-capture camera screen by swapping either a tip fragment or a preview fragment into
 * one container. onCreate reads optional card data and a capture config, falling back to a default
 * config when none was passed. On the first launch ever it shows the tip once, remembering that in
 * CamPreference; after that it goes straight to the preview. Showing the preview is gated by a
 * permission check whose result returns through onRequestPermissionsResult. Back presses are
 * routed through the tip fragment or the preview's requestQuit before default handling.
 */
package com.pelnetro.zappointplus.cam;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.pelnetro.zappointplus.model.data.ExtraCardData;
import com.quarevia.quarevia.R;

import de.greenrobot.event.EventBus;

public class CaptureOCRActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback {
    final String TAG = CaptureOCRActivity.class.getSimpleName();
    private CaptureOCRConfig captureOCRConfig;

    ExtraCardData extraCardData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        // May be null when the starting intent carries no such extra; it is passed unchanged to
        // PreviewFragment.newInstance.
        extraCardData = getIntent().getParcelableExtra("PARCELABLE_EXTRA_CARD_DATA");


        captureOCRConfig = getIntent().getParcelableExtra("capture_ocr_config");
        if (captureOCRConfig == null) {
            Log.e(TAG, "Found no captureOCRConfig. Using default settings");
            captureOCRConfig = new CaptureOCRConfig();
        }

        CamPreference pref = new CamPreference(this);
        // On recreation the fragment already in the container is kept, so neither the tip flag nor
        // the permission check runs again.
        if (savedInstanceState != null) {
            // The framework restores the tip or preview fragment after recreation.
            return;
        }
        // The flag defaults to false, so the tip appears only on the very first launch; it is
        // stored before the tip is shown so a crash or rotation does not show it again.
        if (!pref.getBoolean(CamPreference.CAMP_EXTRA_FIRST_SHOW_TIP, false)) {
            pref.putBoolean(CamPreference.CAMP_EXTRA_FIRST_SHOW_TIP, true);
            ShowCameraTip(null);
        } else {
            ShowPreview();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getFragmentManager();
        PreviewFragment previewFragment = ((PreviewFragment) fragmentManager.findFragmentByTag(PreviewFragment.class.getSimpleName()));
        CameraTipFragment cameraTipFragment = ((CameraTipFragment) fragmentManager.findFragmentByTag(CameraTipFragment.class.getSimpleName()));
        int entry = fragmentManager.getBackStackEntryCount();

        // While the tip is showing, back either swaps to the preview or is swallowed, never
        // finishing the activity; otherwise default back runs when there is no preview, the back
        // stack is non-empty, or requestQuit did not intercept.
        boolean superback = false;
        if (cameraTipFragment != null) {
            if (cameraTipFragment.isReadyToClose()) {
                ShowPreview();
            } else {
                Log.w(TAG, "Ignore back key");
            }
        } else if (previewFragment == null || entry != 0 || !previewFragment.requestQuit()) {
            superback = true;
        }
        if (superback) {
            super.onBackPressed();
        }
    }

    /**
     * Replaces the container's content and tags the fragment, and onBackPressed and ShowCameraTip
     * find it by that tag; the shared-element transition is attached only on API 21 and above.
     */
    public void FragmentReplace(Fragment newFragment, boolean isAddToBackStack, String tag, View sharedElement, String transitionName) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Replace whatever is in the container view with this fragment,
        // and add the transaction to the back stack if needed
        transaction.replace(R.id.container, newFragment, tag);
        if (isAddToBackStack) {
            transaction.addToBackStack(null);
        }

        if (sharedElement != null && Build.VERSION.SDK_INT >= 21) {
            transaction.addSharedElement(sharedElement, transitionName);
        }

        // Commit the transaction
        transaction.commit();
    }

    /**
     * Precondition: when view is non-null on API 21+, a PreviewFragment must already be in the
     * container, because it is looked up by tag and dereferenced to set its return transition. The
     * tip is never put on the back stack, so leaving it is handled in onBackPressed.
     */
    public void ShowCameraTip(View view) {
        CameraTipFragment cameraTipFragment = CameraTipFragment.newInstance(PreviewFragment.class.getSimpleName());
        if (view != null && Build.VERSION.SDK_INT >= 21) {
            PreviewFragment previewFragment = ((PreviewFragment) getFragmentManager().findFragmentByTag(PreviewFragment.class.getSimpleName()));

            previewFragment.setSharedElementReturnTransition(TransitionInflater.from(this).inflateTransition(R.transition.camera_tip_transition));
            cameraTipFragment.setSharedElementEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.camera_tip_transition));
        }
        FragmentReplace(cameraTipFragment, false, CameraTipFragment.class.getSimpleName(), view, "MyTransition");
    }

    private void ShowPreview() {
        // When requestMultiPermission returns false, nothing is shown here; the grant path in
        // onRequestPermissionsResult calls ShowPreview again.
        if (!CamPermission.requestMultiPermission(this)) {
            return;
        }
        PreviewFragment previewFragment = PreviewFragment.newInstance(captureOCRConfig, extraCardData);
        FragmentReplace(previewFragment, false, PreviewFragment.class.getSimpleName(), null, "");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == CamPermission.REQUEST_MULTI_PERMISSION) {
            // Check if all required permissions have been granted
            boolean checkResult = true;
            // Every entry must be granted; an empty grantResults array leaves checkResult true, so
            // the preview is shown.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    checkResult = false;
                    break;
                }
            }
            if (checkResult) {
                // Permissions have been granted. Show the camera preview.
                Log.d(TAG, "Permission are all granted");
                ShowPreview();
            } else {
                // Permission request was denied.
                Toast.makeText(this, R.string.permissions_not_granted, Toast.LENGTH_LONG).show();
                // Calls the base back handling directly, bypassing this class's routing, so a
                // denial leaves the screen instead of showing the preview.
                super.onBackPressed();
            }
        } else if (requestCode == 1) {
            // Received permission result for camera permission.
            Log.i(TAG, "Received response for Camera permission request.");
            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Camera permission has been granted, preview can be displayed
                Log.i(TAG, "CAMERA permission has now been granted. Showing preview.");
                ShowPreview();
            } else {
                Log.e(TAG, "CAMERA permission was NOT granted.");
                super.onBackPressed();
            }
        } else {
            // Request codes not handled here go to the base implementation.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}
