/*
 * Stand-in for the phone's screen and fingers (the host's part), over an activity that Robolectric
 * runs: it finds shown views by id name or text in every window (activity, dialogs, popups), taps,
 * types and presses back as a user does, lets the app's clock run, and prints what the screen
 * shows. The start command's console and the tests use it.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowToast;

public class Screen {
    private final Activity activity;
    private final PrintStream out;
    private String lastToast;

    public Screen(Activity activity, PrintStream out) {
        this.activity = activity;
        this.out = out;
    }

    public void tap(String target) {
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

    public void type(String idName, String text) {
        View view = find(idName);
        if (!(view instanceof EditText)) throw new IllegalArgumentException("no field " + idName);
        ((EditText) view).setText(text);
    }

    /** Runs the main looper, as settle does, until the condition holds or the time is up; says whether it holds. */
    public boolean settleUntil(java.util.function.BooleanSupplier condition, long realMs) throws InterruptedException {
        for (long t = 0; t < realMs && !condition.getAsBoolean(); t += 20) {
            shadowOf(Looper.getMainLooper()).idle();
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
            else activity.dispatchKeyEvent(event);
        }
    }

    /** Lets the app's clock run: the main looper runs what falls due while the network answers. */
    public void waitFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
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
            Thread.sleep(20);
        }
    }

    // ------------------------------------------------------------------ the screen

    public int id(String name) {
        Resources res = activity.getResources();
        int id = res.getIdentifier(name, "id", activity.getPackageName());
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
                if (view.isShown()) shown.add(view);
            }
            return shown;
        } catch (ReflectiveOperationException e) {
            List<View> fallback = new ArrayList<>();
            fallback.add(activity.getWindow().getDecorView());
            return fallback;
        }
    }

    public Dialog topDialog() {
        Dialog top = null;
        for (Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) top = dialog;
        }
        return top;
    }

    /** The first shown view, top window first, whose id name, text or description is target. */
    public View find(String target) {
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

    public void print() {
        List<View> windows = windows();
        for (int i = 0; i < windows.size(); i++) {
            out.println(i == 0 ? "==== screen ====" : "---- window " + i + " (dialog or popup) ----");
            print(windows.get(i), "  ");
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
        if (view instanceof Toolbar) {
            Toolbar toolbar = (Toolbar) view;
            out.println(indent + "title " + tag + "\"" + text(toolbar.getTitle()) + "\""
                    + (toolbar.getSubtitle() == null ? "" : " - \"" + text(toolbar.getSubtitle()) + "\""));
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
            if (view.isClickable() && id != null) {
                out.println(indent + "image-button " + tag
                        + (view.getContentDescription() == null ? "" : "\"" + view.getContentDescription() + "\""));
            }
            return;
        } else if (view instanceof RecyclerView) {
            RecyclerView.Adapter<?> adapter = ((RecyclerView) view).getAdapter();
            out.println(indent + "list " + tag + (adapter == null ? 0 : adapter.getItemCount()) + " rows");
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
            boolean row = view.getParent() instanceof RecyclerView || view.getParent() instanceof AbsListView;
            if (row) out.println(indent + "- row" + (id == null ? "" : " [" + id + "]"));
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), row ? indent + "    " : indent);
        }
    }

    private static String text(CharSequence text) {
        return text == null ? "" : text.toString().replace("\n", " / ");
    }
}
