/*
 * Stand-in for the calendar store's REST server (the app's ApiService and IabNetworkApi): a small
 * HTTP server on this machine's loopback address, in memory. It keeps accounts (a seeded user and
 * the guests it creates), issues tokens with an expiry date and refresh tokens, checks the token
 * that each call sends as its Authorization header, and answers in the JSON that the app's rest
 * models read. Every client of the app reaches it through Constant.SERVER_BASE_URL, which the
 * system property "ntx.server.url" points here (see baseUrl()).
 * The store part sells the catalogue that seed.json beside this file holds (read from the class
 * path as /standin/store/seed.json): ads, categories, yearly and monthly calendar packages,
 * coupons, and what the seeded user already has. Each account keeps its own favourites, cart,
 * used coupons, orders and owned calendars. A checkout makes an unpaid order; only a coupon makes
 * a calendar the user's. The ad, preview and calendar pictures are plain solid shapes drawn on
 * request and served under the server's own base URL, as the app's UrlFormat expects.
 */
package standin.store;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class StoreServer {
    /** The system property that points the app's clients at a server. */
    public static final String URL_PROPERTY = "ntx.server.url";
    /** The seeded account. */
    public static final String SEED_EMAIL = "user@example.com";
    public static final String SEED_PASSWORD = "secret123";
    public static final String SEED_NAME = "Calendar Fan";
    /** Days a token lives; Account.isExpire reads the day only. */
    static final int TOKEN_DAYS = 30;
    /** Where the catalogue comes from, on the class path. */
    static final String SEED_RESOURCE = "/standin/store/seed.json";
    /** The answer to a guest who asks for what only members have. */
    static final String MEMBERS_ONLY = "Please log in first.";
    /** Rows per page when a call sends none. */
    static final int DEFAULT_ROWS = 10;
    /** OrderFlag of an order that waits for its payment, and of a paid one. */
    static final String ORDER_UNPAID = "0";
    static final String ORDER_PAID = "1";
    /** The size of the pictures: calendar pages and previews, and ads. */
    static final int PAGE_WIDTH = 300, PAGE_HEIGHT = 400, AD_WIDTH = 600, AD_HEIGHT = 250;

    private HttpServer http;
    /** Where it listens, also while it doesn't. */
    private final InetSocketAddress address;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final List<Route> routes = new ArrayList<>();

    final Map<String, Customer> customersByEmail = new ConcurrentHashMap<>();
    final Map<String, Session> sessionsByToken = new ConcurrentHashMap<>();
    final Map<String, Session> sessionsByRefresh = new ConcurrentHashMap<>();
    /** Calls served, "GET Shop/Guest" and so on, in order: what a run or a test can look at. */
    public final List<String> calls = java.util.Collections.synchronizedList(new ArrayList<>());

    /** The catalogue, as seed.json gives it. */
    final Map<Integer, Category> categories = new LinkedHashMap<>();
    final Map<Integer, Pack> packages = new LinkedHashMap<>();
    final List<Ad> ads = new ArrayList<>();
    final Map<String, Coupon> coupons = new LinkedHashMap<>();
    /** Pictures already drawn, by their path under the base URL. */
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private int orderCount;

    /** A store account. */
    static class Customer {
        String email;
        String password;
        String username;
        boolean guest;
        int scheduleFlag;
        /** Favourite package ids, in the order they were added. */
        final Set<Integer> favourites = new LinkedHashSet<>();
        /** Package id to months: 0 alone for a yearly package, 1 to 12 for a monthly one. */
        final Map<Integer, TreeSet<Integer>> cart = new LinkedHashMap<>();
        final Map<Integer, TreeSet<Integer>> owned = new LinkedHashMap<>();
        final Set<String> usedCoupons = new HashSet<>();
        final List<Order> orders = new ArrayList<>();
    }

    /** The parts of seed.json; field names are its keys. */
    static class Seed {
        List<Category> categories;
        List<Pack> packages;
        List<Ad> ads;
        List<Coupon> coupons;
        List<SeedCustomer> customers;
    }

    static class Category {
        int id;
        String name;
        String iconName;
        int sort;
    }

    /** A calendar package: yearly (monthUnit 12) or sold by the month (monthUnit 1). */
    static class Pack {
        int pid;
        String name;
        List<Integer> categories;
        /** yyyy-MM-dd: "latest" sorts by it. */
        String released;
        int monthUnit;
        int price;
        int cost;
        String memo;
        String schemeName;
        String scheme;
        String bgColor;
        String fontColor;
        int yearPic;
        int monthPic;
        int dayPic;
        int freePic;
        /** How many preview pictures, 1 to 5. */
        int previews;
        /** Whether a card may pay for it with its bonus points (the gateway's Redeem). */
        boolean redeem;

        boolean yearly() {
            return monthUnit == 12;
        }
    }

    static class Ad {
        int id;
        String background;
        String foreground;
        String linkUrl;
    }

    /**
     * A coupon gives one of its packages free. One without a code only its owner sees and uses;
     * one with a code anyone who types the code may use, once each.
     */
    static class Coupon {
        String id;
        String name;
        String code;
        String owner;
        /** yyyy/MM/dd, the last day it can be used. */
        String expiryDate;
        List<Integer> pids;
    }

    static class SeedCustomer {
        String email;
        List<Integer> favourites;
        List<SeedItem> owned;
        List<SeedItem> cart;
    }

    static class SeedItem {
        int pid;
        String months;
    }

    /** An order: made by a checkout (unpaid) or by a coupon (paid, nothing to pay). */
    static class Order {
        String orderNo;
        Date date;
        String payment;
        String flag;
        String token;
        final List<OrderItem> items = new ArrayList<>();

        int total() {
            int total = 0;
            for (OrderItem item : items) total += item.total();
            return total;
        }
    }

    static class OrderItem {
        Pack pack;
        TreeSet<Integer> months;
        int price;

        int total() {
            return price * months.size();
        }
    }

    /** An answer that needs its own HTTP status or is not JSON: a picture, or a call that must fail. */
    static class Reply {
        int status;
        String type;
        byte[] bytes;
        Object json;
    }

    /** A token and the refresh token issued with it. */
    static class Session {
        Customer customer;
        String token;
        String refreshToken;
        String expires;
    }

    /** One call: its path parameters, query, token owner and JSON body. */
    static class Call {
        Map<String, String> path = new HashMap<>();
        Map<String, String> query = new HashMap<>();
        Session session;
        JsonObject body;
        String rawBody;

        String query(String name, String fallback) {
            String value = query.get(name);
            return value == null ? fallback : value;
        }

        String body(String name) {
            return body != null && body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : null;
        }
    }

    interface Handler {
        Object handle(Call call) throws IOException;
    }

    private static class Route {
        String method;
        String[] segments;
        boolean needsToken;
        Handler handler;
    }

    private StoreServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/ws/", this::serve);
        address = http.getAddress();
        seed();
        routes();
        storeRoutes();
    }

    /** Starts a server on the given port, 0 for any free one. */
    public static StoreServer start(int port) throws IOException {
        StoreServer server = new StoreServer(port);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + address.getPort() + "/ws/";
    }

    /** Points the app's clients at this server. */
    public StoreServer useForApp() {
        System.setProperty(URL_PROPERTY, baseUrl());
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * Whether the phone can reach it: off, it stops listening, so connections are refused; on, it
     * listens on its port again, with all it holds.
     */
    public synchronized void reachable(boolean on) throws IOException {
        stop();
        if (!on) return;
        http = HttpServer.create(address, 0);
        http.createContext("/ws/", this::serve);
        http.start();
    }

    private void seed() {
        Customer user = new Customer();
        user.email = SEED_EMAIL;
        user.password = SEED_PASSWORD;
        user.username = SEED_NAME;
        customersByEmail.put(user.email, user);

        Seed seed;
        try (InputStream in = StoreServer.class.getResourceAsStream(SEED_RESOURCE)) {
            if (in == null) throw new IllegalStateException(SEED_RESOURCE + " is not on the class path");
            seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Seed.class);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        for (Category category : seed.categories) categories.put(category.id, category);
        for (Pack pack : seed.packages) packages.put(pack.pid, pack);
        ads.addAll(seed.ads);
        for (Coupon coupon : seed.coupons) coupons.put(coupon.id, coupon);
        for (SeedCustomer given : seed.customers) {
            Customer customer = customersByEmail.get(given.email);
            if (customer == null) throw new IllegalStateException("seed.json names an unknown account " + given.email);
            customer.favourites.addAll(given.favourites);
            for (SeedItem item : given.owned) customer.owned.put(item.pid, months(packages.get(item.pid), item.months));
            for (SeedItem item : given.cart) customer.cart.put(item.pid, months(packages.get(item.pid), item.months));
        }
    }

    // ------------------------------------------------------------------ routes

    private void routes() {
        route("GET", "Shop/Guest", false, call -> {
            Customer guest = new Customer();
            guest.guest = true;
            guest.username = "Guest";
            return loginAnswer(newSession(guest));
        });
        route("POST", "Shop/Login", false, call -> {
            Customer customer = customersByEmail.get(String.valueOf(call.body("email")));
            if (customer == null || !customer.password.equals(call.body("password"))) {
                return result(0, "Wrong e-mail or password.");
            }
            return loginAnswer(newSession(customer));
        });
        route("POST", "Shop/RefreshToken", false, call -> {
            // a new token and a new refresh token; the refresh token sent stays good too, as the
            // app's interceptor keeps the one it sent (it stores no new one)
            Session session = sessionsByRefresh.get(String.valueOf(call.body("refreshToken")));
            if (session == null) return result(0, "The sign-in has expired, please log in again.");
            sessionsByToken.remove(session.token);
            session.token = UUID.randomUUID().toString();
            session.refreshToken = UUID.randomUUID().toString();
            session.expires = expiryDate();
            sessionsByToken.put(session.token, session);
            sessionsByRefresh.put(session.refreshToken, session);
            return loginAnswer(session);
        });
        AccountRoutes.register(this);
        DeviceRoutes.register(this);
        BillingRoutes.register(this);
    }

    // ------------------------------------------------------------------ store routes

    private void storeRoutes() {
        route("GET", "Ad/banner", true, call -> {
            List<Object> rows = new ArrayList<>();
            for (Ad ad : ads) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("fullPath", baseUrl() + "adImage/" + ad.id + ".png");
                row.put("linkUrl", ad.linkUrl);
                rows.add(row);
            }
            Map<String, Object> answer = result(1, "");
            answer.put("data", rows);
            return answer;
        });
        route("GET", "Shop/Category", true, call -> {
            List<Category> sorted = new ArrayList<>(categories.values());
            sorted.sort(Comparator.comparingInt(category -> category.sort));
            List<Object> rows = new ArrayList<>();
            for (Category category : sorted) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", String.valueOf(category.id));
                row.put("name", category.name);
                row.put("iconName", category.iconName);
                row.put("sort", category.sort);
                row.put("level", 1);
                row.put("upperID", 0);
                rows.add(row);
            }
            Map<String, Object> answer = result(1, "");
            answer.put("data", rows);
            return answer;
        });
        route("GET", "Shop/PackageList", true, call -> {
            String id = call.query.get("id");
            String keyword = call.query.get("keyword");
            List<Pack> found = new ArrayList<>();
            if (id != null) {
                Integer number = number(id);
                if (number == null || !categories.containsKey(number)) return listError("No such category.");
                for (Pack pack : packages.values()) if (pack.categories.contains(number)) found.add(pack);
            } else if (keyword != null) {
                for (Pack pack : packages.values()) if (matches(pack, keyword)) found.add(pack);
            } else {
                return listError("Choose a category or type a word to search for.");
            }
            String order = call.query("orderFlag", "");
            if (order.isEmpty()) {
                found.sort(Comparator.comparing((Pack pack) -> pack.released).thenComparingInt(pack -> pack.pid).reversed());
            } else if (order.equals("1") || order.equals("2")) {
                found.sort(Comparator.comparing(pack -> pack.name.toLowerCase(Locale.ROOT)));
                if (order.equals("2")) Collections.reverse(found);
            } else {
                return listError("Unknown sort order.");
            }
            List<Pack> page = page(found, call, "row");
            if (page == null) return listError(WRONG_PAGE);
            List<Object> rows = new ArrayList<>();
            for (Pack pack : page) rows.add(listRow(pack, call.session.customer));
            return listAnswer(found.size(), rows);
        });
        route("GET", "Shop/Package/{pid}", true, call -> {
            Pack pack = pack(call.path.get("pid"));
            if (pack == null) return listError(NO_SUCH_PACKAGE);
            Map<String, Object> answer = result(1, "");
            answer.put("data", Collections.singletonList(packageRow(pack, call.session.customer)));
            return answer;
        });
        route("GET", "Shop/Package/{pid}/{svgIdx}", true, call -> {
            // the app reads data[0] of any answer it gets, so a missing picture is a failed call
            Pack pack = pack(call.path.get("pid"));
            Integer index = number(call.path.get("svgIdx"));
            if (pack == null || index == null || index < 1 || index > pack.previews) {
                return reply(404, result(0, "No such preview picture."));
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("previewImage", previewUrl(pack, index));
            row.put("SVG", previewSvg(pack, index));
            Map<String, Object> answer = result(1, "");
            answer.put("data", Collections.singletonList(row));
            return answer;
        });

        // favourites
        route("GET", "Shop/Love", true, call -> {
            Customer customer = call.session.customer;
            if (customer.guest) return listError(MEMBERS_ONLY);
            List<Pack> loved = new ArrayList<>();
            for (Integer pid : customer.favourites) if (packages.containsKey(pid)) loved.add(0, packages.get(pid));
            List<Pack> page = page(loved, call, "row");
            if (page == null) return listError(WRONG_PAGE);
            List<Object> rows = new ArrayList<>();
            for (Pack pack : page) rows.add(listRow(pack, customer));
            return listAnswer(loved.size(), rows);
        });
        route("GET", "Shop/Love/New/{pid}", true, call -> {
            Customer customer = call.session.customer;
            if (customer.guest) return result(0, MEMBERS_ONLY);
            Pack pack = pack(call.path.get("pid"));
            if (pack == null) return result(0, NO_SUCH_PACKAGE);
            customer.favourites.add(pack.pid);
            return result(1, "Added to your favourites.");
        });
        route("DELETE", "Shop/Love/{pid}", true, call -> {
            Customer customer = call.session.customer;
            if (customer.guest) return result(0, MEMBERS_ONLY);
            Integer pid = number(call.path.get("pid"));
            if (pid == null || !customer.favourites.remove(pid)) return result(0, "This calendar is not in your favourites.");
            return result(1, "Removed from your favourites.");
        });

        // coupons
        route("GET", "Shop/Coupon", true, call -> {
            Customer customer = call.session.customer;
            if (customer.guest) return listError(MEMBERS_ONLY);
            String id = call.query.get("CouponID");
            String code = call.query.get("CouponCode");
            if (id == null && code == null) {
                List<Coupon> mine = new ArrayList<>();
                for (Coupon coupon : coupons.values()) if (customer.email.equals(coupon.owner)) mine.add(coupon);
                List<Coupon> page = page(mine, call, "perrow");
                if (page == null) return listError(WRONG_PAGE);
                List<Object> rows = new ArrayList<>();
                for (Coupon coupon : page) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("id", coupon.id);
                    row.put("couponName", coupon.name);
                    row.put("couponCode", coupon.code);
                    row.put("expiryDate", coupon.expiryDate);
                    row.put("useFlag", customer.usedCoupons.contains(coupon.id) ? 1 : 0);
                    rows.add(row);
                }
                return listAnswer(mine.size(), rows);
            }
            Coupon coupon = coupon(customer, id, code);
            if (coupon == null) return listError(code == null ? "No such coupon." : NO_SUCH_COUPON);
            String problem = couponProblem(coupon, customer);
            if (problem != null) return listError(problem);
            String keyword = call.query("keyword", "");
            List<Pack> found = new ArrayList<>();
            for (Integer pid : coupon.pids) {
                Pack pack = packages.get(pid);
                if (pack != null && matches(pack, keyword)) found.add(pack);
            }
            List<Pack> page = page(found, call, "perrow");
            if (page == null) return listError(WRONG_PAGE);
            List<Object> rows = new ArrayList<>();
            for (Pack pack : page) rows.add(couponCalendarRow(pack, customer, rows.size() + 1));
            return listAnswer(found.size(), rows);
        });
        route("GET", "Shop/UseCoupon", true, call -> {
            Customer customer = call.session.customer;
            if (customer.guest) return result(0, MEMBERS_ONLY);
            // the app sends CouponID "0" with a code, and an empty code with an id
            String id = call.query("CouponID", "0");
            Coupon coupon = id.isEmpty() || id.equals("0") ? coupon(customer, null, call.query.get("CouponCode")) : coupon(customer, id, null);
            if (coupon == null) return result(0, id.isEmpty() || id.equals("0") ? NO_SUCH_COUPON : "No such coupon.");
            String problem = couponProblem(coupon, customer);
            if (problem != null) return result(0, problem);
            Pack pack = pack(call.query.get("pid"));
            if (pack == null) return result(0, NO_SUCH_PACKAGE);
            if (!coupon.pids.contains(pack.pid)) return result(0, "This coupon can't be used for this calendar.");
            // a monthly calendar is given for the month the coupon is used in
            TreeSet<Integer> months = new TreeSet<>();
            months.add(pack.yearly() ? 0 : Calendar.getInstance().get(Calendar.MONTH) + 1);
            if (!Collections.disjoint(owned(customer, pack), months)) return result(0, "You already have this calendar.");
            customer.usedCoupons.add(coupon.id);
            own(customer, pack, months);
            Order order = newOrder(customer, "Coupon", ORDER_PAID);
            OrderItem item = new OrderItem();
            item.pack = pack;
            item.months = months;
            item.price = 0;
            order.items.add(item);
            return result(1, "\"" + pack.name + "\" is yours now; find it in your calendars.");
        });

        // cart
        route("GET", "Shop/Cart", true, call -> {
            Customer customer = call.session.customer;
            if (customer.guest) {
                Map<String, Object> answer = result(0, MEMBERS_ONLY);
                answer.put("totalPrice", "0");
                answer.put("data", new ArrayList<>());
                return answer;
            }
            List<Object> rows = new ArrayList<>();
            int total = 0;
            for (Map.Entry<Integer, TreeSet<Integer>> entry : customer.cart.entrySet()) {
                Pack pack = packages.get(entry.getKey());
                if (pack == null) continue;
                boolean available = Collections.disjoint(owned(customer, pack), entry.getValue());
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("PID", String.valueOf(pack.pid));
                row.put("PName", pack.name);
                row.put("Sort", rows.size() + 1);
                row.put("Price", pack.price);
                row.put("totalPrice", pack.price * entry.getValue().size());
                row.put("previewImage", previewUrl(pack, 1));
                row.put("SVG", previewSvg(pack, 1));
                row.put("availFlag", available ? 1 : 0);
                row.put("Scheme", pack.scheme);
                row.put("months", monthsText(entry.getValue()));
                rows.add(row);
                if (available) total += pack.price * entry.getValue().size();
            }
            Map<String, Object> answer = result(1, "");
            answer.put("totalPrice", String.valueOf(total));
            answer.put("data", rows);
            return answer;
        });
        route("POST", "Shop/Cart", true, call -> {
            Customer customer = call.session.customer;
            if (customer.guest) return result(0, MEMBERS_ONLY);
            JsonArray items = array(call.body, "pJson");
            if (items == null || items.size() == 0) return result(0, "Nothing to add to the cart.");
            Map<Pack, TreeSet<Integer>> adding = new LinkedHashMap<>();
            for (JsonElement element : items) {
                JsonObject item = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
                Pack pack = pack(text(item, "id"));
                if (pack == null) return result(0, NO_SUCH_PACKAGE);
                TreeSet<Integer> months = months(pack, text(item, "months"));
                if (months == null) return result(0, pack.yearly() ? WRONG_MONTHS_YEARLY : "Choose the months to add.");
                if (!Collections.disjoint(taken(customer, pack), months)) return result(0, "Already in your cart or bought before.");
                adding.computeIfAbsent(pack, key -> new TreeSet<>()).addAll(months);
            }
            for (Map.Entry<Pack, TreeSet<Integer>> entry : adding.entrySet()) {
                customer.cart.computeIfAbsent(entry.getKey().pid, key -> new TreeSet<>()).addAll(entry.getValue());
            }
            return result(1, "Added to your cart.");
        });
        route("DELETE", "Shop/Cart", true, call -> {
            Customer customer = call.session.customer;
            if (customer.guest) return result(0, MEMBERS_ONLY);
            JsonArray items = array(call.body, "pJson");
            if (items == null || items.size() == 0) return result(0, "Nothing to remove from the cart.");
            Map<Integer, TreeSet<Integer>> removing = new LinkedHashMap<>();
            for (JsonElement element : items) {
                JsonObject item = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
                Pack pack = pack(text(item, "id"));
                if (pack == null || !customer.cart.containsKey(pack.pid)) return result(0, "This calendar is not in your cart.");
                // no month: the whole package goes
                String monthID = text(item, "monthID");
                TreeSet<Integer> months = monthID == null || monthID.isEmpty() ? customer.cart.get(pack.pid) : months(pack, monthID);
                if (months == null || !customer.cart.get(pack.pid).containsAll(months)) return result(0, "These months are not in your cart.");
                removing.computeIfAbsent(pack.pid, key -> new TreeSet<>()).addAll(months);
            }
            for (Map.Entry<Integer, TreeSet<Integer>> entry : removing.entrySet()) {
                TreeSet<Integer> left = customer.cart.get(entry.getKey());
                left.removeAll(entry.getValue());
                if (left.isEmpty()) customer.cart.remove(entry.getKey());
            }
            return result(1, "Removed from your cart.");
        });
        route("DELETE", "Shop/DelVoidInCart", true, call -> {
            Customer customer = call.session.customer;
            if (customer.guest) return result(0, MEMBERS_ONLY);
            int removed = 0;
            for (Integer pid : new ArrayList<>(customer.cart.keySet())) {
                Pack pack = packages.get(pid);
                TreeSet<Integer> months = customer.cart.get(pid);
                int before = months.size();
                if (pack == null) months.clear();
                else months.removeAll(owned(customer, pack));
                removed += before - months.size();
                if (months.isEmpty()) customer.cart.remove(pid);
            }
            return result(1, removed == 0 ? "Everything in your cart can be bought." : "Removed what can no longer be bought.");
        });
        route("POST", "Shop/CheckOut", true, call -> {
            Customer customer = call.session.customer;
            if (customer.guest) return result(0, MEMBERS_ONLY);
            String payment = call.body("payment");
            if (payment == null || payment.isEmpty()) return result(0, "Choose how to pay.");
            JsonArray items = array(call.body, "pJson");
            if (items == null || items.size() == 0) return result(0, "Choose the calendars to pay for.");
            List<OrderItem> ordered = new ArrayList<>();
            for (JsonElement element : items) {
                JsonObject item = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
                Pack pack = pack(text(item, "pid"));
                if (pack == null || !customer.cart.containsKey(pack.pid)) return result(0, "This calendar is not in your cart.");
                TreeSet<Integer> months = months(pack, text(item, "months"));
                if (months == null || !customer.cart.get(pack.pid).containsAll(months)) return result(0, "These months are not in your cart.");
                if (!Collections.disjoint(owned(customer, pack), months)) return result(0, "\"" + pack.name + "\" was bought before; remove it from the cart.");
                if (number(text(item, "price")) == null || number(text(item, "price")) != pack.price) {
                    return result(0, "The price of \"" + pack.name + "\" has changed; please open the cart again.");
                }
                OrderItem orderItem = new OrderItem();
                orderItem.pack = pack;
                orderItem.months = months;
                orderItem.price = pack.price;
                ordered.add(orderItem);
            }
            Order order = newOrder(customer, payment, ORDER_UNPAID);
            order.token = UUID.randomUUID().toString().replace("-", "");
            order.items.addAll(ordered);
            for (OrderItem item : ordered) {
                TreeSet<Integer> left = customer.cart.get(item.pack.pid);
                left.removeAll(item.months);
                if (left.isEmpty()) customer.cart.remove(item.pack.pid);
            }
            Map<String, Object> answer = result(1, "");
            answer.put("token", order.token);
            return answer;
        });
        route("GET", "Shop/Available/{pid}/{monthID}", true, call -> {
            Pack pack = pack(call.path.get("pid"));
            if (pack == null) return result(0, NO_SUCH_PACKAGE);
            TreeSet<Integer> months = months(pack, call.path.get("monthID"));
            if (months == null) return result(0, pack.yearly() ? WRONG_MONTHS_YEARLY : "No such month.");
            Customer customer = call.session.customer;
            if (!Collections.disjoint(owned(customer, pack), months)) return result(0, "You already have this calendar.");
            if (customer.cart.containsKey(pack.pid) && !Collections.disjoint(customer.cart.get(pack.pid), months)) {
                return result(0, "Already in your cart.");
            }
            return result(1, "");
        });

        // orders: one path, the list or, with orderno, one order's items
        route("GET", "Shop/Order", true, call -> {
            Customer customer = call.session.customer;
            String orderNo = call.query.get("orderno");
            if (customer.guest) {
                Map<String, Object> answer = result(0, MEMBERS_ONLY);
                answer.put("data", new ArrayList<>());
                return answer;
            }
            if (orderNo == null) {
                String flag = call.query("flag", "");
                List<Order> found = new ArrayList<>();
                for (Order order : customer.orders) if (flag.isEmpty() || flag.equals(order.flag)) found.add(0, order);
                List<Order> page = page(found, call, "perrow");
                if (page == null) return result(0, WRONG_PAGE);
                List<Object> rows = new ArrayList<>();
                for (Order order : page) {
                    List<Object> details = new ArrayList<>();
                    for (OrderItem item : order.items) {
                        Map<String, Object> detail = new LinkedHashMap<>();
                        detail.put("OrderNo", order.orderNo);
                        detail.put("PackageID", item.pack.pid);
                        detail.put("ReturnFlag", 0);
                        detail.put("previewImage", previewUrl(item.pack, 1));
                        details.add(detail);
                    }
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("OrderNo", order.orderNo);
                    row.put("TotalPurchases", order.total());
                    row.put("TotalRefund", 0);
                    row.put("Items", order.items.size());
                    row.put("BankCode", null);
                    row.put("vAccount", null);
                    row.put("ExpireDate", null);
                    row.put("OrderFlag", order.flag);
                    row.put("Payment", order.payment);
                    row.put("OrderDetail", details);
                    rows.add(row);
                }
                Map<String, Object> answer = result(1, "");
                answer.put("data", rows);
                return answer;
            }
            Order order = null;
            for (Order each : customer.orders) if (each.orderNo.equals(orderNo)) order = each;
            if (order == null) {
                Map<String, Object> answer = result(0, "No such order.");
                answer.put("data", new ArrayList<>());
                return answer;
            }
            List<OrderItem> page = page(order.items, call, "perrow");
            if (page == null) return result(0, WRONG_PAGE);
            List<Object> rows = new ArrayList<>();
            for (OrderItem item : page) {
                Pack pack = item.pack;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("months", monthsText(item.months));
                row.put("PackageName", pack.name);
                row.put("Price", item.total());
                row.put("ReturnFlag", 0);
                row.put("previewImage", previewUrl(pack, 1));
                row.put("SchemeName", pack.schemeName);
                row.put("YearPic", pack.yearPic);
                row.put("MonthPic", pack.monthPic);
                row.put("DayPic", pack.dayPic);
                row.put("FreePic", pack.freePic);
                row.put("MonthUnit", pack.monthUnit);
                row.put("BgColor", pack.bgColor);
                row.put("FontColor", pack.fontColor);
                row.put("Scheme", pack.scheme);
                rows.add(row);
            }
            Map<String, Object> answer = result(1, "");
            answer.put("tradeDate", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.US).format(order.date));
            answer.put("data", rows);
            return answer;
        });

        // the calendars the user has
        route("GET", "Shop/Calendar/All", true, call -> {
            Customer customer = call.session.customer;
            String keyword = call.query("keyword", "");
            List<Pack> found = new ArrayList<>();
            for (Integer pid : customer.owned.keySet()) {
                Pack pack = packages.get(pid);
                if (pack != null && matches(pack, keyword)) found.add(pack);
            }
            List<Pack> page = page(found, call, "row");
            if (page == null) return listError(WRONG_PAGE);
            List<Object> rows = new ArrayList<>();
            for (Pack pack : page) rows.add(calendarRow(pack, found.indexOf(pack) + 1, previewUrl(pack, 1)));
            return listAnswer(found.size(), rows);
        });
        route("GET", "Shop/Calendar", true, call -> {
            // addunit and fixdate are how a device shows a calendar, not a choice of calendars
            Customer customer = call.session.customer;
            String type = call.query("ctype", "");
            int slot = "DMYF".indexOf(type) + 1;
            if (type.length() != 1 || slot == 0) return listError("Unknown calendar type.");
            String keyword = call.query("keyword", "");
            List<Pack> found = new ArrayList<>();
            for (Integer pid : customer.owned.keySet()) {
                Pack pack = packages.get(pid);
                if (pack != null && pictureCount(pack, type) > 0 && matches(pack, keyword)) found.add(pack);
            }
            List<Pack> page = page(found, call, "row");
            if (page == null) return listError(WRONG_PAGE);
            List<Object> rows = new ArrayList<>();
            for (Pack pack : page) {
                // the first month had; this month for a yearly package
                int month = customer.owned.get(pack.pid).first();
                if (month == 0) month = Calendar.getInstance().get(Calendar.MONTH) + 1;
                rows.add(calendarRow(pack, slot, pageUrl(pack, type, month, 1)));
            }
            return listAnswer(found.size(), rows);
        });
        route("GET", "Shop/Calendar/List", true, call -> {
            Customer customer = call.session.customer;
            Pack pack = pack(call.query.get("pid"));
            if (pack == null) return listError(NO_SUCH_PACKAGE);
            if (!customer.owned.containsKey(pack.pid)) return listError(NOT_BOUGHT);
            List<Object> rows = new ArrayList<>();
            for (Object[] part : parts(pack, customer.owned.get(pack.pid), false)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("PName", pack.name);
                row.put("Memo", pack.memo);
                row.put("CalendarType", part[0]);
                row.put("monthID", part[1]);
                rows.add(row);
            }
            Map<String, Object> answer = result(1, "");
            answer.put("data", rows);
            return answer;
        });
        route("GET", "Shop/Calendar/Preview", true, call -> {
            Customer customer = call.session.customer;
            Pack pack = pack(call.query.get("pid"));
            if (pack == null) return listError(NO_SUCH_PACKAGE);
            if (!customer.owned.containsKey(pack.pid)) return listError(NOT_BOUGHT);
            List<Object[]> all = parts(pack, customer.owned.get(pack.pid), true);
            List<Object[]> page = page(all, call, "row");
            if (page == null) return listError(WRONG_PAGE);
            List<Object> rows = new ArrayList<>();
            for (Object[] part : page) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("idx", part[2]);
                row.put("monthID", part[1]);
                row.put("CalendarType", part[0]);
                row.put("previewImage", pageUrl(pack, (String) part[0], (Integer) part[1], (Integer) part[2]));
                rows.add(row);
            }
            return listAnswer(all.size(), rows);
        });

        // the pictures that the answers above point at; the app fetches them without a token
        route("GET", "adImage/{file}", false, call -> {
            for (Ad ad : ads) {
                if ((ad.id + ".png").equals(call.path.get("file"))) {
                    return png(picture("adImage/" + ad.id, AD_WIDTH, AD_HEIGHT, ad.background, ad.foreground, 0, ad.id));
                }
            }
            return reply(404, result(0, "No such picture."));
        });
        route("GET", "calendarImage/{pid}/{kind}/{file}", false, call -> {
            Pack pack = pack(call.path.get("pid"));
            String path = pack == null ? null : pictureName(pack, call.path.get("kind"), call.path.get("file"));
            if (path == null) return reply(404, result(0, "No such picture."));
            return png(pictures.get(path));
        });
    }

    static final String WRONG_PAGE = "Wrong page or row count.";
    static final String NO_SUCH_PACKAGE = "No such calendar.";
    static final String NO_SUCH_COUPON = "No coupon has this code.";
    static final String NOT_BOUGHT = "You haven't bought this calendar.";
    static final String WRONG_MONTHS_YEARLY = "A yearly calendar is sold as a whole.";

    /** The package a path or query value names, or null. */
    Pack pack(String pid) {
        Integer number = number(pid);
        return number == null ? null : packages.get(number);
    }

    static Integer number(String text) {
        try {
            return text == null ? null : Integer.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String text(JsonObject object, String name) {
        return object != null && object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : null;
    }

    static JsonArray array(JsonObject object, String name) {
        return object != null && object.has(name) && object.get(name).isJsonArray() ? object.getAsJsonArray(name) : null;
    }

    /** A word in the name, scheme name or memo, in any case; an empty word matches everything. */
    static boolean matches(Pack pack, String keyword) {
        String word = keyword.trim().toLowerCase(Locale.ROOT);
        return (pack.name + "\n" + pack.schemeName + "\n" + pack.memo).toLowerCase(Locale.ROOT).contains(word);
    }

    /**
     * The months a text names for a package: "0" for a yearly one, "m,m" (1 to 12) for a monthly
     * one; null when the text names none or a wrong one.
     */
    static TreeSet<Integer> months(Pack pack, String text) {
        if (pack == null || text == null || text.trim().isEmpty()) return null;
        TreeSet<Integer> months = new TreeSet<>();
        for (String part : text.split(",")) {
            Integer month = number(part);
            if (month == null) return null;
            months.add(month);
        }
        if (pack.yearly()) return months.size() == 1 && months.contains(0) ? months : null;
        return months.first() >= 1 && months.last() <= 12 ? months : null;
    }

    static String monthsText(Set<Integer> months) {
        StringBuilder text = new StringBuilder();
        for (Integer month : months) text.append(text.length() == 0 ? "" : ",").append(month);
        return text.toString();
    }

    static Set<Integer> owned(Customer customer, Pack pack) {
        Set<Integer> months = customer.owned.get(pack.pid);
        return months == null ? Collections.emptySet() : months;
    }

    /** The months of a package in the cart or had already. */
    static Set<Integer> taken(Customer customer, Pack pack) {
        Set<Integer> months = new TreeSet<>(owned(customer, pack));
        if (customer.cart.containsKey(pack.pid)) months.addAll(customer.cart.get(pack.pid));
        return months;
    }

    /** Makes months of a package the customer's, and takes them out of the cart. */
    static void own(Customer customer, Pack pack, Set<Integer> months) {
        customer.owned.computeIfAbsent(pack.pid, key -> new TreeSet<>()).addAll(months);
        TreeSet<Integer> inCart = customer.cart.get(pack.pid);
        if (inCart != null) {
            inCart.removeAll(months);
            if (inCart.isEmpty()) customer.cart.remove(pack.pid);
        }
    }

    Order newOrder(Customer customer, String payment, String flag) {
        Order order = new Order();
        order.date = new Date();
        order.orderNo = new SimpleDateFormat("yyyyMMdd", Locale.US).format(order.date) + String.format(Locale.US, "%05d", ++orderCount);
        order.payment = payment;
        order.flag = flag;
        customer.orders.add(order);
        return order;
    }

    /** A coupon by its id (the customer's own) or by its code (anyone's); null if there is none. */
    Coupon coupon(Customer customer, String id, String code) {
        for (Coupon coupon : coupons.values()) {
            if (id != null && coupon.id.equals(id) && customer.email.equals(coupon.owner)) return coupon;
            if (code != null && !code.trim().isEmpty() && code.trim().equalsIgnoreCase(coupon.code)) return coupon;
        }
        return null;
    }

    /** Why the customer can't use a coupon, or null when they can. */
    static String couponProblem(Coupon coupon, Customer customer) {
        if (customer.usedCoupons.contains(coupon.id)) return "This coupon has been used.";
        String today = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(new Date());
        if (today.compareTo(coupon.expiryDate) > 0) return "This coupon expired on " + coupon.expiryDate + ".";
        return null;
    }

    static Map<String, Object> listAnswer(int total, List<Object> rows) {
        Map<String, Object> answer = result(1, "");
        answer.put("totalRow", String.valueOf(total));
        answer.put("data", rows);
        return answer;
    }

    /** A failed list call, with the empty total and rows that the app reads before the result. */
    static Map<String, Object> listError(String message) {
        Map<String, Object> answer = result(0, message);
        answer.put("totalRow", "0");
        answer.put("data", new ArrayList<>());
        return answer;
    }

    /** One page of rows, pages counting from 1; null when the row count or page is not a positive number. */
    static <T> List<T> page(List<T> rows, Call call, String rowName) {
        Integer row = number(call.query(rowName, String.valueOf(DEFAULT_ROWS)));
        Integer page = number(call.query("page", "1"));
        if (row == null || page == null || row < 1 || page < 1) return null;
        int from = (int) Math.min((long) (page - 1) * row, rows.size());
        return new ArrayList<>(rows.subList(from, (int) Math.min((long) from + row, rows.size())));
    }

    /** A package in a grid: the store's, the search's and the favourites' lists. */
    Map<String, Object> listRow(Pack pack, Customer customer) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("PID", String.valueOf(pack.pid));
        row.put("PName", pack.name);
        row.put("SchemeName", pack.schemeName);
        row.put("BgColor", pack.bgColor);
        row.put("FontColor", pack.fontColor);
        row.put("Price", pack.price);
        row.put("Cost", pack.cost);
        row.put("loveFlag", customer.favourites.contains(pack.pid) ? 1 : 0);
        row.put("previewImage", previewUrl(pack, 1));
        return row;
    }

    /** A package's page; months lists what is in the cart or had already ("0" for a yearly one). */
    Map<String, Object> packageRow(Pack pack, Customer customer) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("PID", pack.pid);
        row.put("PName", pack.name);
        row.put("Cost", pack.cost);
        row.put("Price", pack.price);
        row.put("Memo", pack.memo);
        row.put("totalSVG", pack.previews);
        row.put("previewImage", previewUrl(pack, 1));
        row.put("loveFlag", customer.favourites.contains(pack.pid) ? 1 : 0);
        row.put("SchemeName", pack.schemeName);
        row.put("YearPic", pack.yearPic);
        row.put("MonthPic", pack.monthPic);
        row.put("DayPic", pack.dayPic);
        row.put("FreePic", pack.freePic);
        row.put("MonthUnit", pack.monthUnit);
        row.put("BgColor", pack.bgColor);
        row.put("FontColor", pack.fontColor);
        row.put("Scheme", pack.scheme);
        row.put("SVG", previewSvg(pack, 1));
        row.put("months", monthsText(taken(customer, pack)));
        return row;
    }

    /** A package a coupon gives: haveFlag 1 when the customer has it already. */
    Map<String, Object> couponCalendarRow(Pack pack, Customer customer, int sort) {
        Calendar now = Calendar.getInstance();
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("PID", String.valueOf(pack.pid));
        row.put("Sort", sort);
        row.put("PName", pack.name);
        row.put("SchemeName", pack.schemeName);
        row.put("YearPic", pack.yearPic);
        row.put("MonthPic", pack.monthPic);
        row.put("DayPic", pack.dayPic);
        row.put("FreePic", pack.freePic);
        row.put("MonthUnit", pack.monthUnit);
        row.put("BgColor", pack.bgColor);
        row.put("FontColor", pack.fontColor);
        row.put("YYYYMM", String.format(Locale.US, "%04d%02d", now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1));
        row.put("Scheme", pack.scheme);
        row.put("loveFlag", customer.favourites.contains(pack.pid) ? 1 : 0);
        row.put("previewImage", previewUrl(pack, 1));
        boolean had = pack.yearly() ? owned(customer, pack).contains(0) : owned(customer, pack).contains(now.get(Calendar.MONTH) + 1);
        row.put("haveFlag", had ? 1 : 0);
        row.put("Price", pack.price);
        row.put("SVG", previewSvg(pack, 1));
        row.put("Cost", pack.cost);
        return row;
    }

    static Map<String, Object> calendarRow(Pack pack, int sort, String picture) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("PID", String.valueOf(pack.pid));
        row.put("PName", pack.name);
        row.put("Sort", sort);
        row.put("previewImage", picture);
        return row;
    }

    static int pictureCount(Pack pack, String type) {
        switch (type) {
            case "Y": return pack.yearPic;
            case "M": return pack.monthPic;
            case "D": return pack.dayPic;
            case "F": return pack.freePic;
            default: return 0;
        }
    }

    /**
     * The pages of a package the customer has, as {type, monthID, idx}: the year page, a page for
     * each month had, with its day pages when withDays, and the page for one's own text. monthID
     * and idx are 0 where they don't apply.
     */
    static List<Object[]> parts(Pack pack, Set<Integer> months, boolean withDays) {
        Set<Integer> had = months.contains(0) ? new TreeSet<>(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12)) : months;
        List<Object[]> parts = new ArrayList<>();
        if (pack.yearPic > 0) parts.add(new Object[] {"Y", 0, 0});
        if (pack.monthPic > 0) {
            for (Integer month : had) {
                parts.add(new Object[] {"M", month, 0});
                for (int day = 1; withDays && day <= pack.dayPic; day++) parts.add(new Object[] {"D", month, day});
            }
        }
        if (pack.freePic > 0) parts.add(new Object[] {"F", 0, 0});
        return parts;
    }

    // ------------------------------------------------------------------ pictures

    String previewUrl(Pack pack, int index) {
        return baseUrl() + "calendarImage/" + pack.pid + "/PREVIEW/p" + index + ".png";
    }

    /** The picture of one page: Y/year.png, M/m03.png, D/m03d2.png, F/free.png. */
    String pageUrl(Pack pack, String type, int month, int idx) {
        String file;
        switch (type) {
            case "Y": file = "year.png"; break;
            case "M": file = String.format(Locale.US, "m%02d.png", month); break;
            case "D": file = String.format(Locale.US, "m%02dd%d.png", month, idx); break;
            default: file = "free.png";
        }
        return baseUrl() + "calendarImage/" + pack.pid + "/" + type + "/" + file;
    }

    /** A preview as an SVG page: the package's colours and its preview picture. */
    String previewSvg(Pack pack, int index) {
        return "<svg xmlns=\"http://www.w3.org/2000/svg\" xmlns:xlink=\"http://www.w3.org/1999/xlink\""
                + " width=\"" + PAGE_WIDTH + "\" height=\"" + PAGE_HEIGHT + "\">"
                + "<rect width=\"" + PAGE_WIDTH + "\" height=\"" + PAGE_HEIGHT + "\" fill=\"" + pack.bgColor + "\"/>"
                + "<image width=\"" + PAGE_WIDTH + "\" height=\"" + PAGE_HEIGHT + "\" xlink:href=\"" + previewUrl(pack, index) + "\"/>"
                + "</svg>";
    }

    /**
     * Draws the picture a calendarImage path names, when the package has it, and gives the key it
     * is kept under; null when there is no such picture. Each kind has its own shape, and a row
     * of dots counts the month, the day page or the preview's number.
     */
    String pictureName(Pack pack, String kind, String file) {
        int shape, dots;
        if (kind.equals("PREVIEW") && file.matches("p[1-5]\\.png")) {
            int index = file.charAt(1) - '0';
            if (index > pack.previews) return null;
            shape = index - 1;
            dots = index;
        } else if (kind.equals("Y") && file.equals("year.png") && pack.yearPic > 0
                || kind.equals("F") && file.equals("free.png") && pack.freePic > 0) {
            shape = kind.equals("Y") ? 0 : 3;
            dots = 0;
        } else if (kind.equals("M") && file.matches("m(0[1-9]|1[0-2])\\.png") && pack.monthPic > 0) {
            shape = 1;
            dots = number(file.substring(1, 3));
        } else if (kind.equals("D") && file.matches("m(0[1-9]|1[0-2])d[1-9]\\.png") && file.charAt(4) - '0' <= pack.dayPic) {
            shape = 2 + (file.charAt(4) - '1') % 3;
            dots = number(file.substring(1, 3));
        } else {
            return null;
        }
        String key = "calendarImage/" + pack.pid + "/" + kind + "/" + file;
        picture(key, PAGE_WIDTH, PAGE_HEIGHT, pack.bgColor, pack.fontColor, shape, dots);
        return key;
    }

    /** A solid shape (circle, square, triangle, diamond or bars) and a row of dots, drawn once and kept. */
    byte[] picture(String key, int width, int height, String background, String foreground, int shape, int dots) {
        return pictures.computeIfAbsent(key, name -> {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g.setColor(Color.decode(background));
            g.fillRect(0, 0, width, height);
            g.setColor(Color.decode(foreground));
            int size = Math.min(width, height) / 2, x = (width - size) / 2, y = (height - size) / 3;
            switch (shape % 5) {
                case 0: g.fillOval(x, y, size, size); break;
                case 1: g.fillRect(x, y, size, size); break;
                case 2: g.fillPolygon(new Polygon(new int[] {x, x + size / 2, x + size}, new int[] {y + size, y, y + size}, 3)); break;
                case 3: g.fillPolygon(new Polygon(new int[] {x + size / 2, x + size, x + size / 2, x}, new int[] {y, y + size / 2, y + size, y + size / 2}, 4)); break;
                default: for (int bar = 0; bar < 4; bar++) g.fillRect(x, y + bar * size / 4, size, size / 8);
            }
            int dot = width / 16, gap = dot / 2, rowWidth = dots * dot + (dots - 1) * gap;
            for (int i = 0; i < dots; i++) g.fillOval((width - rowWidth) / 2 + i * (dot + gap), height - 2 * dot, dot, dot);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "png", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return out.toByteArray();
        });
    }

    static Reply png(byte[] bytes) {
        Reply reply = new Reply();
        reply.status = 200;
        reply.type = "image/png";
        reply.bytes = bytes;
        return reply;
    }

    static Reply reply(int status, Object json) {
        Reply reply = new Reply();
        reply.status = status;
        reply.json = json;
        return reply;
    }

    void route(String method, String pattern, boolean needsToken, Handler handler) {
        Route route = new Route();
        route.method = method;
        route.segments = pattern.split("/");
        route.needsToken = needsToken;
        route.handler = handler;
        routes.add(route);
    }

    Session newSession(Customer customer) {
        Session session = new Session();
        session.customer = customer;
        session.token = UUID.randomUUID().toString();
        session.refreshToken = UUID.randomUUID().toString();
        session.expires = expiryDate();
        sessionsByToken.put(session.token, session);
        sessionsByRefresh.put(session.refreshToken, session);
        return session;
    }

    static String expiryDate() {
        Calendar expires = Calendar.getInstance();
        expires.add(Calendar.DAY_OF_MONTH, TOKEN_DAYS);
        return new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(expires.getTime());
    }

    Map<String, Object> loginAnswer(Session session) {
        Map<String, Object> answer = result(1, "");
        answer.put("token", session.token);
        answer.put("expires", session.expires);
        answer.put("username", session.customer.username);
        answer.put("refreshToken", session.refreshToken);
        answer.put("scheduleFlag", session.customer.scheduleFlag);
        answer.put("openMall", 1);
        answer.put("accountType", session.customer.guest ? "guest" : "member");
        return answer;
    }

    static Map<String, Object> result(int result, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("result", result);
        answer.put("message", message);
        return answer;
    }

    // ------------------------------------------------------------------ HTTP

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath().substring("/ws/".length());
            String[] segments = path.split("/");
            Call call = new Call();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    String name = decode(eq < 0 ? pair : pair.substring(0, eq));
                    call.query.put(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
                }
            }
            Route route = find(exchange.getRequestMethod(), segments, call);
            calls.add(exchange.getRequestMethod() + " " + path);
            if (route == null) {
                send(exchange, 404, result(0, "No such call: " + path));
                return;
            }
            if (route.needsToken) {
                call.session = sessionsByToken.get(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
                if (call.session == null) {
                    send(exchange, 401, result(0, "Unauthorized"));
                    return;
                }
            }
            try (InputStream in = exchange.getRequestBody()) {
                call.rawBody = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (call.rawBody.trim().startsWith("{")) call.body = JsonParser.parseString(call.rawBody).getAsJsonObject();
            Object answer = route.handler.handle(call);
            if (answer instanceof byte[]) sendBytes(exchange, 200, (byte[]) answer);
            else if (answer instanceof Reply && ((Reply) answer).bytes != null) {
                exchange.getResponseHeaders().set("Content-Type", ((Reply) answer).type);
                sendBytes(exchange, ((Reply) answer).status, ((Reply) answer).bytes);
            } else if (answer instanceof Reply) send(exchange, ((Reply) answer).status, ((Reply) answer).json);
            else send(exchange, 200, answer);
        } catch (RuntimeException e) {
            send(exchange, 500, result(0, e.toString()));
        }
    }

    private Route find(String method, String[] segments, Call call) {
        for (Route route : routes) {
            if (!route.method.equals(method) || route.segments.length != segments.length) continue;
            Map<String, String> params = new HashMap<>();
            boolean match = true;
            for (int i = 0; i < segments.length && match; i++) {
                String want = route.segments[i];
                if (want.startsWith("{")) params.put(want.substring(1, want.length() - 1), decode(segments[i]));
                else match = want.equalsIgnoreCase(segments[i]);
            }
            if (match) {
                call.path = params;
                return route;
            }
        }
        return null;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void send(HttpExchange exchange, int status, Object answer) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        sendBytes(exchange, status, gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ------------------------------------------------------------------ for the payment gateway stand-in

    /** The total of the unpaid order that a checkout made under token; null if there is none. */
    public Integer unpaidOrderTotal(String token) {
        for (Customer customer : customersByEmail.values()) {
            for (Order order : customer.orders) {
                if (token.equals(order.token) && ORDER_UNPAID.equals(order.flag)) return order.total();
            }
        }
        return null;
    }

    /** Whether the unpaid order made under the token holds a package that bonus points may pay for. */
    public boolean unpaidOrderRedeems(String token) {
        for (Customer customer : customersByEmail.values()) {
            for (Order order : customer.orders) {
                if (!token.equals(order.token) || !ORDER_UNPAID.equals(order.flag)) continue;
                for (OrderItem item : order.items) if (item.pack.redeem) return true;
            }
        }
        return false;
    }
}
