package com.pelnetro.zappointplus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.job.CreateCardJob;
import com.pelnetro.zappointplus.model.job.LocalServer;
import com.quarevia.quarevia.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Runs the app as its users do, with Robolectric as the host (see README): it starts the launcher
 * (or the intent given in -Dintent), performs the steps given in -Dsteps, and prints the screen
 * after each. It is not one of the tests: run it with -Dtest=AppDriver.
 *
 * intent: parts separated by ";": action=..., data=..., extra.NAME=VALUE
 * steps, separated by ";": tap:ID_OR_TEXT, type:ID=TEXT, drawer:TEXT, back, wait:SECONDS,
 * card:NAME (a card of that name is saved as a read card is: CreateCardJob), push (the pushes the
 * server sent arrive)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(shadows = PhotoCamera.class)
public class AppDriver {
    private Activity current;
    private int screen;
    /** The screens under the current one, and the requests that started each for a result. */
    private final java.util.Deque<Activity> below = new java.util.ArrayDeque<>();
    private final java.util.Map<Activity, Intent> requests = new java.util.HashMap<>();

    @Test
    public void run() throws Exception {
        // the phone's camera, which sees the photo of a card that the run makes, in its preview and
        // its picture (a device: its Robolectric shadow stands in), and the native libraries the camera screen uses
        NativeLibraries.load("opencv_java3", "zp_dcard", "ZapOcr");
        PhotoCamera.photo = CardDetectTest.photo(true);
        PhotoCamera.preview = true;
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        String given = System.getProperty("intent", "");
        Intent intent = given.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : intent(given);
        if (intent.getComponent() == null) {
            intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
            intent.setComponent(RuntimeEnvironment.getApplication().getPackageManager()
                    .resolveActivity(intent, 0).getComponentInfo().getComponentName());
        }
        start(intent);
        settle(3);
        print("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            if (step.trim().isEmpty()) continue;
            settle(perform(step.trim()));
            print(step.trim());
        }
    }

    private static Intent intent(String given) {
        Intent intent = new Intent();
        for (String part : given.split(";")) {
            String key = part.substring(0, part.indexOf('='));
            String value = part.substring(part.indexOf('=') + 1);
            if (key.equals("action")) intent.setAction(value);
            else if (key.equals("data")) intent.setData(Uri.parse(value));
            else if (key.startsWith("extra.")) intent.putExtra(key.substring(6), value);
        }
        return intent;
    }

    private void start(Intent intent) throws ClassNotFoundException {
        current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Runs the main looper, its clock moving on, while background work goes on: follows the
     * screens it starts, and goes back to the one below when a screen finishes, with its result.
     */
    private void settle(int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            PhotoCamera.showSurfaces(current.getWindow().getDecorView());
            org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(current).getNextStartedActivityForResult();
            Intent started = shadowOf(current).getNextStartedActivity(); // a start for a result is listed here too
            Intent next = forResult != null ? forResult.intent : started;
            if (next != null) {
                if (!current.isFinishing()) below.push(current);
                start(next);
                if (forResult != null) requests.put(current, next);
                end = System.currentTimeMillis() + seconds * 1000L;
            } else if (current.isFinishing() && !below.isEmpty()) {
                Activity done = current;
                current = below.pop();
                if (requests.containsKey(done)) {
                    shadowOf(current).receiveResult(requests.remove(done), shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                }
            }
            Thread.sleep(100);
        }
    }

    private int perform(String step) {
        String what = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("tap:")) {
            find(what).performClick();
        } else if (step.startsWith("type:")) {
            ((EditText) find(what.substring(0, what.indexOf('=')))).setText(what.substring(what.indexOf('=') + 1));
            return 0;
        } else if (step.startsWith("drawer:")) {
            android.support.v4.widget.DrawerLayout layout = drawerLayout(current.getWindow().getDecorView());
            View item = withText(layout.getChildAt(layout.getChildCount() - 1), what, false);
            if (item == null) throw new IllegalArgumentException("no drawer item " + what);
            View child = item;
            ViewParent parent = item.getParent();
            while (!(parent instanceof AdapterView)) {
                child = (View) parent;
                parent = parent.getParent();
            }
            AdapterView<?> list = (AdapterView<?>) parent;
            int position = list.getPositionForView(child);
            list.performItemClick(child, position, list.getItemIdAtPosition(position));
        } else if (step.startsWith("card:")) {
            ZpCard card = new ZpCard();
            card.init("", "");
            card.setFullName(what);
            card.setOcrDone(true);
            try {
                LocalServer.run(new CreateCardJob(card, R.drawable.z_bizcard_d));
            } catch (Throwable t) {
                throw new IllegalStateException(t);
            }
        } else if (step.equals("push")) {
            try {
                com.parse.LocalPushNetwork.deliver(current);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } else if (step.equals("back")) {
            current.onBackPressed();
        } else if (step.startsWith("wait:")) {
            return Integer.parseInt(what);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        return 3;
    }

    /** A view by its id's name, else the view showing this text. */
    private View find(String idOrText) {
        View root = current.getWindow().getDecorView();
        int id = current.getResources().getIdentifier(idOrText, "id", current.getPackageName());
        View found = id != 0 ? root.findViewById(id) : null;
        if (found == null) found = withText(root, idOrText, true);
        if (found == null) throw new IllegalArgumentException("no view " + idOrText + " on " + current);
        return found;
    }

    private static android.support.v4.widget.DrawerLayout drawerLayout(View view) {
        if (view instanceof android.support.v4.widget.DrawerLayout) return (android.support.v4.widget.DrawerLayout) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.support.v4.widget.DrawerLayout found = drawerLayout(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view showing this text; in the closed drawer, its item whether shown or not. */
    private static View withText(View view, String text, boolean shownOnly) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()) && (view.isShown() || !shownOnly)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text, shownOnly);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void print(String step) throws Exception {
        System.out.println("== " + step + " -> " + current.getClass().getSimpleName()
                + (current.isFinishing() ? " (finishing)" : ""));
        View root = current.getWindow().getDecorView();
        tree(root, "  ");
        File png = new File("target/driver/screen" + (screen++) + ".png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   screen saved to " + png);
    }

    private void tree(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (view.getId() > 0) {
            try {
                id = " #" + view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = "";
            }
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tree(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
