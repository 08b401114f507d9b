/*
 * Stand-in for the SDK server's pay endpoints: not the real server.
 * Registered by SdkServer when it starts. Products come from the catalogue data file (lines
 * "product.<WA product id>.<field>"); orders and purchase reports are kept in memory.
 *
 * TEST HOOK (for tests only): PayEndpoints.refuseReports(true) makes the report endpoint answer an
 * error without recording the report, until refuseReports(false).
 */
package standin.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

public final class PayEndpoints {
    public static final String PRODUCTS = "/v1/pay/products.do";
    public static final String CREATE_ORDER = "/v3/pay/create_order.do";
    public static final String REPORT = "/v3/pay/report.do";
    public static final String FINISH_PRODUCTS = "/v1/pay/get_finish_products.do";
    public static final String LAST_ORDER = "/v1/pay/get_last_order.do";
    private static final String PREFIX = "product.";
    private static final String PAID = "1";
    private static final String CHECK_FAILED = "4";

    /** Orders by order id, in creation order; each holds its fields as text. */
    private static final Map<String, Map<String, String>> sOrders = new LinkedHashMap<>();
    private static final List<Map<String, String>> sReports = new ArrayList<>();
    private static final AtomicLong sOrderSequence = new AtomicLong();
    private static volatile boolean sRefuseReports;

    private PayEndpoints() {
    }

    static void register(SdkServer server) {
        server.route(PRODUCTS, PayEndpoints::products);
        server.route(CREATE_ORDER, PayEndpoints::createOrder);
        server.route(REPORT, PayEndpoints::report);
        server.route(FINISH_PRODUCTS, PayEndpoints::finishProducts);
        server.route(LAST_ORDER, PayEndpoints::lastOrder);
    }

    /** For tests only: true makes every report fail (not recorded) until false. */
    public static void refuseReports(boolean refuse) {
        sRefuseReports = refuse;
    }

    /** A copy of the order's fields, or null. */
    public static Map<String, String> order(String orderId) {
        synchronized (sOrders) {
            Map<String, String> order = sOrders.get(orderId);
            return order == null ? null : new LinkedHashMap<>(order);
        }
    }

    /** The recorded reports (their request parameters), oldest first. */
    public static List<Map<String, String>> reports() {
        synchronized (sReports) {
            return new ArrayList<>(sReports);
        }
    }

    /** The WA product ids of the catalogue, sorted. */
    private static TreeSet<String> productIds() {
        TreeSet<String> ids = new TreeSet<>();
        for (String key : SdkServer.catalogue().stringPropertyNames()) {
            if (key.startsWith(PREFIX) && key.endsWith(".title")) {
                ids.add(key.substring(PREFIX.length(), key.length() - ".title".length()));
            }
        }
        return ids;
    }

    private static String product(String productId, String field) {
        return SdkServer.catalogue().getProperty(PREFIX + productId + "." + field);
    }

    private static JSONObject products(Map<String, String> params) throws Exception {
        Properties catalogue = SdkServer.catalogue();
        JSONArray products = new JSONArray();
        for (String id : productIds()) {
            JSONArray channels = new JSONArray();
            String channelPrefix = PREFIX + id + ".channel.";
            for (String key : new TreeSet<>(catalogue.stringPropertyNames())) {
                if (key.startsWith(channelPrefix)) {
                    channels.put(new JSONObject().put("channel", key.substring(channelPrefix.length()))
                            .put("channelProductId", catalogue.getProperty(key)));
                }
            }
            products.put(new JSONObject().put("productId", id).put("title", product(id, "title"))
                    .put("description", product(id, "description"))
                    .put("virtualCoinAmount", Long.parseLong(product(id, "virtualCoinAmount")))
                    .put("channels", channels));
        }
        return new JSONObject().put("products", products);
    }

