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

import android.content.Intent;

import com.mirodex.store.ntxcalendar.MainActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.gateway.GatewayServer;
import standin.store.StoreServer;

@RunWith(PhoneRunner.class)
public class Console {
    private static final PrintStream OUT = System.out;

    public static void main(String[] args) throws Exception {
        Phone.emulate();
        StoreServer server = StoreServer.start(0).useForApp();
        OUT.println("store stand-in server at " + server.baseUrl());
        GatewayServer gateway = GatewayServer.start(0, server).useForApp();
        OUT.println("payment gateway stand-in at " + gateway.baseUrl());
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
        gateway.stop();
        server.stop();
        System.exit(result[0].wasSuccessful() ? 0 : 1);
    }

    /** The launcher's intent for the app. */
    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.mirodex.store.ntxcalendar", MainActivity.class.getName());
    }

    @Test
    public void phone() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        MainActivity activity = controller.get();
        Screen screen = new Screen(controller, OUT);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        screen.settle();
        screen.print();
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
                else if (command.equals("tap") && words.length > 1) screen.tap(line.substring(4).trim());
                else if (command.equals("type") && words.length > 1) screen.type(words[1], words.length > 2 ? words[2] : "");
                else if (command.equals("menu") && words.length > 1) shadowOf(screen.activity()).clickMenuItem(screen.id(words[1]));
                else if (command.equals("back")) screen.back();
                else if (command.equals("wait") && words.length > 1) screen.waitFor(Long.parseLong(words[1]));
                else OUT.println("commands: tap <id or text> | type <id> <text> | menu <id> | back | wait <ms> | quit");
            } catch (IllegalArgumentException e) {
                OUT.println(e.getMessage());
            }
            screen.settle();
            if (activity.isFinishing() || activity.isDestroyed()) {
                OUT.println("(the app closed)");
                break;
            }
            screen.print();
        }
        controller.pause().stop().destroy();
    }
}
