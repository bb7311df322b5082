package com.pelnetro.zappointplus;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManagerGlobal;
import android.widget.AbsListView;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;

import com.pelnetro.zappointplus.model.ZpCard;
import com.pelnetro.zappointplus.model.job.CreateCardJob;
import com.pelnetro.zappointplus.model.job.LocalServer;
import com.quarevia.quarevia.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs the app as its users do, with Robolectric as the host (see README): it starts the launcher
 * (or the intent given in -Dintent), performs the steps given in -Dsteps, and prints the screen
 * after each. It is not one of the tests: run it with -Dtest=AppDriver.
 *
 * intent: parts separated by ";": action=..., data=..., extra.NAME=VALUE
 * steps, separated by ";": tap:ID_OR_TEXT[#N], press:ID_OR_TEXT[#N] (a tap whose screen is printed
 * before the work it starts goes on), hold:ID_OR_TEXT[#N], swipe:ID_OR_TEXT[#N] (a left
 * swipe across the list's row that holds it), type:ID=TEXT, menu:ID_OR_TITLE,
 * key:LABEL (the keypad), drawer[:TEXT], back, wait:SECONDS, card:NAME (a card of that name is
 * saved as a read card is: CreateCardJob). The phone's part: push (the pushes the server sent
 * arrive), contact:NAME|EMAIL|PHONE (the Contacts app adds one), answer:FILE (another app answers
 * the request for a picture with a photo it saves as FILE), open:URI (a link tapped in a mail); the
 * phone has a mail app that takes a shared text.
 * The host runs what the app hands to Android: started and bound services, requested syncs,
 * screens' lifecycles; what it hands to other apps, and its toasts and notifications, are printed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoCamera.class, qualifiers = "w360dp-h720dp-xhdpi")
