// Stand-in for the ad server (ads.example) and the report server (reports.example): one small
// HTTPS server on 127.0.0.1:443. stubs/hosts points both names here and stubs/stub.p12 holds its
// certificate. Tests start it with StubServer.start(); README.md tells how to start it by hand.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class StubServer {
    /** Every request received, answered or not, one line each: "METHOD path?query body". */
    public static final List<String> received = new CopyOnWriteArrayList<>();
    /** Spots configured to serve an ad with an asset file. */
    public static final Set<Integer> assetSpots = Collections.synchronizedSet(new HashSet<>());
    private static HttpsServer server;

    public static synchronized void start() throws Exception {
        if (server != null) return;
        String store = System.getProperty("javax.net.ssl.trustStore", "stubs/stub.p12");
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword", "stubpass").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", StubServer::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in server on https://127.0.0.1:443");
    }

    /** Waits up to five seconds for count lines to have been received. */
    public static List<String> awaitReceived(int count) throws InterruptedException {
        for (int i = 0; i < 500 && received.size() < count; i++) Thread.sleep(10);
        return new ArrayList<>(received);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String method = exchange.getRequestMethod();
        received.add(method + " " + exchange.getRequestURI() + (body.isEmpty() ? "" : " " + body));
        if (method.equals("POST") && path.equals("/v2/ad/sdk")) {
            ad(exchange, body);
        } else if (method.equals("GET") && path.startsWith("/asset/")) {
            answer(exchange, 200, asset(path.substring("/asset/".length())));
        } else {
            if (method.equals("GET") && path.equals("/omid.js")) {
                answer(exchange, 200, "var omidSessionInterface = {};".getBytes(StandardCharsets.UTF_8));
            } else {
                int status = isBeacon(method, path, query) ? 200 : path.matches("/(ad|err)") ? 400 : 404;
                answer(exchange, status, status == 200 ? new byte[0] : ("error " + status).getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    /** Ad beacons carry the app and event, error beacons their codes, VAST beacons any query. */
    private static boolean isBeacon(String method, String path, String query) {
        String q = query == null ? "" : query;
        if (path.equals("/ad")) return method.equals("GET") && q.contains("app=") && q.contains("ev=");
        if (path.equals("/err")) return method.equals("POST") && q.contains("c=") && q.contains("dc=");
        return method.equals("GET") && path.startsWith("/vast/");
    }

    /** The bytes of an asset, made from its name. */
    public static byte[] asset(String name) {
        return ("asset " + name + "\n").repeat(64).getBytes(StandardCharsets.UTF_8);
    }

    private static void ad(HttpExchange exchange, String body) throws IOException {
        try {
            JSONObject request = new JSONObject(body);
            int spotId = request.optInt("spotId", 0);
            String apiKey = request.optString("apiKey", "");
            if (spotId <= 0 || apiKey.isEmpty()) {
                answer(exchange, 400, "{\"error\":\"spotId and apiKey are required\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject ad = new JSONObject()
                    .put("id", spotId * 1000L + Math.abs(apiKey.hashCode() % 1000))
                    .put("spotId", spotId)
                    .put("title", "Ad for spot " + spotId);
            if (assetSpots.contains(spotId)) ad.put("assetUrl", "https://ads.example/asset/" + spotId + ".png");
            answer(exchange, 200, ad.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            answer(exchange, 400, new byte[0]);
        }
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
