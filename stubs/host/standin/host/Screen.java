/*
 * Stand-in for the phone's screen and fingers (the host's part), over the activities that
 * Robolectric runs: it finds shown views by id name or text in the top window of the top activity
 * (a dialog or popup keeps taps from the windows below it; the screen shows them all), taps, types
 * and presses back as a user does, lets the app's clock run, and prints what the screen shows.
 * Like the phone's activity manager, it opens
 * an activity of the app that the top one starts, and when that one finishes, closes it and hands
 * its result back; an intent for another app is only reported. It shows the system's dialogs that
 * the app waits on (a permission request, the request to turn Bluetooth on) and hands the user's
 * answer back, the status bar's notifications, whose actions can be tapped, and the home screen
 * while the app is in the background or closed (then open starts it anew, as the launcher). Taps go
 * to the view on the screen before one off it, and a
 * disabled view takes them and does nothing; a view with no id, text or description gets a name,
 * "#1", "#2", …, and "<target> row N" looks in the list's N-th row ("row N": the row itself). A
 * finger swipes lists, pages and sliders; the keyboard's action key is pressed on a field. A web
 * view shows its page as its text and buttons: the HTML the app gave it, or the page its URL
 * points to (an asset, or fetched once per load, a redirect handed to the view's client first),
 * and a tap on a button runs its onclick as far as a call into the JavaScript interface that the
 * app registered under that name. The start command's console and the tests use it.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.smarteist.autoimageslider.SliderView;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class Screen {
    /** The system's permission request, and its extras: the permissions asked for, and the answers. */
    private static final String REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSION_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";
    /** A target in a list's row: "<target> row N", or "row N" for the row itself. */
    private static final Pattern ROW = Pattern.compile("(?:(.*\\S)\\s+)?row\\s+(\\d+)");
    /** A web page's buttons: a button element (attributes, label) or an input of type button or submit (attributes). */
    private static final Pattern BUTTON = Pattern.compile("(?is)<button\\b([^>]*)>(.*?)</button>|<input\\b([^>]*\\btype\\s*=\\s*[\"']?(?:button|submit)\\b[^>]*)>");
    /** An onclick that calls a JavaScript interface: Name.method(argument). */
    private static final Pattern CALL = Pattern.compile("(?s)\\s*(\\w+)\\.(\\w+)\\((.*)\\)\\s*;?\\s*");
    private static final String ASSET = "file:///android_asset/";
    /** The open activities, the top one last. */
    private final List<Frame> stack = new ArrayList<>();
    private final PrintStream out;
    private String lastToast;
    private Activity lastClosed;
    /** The app is in the background, or closed: the phone shows its home screen. */
    private boolean away;
    /** The app has closed: open starts it again. */
    private boolean closed;
    /** Whether a tap first scrolls to a view that is not on the screen, as a user does (the console's screen). */
    public boolean scrollsToReach;
    /** The views the screen names "#1", "#2", … as it printed them last. */
    private List<View> unnamed = new ArrayList<>();
    /** The permissions the user denied in the permission request that shows. */
    private final Set<String> denied = new HashSet<>();
    /** The intents the app handed to other apps (a browser, the camera, …), in order. */
    public final List<Intent> handedOut = new ArrayList<>();
    /** Each web view's last load as the screen saw it (URL, data, data with a base URL) and the page's HTML. */
    private final Map<WebView, Object[]> pages = new WeakHashMap<>();

    /** An open activity: its controller (none on a screen over one given activity), how it was started. */
    private static final class Frame {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        Activity caller;
        boolean forResult;
    }

    /** The screen over the activities that the one controller runs starts in turn. */
    public Screen(ActivityController<? extends Activity> controller, PrintStream out) {
        Frame frame = new Frame();
        frame.controller = controller;
        frame.activity = controller.get();
        stack.add(frame);
        this.out = out;
    }

    /** The screen over one activity alone. */
    public Screen(Activity activity, PrintStream out) {
        Frame frame = new Frame();
        frame.activity = activity;
        stack.add(frame);
        this.out = out;
    }

    /** The activity on top, which the user sees. */
    public Activity activity() {
        return stack.get(stack.size() - 1).activity;
    }

    /** Opens what the top activity started and closes what finished, as the phone's activity manager does. */
    private void followActivities() {
        for (boolean changed = true; changed; ) {
            changed = false;
            Frame top = stack.get(stack.size() - 1);
            if (top.controller == null) return;
            if (stack.size() > 1 && top.activity.isFinishing()) {
                close(top);
                changed = true;
                continue;
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) return;
            changed = true;
            Frame frame = new Frame();
            frame.intent = next;
            for (int i = stack.size() - 1; i >= 0 && frame.caller == null; i--) {
                ShadowActivity.IntentForResult forResult = shadowOf(stack.get(i).activity).peekNextStartedActivityForResult();
                if (forResult != null && forResult.intent.filterEquals(next)) {
                    shadowOf(stack.get(i).activity).getNextStartedActivityForResult();
                    frame.caller = stack.get(i).activity;
                    frame.forResult = true;
                }
            }
            String app = RuntimeEnvironment.getApplication().getPackageName();
            if (next.getComponent() == null || !app.equals(next.getComponent().getPackageName())) {
                if (!isSystemRequest(next)) {
                    out.println("(the app hands this to another app: " + next + (next.getData() == null ? "" : " " + next.getDataString()) + ")");
                }
                handedOut.add(next);
                continue;
            }
            frame.controller = controller(next);
            top.controller.pause();
            frame.activity = frame.controller.setup().get();
            top.controller.stop();
            stack.add(frame);
        }
    }

    /** A controller for the app's activity that the intent names. */
    private static ActivityController<? extends Activity> controller(Intent intent) {
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("no activity " + intent.getComponent(), e);
        }
    }

    /** The activity that finished last, whose result a test may read; null while none has. */
    public Activity lastClosed() {
        return lastClosed;
    }

    private void close(Frame frame) {
        stack.remove(frame);
        lastClosed = frame.activity;
        frame.controller.pause().stop().destroy();
        if (frame.forResult) {
            shadowOf(frame.caller).receiveResult(frame.intent, shadowOf(frame.activity).getResultCode(),
                    shadowOf(frame.activity).getResultIntent());
        }
        stack.get(stack.size() - 1).controller.restart().resume();
    }

    public void tap(String target) throws InterruptedException {
        if (systemDialog() != null && (target.equalsIgnoreCase("Allow") || target.equalsIgnoreCase("Deny"))) {
            answer(target.equalsIgnoreCase("Allow"));
            return;
        }
        Notification.Action action = find(target, true) == null ? notificationAction(target) : null;
        if (action != null) {
            try {
                action.actionIntent.send();
            } catch (PendingIntent.CanceledException e) {
                throw new IllegalArgumentException("the notification's action is gone: " + target);
            }
            return;
        }
        if (scrollsToReach && !away) reach(target);
        View view = await(target);
        if (view == null) throw new IllegalArgumentException("nothing to tap: " + target);
        if (view instanceof WebView && !target.equals(idName(view))) {
            press((WebView) view, target);
            return;
        }
        View clickable = view;
        while (clickable != null && !clickable.isClickable() && !(clickable.getParent() instanceof AbsListView)) {
            clickable = clickable.getParent() instanceof View ? (View) clickable.getParent() : null;
        }
        if (clickable == null) clickable = view;
        if (!clickable.isEnabled()) {
            out.println("(" + target + " is disabled: nothing happens)");
        } else if (clickable.getParent() instanceof AbsListView && !clickable.isClickable()) {
            AbsListView list = (AbsListView) clickable.getParent();
            int position = list.getPositionForView(clickable);
            list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
        } else {
            clickable.performClick();
        }
    }

    public void type(String idName, String text) throws InterruptedException {
        field(idName).setText(text);
    }

    /** The field of that name, or the one in a view of that name (a search view's); the keyboard goes to it. */
    private EditText field(String target) throws InterruptedException {
        EditText field = fieldIn(await(target));
        if (field == null) throw new IllegalArgumentException("no field " + target);
        field.requestFocus();
        return field;
    }

    private static EditText fieldIn(View view) {
        if (view instanceof EditText) return (EditText) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText field = fieldIn(((ViewGroup) view).getChildAt(i));
            if (field != null) return field;
        }
        return null;
    }

    /** The keyboard's action key (search, done, go, …), as the field asks the keyboard for it. */
    public void enter(String target) throws InterruptedException {
        EditText field = field(target);
        int action = field.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        field.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
    }

    // ------------------------------------------------------------------ the finger's moves

    /** A finger's move across a view, from one point to another in its own coordinates, as the touch screen reports it. */
    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long down = SystemClock.uptimeMillis();
        int steps = 10;
        for (int i = 0; i <= steps + 1; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i <= steps ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            float f = Math.min(i, steps) / (float) steps;
            MotionEvent event = MotionEvent.obtain(down, down + i * 16L, action, fromX + (toX - fromX) * f, fromY + (toY - fromY) * f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    private static boolean horizontal(View view) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getLayoutManager() != null) {
            return ((RecyclerView) view).getLayoutManager().canScrollHorizontally();
        }
        return view instanceof ViewPager || view instanceof HorizontalScrollView;
    }

    /**
     * The finger swipes a list, page or scroll view forward (up or to the left, to see what follows),
     * back, or to its end; it comes to rest.
     */
    public void scroll(String target, String how) throws InterruptedException {
        View view = await(target);
        if (view == null) throw new IllegalArgumentException("nothing to scroll: " + target);
        // the image slider is swiped as the pager it holds
        if (view instanceof SliderView) view = ((SliderView) view).getChildAt(0);
        scroll(view, how);
    }

    private void scroll(View view, String how) throws InterruptedException {
        int direction = "back".equals(how) ? -1 : 1;
        for (int swipes = 0; swipes < 50; swipes++) {
            float w = view.getWidth(), h = view.getHeight();
            if (horizontal(view)) drag(view, w / 2 + direction * w * 0.4f, h / 2, w / 2 - direction * w * 0.4f, h / 2);
            else drag(view, w / 2, h / 2 + direction * h * 0.4f, w / 2, h / 2 - direction * h * 0.4f);
            waitFor(1000);
            // a pager's snap to its page ends, as the phone's frames end it
            if (view instanceof ViewPager) for (int frame = 0; frame < 2; frame++) view.computeScroll();
            boolean more = horizontal(view) ? view.canScrollHorizontally(direction) : view.canScrollVertically(direction);
            if (!"end".equals(how) || !more) break;
        }
    }

    /** The finger drags a slider's thumb to a value. */
    public void slide(String target, int value) throws InterruptedException {
        View view = await(target);
        if (!(view instanceof SeekBar)) throw new IllegalArgumentException("no slider " + target);
        SeekBar bar = (SeekBar) view;
        float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
        float from = bar.getPaddingLeft() + track * (bar.getProgress() - bar.getMin()) / (bar.getMax() - bar.getMin());
        // the slider reads the finger's x as whole pixels
        float to = Math.round(bar.getPaddingLeft() + track * (Math.max(bar.getMin(), Math.min(bar.getMax(), value)) - bar.getMin()) / (bar.getMax() - bar.getMin()));
        drag(bar, from, bar.getHeight() / 2f, to, bar.getHeight() / 2f);
    }

    /**
     * Scrolls the screen to a view that is not on it, as a user does: a view laid out below the edge
     * into sight, a list to the row asked for, else the lists on, then back, until it shows.
     */
    private void reach(String target) throws InterruptedException {
        View found = find(target, true);
        if (found != null && !onScreen(found)) {
            found.requestRectangleOnScreen(new Rect(0, 0, found.getWidth(), found.getHeight()), true);
            settle();
        }
        Matcher row = ROW.matcher(target);
        for (View list : lists()) {
            if (find(target, true) != null && onScreen(find(target, true))) break;
            if (row.matches()) {
                int position = Integer.parseInt(row.group(2)) - 1;
                if (list instanceof RecyclerView) ((RecyclerView) list).scrollToPosition(position);
                else ((AbsListView) list).setSelection(position);
                settle();
                continue;
            }
            for (String how : new String[]{null, "back"}) {
                int direction = how == null ? 1 : -1;
                for (int swipes = 0; swipes < 50 && find(target, true) == null
                        && (list.canScrollVertically(direction) || list.canScrollHorizontally(direction)); swipes++) {
                    scroll(list, how);
                }
            }
        }
    }

    /** The lists in the window that takes taps. */
    private List<View> lists() {
        List<View> lists = new ArrayList<>();
        for (View window : topWindow()) lists(window, lists);
        return lists;
    }

    private static void lists(View view, List<View> lists) {
        if (!view.isShown()) return;
        if (view instanceof RecyclerView || view instanceof AbsListView) lists.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lists(((ViewGroup) view).getChildAt(i), lists);
        }
    }

    /** The view to act on, once the screen shows it (a slow answer may still be on its way); null if it doesn't come. */
    private View await(String target) throws InterruptedException {
        if (away) throw new IllegalArgumentException("the app is " + (closed ? "closed" : "in the background"));
        settleUntil(() -> find(target, true) != null, 10000);
        return find(target, true);
    }

    /** Runs the main looper, as settle does, until the condition holds or the time is up; says whether it holds. */
    public boolean settleUntil(java.util.function.BooleanSupplier condition, long realMs) throws InterruptedException {
        for (long t = 0; t < realMs && !condition.getAsBoolean(); t += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            followActivities();
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** The back key, to the top dialog or else to the activity's focused view, as a phone sends it. */
    public void back() {
        Dialog dialog = topDialog();
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            KeyEvent event = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
            if (dialog != null) dialog.dispatchKeyEvent(event);
            else activity().dispatchKeyEvent(event);
        }
    }

    /** The user presses Home: the app leaves the screen, its activity stopped. */
    public void home() throws InterruptedException {
        stack.get(stack.size() - 1).controller.pause().stop();
        away = true;
        settle();
    }

    /** The user turns the phone: Android makes the activity on top again for the new configuration. */
    public void turn() throws InterruptedException {
        Frame top = stack.get(stack.size() - 1);
        top.activity = top.controller.recreate().get();
        settle();
    }

    /** The user opens the app again from the recent apps, or once it has closed, from the launcher: a new start, its data kept. */
    public void backToApp() throws InterruptedException {
        if (!away) return;
        away = false;
        if (closed) {
            closed = false;
            Frame frame = new Frame();
            frame.controller = controller(Console.launcher());
            frame.activity = frame.controller.setup().get();
            stack.clear();
            stack.add(frame);
        } else {
            stack.get(stack.size() - 1).controller.restart().resume();
        }
        settle();
    }

    /**
     * Whether the app has just closed, its last activity finished: then that one is destroyed and
     * the phone shows its home screen until the app is started again.
     */
    public boolean appClosed() {
        Frame last = stack.get(0);
        if (closed || stack.size() > 1 || !(last.activity.isFinishing() || last.activity.isDestroyed())) return false;
        closeApp();
        return true;
    }

    /** Ends the app's first activity, as the system does when the app closes. */
    public void closeApp() {
        Frame first = stack.get(0);
        if (!first.activity.isDestroyed()) (away ? first.controller : first.controller.pause().stop()).destroy();
        away = closed = true;
    }

    /** Lets the app's clock run: the main looper runs what falls due while the network answers. */
    public void waitFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            long step = Math.min(100, ms - t);
            // while the phone talks with a device, its clock runs no faster than the device answers
            Thread.sleep(BluetoothRadio.quiet() ? 5 : step);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            followActivities();
        }
    }

    /** Runs the main looper until it has been quiet a while (network answers arrive in real time). */
    public void settle() throws InterruptedException {
        int quiet = 0;
        for (int i = 0; i < 250 && quiet < 20; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) quiet++;
            else {
                quiet = 0;
                shadowOf(Looper.getMainLooper()).idle();
            }
            followActivities();
            Thread.sleep(20);
        }
    }

    // ------------------------------------------------------------------ the screen

    public int id(String name) {
        Resources res = activity().getResources();
        int id = res.getIdentifier(name, "id", activity().getPackageName());
        if (id == 0) id = res.getIdentifier(name, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID || (view.getId() >>> 24) == 0) return null; // not a resource id
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    /** The windows on the screen, top one last: the activity, dialogs, popups. */
    @SuppressWarnings("unchecked")
    private List<View> windows() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> shown = new ArrayList<>();
            for (View view : new ArrayList<>((List<View>) views.get(instance))) {
                Activity owner = owner(view.getContext());
                for (Frame frame : stack) {
                    if (frame.activity.getWindow().getDecorView() == view) owner = frame.activity;
                }
                if (view.isShown() && (owner == null || owner == activity())) shown.add(view);
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            List<View> fallback = new ArrayList<>();
            fallback.add(activity().getWindow().getDecorView());
            return fallback;
        }
    }

    /** The window that takes taps: the top one, as a dialog or popup keeps them from the screen below it. */
    private List<View> topWindow() {
        List<View> windows = windows();
        return windows.subList(Math.max(0, windows.size() - 1), windows.size());
    }

    /** The activity a window's context belongs to, if any. */
    private static Activity owner(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    public Dialog topDialog() {
        Dialog top = null;
        for (Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && owner(dialog.getContext()) == activity()) top = dialog;
        }
        return top;
    }

    /**
     * The first shown view, top window first, whose id name, text or description is target, or
     * that the screen names so ("#N"), or so named in a list's row ("<target> row N", "row N" for
     * the row), else a web view whose page shows a text or button so named: one on the screen before
     * one outside it; null if none.
     */
    public View find(String target) {
        return find(target, false);
    }

    /** As find, in the window that takes taps alone (topOnly) or in every window. */
    private View find(String target, boolean topOnly) {
        if (target.matches("#\\d+")) {
            List<View> unnamed = unnamed();
            int n = Integer.parseInt(target.substring(1));
            return n >= 1 && n <= unnamed.size() ? unnamed.get(n - 1) : null;
        }
        Matcher row = ROW.matcher(target);
        List<View> found = new ArrayList<>();
        List<View> windows = topOnly ? topWindow() : windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            if (row.matches()) inRow(windows.get(i), row.group(1), Integer.parseInt(row.group(2)) - 1, found);
            else find(windows.get(i), target, found);
        }
        for (View window : found.isEmpty() && !row.matches() ? topWindow() : new ArrayList<View>()) {
            for (WebView web : webViews(window, new ArrayList<>())) if (item(web, target) != null) found.add(web);
        }
        for (View view : found) if (onScreen(view)) return view;
        return found.isEmpty() ? null : found.get(0);
    }

    private void find(View view, String target, List<View> found) {
        if (!view.isShown()) return;
        if (target.equals(idName(view)) || target.equals(String.valueOf(view.getContentDescription()))
                || (view instanceof TextView && target.equalsIgnoreCase(String.valueOf(((TextView) view).getText()).trim()))) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), target, found);
        }
    }

    /** In the lists under view, the row at a position, or the views in it that target names. */
    private void inRow(View view, String target, int position, List<View> found) {
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (position(child) < 0) inRow(child, target, position, found);
            else if (position(child) == position && target == null) found.add(child);
            else if (position(child) == position) find(child, target, found);
        }
    }

    /** A list's row: its position in the list; -1 for a view that is no row. */
    private static int position(View view) {
        if (view.getParent() instanceof RecyclerView) return ((RecyclerView) view.getParent()).getChildAdapterPosition(view);
        if (view.getParent() instanceof AbsListView) return ((AbsListView) view.getParent()).getPositionForView(view);
        return -1;
    }

    private static boolean onScreen(View view) {
        return view.getGlobalVisibleRect(new Rect());
    }

    /** The views that take a tap but have no id, text or description, as the screen shows them: "#1", "#2", … */
    private List<View> unnamed() {
        List<View> unnamed = new ArrayList<>();
        for (View window : away ? new ArrayList<View>() : topWindow()) unnamed(window, unnamed);
        return unnamed;
    }

    private void unnamed(View view, List<View> unnamed) {
        if (!view.isShown()) return;
        boolean list = view instanceof RecyclerView || view instanceof AbsListView;
        if ((view.isClickable() || position(view) >= 0) && !list && !named(view)) {
            unnamed.add(view);
            return;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            unnamed(((ViewGroup) view).getChildAt(i), unnamed);
        }
    }

    private boolean named(View view) {
        if (idName(view) != null || view.getContentDescription() != null) return true;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (named(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    public void print() {
        List<View> windows = away ? new ArrayList<>() : windows();
        if (away) out.println("==== home screen (the app is " + (closed ? "closed" : "in the background") + ") ====");
        unnamed = unnamed();
        for (int i = 0; i < windows.size(); i++) {
            out.println(i == 0 ? "==== screen ====" : "---- window " + i + " (dialog or popup) ----");
            print(windows.get(i), "  ");
        }
        String dialog = systemDialog();
        if (dialog != null) {
            out.println("---- the system's dialog ----");
            out.println("  text \"" + dialog + "\"");
            out.println("  button \"Allow\"");
            out.println("  button \"Deny\"");
        }
        NotificationManager manager = (NotificationManager) activity().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            out.println("---- status bar: \"" + text(notification.extras.getCharSequence(Notification.EXTRA_TITLE)) + "\" - \""
                    + text(notification.extras.getCharSequence(Notification.EXTRA_TEXT)) + "\"");
            for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                out.println("  button \"" + text(action.title) + "\"");
            }
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && ShadowToast.getLatestToast() != null && !toast.equals(lastToast)) {
            out.println("---- toast: \"" + toast + "\"");
        }
        lastToast = toast;
    }

    private void print(View view, String indent) {
        if (!view.isShown()) return;
        String id = idName(view);
        String tag = id == null ? "" : "[" + id + "] ";
        if (position(view) >= 0) {
            out.println(indent + "- row " + (position(view) + 1) + (id == null ? "" : " [" + id + "]"));
            indent += "    ";
        }
        if (unnamed.contains(view)) {
            out.println(indent + (view instanceof ImageView ? "image-button" : "tap") + " #" + (unnamed.indexOf(view) + 1)
                    + (onScreen(view) ? "" : " (off the screen)"));
            return;
        }
        if (view instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) view;
            out.println(indent + "title " + tag + "\"" + text(toolbar.getTitle()) + "\""
                    + (toolbar.getSubtitle() == null ? "" : " - \"" + text(toolbar.getSubtitle()) + "\""));
        } else if (view instanceof WebView) {
            out.println(indent + "web page " + tag.trim());
            for (String[] item : items(page((WebView) view))) out.println(indent + "    " + item[0] + " \"" + item[1] + "\"");
            return;
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            out.println(indent + "field " + tag + "\"" + text(field.getText()) + "\""
                    + (field.getHint() == null ? "" : " (hint: " + text(field.getHint()) + ")"));
            return;
        } else if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            out.println(indent + "switch " + tag + (button.isChecked() ? "on" : "off") + " \"" + text(button.getText()) + "\"");
            return;
        } else if (view instanceof android.widget.Button) {
            out.println(indent + "button " + tag + "\"" + text(((TextView) view).getText()) + "\""
                    + (view.isEnabled() ? "" : " (disabled)"));
            return;
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.println(indent + (view.isClickable() ? "link " : "text ") + tag + "\"" + text(text) + "\"");
            } else if (view.isClickable() && id != null) {
                out.println(indent + "button " + tag);
            }
            return;
        } else if (view instanceof ImageView) {
            boolean takesTaps = false;
            for (View v = view; v != null && !takesTaps; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
                takesTaps = v.isClickable() && !(v instanceof RecyclerView || v instanceof AbsListView);
            }
            if (takesTaps && (id != null || view.getContentDescription() != null)) {
                out.println(indent + "image-button " + tag
                        + (view.getContentDescription() == null ? "" : "\"" + view.getContentDescription() + "\"")
                        + (onScreen(view) ? "" : " (off the screen)"));
            }
            return;
        } else if (view instanceof SeekBar) {
            SeekBar bar = (SeekBar) view;
            out.println(indent + "slider " + tag + bar.getProgress() + " (" + bar.getMin() + " to " + bar.getMax() + ")");
            return;
        } else if (view instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            out.println(indent + "list " + tag + (adapter == null ? 0 : adapter.getItemCount()) + " rows");
        } else if (view instanceof AbsListView) {
            out.println(indent + "list " + tag + ((AbsListView) view).getCount() + " rows");
        } else if (id != null && view.isClickable()) {
            out.println(indent + "tap " + tag.trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            if (view instanceof Toolbar) {
                // the title and subtitle are printed above
                for (int i = 0; i < group.getChildCount(); i++) {
                    View child = group.getChildAt(i);
                    if (!(child instanceof TextView) || child instanceof android.widget.Button) print(child, indent);
                }
                return;
            }
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent);
        }
    }

    /** The action of a notification in the status bar whose title is target; null if none. */
    private Notification.Action notificationAction(String target) {
        NotificationManager manager = (NotificationManager) activity().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            if (notification.actions == null) continue;
            for (Notification.Action action : notification.actions) {
                if (target.equalsIgnoreCase(String.valueOf(action.title))) return action;
            }
        }
        return null;
    }

    // ------------------------------------------------------------------ web pages

    private static List<WebView> webViews(View view, List<WebView> found) {
        if (view instanceof WebView && view.isShown()) found.add((WebView) view);
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            webViews(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /**
     * The HTML of the page a web view shows, from its last load: the data the app gave it, or what
     * its URL points to, fetched once per load; "" while there is none.
     */
    private String page(WebView view) {
        ShadowWebView shadow = shadowOf(view);
        Object[] load = {shadow.getLastLoadedUrl(), shadow.getLastLoadData(), shadow.getLastLoadDataWithBaseURL(), ""};
        Object[] seen = pages.get(view);
        if (seen != null && seen[0] == load[0] && seen[1] == load[1] && seen[2] == load[2]) return (String) seen[3];
        pages.put(view, load);
        // the load that is new since the screen looked last
        if (load[2] != null && (seen == null || seen[2] != load[2])) load[3] = ((ShadowWebView.LoadDataWithBaseURL) load[2]).data;
        else if (load[1] != null && (seen == null || seen[1] != load[1])) load[3] = ((ShadowWebView.LoadData) load[1]).data;
        else if (load[0] != null) load[3] = fetch(view, (String) load[0]);
        return (String) pages.get(view)[3];
    }

    /**
     * What a URL points to: an asset of the app, or the server's answer; a redirect goes to the
     * view's client first, which may load it itself, and a page that can't be reached to its
     * error callback.
     */
    private String fetch(WebView view, String url) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        try {
            if (url.startsWith(ASSET)) {
                try (InputStream in = view.getContext().getAssets().open(url.substring(ASSET.length()))) {
                    return new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
            connection.setInstanceFollowRedirects(false);
            String location = connection.getHeaderField("Location");
            if (connection.getResponseCode() / 100 == 3 && location != null) {
                return client != null && client.shouldOverrideUrlLoading(view, location) ? page(view) : fetch(view, location);
            }
            try (InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                return in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            if (client != null) client.onReceivedError(view, WebViewClient.ERROR_CONNECT, String.valueOf(e.getMessage()), url);
            return client == null ? "" : page(view);
        }
    }

    /** A page's texts and buttons as the screen shows them, in order: {"text", text}, {"button", label, onclick}. */
    private static List<String[]> items(String html) {
        List<String[]> items = new ArrayList<>();
        String body = html.replaceAll("(?is)<head\\b.*?</head>|<script\\b.*?</script>|<style\\b.*?</style>|<!--.*?-->", "");
        Matcher button = BUTTON.matcher(body);
        for (int at = 0; at >= 0; ) {
            boolean found = button.find();
            for (String line : Html.fromHtml(body.substring(at, found ? button.start() : body.length()), Html.FROM_HTML_MODE_LEGACY).toString().split("\n")) {
                if (!line.trim().isEmpty()) items.add(new String[]{"text", line.trim()});
            }
            if (!found) break;
            String attributes = button.group(1) != null ? button.group(1) : button.group(3);
            String label = button.group(1) != null ? Html.fromHtml(button.group(2), Html.FROM_HTML_MODE_LEGACY).toString().trim() : attribute(attributes, "value");
            items.add(new String[]{"button", label, attribute(attributes, "onclick")});
            at = button.end();
        }
        return items;
    }

    private static String attribute(String attributes, String name) {
        Matcher value = Pattern.compile("(?is)\\b" + name + "\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')").matcher(attributes);
        return !value.find() ? "" : Html.fromHtml(value.group(1) != null ? value.group(1) : value.group(2), Html.FROM_HTML_MODE_LEGACY).toString();
    }

    /** The text or button on a web view's page whose text is target; null if none. */
    private String[] item(WebView view, String target) {
        for (String[] item : items(page(view))) if (target.equalsIgnoreCase(item[1])) return item;
        return null;
    }

    /**
     * A finger presses a button on a web view's page: its onclick runs, as far as the gateway's
     * pages go: Name.method(document.getElementById('x').textContent, or a string, or nothing),
     * a call into the JavaScript interface that the app registered as Name, if JavaScript is on.
     */
    private void press(WebView view, String target) {
        String[] item = item(view, target);
        Matcher call = CALL.matcher(item == null || !item[0].equals("button") ? "" : item[2]);
        Object bridge = call.matches() && view.getSettings().getJavaScriptEnabled() ? shadowOf(view).getJavascriptInterface(call.group(1)) : null;
        if (bridge == null) return;
        String argument = call.group(3).trim();
        Matcher element = Pattern.compile("document\\.getElementById\\((['\"])(.*?)\\1\\)\\.textContent").matcher(argument);
        Object[] arguments = argument.isEmpty() ? new Object[0] : new Object[]{argument.replaceAll("^(['\"])(.*)\\1$", "$2")};
        if (element.matches()) arguments[0] = textContent(page(view), element.group(2));
        for (Method method : bridge.getClass().getMethods()) {
            if (!method.getName().equals(call.group(2)) || !method.isAnnotationPresent(JavascriptInterface.class)
                    || method.getParameterCount() != arguments.length) continue;
            try {
                method.invoke(bridge, arguments);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException("the page's " + call.group(1) + "." + call.group(2) + " failed", e);
            }
        }
    }

    /** The text of the page's element of that id: a script's as written, another's without its tags; null if none. */
    private static String textContent(String html, String id) {
        Matcher element = Pattern.compile("(?is)<(\\w+)\\b[^>]*\\bid\\s*=\\s*[\"']" + Pattern.quote(id) + "[\"'][^>]*>(.*?)</\\1>").matcher(html);
        if (!element.find()) return null;
        boolean raw = element.group(1).equalsIgnoreCase("script") || element.group(1).equalsIgnoreCase("style");
        return raw ? element.group(2) : Html.fromHtml(element.group(2), Html.FROM_HTML_MODE_LEGACY).toString();
    }

    // ------------------------------------------------------------------ the system's dialogs

    private static boolean isSystemRequest(Intent intent) {
        return REQUEST_PERMISSIONS.equals(intent.getAction()) || BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(intent.getAction());
    }

    /**
     * What the system's dialog that the app waits on asks, null while none shows: a permission
     * request asks for one permission group at a time, and is answered at once when nothing is
     * left to ask.
     */
    public String systemDialog() {
        String app = activity().getApplicationInfo().loadLabel(activity().getPackageManager()).toString();
        for (Intent request : new ArrayList<>(handedOut)) {
            if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(request.getAction())) return app + " wants to turn on Bluetooth";
            if (!REQUEST_PERMISSIONS.equals(request.getAction())) continue;
            String group = toAsk(request);
            if (group != null) return "Allow " + app + " to " + description(group) + "?";
            answerPermissions(request);
        }
        return null;
    }

    private boolean granted(String permission) {
        return activity().checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The group of the first permission of the request that is neither granted nor denied; null if none. */
    private String toAsk(Intent request) {
        for (String permission : request.getStringArrayExtra(PERMISSION_NAMES)) {
            if (!granted(permission) && !denied.contains(permission)) return Phone.group(permission);
        }
        return null;
    }

    /** What the platform says a permission group lets an app do. */
    private String description(String group) {
        try {
            return Resources.getSystem().getString(activity().getPackageManager().getPermissionGroupInfo(group, 0).descriptionRes);
        } catch (PackageManager.NameNotFoundException | Resources.NotFoundException e) {
            return "use " + group;
        }
    }

    /** The user taps Allow or Deny in the system's dialog. */
    private void answer(boolean allow) {
        for (Intent request : handedOut) {
            if (BluetoothAdapter.ACTION_REQUEST_ENABLE.equals(request.getAction())) {
                BluetoothRadio.answerEnableRequest(this, allow);
                return;
            }
            if (!REQUEST_PERMISSIONS.equals(request.getAction())) continue;
            String group = toAsk(request);
            for (String permission : request.getStringArrayExtra(PERMISSION_NAMES)) {
                if (granted(permission) || !Phone.group(permission).equals(group)) continue;
                if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
                else denied.add(permission);
            }
            if (toAsk(request) == null) answerPermissions(request);
            return;
        }
    }

    /** Hands the app the answers to its permission request, as the system does once the user has answered. */
    private void answerPermissions(Intent request) {
        handedOut.remove(request);
        denied.clear();
        String[] names = request.getStringArrayExtra(PERMISSION_NAMES);
        int[] results = new int[names.length];
        for (int i = 0; i < names.length; i++) {
            results[i] = granted(names[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
        }
        shadowOf(activity()).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(PERMISSION_NAMES, names).putExtra(PERMISSION_RESULTS, results));
    }

    private static String text(CharSequence text) {
        return text == null ? "" : text.toString().replace("\n", " / ");
    }
}