public class AppDriver {
    private Activity current;
    private int screen;
    /** The screens under the current one, their controllers, and the requests that started each for a result. */
    private final java.util.Deque<Activity> below = new java.util.ArrayDeque<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private final Map<Activity, Intent> requests = new HashMap<>();
    /** A request for a result that another app holds, and the screen waiting for it. */
    private Intent elsewhere;
    private Activity waiting;
    private int toasts;
    private final Set<Notification> notified = new HashSet<>();
    private final Map<Account, Integer> syncs = new HashMap<>();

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
        System.setProperty("robolectric.bindRealServices", "true"); // a bound service of the app runs
        mailApp();
        String given = System.getProperty("intent", "");
        Intent intent = given.isEmpty()
                ? RuntimeEnvironment.getApplication().getPackageManager()
                        .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName())
                : intent(given);
        if (!start(intent, false)) throw new IllegalArgumentException("no screen of the app takes " + intent);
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

    /** Starts the app's screen for this intent on top; an intent for another app is printed instead. */
    private boolean start(Intent intent, boolean forResult) throws ClassNotFoundException {
        android.content.Context app = RuntimeEnvironment.getApplication();
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info != null && info.activityInfo.packageName.equals(app.getPackageName())) name = info.activityInfo.name;
        }
        if (name == null || (intent.getComponent() != null && !intent.getComponent().getPackageName().equals(app.getPackageName()))) {
            System.out.println("-> another app: " + describe(intent));
            if (forResult) {
                elsewhere = intent;
                waiting = current;
            }
            return false;
        }
        if (current != null && !current.isFinishing()) {
            controllers.get(current).pause();
            below.push(current);
        } else if (current != null) {
            controllers.remove(current).pause().stop().destroy();
        }
        Activity last = current;
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
        current = controller.get();
        controllers.put(current, controller);
        if (last != null && below.peek() == last) controllers.get(last).stop();
        return true;
    }

    private static String describe(Intent intent) {
        if (Intent.ACTION_CHOOSER.equals(intent.getAction()) && intent.getParcelableExtra(Intent.EXTRA_INTENT) != null) {
            return "chooser for " + describe((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT));
        }
        StringBuilder text = new StringBuilder(String.valueOf(intent.getAction()));
        if (intent.getData() != null) text.append(" ").append(intent.getData());
        if (intent.getType() != null) text.append(" type ").append(intent.getType());
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) text.append(" ").append(key).append("=").append(intent.getExtras().get(key));
        }
        return text.toString();
    }

    /**
     * Runs the main looper, its clock moving on, while background work goes on: follows the
     * screens it starts, goes back to the one below when a screen finishes, with its result, and
     * runs the services and syncs the app asks for.
     */
    private void settle(int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        for (long end = System.currentTimeMillis() + seconds * 1000L; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            PhotoCamera.showSurfaces(current.getWindow().getDecorView());
            org.robolectric.shadows.ShadowActivity.IntentForResult forResult = shadowOf(current).getNextStartedActivityForResult();
            Intent started = shadowOf(current).getNextStartedActivity(); // a start for a result is listed here too
            Intent next = forResult != null ? forResult.intent : started;
            if (next != null && android.content.pm.PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                allow(); // the system's permission dialog
            } else if (next != null) {
                Activity from = current;
                if (start(next, forResult != null) && forResult != null) requests.put(current, next);
                if (current != from) end = System.currentTimeMillis() + seconds * 1000L;
            } else if (current.isFinishing() && !below.isEmpty()) {
                Activity done = current;
                current = below.pop();
                controllers.get(done).pause();
                controllers.get(current).restart();
                if (requests.containsKey(done)) {
                    shadowOf(current).receiveResult(requests.remove(done), shadowOf(done).getResultCode(),
                            shadowOf(done).getResultIntent());
                }
                controllers.get(current).resume();
                controllers.remove(done).stop().destroy();
            }
            allow();
            runServices();
            Thread.sleep(100);
        }
    }

    /** The permissions the app asks for, allowed in the system's dialog as a user allows them. */
    private void allow() {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(current).getLastRequestedPermission();
        if (asked == null || current.checkSelfPermission(asked.requestedPermissions[0]) == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            return;
        }
        System.out.println("-> the system asks for " + String.join(", ", asked.requestedPermissions) + ": allowed");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length];
        current.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
    }

    /** The services the app started, and the syncs it requested, run as Android runs them. */
    private void runServices() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() == null) {
                ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                if (info == null) continue;
                intent.setClassName(app, info.serviceInfo.name);
            }
            Robolectric.buildService(Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class), intent)
                    .create().startCommand(0, 1);
        }
        for (Account account : AccountManager.get(app).getAccounts()) {
            int requested = ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY, true).syncRequests;
            Integer ran = syncs.put(account, requested);
            if (requested == (ran == null ? 0 : ran)) continue;
            Intent bind = new Intent("android.content.SyncAdapter").setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveService(bind, 0);
            Service service = Robolectric.buildService(Class.forName(info.serviceInfo.name).asSubclass(Service.class), bind)
                    .create().get();
            org.robolectric.shadows.ShadowBinder.setCallingUid(android.os.Process.SYSTEM_UID); // the sync manager calls it
            android.content.ISyncAdapter.Stub.asInterface(service.onBind(bind)).startSync(null, ContactsContract.AUTHORITY,
                    account, ShadowContentResolver.getStatus(account, ContactsContract.AUTHORITY).syncExtras);
            org.robolectric.shadows.ShadowBinder.reset();
        }
    }

    private int perform(String step) throws Exception {
        String what = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        if (step.startsWith("tap:") || step.startsWith("press:")) {
            View view = find(what);
            View target = parent(view, false);
            if (target != null) target.performClick();
            else itemOf(view, false);
            if (step.startsWith("press:")) return 0;
        } else if (step.startsWith("hold:")) {
            View view = find(what);
            View target = parent(view, true);
            if (target != null) target.performLongClick();
            else itemOf(view, true);
        } else if (step.startsWith("type:")) {
            ((EditText) find(what.substring(0, what.indexOf('=')))).setText(what.substring(what.indexOf('=') + 1));
            return 0;
        } else if (step.startsWith("menu:")) {
            menu(what);
        } else if (step.startsWith("key:")) {
            key(what);
            return 1;
        } else if (step.equals("drawer")) {
            drawerLayout(current.getWindow().getDecorView()).openDrawer(GravityCompat.START, false);
        } else if (step.startsWith("drawer:")) {
            DrawerLayout layout = drawerLayout(current.getWindow().getDecorView());
            View item = withText(layout.getChildAt(layout.getChildCount() - 1), what, false);
            if (item == null) throw new IllegalArgumentException("no drawer item " + what);
            itemOf(item, false);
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
            com.parse.LocalPushNetwork.deliver(current);
        } else if (step.startsWith("contact:")) {
            String[] parts = (what + "||").split("\\|", -1); // the Contacts app adds a contact
            ShareTest.addContact(parts[0], parts[1].isEmpty() ? null : parts[1], parts[2].isEmpty() ? null : parts[2]);
            return 1;
        } else if (step.startsWith("answer:")) {
            answer(what);
        } else if (step.startsWith("open:")) {
            start(new Intent(Intent.ACTION_VIEW, Uri.parse(what)).addCategory(Intent.CATEGORY_BROWSABLE), false);
        } else if (step.startsWith("swipe:")) {
            swipe(find(what));
        } else if (step.equals("back")) {
            View top = top();
            if (top == current.getWindow().getDecorView()) {
                current.onBackPressed();
            } else { // the back key goes to the top-most window: a dialog or a drop-down
                long now = SystemClock.uptimeMillis();
                top.dispatchKeyEvent(new android.view.KeyEvent(now, now, android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK, 0));
                top.dispatchKeyEvent(new android.view.KeyEvent(now, now + 50, android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK, 0));
            }
        } else if (step.startsWith("wait:")) {
            return Integer.parseInt(what);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
        return 3;
    }

    /** The view that takes a finger's tap (or long press) at this view: it or its nearest parent that does. */
    private static View parent(View view, boolean longPress) {
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at != view && at instanceof AdapterView && !(at instanceof AbsSpinner)) return null;
            if (longPress ? at.isLongClickable() : at.isClickable()) return at;
        }
        return view;
    }

    /** The row of a list that holds this view, clicked (or long pressed) as the list does. */
    private static void itemOf(View view, boolean longPress) {
        View child = view;
        ViewParent parent = view.getParent();
        while (!(parent instanceof AdapterView)) {
            child = (View) parent;
            parent = parent.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) parent;
        int position = list.getPositionForView(child);
        if (!longPress) list.performItemClick(child, position, list.getItemIdAtPosition(position));
        else list.getOnItemLongClickListener().onItemLongClick(list, child, position, list.getItemIdAtPosition(position));
    }

    /** The top-most window of the current screen: a dialog, a drop-down or popup menu, else the screen. */
    private View top() {
        View decor = current.getWindow().getDecorView();
        View top = decor;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window != decor && window.isShown() && owner(window.getContext()) == current) top = window;
        }
        return top;
    }

    private static Activity owner(android.content.Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return context instanceof Activity ? (Activity) context : null;
    }

    /**
     * A view of the top window by its id's name, else the view showing this text; "#N" takes the
     * Nth shown. A row of a list that is not on the screen is scrolled to first.
     */
    private View find(String idOrText) {
        int nth = 1;
        if (idOrText.matches(".*#\\d+")) {
            nth = Integer.parseInt(idOrText.substring(idOrText.lastIndexOf('#') + 1));
            idOrText = idOrText.substring(0, idOrText.lastIndexOf('#'));
        }
        List<View> found = new ArrayList<>();
        matching(top(), idOrText, found, true);
        if (found.size() < nth && reveal(top(), idOrText)) matching(top(), idOrText, found = new ArrayList<>(), true);
        if (found.size() < nth) throw new IllegalArgumentException("no view " + idOrText + " on " + current);
        return found.get(nth - 1);
    }

    /** The views of this tree (on the screen, or all shown by their parents) with this id's name, class name or text. */
    private void matching(View view, String idOrText, List<View> found, boolean onScreen) {
        if (onScreen ? !view.isShown() : view.getVisibility() != View.VISIBLE) return;
        int id = current.getResources().getIdentifier(idOrText, "id", current.getPackageName());
        if ((id != 0 && view.getId() == id) || view.getClass().getSimpleName().equals(idOrText)
                || (view instanceof TextView && idOrText.equals(((TextView) view).getText().toString()))) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // a pager's pages beside the one shown are off the screen
                if (onScreen && view instanceof android.support.v4.view.ViewPager && (child.getRight() <= view.getScrollX()
                        || child.getLeft() >= view.getScrollX() + view.getWidth())) continue;
                matching(child, idOrText, found, onScreen);
            }
        }
    }

    /** Scrolls a list of this window to the first row that shows this id or text; whether there was one. */
    private boolean reveal(View view, String idOrText) {
        if (view instanceof RecyclerView || view instanceof AbsListView) {
            for (int position = 0; position < rows(view); position++) {
                List<View> found = new ArrayList<>();
                View row = row(view, position);
                matching(row, idOrText, found, false);
                if (found.isEmpty()) continue;
                if (view instanceof RecyclerView) ((RecyclerView) view).scrollToPosition(position);
                else ((AbsListView) view).setSelection(position);
                shadowOf(Looper.getMainLooper()).idle();
                return true;
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (((ViewGroup) view).getChildAt(i).isShown() && reveal(((ViewGroup) view).getChildAt(i), idOrText)) return true;
            }
        }
        return false;
    }

    private static int rows(View list) {
        if (list instanceof RecyclerView) {
            return ((RecyclerView) list).getAdapter() == null ? 0 : ((RecyclerView) list).getAdapter().getItemCount();
        }
        return ((AbsListView) list).getAdapter() == null ? 0 : ((AbsListView) list).getAdapter().getCount();
    }

    /** What a list's row at this position shows: the row on the screen, else one the list's adapter makes for it. */
    @SuppressWarnings("unchecked")
    private static View row(View list, int position) {
        if (list instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) list;
            RecyclerView.ViewHolder shown = recycler.findViewHolderForAdapterPosition(position);
            if (shown != null) return shown.itemView;
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recycler.getAdapter();
            RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position));
            adapter.bindViewHolder(holder, position);
            return holder.itemView;
        }
        AbsListView adapterView = (AbsListView) list;
        int shown = position - adapterView.getFirstVisiblePosition();
        if (shown >= 0 && shown < adapterView.getChildCount()) return adapterView.getChildAt(shown);
        return adapterView.getAdapter().getView(position, null, adapterView);
    }

    /** The options menu's item with this id's name or title, chosen; the overflow's items too. */
    private void menu(String idOrTitle) {
        Toolbar toolbar = find(current.getWindow().getDecorView(), Toolbar.class);
        Menu menu = toolbar.getMenu();
        int id = current.getResources().getIdentifier(idOrTitle, "id", current.getPackageName());
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible() && (item.getItemId() == id || idOrTitle.equalsIgnoreCase(String.valueOf(item.getTitle())))) {
                menu.performIdentifierAction(item.getItemId(), 0);
                return;
            }
        }
        throw new IllegalArgumentException("no menu item " + idOrTitle + " on " + current);
    }

    /** A finger's left swipe across the list's row that holds this view, given to the list as the screen gives it. */
    private static void swipe(View view) {
        View row = view;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        RecyclerView list = (RecyclerView) row.getParent();
        float y = row.getTop() + row.getHeight() / 2f, x = row.getLeft() + row.getWidth() * 0.9f;
        long start = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(start, start + i * 16, MotionEvent.ACTION_MOVE, x - i * row.getWidth() * 0.08f, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(start, start + 176, MotionEvent.ACTION_UP, x - row.getWidth() * 0.8f, y, 0));
    }

    /** The phone's mail app: another app that takes a shared text (ACTION_SEND text/plain). */
    private static void mailApp() throws Exception {
        android.content.ComponentName compose = new android.content.ComponentName("org.example.mail", "org.example.mail.Compose");
        org.robolectric.shadows.ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        android.content.pm.PackageInfo mail = new android.content.pm.PackageInfo();
        mail.packageName = compose.getPackageName();
        mail.applicationInfo = new android.content.pm.ApplicationInfo();
        mail.applicationInfo.packageName = compose.getPackageName();
        packages.installPackage(mail);
        packages.addActivityIfNotPresent(compose).nonLocalizedLabel = "Mail";
        packages.addIntentFilterForActivity(compose, new android.content.IntentFilter(Intent.ACTION_SEND, "text/plain"));
    }

    /** A key of the keypad on the screen, pressed and let go by a finger. */
    private void key(String label) {
        KeyboardView keypad = find(top(), KeyboardView.class);
        for (Keyboard.Key key : keypad.getKeyboard().getKeys()) {
            if (!label.equals(String.valueOf(key.label))) continue;
            long now = SystemClock.uptimeMillis();
            int x = key.x + key.width / 2, y = key.y + key.height / 2;
            keypad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            keypad.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            return;
        }
        throw new IllegalArgumentException("no key " + label);
    }

    /** Another app answers the request for a picture with a photo (the run's card photo), saved as this file. */
    private void answer(String name) throws Exception {
        if (elsewhere == null) throw new IllegalStateException("no other app was asked for a result");
        File file = new File("target/driver", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(PhotoCamera.photo);
        }
        Intent data = null;
        Uri output = elsewhere.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output != null) {
            try (OutputStream out = current.getContentResolver().openOutputStream(output)) {
                out.write(PhotoCamera.photo);
            }
        } else {
            data = new Intent().setData(Uri.fromFile(file.getAbsoluteFile()));
        }
        shadowOf(waiting).receiveResult(elsewhere, Activity.RESULT_OK, data);
        elsewhere = null;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static DrawerLayout drawerLayout(View view) {
        return find(view, DrawerLayout.class);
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
        View root = top();
        if (root != current.getWindow().getDecorView()) System.out.println("  (a window over the screen)");
        tree(root, "  ");
        Toolbar toolbar = root == current.getWindow().getDecorView() ? find(root, Toolbar.class) : null;
        if (toolbar != null) {
            StringBuilder items = new StringBuilder();
            for (int i = 0; i < toolbar.getMenu().size(); i++) {
                if (toolbar.getMenu().getItem(i).isVisible()) items.append(" [").append(toolbar.getMenu().getItem(i).getTitle()).append("]");
            }
            if (items.length() > 0) System.out.println("  menu:" + items);
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) {
            System.out.println("  toast: " + org.robolectric.util.ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        }
        NotificationManager manager = (NotificationManager) current.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (notified.add(notification)) {
                System.out.println("  notification: " + notification.extras.get(Notification.EXTRA_TITLE) + ": "
                        + notification.extras.get(Notification.EXTRA_TEXT));
            }
        }
        File png = new File("target/driver/screen" + (screen++) + ".png");
        png.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap)); // a first frame starts the pictures' fade-in, which the next ends
        if (!step.startsWith("press:")) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            root.draw(new Canvas(bitmap));
        }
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
        if (view instanceof android.widget.Checkable && ((android.widget.Checkable) view).isChecked()) text += " (checked)";
        if (!id.isEmpty() || !text.isEmpty() || view instanceof android.widget.Checkable) {
            System.out.println(indent + view.getClass().getSimpleName() + id + text);
        }
        if (view instanceof RecyclerView || view instanceof AbsListView) {
            // every row of a list, whether on the screen or not
            for (int position = 0; position < rows(view); position++) {
                View row = row(view, position);
                System.out.println(indent + "  row " + (position + 1) + ":");
                tree(row, indent + "    ");
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                tree(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
