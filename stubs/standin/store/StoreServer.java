/*
 * Stand-in for the calendar store's REST server (the app's ApiService and IabNetworkApi): a small
 * HTTP server on this machine's loopback address, in memory. It keeps accounts (a seeded user and
 * the guests it creates), issues tokens with an expiry date and refresh tokens, checks the token
 * that each call sends as its Authorization header, and answers in the JSON that the app's rest
 * models read. Every client of the app reaches it through Constant.SERVER_BASE_URL, which the
 * system property "ntx.server.url" points here (see baseUrl()).
 */
package standin.store;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StoreServer {
    /** The system property that points the app's clients at a server. */
    public static final String URL_PROPERTY = "ntx.server.url";
    /** The seeded account. */
    public static final String SEED_EMAIL = "user@example.com";
    public static final String SEED_PASSWORD = "secret123";
    public static final String SEED_NAME = "Calendar Fan";
    /** Days a token lives; Account.isExpire reads the day only. */
    static final int TOKEN_DAYS = 30;

    private final HttpServer http;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final List<Route> routes = new ArrayList<>();

    final Map<String, Customer> customersByEmail = new ConcurrentHashMap<>();
    final Map<String, Session> sessionsByToken = new ConcurrentHashMap<>();
    final Map<String, Session> sessionsByRefresh = new ConcurrentHashMap<>();
    /** Calls served, "GET Shop/Guest" and so on, in order: what a run or a test can look at. */
    public final List<String> calls = java.util.Collections.synchronizedList(new ArrayList<>());

    /** A store account. */
    static class Customer {
        String email;
        String password;
        String username;
        boolean guest;
        int scheduleFlag;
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
        seed();
        routes();
    }

    /** Starts a server on the given port, 0 for any free one. */
    public static StoreServer start(int port) throws IOException {
        StoreServer server = new StoreServer(port);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/ws/";
    }

    /** Points the app's clients at this server. */
    public StoreServer useForApp() {
        System.setProperty(URL_PROPERTY, baseUrl());
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    private void seed() {
        Customer user = new Customer();
        user.email = SEED_EMAIL;
        user.password = SEED_PASSWORD;
        user.username = SEED_NAME;
        customersByEmail.put(user.email, user);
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
            Session old = sessionsByRefresh.remove(String.valueOf(call.body("refreshToken")));
            if (old == null) return result(0, "The sign-in has expired, please log in again.");
            sessionsByToken.remove(old.token);
            return loginAnswer(newSession(old.customer));
        });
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
        Calendar expires = Calendar.getInstance();
        expires.add(Calendar.DAY_OF_MONTH, TOKEN_DAYS);
        session.expires = new SimpleDateFormat("yyyy/MM/dd", Locale.US).format(expires.getTime());
        sessionsByToken.put(session.token, session);
        sessionsByRefresh.put(session.refreshToken, session);
        return session;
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
}
