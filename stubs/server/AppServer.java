/*
 * Stand-in for the app's own backend: the five servers at 203.0.113.{1,9,10,11,20}:8080 with the
 * context roots /vqcserver/, /byzsserver/, /ccpirce/ and /videoserver/. One plain HTTP server on
 * 127.0.0.1 answers every path on one port (AppConfig.serverUrl points the app at it). It reads
 * xUtils requests (query string, form or multipart body) and answers the envelope
 * {code, data, message}, data being text (often JSON text). Answers come from the operator's data
 * files in stubs/server/data (read on every request) and from the Store. No user is ever paid and
 * no payment ever completes. The RSA-encrypted common_data field is ignored.
 * It also serves the material catalogue: /material/search?keyword=&page= and /material/file/<name>.
 * /vqcserver/wechat/accesstoken?code= trades a WeChat sign-in code for a token with WeChat, adding the app secret.
 *
 * Start alone, from the project directory after a build (prints the port; 0 or none = any free port):
 *   java -cp target/classes:$HOME/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar \
 *       server.AppServer [port] [storeDir]
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class AppServer {
    /** The operator's data files, relative to the project directory the app runs in. */
    public static final File DATA_DIR = new File("stubs/server/data");

    private interface Endpoint {
        Object[] answer(Map<String, String> p) throws IOException;
    }

    private static final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private static HttpServer http;
    private static Store store;
    private static final Map<String, Endpoint> endpoints = new HashMap<>();

    static {
        endpoints.put("/vqcserver/config/query", AppServer::config);
        endpoints.put("/vqcserver/samestyle/charge", AppServer::charge);
        endpoints.put("/vqcserver/update/getVersionInfo", p -> ok(read("version.json").toString()));
        endpoints.put("/byzsserver/website/query", p -> ok(read("websites.json").toString()));
        endpoints.put("/vqcserver/viptype/query", p -> ok(read("viptypes.json").toString()));
        endpoints.put("/vqcserver/coupon/customprice", AppServer::customPrice);
        endpoints.put("/vqcserver/coupon/generate", AppServer::generateCoupon);
        endpoints.put("/vqcserver/coupon/query", AppServer::queryCoupon);
        endpoints.put("/vqcserver/coupon/querycode", AppServer::queryCode);
        endpoints.put("/vqcserver/coupon/record", AppServer::couponRecord);
        endpoints.put("/ccpirce/feedback/commit", p -> feedback("feedback", p, "problem", "relation"));
        endpoints.put("/videoserver/feedback/report", p -> feedback("report", p, "problem", "id"));
        endpoints.put("/vqcserver/user/wechatloginByTime", AppServer::login);
        endpoints.put("/vqcserver/vip/getvipinfo", AppServer::vipInfo);
        endpoints.put("/vqcserver/alipay/placeOreder", p -> order("alipay", p, p.get("goods_name")));
        endpoints.put("/vqcserver/wechat/apppay", p -> order("wechat", p, p.get("viptype")));
        endpoints.put("/material/search", AppServer::searchMaterial);
    }

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 0, args.length > 1 ? new File(args[1]) : null);
        System.out.println(port);
    }

    /** Starts a fresh server with an in-memory store; port 0 takes any free port. Returns the port. */
    public static int start(int port) throws IOException {
        return start(port, null);
    }

    /** As start(port), keeping the store in storeDir/store.json when storeDir is given. */
    public static synchronized int start(int port, File storeDir) throws IOException {
        stop();
        store = new Store(storeDir);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", AppServer::handle);
        DashScope.register(http);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        return http.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
    }

    /** The running server's store (tests mark users paid through it). */
    public static Store store() {
        return store;
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath().replaceAll("/{2,}", "/");
            if (path.startsWith("/material/file/")) {
                sendFile(ex, path.substring("/material/file/".length()));
                return;
            }
            if (path.equals("/vqcserver/wechat/accesstoken")) {
                weChatToken(ex, params(ex));
                return;
            }
            Endpoint endpoint = endpoints.get(path);
            Object[] reply = endpoint == null
                    ? new Object[]{404, null, "no such endpoint: " + path} : endpoint.answer(params(ex));
            JsonObject body = new JsonObject();
            body.addProperty("code", (Integer) reply[0]);
            body.addProperty("data", (String) reply[1]);
            if (reply[2] != null) {
                body.addProperty("message", (String) reply[2]);
            }
            send(ex, 200, "application/json;charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- endpoints ----------------------------------------------------------------------------

    private static Object[] config(Map<String, String> p) throws IOException {
        JsonElement value = read("config.json").getAsJsonObject().get(String.valueOf(p.get("key")));
        if (value == null) {
            return new Object[]{404, null, "not found"};
        }
        JsonObject record = new JsonObject();
        record.addProperty("cKey", p.get("key"));
        record.addProperty("cValue", value.getAsString());
        return ok(record.toString());
    }

    private static Object[] charge(Map<String, String> p) {
        try {
            Double.parseDouble(p.get("amount"));
        } catch (RuntimeException e) {
            return new Object[]{400, null, "amount missing"};
        }
        store.add("charge", p);
        return ok(String.valueOf(store.entries("charge").size()));
    }

    private static Object[] login(Map<String, String> p) {
        if (empty(p.get("username"))) {
            return new Object[]{400, null, "username missing"};
        }
        Store.User user = store.login(p);
        JsonObject record = gson.toJsonTree(user).getAsJsonObject();
        record.remove("password");
        return ok(record.toString());
    }

    /**
     * The VIP text the app shows: the plan's name, then "%%%" (which the app replaces with its "expires on" label) and
     * the plan's end date, from when the user was marked paid and the plan's length; a plan with no length in days
     * (lifetime, a count of uses) is its name alone.
     */
    private static Object[] vipInfo(Map<String, String> p) {
        int userId = number(p.get("user_id"));
        String plan = store.paidPlan(userId);
        if (plan == null) {
            return ok(null);
        }
        java.util.regex.Matcher days = java.util.regex.Pattern.compile("(\\d+)天").matcher(plan);
        int length = plan.contains("年") ? 365 : plan.contains("月") ? 30 : days.find() ? Integer.parseInt(days.group(1)) : 0;
        if (length == 0) {
            return ok(plan);
        }
        Date end = new Date(store.paidSince(userId) + length * 24L * 3600 * 1000);
        return ok(plan + " %%%" + new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(end));
    }

    /** An order at the plan's price, or at the price the custom-price code the user entered gave it (recorded under that code). */
    private static Object[] order(String payWay, Map<String, String> p, String plan) throws IOException {
        String amount = p.get("amount");
        String tcode = p.get("tcode");
        if (empty(amount)) {
            amount = moneyOf(read("viptypes.json").getAsJsonArray(), plan);
            Store.Coupon code = codeUsedBy(p.get("user_id"));
            String own = code == null ? null : moneyOf(prices(code), plan);
            if (own != null) {
                amount = own;
                tcode = empty(tcode) ? code.code : tcode;
            }
        }
        if (empty(plan) || empty(amount)) {
            return new Object[]{400, null, "unknown plan"};
        }
        Store.Order order = store.addOrder(payWay, number(p.get("user_id")), plan, amount, tcode, p.get("biz"));
        if (payWay.equals("alipay")) {
            return ok("out_trade_no=" + order.orderNo + "&subject=" + plan + "&total_amount=" + amount);
        }
        Map<String, String> req = new HashMap<>();
        req.put("appid", "YOUR_WECHAT_APP_ID");
        req.put("partnerid", "stand-in");
        req.put("prepayid", order.orderNo);
        req.put("package", "Sign=WXPay");
        req.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
        req.put("timestamp", String.valueOf(order.createTime / 1000));
        req.put("extdata", plan);
        req.put("sign", Integer.toHexString(req.toString().hashCode()));
        return ok(gson.toJson(req));
    }

    private static Object[] generateCoupon(Map<String, String> p) {
        int type = number(p.get("type"));
        String[] names = {null, "优惠券", "兑换码", "安装包"};
        if (type < 1 || type > 3 || empty(p.get("userid"))) {
            return new Object[]{400, null, "type or userid missing"};
        }
        return ok(store.generateCoupon(p.get("userid"), type, names[type], p).code);
    }

    private static Object[] queryCoupon(Map<String, String> p) {
        Store.Coupon coupon = store.couponOf(String.valueOf(p.get("userid")));
        if (coupon == null) {
            return new Object[]{404, null, "not found"};
        }
        JsonObject c = new JsonObject();
        c.addProperty("tname", coupon.tname);
        c.addProperty("tcode", coupon.code);
        return ok(c.toString());
    }

    /** A code with its own prices (a 兑换码) answers them with 201; any other known code is accepted with 200. */
    private static Object[] queryCode(Map<String, String> p) throws IOException {
        Store.Coupon coupon = store.coupon(p.get("code"));
        if (coupon == null) {
            return new Object[]{404, null, "unknown code"};
        }
        store.add("code_use", p);
        return coupon.type == 2 ? new Object[]{201, prices(coupon).toString(), null} : ok(null);
    }

    /** The price of the plan of this name in the list, or null. */
    private static String moneyOf(JsonArray plans, String plan) {
        String money = null;
        for (JsonElement e : plans) {
            if (e.getAsJsonObject().get("name").getAsString().equals(plan)) {
                money = e.getAsJsonObject().get("money").getAsString();
            }
        }
        return money;
    }

    /** The custom-price code (a 兑换码) the user entered last, or null. */
    private static Store.Coupon codeUsedBy(String userId) {
        Store.Coupon code = null;
        for (Store.Entry use : store.entries("code_use")) {
            Store.Coupon coupon = store.coupon(use.fields.get("code"));
            if (String.valueOf(userId).equals(use.fields.get("userid")) && coupon != null && coupon.type == 2) {
                code = coupon;
            }
        }
        return code;
    }

    /** state 5: the prices of the code tcode; state 6: of the code the user userid made. */
    private static Object[] customPrice(Map<String, String> p) throws IOException {
        Store.Coupon coupon = "6".equals(p.get("state")) ? store.couponOf(String.valueOf(p.get("userid")))
                : store.coupon(p.get("tcode"));
        if (coupon == null || coupon.type != 2) {
            return new Object[]{404, null, "no custom price"};
        }
        return ok(prices(coupon).toString());
    }

    /** The custom plans of customprice.json, each at the code's own year, month or day price when it set one. */
    private static JsonArray prices(Store.Coupon coupon) throws IOException {
        JsonArray plans = read("customprice.json").getAsJsonArray();
        for (JsonElement e : plans) {
            JsonObject plan = e.getAsJsonObject();
            String name = plan.get("name").getAsString();
            String own = name.contains("年") ? coupon.yearPrice : name.contains("月") ? coupon.monthPrice
                    : name.contains("天") ? coupon.dayPrice : null;
            if (!empty(own)) {
                plan.addProperty("money", own);
            }
        }
        return plans;
    }

    /** The orders placed with the given code, or with the code the given user made, as VipInfo records. */
    private static Object[] couponRecord(Map<String, String> p) {
        String id = String.valueOf(p.get("userid"));
        Store.Coupon coupon = store.coupon(id) != null ? store.coupon(id) : store.couponOf(id);
        JsonArray list = new JsonArray();
        if (coupon != null) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            List<Store.Order> orders = store.ordersWithCode(coupon.code);
            for (int i = 0; i < orders.size(); i++) {
                Store.Order o = orders.get(i);
                JsonObject info = new JsonObject();
                info.addProperty("id", i + 1);
                info.addProperty("userId", String.valueOf(o.userId));
                info.addProperty("vipType", o.plan);
                info.addProperty("createTime", format.format(new Date(o.createTime)));
                info.addProperty("tcode", o.tcode);
                info.addProperty("paymoney", o.amount);
                info.addProperty("state", 0);
                list.add(info);
            }
        }
        return ok(list.toString());
    }

    private static Object[] feedback(String kind, Map<String, String> p, String text, String other) {
        if (empty(p.get(text)) || empty(p.get(other))) {
            return new Object[]{400, null, text + " or " + other + " missing"};
        }
        store.add(kind, p);
        return ok(String.valueOf(store.entries(kind).size()));
    }

    /** Items whose title, type or tags hold the keyword, a page of pageSize at a time (page 1 first). */
    private static Object[] searchMaterial(Map<String, String> p) throws IOException {
        JsonObject catalogue = read("materials.json").getAsJsonObject();
        int size = catalogue.get("pageSize").getAsInt();
        int page = Math.max(1, number(p.get("page")));
        String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim();
        JsonArray hits = new JsonArray();
        for (JsonElement e : catalogue.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject();
            if (keyword.isEmpty() || (item.get("title").getAsString() + " " + item.get("type").getAsString()
                    + " " + item.get("tags").getAsString()).contains(keyword)) {
                hits.add(item);
            }
        }
        JsonArray pageItems = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(hits.size(), page * size); i++) {
            JsonObject item = hits.get(i).getAsJsonObject().deepCopy();
            item.remove("tags");
            item.addProperty("imgUrl", base(p) + item.get("imgUrl").getAsString());
            item.addProperty("itemUrl", base(p) + item.get("itemUrl").getAsString());
            pageItems.add(item);
        }
        return ok(pageItems.toString());
    }

    /**
     * WeChat's sign-in code for an access token: the app secret stays here (settings wechat.appid and wechat.secret;
     * wechat.api is WeChat's address), and WeChat's answer goes back to the app as it is.
     */
    private static void weChatToken(HttpExchange ex, Map<String, String> p) throws IOException {
        String url = System.getProperty("wechat.api", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid="
                + URLEncoder.encode(System.getProperty("wechat.appid", "YOUR_WECHAT_APP_ID"), "UTF-8")
                + "&secret=" + URLEncoder.encode(System.getProperty("wechat.secret", "YOUR_WECHAT_APP_SECRET"), "UTF-8")
                + "&code=" + URLEncoder.encode(String.valueOf(p.get("code")), "UTF-8") + "&grant_type=authorization_code";
        try (InputStream in = new java.net.URL(url).openStream()) {
            send(ex, 200, "application/json;charset=utf-8", readAll(in));
        }
    }

    // ---- helpers ------------------------------------------------------------------------------

    private static Object[] ok(String data) {
        return new Object[]{200, data, null};
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static JsonElement read(String name) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(new File(DATA_DIR, name).toPath()), StandardCharsets.UTF_8));
    }

    /** This server's own address as the client named it, for the catalogue's file links. */
    private static String base(Map<String, String> p) {
        return "http://" + p.get(":host");
    }

    /** Query string and body parameters; the body is form-urlencoded or multipart, as xUtils sends them. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        p.put(":host", ex.getRequestHeaders().getFirst("Host"));
        decodeForm(ex.getRequestURI().getRawQuery(), p);
        byte[] body = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
            for (String part : new String(body, StandardCharsets.UTF_8).split(java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(part);
                if (split > 0 && name.find() && name.start() < split) {
                    p.put(name.group(1), part.substring(split + 4).replaceAll("\r\n$", ""));
                }
            }
        } else {
            decodeForm(new String(body, StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void decodeForm(String form, Map<String, String> p) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            p.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void sendFile(HttpExchange ex, String name) throws IOException {
        File file = new File(new File(DATA_DIR, "material"), name);
        if (!name.matches("[\\w.-]+") || !file.isFile()) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
