package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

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

    /** Account server routes; throws IllegalArgumentException(msg) for a failure. */
    private static Object account(String route, Map<String, String> params) throws Exception {
        throw new IllegalArgumentException("unknown route " + route);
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
