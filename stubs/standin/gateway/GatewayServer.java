/*
 * Stand-in for the payment gateway server that the bundled payment kit talks to
 * (app.payment.gateway.api.PaymentGatewayService): a small HTTP server on this machine's loopback
 * address, in memory, speaking the kit's protocol. The kit reaches it through
 * app.config.ApiEnvironments, which the system property "ntx.gateway.url" points here (see
 * useForApp()).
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
 * The calls: api/GetAppItemListXML (type 3: the kit's texts, as an XML item list),
 * api/GetUIInfo (the payment screen data of a transaction token: the unpaid order that the store
 * stand-in made at checkout under that token, with its total and the methods this merchant takes)
 * and api/CreatePayment, which answers every payment unpaid: no payment goes through.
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.store.StoreServer;

public class GatewayServer {
    /** The system property that points the kit's environments at a gateway. */
    public static final String URL_PROPERTY = "ntx.gateway.url";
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
    /** How long a store code (minutes) and a barcode (days) stay valid. */
    static final int CVS_MINUTES = 4320, BARCODE_DAYS = 7;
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
    /** Calls served, "POST api/KeyExchange" and so on, in order: what a run or a test can look at. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());

    /** A device that exchanged keys: its public key and the id of the key pair. */
    static class Device {
        PublicKey key;
        String keyId;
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
                    result = uiInfo(request);
                    break;
                case "api/CreatePayment":
                    result = createPayment(request);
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
        devices.put(uuid, device);
        Map<String, Object> result = result(RTN_OK, "");
        result.put("ServerPublicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        result.put("KeyID", device.keyId);
        answer(exchange, deviceKey, result);
    }

    /** The kit's texts (type 3); other lists this gateway doesn't keep. This gateway gives no links. */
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
    private Map<String, Object> uiInfo(JsonObject request) {
        String token = text(request, "Token");
        Integer total = token == null ? null : store.unpaidOrderTotal(token);
        if (total == null) return result(RTN_REFUSED, "No such transaction, or it is paid.");
        Map<String, Object> result = result(RTN_OK, "");
        result.put("PaymentUIType", 2);
        Map<String, Object> types = new LinkedHashMap<>();
        types.put("CreditCard", 1);
        types.put("CreditInstallment", 1);
        types.put("FlexibleInstallment", 0);
        types.put("UnionPay", 0);
        types.put("ATM", 1);
        types.put("CVS", 1);
        types.put("Barcode", 1);
        types.put("OPay", 0);
        types.put("GooglePay", 0);
        types.put("SamsungPay", 0);
        result.put("PaymentTypeList", types);
        result.put("CardList", new ArrayList<>());
        Map<String, Object> cardTypes = new LinkedHashMap<>();
        cardTypes.put("VMJ", 3);
        cardTypes.put("AMEX", 1);
        cardTypes.put("UnionPay", 0);
        cardTypes.put("ForeignCard", 0);
        result.put("MerchantCardType", cardTypes);
        List<Object> instalments = new ArrayList<>();
        for (int[] plan : INSTALMENTS) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("Number", plan[0]);
            List<Object> banks = new ArrayList<>();
            for (int i = 1; i < plan.length; i++) banks.add(bank(BANKS[plan[i]]));
            row.put("BankList", banks);
            instalments.add(row);
        }
        result.put("CreditInstallmentInfoList", instalments);
        result.put("FlexibleInstallmentInfoList", new ArrayList<>());
        Map<String, Object> period = new LinkedHashMap<>();
        period.put("PeriodType", "");
        period.put("Frequency", 0);
        period.put("ExecTimes", 0);
        result.put("CardPeriodInfo", period);
        Map<String, Object> atm = new LinkedHashMap<>();
        atm.put("PayToken", newId());
        List<Object> banks = new ArrayList<>();
        for (String[] bank : BANKS) banks.add(bank(bank));
        atm.put("BankList", banks);
        result.put("ATMInfo", atm);
        Map<String, Object> cvs = new LinkedHashMap<>();
        cvs.put("PayToken", newId());
        cvs.put("StoreExpireDate", CVS_MINUTES);
        result.put("CVSInfo", cvs);
        Map<String, Object> barcode = new LinkedHashMap<>();
        barcode.put("PayToken", newId());
        barcode.put("ExpireDate", BARCODE_DAYS);
        result.put("BarcodeInfo", barcode);
        result.put("UnionPayInfo", null);
        result.put("Redeem", "0");
        result.put("RememberCard", 0);
        result.put("TotalAmount", total);
        return result;
    }

    /** Every payment is answered unpaid: none goes through. */
    private Map<String, Object> createPayment(JsonObject request) {
        String token = text(request, "Token");
        if (token == null || store.unpaidOrderTotal(token) == null) return result(RTN_REFUSED, "No such transaction, or it is paid.");
        Map<String, Object> result = result(RTN_REFUSED, "The payment was not made.");
        result.put("RqID", newId());
        return result;
    }

    /** The texts of the kit ("Text...", HTML, some with a format argument). */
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
        return items;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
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
