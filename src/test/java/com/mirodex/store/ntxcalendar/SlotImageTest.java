package com.mirodex.store.ntxcalendar;

import static com.mirodex.store.ntxcalendar.TestApp.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.mirodex.store.ntxcalendar.tool.FileUtility;
import com.mirodex.store.ntxcalendar.tool.MAC;
import com.mirodex.store.ntxcalendar.ui.user.CalendarByCtypeFragment;
import com.mirodex.store.ntxcalendar.ui.user.UserDevImagesFragment;
import com.mirodex.store.ntxcalendar.ui.user.UserSetupFragment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.device.CalendarDevice;
import standin.host.BluetoothRadio;
import standin.host.PhoneCalendar;
import standin.host.PhoneRunner;
import standin.store.DeviceRoutes;
import standin.store.StoreServer;

/** The slot images: made from the calendar templates, sent to the stand-in device, chosen, redesigned. */
@RunWith(PhoneRunner.class)
public class SlotImageTest {
    private Application context;
    private StoreServer server;

    @Before
    public void phone() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = TestApp.bluetoothPhone();
    }

    private File slotFile(CalendarDevice device, int slot, Device.DeviceDataFileExt ext) {
        return Device.getDeviceDataFile(MAC.createInstance(device.address()), Device.ImageId.getBySlot(slot), ext)
                .getFile(context, false);
    }

    private static byte[] read(File file) {
        try {
            return file.exists() ? Files.readAllBytes(file.toPath()) : null;
        } catch (java.io.IOException e) {
            return null;
        }
    }

    /** Whether a pixel of the colour lies in the rectangle. */
    private static boolean shows(Bitmap bitmap, int color, int left, int top, int right, int bottom) {
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) if (bitmap.getPixel(x, y) == color) return true;
        }
        return false;
    }

    /** The seeded user at the device's images, once the app has made and sent all four slots. */
    private TestApp allSentAtDeviceImages(CalendarDevice device) throws Exception {
        TestApp app = TestApp.atDeviceImages(device);
        assertTrue(until(app, () -> allSent(app, device), 60000));
        return app;
    }

    /** Whether the app holds each slot's image up to date on the device, and the device has one for each. */
    private boolean allSent(TestApp app, CalendarDevice device) {
        Device shown = app.activeDevice();
        for (int slot = 1; slot <= 4; slot++) {
            if (shown == null || device.slotImage(slot) == null
                    || shown.getImageInfo(Device.ImageId.getBySlot(slot)).getImgState() != Device.ImageState.UpToDate) return false;
        }
        return true;
    }

    /** The row of a slot on the images page. */
    private static View row(TestApp app, int slot) {
        RecyclerView list = null;
        for (View v = app.screen.find("iv_img"); v != null; v = (View) v.getParent()) {
            if (v instanceof RecyclerView) {
                list = (RecyclerView) v;
                break;
            }
        }
        assertNotNull(list);
        list.scrollToPosition(slot - 1); // as a finger would, then the frame that shows it
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(slot - 1);
        return holder.itemView;
    }

    private static View child(View root, int id) {
        return root.findViewById(id);
    }

    // ------------------------------------------------------------------ the jobs

    @Test
    public void startMakesEachSlotsImageFromItsTemplate() throws Exception {
        CalendarDevice device = BluetoothRadio.device();
        TestApp app = allSentAtDeviceImages(device); // made, and no longer remade
        // each slot's picture of the display (800 x 480) and its pixels, two a byte
        for (int slot = 1; slot <= 4; slot++) assertEquals(800 * 480 / 2, device.slotImage(slot).length);
        for (int slot = 1; slot <= 4; slot++) {
            Bitmap png = BitmapFactory.decodeFile(slotFile(device, slot, Device.DeviceDataFileExt.png).getPath());
            assertEquals(800, png.getWidth());
            assertEquals(480, png.getHeight());
        }
        // the day's number, red in the day template
        Bitmap day = BitmapFactory.decodeFile(slotFile(device, 1, Device.DeviceDataFileExt.png).getPath());
        assertTrue(shows(day, Color.RED, 40, 150, 400, 340));
        // the month's days, in the table of its foreignObject
        Bitmap month = BitmapFactory.decodeFile(slotFile(device, 2, Device.DeviceDataFileExt.png).getPath());
        assertTrue(shows(month, Color.BLACK, 50, 150, 750, 470));
        // the year's twelve month tables, four to a row: December's is the last row's last
        Bitmap year = BitmapFactory.decodeFile(slotFile(device, 3, Device.DeviceDataFileExt.png).getPath());
        assertTrue(shows(year, Color.BLACK, 570, 330, 760, 470));
    }

    @Test
    public void imagesAreSentToTheDeviceAndShowUpToDate() throws Exception {
        CalendarDevice device = BluetoothRadio.device();
        TestApp app = allSentAtDeviceImages(device);
        assertTrue(until(app, () -> app.activeDevice().getImageInfo(Device.ImageId.Image04).getImgState()
                == Device.ImageState.UpToDate, 5000));
        // shown as is: no state over it, not dimmed
        assertTrue(until(app, () -> child(row(app, 4), R.id.llv_info).getVisibility() != View.VISIBLE
                && ((android.widget.ImageView) child(row(app, 4), R.id.iv_img)).getColorFilter() == null, 5000));
    }

    @Test
    public void playChoosesTheImageTheDeviceShows() throws Exception {
        CalendarDevice device = BluetoothRadio.device();
        TestApp app = allSentAtDeviceImages(device);
        assertEquals(1, device.activeSlot());

        child(row(app, 3), R.id.imgbtn_actions).performClick();
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.mi_play));
        assertTrue(until(app, () -> device.activeSlot() == 3, 20000));
        assertTrue(device.commands().contains(0x0B));
        assertTrue(until(app, () -> app.activeDevice().getScreenInfo().getImgId_now() == Device.ImageId.Image03, 5000));
    }

    @Test
    public void theImagesPageWakesUpADeviceWhoseBatteryReadingIsOld() throws Exception {
        CalendarDevice device = BluetoothRadio.device();
        TestApp app = allSentAtDeviceImages(device);
        // a minute on by the wall clock, which dates the battery reading; the app's next poll is minutes off
        Thread.sleep(61_000);
        app.screen.tap("ib_settings");
        assertTrue(app.reaches(UserSetupFragment.class));
        int polls = java.util.Collections.frequency(device.commands(), 0x0A);
        long back = android.os.SystemClock.uptimeMillis();

        app.screen.back();
        assertTrue(app.reaches(UserDevImagesFragment.class));
        assertTrue(until(app, () -> java.util.Collections.frequency(device.commands(), 0x0A) > polls, 30000));
        assertTrue(android.os.SystemClock.uptimeMillis() - back < 60_000);
    }

    @Test
    public void aChosenCalendarIsKeptByTheStoreAndDrawnIntoTheSlot() throws Exception {
        CalendarDevice device = BluetoothRadio.device();
        DeviceRoutes.of(server).linkedEarlier(StoreServer.SEED_EMAIL, CalendarDevice.FACTORY_SN);
        TestApp app = allSentAtDeviceImages(device);
        byte[] before = device.slotImage(1);

        child(row(app, 1), R.id.iv_img).performClick();
        assertTrue(app.reaches(CalendarByCtypeFragment.class));
        assertTrue(until(app, () -> app.screen.find("Dog Days") != null, 10000));
        child((View) app.screen.find("Dog Days").getParent(), R.id.iv_img).performClick();
        app.screen.back();
        assertTrue(app.reaches(UserDevImagesFragment.class));

        assertTrue(until(app, () -> {
            DeviceRoutes.Choice choice = DeviceRoutes.of(server).chosen(CalendarDevice.FACTORY_SN, 1);
            return choice != null && choice.pid == 2;
        }, 10000));
        assertTrue(server.calls.indexOf("POST Shop/Calendar") < server.calls.lastIndexOf("GET Shop/Calendar/Setting"));
        // the calendar's design (its blue) made into the slot's image and sent
        assertTrue(until(app, () -> allSent(app, device) && !java.util.Arrays.equals(before, device.slotImage(1)), 30000));
        Bitmap day = BitmapFactory.decodeFile(slotFile(device, 1, Device.DeviceDataFileExt.png).getPath());
        assertEquals(Color.BLUE, day.getPixel(5, 5));
        assertEquals(2, app.activeDevice().getImageFlds(Device.ImageId.Image01).getPid());
    }

    @Test
    public void customTextIsSavedAndDrawnIntoTheFreeTextSlot() throws Exception {
        CalendarDevice device = BluetoothRadio.device();
        TestApp app = allSentAtDeviceImages(device);
        File free = slotFile(device, 4, Device.DeviceDataFileExt.png);
        Bitmap shown = BitmapFactory.decodeFile(free.getPath());
        byte[] before = device.slotImage(4);

        child(row(app, 4), R.id.iv_img).performClick();
        assertTrue(app.reaches(CalendarByCtypeFragment.class));
        app.screen.tap("fab_edit");
        app.screen.type("tiet_user_text", "Dentist at nine");
        app.screen.tap("btn_ok");
        app.screen.back();
        assertTrue(app.reaches(UserDevImagesFragment.class));

        assertTrue(until(app, () -> allSent(app, device) && !java.util.Arrays.equals(before, device.slotImage(4)), 30000));
        // drawn in the text area of the slot's template
        assertTrue(!BitmapFactory.decodeFile(free.getPath()).sameAs(shown));
        assertTrue(shows(BitmapFactory.decodeFile(free.getPath()), Color.BLACK, 40, 40, 760, 440));
        File stored = new File(FileUtility.getDefaultAppFolder(context) + "/dev/"
                + Device.getDeviceJsonFilename(MAC.createInstance(device.address())));
        assertTrue(new String(read(stored)).contains("Dentist at nine"));
    }

    private static android.app.Notification batteryLow(Application context) {
        android.app.NotificationManager manager = context.getSystemService(android.app.NotificationManager.class);
        return shadowOf(manager).getNotification(Notifies.NotifyID.batteryLow.getId());
    }

    @Test
    public void aDeadBatteryIsNotifiedUntilTheDeviceIsCharged() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        CalendarDevice device = BluetoothRadio.device();
        device.setBattery(0);
        TestApp app = TestApp.atDeviceImages(device);
        assertTrue(until(app, () -> batteryLow(context) != null, 20000));
        assertEquals(context.getString(R.string.battery_too_low),
                shadowOf(batteryLow(context)).getContentText().toString());

        device.setBattery(4);
        app.screen.waitFor(240_000); // past the next poll of the device
        assertTrue(until(app, () -> batteryLow(context) == null, 20000));
    }

    @Test
    public void tappingTheBatteryNotificationLeavesItShown() throws Exception {
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        context.sendBroadcast(Notifies.makeIntent_batteryLow(new android.content.Intent(context, InformerReceiver.class), true));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        batteryLow(context).contentIntent.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(batteryLow(context));
    }

    /** The user turns on the sync with the phone's calendar and picks its account. */
    private TestApp withPhoneCalendar(CalendarDevice device) throws Exception {
        PhoneCalendar.install();
        shadowOf(context).grantPermissions(Manifest.permission.READ_CALENDAR);
        TestApp app = allSentAtDeviceImages(device);
        app.screen.tap("ib_settings");
        assertTrue(app.reaches(UserSetupFragment.class));
        app.screen.tap("switch_enable_google_calendar");
        app.screen.tap(PhoneCalendar.ACCOUNT);
        app.screen.tap("ib_close");
        assertTrue(until(app, () -> app.screen.find("switch_show_schedule") != null, 5000));
        assertTrue(app.activeDevice().isSyncCalendarEnable());
        return app;
    }

    @Test
    public void todaysEventsAreDrawnIntoTheDayImage() throws Exception {
        CalendarDevice device = BluetoothRadio.device();
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(System.currentTimeMillis()); // the phone's clock
        at.set(java.util.Calendar.HOUR_OF_DAY, 12);
        at.set(java.util.Calendar.MINUTE, 0);
        PhoneCalendar.EVENTS.clear();
        PhoneCalendar.event("Dentist", at.getTimeInMillis(), at.getTimeInMillis() + 3600_000L);
        TestApp app = withPhoneCalendar(device);
        byte[] before = device.slotImage(1);
        app.screen.tap("switch_show_schedule");

        // the day template with a schedule, the day's events in its panel beside the date
        assertTrue(until(app, () -> allSent(app, device) && !java.util.Arrays.equals(before, device.slotImage(1)), 60000));
        assertEquals(Device.SvgType.default_schedule, app.activeDevice().getImageFlds(Device.ImageId.Image01).getSvgType());
        File png = slotFile(device, 1, Device.DeviceDataFileExt.png);
        assertTrue(shows(BitmapFactory.decodeFile(png.getPath()), Color.BLACK, 400, 20, 780, 460));

        // an event added in the phone's calendar: the provider tells of the change, the day is drawn again
        byte[] scheduled = device.slotImage(1);
        PhoneCalendar.event("Lunch with Sam", at.getTimeInMillis() + 7200_000L, at.getTimeInMillis() + 9000_000L);
        // (the system hands the provider's broadcast to the receiver the manifest names for it)
        new InformerReceiver().onReceive(context, new android.content.Intent(android.content.Intent.ACTION_PROVIDER_CHANGED,
                android.net.Uri.parse("content://" + android.provider.CalendarContract.AUTHORITY)));
        assertTrue(until(app, () -> allSent(app, device) && !java.util.Arrays.equals(scheduled, device.slotImage(1)), 60000));
    }

    @Test
    public void anEventWithNoTitleAtTheSameTimeAsAnotherIsDrawnToo() throws Exception {
        CalendarDevice device = BluetoothRadio.device();
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(System.currentTimeMillis());
        at.set(java.util.Calendar.HOUR_OF_DAY, 12);
        at.set(java.util.Calendar.MINUTE, 0);
        PhoneCalendar.EVENTS.clear();
        PhoneCalendar.event("Dentist", at.getTimeInMillis(), at.getTimeInMillis() + 3600_000L);
        PhoneCalendar.event(null, at.getTimeInMillis(), at.getTimeInMillis() + 3600_000L);
        TestApp app = withPhoneCalendar(device);
        byte[] before = device.slotImage(1);
        app.screen.tap("switch_show_schedule");
        assertTrue(until(app, () -> allSent(app, device) && !java.util.Arrays.equals(before, device.slotImage(1)), 60000));
    }

    @Test
    public void aTripFromLastMonthMarksOnlyThisMonthsDays() {
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.setTimeInMillis(System.currentTimeMillis());
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        first.set(java.util.Calendar.HOUR_OF_DAY, 12);
        PhoneCalendar.install();
        shadowOf(context).grantPermissions(Manifest.permission.READ_CALENDAR);
        PhoneCalendar.EVENTS.clear();
        // from the last day of last month to the 2nd
        PhoneCalendar.event("Trip", first.getTimeInMillis() - 86400_000L, first.getTimeInMillis() + 86400_000L);
        java.util.List<Integer> days = new com.mirodex.store.ntxcalendar.background.datalayer.calendar.NtxCalendarProvider(context)
                .getWhichDayHasEvent(new java.util.ArrayList<>(java.util.List.of(1L)));
        assertEquals(java.util.Set.of(1, 2), new java.util.HashSet<>(days));
    }

    @Test
    public void theScheduleSwitchIsToldToTheStore() throws Exception {
        CalendarDevice device = BluetoothRadio.device();
        PhoneCalendar.EVENTS.clear();
        TestApp app = withPhoneCalendar(device);
        app.screen.tap("switch_show_schedule");
        assertTrue(until(app, () -> server.calls.contains("GET Shop/EnableSchedule"), 10000));
        app.screen.tap("switch_show_schedule");
        assertTrue(until(app, () -> server.calls.contains("GET Shop/DisableSchedule"), 10000));
        assertTrue(!app.activeDevice().getSchedule().isEnable());
    }

    // ------------------------------------------------------------------ the rules they rest on

    private com.mirodex.svg2bmp.module.CalendarBase template(String asset) throws Exception {
        try (java.io.InputStream in = context.getAssets().open(asset)) {
            return new com.mirodex.svg2bmp.module.CalendarSvgParser().parse(in).getCalendar();
        }
    }

    private static java.util.List<String> cells(com.mirodex.svg2bmp.dataclass.XmlTreeNode table) {
        java.util.List<String> values = new java.util.ArrayList<>();
        for (com.mirodex.svg2bmp.dataclass.XmlTreeNode td : table.findChildByTag("td")) {
            values.add(td.getValue() == null ? "" : td.getValue().trim());
        }
        return values;
    }

    @Test
    public void eachTemplateIsToldByWhatItHolds() throws Exception {
        // texts only: a day; texts and a div: a day with a schedule; one table: a month; a table
        // and a div: a month with a schedule; twelve tables: a year; neither texts nor tables: one's own text
        String[] assets = {"default_1.svg", "default_schedule_1.svg", "default_2.svg", "default_schedule_2.svg",
                "default_3.svg", "default_4.svg"};
        Class<?>[] kinds = {com.mirodex.svg2bmp.module.CalendarDay.class, com.mirodex.svg2bmp.module.CalendarDaySchedule.class,
                com.mirodex.svg2bmp.module.CalendarMonth.class, com.mirodex.svg2bmp.module.CalendarMonthSchedule.class,
                com.mirodex.svg2bmp.module.CalendarYear.class, com.mirodex.svg2bmp.module.CalendarCustom.class};
        for (int i = 0; i < assets.length; i++) {
            assertEquals(assets[i], kinds[i], template(assets[i]).getClass());
            assertEquals(assets[i], i + 1, template(assets[i]).getCalendarType());
        }
    }

    @Test
    public void monthAndYearGridsStartOnTheMonthsWeekday() throws Exception {
        // December 2026 begins on a Tuesday and has 31 days
        com.mirodex.svg2bmp.module.CalendarMonth month = (com.mirodex.svg2bmp.module.CalendarMonth) template("default_2.svg");
        month.setCalendarYearMonth(2026, 12);
        java.util.List<String> days = cells(month.getXmlNode().findChildByTag("table").get(0));
        assertEquals(42, days.size());
        assertEquals(java.util.Arrays.asList("", "", "1", "2"), days.subList(0, 4));
        assertEquals(java.util.Arrays.asList("31", ""), days.subList(32, 34));

        com.mirodex.svg2bmp.module.CalendarYear year = (com.mirodex.svg2bmp.module.CalendarYear) template("default_3.svg");
        year.setCalendarYear(2026);
        java.util.List<String> december = null;
        for (com.mirodex.svg2bmp.dataclass.XmlTreeNode table : year.getXmlNode().findChildByTag("table")) {
            if ("m12".equals(table.getAttributeByName("id"))) december = cells(table);
        }
        // after its name and the seven weekdays
        assertEquals(java.util.Arrays.asList("", "", "1"), december.subList(8, 11));
        assertEquals(java.util.Arrays.asList("31", ""), december.subList(40, 42));
        // February 2026 begins on a Sunday and has 28 days
        com.mirodex.svg2bmp.dataclass.XmlTreeNode february = year.getXmlNode().findChildByTag("table").get(1);
        assertEquals("1", cells(february).get(8));
        assertEquals(java.util.Arrays.asList("28", ""), cells(february).subList(35, 37));
    }

    @Test
    public void rawImagesPackTwoPaletteColoursABytePixelsOutsideThePaletteAreRefused() throws Exception {
        com.mirodex.store.ntxcalendar.tool.Screen7Color screen = new com.mirodex.store.ntxcalendar.tool.Screen7Color(800, 480);
        Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        int[] row = {Color.BLACK, Color.RED, Color.YELLOW, Color.WHITE, Color.GREEN, Color.BLUE, Color.rgb(255, 125, 0), Color.BLACK};
        for (int x = 0; x < row.length; x++) bitmap.setPixel(x, 1, row[x]);
        byte[] raw = screen.makeRaw(bitmap).readAllBytes();
        assertEquals(192000, raw.length);
        assertEquals(0x11, raw[0] & 0xFF);
        // the left pixel in the high nibble; row 1 starts 400 bytes on
        assertArrayEquals(new byte[]{0x04, 0x51, 0x23, 0x60, 0x11}, java.util.Arrays.copyOfRange(raw, 400, 405));

        bitmap.setPixel(799, 479, Color.GRAY);
        assertEquals(null, screen.makeRaw(bitmap));
    }

    @Test
    public void theStoreSetsOnlyACalendarTheAccountOwnsForASlotOfItsType() throws Exception {
        CalendarDevice device = BluetoothRadio.device();
        DeviceRoutes.of(server).linkedEarlier(StoreServer.SEED_EMAIL, CalendarDevice.FACTORY_SN);
        TestApp app = allSentAtDeviceImages(device);
        SharedViewModel shared = new ViewModelProvider(app.activity).get(SharedViewModel.class);
        // Horses (7) isn't the user's; Quiet Ferns (12) has no day pages; Dog Days (2) is a day calendar, not slot 2's month
        Object[][] refused = {{1, 7, "D"}, {1, 12, "D"}, {2, 2, "D"}};
        for (Object[] choice : refused) {
            com.mirodex.store.ntxcalendar.rest.Calendar.PJson json = new com.mirodex.store.ntxcalendar.rest.Calendar.PJson(
                    (Integer) choice[0], (Integer) choice[1], (String) choice[2], 1, "", "");
            shared.setPassMsg(new com.mirodex.store.ntxcalendar.tool.PassMsg(MainActivity.MSG.job_sync_change_image.getWhat(),
                    (Integer) choice[0], (Integer) choice[1], json));
            int posts = java.util.Collections.frequency(server.calls, "POST Shop/Calendar");
            assertTrue(until(app, () -> java.util.Collections.frequency(server.calls, "POST Shop/Calendar") > posts, 10000));
        }
        app.screen.waitFor(5000);
        for (int sort = 1; sort <= 4; sort++) assertNull(DeviceRoutes.of(server).chosen(CalendarDevice.FACTORY_SN, sort));
        assertEquals(-1, app.activeDevice().getImageFlds(Device.ImageId.Image01).getPid());
    }
}
