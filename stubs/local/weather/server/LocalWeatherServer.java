// Local stand-in for the weather, air-quality and city servers the app calls, served in-process on 127.0.0.1 by the JDK's HTTP server.
package local.weather.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One server for every feed. It reads the app's own settings (src/main/assets/api_config.properties,
 * relative to the working directory, else the resource api_config.properties on the class path):
 * the port is that of the base URLs on 127.0.0.1, and each base URL's path prefix selects its feed:
 * 001 Accu-style weather and cities, 003 air quality, 009 WorldWeatherOnline, 011 WeatherBit-style,
 * 013 One Call. Answers are computed from the request (see WeatherModel); nothing is read from files.
 * Start with {@code LocalWeatherServer.start()} (idempotent), stop with {@code stop()}.
 */
public final class LocalWeatherServer {

    static final String SETTINGS_FILE = "src/main/assets/api_config.properties";
    static final int DEFAULT_PORT = 18080;

    /** A status and a JSON body. */
    static final class Answer {
        final int status;
        final String body;

        Answer(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    private interface Feed {
        Answer handle(String path, Map<String, String> params) throws Exception;
    }

    private static HttpServer server;
    private static ExecutorService executor;
    private static final Map<String, Feed> FEEDS = new LinkedHashMap<>();

    private LocalWeatherServer() {
    }

    /** Starts the server on the settings' port unless it is already running. */
    public static synchronized void start() {
        if (server != null) {
            return;
        }
        Properties settings = readSettings();
        int port = DEFAULT_PORT;
        FEEDS.clear();
        Map<String, Feed> byKey = new LinkedHashMap<>();
        byKey.put("001", AccuFeed::handle);
        byKey.put("003", AirQualityFeed::handle);
        byKey.put("009", WorldWeatherFeed::handle);
        byKey.put("011", BitFeed::handle);
        byKey.put("013", OneCallFeed::handle);
        for (Map.Entry<String, Feed> entry : byKey.entrySet()) {
            String value = settings.getProperty(entry.getKey(), "");
            if (value.isEmpty()) {
                continue;
            }
            URI uri = URI.create(value);
            if (uri.getPort() > 0) {
                port = uri.getPort();
            }
            FEEDS.put(uri.getPath(), entry.getValue());
        }
        try {
            HttpServer created = bind(port);
            created.createContext("/", LocalWeatherServer::serve);
            executor = Executors.newCachedThreadPool(runnable -> {
                Thread thread = new Thread(runnable, "local-weather-server");
                thread.setDaemon(true);
                return thread;
            });
            created.setExecutor(executor);
            // Started from a daemon thread, the server's dispatcher thread is a daemon too and never
            // keeps the JVM alive.
            Thread starter = new Thread(created::start, "local-weather-server-start");
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = created;
        } catch (IOException e) {
            throw new IllegalStateException("Local weather server cannot listen on port " + port, e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while starting the local weather server", e);
        }
    }

    /** Binds the port, waiting up to two minutes while another test JVM on this machine holds it. */
    private static HttpServer bind(int port) throws IOException, InterruptedException {
        for (int tries = 1; ; tries++) {
            try {
                return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (java.net.BindException e) {
                if (tries >= 480) {
                    throw e;
                }
                Thread.sleep(250);
            }
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    private static Properties readSettings() {
        Properties settings = new Properties();
        File file = new File(SETTINGS_FILE);
        try (InputStream in = file.isFile() ? new FileInputStream(file)
                : LocalWeatherServer.class.getClassLoader().getResourceAsStream("api_config.properties")) {
            if (in != null) {
                settings.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + SETTINGS_FILE, e);
        }
        return settings;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Answer answer;
        try {
            answer = route(exchange.getRequestURI());
        } catch (Exception e) {
            answer = new Answer(500, Json.obj().put("error", String.valueOf(e)).toString());
        }
        if (answer == null) {
            answer = new Answer(404, Json.obj().put("error", "Not found").toString());
        }
        byte[] bytes = answer.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Answer route(URI uri) throws Exception {
        String path = uri.getPath();
        String bestPrefix = null;
        for (String prefix : FEEDS.keySet()) {
            if (path.startsWith(prefix) && (bestPrefix == null || prefix.length() > bestPrefix.length())) {
                bestPrefix = prefix;
            }
        }
        if (bestPrefix == null) {
            return null;
        }
        String rest = path.substring(bestPrefix.length());
        while (rest.endsWith("/")) {
            rest = rest.substring(0, rest.length() - 1);
        }
        return FEEDS.get(bestPrefix).handle(rest, query(uri.getRawQuery()));
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    static Answer ok(String body) {
        return new Answer(200, body);
    }

    static Answer badRequest(String message) {
        return new Answer(400, Json.obj().put("Code", "400").put("Message", message).toString());
    }

    /** The two-letter language of a lang parameter; English when absent. */
    static String language(String lang) {
        if (lang == null || lang.isEmpty()) {
            return "en";
        }
        return lang.toLowerCase(Locale.ROOT).split("[-_]")[0];
    }

    static Double number(String text) {
        try {
            return text == null ? null : Double.valueOf(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** "lat,lon" as two numbers, or null. */
    static double[] latLon(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        Double lat = number(parts[0]);
        Double lon = number(parts[1]);
        return lat == null || lon == null ? null : new double[]{lat, lon};
    }

    /** A count parameter between 1 and max, or the default when absent or not a number. */
    static int count(String text, int defaultValue, int max) {
        Double value = number(text);
        if (value == null) {
            return defaultValue;
        }
        return (int) Math.max(1, Math.min(max, value));
    }
}
