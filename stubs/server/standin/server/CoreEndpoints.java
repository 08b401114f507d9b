/*
 * Stand-in for the SDK server's online-parameter and event-tracking endpoints: not the real server.
 * Registered by SdkServer when it starts. Online parameters come from the catalogue data file
 * (lines "online.<name>=<value>"); tracked events are kept in memory.
 */
package standin.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class CoreEndpoints {
    public static final String ONLINE_PARAMETER = "/v1/sdk/online_parameter.do";
    public static final String TRACK_EVENT = "/v1/track/event.do";
    private static final String ONLINE_PREFIX = "online.";

    private static final List<Map<String, String>> sEvents = new ArrayList<>();

    private CoreEndpoints() {
    }

    static void register(SdkServer server) {
        server.route(ONLINE_PARAMETER, CoreEndpoints::onlineParameters);
        server.route(TRACK_EVENT, CoreEndpoints::trackEvent);
        server.page("/account-deletion.html", q -> "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<title>Account deletion</title></head><body><h1>Account deletion</h1><p>After you apply,"
                + " your account and its game data are deleted when the waiting period ends. Logging in"
                + " before then lets you cancel the deletion.</p></body></html>");
    }

    /** The tracked events (their request parameters), oldest first. */
    public static List<Map<String, String>> events() {
        synchronized (sEvents) {
            return new ArrayList<>(sEvents);
        }
    }

    /** The latest tracked event with this name, or null. */
    public static Map<String, String> lastEvent(String eventName) {
        List<Map<String, String>> events = events();
        for (int i = events.size() - 1; i >= 0; i--) {
            if (eventName.equals(events.get(i).get("eventName"))) {
                return events.get(i);
            }
        }
        return null;
    }

    /** The catalogue's online parameters; whole numbers are sent as numbers. */
    private static JSONObject onlineParameters(Map<String, String> params) throws Exception {
        if (isEmpty(params.get("appId"))) {
            return new JSONObject().put("code", 400).put("msg", "appId is required");
        }
        Properties catalogue = SdkServer.catalogue();
        JSONObject data = new JSONObject();
        for (String key : catalogue.stringPropertyNames()) {
            if (key.startsWith(ONLINE_PREFIX)) {
                String value = catalogue.getProperty(key).trim();
                data.put(key.substring(ONLINE_PREFIX.length()), value.matches("-?\\d{1,9}") ? (Object) Integer.valueOf(value) : value);
            }
        }
        return new JSONObject().put("data", data);
    }

    private static JSONObject trackEvent(Map<String, String> params) throws Exception {
        if (isEmpty(params.get("eventName"))) {
            return new JSONObject().put("code", 400).put("msg", "eventName is required");
        }
        int count;
        synchronized (sEvents) {
            sEvents.add(new LinkedHashMap<>(params));
            count = sEvents.size();
        }
        return new JSONObject().put("data", new JSONObject().put("eventCount", count));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
