/*
 * Stand-in for the phone (the host's part): starts the store stand-in server on this machine,
 * places the calendar display stand-in in reach of the phone's Bluetooth, launches the app's
 * MainActivity under Robolectric from the launcher intent, and turns the terminal into the phone's
 * screen. After each step it prints what the screen shows (toolbar title, texts, buttons, fields,
 * switches, list rows with their id names, dialogs, the system's dialogs, toasts, the status bar),
 * the mails the store sent, and the images the display got (as PNG files), and it reads one line
 * at a time: the user's taps and keys, and what the user does on the phone outside the app (see
 * HELP).
 * main runs one JUnit test (this class) with the Robolectric runner; it is named so that surefire
 * doesn't pick it up.
 */
package standin.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mirodex.store.ntxcalendar.MainActivity;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.device.CalendarDevice;
import standin.gateway.GatewayServer;
import standin.store.AccountRoutes;
import standin.store.StoreServer;

@RunWith(PhoneRunner.class)
public class Console {
    private static final PrintStream OUT = System.out;
    private static final String HELP = "commands: tap <id, text or #N> [row N] | type <id> <text> | enter <id> | menu <id> | back\n"
            + "  | scroll <id> [back|end] | slide <id> <value> | wait <ms> | quit\n"
            + "  on the phone: home | open | bluetooth on|off | screen on|off | network on|off | gps <latitude> <longitude>\n"
            + "  | event <HH:MM> <title> | picture <file> | battery <level 0-6> | erase";
    /** The display's colours, by the 4-bit index of its images (two pixels a byte, the left one high). */
    private static final int[] DISPLAY_COLOURS = {0x000000, 0xFFFFFF, 0x00FF00, 0x0000FF, 0xFF0000, 0xFFFF00, 0xFF7D00};
    private static final int DISPLAY_WIDTH = 800;
    /** Where the display's images are written for the user to look at. */
    private static final File DISPLAY_FOLDER = new File("target/display");

    private StoreServer server;
    private int mailsShown;
    private final byte[][] slotsShown = new byte[5][];

    public static void main(String[] args) throws Exception {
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
        System.exit(result[0].wasSuccessful() ? 0 : 1);
    }

    /** The launcher's intent for the app. */
    public static Intent launcher() {
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.mirodex.store.ntxcalendar", MainActivity.class.getName());
    }

    @Test
    public void phone() throws Exception {
        Phone.emulate();
        Phone.locationOn();
        PhoneCalendar.install();
        server = StoreServer.start(0).useForApp();
        OUT.println("store stand-in server at " + server.baseUrl());
        GatewayServer gateway = GatewayServer.start(0, server).useForApp();
        OUT.println("payment gateway stand-in at " + gateway.baseUrl());
        CalendarDevice device = BluetoothRadio.device();
        OUT.println("the calendar display " + device.name() + " is in reach of the phone, whose Bluetooth is on");
        try {
            run(device);
        } finally {
            gateway.stop();
            server.stop();
        }
    }

