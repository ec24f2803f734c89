/*
 * Stand-in for the payment gateway server that the bundled payment kit talks to
 * (app.payment.gateway.api.PaymentGatewayService, and the web pages the kit opens): a small HTTP
 * server on this machine's loopback address, in memory, speaking the kit's protocol. The kit
 * reaches it through app.config.ApiEnvironments, which the system property "ntx.gateway.url"
 * points here (see useForApp()).
 * The protocol, as the kit's code sets it out:
 * - POST api/KeyExchange takes the device's RSA public key in plain JSON ({"ClientPublicKey"}) with
 *   the device's UUID header, and answers the gateway's own RSA public key (X.509, Base64) and the
 *   id of the new key pair ({"RtnCode","RtnMsg","ServerPublicKey","KeyID"}). The gateway keeps one
 *   key pair of its own and one session per device UUID.
 * - Every other call is signed: its body is {"Data": AES-CBC of the request JSON, Base64}, the
 *   AES key and IV come RSA-encrypted to the gateway's key in the KeyInfo header ({"key","iv"}),
 *   and the Signature header is SHA256withRSA of the exact body bytes by the device's key. A body
 *   whose signature the device's key does not verify (or a device that exchanged no keys) is
 *   answered TransCode 123, upon which the kit makes a new key and exchanges it.
 * - Every answer is HTTP 200 with {"TransCode","TransMsg","Data"}: TransCode 1 carries the result
 *   JSON, URL-encoded and AES-CBC-encrypted with a new key and IV, which go RSA-encrypted to the
 *   device's key in the KeyInfo header; the Signature header is SHA256withRSA of the exact answer
 *   bytes by the gateway's key.
 * The calls: api/GetAppItemListXML (type 3: the kit's texts, as an XML item list), api/GetUIInfo
 * (the payment screen data of a transaction token: the unpaid order that the store stand-in made
 * at checkout under that token, with its total, the methods this merchant takes, a token for each
 * of the ATM, store-code, barcode and UnionPay methods, the cards bound from the device, and
 * Redeem, on when the order holds a package that the store's seed lets bonus points pay for),
 * api/GetCardKind (the issuer of a card number prefix), api/GetPayToken (takes a card, new or
 * bound, for a transaction, once or in an instalment plan its bank gives, or binds it alone),
 * api/BindPaymentInfo (the bank of an ATM token), api/CreatePayment (pays a transaction with the
 * card it took, or makes the ATM account, store code, barcodes or UnionPay page of a method token),
 * api/DeleteBindCard and api/EditBindCard (the device's bound cards). No payment goes through: a
 * card is declined, or its bank asks to verify it (3-D Secure) and then declines it, and an ATM
 * account, store code or barcodes are to be paid later, outside the app. A test alone may set
 * paid, upon which cards go through.
 * The pages (GET): app/app_redirect takes the kit's signed, encrypted hand-over (UUID, Signature,
 * KeyInfo, EncData, KeyID, Rq) and sends the WebView on to the page it names: a card's 3-D Secure
 * page (app/three_d) or a UnionPay page (app/unionpay), each of which hands the payment's result to
 * the app's "JSContext" bridge (returnResult) when its button is pressed; and the pages of the
 * kit's links (app/card_terms, app/bonus_rules), which the item list names.
 */
package standin.gateway;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.store.StoreServer;

public class GatewayServer {
    /** The system property that points the kit's environments at a gateway. */
    public static final String URL_PROPERTY = "ntx.gateway.url";
    /** The system property a run may set to the screen the gateway gives the app (see screen). */
    public static final String SCREEN_PROPERTY = "ntx.gateway.screen";
    /** PaymentUIType of the method list, and of the member's bound cards. */
    public static final int SCREEN_METHODS = 2, SCREEN_CARDS = 3;
    /** TransCode of an answer that carries a result, and of a request whose signature did not verify. */
    static final int TRANS_OK = 1;
    static final int TRANS_REQUEST_SIGNATURE = 123;
    /** TransCode of a request the gateway could not read. */
    static final int TRANS_UNREADABLE = 2;
    /** RtnCode of a result that went through; RtnCode of a refused one. */
    static final int RTN_OK = 1;
    static final int RTN_REFUSED = 0;
    /** The item list type that holds the kit's texts. */
    static final int ITEM_LIST_KIT = 3;
    /** How long a store code (minutes), a barcode (days) and an ATM account (days) stay valid. */
    static final int CVS_MINUTES = 4320, BARCODE_DAYS = 7, ATM_DAYS = 3;
    /** GetPayToken's pay types: at once, bind the card alone, in instalments, in flexible instalments. */
    static final int PAY_ONCE = 0, PAY_BIND = 1, PAY_INSTALMENTS = 2, PAY_FLEXIBLE = 3;
    /** The methods that have a token of their own. */
    static final String ATM = "ATM", CVS = "CVS", BARCODE = "Barcode", UNION_PAY = "UnionPay";
    /** The pages a payment may wait on. */
    static final String PAGE_THREE_D = "app/three_d", PAGE_UNION_PAY = "app/unionpay", PAGE_REDIRECT = "app/app_redirect";
    /** The pages that the kit's links (Link001, Link002) open in the phone's browser: title, text. */
    private static final Map<String, String[]> LINKED_PAGES = Map.of(
            "app/card_terms", new String[]{"Card payment terms", "Card payments are charged in NT$ by the card's bank."},
            "app/bonus_rules", new String[]{"Bonus point rules", "Each NT$100 paid by card earns one bonus point."});
    /** RSA block size of the 2048-bit keys, and the most plain bytes one block takes. */
    private static final int RSA_BLOCK = 256, RSA_PLAIN = 245;

