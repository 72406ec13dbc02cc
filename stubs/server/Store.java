/*
 * Stand-in for the app server's database (see AppServer): users, orders, coupons and their uses,
 * feedback, reports and same-style charges. Kept in memory and, when a directory is given, in its
 * store.json, written after every change. No user is paid: the paid set lives in memory only and
 * is filled by markPaid, which nothing in the server calls; it is for tests alone.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public static class User {
        public Integer id;
        public String username, password, name, handImg, remark, remark1, oaid;
        public Long createTime;
    }

    public static class Order {
        public String orderNo, payWay, plan, amount, tcode, biz, state;
        public Integer userId;
        public long createTime;
    }

    public static class Coupon {
        public String code, tname, userid, yearPrice, monthPrice, dayPrice;
        public int type;
        public long createTime;
    }

    /** A coupon code entered by a user, a feedback text, a report or a same-style charge. */
    public static class Entry {
        public String kind;
        public Map<String, String> fields;
        public long time;
    }

    private static class Data {
        int nextUserId = 1;
        List<User> users = new ArrayList<>();
        List<Order> orders = new ArrayList<>();
        List<Coupon> coupons = new ArrayList<>();
        List<Entry> entries = new ArrayList<>();
    }

    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();
    private final SecureRandom random = new SecureRandom();
    private final File file;
    private final Map<Integer, String> paid = new HashMap<>();
    private final Map<Integer, Long> paidSince = new HashMap<>();
    private Data data = new Data();

    public Store(File dir) throws IOException {
        file = dir == null ? null : new File(dir, "store.json");
        if (file != null && file.isFile()) {
            data = gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), Data.class);
        }
    }

    /** Finds the user by username, or creates it with the time of this first sign-in. */
    public synchronized User login(Map<String, String> p) {
        User user = null;
        for (User u : data.users) {
            if (u.username.equals(p.get("username"))) {
                user = u;
            }
        }
        if (user == null) {
            user = new User();
            user.id = data.nextUserId++;
            user.username = p.get("username");
            user.createTime = System.currentTimeMillis();
            data.users.add(user);
        }
        user.password = p.get("password");
        user.name = p.get("name");
        user.handImg = p.get("handImg");
        user.remark = p.get("remark");
        user.remark1 = p.get("remark1");
        user.oaid = p.get("oaid");
        save();
        return user;
    }

    public synchronized User user(int id) {
        for (User u : data.users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    /** The plan a user has paid for, or null: always null outside tests. */
    public synchronized String paidPlan(int userId) {
        return paid.get(userId);
    }

    /** When the user was marked paid (the plan's start). */
    public synchronized long paidSince(int userId) {
        return paidSince.getOrDefault(userId, 0L);
    }

    /** For tests only: no endpoint, data file or setting reaches this. */
    public synchronized void markPaid(int userId, String plan) {
        paid.put(userId, plan);
        paidSince.put(userId, System.currentTimeMillis());
    }

    /** Records an order; it stays unpaid, as nothing here completes a payment. */
    public synchronized Order addOrder(String payWay, Integer userId, String plan, String amount, String tcode, String biz) {
        Order order = new Order();
        order.orderNo = payWay.toUpperCase() + System.currentTimeMillis() + (data.orders.size() + 1);
        order.payWay = payWay;
        order.userId = userId;
        order.plan = plan;
        order.amount = amount;
        order.tcode = tcode;
        order.biz = biz;
        order.state = "unpaid";
        order.createTime = System.currentTimeMillis();
        data.orders.add(order);
        save();
        return order;
    }

    public synchronized List<Order> ordersWithCode(String code) {
        List<Order> list = new ArrayList<>();
        for (Order o : data.orders) {
            if (code.equals(o.tcode)) {
                list.add(o);
            }
        }
        return list;
    }

    /** The user's coupon, made on the first request: one per user, whatever the type. */
    public synchronized Coupon generateCoupon(String userid, int type, String tname, Map<String, String> p) {
        Coupon coupon = couponOf(userid);
        if (coupon != null) {
            return coupon;
        }
        coupon = new Coupon();
        StringBuilder code = new StringBuilder();
        while (code.length() < 8) {
            code.append(CODE_CHARS.charAt(random.nextInt(CODE_CHARS.length())));
        }
        coupon.code = code.toString();
        coupon.userid = userid;
        coupon.type = type;
        coupon.tname = tname;
        coupon.yearPrice = p.get("yearPrice");
        coupon.monthPrice = p.get("monthPrice");
        coupon.dayPrice = p.get("dayPrice");
        coupon.createTime = System.currentTimeMillis();
        data.coupons.add(coupon);
        save();
        return coupon;
    }

    public synchronized Coupon couponOf(String userid) {
        for (Coupon c : data.coupons) {
            if (c.userid.equals(userid)) {
                return c;
            }
        }
        return null;
    }

    public synchronized Coupon coupon(String code) {
        for (Coupon c : data.coupons) {
            if (c.code.equalsIgnoreCase(code == null ? "" : code.trim())) {
                return c;
            }
        }
        return null;
    }

    public synchronized Entry add(String kind, Map<String, String> fields) {
        Entry entry = new Entry();
        entry.kind = kind;
        entry.fields = new HashMap<>(fields);
        entry.fields.remove("common_data");
        entry.time = System.currentTimeMillis();
        data.entries.add(entry);
        save();
        return entry;
    }

    public synchronized List<Entry> entries(String kind) {
        List<Entry> list = new ArrayList<>();
        for (Entry e : data.entries) {
            if (e.kind.equals(kind)) {
                list.add(e);
            }
        }
        return list;
    }

    private void save() {
        if (file == null) {
            return;
        }
        try {
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), gson.toJson(data).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + file, e);
        }
    }
}
