/*
 * Part of the store server stand-in (StoreServer): the device calls: linking a calendar device to the account, the slot settings and images, the schedule switch, firmware updates.
 * A member links the device by its SN and unlinks it again; the server remembers the last device
 * each account linked and, from the maker's records of the devices it made (the stand-in calendar
 * device, standin.device.CalendarDevice), its MAC. It keeps whether the account shows its schedule
 * on the device. It keeps each linked device's calendar settings: POST Shop/Calendar chooses, for
 * a slot (sort 1..4 = day, month, year, one's own text; ctype D, M, Y, F), a calendar the account
 * owns that has pages of that type, with the slot's text (memo); GET Shop/Calendar/Setting gives
 * the slots chosen, in slot order, each with the design's SVG, which the server draws from the
 * calendar's colours in the shape the app's templates have (day: texts YM, D, W; month: texts Y,
 * M, MN and a table of weeks in foreignObject "Calendar"; year: text Y and twelve month tables;
 * own text: div "content" in foreignObject "Schedule"). Before any choice it answers that there
 * is none, and the app draws its own. Firmware releases are kept by model:
 * GET Device/OTA lists them with the URL of the file, which the server serves, and its MD5. A
 * firmware file names its version in its first line, "ULANI-FW <version>", which is how the
 * stand-in device learns the version it runs.
 */
package standin.store;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.device.CalendarDevice;

public final class DeviceRoutes {
    static final String NOT_LINKED = "This device is not linked to your account.";
    static final String NEVER_LINKED = "No device has been linked to your account.";
    static final String NO_SETTING = "No calendar has been chosen for the device yet.";
    static final String NO_FIRMWARE = "No firmware is released for this model.";
    /** The release every server starts with: newer than what the stand-in device leaves the factory with. */
    public static final String RELEASED_VERSION = "0.0.41";
    private static final int FIRMWARE_SIZE = 4096;

    private static final Map<StoreServer, DeviceRoutes> BY_SERVER = new ConcurrentHashMap<>();

    /** A firmware release: its version, the file and the MD5 the server gives for it. */
    public static final class Release {
        public final String model;
        public final String version;
        public final byte[] file;
        public final String md5;

        Release(String model, String version, byte[] file, String md5) {
            this.model = model;
            this.version = version;
            this.file = file;
            this.md5 = md5;
        }

        String fileName() {
            return model + "-" + version + ".bin";
        }
    }

    /** The maker's records: the MAC of each device it made, by SN. */
    private final Map<String, String> macBySn = new ConcurrentHashMap<>();
    /** The SN each account has linked now, and the last one it linked. */
    private final Map<StoreServer.Customer, String> linked = new ConcurrentHashMap<>();
    private final Map<StoreServer.Customer, String> lastLinked = new ConcurrentHashMap<>();
    private final List<Release> releases = Collections.synchronizedList(new ArrayList<>());
    /** The calendar chosen for each slot (sort), by the SN of the device. */
    private final Map<String, Map<Integer, Choice>> settings = new ConcurrentHashMap<>();
    private final StoreServer server;

    private DeviceRoutes(StoreServer server) {
        this.server = server;
        macBySn.put(CalendarDevice.FACTORY_SN, CalendarDevice.FACTORY_MAC.replace(":", ""));
        publish(CalendarDevice.MODEL, RELEASED_VERSION, firmwareFile(RELEASED_VERSION), null);
    }

    /** A calendar chosen for a slot, with the slot's text. */
    public static final class Choice {
        public final int pid;
        public final String memo;

        Choice(int pid, String memo) {
            this.pid = pid;
            this.memo = memo;
        }
    }

    /** The device part of a server: links, releases. */
    public static DeviceRoutes of(StoreServer server) {
        return BY_SERVER.get(server);
    }

    /** The SN the account links now, null if none. */
    public String linkedSn(String email) {
        StoreServer.Customer customer = server.customersByEmail.get(email);
        return customer == null ? null : linked.get(customer);
    }

    /** The account linked the device with this SN earlier, and links it now. */
    public void linkedEarlier(String email, String sn) {
        StoreServer.Customer customer = server.customersByEmail.get(email);
        linked.put(customer, sn);
        lastLinked.put(customer, sn);
    }

    /** The calendar chosen for the slot (sort 1..4) of the device with this SN; null if none. */
    public Choice chosen(String sn, int sort) {
        Map<Integer, Choice> slots = settings.get(sn);
        return slots == null ? null : slots.get(sort);
    }

    /** Releases a firmware file for a model; md5 null gives the file's own MD5. */
    public Release publish(String model, String version, byte[] file, String md5) {
        Release release = new Release(model, version, file, md5 == null ? md5(file) : md5);
        releases.add(release);
        return release;
    }

