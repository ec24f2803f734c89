/*
 * Part of the store server stand-in (StoreServer): the account calls: sign up, verification mail, lost password and its code, name and password changes, closing the account, the app log.
 * No mail leaves this machine: what the server would mail (the verification mail, the code that
 * lets a user set a new password) goes into its outbox, where a run or a test reads it.
 */
package standin.store;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountRoutes {
    /** The answers the app shows when a call is refused. */
    public static final String FILL_ALL = "Please fill in the e-mail address, the name and the password.";
    public static final String BAD_EMAIL = "Please enter a valid e-mail address.";
    public static final String TAKEN = "This e-mail address is already registered.";
    public static final String NO_SUCH_EMAIL = "No account uses this e-mail address.";
    public static final String WRONG_CODE = "The verification code is wrong or has expired.";
    public static final String NO_NAME = "Please enter a name.";
    public static final String NO_PASSWORD = "Please enter the new password.";
    public static final String WRONG_PASSWORD = "The current password is wrong.";
    public static final String NO_REASON = "Please choose a reason.";
    public static final String NO_NOTE = "Please tell us your reason.";

    /** The reasons offered for closing an account: id, English text, Chinese text, note wanted (1). */
    private static final Object[][] CLOSE_REASONS = {
            {"1", "I no longer use the calendar device.", "我已不再使用行事曆裝置。", 0},
            {"2", "The app is hard to use.", "應用程式不好使用。", 0},
            {"3", "I worry about my personal data.", "我擔心個人資料的安全。", 0},
            {"4", "Other reason", "其他原因", 1},
    };

    private static final Map<StoreServer, AccountRoutes> BY_SERVER = new ConcurrentHashMap<>();

    /** A mail the server would have sent: a verification mail ("verify") or a password code ("password"). */
    public static final class Mail {
        public final String to;
        public final String kind;
        /** The code a password mail carries; null in a verification mail. */
        public final String code;

        Mail(String to, String kind, String code) {
            this.to = to;
            this.kind = kind;
            this.code = code;
        }
    }

    /** An app log as it came in: the app, phone and device line, and the log files. */
    public static final class AppLog {
        public final String parameter;
        public final String message;

        AppLog(String parameter, String message) {
            this.parameter = parameter;
            this.message = message;
        }
    }

    /** The mails sent, in order. */
    public final List<Mail> outbox = Collections.synchronizedList(new ArrayList<>());
    /** The app logs received, in order. */
    public final List<AppLog> appLogs = Collections.synchronizedList(new ArrayList<>());

    private final StoreServer server;
    private final SecureRandom random = new SecureRandom();
    /** The password code that each e-mail address was sent last; an older one is void. */
    private final Map<String, String> codeByEmail = new ConcurrentHashMap<>();
    /** The tokens handed out for checked codes, by token, until a new password is set with one. */
    private final Map<String, StoreServer.Customer> resetByToken = new ConcurrentHashMap<>();

    private AccountRoutes(StoreServer server) {
        this.server = server;
    }

    /** The account part of a server: its outbox, its logs, and what its accounts hold. */
    public static AccountRoutes of(StoreServer server) {
        return BY_SERVER.get(server);
    }

    public boolean hasAccount(String email) {
        return server.customersByEmail.containsKey(email);
    }

    /** The name of the account, null if there is none. */
    public String username(String email) {
        StoreServer.Customer customer = server.customersByEmail.get(email);
        return customer == null ? null : customer.username;
    }

    /** The code in the last password mail to an address, null if none was sent. */
    public String lastCode(String email) {
        synchronized (outbox) {
            for (int i = outbox.size() - 1; i >= 0; i--) {
                Mail mail = outbox.get(i);
                if (mail.to.equals(email) && mail.code != null) return mail.code;
            }
        }
        return null;
    }

    static void register(StoreServer server) {
        AccountRoutes routes = new AccountRoutes(server);
        BY_SERVER.put(server, routes);
        routes.routes();
    }

    private void routes() {
        server.route("POST", "Customer/New", false, call -> {
            JsonObject given = first(call.body, "pJson");
            String email = text(given, "email"), name = text(given, "username"), password = text(given, "password");
            if (email.isEmpty() || name.isEmpty() || password.isEmpty()) return StoreServer.result(0, FILL_ALL);
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return StoreServer.result(0, BAD_EMAIL);
            StoreServer.Customer customer = new StoreServer.Customer();
            customer.email = email;
            customer.username = name;
            customer.password = password;
            if (server.customersByEmail.putIfAbsent(email, customer) != null) return StoreServer.result(0, TAKEN);
            outbox.add(new Mail(email, "verify", null));
            return StoreServer.result(1, "A verification mail has been sent to " + email + ".");
        });
        server.route("POST", "Shop/ReEmail", false, call -> {
            String email = String.valueOf(call.body("email"));
            if (!server.customersByEmail.containsKey(email)) return StoreServer.result(0, NO_SUCH_EMAIL);
            outbox.add(new Mail(email, "verify", null));
            return StoreServer.result(1, "The verification mail has been sent to " + email + " again.");
        });
        server.route("POST", "Customer/LostPwd", false, call -> {
            String email = String.valueOf(call.body("email"));
            if (!server.customersByEmail.containsKey(email)) return StoreServer.result(0, NO_SUCH_EMAIL);
            String code = String.format("%06d", random.nextInt(1000000));
            codeByEmail.put(email, code);
            outbox.add(new Mail(email, "password", code));
            return StoreServer.result(1, "A verification code has been sent to " + email + ".");
        });
        server.route("GET", "Customer/AuthCode/{code}", false, call -> {
            String code = call.path.get("code");
            String email = null;
            for (Map.Entry<String, String> sent : codeByEmail.entrySet()) {
                if (sent.getValue().equals(code)) email = sent.getKey();
            }
            StoreServer.Customer customer = email == null ? null : server.customersByEmail.get(email);
            if (customer == null) return StoreServer.result(0, WRONG_CODE);
            codeByEmail.remove(email);
            // the token lets its holder set a new password, once; it is checked as any token is
            StoreServer.Session session = new StoreServer.Session();
            session.customer = customer;
            session.token = UUID.randomUUID().toString();
            session.expires = StoreServer.expiryDate();
            server.sessionsByToken.put(session.token, session);
            resetByToken.put(session.token, customer);
            Map<String, Object> answer = StoreServer.result(1, "");
            answer.put("token", session.token);
            return answer;
        });
        server.route("POST", "Customer/AuthCode", true, call -> {
            if (resetByToken.get(call.session.token) != call.session.customer) return StoreServer.result(0, WRONG_CODE);
            String password = call.body("password");
            if (password == null || password.isEmpty()) return StoreServer.result(0, NO_PASSWORD);
            resetByToken.remove(call.session.token);
            server.sessionsByToken.remove(call.session.token);
            call.session.customer.password = password;
            return StoreServer.result(1, "Your password has been reset.");
        });
        server.route("POST", "Customer/Modify", true, call -> {
            if (call.session.customer.guest) return StoreServer.result(0, StoreServer.MEMBERS_ONLY);
            String name = text(first(call.body, "pJson"), "username").trim();
            if (name.isEmpty()) return StoreServer.result(0, NO_NAME);
            call.session.customer.username = name;
            return StoreServer.result(1, "Your name has been changed.");
        });
        server.route("POST", "Customer/Password", true, call -> {
            StoreServer.Customer customer = call.session.customer;
            if (customer.guest) return StoreServer.result(0, StoreServer.MEMBERS_ONLY);
            if (!customer.password.equals(call.body("password"))) return StoreServer.result(0, WRONG_PASSWORD);
            String password = call.body("newpassword");
            if (password == null || password.isEmpty()) return StoreServer.result(0, NO_PASSWORD);
            customer.password = password;
            return StoreServer.result(1, "Your password has been changed.");
        });
        server.route("GET", "Event/Terminate/Item", true, call -> {
            if (call.session.customer.guest) return StoreServer.result(0, StoreServer.MEMBERS_ONLY);
            boolean english = call.query("lang", "").toLowerCase().startsWith("en");
            List<Object> rows = new ArrayList<>();
            for (Object[] reason : CLOSE_REASONS) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("itemID", reason[0]);
                row.put("item", english ? reason[1] : reason[2]);
                row.put("noteFlag", reason[3]);
                rows.add(row);
            }
            Map<String, Object> answer = StoreServer.result(1, "");
            answer.put("data", rows);
            return answer;
        });
        server.route("POST", "Shop/Customer/Terminate", true, call -> {
            StoreServer.Customer customer = call.session.customer;
            if (customer.guest) return StoreServer.result(0, StoreServer.MEMBERS_ONLY);
            JsonObject given = first(call.body, "pJson");
            Object[] reason = null;
            for (Object[] offered : CLOSE_REASONS) if (offered[0].equals(text(given, "itemID"))) reason = offered;
            if (reason == null) return StoreServer.result(0, NO_REASON);
            if ((int) reason[3] == 1 && text(given, "Memo").trim().isEmpty()) return StoreServer.result(0, NO_NOTE);
            server.customersByEmail.remove(customer.email, customer);
            server.sessionsByToken.values().removeIf(session -> session.customer == customer);
            server.sessionsByRefresh.values().removeIf(session -> session.customer == customer);
            return StoreServer.result(1, "Your account has been closed.");
        });
        server.route("POST", "Log/APP", true, call -> {
            appLogs.add(new AppLog(String.valueOf(call.body("Parameter")), String.valueOf(call.body("Message"))));
            return StoreServer.result(1, "");
        });
    }

    /** The first object of a list in a body ({"pJson":[{...}]}), or an empty one. */
    private static JsonObject first(JsonObject body, String list) {
        JsonElement element = body == null ? null : body.get(list);
        if (element == null || !element.isJsonArray()) return new JsonObject();
        JsonArray array = element.getAsJsonArray();
        return array.size() > 0 && array.get(0).isJsonObject() ? array.get(0).getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject object, String name) {
        JsonElement element = object.get(name);
        return element == null || element.isJsonNull() ? "" : element.getAsString();
    }
}
