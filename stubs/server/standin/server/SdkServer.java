/*
 * Stand-in for the SDK's account/pay server: not the real server.
 * A small in-memory HTTP server (JDK com.sun.net.httpserver) on 127.0.0.1:18090, the manifest's
 * com.wa.sdk.HTTP_BASE_URL. Endpoints answer HTTP 200 with a JSON body whose "code" (200 = success)
 * and "msg" carry the result, as HttpRequest/HttpTask expect; web pages answer text/html.
 * Test source only: it never ships in the app.
 */
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public final class SdkServer {
    public static final int PORT = 18090;
    public static final String BASE_URL = "http://127.0.0.1:" + PORT;
    /** The catalogue data file, relative to the project root (the working dir of the tests). */
    public static final String CATALOGUE_FILE = "stubs/server/standin/server/catalogue.properties";
    /** One HttpServer per JVM, kept here so a second class loader (another sandbox) takes it over. */
    private static final String JVM_KEY = "standin.server.http";
    private static final int LOG_SIZE = 200;

    /** A JSON endpoint: params are the form body and query; no "code" in the answer means 200. */
    public interface Endpoint {
        JSONObject handle(Map<String, String> params) throws Exception;
    }

    /** An HTML page computed from the query. */
    public interface PageHandler {
        String render(Map<String, String> query) throws Exception;
    }

    /** One logged request. */
    public static final class Request {
        public final String path;
        public final Map<String, String> params;

        Request(String path, Map<String, String> params) {
            this.path = path;
            this.params = params;
        }
    }

    private static SdkServer sInstance;
    private static Properties sCatalogue;

    private final Map<String, Endpoint> mRoutes = new ConcurrentHashMap<>();
    private final Map<String, PageHandler> mPages = new ConcurrentHashMap<>();
    private final List<Request> mRequests = new ArrayList<>();

    public static synchronized SdkServer start() {
        if (sInstance != null) {
            return sInstance;
        }
        try {
            Object held = System.getProperties().get(JVM_KEY);
            HttpServer http;
            if (held instanceof HttpServer) {
                http = (HttpServer) held;
                http.removeContext("/");
            } else {
                http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
                http.start();
                System.getProperties().put(JVM_KEY, http);
            }
            SdkServer server = new SdkServer();
            http.createContext("/", server::serve);
            UserEndpoints.register(server, http);
            sInstance = server;
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("SDK server stand-in cannot listen on " + BASE_URL, e);
        }
    }

    private SdkServer() {
        page("/game.html", q -> queryPage("Game", q));
        page("/logout.html", q -> queryPage("Logged out", q));
        page("/privacy.html", q -> html("Privacy Policy",
                "<p>We keep your account id, device id and game progress to run the game and its"
                        + " account service. We do not sell them.</p>"));
        page("/support.html", q -> html("Support",
                "<p>Need help? Describe your problem with your account id and we will answer"
                        + " within two working days.</p>"));
        page("/download.html", q -> html("Download", "<p>Download the latest version of the game app.</p>"));
        CoreEndpoints.register(this);
        PayEndpoints.register(this);
    }

    public void route(String path, Endpoint endpoint) {
        mRoutes.put(path, endpoint);
    }

    public void page(String path, PageHandler handler) {
        mPages.put(path, handler);
    }

    /** The recent requests (oldest first), at most the last 200. */
    public List<Request> requests() {
        synchronized (mRequests) {
            return new ArrayList<>(mRequests);
        }
    }

    /** The latest request to path, or null. */
    public Request last(String path) {
        List<Request> list = requests();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).path.equals(path)) {
                return list.get(i);
            }
        }
        return null;
    }

    /** The catalogue data file, loaded once. */
    public static synchronized Properties catalogue() {
        if (sCatalogue == null) {
            Properties props = new Properties();
            try (Reader reader = Files.newBufferedReader(Paths.get(CATALOGUE_FILE), StandardCharsets.UTF_8)) {
                props.load(reader);
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + CATALOGUE_FILE, e);
            }
            sCatalogue = props;
        }
        return sCatalogue;
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            try (InputStream in = exchange.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
            }
            synchronized (mRequests) {
                mRequests.add(new Request(path, params));
                if (mRequests.size() > LOG_SIZE) {
                    mRequests.remove(0);
                }
            }
            PageHandler page = mPages.get(path);
            if (page != null) {
                String body;
                try {
                    body = page.render(params);
                } catch (Exception e) {
                    body = html("Error", "<p>" + escape(String.valueOf(e.getMessage())) + "</p>");
                }
                send(exchange, "text/html; charset=utf-8", body);
                return;
            }
            Endpoint endpoint = mRoutes.get(path);
            JSONObject json;
            if (endpoint == null) {
                json = new JSONObject().put("code", 404).put("msg", "Unknown path: " + path);
            } else {
                try {
                    json = endpoint.handle(params);
                    if (json == null) {
                        json = new JSONObject();
                    }
                    if (!json.has("code")) {
                        json.put("code", 200);
                    }
                    if (!json.has("msg")) {
                        json.put("msg", json.optInt("code") == 200 ? "success" : "error");
                    }
                } catch (Exception e) {
                    json = new JSONObject().put("code", 500).put("msg", String.valueOf(e.getMessage()));
                }
            }
            send(exchange, "application/json; charset=utf-8", json.toString());
        } catch (Exception e) {
            send(exchange, "application/json; charset=utf-8",
                    "{\"code\":500,\"msg\":" + JSONObject.quote(String.valueOf(e)) + "}");
        } finally {
            exchange.close();
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String queryPage(String title, Map<String, String> query) {
        StringBuilder sb = new StringBuilder("<ul id=\"query\">");
        for (Map.Entry<String, String> e : query.entrySet()) {
            sb.append("<li>").append(escape(e.getKey())).append(" = ").append(escape(e.getValue())).append("</li>");
        }
        return html(title, sb.append("</ul>").toString());
    }

    static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head>"
                + "<body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
    }

    static JSONObject error(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    public static String escape(String s) {
        StringBuilder sb = new StringBuilder(s.length());
        for (char c : s.toCharArray()) {
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