    /** A firmware file as the maker builds one: its version line, then the program. */
    public static byte[] firmwareFile(String version) {
        byte[] file = new byte[FIRMWARE_SIZE];
        byte[] head = (CalendarDevice.FIRMWARE_HEADER + version + "\n").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(head, 0, file, 0, head.length);
        for (int i = head.length; i < file.length; i++) file[i] = (byte) (i * 31 + 7);
        return file;
    }

    static void register(StoreServer server) {
        DeviceRoutes routes = new DeviceRoutes(server);
        BY_SERVER.put(server, routes);
        routes.routes();
    }

    private void routes() {
        server.route("POST", "Device/Link", true, call -> {
            StoreServer.Customer customer = call.session.customer;
            if (customer.guest) return StoreServer.result(0, StoreServer.MEMBERS_ONLY);
            String sn = call.body("sn");
            if (sn == null || sn.isEmpty()) return StoreServer.result(0, "Which device? The SN is missing.");
            linked.put(customer, sn);
            lastLinked.put(customer, sn);
            return StoreServer.result(1, "The device is linked to your account.");
        });
        server.route("POST", "Device/DisLink", true, call -> {
            StoreServer.Customer customer = call.session.customer;
            if (customer.guest) return StoreServer.result(0, StoreServer.MEMBERS_ONLY);
            String sn = call.body("sn");
            if (sn == null || !sn.equals(linked.get(customer))) return StoreServer.result(0, NOT_LINKED);
            linked.remove(customer);
            return StoreServer.result(1, "The device is no longer linked to your account.");
        });
        server.route("GET", "Device/LastID", true, call -> {
            String sn = lastLinked.get(call.session.customer);
            if (sn == null) return StoreServer.result(0, NEVER_LINKED);
            Map<String, Object> answer = StoreServer.result(1, sn);
            answer.put("mac", macBySn.get(sn));
            return answer;
        });
        server.route("GET", "Device/OTA", true, call -> {
            String model = call.query("model", "");
            String status = call.query("status", "");
            List<Object> rows = new ArrayList<>();
            synchronized (releases) {
                for (Release release : releases) {
                    // every release here is approved ("A")
                    if (!release.model.equals(model) || !(status.isEmpty() || status.equals("A"))) continue;
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("version", release.version);
                    row.put("url", server.baseUrl() + "firmware/" + release.fileName());
                    row.put("md5", release.md5);
                    rows.add(row);
                }
            }
            if (rows.isEmpty()) return StoreServer.result(0, NO_FIRMWARE);
            Map<String, Object> answer = StoreServer.result(1, "");
            answer.put("data", rows);
            return answer;
        });
        server.route("GET", "firmware/{file}", false, call -> {
            synchronized (releases) {
                for (Release release : releases) {
                    if (release.fileName().equals(call.path.get("file"))) return release.file;
                }
            }
            return StoreServer.reply(404, StoreServer.result(0, "No such file."));
        });
        server.route("GET", "Shop/EnableSchedule", true, call -> schedule(call.session.customer, 1));
        server.route("GET", "Shop/DisableSchedule", true, call -> schedule(call.session.customer, 0));
        server.route("POST", "Shop/Calendar", true, call -> {
            StoreServer.Customer customer = call.session.customer;
            if (customer.guest) return StoreServer.result(0, StoreServer.MEMBERS_ONLY);
            String sn = linked.get(customer);
            if (sn == null) return StoreServer.result(0, NEVER_LINKED);
            JsonArray list = call.body != null && call.body.has("pJson") && call.body.get("pJson").isJsonArray()
                    ? call.body.getAsJsonArray("pJson") : null;
            if (list == null || list.size() == 0) return StoreServer.result(0, "Which calendar? pJson is missing.");
            Map<Integer, Choice> chosen = new LinkedHashMap<>();
            for (JsonElement each : list) {
                JsonObject p = each.getAsJsonObject();
                int sort = p.has("sort") && !p.get("sort").isJsonNull() ? p.get("sort").getAsInt() : 0;
                String ctype = p.has("ctype") && !p.get("ctype").isJsonNull() ? p.get("ctype").getAsString() : "";
                StoreServer.Pack pack = server.pack(p.has("pid") && !p.get("pid").isJsonNull() ? p.get("pid").getAsString() : null);
                if (sort < 1 || sort > 4 || !ctype.equals(CTYPES.substring(sort - 1, sort))) {
                    return StoreServer.result(0, "Slot " + sort + " doesn't show calendars of type " + ctype + ".");
                }
                if (pack == null) return StoreServer.result(0, StoreServer.NO_SUCH_PACKAGE);
                if (!customer.owned.containsKey(pack.pid)) return StoreServer.result(0, StoreServer.NOT_BOUGHT);
                if (StoreServer.pictureCount(pack, ctype) == 0) return StoreServer.result(0, "\"" + pack.name + "\" has no pages of type " + ctype + ".");
                String memo = p.has("memo") && !p.get("memo").isJsonNull() ? p.get("memo").getAsString() : "";
                chosen.put(sort, new Choice(pack.pid, memo));
            }
            settings.computeIfAbsent(sn, key -> new ConcurrentHashMap<>()).putAll(chosen);
            return StoreServer.result(1, "The calendar is set for the device.");
        });
        server.route("GET", "Shop/Calendar/Setting", true, call -> {
            String sn = linked.get(call.session.customer);
            Map<Integer, Choice> slots = sn == null ? null : settings.get(sn);
            if (slots == null || slots.isEmpty()) return StoreServer.result(0, NO_SETTING);
            List<Object> rows = new ArrayList<>();
            for (int sort = 1; sort <= 4; sort++) {
                Choice choice = slots.get(sort);
                if (choice == null) continue;
                StoreServer.Pack pack = server.packages.get(choice.pid);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("sort", sort);
                row.put("pid", pack.pid);
                row.put("svg", design(pack, CTYPES.charAt(sort - 1)));
                row.put("pName", pack.name);
                row.put("memo", choice.memo.isEmpty() ? pack.name : choice.memo);
                rows.add(row);
            }
            Map<String, Object> answer = StoreServer.result(1, "");
            answer.put("data", rows);
            return answer;
        });
    }

