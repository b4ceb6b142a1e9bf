/*
 * Answers every request with HTTP 200 and puts the verdict in the JSON body, so a non-POST request
 * also gets 200, with METHOD_NOT_ALLOWED as its status. Parameters come only from the URL query,
 * never from the body; a pair with no name or no '=' is dropped, and a repeated name keeps its
 * last value. The checks run in a fixed order and the first one that fails becomes the status.
 */
package example.payout;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Small working replacement for the payout server that CashOutPresenter posts to, for the JVM.
 * It listens on this machine only, reads the request's query parameters and answers
 * {"status":"OKAY"} for a complete request, or a status that names the first thing wrong.
 * Run alone: java -cp target/classes example.payout.PayoutServer [port]
 */
public class PayoutServer {

    public static final String PATH = "/api/v1/cashout/moviemoney";

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    private final HttpServer server;

    public PayoutServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext(PATH, new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String status = "POST".equals(exchange.getRequestMethod())
                        ? check(parse(exchange.getRequestURI().getRawQuery())) : "METHOD_NOT_ALLOWED";
                byte[] body = ("{\"status\":\"" + status + "\"}").getBytes("UTF-8");
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + PATH;
    }

    static String check(Map<String, String> params) {
        String type = params.get("payoutType");
        if (!"AMAZON".equals(type) && !"PAYPAL".equals(type)) {
            return "INVALID_PAYOUT_TYPE";
        }
        if (!isEmail(params.get("payeeEmailAddress"))) {
            return "INVALID_PAYEE_EMAIL";
        }
        if ("PAYPAL".equals(type) && !isEmail(params.get("paypalEmailAddress"))) {
            return "INVALID_PAYPAL_EMAIL";
        }
        if (isBlank(params.get("sourceDatastoreUserToken"))) {
            return "MISSING_USER_TOKEN";
        }
        if (isBlank(params.get("sourceDeviceOSType"))) {
            return "MISSING_DEVICE_OS_TYPE";
        }
        return "OKAY";
    }

    private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                            URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static boolean isEmail(String value) {
        return value != null && EMAIL.matcher(value).matches();
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static void main(String[] args) throws IOException {
        PayoutServer server = new PayoutServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Payout server at " + server.getUrl());
    }
}
