/*
 * Stand-in for the game platform's server (the one pop.api.PopApi talks to), which no machine here
 * has. It keeps in memory what it is sent: accounts, third-party accounts, tokens, e-mail codes,
 * role info, pay reports (their sign checked as PopApi makes it), crash logs, events, feedback and
 * the FCM settings; it serves the customer-service articles from stubs/popserver/articles.json.
 * Requests are form-encoded POSTs; answers are JSON {"code":..,"msg":..,"data":{..}}, code 0 = accepted.
 */
package popserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class PopServer {
    /** The key PopApi signs pay reports with. */
    static final String SIGN_KEY = "popsdk-pay-key";
    static final String ARTICLES_FILE = "stubs/popserver/articles.json";
    /** The login type of an account made by loginPlatform; loginOther uses the type it is sent. */
    static final int PLATFORM_LOGIN_TYPE = 1;

    /** One platform account; third-party accounts have no password. */
    public static final class Account {
        public final String userId;
        public final String account;
        public final int loginType;
        public volatile String password;
        public volatile String email;
        /** Products this account bought, from accepted pay reports. */
        public final List<String> skus = new CopyOnWriteArrayList<>();

        Account(String userId, String account, int loginType, String password, String email) {
            this.userId = userId;
            this.account = account;
            this.loginType = loginType;
            this.password = password;
            this.email = email;
        }
    }

    /** Account name to account. */
    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** "type:thirdId" to account name. */
    public final Map<String, String> thirdAccounts = new ConcurrentHashMap<>();
    /** Issued token to account name. */
    public final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** E-mail to the last code sent to it. */
    public final Map<String, String> emailCodes = new ConcurrentHashMap<>();
    /** The form parameters of each request received, by kind. */
    public final List<Map<String, String>> crashLogs = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> events = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> sourceEvents = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> feedback = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> roleInfos = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> payReports = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> fcmSwitches = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> fcmTokens = new CopyOnWriteArrayList<>();

    private final AtomicInteger nextUserId = new AtomicInteger(10001);
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    /** Starts a server on the port (in this process) and returns it. */
    public static PopServer start(int port) throws IOException {
        PopServer popServer = new PopServer();
        popServer.server = HttpServer.create(new InetSocketAddress(port), 0);
        popServer.server.createContext("/", popServer::handle);
        popServer.server.start();
        return popServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** Forgets everything received and kept. */
    public void reset() {
        accounts.clear();
        thirdAccounts.clear();
        tokens.clear();
        emailCodes.clear();
        crashLogs.clear();
        events.clear();
        sourceEvents.clear();
        feedback.clear();
        roleInfos.clear();
        payReports.clear();
        fcmSwitches.clear();
        fcmTokens.clear();
        nextUserId.set(10001);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        start(port);
        System.out.println("PopServer listening on port " + port);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> p = parseForm(body);
        String path = exchange.getRequestURI().getPath();
        System.out.println("PopServer " + path + " " + p);
        String answer;
        switch (path) {
            case "/login": answer = login(p); break;
            case "/loginOther": answer = loginOther(p); break;
            case "/crashLog": crashLogs.add(p); answer = answer(0, "ok", null); break;
            case "/sourceEvent": sourceEvents.add(p); answer = answer(0, "ok", null); break;
            case "/event": events.add(p); answer = answer(0, "ok", null); break;
            case "/serviceLog": feedback.add(p); answer = answer(0, "ok", null); break;
            case "/roleInfo": roleInfos.add(p); answer = answer(0, "ok", null); break;
            case "/fcmSwitch": fcmSwitches.add(p); answer = answer(0, "ok", null); break;
            case "/fcmToken": fcmTokens.add(p); answer = answer(0, "ok", null); break;
            case "/payReport": answer = payReport(p); break;
            case "/articles": answer = articles(); break;
            case "/sendEmailCode": answer = sendEmailCode(p); break;
            case "/checkEmailCode": answer = checkEmailCode(p); break;
            case "/resetPassword": answer = resetPassword(p); break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The first login of an account registers it; later ones must bring its password. */
    private String login(Map<String, String> p) {
        String name = p.get("account");
        String password = p.get("password");
        if (isEmpty(name) || isEmpty(password)) {
            return answer(1, "account and password needed", null);
        }
        Account account = accounts.computeIfAbsent(name,
                n -> new Account(String.valueOf(nextUserId.getAndIncrement()), n, PLATFORM_LOGIN_TYPE, password, p.get("email")));
        if (!password.equals(account.password)) {
            return answer(2, "wrong password", null);
        }
        return session(account, p.get("email"));
    }

    /** A third-party id gets an account of its own the first time it is seen. */
    private String loginOther(Map<String, String> p) {
        String thirdId = p.get("thirdId");
        int type;
        try {
            type = Integer.parseInt(p.get("type"));
        } catch (NumberFormatException e) {
            return answer(1, "bad type", null);
        }
        if (isEmpty(thirdId)) {
            return answer(1, "thirdId needed", null);
        }
        String name = thirdAccounts.computeIfAbsent(type + ":" + thirdId, k -> {
            String userId = String.valueOf(nextUserId.getAndIncrement());
            Account account = new Account(userId, "pop" + userId, type, null, p.get("email"));
            accounts.put(account.account, account);
            return account.account;
        });
        return session(accounts.get(name), p.get("email"));
    }

    private String session(Account account, String email) {
        if (!isEmpty(email)) {
            account.email = email;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.account);
        StringBuilder skus = new StringBuilder("[");
        for (String sku : account.skus) {
            skus.append(skus.length() > 1 ? "," : "").append(quote(sku));
        }
        skus.append("]");
        return answer(0, "ok", "{\"userId\":" + quote(account.userId) + ",\"account\":" + quote(account.account)
                + ",\"token\":" + quote(token) + ",\"loginType\":" + account.loginType
                + ",\"email\":" + quote(account.email == null ? "" : account.email) + ",\"skuList\":" + skus + "}");
    }

    /** Accepts a report whose sign matches; the product joins the bought list of its account. */
    private String payReport(Map<String, String> p) {
        String expected = md5(p.get("account") + p.get("cpOrderId") + p.get("orderId") + p.get("productId")
                + p.get("amount") + SIGN_KEY);
        if (!expected.equals(p.get("sign"))) {
            return answer(3, "bad sign", null);
        }
        for (Map<String, String> report : payReports) {
            if (report.get("orderId").equals(p.get("orderId"))) {
                return answer(0, "already reported", null);
            }
        }
        payReports.add(p);
        Account account = accounts.get(p.get("account"));
        if (account != null && !account.skus.contains(p.get("productId"))) {
            account.skus.add(p.get("productId"));
        }
        return answer(0, "ok", null);
    }

    private String articles() throws IOException {
        String json = new String(Files.readAllBytes(Paths.get(ARTICLES_FILE)), StandardCharsets.UTF_8);
        return answer(0, "ok", "{\"articles\":" + json.trim() + "}");
    }

    /** No mail can go out: the code is written to the output and kept. */
    private String sendEmailCode(Map<String, String> p) {
        String email = p.get("email");
        if (email == null || !email.contains("@")) {
            return answer(1, "bad e-mail", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        emailCodes.put(email, code);
        System.out.println("PopServer: e-mail code for " + email + ": " + code);
        return answer(0, "ok", null);
    }

    private String checkEmailCode(Map<String, String> p) {
        String code = emailCodes.get(String.valueOf(p.get("email")));
        if (code == null || !code.equals(p.get("code"))) {
            return answer(1, "wrong code", null);
        }
        return answer(0, "ok", null);
    }

    /** The code must match; then the account with that e-mail gets the new password. */
    private String resetPassword(Map<String, String> p) {
        String email = String.valueOf(p.get("email"));
        String code = emailCodes.get(email);
        if (code == null || !code.equals(p.get("code"))) {
            return answer(1, "wrong code", null);
        }
        if (isEmpty(p.get("password"))) {
            return answer(1, "password needed", null);
        }
        for (Account account : accounts.values()) {
            if (email.equals(account.email)) {
                account.password = p.get("password");
                emailCodes.remove(email);
                return answer(0, "ok", null);
            }
        }
        return answer(2, "no account with this e-mail", null);
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> map = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String answer(int code, String msg, String dataJson) {
        return "{\"code\":" + code + ",\"msg\":" + quote(msg) + ",\"data\":" + (dataJson == null ? "{}" : dataJson) + "}";
    }

    private static String quote(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