    /** Records a new order of a logged-in user for a catalogue product sold on the channel. */
    private static JSONObject createOrder(Map<String, String> params) throws Exception {
        String userId = params.get("userId");
        String productId = params.get("productId");
        String channel = params.get("channel");
        if (isEmpty(userId) || "-1".equals(userId)) {
            return SdkServer.error(401, "Not logged in");
        }
        if (isEmpty(productId) || product(productId, "title") == null) {
            return SdkServer.error(4004, "Product does not exist: " + productId);
        }
        String channelProductId = product(productId, "channel." + channel);
        if (channelProductId == null) {
            return SdkServer.error(4005, "Product " + productId + " is not sold on channel " + channel);
        }
        Map<String, String> order = new LinkedHashMap<>();
        order.put("orderId", "WA" + System.currentTimeMillis() + String.format("%04d", sOrderSequence.incrementAndGet() % 10000));
        order.put("userId", userId);
        order.put("serverId", params.get("serverId"));
        order.put("gameUserId", params.get("gameUserId"));
        order.put("productId", productId);
        order.put("productName", product(productId, "title"));
        order.put("channel", channel);
        order.put("channelProductId", channelProductId);
        order.put("defaultAmountMicro", product(productId, "amountMicro"));
        order.put("defaultCurrency", product(productId, "currency"));
        order.put("virtualCoinAmount", product(productId, "virtualCoinAmount"));
        order.put("virtualCurrency", SdkServer.catalogue().getProperty("pay.virtualCurrency"));
        order.put("extInfo", params.get("extInfo"));
        order.put("status", "0");
        synchronized (sOrders) {
            sOrders.put(order.get("orderId"), order);
        }
        return orderJson(order);
    }

    /**
     * Records a report and sets its order's status. A paid report must carry the data of a purchased
     * (not pending) purchase of the order's channel product with the reported platform order id, or
     * its status becomes 4 (check failed).
     */
    private static JSONObject report(Map<String, String> params) throws Exception {
        if (sRefuseReports) {
            return SdkServer.error(503, "Report service unavailable");
        }
        String orderId = params.get("orderId");
        String status = params.get("orderStatus");
        synchronized (sOrders) {
            Map<String, String> order = sOrders.get(orderId);
            if (!isEmpty(orderId) && order == null) {
                return SdkServer.error(4004, "Order does not exist: " + orderId);
            }
            if (PAID.equals(status)) {
                JSONObject verify = new JSONObject(params.getOrDefault("extVerifyInfo", "{}"));
                JSONObject purchase = new JSONObject(verify.optString("purchaseData", "{}"));
                String channelProductId = order == null ? params.get("channelProductId") : order.get("channelProductId");
                if (!purchase.optString("productId").equals(channelProductId) || purchase.optInt("purchaseState") != 1
                        || !purchase.optString("orderId").equals(params.get("platformOrderId"))) {
                    status = CHECK_FAILED;
                }
            }
            if (order != null) {
                order.put("status", status);
                order.put("platformOrderId", params.get("platformOrderId"));
                order.put("reportTime", String.valueOf(System.currentTimeMillis()));
            }
        }
        synchronized (sReports) {
            sReports.add(new LinkedHashMap<>(params));
        }
        return new JSONObject().put("orderStatus", Integer.parseInt(status)).put("noPostEvent", 0);
    }

    /**
     * The channel product ids of the user's paid orders on the platform, with the time of the
     * latest payment (0 when none).
     */
    private static JSONObject finishProducts(Map<String, String> params) throws Exception {
        JSONArray productIds = new JSONArray();
        long time = 0;
        synchronized (sOrders) {
            for (Map<String, String> order : sOrders.values()) {
                if (order.get("userId").equals(params.get("userId")) && order.get("channel").equals(params.get("platform"))
                        && PAID.equals(order.get("status"))) {
                    productIds.put(order.get("channelProductId"));
                    time = Math.max(time, Long.parseLong(order.get("reportTime")));
                }
            }
        }
        return new JSONObject().put("time", time).put("productIds", productIds);
    }

    /** The user's latest order for the channel product, or code 4074. */
    private static JSONObject lastOrder(Map<String, String> params) throws Exception {
        Map<String, String> last = null;
        synchronized (sOrders) {
            for (Map<String, String> order : sOrders.values()) {
                if (order.get("userId").equals(params.get("userId")) && order.get("channel").equals(params.get("channel"))
                        && order.get("channelProductId").equals(params.get("channelProductId"))) {
                    last = order;
                }
            }
        }
        return last == null ? SdkServer.error(4074, "No last order") : orderJson(last);
    }

    private static JSONObject orderJson(Map<String, String> order) throws Exception {
        return new JSONObject().put("orderId", order.get("orderId")).put("productName", order.get("productName"))
                .put("defaultAmountMicro", Long.parseLong(order.get("defaultAmountMicro")))
                .put("defaultCurrency", order.get("defaultCurrency"))
                .put("virtualCoinAmount", Long.parseLong(order.get("virtualCoinAmount")))
                .put("virtualCurrency", order.get("virtualCurrency"))
                .put("serverId", order.get("serverId")).put("gameUserId", order.get("gameUserId"));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