    private final HttpServer http;
    private final StoreServer store;
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    /** The gateway's own key pair, whose public key every key exchange hands out. */
    private final KeyPair keys;
    /** The devices that exchanged keys, by their UUID header. */
    private final Map<String, Device> devices = new ConcurrentHashMap<>();
    /** The tokens of the ATM, store-code, barcode and UnionPay methods handed out, by token. */
    private final Map<String, MethodToken> methodTokens = new ConcurrentHashMap<>();
    /** The card each transaction is to be paid with (GetPayToken), by transaction token. */
    private final Map<String, CardPayment> cardPayments = new ConcurrentHashMap<>();
    /** The payments waiting on a page (3-D Secure, UnionPay), by request id (RqID). */
    private final Map<String, Pending> pending = new ConcurrentHashMap<>();
    /** The transactions paid here. */
    private final Set<String> paidTransactions = ConcurrentHashMap.newKeySet();
    /** Calls served, "POST api/KeyExchange" and so on, in order: what a run or a test can look at. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /** Set by a test alone: the card payments made from then on go through. By default none does. */
    public volatile boolean paid;
    /**
     * The screen the merchant has the gateway give its app for a transaction (PaymentUIType): the
     * method list, or the member's bound cards to keep. SCREEN_PROPERTY sets it for a run.
     */
    public volatile int screen = Integer.getInteger(SCREEN_PROPERTY, SCREEN_METHODS);

    /** A device that exchanged keys: its public key, the id of the key pair, and the cards bound from it (its member's). */
    static class Device {
        PublicKey key;
        String keyId;
        final List<Card> cards = new CopyOnWriteArrayList<>();
    }

    /** A card: its number, expiry, the issuer row of BINS, and the token it has while bound. */
    static class Card {
        String payToken;
        String number;
        String month;
        String year;
        Object[] issuer;
    }

    /** A token of one method of a transaction, with the bank an ATM payment is to go to. */
    static class MethodToken {
        String transaction;
        String method;
        String bankCode;
    }

    /** A card taken for a transaction, at once or in so many instalments. */
    static class CardPayment {
        Card card;
        int payType;
        int payTimes;
    }

    /** A payment that waits on a page: its transaction, and its card (none for UnionPay). */
    static class Pending {
        String page;
        String transaction;
        CardPayment payment;
    }

    /** The banks that give ATM accounts and instalments: code, name, English name. */
    static final String[][] BANKS = {
            {"004", "臺灣銀行", "Bank of Taiwan"},
            {"013", "國泰世華商業銀行", "Cathay United Bank"},
            {"808", "玉山商業銀行", "E.SUN Commercial Bank"},
            {"822", "中國信託商業銀行", "CTBC Bank"},
    };
    /** Instalment counts and the banks (indexes into BANKS) that offer each. */
    static final int[][] INSTALMENTS = {{3, 1, 2, 3}, {6, 2, 3}, {12, 3}};
    /** Flexible instalment counts and the banks that offer each. */
    static final int[][] FLEXIBLE_INSTALMENTS = {{6, 2}};
    /**
     * The card number prefixes (BIN) of the issuers the gateway knows: prefix, bank (index into
     * BANKS), brand code, and whether the bank asks to verify its cards' payments (3-D Secure). A
     * card of any other prefix is a foreign card, which this merchant does not take.
     */
    static final Object[][] BINS = {
            {"411111", 0, "visa", false},
            {"455201", 1, "visa", false},
            {"552133", 2, "master", true},
            {"356738", 3, "jcb", false},
    };

    private GatewayServer(int port, StoreServer store) throws IOException, GeneralSecurityException {
        this.store = store;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        keys = generator.generateKeyPair();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
    }

    /** Starts a gateway on the given port, 0 for any free one, for the orders of the given store. */
    public static GatewayServer start(int port, StoreServer store) throws IOException, GeneralSecurityException {
        GatewayServer server = new GatewayServer(port, store);
        server.http.start();
        return server;
    }