    private void run(CalendarDevice device) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher()).setup();
        Screen screen = new Screen(controller, OUT);
        screen.scrollsToReach = true;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        screen.settle();
        screen.print();
        printNews(device);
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
                // the system's dialog is on top of the app: back denies
                else if (screen.systemDialog() != null && command.equals("back")) screen.tap("Deny");
                else if (screen.systemDialog() != null && command.matches("tap|type|menu") && !line.matches("(?i)tap\\s+(allow|deny)")) {
                    OUT.println("the system's dialog is on top: tap Allow or Deny");
                }
                else if (command.equals("tap") && words.length > 1) screen.tap(line.substring(4).trim());
                else if (command.equals("type") && words.length > 1) screen.type(words[1], words.length > 2 ? words[2] : "");
                else if (command.equals("enter") && words.length > 1) screen.enter(words[1]);
                else if (command.equals("scroll") && words.length > 1) screen.scroll(words[1], words.length > 2 ? words[2] : "");
                else if (command.equals("slide") && words.length > 2) screen.slide(words[1], Integer.parseInt(words[2]));
                else if (command.equals("menu") && words.length > 1) shadowOf(screen.activity()).clickMenuItem(screen.id(words[1]));
                else if (command.equals("back")) screen.back();
                else if (command.equals("wait") && words.length > 1) screen.waitFor(Long.parseLong(words[1]));
                else if (command.equals("home")) screen.home();
                else if (command.equals("open")) screen.backToApp();
                else if (command.equals("bluetooth") && words.length > 1) BluetoothRadio.switchBluetooth(on(words[1]));
                else if (command.equals("screen") && words.length > 1) Phone.screen(on(words[1]));
                else if (command.equals("network") && words.length > 1) Phone.network(on(words[1]), server);
                else if (command.equals("gps") && words.length > 2) Phone.gps(Double.parseDouble(words[1]), Double.parseDouble(words[2]));
                else if (command.equals("event") && words.length > 2) event(LocalTime.parse(words[1]), words[2]);
                else if (command.equals("picture") && words.length > 1) Phone.picture(new File(line.substring(7).trim()));
                else if (command.equals("battery") && words.length > 1) device.setBattery(Integer.parseInt(words[1]));
                else if (command.equals("erase")) device.setSn(erased());
                else OUT.println(HELP);
            } catch (IllegalArgumentException | java.time.DateTimeException | IOException e) {
                OUT.println(e.getMessage());
            }
            screen.settle();
            if (screen.appClosed()) OUT.println("(the app closed: open starts it again)");
            screen.print();
            printNews(device);
        }
        screen.closeApp();
    }

    private static boolean on(String word) {
        if (!word.equals("on") && !word.equals("off")) throw new IllegalArgumentException("on or off?");
        return word.equals("on");
    }

    /** The display's SN as its memory reads when erased: all 0xFF. */
    private static byte[] erased() {
        byte[] sn = new byte[CalendarDevice.SN_LENGTH];
        Arrays.fill(sn, (byte) 0xFF);
        return sn;
    }

    /** The user adds an event of an hour, today at the given time, in the phone's calendar. */
    private static void event(LocalTime time, String title) {
        long start = LocalDate.now().atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        PhoneCalendar.add(title, start, start + 3600_000L);
    }

    /** The mails that the store sent since the last step, and the images that the display got, as PNG files. */
    private void printNews(CalendarDevice device) throws IOException {
        List<AccountRoutes.Mail> outbox = AccountRoutes.of(server).outbox;
        for (; mailsShown < outbox.size(); mailsShown++) {
            AccountRoutes.Mail mail = outbox.get(mailsShown);
            OUT.println("---- mail to " + mail.to + ": " + (mail.code == null
                    ? "please confirm your e-mail address" : "your verification code is " + mail.code));
        }
        for (int slot = 1; slot <= 4; slot++) {
            byte[] image = device.slotImage(slot);
            if (image == null || image == slotsShown[slot]) continue;
            slotsShown[slot] = image;
            BufferedImage png = new BufferedImage(DISPLAY_WIDTH, image.length * 2 / DISPLAY_WIDTH, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < image.length * 2 && i / DISPLAY_WIDTH < png.getHeight(); i++) {
                int index = (image[i / 2] >> (i % 2 == 0 ? 4 : 0)) & 0x0F;
                png.setRGB(i % DISPLAY_WIDTH, i / DISPLAY_WIDTH, DISPLAY_COLOURS[Math.min(index, DISPLAY_COLOURS.length - 1)]);
            }
            File file = new File(DISPLAY_FOLDER, "slot" + slot + ".png");
            DISPLAY_FOLDER.mkdirs();
            ImageIO.write(png, "png", file);
            OUT.println("---- the calendar display got an image for slot " + slot + ": " + file.getPath());
        }
    }
}
