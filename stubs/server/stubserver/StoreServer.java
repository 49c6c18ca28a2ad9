/*
 * Stand-in for the store's server, which can't be had here: a small HTTP server on this machine
 * that answers the app's API from stubs/store-data.json. It issues tokens and requires one on
 * every call but the domain and the token itself, works out the version check from the data
 * file's minimum and latest versions, looks loyalty users up by phone (and card), sends random
 * 4-digit codes, and reports a badge while a device has notifications it has not been told of.
 * Web pages are not served: WebViews under Robolectric record URLs without fetching them.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StoreServer {

    public static final String DATA_FILE = "stubs/store-data.json";
    private static StoreServer running;

    /** The data file's contents; a test may change them for a case. */
    public final JsonObject data;
    private final String root;
    private HttpServer http;
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, Set<String>> toldNotifications = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    private StoreServer(String root) throws IOException {
        this.root = root;
        this.data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Starts the server at the address of the app's store_api_url setting, with the data file
     * fresh, or gives the running one back with its data reloaded.
     */
    public static synchronized StoreServer start(String url) throws IOException {
        // Each Robolectric sandbox (one per graphics mode) loads its own copy of this class: the
        // HttpServer is kept in the system properties, shared by all, and the last copy started
        // takes the port over.
        Object http = System.getProperties().get(HttpServer.class.getName());
        if (running == null || running.http != http) {
            if (http != null) ((HttpServer) http).stop(0);
            URI uri = URI.create(url);
            StoreServer server = new StoreServer(url);
            server.http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
            server.http.createContext("/", server::handle);
            server.http.start();
            System.getProperties().put(HttpServer.class.getName(), server.http);
            running = server;
        } else {
            JsonObject fresh = new StoreServer(url).data;
            running.data.entrySet().clear();
            fresh.entrySet().forEach(e -> running.data.add(e.getKey(), e.getValue()));
        }
        return running;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        JsonObject body = readBody(exchange);
        try {
            String basePath = "/" + data.getAsJsonObject("domain").get("base_path").getAsString();
            if (path.equals("/domain")) {
                reply(exchange, 200, domain());
            } else if (path.equals("/rest/V1/integration/admin/token")) {
                JsonObject domain = data.getAsJsonObject("domain");
                if (domain.get("username").equals(body.get("username")) && domain.get("password").equals(body.get("password"))) {
                    String token = UUID.randomUUID().toString().replace("-", "");
                    tokens.add(token);
                    reply(exchange, 200, new JsonPrimitive(token));
                } else {
                    reply(exchange, 401, message("The credentials are not valid"));
                }
            } else if (!isAuthorized(exchange)) {
                reply(exchange, 401, message("Consumer is not authorized to access %resources"));
            } else if (path.equals("/forceupdate")) {
                reply(exchange, 200, versionCheck(query(exchange, "version")));
            } else if (path.equals("/loyalty/login") || path.equals("/loyalty/total")) {
                JsonElement user = findUser(string(body, "countryCode"), string(body, "mobileNumber"), string(body, "cardNumber"));
                reply(exchange, 200, loyaltyReply(user.isJsonObject() ? "found" : "not_found", user));
            } else if (path.startsWith("/loyalty/otp/")) {
                JsonObject otp = new JsonObject();
                otp.addProperty("otp", 1000 + random.nextInt(9000));
                reply(exchange, 200, loyaltyReply("sent", otp));
            } else if (path.equals(basePath + "links")) {
                reply(exchange, 200, array(links()));
            } else if (path.equals(basePath + "push/updateLogin")) {
                reply(exchange, 200, array(badge(string(body, "appId"))));
            } else {
                reply(exchange, 404, message("Not found"));
            }
        } catch (RuntimeException e) {
            reply(exchange, 500, message(String.valueOf(e)));
        }
    }

    private JsonObject domain() {
        JsonObject domain = data.getAsJsonObject("domain");
        JsonObject reply = new JsonObject();
        reply.addProperty("url", root);
        reply.addProperty("base_url", root + domain.get("base_path").getAsString());
        reply.add("username", domain.get("username"));
        reply.add("password", domain.get("password"));
        return reply;
    }

    private boolean isAuthorized(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        return header != null && header.startsWith("Bearer ") && tokens.contains(header.substring(7));
    }

    private JsonArray versionCheck(String version) {
        JsonObject rules = data.getAsJsonObject("version");
        boolean force = compareVersions(version, rules.get("minimum").getAsString()) < 0;
        boolean soft = !force && compareVersions(version, rules.get("latest").getAsString()) < 0;
        JsonObject reply = new JsonObject();
        reply.addProperty("shouldForceUpdate", force);
        reply.addProperty("shouldSoftUpdate", soft);
        reply.add("storeLink", rules.get("storeLink"));
        reply.add("title", rules.get(force ? "forceTitle" : "softTitle"));
        reply.add("message", rules.get(force ? "forceMessage" : "softMessage"));
        return array(reply);
    }

    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int q = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    /**
     * The user whose country code and phone match, and whose card matches when one is given;
     * JSON null when there is none.
     */
    private JsonElement findUser(String countryCode, String mobile, String card) {
        for (JsonElement element : data.getAsJsonArray("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("country_code").getAsString().equals(countryCode)
                    && user.get("mobile_number").getAsString().equals(mobile)
                    && (card == null || card.isEmpty() || user.get("card_number").getAsString().equals(card))) {
                JsonObject reply = user.deepCopy();
                for (String key : new String[]{"edit_url", "card_image_url"}) {
                    if (!string(user, key).isEmpty()) reply.addProperty(key, absolute(string(user, key)));
                }
                return reply;
            }
        }
        return JsonNull.INSTANCE;
    }

    private JsonArray loyaltyReply(String status, JsonElement result) {
        JsonObject head = new JsonObject();
        head.addProperty("status", status);
        JsonArray reply = new JsonArray();
        reply.add(head);
        reply.add(status);
        reply.add(result.isJsonNull() ? 0 : 1);
        reply.add(result);
        return reply;
    }

    private JsonObject links() {
        JsonObject links = data.getAsJsonObject("links");
        JsonObject reply = new JsonObject();
        reply.addProperty("home", absolute(string(links, "home")));
        reply.addProperty("notifications", absolute(string(links, "notifications")));
        JsonObject profile = new JsonObject();
        links.getAsJsonObject("profile").entrySet().forEach(e -> profile.addProperty(e.getKey(), absolute(e.getValue().getAsString())));
        reply.add("profile", profile);
        return reply;
    }

    /**
     * show_badge is true while the data file holds notifications this device has not been told of.
     */
    private JsonObject badge(String appId) {
        Set<String> told = toldNotifications.computeIfAbsent(String.valueOf(appId), k -> new HashSet<>());
        boolean unseen = false;
        for (JsonElement notification : data.getAsJsonArray("notifications")) {
            unseen |= told.add(notification.getAsJsonObject().get("id").getAsString());
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("show_badge", unseen);
        return reply;
    }

    private String absolute(String path) {
        return path == null || path.startsWith("http") ? path : root + path;
    }

    private static JsonArray array(JsonElement element) {
        JsonArray array = new JsonArray();
        array.add(element);
        return array;
    }

    private static JsonObject message(String text) {
        JsonObject message = new JsonObject();
        message.addProperty("message", text);
        return message;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts[0].equals(name) && parts.length == 2) return parts[1];
        }
        return null;
    }

    private static JsonObject readBody(HttpExchange exchange) throws IOException {
        JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    private static void reply(HttpExchange exchange, int status, JsonElement body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