    /** The slot types in slot order: day, month, year, one's own text. */
    private static final String CTYPES = "DMYF";

    /** A calendar's design for a slot type, as an 800 x 480 SVG in the calendar's colours. */
    static String design(StoreServer.Pack pack, char type) {
        String font = pack.fontColor;
        StringBuilder svg = new StringBuilder("<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"800\" height=\"480\" viewBox=\"0 0 800 480\">")
                .append("<rect x=\"0\" y=\"0\" width=\"800\" height=\"480\" fill=\"").append(pack.bgColor).append("\"/>");
        String xhtml = " xmlns=\"http://www.w3.org/1999/xhtml\"";
        switch (type) {
            case 'D':
                svg.append(text("YM", 40, 90, 56, font, "2000.01")).append(text("D", 40, 340, 240, font, "01"))
                        .append(text("W", 40, 440, 64, font, "Sunday"));
                break;
            case 'M':
                svg.append(text("Y", 50, 70, 48, font, "2000")).append(text("M", 180, 70, 48, font, "01"))
                        .append(text("MN", 260, 70, 48, font, "January"))
                        .append("<foreignObject id=\"Calendar\" x=\"50\" y=\"100\" width=\"700\" height=\"370\">")
                        .append("<table").append(xhtml).append(" style=\"width:700px;text-align:center;color:").append(font).append(";font-size:24px\">")
                        .append("<tr><th>Sun</th><th>Mon</th><th>Tue</th><th>Wed</th><th>Thu</th><th>Fri</th><th>Sat</th></tr>");
                for (int week = 0; week < 6; week++) svg.append(emptyRow());
                svg.append("</table></foreignObject>");
                break;
            case 'Y':
                svg.append(text("Y", 20, 40, 32, font, ""))
                        .append("<foreignObject id=\"Calendar\" x=\"0\" y=\"50\" width=\"800\" height=\"430\">");
                for (int month = 1; month <= 12; month++) {
                    svg.append("<table").append(xhtml).append(" id=\"m").append(month)
                            .append("\" style=\"float:left;width:190px;height:140px;text-align:center;color:").append(font).append(";font-size:11px\">")
                            .append("<tr><td colspan=\"7\">").append(month).append("</td></tr>")
                            .append("<tr><td>S</td><td>M</td><td>T</td><td>W</td><td>T</td><td>F</td><td>S</td></tr>");
                    for (int week = 0; week < 6; week++) svg.append(emptyRow());
                    svg.append("</table>");
                }
                svg.append("</foreignObject>");
                break;
            default:
                svg.append("<foreignObject id=\"Schedule\" x=\"40\" y=\"40\" width=\"720\" height=\"400\">")
                        .append("<div").append(xhtml).append(" id=\"content\" style=\"width:720px;height:400px;color:").append(font)
                        .append(";font-size:48px\"></div></foreignObject>");
                break;
        }
        return svg.append("</svg>").toString();
    }

    private static String text(String id, int x, int y, int size, String fill, String value) {
        return "<text id=\"" + id + "\" x=\"" + x + "\" y=\"" + y + "\" font-family=\"sans-serif\" font-size=\"" + size
                + "\" fill=\"" + fill + "\">" + value + "</text>";
    }

    private static String emptyRow() {
        return "<tr><td></td><td></td><td></td><td></td><td></td><td></td><td></td></tr>";
    }

    private static Object schedule(StoreServer.Customer customer, int flag) {
        if (customer.guest) return StoreServer.result(0, StoreServer.MEMBERS_ONLY);
        customer.scheduleFlag = flag;
        return StoreServer.result(1, flag == 1 ? "The schedule is shown on the device." : "The schedule is not shown on the device.");
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
