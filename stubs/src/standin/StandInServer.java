package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

/**
 * Stand-in for the servers the app talks to, on 127.0.0.1:8090: the account server (routes under
 * /account/) and the pay-verify server (/pay/verify). Requests are form-encoded POSTs; answers are
 * {"code":1,"msg":"...","data":...}, code 0 with a msg on a failure. State is kept in memory.
 */
public class StandInServer {
    public static final int PORT = 8090;
    private static HttpServer server;

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            server.createContext("/", StandInServer::handle);
            server.start();
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        try (Scanner scanner = new Scanner(exchange.getRequestBody(), "UTF-8")) {
            String body = scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
            for (String pair : body.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String path = exchange.getRequestURI().getPath();
        String answer;
        try {
            Object data;
            if (path.startsWith("/account/")) {
                data = account(path.substring("/account/".length()), params);
            } else if (path.equals("/pay/verify")) {
                data = payVerify(params);
            } else {
                throw new IllegalArgumentException("unknown route " + path);
            }
            answer = new JSONObject().put("code", 1).put("msg", "success").put("data", data == null ? JSONObject.NULL : data).toString();
        } catch (Exception e) {
            answer = "{\"code\":0,\"msg\":" + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static class Account {
        final String id = String.valueOf(accounts.size());
        final JSONArray linked = new JSONArray();
        String email = "", password;
    }

    /** By "device:<id>", "email:<email>", "session:<id>", "<type>:<token>"; a guest has no password or link. */
    private static final Map<String, Account> accounts = new HashMap<>();

    /** Account server routes; throws IllegalArgumentException(msg) for a failure. */
    private static Object account(String route, Map<String, String> params) throws Exception {
        Account account = accounts.get("session:" + params.get("session_id"));
        check(account == null && route.matches("upgrade|link.*|.*_email"), "not logged in");
        switch (route) {
            case "init":
                return new JSONArray().put(new JSONObject().put("key", "support").put("value", "http://127.0.0.1:" + PORT + "/support"));
            case "guest":
                account = accounts.computeIfAbsent("device:" + need(params, "device_id"), key -> new Account());
                break;
            case "login":
                String password = need(params, "password");
                account = accounts.get("email:" + need(params, "email"));
                if (account == null) {
                    useEmail(account = new Account(), params.get("email")).password = password;
                }
                check(!password.equals(account.password), "wrong password");
                break;
            case "oauth":
                account = accounts.get(need(params, "type") + ":" + need(params, "token"));
                if (account == null) {
                    link(account = new Account(), params);
                }
                break;
            case "upgrade":
                password = need(params, "password");
                useEmail(account, need(params, "email")).password = password;
                break;
            case "link_status":
                return new JSONObject().put("linked", account.linked);
            case "link":
                link(account, params);
                return null;
            case "check_email":
                return new JSONObject().put("email", account.email);
            case "bind_email":
                useEmail(account, need(params, "email"));
                return null;
            default:
                throw new IllegalArgumentException("unknown route " + route);
        }
        String sessionId = UUID.randomUUID().toString();
        accounts.put("session:" + sessionId, account);
        return new JSONObject().put("user_id", account.id).put("email", account.email).put("guest", account.password == null && account.linked.length() == 0)
                .put("session_id", sessionId).put("session_key", UUID.randomUUID().toString());
    }

    private static void check(boolean failed, String msg) {
        if (failed) throw new IllegalArgumentException(msg);
    }

    private static String need(Map<String, String> params, String name) {
        check(params.getOrDefault(name, "").isEmpty(), name + " is empty");
        return params.get(name);
    }

    private static Account useEmail(Account account, String email) {
        Account holder = accounts.putIfAbsent("email:" + email, account);
        check(holder != null && holder != account, "email is in use");
        account.email = email;
        return account;
    }

    private static void link(Account account, Map<String, String> params) {
        Account holder = accounts.putIfAbsent(need(params, "type") + ":" + need(params, "token"), account);
        check(holder != null && holder != account, "token held by another account");
        if (holder == null) {
            account.linked.put(Integer.parseInt(params.get("type")));
        }
    }

    /** Pay-verify route; throws IllegalArgumentException(msg) for a failure. */
    private static Object payVerify(Map<String, String> params) throws Exception {
        JSONObject purchase = new JSONObject(params.getOrDefault("purchase_data", "{}"));
        if (purchase.optInt("purchaseState", -1) != 0 || purchase.optString("purchaseToken").isEmpty()) {
            throw new IllegalArgumentException("not verified");
        }
        return null;
    }
}
