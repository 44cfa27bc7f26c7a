/*
 * Small working replacement of the deals API server (ApiService), which can't be had. JDK only:
 *   java stubs/server/dealsapi/DealsServer.java <port> <data folder>
 * The six feeds are the JSON files of the data folder; update-time is their newest modification
 * time in ms and cache-no a number taken from their contents, so changed data is downloaded
 * again; the minimum version is the text of the file minimum-version. Favourites are kept in
 * memory per deviceId.
 */
package dealsapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DealsServer {

    private static final Map<String, String> FEEDS = Map.of(
            "/api/v1/switch/locales", "locales.json",
            "/api/v1/switch/currencies", "currencies.json",
            "/api/v1/switch/prices", "prices.json",
            "/api/v1/switch/games", "games.json",
            "/api/v1/switch/on-sales", "on-sales.json",
            "/api/v1/switch/languages", "languages.json");

    private final Path data;
    private final HttpServer server;
    private final Map<String, String> favorites = new ConcurrentHashMap<>();

    public DealsServer(int port, Path data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        DealsServer server = new DealsServer(Integer.parseInt(args[0]), Path.of(args[1]));
        server.start();
        System.out.println("Deals API replacement on http://127.0.0.1:" + server.getPort());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public Path getData() {
        return data;
    }

    /** The ids the app last uploaded for a device, as JSON, or null. */
    public String getFavorites(String deviceId) {
        return favorites.get(deviceId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        try {
            if (FEEDS.containsKey(path) && "GET".equals(method)) {
                reply(exchange, 200, Files.readString(data.resolve(FEEDS.get(path))));
            } else if ("/api/app/update-time".equals(path) && "GET".equals(method)) {
                reply(exchange, 200, Long.toString(updateTime()));
            } else if ("/api/v1/switch/cache-no".equals(path) && "GET".equals(method)) {
                reply(exchange, 200, Integer.toString(cacheNo()));
            } else if ("/api/app/minimum/version".equals(path) && "GET".equals(method)) {
                reply(exchange, 200, Files.readString(data.resolve("minimum-version")).trim());
            } else if ("/api/v1/switch/favorites".equals(path) && "POST".equals(method)) {
                String deviceId = query(exchange).get("deviceId");
                String ids = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                favorites.put(String.valueOf(deviceId), ids);
                reply(exchange, 200, ids);
            } else {
                reply(exchange, 404, "Not found");
            }
        } catch (IOException e) {
            reply(exchange, 500, e.toString());
        }
    }

    private long updateTime() throws IOException {
        long newest = 0;
        for (String file : FEEDS.values()) {
            newest = Math.max(newest, Files.getLastModifiedTime(data.resolve(file)).toMillis());
        }
        return newest;
    }

    private int cacheNo() throws IOException {
        int hash = 17;
        for (String file : FEEDS.values().stream().sorted().toArray(String[]::new)) {
            hash = 31 * hash + Arrays.hashCode(Files.readAllBytes(data.resolve(file)));
        }
        return hash & 0x7fffffff;
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> values = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
