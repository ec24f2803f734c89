/*
 * Stand-in for the phone (the host's part): starts the store stand-in server on this machine,
 * launches the app's MainActivity under Robolectric from the launcher intent, and turns the
 * terminal into the phone's screen. After each step it prints what the screen shows (toolbar
 * title, texts, buttons, fields, switches, list rows with their id names, dialogs, toasts), and it
 * reads one line at a time:
 *   tap <id or text>   type <id> <text>   menu <id>   back   wait <ms>   quit
 * main runs one JUnit test (this class) with the Robolectric runner; it is named so that surefire
 * doesn't pick it up.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.mirodex.store.ntxcalendar.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import standin.store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class Console {
    private static final PrintStream OUT = System.out;
    private Activity activity;
    private String lastToast;

    public static void main(String[] args) throws Exception {
        Phone.emulate();
        StoreServer server = StoreServer.start(0).useForApp();
        OUT.println("store stand-in server at " + server.baseUrl());
        // As on a phone, an exception that no thread catches stops the app.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            OUT.println("the app stopped: " + e);
            e.printStackTrace(OUT);
            System.exit(1);
        });
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        while (root.getParent() != null) root = root.getParent();
        org.junit.runner.Result[] result = new org.junit.runner.Result[1];
        Thread phone = new Thread(root, () -> result[0] = new JUnitCore().run(Console.class), "phone");
        phone.start();
        phone.join();
        for (Failure failure : result[0].getFailures()) {
            OUT.println("the app stopped: " + failure.getMessage());
            OUT.println(failure.getTrace());
        }
        server.stop();
        System.exit(result[0].wasSuccessful() ? 0 : 1);
    }

    @Test
    public void phone() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.mirodex.store.ntxcalendar", MainActivity.class.getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
        activity = controller.get();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        settle();
        print();
        for (String line; ; ) {
            OUT.print("> ");
            OUT.flush();
            if ((line = in.readLine()) == null) break;
            line = line.trim();
            if (line.isEmpty()) continue;
            String[] words = line.split("\\s+", 3);
            String command = words[0];
            try {
                if (command.equals("quit")) break;
                else if (command.equals("tap") && words.length > 1) tap(line.substring(4).trim());
                else if (command.equals("type") && words.length > 1) type(words[1], words.length > 2 ? words[2] : "");
                else if (command.equals("menu") && words.length > 1) shadowOf(activity).clickMenuItem(id(words[1]));
                else if (command.equals("back")) back();
                else if (command.equals("wait") && words.length > 1) waitFor(Long.parseLong(words[1]));
                else OUT.println("commands: tap <id or text> | type <id> <text> | menu <id> | back | wait <ms> | quit");
            } catch (IllegalArgumentException e) {
                OUT.println(e.getMessage());
            }
            settle();
            if (activity.isFinishing() || activity.isDestroyed()) {
                OUT.println("(the app closed)");
                break;
            }
            print();
        }
        controller.pause().stop().destroy();
    }

    // ------------------------------------------------------------------ commands

    private void tap(String target) {
        View view = find(target);
        if (view == null) throw new IllegalArgumentException("nothing to tap: " + target);
        View clickable = view;
        while (clickable != null && !clickable.isClickable() && !(clickable.getParent() instanceof AbsListView)) {
            clickable = clickable.getParent() instanceof View ? (View) clickable.getParent() : null;
        }
        if (clickable == null) clickable = view;
        if (clickable.getParent() instanceof AbsListView && !clickable.isClickable()) {
            AbsListView list = (AbsListView) clickable.getParent();
            int position = list.getPositionForView(clickable);
            list.performItemClick(clickable, position, list.getItemIdAtPosition(position));
        } else {
            clickable.performClick();
        }
    }

    private void type(String idName, String text) {
        View view = find(idName);
        if (!(view instanceof EditText)) throw new IllegalArgumentException("no field " + idName);
        ((EditText) view).setText(text);
    }

    private void back() {
        Dialog dialog = topDialog();
        if (dialog != null) dialog.onBackPressed();
        else activity.onBackPressed();
    }

    /** Lets the app's clock run: the main looper runs what falls due while the network answers. */
    private void waitFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
        }
    }

    /** Runs the main looper until it has been quiet a while (network answers arrive in real time). */
    private void settle() throws InterruptedException {
        int quiet = 0;
        for (int i = 0; i < 150 && quiet < 8; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) quiet++;
            else {
                quiet = 0;
                shadowOf(Looper.getMainLooper()).idle();
            }
            Thread.sleep(20);
        }
    }

    // ------------------------------------------------------------------ the screen

    private int id(String name) {
        Resources res = activity.getResources();
        int id = res.getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) id = res.getIdentifier(name, "id", "android");
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    private String idName(View view) {
        if (view.getId() == View.NO_ID) return null;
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
                if (view.isShown()) shown.add(view);
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            List<View> fallback = new ArrayList<>();
            fallback.add(activity.getWindow().getDecorView());
            return fallback;
        }
    }

    private Dialog topDialog() {
        Dialog top = null;
        for (Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) top = dialog;
        }
        return top;
    }

    private View find(String target) {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = find(windows.get(i), target);
            if (found != null) return found;
        }
        return null;
    }

    private View find(View view, String target) {
        if (!view.isShown()) return null;
        if (target.equals(idName(view))) return view;
        if (view instanceof TextView && target.equalsIgnoreCase(String.valueOf(((TextView) view).getText()).trim())) {
            return view;
        }
        if (target.equals(String.valueOf(view.getContentDescription()))) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), target);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void print() {
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            OUT.println(i == 0 ? "==== screen ====" : "---- window " + i + " (dialog or popup) ----");
            print(windows.get(i), "  ");
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && ShadowToast.getLatestToast() != null && !toast.equals(lastToast)) {
            OUT.println("---- toast: \"" + toast + "\"");
        }
        lastToast = toast;
    }

    private void print(View view, String indent) {
        if (!view.isShown()) return;
        String id = idName(view);
        String tag = id == null ? "" : "[" + id + "] ";
        if (view instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) view;
            OUT.println(indent + "title " + tag + "\"" + text(toolbar.getTitle()) + "\""
                    + (toolbar.getSubtitle() == null ? "" : " - \"" + text(toolbar.getSubtitle()) + "\""));
        } else if (view instanceof EditText) {
            EditText field = (EditText) view;
            OUT.println(indent + "field " + tag + "\"" + text(field.getText()) + "\""
                    + (field.getHint() == null ? "" : " (hint: " + text(field.getHint()) + ")"));
            return;
        } else if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            OUT.println(indent + "switch " + tag + (button.isChecked() ? "on" : "off") + " \"" + text(button.getText()) + "\"");
            return;
        } else if (view instanceof android.widget.Button) {
            OUT.println(indent + "button " + tag + "\"" + text(((TextView) view).getText()) + "\""
                    + (view.isEnabled() ? "" : " (disabled)"));
            return;
        } else if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                OUT.println(indent + (view.isClickable() ? "link " : "text ") + tag + "\"" + text(text) + "\"");
            } else if (view.isClickable() && id != null) {
                OUT.println(indent + "button " + tag);
            }
            return;
        } else if (view instanceof ImageView) {
            if (view.isClickable() && id != null) {
                OUT.println(indent + "image-button " + tag
                        + (view.getContentDescription() == null ? "" : "\"" + view.getContentDescription() + "\""));
            }
            return;
        } else if (view instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            OUT.println(indent + "list " + tag + (adapter == null ? 0 : adapter.getItemCount()) + " rows");
        } else if (id != null && view.isClickable()) {
            OUT.println(indent + "tap " + tag.trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            boolean row = view.getParent() instanceof RecyclerView || view.getParent() instanceof AbsListView;
            if (row) OUT.println(indent + "- row" + (id == null ? "" : " [" + id + "]"));
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), row ? indent + "    " : indent);
        }
    }

    private static String text(CharSequence text) {
        return text == null ? "" : text.toString().replace("\n", " / ");
    }
}