    /** The gateway's address, as ApiEnvironments holds a host: without a closing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Points the kit's environments at this gateway. */
    public GatewayServer useForApp() {
        System.setProperty(URL_PROPERTY, baseUrl());
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    // ------------------------------------------------------------------ calls

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath().substring(1);
        calls.add(exchange.getRequestMethod() + " " + path);
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        try {
            if (exchange.getRequestMethod().equals("GET") && path.startsWith("app/")) {
                page(exchange, path, query(exchange.getRequestURI()));
                return;
            }
            if (!exchange.getRequestMethod().equals("POST")) {
                sendBytes(exchange, 405, "text/plain", new byte[0]);
                return;
            }
            if (path.equals("api/KeyExchange")) {
                keyExchange(exchange, body);
                return;
            }
            Device device = devices.get(String.valueOf(exchange.getRequestHeaders().getFirst("UUID")));
            if (device == null || !verifies(device.key, body, exchange.getRequestHeaders().getFirst("Signature"))) {
                transFailure(exchange, TRANS_REQUEST_SIGNATURE, "The request signature does not verify.");
                return;
            }
            JsonObject request;
            try {
                request = openRequest(body, exchange.getRequestHeaders().getFirst("KeyInfo"));
            } catch (GeneralSecurityException | RuntimeException e) {
                transFailure(exchange, TRANS_UNREADABLE, "The request could not be read.");
                return;
            }
            Object result;
            switch (path) {
                case "api/GetAppItemListXML":
                    result = appItemList(request);
                    break;
                case "api/GetUIInfo":
                    result = uiInfo(device, request);
                    break;
                case "api/GetCardKind":
                    result = cardKind(request);
                    break;
                case "api/GetPayToken":
                    result = payToken(device, request);
                    break;
                case "api/BindPaymentInfo":
                    result = bindPaymentInfo(request);
                    break;
                case "api/CreatePayment":
                    result = createPayment(request);
                    break;
                case "api/DeleteBindCard":
                    result = deleteBindCard(device, request);
                    break;
                case "api/EditBindCard":
                    result = editBindCard(device, request);
                    break;
                default:
                    sendBytes(exchange, 404, "text/plain", ("No such call: " + path).getBytes(StandardCharsets.UTF_8));
                    return;
            }
            answer(exchange, device.key, result);
        } catch (GeneralSecurityException | RuntimeException e) {
            sendBytes(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void keyExchange(HttpExchange exchange, byte[] body) throws IOException, GeneralSecurityException {
        String uuid = exchange.getRequestHeaders().getFirst("UUID");
        PublicKey deviceKey;
        try {
            JsonObject request = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
            deviceKey = publicKey(request.get("ClientPublicKey").getAsString());
        } catch (GeneralSecurityException | RuntimeException e) {
            transFailure(exchange, TRANS_UNREADABLE, "The key exchange could not be read.");
            return;
        }
        if (uuid == null || uuid.isEmpty()) {
            transFailure(exchange, TRANS_UNREADABLE, "The key exchange names no device.");
            return;
        }
        Device device = new Device();
        device.key = deviceKey;
        device.keyId = newId();
        Device before = devices.put(uuid, device);
        if (before != null) device.cards.addAll(before.cards);
        Map<String, Object> result = result(RTN_OK, "");
        result.put("ServerPublicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        result.put("KeyID", device.keyId);
        answer(exchange, deviceKey, result);
    }

    /** The kit's texts (type 3); other lists this gateway doesn't keep. */
    private Map<String, Object> appItemList(JsonObject request) {
        if (!request.has("Type") || request.get("Type").getAsInt() != ITEM_LIST_KIT) return result(RTN_REFUSED, "No such item list.");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><ItemList>");
        for (Map.Entry<String, String> item : itemList().entrySet()) {
            xml.append("<Item Key=\"").append(item.getKey()).append("\"><![CDATA[").append(item.getValue()).append("]]></Item>");
        }
        xml.append("</ItemList>");
        Map<String, Object> result = result(RTN_OK, "");
        result.put("XmlItemList", xml.toString());
        return result;
    }

    /** The screen data of the unpaid order that the store made at checkout under the token. */
    private Map<String, Object> uiInfo(Device device, JsonObject request) {
        String token = text(request, "Token");
        Integer total = unpaidTotal(token);
        if (total == null) return result(RTN_REFUSED, "No such transaction, or it is paid.");
        Map<String, Object> result = result(RTN_OK, "");
        result.put("PaymentUIType", screen);
        Map<String, Object> types = new LinkedHashMap<>();
        types.put("CreditCard", 1);
        types.put("CreditInstallment", 1);
        types.put("FlexibleInstallment", 1);
        types.put("UnionPay", 1);
        types.put("ATM", 1);
        types.put("CVS", 1);
        types.put("Barcode", 1);
        types.put("OPay", 1);
        types.put("GooglePay", 1);
        types.put("SamsungPay", 1);
        result.put("PaymentTypeList", types);
        List<Object> cards = new ArrayList<>();
        for (Card card : device.cards) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("PayToken", card.payToken);
            row.put("Card4No", card.number.substring(card.number.length() - 4));
            row.put("Card6No", card.number.substring(0, 6));
            row.put("Code", BANKS[(Integer) card.issuer[1]][0]);
            row.put("BankName", BANKS[(Integer) card.issuer[1]][1]);
            row.put("IsValid", expired(card.month, card.year) ? 0 : 1);
            row.put("CardType", card.issuer[2]);
            cards.add(row);
        }
        result.put("CardList", cards);
        Map<String, Object> cardTypes = new LinkedHashMap<>();
        cardTypes.put("VMJ", 3);
        cardTypes.put("AMEX", 1);
        cardTypes.put("UnionPay", 0);
        cardTypes.put("ForeignCard", 0);
        result.put("MerchantCardType", cardTypes);
        result.put("CreditInstallmentInfoList", plans(INSTALMENTS));
        result.put("FlexibleInstallmentInfoList", plans(FLEXIBLE_INSTALMENTS));
        Map<String, Object> period = new LinkedHashMap<>();
        period.put("PeriodType", "");
        period.put("Frequency", 0);
        period.put("ExecTimes", 0);
        result.put("CardPeriodInfo", period);
        Map<String, Object> atm = new LinkedHashMap<>();
        atm.put("PayToken", methodToken(token, ATM));
        List<Object> banks = new ArrayList<>();
        for (String[] bank : BANKS) banks.add(bank(bank));
        atm.put("BankList", banks);
        result.put("ATMInfo", atm);
        Map<String, Object> cvs = new LinkedHashMap<>();
        cvs.put("PayToken", methodToken(token, CVS));
        cvs.put("StoreExpireDate", CVS_MINUTES);
        result.put("CVSInfo", cvs);
        Map<String, Object> barcode = new LinkedHashMap<>();
        barcode.put("PayToken", methodToken(token, BARCODE));
        barcode.put("ExpireDate", BARCODE_DAYS);
        result.put("BarcodeInfo", barcode);
        Map<String, Object> unionPay = new LinkedHashMap<>();
        unionPay.put("PayToken", methodToken(token, UNION_PAY));
        result.put("UnionPayInfo", unionPay);
        result.put("Redeem", store.unpaidOrderRedeems(token) ? "1" : "0");
        result.put("RememberCard", 1);
        result.put("TotalAmount", total);
        return result;
    }

    /** The issuer of the card whose number starts with the BIN code (the first 9 digits). */
    private Map<String, Object> cardKind(JsonObject request) {
        String bin = text(request, "BINCode");
        Object[] issuer = bin == null ? null : issuer(bin);
        if (issuer == null) return result(RTN_REFUSED, "The card's issuer is unknown.");
        Map<String, Object> result = result(RTN_OK, "");
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("BankCode", BANKS[(Integer) issuer[1]][0]);
        info.put("BankName", BANKS[(Integer) issuer[1]][1]);
        info.put("IsForeign", 0);
        result.put("BINCodeInfo", info);
        return result;
    }

    /**
     * Takes a card for a transaction: a new one (number, expiry, security code) or one bound from
     * the device (its PayToken and security code); pay type 1 binds it alone, 0 takes it for the
     * payment at once, 2 and 3 in a plan of so many (flexible) instalments that its bank gives.
     * A new card with BindCard 1 is bound as well.
     */
    private Map<String, Object> payToken(Device device, JsonObject request) {
        String token = text(request, "Token");
        if (unpaidTotal(token) == null) return result(RTN_REFUSED, "No such transaction, or it is paid.");
        JsonObject info = request.has("CardInfo") && request.get("CardInfo").isJsonObject() ? request.getAsJsonObject("CardInfo") : null;
        if (info == null) return result(RTN_REFUSED, "No card was given.");
        int payType = number(request, "PayType");
        int payTimes = number(request, "PayTimes");
        Card card;
        String bound = text(info, "PayToken");
        if (bound != null && !bound.isEmpty()) {
            card = boundCard(device, bound);
            if (card == null) return result(RTN_REFUSED, "No such bound card.");
        } else {
            card = new Card();
            card.number = text(info, "CardNo");
            card.month = text(info, "CardValidMM");
            card.year = text(info, "CardValidYY");
            String problem = cardProblem(card);
            if (problem != null) return result(RTN_REFUSED, problem);
        }
        String cvv = text(info, "CardCVV2");
        if (cvv == null || !cvv.matches("[0-9]{3}")) return result(RTN_REFUSED, "The card's security code is wrong.");
        if (expired(card.month, card.year)) return result(RTN_REFUSED, "The card has expired.");
        if (payType == PAY_BIND) {
            bind(device, card);
            return result(RTN_OK, "");
        }
        if (payType == PAY_ONCE) {
            if (payTimes != 0) return result(RTN_REFUSED, "A payment at once has no instalments.");
        } else if (payType == PAY_INSTALMENTS || payType == PAY_FLEXIBLE) {
            int[] plan = plan(payType == PAY_FLEXIBLE ? FLEXIBLE_INSTALMENTS : INSTALMENTS, payTimes);
            if (plan == null) return result(RTN_REFUSED, "No plan of " + payTimes + " instalments is offered.");
            boolean given = false;
            for (int i = 1; i < plan.length; i++) given |= plan[i] == (Integer) card.issuer[1];
            if (!given) return result(RTN_REFUSED, BANKS[(Integer) card.issuer[1]][2] + " gives no plan of " + payTimes + " instalments.");
        } else {
            return result(RTN_REFUSED, "No such pay type.");
        }
        if (card.payToken == null && number(info, "BindCard") == 1) bind(device, card);
        CardPayment payment = new CardPayment();
        payment.card = card;
        payment.payType = payType;
        payment.payTimes = payTimes;
        cardPayments.put(token, payment);
        return result(RTN_OK, "");
    }

    /** The bank an ATM payment is to go to (BindSchema 0, BindData the bank code). */
    private Map<String, Object> bindPaymentInfo(JsonObject request) {
        MethodToken method = methodTokens.get(String.valueOf(text(request, "Token")));
        if (method == null || !method.method.equals(ATM) || unpaidTotal(method.transaction) == null) {
            return result(RTN_REFUSED, "No such transaction, or it is paid.");
        }
        String code = text(request, "BindData");
        if (number(request, "BindSchema") != 0 || bank(code) == null) return result(RTN_REFUSED, "No such bank.");
        method.bankCode = code;
        return result(RTN_OK, "");
    }

    /**
     * Pays a transaction with the card it took, or makes what a method token pays with. A card
     * whose bank verifies payments waits on its 3-D Secure page; any other card is declined,
     * unless paid is set. An ATM token gets an account at its bank, a store-code token a code, a
     * barcode token three barcodes, all to be paid later; a UnionPay token a UnionPay page.
     */
    private Map<String, Object> createPayment(JsonObject request) {
        String token = String.valueOf(text(request, "Token"));
        MethodToken method = methodTokens.get(token);
        Integer total = unpaidTotal(method != null ? method.transaction : token);
        if (total == null) return result(RTN_REFUSED, "No such transaction, or it is paid.");
        String rqId = newId();
        if (method != null) {
            Map<String, Object> result = result(RTN_OK, "");
            result.put("RqID", rqId);
            LocalDate today = LocalDate.now();
            Map<String, Object> info = new LinkedHashMap<>();
            switch (method.method) {
                case ATM:
                    if (method.bankCode == null) return result(RTN_REFUSED, "Choose the bank first.");
                    info.put("BankCode", method.bankCode);
                    info.put("vAccount", digits(14));
                    info.put("ExpireDate", today.plusDays(ATM_DAYS).format(DateTimeFormatter.ofPattern("yyyy/MM/dd")));
                    result.put("ATMInfo", info);
                    break;
                case CVS:
                    info.put("PaymentNo", "NTX" + digits(11));
                    info.put("PaymentURL", "");
                    info.put("ExpireDate", CVS_MINUTES);
                    result.put("CVSInfo", info);
                    break;
                case BARCODE:
                    info.put("Barcode1", today.plusDays(BARCODE_DAYS).format(DateTimeFormatter.ofPattern("yyMMdd")) + "NTX");
                    info.put("Barcode2", digits(16));
                    info.put("Barcode3", today.format(DateTimeFormatter.ofPattern("MMdd")) + String.format("%011d", total));
                    info.put("ExpireDate", BARCODE_DAYS);
                    result.put("BarcodeInfo", info);
                    break;
                default:
                    Pending page = new Pending();
                    page.page = PAGE_UNION_PAY;
                    page.transaction = method.transaction;
                    pending.put(rqId, page);
                    info.put("UnionPayURL", baseUrl() + "/" + PAGE_UNION_PAY + "?Rq=" + rqId);
                    result.put("UnionPayInfo", info);
                    break;
            }
            return result;
        }
        CardPayment payment = cardPayments.remove(token);
        if (payment == null) return result(RTN_REFUSED, "No card was given for this payment.");
        if ((Boolean) payment.card.issuer[3]) {
            Pending page = new Pending();
            page.page = PAGE_THREE_D;
            page.transaction = token;
            page.payment = payment;
            pending.put(rqId, page);
            Map<String, Object> result = result(RTN_OK, "The card's bank asks to verify the payment.");
            result.put("RqID", rqId);
            Map<String, Object> threeD = new LinkedHashMap<>();
            threeD.put("ThreeDURL", baseUrl() + "/" + PAGE_THREE_D + "?Rq=" + rqId);
            result.put("ThreeDInfo", threeD);
            return result;
        }
        return settle(token, total, payment, rqId);
    }

    /** The card payment's outcome: paid if paid is set, else declined by the card's bank. */
    private Map<String, Object> settle(String transaction, int total, CardPayment payment, String rqId) {
        String bank = BANKS[(Integer) payment.card.issuer[1]][2];
        String plan = payment.payType == PAY_ONCE ? "" : " in " + payment.payTimes + " instalments";
        Map<String, Object> result;
        if (paid) {
            paidTransactions.add(transaction);
            result = result(RTN_OK, "Paid NT$" + total + plan + ".");
            Map<String, Object> card = new LinkedHashMap<>();
            card.put("Amount", total);
            result.put("CardInfo", card);
        } else {
            result = result(RTN_REFUSED, bank + " declined the payment of NT$" + total + plan + ".");
        }
        result.put("RqID", rqId);
        return result;
    }

    private Map<String, Object> deleteBindCard(Device device, JsonObject request) {
        Card card = boundCard(device, String.valueOf(text(request, "CardID")));
        if (card == null) return result(RTN_REFUSED, "No such bound card.");
        device.cards.remove(card);
        return result(RTN_OK, "");
    }

    /** A bound card's new expiry (its number stays). */
    private Map<String, Object> editBindCard(Device device, JsonObject request) {
        JsonObject info = request.has("CardInfo") && request.get("CardInfo").isJsonObject() ? request.getAsJsonObject("CardInfo") : new JsonObject();
        Card card = boundCard(device, String.valueOf(text(info, "PayToken")));
        if (card == null) return result(RTN_REFUSED, "No such bound card.");
        String month = text(info, "CardValidMM"), year = text(info, "CardValidYY");
        String cvv = text(info, "CardCVV2");
        if (month == null || !month.matches("0[1-9]|1[0-2]") || year == null || !year.matches("[0-9]{2}")) {
            return result(RTN_REFUSED, "The expiry date is wrong.");
        }
        if (expired(month, year)) return result(RTN_REFUSED, "The card has expired.");
        if (cvv == null || !cvv.matches("[0-9]{3}")) return result(RTN_REFUSED, "The card's security code is wrong.");
        card.month = month;
        card.year = year;
        return result(RTN_OK, "");
    }

    // ------------------------------------------------------------------ pages

    /** The hand-over to a payment page, and the pages themselves. */
    private void page(HttpExchange exchange, String path, Map<String, String> query) throws IOException, GeneralSecurityException {
        if (path.equals(PAGE_REDIRECT)) {
            String url = handOver(query);
            if (url == null) {
                sendBytes(exchange, 403, "text/html; charset=utf-8", html("Refused", "<p>The request could not be verified.</p>"));
                return;
            }
            exchange.getResponseHeaders().set("Location", url);
            sendBytes(exchange, 302, "text/html; charset=utf-8", new byte[0]);
            return;
        }
        if (LINKED_PAGES.containsKey(path)) {
            sendBytes(exchange, 200, "text/html; charset=utf-8", html(LINKED_PAGES.get(path)[0], "<p>" + escape(LINKED_PAGES.get(path)[1]) + "</p>"));
            return;
        }
        Pending page = path.equals(PAGE_THREE_D) || path.equals(PAGE_UNION_PAY) ? pending.get(String.valueOf(query.get("Rq"))) : null;
        if (page == null || !page.page.equals(path)) {
            sendBytes(exchange, 404, "text/html; charset=utf-8", html("Not found", "<p>No such payment.</p>"));
            return;
        }
        pending.remove(query.get("Rq"));
        Integer total = unpaidTotal(page.transaction);
        Map<String, Object> result;
        String title, text;
        if (page.payment != null) {
            String bank = BANKS[(Integer) page.payment.card.issuer[1]][2];
            title = bank + ": 3-D Secure";
            text = "Confirm the payment of NT$" + total + " with your card ending " + page.payment.card.number.substring(page.payment.card.number.length() - 4) + ".";
            result = total == null ? result(RTN_REFUSED, "No such transaction, or it is paid.") : settle(page.transaction, total, page.payment, query.get("Rq"));
        } else {
            title = "UnionPay";
            text = "Pay NT$" + total + " with your UnionPay card.";
            if (total == null) {
                result = result(RTN_REFUSED, "No such transaction, or it is paid.");
            } else if (paid) {
                paidTransactions.add(page.transaction);
                result = result(RTN_OK, "Paid NT$" + total + ".");
            } else {
                result = result(RTN_REFUSED, "The UnionPay payment of NT$" + total + " was not made.");
            }
        }
        String json = gson.toJson(result).replace("<", "\\u003c");
        sendBytes(exchange, 200, "text/html; charset=utf-8", html(title, "<p>" + escape(text) + "</p>"
                + "<script type=\"application/json\" id=\"result\">" + json + "</script>"
                + "<button onclick=\"JSContext.returnResult(document.getElementById('result').textContent)\">OK</button>"));
    }

    /**
     * The page the kit hands the WebView over to: the request must name a device that exchanged
     * keys under KeyID, its signature (by the device's key, over EncData) must verify, and EncData,
     * opened with the key in KeyInfo, holds the app's WebViewInfo with the page's URL, which must
     * be a page of this gateway for the request Rq. Null if any of that fails.
     */
    private String handOver(Map<String, String> query) {
        Device device = devices.get(String.valueOf(query.get("UUID")));
        String encData = query.get("EncData");
        if (device == null || encData == null || !device.keyId.equals(query.get("KeyID"))) return null;
        if (!verifies(device.key, encData.getBytes(StandardCharsets.UTF_8), query.get("Signature"))) return null;
        try {
            JsonObject aes = JsonParser.parseString(new String(rsaDecrypt(keys.getPrivate(), query.get("KeyInfo")), StandardCharsets.UTF_8)).getAsJsonObject();
            byte[] plain = aes(Cipher.DECRYPT_MODE, aes.get("key").getAsString(), aes.get("iv").getAsString(), Base64.getMimeDecoder().decode(encData));
            String url = text(JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject(), "URL");
            Pending page = pending.get(String.valueOf(query.get("Rq")));
            if (url == null || page == null || !url.equals(baseUrl() + "/" + page.page + "?Rq=" + query.get("Rq"))) return null;
            return url;
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    private static byte[] html(String title, String body) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
                + escape(title) + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> query = new LinkedHashMap<>();
        if (uri.getRawQuery() == null) return query;
        for (String pair : uri.getRawQuery().split("&")) {
            int equals = pair.indexOf('=');
            if (equals < 0) continue;
            query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    // ------------------------------------------------------------------ transactions and cards

    /** The total of the transaction the token names, while it waits for its payment; else null. */
    private Integer unpaidTotal(String token) {
        if (token == null || paidTransactions.contains(token)) return null;
        return store.unpaidOrderTotal(token);
    }

    /** A new token for one method of the transaction. */
    private String methodToken(String transaction, String method) {
        MethodToken token = new MethodToken();
        token.transaction = transaction;
        token.method = method;
        String id = newId();
        methodTokens.put(id, token);
        return id;
    }

    private static Card boundCard(Device device, String payToken) {
        for (Card card : device.cards) {
            if (card.payToken.equals(payToken)) return card;
        }
        return null;
    }

    /** Binds the card to the device's member, once: a card of the same number takes the new expiry. */
    private void bind(Device device, Card card) {
        for (Card each : device.cards) {
            if (each.number.equals(card.number)) {
                each.month = card.month;
                each.year = card.year;
                return;
            }
        }
        card.payToken = newId();
        device.cards.add(card);
    }

    /** Why the gateway doesn't take a new card, or null: its number, expiry and issuer. */
    private static String cardProblem(Card card) {
        if (card.number == null || !card.number.matches("[0-9]{13,19}") || !luhn(card.number)) return "The card number is wrong.";
        if (card.month == null || !card.month.matches("0[1-9]|1[0-2]") || card.year == null || !card.year.matches("[0-9]{2}")) {
            return "The expiry date is wrong.";
        }
        card.issuer = issuer(card.number);
        if (card.issuer == null) return "This shop takes no foreign cards.";
        return null;
    }

    private static Object[] issuer(String number) {
        for (Object[] bin : BINS) {
            if (number.startsWith((String) bin[0])) return bin;
        }
        return null;
    }

    /** The Luhn check of a card number. */
    static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            sum += digit;
        }
        return sum % 10 == 0;
    }

    /** Whether a card valid through the month MM of 20YY has expired. */
    private static boolean expired(String month, String year) {
        return YearMonth.of(2000 + Integer.parseInt(year), Integer.parseInt(month)).isBefore(YearMonth.now());
    }

    private static int[] plan(int[][] plans, int count) {
        for (int[] plan : plans) {
            if (plan[0] == count) return plan;
        }
        return null;
    }

    private static List<Object> plans(int[][] plans) {
        List<Object> rows = new ArrayList<>();
        for (int[] plan : plans) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Number", plan[0]);
            List<Object> banks = new ArrayList<>();
            for (int i = 1; i < plan.length; i++) banks.add(bank(BANKS[plan[i]]));
            row.put("BankList", banks);
            rows.add(row);
        }
        return rows;
    }

    private static String[] bank(String code) {
        for (String[] bank : BANKS) {
            if (bank[0].equals(code)) return bank;
        }
        return null;
    }

    /** The texts of the kit ("Text...", HTML, some with a format argument) and its links ("Link..."). */
    private Map<String, String> itemList() {
        Map<String, String> items = new LinkedHashMap<>();
        items.put("TextCreditCardBonusConfirmNote", "<p>Bonus points are redeemed as the card's bank allows.</p>");
        items.put("TextCreditCardInstallmentBankAlertBody", "<p>Instalments are offered by: %s</p>");
        items.put("TextFlexibleInstallmentServiceIntroductionAlertBody", "<p>Flexible instalments are offered by: %s</p>");
        items.put("TextFlexibleInstallmentExampleAlertBody", "<p>Banks for the example: %s</p>");
        items.put("TextAtmPaymentConfirmNote", "<p>You get an account number to pay into by ATM or online banking.</p>");
        items.put("TextAtmPaymentResultNote", "<p>Pay the amount into this account by the date shown.</p>");
        items.put("TextCvsCodePaymentConfirmNote", "<p>Pay with the code at a convenience store within %s.</p>");
        items.put("TextCvsCodePaymentResultNote", "<p>The code stays valid for %s.</p>");
        items.put("TextCvsBarcodePaymentConfirmNote", "<p>Pay with the barcodes at a convenience store within %d days.</p>");
        items.put("TextCvsBarcodePaymentResultNote", "<p>The barcodes stay valid for %d days.</p>");
        items.put("Link001", baseUrl() + "/app/card_terms");
        items.put("Link002", baseUrl() + "/app/bonus_rules");
        return items;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String digits(int count) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < count; i++) digits.append(random.nextInt(10));
        return digits.toString();
    }

    private static Map<String, Object> bank(String[] bank) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("Code", bank[0]);
        row.put("Name", bank[1]);
        row.put("EnName", bank[2]);
        return row;
    }

    private static Map<String, Object> result(int rtnCode, String rtnMsg) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("RtnCode", rtnCode);
        result.put("RtnMsg", rtnMsg);
        return result;
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static int number(JsonObject object, String name) {
        JsonElement value = object.get(name);
        try {
            return value == null || value.isJsonNull() ? 0 : value.getAsInt();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    // ------------------------------------------------------------------ the envelope

    /** The request model: KeyInfo opened with the gateway's key gives the AES key and IV of Data. */
    private JsonObject openRequest(byte[] body, String keyInfo) throws GeneralSecurityException {
        JsonObject aes = JsonParser.parseString(new String(rsaDecrypt(keys.getPrivate(), keyInfo), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject envelope = JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
        byte[] plain = aes(Cipher.DECRYPT_MODE, aes.get("key").getAsString(), aes.get("iv").getAsString(),
                Base64.getMimeDecoder().decode(envelope.get("Data").getAsString()));
        return JsonParser.parseString(new String(plain, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** TransCode 1 with the result, encrypted for the device, and the gateway's signature. */
    private void answer(HttpExchange exchange, PublicKey deviceKey, Object result) throws IOException, GeneralSecurityException {
        String key = randomText(32);
        String iv = randomText(16);
        String encoded = URLEncoder.encode(gson.toJson(result), StandardCharsets.UTF_8);
        Map<String, Object> keyInfo = new LinkedHashMap<>();
        keyInfo.put("key", key);
        keyInfo.put("iv", iv);
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("TransCode", TRANS_OK);
        envelope.put("TransMsg", "");
        envelope.put("Data", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key, iv, encoded.getBytes(StandardCharsets.US_ASCII))));
        exchange.getResponseHeaders().set("KeyInfo", rsaEncrypt(deviceKey, gson.toJson(keyInfo).getBytes(StandardCharsets.UTF_8)));
        sendSigned(exchange, envelope);
    }

    /** A TransCode other than 1: no Data, but signed like every answer. */
    private void transFailure(HttpExchange exchange, int transCode, String transMsg) throws IOException, GeneralSecurityException {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("TransCode", transCode);
        envelope.put("TransMsg", transMsg);
        envelope.put("Data", null);
        sendSigned(exchange, envelope);
    }

    private void sendSigned(HttpExchange exchange, Map<String, Object> envelope) throws IOException, GeneralSecurityException {
        byte[] bytes = gson.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(keys.getPrivate());
        signature.update(bytes);
        exchange.getResponseHeaders().set("Signature", Base64.getEncoder().encodeToString(signature.sign()));
        sendBytes(exchange, 200, "application/json; charset=utf-8", bytes);
    }

    private static boolean verifies(PublicKey key, byte[] body, String signatureB64) {
        if (signatureB64 == null || signatureB64.isEmpty()) return false;
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initVerify(key);
            signature.update(body);
            return signature.verify(Base64.getMimeDecoder().decode(signatureB64));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return false;
        }
    }

    private static PublicKey publicKey(String base64) throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getMimeDecoder().decode(base64)));
    }

    /** AES-CBC with PKCS5 padding; key and IV are text whose bytes are the key and IV. */
    private static byte[] aes(int mode, String key, String iv, byte[] input) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return cipher.doFinal(input);
    }

    /** RSA PKCS#1 in blocks of at most 245 plain bytes, Base64. */
    private static String rsaEncrypt(PublicKey key, byte[] plain) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < plain.length; i += RSA_PLAIN) {
            byte[] block = cipher.doFinal(plain, i, Math.min(RSA_PLAIN, plain.length - i));
            out.write(block, 0, block.length);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    /** The reverse of rsaEncrypt, in blocks of 256 bytes. */
    private static byte[] rsaDecrypt(PrivateKey key, String base64) throws GeneralSecurityException {
        byte[] encrypted = Base64.getMimeDecoder().decode(base64);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < encrypted.length; i += RSA_BLOCK) {
            byte[] block = cipher.doFinal(encrypted, i, Math.min(RSA_BLOCK, encrypted.length - i));
            out.write(block, 0, block.length);
        }
        return out.toByteArray();
    }

    private String randomText(int length) {
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) text.append(letters.charAt(random.nextInt(letters.length())));
        return text.toString();
    }

    private static void sendBytes(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
