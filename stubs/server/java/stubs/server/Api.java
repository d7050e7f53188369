/*
 * Stand-in for the app's cloud API (cloudacsvr) and the state behind every stand-in service:
 * users, sessions, follows, channels and live rooms, gifts and coins, ranks, check-in, top-up
 * orders (always unpaid: there is no billing), message-centre inbox, images, hosts' fans groups. Seeded from
 * stubs/server/seed.json; every answer is computed from this state and the request.
 * Routes are keyed by the path after its first segment (the app's fixed path prefix).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

/**
 * Serves the app's API from in-memory state built from the seed JSON: the constructor copies users
 * (hashing seeded passwords twice with md5), follows, the gift log, fans groups and inbox
 * messages, then fills the route map. call drops the path's first segment and merges the query
 * with the body's primitive fields. It rejects unknown, downed or badly signed routes, and wraps
 * the handler's result or a Fail in a code/message/body envelope. abs rewrites relative image
 * names in bodies to this server's /img URLs. Lucky draws opened from the seed close on a daemon
 * timer thread in closeDraw, which, like the entry points, locks the instance.
 */
public final class Api {

    /** An API failure: the envelope gets this code and message. */
    static final class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    interface Handler {
        Object handle(Map<String, String> p, JsonObject body);
    }

    /** A gift or love sent: the base of ranks, revenue and statements. */
    static final class GiftLog {
        final int from, to, coins, count;
        final long time;

        GiftLog(int from, int to, int coins, int count) {
            this.from = from;
            this.to = to;
            this.coins = coins;
            this.count = count;
            this.time = System.currentTimeMillis();
        }
    }

    /** Per live room: totals, admins, bans, the paster and the lucky draw. */
    static final class Room {
        int giftCoin, loveCountSum;
        final Set<Integer> admins = new LinkedHashSet<>();
        final Map<Integer, JsonObject> forbidden = new LinkedHashMap<>();
        final Set<Integer> joiners = new LinkedHashSet<>();
        JsonObject draw;
        String paster;
        int boxCoins, boxId;
        final Set<Integer> boxDrawn = new LinkedHashSet<>();
    }

    final JsonObject seed;
    final Map<Integer, JsonObject> users = new TreeMap<>();
    final Map<String, Integer> tokens = new HashMap<>();
    final Map<Integer, Map<Integer, Long>> follows = new HashMap<>();
    final Map<Integer, Long> fansSeen = new HashMap<>();
    final Map<Integer, Set<String>> channelFollows = new HashMap<>();
    final List<GiftLog> giftLog = new ArrayList<>();
    final List<GiftLog> boxWins = new ArrayList<>();
    final Map<Integer, List<JsonObject>> finance = new HashMap<>();
    final Map<Integer, List<JsonObject>> orders = new HashMap<>();
    final Map<Integer, List<Long>> signs = new HashMap<>();
    final Map<String, String> captchas = new HashMap<>();
    final List<JsonObject> feedback = new ArrayList<>();
    final Map<Integer, JsonObject> pushConfig = new HashMap<>();
    final Map<Integer, JsonObject> nobleConfig = new HashMap<>();
    /** Paid rooms bought: "user:host" -> access end (ms). */
    final Map<String, Long> paidRooms = new HashMap<>();
    final Map<Integer, List<JsonObject>> inbox = new HashMap<>();
    /** Hosts' fans groups (bubble, badge, emotions), and their members by host then user (type, badge level). */
    final Map<Integer, JsonObject> fansGroups = new HashMap<>();
    final Map<Integer, Map<Integer, JsonObject>> fansMembers = new HashMap<>();
    final Map<String, byte[]> images = new LinkedHashMap<>();
    final Map<Integer, Room> rooms = new HashMap<>();
    final Map<String, Handler> routes = new HashMap<>();
    final Set<String> downRoutes = new HashSet<>();
    final Random random = new Random();
    final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "stub-timer");
        t.setDaemon(true);
        return t;
    });
    Sockets sockets;
    String wsHost, base;
    int nextUserId = 1, guests;

    Api(JsonObject seed) {
        this.seed = seed;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject().deepCopy();
            if (u.has("password")) u.addProperty("pass", StubServer.md5(StubServer.md5(u.remove("password").getAsString())));
            users.put(u.get("user_id").getAsInt(), u);
            nextUserId = Math.max(nextUserId, u.get("user_id").getAsInt() + 1);
            if (u.has("lucky_draw")) openDraw(u);
        }
        // the seeded follows date from a minute before the start and have been seen since:
        // fans who follow from now on count as new
        long start = System.currentTimeMillis();
        for (JsonElement e : seed.getAsJsonArray("follows")) {
            follows.computeIfAbsent(e.getAsJsonArray().get(0).getAsInt(), k -> new LinkedHashMap<>()).put(e.getAsJsonArray().get(1).getAsInt(), start - 60000);
        }
        for (int id : users.keySet()) fansSeen.put(id, start - 30000);
        for (JsonElement e : seed.getAsJsonArray("gift_log")) {
            JsonArray g = e.getAsJsonArray();
            giftLog.add(new GiftLog(g.get(0).getAsInt(), g.get(1).getAsInt(), g.get(2).getAsInt(), g.get(3).getAsInt()));
        }
        for (JsonElement e : seed.getAsJsonArray("fans_groups")) {
            JsonObject g = e.getAsJsonObject().deepCopy();
            fansGroups.put(g.get("host_id").getAsInt(), g);
            Map<Integer, JsonObject> members = fansMembers.computeIfAbsent(g.get("host_id").getAsInt(), k -> new LinkedHashMap<>());
            for (JsonElement m : g.remove("members").getAsJsonArray()) members.put(m.getAsJsonObject().get("user_id").getAsInt(), m.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            inbox.computeIfAbsent(m.remove("to").getAsInt(), k -> new ArrayList<>()).add(m);
        }
        routes();
    }

    void shutdown() {
        timer.shutdownNow();
    }

    // --- entry points for StubServer ---

    synchronized JsonObject dispatch(String base, JsonObject client) {
        this.base = base;
        JsonObject o = new JsonObject();
        for (String k : new String[]{"cloudacsvr", "dispatcher"}) o.addProperty(k, base);
        o.addProperty("imdispatcher", base + "/im");
        o.addProperty("mcdispatcher", base + "/mc");
        o.addProperty("h5svr", base + "/h5");
        o.addProperty("applogsvr", base + "/log");
        for (String k : new String[]{"imgsvr", "imgulsvr", "imgdlsvr", "mediaulsvr", "mediadlsvr"}) o.addProperty(k, base + "/img");
        o.addProperty("appId", "stub");
        for (String k : new String[]{"country", "location", "cluster"}) {
            o.addProperty(k, client.has(k) ? client.get(k).getAsString() : seed.get(k).getAsString());
        }
        return o;
    }

    synchronized JsonObject call(String base, String path, Map<String, String> query, byte[] raw) {
        this.base = base;
        String route = path.replaceFirst("^/[^/]+/", "");
        Map<String, String> p = new TreeMap<>(query);
        JsonObject body = null;
        if (raw.length > 0) {
            body = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                if (e.getValue().isJsonPrimitive()) p.put(e.getKey(), e.getValue().getAsString());
            }
        }
        JsonObject env = new JsonObject();
        try {
            Handler h = routes.get(route);
            if (h == null) throw new Fail("404", "no such api: " + route);
            if (downRoutes.contains(route)) throw new Fail("500", "service unavailable");
            if (!StubServer.signOk(query)) throw new Fail("403", "sign error");
            Object r = h.handle(p, body);
            env.addProperty("code", "0");
            env.addProperty("message", "ok");
            if (r instanceof JsonElement) env.add("body", abs((JsonElement) r));
            else if (r != null) env.addProperty("body", r.toString());
        } catch (Fail f) {
            env.addProperty("code", f.code);
            env.addProperty("message", f.getMessage());
            StubServer.log("  -> " + f.code + " " + f.getMessage());
        }
        env.addProperty("timestamp", StubServer.now());
        env.addProperty("ts_ms", System.currentTimeMillis());
        env.addProperty("setting_version", seed.get("setting_version").getAsInt());
        return env;
    }

    synchronized String storeImage(byte[] data) {
        String md5 = StubServer.md5(data);
        while (images.size() >= 64) images.remove(images.keySet().iterator().next());
        images.put(md5, data);
        return md5;
    }

    /** An uploaded image, or a plain placeholder whose colour comes from the name. */
    synchronized byte[] image(String name) {
        byte[] stored = images.get(name);
        if (stored != null) return stored;
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A gift's effect movie in SVGA 1.x form: a zip holding movie.spec, 2 s at 20 fps with no sprites. */
    byte[] effect(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("movie.spec"));
            zip.write(obj("ver", "1.1.0", "movie", obj("viewBox", obj("width", 750, "height", 750), "fps", 20, "frames", 40),
                    "images", new JsonObject(), "sprites", new JsonArray()).toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** An enter effect's frames: a zip of 1.png to 4.png and the background bg.png. */
    byte[] frames(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            for (String frame : new String[]{"1", "2", "3", "4", "bg"}) {
                zip.putNextEntry(new java.util.zip.ZipEntry(frame + ".png"));
                zip.write(image(name + frame));
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** H5 pages: a plain page per view; the pay page shows the order, which stays unpaid. */
    synchronized String page(String path, Map<String, String> p) {
        String text;
        if (path.equals("pay")) {
            JsonObject order = findOrder(p.getOrDefault("order_id", ""));
            text = order == null ? "No such order." : "Order " + order.get("order_id").getAsString() + ": " + order.get("gold").getAsInt()
                    + " coins. Payment is not available here; the order stays unpaid.";
        } else {
            text = path.replaceAll(".*/", "").replaceAll("\\..*", "");
        }
        return "<html><head><title>" + text + "</title></head><body><h1>" + text + "</h1></body></html>";
    }

    int logLines;

    synchronized JsonObject glean(Map<String, String> p, byte[] body) {
        logLines += new String(body, StandardCharsets.UTF_8).split("\n").length - 1;
        JsonObject o = new JsonObject();
        o.addProperty("retcode", 0);
        o.addProperty("hb", 1);
        o.addProperty("ga_rate", 0);
        o.addProperty("received", logLines);
        return o;
    }

    // --- helpers ---

    static final Set<String> IMAGE_KEYS = Set.of("pic", "bg_pic", "fansBgPic", "avatar", "avater", "channel_icon", "channel_icon_lg", "userImg", "toUserImg", "pic_big", "logo", "mark_icon");

    /** Turns the seed's relative image names into this server's image URLs (in place). */
    JsonElement abs(JsonElement e) {
        if (e != null && e.isJsonArray()) e.getAsJsonArray().forEach(this::abs);
        if (e == null || !e.isJsonObject() || base == null) return e;
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            JsonElement v = en.getValue();
            if (IMAGE_KEYS.contains(en.getKey()) && v.isJsonPrimitive() && !v.getAsString().isEmpty() && !v.getAsString().startsWith("http")) {
                en.setValue(new JsonPrimitive(base + "/img/" + v.getAsString()));
            } else {
                abs(v);
            }
        }
        return e;
    }

    static int n(Map<String, String> p, String k, int def) {
        try {
            return Integer.parseInt(p.get(k));
        } catch (Exception e) {
            return def;
        }
    }

    static String s(Map<String, String> p, String k) {
        return p.getOrDefault(k, "");
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            Object v = kv[i + 1];
            o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v == null ? null
                    : v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
        }
        return o;
    }

    static JsonArray arr(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    /** One page (page 1 first) of a list; limit 0 gives an empty page. */
    static JsonArray page(List<JsonObject> all, Map<String, String> p, int defLimit) {
        int limit = n(p, "limit", defLimit), page = Math.max(1, n(p, "page", 1));
        int from = Math.min(all.size(), (page - 1) * limit);
        return arr(all.subList(from, Math.min(all.size(), from + limit)));
    }

    static JsonObject list(List<JsonObject> all, Map<String, String> p, int defLimit) {
        return obj("totalRows", all.size(), "models", page(all, p, defLimit));
    }

    JsonObject user(int id) {
        JsonObject u = users.get(id);
        if (u == null) throw new Fail("1", "no such user");
        return u;
    }

    /** The caller's user when its accessToken is valid, else null. */
    JsonObject me(Map<String, String> p) {
        Integer id = tokens.get(p.containsKey("accessToken") ? s(p, "accessToken") : s(p, "access_token"));
        return id == null ? null : users.get(id);
    }

    JsonObject need(Map<String, String> p) {
        JsonObject u = me(p);
        if (u == null) throw new Fail("401", "please log in");
        return u;
    }

    static int id(JsonObject u) {
        return u.get("user_id").getAsInt();
    }

    static int level(double exp) {
        return 1 + (int) Math.sqrt(exp / 50);
    }

    boolean isFollowing(int from, int to) {
        return follows.getOrDefault(from, Collections.emptyMap()).containsKey(to);
    }

    List<Integer> fansOf(int id) {
        return follows.entrySet().stream().filter(e -> e.getValue().containsKey(id))
                .sorted(Comparator.comparing(e -> -e.getValue().get(id))).map(Map.Entry::getKey).collect(Collectors.toList());
    }

    /** The public view of a user (UserEntity fields), with counts from the state. */
    JsonObject pub(JsonObject u, JsonObject viewer) {
        JsonObject o = u.deepCopy();
        for (String k : new String[]{"pass", "mobile", "mobile_region", "lucky_draw"}) o.remove(k);
        int id = id(u);
        o.addProperty("fans", fansOf(id).size());
        o.addProperty("following", follows.getOrDefault(id, Collections.emptyMap()).size());
        o.addProperty("level", level(u.has("exp") ? u.get("exp").getAsDouble() : 0));
        o.addProperty("viewers", (u.has("viewers") ? u.get("viewers").getAsInt() : 0) + (sockets == null ? 0 : sockets.online(id)));
        o.addProperty("follow_status", viewer != null && isFollowing(id(viewer), id) ? 1 : 0);
        o.addProperty("lucky_draw_on_going", room(id).draw != null ? 1 : 0);
        if (viewer != u) o.remove("account");
        return o;
    }

    /** A user's membership of a host's fans group (fans_group_type, fans_group_level), or null. */
    JsonObject fansMember(int userId, int hostId) {
        return fansMembers.getOrDefault(hostId, Collections.emptyMap()).get(userId);
    }

    /** The badge a member wears in a host's fans group (FansBadge fields), or null for a non-member. */
    JsonObject fansBadge(int userId, int hostId) {
        JsonObject m = fansMember(userId, hostId);
        if (m == null) return null;
        JsonObject b = fansGroups.get(hostId).getAsJsonObject("fans_badge").deepCopy();
        b.add("fans_group_level", m.get("fans_group_level"));
        return b;
    }

    /** A host's fans group as a viewer gets it (FansGroupEntity: the viewer's membership, type and badge), or null without a group. */
    JsonObject fansGroup(int hostId, JsonObject viewer) {
        JsonObject g = fansGroups.get(hostId), host = users.get(hostId), m = viewer == null ? null : fansMember(id(viewer), hostId);
        if (g == null) return null;
        JsonObject o = g.deepCopy();
        o.addProperty("members", fansMembers.get(hostId).size());
        o.add("host_info", obj("userid", hostId, "loginname", s2(host, "loginname"), "level", level(host.get("exp").getAsDouble()), "avatar", s2(host, "avatar"),
                "medals", host.has("medals") ? host.get("medals") : new JsonArray()));
        o.addProperty("is_group_member", m == null ? 0 : 1);
        o.addProperty("fans_group_type", m == null ? 0 : m.get("fans_group_type").getAsInt());
        o.add("fans_badge", viewer == null ? null : fansBadge(id(viewer), hostId));
        return o;
    }

    List<JsonObject> pubs(List<Integer> ids, JsonObject viewer) {
        return ids.stream().filter(users::containsKey).map(i -> pub(users.get(i), viewer)).collect(Collectors.toList());
    }

    /** Live hosts matching the filter, most viewers first. */
    List<JsonObject> live(Predicate<JsonObject> filter, JsonObject viewer) {
        return users.values().stream().filter(Api::isLive).filter(filter).map(u -> pub(u, viewer)).sorted(Comparator.comparing(u -> -u.get("viewers").getAsInt())).collect(Collectors.toList());
    }

    static boolean isLive(JsonObject u) {
        return is(u, "anchor_live", "11") || is(u, "anchor_live", "12");
    }

    static boolean is(JsonObject u, String k, String v) {
        return u.has(k) && u.get(k).getAsString().equalsIgnoreCase(v);
    }

    Room room(int hostId) {
        return rooms.computeIfAbsent(hostId, k -> {
            Room r = new Room();
            JsonObject host = users.get(hostId);
            if (host != null && host.has("room_admins")) host.getAsJsonArray("room_admins").forEach(e -> r.admins.add(e.getAsInt()));
            return r;
        });
    }

    /** The entry of a user's gift or prop bag ("gift_pack"/"prop_pack") with that id, or null. */
    static JsonObject bagItem(JsonObject u, String bag, String key, int id) {
        for (JsonElement e : u.has(bag) ? u.getAsJsonArray(bag) : new JsonArray()) {
            if (e.getAsJsonObject().get(key).getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    long balance(JsonObject u) {
        return u.has("account") ? u.get("account").getAsLong() : 0;
    }

    /** Changes a user's coins and writes the finance record; false when the balance is short. */
    boolean spend(JsonObject u, long delta, int type, String category) {
        long balance = balance(u) + delta;
        if (balance < 0) return false;
        u.addProperty("account", balance);
        finance.computeIfAbsent(id(u), k -> new ArrayList<>()).add(0, obj("type", type, "category", category, "account", delta,
                "balance", balance, "create_at", StubServer.now(), "loginname", u.get("loginname").getAsString(), "user_id", id(u)));
        return true;
    }

    /** Records a gift: coins from the sender, revenue and exp; returns {old_level,new_level}. */
    int[] gift(JsonObject from, int toId, int coins, int count, double exp) {
        int old = level(from.has("exp") ? from.get("exp").getAsDouble() : 0);
        from.addProperty("exp", (from.has("exp") ? from.get("exp").getAsDouble() : 0) + exp);
        if (giftLog.size() >= 10000) giftLog.remove(0);
        giftLog.add(new GiftLog(id(from), toId, coins, count));
        room(toId).giftCoin += coins;
        return new int[]{old, level(from.get("exp").getAsDouble())};
    }

    /** The room's treasure box collects a gift's coins; returns the pushes: progress, and the box opened at its target. */
    synchronized List<JsonObject> goldboxCollect(int roomId, JsonObject from, int coins) {
        JsonObject type = seed.getAsJsonObject("catalog").getAsJsonObject("appserv/goldbox/type").getAsJsonArray("models").get(0).getAsJsonObject();
        Room r = room(roomId);
        int target = type.get("coins_target").getAsInt(), typeId = type.get("goldbox_type_id").getAsInt();
        r.boxCoins += coins;
        List<JsonObject> out = new ArrayList<>();
        if (r.boxCoins >= target) {
            r.boxCoins = 0;
            r.boxId++;
            r.boxDrawn.clear();
            out.add(obj("cmd", "onOpenGoldbox", "goldboxId", r.boxId, "goldboxTypeId", typeId, "sponsorObj", obj("userId", id(from),
                    "userName", from.get("loginname").getAsString(), "level", level(from.has("exp") ? from.get("exp").getAsDouble() : 0), "avatar", s2(from, "avatar"))));
        }
        out.add(0, obj("cmd", "onGoldboxProcess", "goldboxTypeId", typeId, "coinsCollected", r.boxCoins, "openable", 0));
        return out;
    }

    /** A draw from the room's open box: once per user, coins won between 1 and the type's award. */
    synchronized JsonObject goldboxDraw(int roomId, JsonObject u, int boxId) {
        Room r = room(roomId);
        if (boxId == 0 || boxId != r.boxId || !r.boxDrawn.add(id(u))) return obj("rst", 1410);
        int award = seed.getAsJsonObject("catalog").getAsJsonObject("appserv/goldbox/type").getAsJsonArray("models").get(0).getAsJsonObject().get("coins_award").getAsInt();
        int win = 1 + random.nextInt(award);
        spend(u, win, 6, "goldbox");
        boxWins.add(new GiftLog(id(u), roomId, win, 1));
        return obj("rst", 0, "balance", balance(u), "coinsWin", win);
    }

    /** Ranks from the gift log since a time: grouped by sender or receiver, most coins first. */
    List<JsonObject> rank(long since, Predicate<GiftLog> filter, boolean bySender) {
        Map<Integer, int[]> sums = new HashMap<>();
        for (GiftLog g : giftLog) {
            if (g.time >= since && filter.test(g)) {
                int[] s = sums.computeIfAbsent(bySender ? g.from : g.to, k -> new int[2]);
                s[0] += g.coins;
                s[1] += g.count;
            }
        }
        List<JsonObject> out = new ArrayList<>();
        sums.entrySet().stream().filter(e -> users.containsKey(e.getKey())).sorted(Comparator.comparing(e -> -e.getValue()[0])).forEach(e -> {
            JsonObject u = users.get(e.getKey());
            out.add(obj("user_id", e.getKey(), "loginname", u.get("loginname").getAsString(), "avatar", s2(u, "avatar"),
                    "level", level(u.has("exp") ? u.get("exp").getAsDouble() : 0), "medals", u.has("medals") ? u.get("medals") : new JsonArray(),
                    "account", e.getValue()[0], "price_sum", e.getValue()[0], "quantity_sum", e.getValue()[1], "rank", out.size() + 1));
        });
        return out;
    }

    static String s2(JsonObject u, String k) {
        return u.has(k) ? u.get(k).getAsString() : "";
    }

    static long since(String type) {
        long day = 86400000L, now = System.currentTimeMillis();
        String t = type.toLowerCase();
        return t.equals("0") || t.equals("day") ? now - now % day : t.equals("1") || t.equals("week") ? now - 7 * day : now - 30 * day;
    }

    JsonObject rankList(List<JsonObject> all, Map<String, String> p, JsonObject me) {
        JsonObject o = list(all, p, 100);
        if (me != null) all.stream().filter(r -> r.get("user_id").getAsInt() == id(me)).findFirst().ifPresent(r -> o.add("userRank", r));
        return o;
    }

    JsonObject findOrder(String orderId) {
        return orders.values().stream().flatMap(List::stream).filter(o -> o.get("order_id").getAsString().equals(orderId)).findFirst().orElse(null);
    }

    JsonObject byMobile(Map<String, String> p) {
        return users.values().stream().filter(u -> is(u, "mobile", s(p, "mobile")) && is(u, "mobile_region", s(p, "mobile_region"))).findFirst().orElse(null);
    }

    /** Issues a captcha for mobile+category (logged: there is no SMS). */
    String captchaKey(Map<String, String> p) {
        return s(p, "mobile_region") + s(p, "mobile") + "/" + s(p, "category");
    }

    void checkCaptcha(Map<String, String> p) {
        String code = captchas.get(captchaKey(p));
        if (code == null || !code.equals(s(p, "captcha"))) throw new Fail("2", "wrong captcha");
    }

    JsonObject login(JsonObject u) {
        String token = StubServer.md5(id(u) + ":" + System.nanoTime() + ":" + random.nextLong());
        tokens.put(token, id(u));
        JsonObject o = pub(u, u);
        o.addProperty("accessToken", token);
        return o;
    }

    /** The copy of an object the seed holds under a key. */
    JsonElement seeded(String key) {
        return seed.get(key).deepCopy();
    }

    /** Queues a message-centre push for a user; it goes out at once when the user is connected. */
    public void push(int userId, JsonObject msg) {
        if (sockets != null && sockets.pushToUser(userId, msg)) return;
        List<JsonObject> box = inbox.computeIfAbsent(userId, k -> new ArrayList<>());
        if (box.size() >= 100) box.remove(0);
        box.add(msg);
    }

    synchronized List<JsonObject> takeInbox(int userId) {
        List<JsonObject> l = inbox.remove(userId);
        return l == null ? Collections.emptyList() : l;
    }

    // --- lucky draw (side socket): opened from the seed, closed by the timer ---

    void openDraw(JsonObject host) {
        JsonObject cfg = host.getAsJsonObject("lucky_draw");
        int hostId = id(host);
        long end = System.currentTimeMillis() + cfg.get("duration_s").getAsLong() * 1000;
        JsonObject conf = obj("effect_end", end, "coins_per_winner", cfg.get("coins_per_winner").getAsInt(), "draw_type", cfg.get("draw_type").getAsInt(),
                "winner_count", cfg.get("winner_count").getAsInt(), "prize", s2(cfg, "prize"),
                "join_requirement", arr(List.of(obj("type", "barrage", "barrage", cfg.get("barrage").getAsString()))));
        Room r = room(hostId);
        r.joiners.clear();
        r.draw = obj("draw_id", "d" + hostId + "-" + end, "host_id", hostId, "create_time", System.currentTimeMillis(), "cost", 0, "draw_config", conf);
        timer.schedule(() -> closeDraw(hostId), end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    public synchronized void closeDraw(int hostId) {
        Room r = room(hostId);
        if (r.draw == null) return;
        List<Integer> pool = new ArrayList<>(r.joiners);
        Collections.shuffle(pool, random);
        JsonObject conf = r.draw.getAsJsonObject("draw_config");
        List<Integer> winners = pool.subList(0, Math.min(pool.size(), conf.get("winner_count").getAsInt()));
        // Type 1 pays coins; type 2 is an item sent to the address the winner fills in.
        if (conf.get("draw_type").getAsInt() == 1) for (int w : winners) spend(users.get(w), conf.get("coins_per_winner").getAsInt(), 4, "lucky_draw");
        JsonObject data = obj("draw_id", r.draw.get("draw_id"), "draw_config", conf, "join_count", r.joiners.size(),
                "winners", arr(pubs(winners, null)));
        if (sockets != null) sockets.drawClosed(hostId, data, new HashSet<>(winners));
        r.draw = null;
    }

    synchronized JsonObject drawConfig(int hostId, int userId) {
        Room r = room(hostId);
        if (r.draw == null) throw new Fail("1", "no lucky draw");
        JsonObject o = r.draw.deepCopy();
        o.addProperty("ts", System.currentTimeMillis());
        o.addProperty("join_count", r.joiners.size());
        o.addProperty("join_status", r.joiners.contains(userId) ? 1 : 0);
        return o;
    }

    /** A barrage on the side socket joins the draw when it is the draw's pass phrase. */
    synchronized int drawBarrage(int hostId, int userId, String barrage) {
        Room r = room(hostId);
        if (r.draw == null || userId == 0) return 0;
        String need = r.draw.getAsJsonObject("draw_config").getAsJsonArray("join_requirement").get(0).getAsJsonObject().get("barrage").getAsString();
        if (need.equalsIgnoreCase(barrage.trim())) r.joiners.add(userId);
        return r.joiners.contains(userId) ? 1 : 0;
    }

    // --- the API ---

    private void on(String route, Handler h) {
        routes.put(route, h);
    }

    private void routes() {
        // start, settings, version
        on("appserv/guest/init", (p, b) -> {
            guests++;
            return obj("guest_id", "g" + System.currentTimeMillis() % 100000000 + guests, "guestname", "Guest" + guests,
                    "i18n", seeded("i18n"), "refresh_token", StubServer.md5(s(p, "nnid4") + guests));
        });
        on("appserv/configure/find", (p, b) -> seeded("settings"));
        on("appserv/appVersion/check", (p, b) -> {
            JsonObject v = seeded("app_version").getAsJsonObject();
            v.addProperty("force_update", s(p, "cur_ver").compareTo(v.get("min_version").getAsString()) < 0 ? 1 : 0);
            return v;
        });
        on("appserv/badge/get", (p, b) -> obj("pages", new JsonArray()));
        for (String r : new String[]{"appserv/medal/list", "appserv/paste/find", "appserv/lightUp/list", "appserv/avatarDecoration/list",
                "appserv/flyText/list", "appserv/enterRoomEffect/list", "appserv/userCardEffect/list", "noblesrv/noble/metadata",
                "appserv/goldbox/type", "appserv/locations/clusterSupports", "gappserv/banner/getBanners", "gappserv/popularSearches/list",
                "gappserv/language/list", "gappserv/task/signRewardV2"}) {
            on(r, (p, b) -> JsonParser.parseString(seed.getAsJsonObject("catalog").get(r).toString().replace("\"/h5/", "\"" + base + "/h5/")));
        }

        // sign-in, sign-up, captcha, password
        on("gappserv/user/loginV2", (p, b) -> {
            JsonObject u = byMobile(p);
            if (u == null || !s2(u, "pass").equals(s(p, "pass"))) throw new Fail("1", "wrong mobile number or password");
            return login(u);
        });
        on("gappserv/user/findOneV2", (p, b) -> {
            if (p.containsKey("mobile")) {
                JsonObject u = byMobile(p);
                if (u == null) throw new Fail("1", "user not found");
                return pub(u, null);
            }
            JsonObject u = user(n(p, "user_id", 0)), me = me(p);
            JsonObject o = pub(u, me);
            if (me == u) o.addProperty("accessToken", s(p, "accessToken"));
            return o;
        });
        on("gappserv/register/needcaptcha", (p, b) -> obj("need_captcha", seed.get("need_captcha").getAsInt()));
        on("gappserv/sms/sendCaptchaV2", (p, b) -> {
            boolean exists = byMobile(p) != null;
            if (s(p, "category").equals("reg") && exists) throw new Fail("3", "mobile number already registered");
            if (!s(p, "category").equals("reg") && !exists) throw new Fail("1", "user not found");
            String code = String.format("%04d", random.nextInt(10000));
            captchas.put(captchaKey(p), code);
            StubServer.log("captcha for " + captchaKey(p) + ": " + code);
            return null;
        });
        on("gappserv/sms/verifyCaptchaV2", (p, b) -> {
            checkCaptcha(p);
            return "1";
        });
        on("gappserv/user/updatePassBySMSV2", (p, b) -> {
            checkCaptcha(p);
            JsonObject u = byMobile(p);
            if (u == null) throw new Fail("1", "user not found");
            u.addProperty("pass", s(p, "pass"));
            captchas.remove(captchaKey(p));
            return "1";
        });
        on("gappserv/user/regV2", (p, b) -> {
            p.put("category", "reg");
            if (seed.get("need_captcha").getAsInt() == 1) checkCaptcha(p);
            if (byMobile(p) != null) throw new Fail("3", "mobile number already registered");
            int id = nextUserId++;
            String name = s(p, "loginname").isEmpty() || s(p, "loginname").equals("__default") ? "user" + id : s(p, "loginname");
            JsonObject u = obj("user_id", id, "loginname", name, "mobile", s(p, "mobile"), "mobile_region", s(p, "mobile_region"),
                    "pass", s(p, "pass"), "sex", n(p, "sex", -1), "avatar", s(p, "avatar"), "birth", s(p, "birth"), "exp", 0, "account", 0,
                    "create_at", StubServer.now(), "location", seed.get("location").getAsString());
            users.put(id, u);
            captchas.remove(captchaKey(p));
            return login(u);
        });

        // own profile
        on("gappserv/user/updateProfile", (p, b) -> {
            JsonObject u = need(p);
            if (p.containsKey("loginname")) {
                if (s(p, "loginname").length() < 3) throw new Fail("2", "name too short");
                u.addProperty("loginname", s(p, "loginname"));
            }
            if (p.containsKey("intro")) u.addProperty("intro", s(p, "intro"));
            if (p.containsKey("sex")) {
                // The profile screen sends 1 (male) or 2 (female); stored as 0 or 1, as sign-up sends and the app reads.
                int sex = n(p, "sex", -1);
                u.addProperty("sex", sex == 1 || sex == 2 ? sex - 1 : sex);
                u.addProperty("sex_update", (u.has("sex_update") ? u.get("sex_update").getAsInt() : 0) + 1);
            }
            if (p.containsKey("birth_ts")) {
                u.addProperty("birth_ts", Long.parseLong(s(p, "birth_ts")));
                u.addProperty("birth", new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(s(p, "birth_ts")))));
            }
            return pub(u, u);
        });
        on("gappserv/user/updateAlbum", (p, b) -> {
            JsonObject u = need(p);
            if (p.containsKey("url")) u.addProperty("avatar", s(p, "url"));
            u.addProperty("avatar_update", 1);
            return obj("avater", s2(u, "avatar"), "new_album", new JsonArray());
        });
        on("gappserv/user/addAppOpenTimesV2", (p, b) -> {
            JsonObject u = need(p);
            int old = level(u.has("exp") ? u.get("exp").getAsDouble() : 0);
            u.addProperty("exp", (u.has("exp") ? u.get("exp").getAsDouble() : 0) + Math.max(1, n(p, "times", 0) / 60));
            int now = level(u.get("exp").getAsDouble());
            return obj("old_level", old, "new_level", now, "is_level_up", now > old ? 1 : 0);
        });
        on("gappserv/user/roomWatchTime", (p, b) -> null);

        // profiles, follows, fans
        on("gappserv/user/profileV2", (p, b) -> {
            JsonObject me = me(p), u = user(n(p, "user_id", 0));
            List<JsonObject> top = rank(0, g -> g.to == id(u), true);
            return obj("user_info", pub(u, me), "gift_rank", arr(top.subList(0, Math.min(3, top.size()))),
                    "is_followed", me != null && isFollowing(id(me), id(u)) ? 1 : 0, "follow_status", me != null && isFollowing(id(u), id(me)) ? 1 : 0,
                    "follow_list_visible", 1, "fans_list_visible", is(u, "hide_fans", "1") ? 0 : 1, "fans_group", fansGroup(id(u), me));
        });
        on("gappserv/friends/getUserRelation", (p, b) -> {
            // The body is the followed user (UserApi.loadUserRelation), empty when not followed.
            if (!isFollowing(n(p, "user_id", 0), n(p, "follow_user_id", 0))) return null;
            JsonObject o = pub(user(n(p, "follow_user_id", 0)), null);
            o.addProperty("follow_status", 1);
            return o;
        });
        on("appserv/friends/follow", (p, b) -> {
            JsonObject me = need(p), target = user(n(p, "follow_user_id", 0));
            if (id(me) == id(target)) throw new Fail("2", "cannot follow yourself");
            if (!isFollowing(id(me), id(target))) {
                follows.computeIfAbsent(id(me), k -> new LinkedHashMap<>()).put(id(target), System.currentTimeMillis());
                push(id(target), obj("cmd", "notifyNewFans", "userId", id(me), "userName", me.get("loginname").getAsString(), "ts", System.currentTimeMillis()));
            }
            return obj("fans", fansOf(id(target)).size());
        });
        on("appserv/friends/unfollow", (p, b) -> {
            JsonObject me = need(p);
            int target = n(p, "follow_user_id", 0);
            follows.getOrDefault(id(me), new HashMap<>()).remove(target);
            return obj("fans", fansOf(target).size());
        });
        on("appserv/friends/find", (p, b) -> {
            // each followed host with the signed-in user's live push setting for it
            JsonObject me = me(p);
            List<JsonObject> rows = pubs(new ArrayList<>(follows.getOrDefault(n(p, "user_id", 0), Collections.emptyMap()).keySet()), me);
            JsonObject c = me == null ? null : pushConfig.get(id(me));
            if (c != null) for (JsonObject r : rows) if (c.has("close_push_" + id(r))) r.add("close_live_push", c.get("close_push_" + id(r)));
            return list(rows, p, 60);
        });
        on("gappserv/user/followList", (p, b) -> {
            // each followed host with the badge the user wears in its fans group
            List<JsonObject> rows = pubs(new ArrayList<>(follows.getOrDefault(n(p, "user_id", 0), Collections.emptyMap()).keySet()), me(p));
            for (JsonObject r : rows) r.add("fans_badge", fansBadge(n(p, "user_id", 0), id(r)));
            return page(rows, p, 60);
        });
        on("gappserv/user/fansList", (p, b) -> {
            JsonObject u = user(n(p, "user_id", 0)), me = me(p);
            // a user may hide the fans list from everyone else (seed flag hide_fans)
            if (is(u, "hide_fans", "1") && u != me) throw new Fail("1001", "fans list hidden");
            // each fan with the badge it wears in the user's fans group
            List<JsonObject> rows = pubs(fansOf(id(u)), me);
            for (JsonObject r : rows) r.add("fans_badge", fansBadge(id(r), id(u)));
            return page(rows, p, 60);
        });
        on("appserv/friends/getFans", (p, b) -> {
            int id = n(p, "follow_user_id", 0);
            List<Integer> fans = fansOf(id);
            long seen = fansSeen.getOrDefault(id, 0L), latest = 0;
            int fresh = 0;
            for (int f : fans) {
                long t = follows.get(f).get(id);
                latest = Math.max(latest, t);
                if (t > seen) fresh++;
            }
            if (n(p, "limit", 0) > 0 && n(p, "page", 1) <= 1) fansSeen.put(id, System.currentTimeMillis());
            List<JsonObject> rows = pubs(fans, me(p));
            for (JsonObject r : rows) r.addProperty("create_at", new SimpleDateFormat(StubServer.TIME_FORMAT).format(new Date(follows.get(id(r)).get(id))));
            JsonObject o = list(rows, p, 60);
            o.addProperty("newFansCount", fresh);
            // the time the list was last seen: the app marks the fans who followed after it
            o.addProperty("last_create_at", seen == 0 ? "" : new SimpleDateFormat(StubServer.TIME_FORMAT).format(new Date(seen)));
            return o;
        });
        on("cupid/matched_list/find", (p, b) -> new JsonArray());

        // home, channels, lists, search
        on("gappserv/channel/hotV2", (p, b) -> {
            List<JsonObject> channels = new ArrayList<>(), sections = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("channels")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                List<JsonObject> lives = live(u -> is(u, "channel_key", c.get("channel_key").getAsString()), me(p));
                c.addProperty("total_viewers", lives.stream().mapToLong(u -> u.get("viewers").getAsInt()).sum());
                channels.add(c);
                if (!lives.isEmpty()) {
                    sections.add(obj("channel_key", c.get("channel_key"), "lang", c.get("lang"), "live_list", arr(lives.subList(0, Math.min(6, lives.size()))),
                            "hide_more", lives.size() > 6 ? 0 : 1));
                }
            }
            return obj("channel_list", arr(channels), "channel_hot_live_list", page(sections, p, 10));
        });
        on("gappserv/channel/detailList", (p, b) -> {
            JsonObject o = list(live(u -> is(u, "channel_key", s(p, "channel_key")), me(p)), p, 20);
            // An empty page leaves models out, which CategoryDetailEntity allows.
            if (o.getAsJsonArray("models").size() == 0) o.remove("models");
            o.add("banner_list", new JsonArray());
            o.add("channel_tag_list", new JsonArray());
            return o;
        });
        on("gappserv/channel/getFollowState", (p, b) -> obj("status", channelFollows.getOrDefault(n(p, "__user_id", 0), Collections.emptySet()).contains(s(p, "channel_key")) ? 1 : 0));
        on("gappserv/channel/follow", (p, b) -> {
            channelFollows.computeIfAbsent(id(need(p)), k -> new HashSet<>()).add(s(p, "channel_key"));
            return obj("status", 1);
        });
        on("gappserv/channel/unfollow", (p, b) -> {
            channelFollows.computeIfAbsent(id(need(p)), k -> new HashSet<>()).remove(s(p, "channel_key"));
            return obj("status", 0);
        });
        on("appserv/user/hot", (p, b) -> list(live(u -> true, me(p)), p, 60));
        on("appserv/user/explore", (p, b) -> list(live(u -> true, me(p)), p, 60));
        on("gappserv/live/exploreLiveListV2", (p, b) -> list(live(u -> true, me(p)), p, 60));
        on("gappserv/live/gameLiveList", (p, b) -> list(live(u -> is(u, "channel_type", "2"), me(p)), p, 60));
        on("appserv/user/locationHot", (p, b) -> list(live(u -> is(u, "location", s(p, "location")), me(p)), p, 60));
        on("appserv/user/hostCategoryList", (p, b) -> list(live(u -> is(u, "category_id", s(p, "category_id")), me(p)), p, 60));
        on("appserv/user/hostCategoryInfo", (p, b) -> {
            List<JsonObject> cats = new ArrayList<>();
            for (JsonElement e : seed.getAsJsonArray("host_categories")) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                List<JsonObject> hosts = live(u -> is(u, "category_id", c.get("category_id").getAsString()), me(p));
                c.addProperty("hosts_num", hosts.size());
                c.add("hosts", arr(hosts.subList(0, Math.min(3, hosts.size()))));
                cats.add(c);
            }
            return obj("categories", arr(cats));
        });
        on("gappserv/like/recommend", (p, b) -> {
            int me = n(p, "__user_id", 0), type = n(p, "channel_type", 0);
            return page(live(u -> id(u) != me && !isFollowing(me, id(u)) && (type == 0 || is(u, "channel_type", String.valueOf(type))), me(p)), p, 10);
        });
        on("gappserv/language/detailList", (p, b) -> page(live(u -> is(u, "lang_code", s(p, "lang_code")), me(p)), p, 30));
        on("gsearch/user/search", (p, b) -> {
            String q = s(p, "query").trim().toLowerCase();
            if (q.isEmpty()) throw new Fail("2", "empty query");
            return page(users.values().stream().filter(u -> u.get("loginname").getAsString().toLowerCase().contains(q) || String.valueOf(id(u)).equals(q))
                    .map(u -> pub(u, me(p))).sorted(Comparator.comparing(u -> isLive(u) ? 0 : 1)).collect(Collectors.toList()), p, 60);
        });
        on("appserv/recommendContent/cardReco", (p, b) -> {
            List<JsonObject> cards = new ArrayList<>();
            for (JsonObject u : users.values()) {
                if (u.has("noble_id") && u.get("noble_id").getAsInt() > 0 && u.has("recommend_host") && users.containsKey(u.get("recommend_host").getAsInt())) {
                    cards.add(obj("anchor_info", pub(users.get(u.get("recommend_host").getAsInt()), null), "user_info", pub(u, null),
                            "effect_start", System.currentTimeMillis() - 3600000, "effect_end", System.currentTimeMillis() + 86400000));
                }
            }
            return list(cards, p, 60);
        });

        // check-in
        on("gappserv/task/signInfoV2", (p, b) -> {
            int id = n(p, "user_id", 0);
            List<Long> days = signs.getOrDefault(id, Collections.emptyList());
            List<JsonObject> datas = new ArrayList<>();
            SimpleDateFormat f = new SimpleDateFormat(StubServer.TIME_FORMAT);
            for (int i = 0; i < days.size(); i++) datas.add(obj("day", i + 1, "sign_at", f.format(new Date(days.get(i)))));
            return obj("user_id", id, "cycle", "7", "sign_datas", arr(datas), "has_sign_today", signedToday(days) ? 1 : 0,
                    "create_at", StubServer.now(), "location", seed.get("location").getAsString());
        });
        on("gappserv/task/signV2", (p, b) -> {
            JsonObject u = need(p);
            List<Long> days = signs.computeIfAbsent(id(u), k -> new ArrayList<>());
            if (signedToday(days)) throw new Fail("2", "already checked in today");
            if (days.size() >= 7) days.clear();
            days.add(System.currentTimeMillis());
            JsonObject reward = seed.getAsJsonObject("catalog").getAsJsonObject("gappserv/task/signRewardV2").getAsJsonArray("rewards").get(days.size() - 1).getAsJsonObject();
            spend(u, reward.get("coins").getAsInt(), 3, "sign_in");
            return obj("day", days.size(), "coins", reward.get("coins").getAsInt(), "balance", balance(u));
        });

        // feedback, report, push and noble settings, lucky draw address
        on("gappserv/feedback/submit", (p, b) -> {
            return obj("id", note(b == null ? obj() : b));
        });
        on("appserv/report/create", (p, b) -> {
            return obj("id", note(obj("category", "report", "user_id", s(p, "user_id"), "report_user_id", s(p, "report_user_id"), "report_type", s(p, "report_type"))));
        });
        on("msgbox/message/config/get", (p, b) -> config(pushConfig, need(p)));
        for (String r : new String[]{"msgbox/message/config/common/update", "msgbox/message/config/live/update", "msgbox/message/config/friends/update",
                "msgbox/message/config/video/update", "msgbox/message/config/anchorlive/update"}) {
            on(r, (p, b) -> {
                JsonObject c = config(pushConfig, need(p));
                if (r.endsWith("anchorlive/update")) c.addProperty("close_push_" + s(p, "follow_user_id"), n(p, "close_push", 0));
                else if (b != null) b.entrySet().forEach(e -> c.add(e.getKey(), e.getValue()));
                return c;
            });
        }
        on("noblesrv/user/noble/get/config", (p, b) -> nobleConfig(need(p)));
        on("noblesrv/user/noble/update/config", (p, b) -> {
            JsonObject c = nobleConfig(need(p));
            c.addProperty("close_noble_effect", n(p, "close_noble_effect", 0));
            return c;
        });
        on("gappserv/luckyDraw/fillInAddress", (p, b) -> {
            note(obj("category", "lucky_draw_address", "draw_id", s(p, "draw_id"), "address", s(p, "address"), "user_id", id(need(p))));
            return null;
        });
        on("propsrv/prop/use", (p, b) -> {
            // The caller's prop is used (use_result 0, as the room reads it) and the bag keeps the rest.
            JsonObject prop = bagItem(need(p), "prop_pack", "prop_id", n(p, "prop_id", 0));
            int amount = n(p, "amount", 1);
            if (prop == null || amount < 1 || prop.get("balance").getAsInt() < amount) throw new Fail("2", "you have no such prop");
            prop.addProperty("balance", prop.get("balance").getAsInt() - amount);
            return obj("prop_id", n(p, "prop_id", 0), "use_result", 0, "remain_num", prop.get("balance").getAsInt());
        });

        // coins, top-up (unpaid), income
        on("appserv/iap/coinBuyItemsV2", (p, b) -> seeded("topup"));
        on("appserv/payItem/create", (p, b) -> {
            JsonObject u = need(p);
            String orderId = "o" + System.currentTimeMillis() + random.nextInt(1000);
            JsonObject order = obj("order_id", orderId, "user_id", id(u), "loginname", u.get("loginname").getAsString(), "gold", n(p, "gold", 0),
                    "price", Double.parseDouble(p.getOrDefault("price", "0")), "currency", s(p, "currency"), "platform", s(p, "platform"), "status", 0,
                    "create_at", StubServer.now(), "update_at", StubServer.now(), "_id", orderId);
            orders.computeIfAbsent(id(u), k -> new ArrayList<>()).add(0, order);
            JsonObject o = order.deepCopy();
            o.addProperty("redirect_url", base + "/h5/pay?order_id=" + orderId);
            return o;
        });
        on("appserv/payItem/find", (p, b) -> list(orders.getOrDefault(id(need(p)), Collections.emptyList()), p, 60));
        on("appserv/finance/account", (p, b) -> list(finance.getOrDefault(id(need(p)), Collections.emptyList()), p, 60));
        on("appserv/finance/revenue", (p, b) -> {
            int id = n(p, "user_id", 0);
            Map<String, int[]> byDate = new TreeMap<>(Collections.reverseOrder());
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            for (GiftLog g : giftLog) {
                if (g.to == id) {
                    int[] s = byDate.computeIfAbsent(f.format(new Date(g.time)), k -> new int[2]);
                    s[0] += g.coins;
                    s[1] += g.count;
                }
            }
            List<JsonObject> datas = new ArrayList<>();
            byDate.forEach((d, s) -> datas.add(obj("_id", d, "date", d, "user_id", id, "revence", s[0], "gift_count", s[1])));
            String region = byDate.isEmpty() ? "" : ((TreeMap<String, int[]>) byDate).lastKey() + " - " + ((TreeMap<String, int[]>) byDate).firstKey();
            return obj("datas", arr(datas), "time_region", region);
        });
        on("appserv/user/account", (p, b) -> {
            JsonObject u = need(p);
            return obj("account", balance(u), "gift_pack", u.has("gift_pack") ? u.get("gift_pack").deepCopy() : new JsonArray(),
                    "prop_pack", u.has("prop_pack") ? u.get("prop_pack").deepCopy() : new JsonArray());
        });
        on("gappserv/payroom/buybygold", (p, b) -> {
            JsonObject u = need(p), host = user(n(p, "anchor_id", 0));
            if (!host.has("pay_room_info")) throw new Fail("1", "not a paid room");
            if (!spend(u, -host.getAsJsonObject("pay_room_info").get("gold").getAsInt(), 6, "pay_room")) throw new Fail("4", "not enough coins");
            long start = System.currentTimeMillis(), end = start + 86400000L;
            paidRooms.put(id(u) + ":" + id(host), end);
            return obj("balance", balance(u), "effect_start", start, "effect_end", end);
        });
        on("gappserv/payroom/buybyorder", (p, b) -> {
            need(p);
            throw new Fail("5", "the order is unpaid");
        });

        // live room
        on("gappserv/live/liveserver", (p, b) -> {
            JsonObject host = user(n(p, "user_id", 0));
            if (!isLive(host)) throw new Fail("1", "the host is not live");
            JsonObject line = obj("type", "play", "protocol", "rtmp", "line_url", "rtmp://" + wsHost.replaceAll(":.*", "") + ":1935/live", "line_index", 0, "group_id", "0");
            return obj("stream_server", line.get("line_url"), "stream_params", obj("hard_decode_enable", 1, "green_screen_device", 0),
                    "extra_servers", obj("servers", arr(List.of(line))));
        });
        on("gappserv/live/enterstudio", (p, b) -> {
            JsonObject host = user(n(p, "user_id", 0)), me = me(p);
            if (me != null && is(me, "suspended", "kicked")) throw new Fail("1500", s2(me, "suspended_text"));
            if (is(host, "suspended", "host")) throw new Fail("1000", s2(host, "suspended_text"));
            JsonObject o = pub(host, me);
            o.addProperty("channel_key", s2(host, "channel_key"));
            if (o.has("pay_room_info")) o.getAsJsonObject("pay_room_info").addProperty("effect_end", me == null ? 0 : paidRooms.getOrDefault(id(me) + ":" + id(host), 0L));
            o.add("ext", obj("cmode_params", arr(List.of(obj("name", "HD", "cmode", "hd", "pixel", 720, "mobile_net_support", 1),
                    obj("name", "SD", "cmode", "sd", "pixel", 480, "mobile_net_support", 1))), "fans_group", fansGroup(id(host), me)));
            return o;
        });
        on("gappserv/live/livedata", (p, b) -> {
            JsonObject host = user(n(p, "user_id", 0));
            return obj("time_region", StubServer.now(), "live_times", host.has("live_times") ? host.get("live_times").getAsInt() : 0,
                    "viewers", pub(host, null).get("viewers").getAsInt());
        });
        on("gappserv/gift/find", (p, b) -> {
            JsonArray gifts = seed.getAsJsonArray("gifts"), danmu = seed.getAsJsonArray("danmu"), shown = new JsonArray();
            for (JsonElement g : gifts) shown.add(obj("gift_id", g.getAsJsonObject().get("gift_id"), "name", g.getAsJsonObject().get("name"), "mark_type", 0));
            return obj("models", gifts.deepCopy(), "danmu", danmu.deepCopy(), "pack", seed.getAsJsonArray("pack").deepCopy(), "face_gifts", new JsonArray(),
                    "gift_display_list", arr(List.of(obj("country", "default", "holiday_start_date", 0, "holiday_end_date", 0, "default_list", shown))), "totalRows", gifts.size(), "gift_version", seed.get("setting_version").getAsInt());
        });
        on("appserv/gift/rank", (p, b) -> {
            int host = n(p, "user_id", 0);
            return obj("now_top", page(rank(since("day"), g -> g.to == host, true), p, 100), "week_top", page(rank(since("week"), g -> g.to == host, true), p, 100));
        });
        on("appserv/statement/gift", (p, b) -> {
            int host = n(p, "receive_user_id", 0);
            return rankList(rank(since(s(p, "type")), g -> g.to == host, true), p, me(p));
        });
        on("appserv/rank/locationGiftRank", (p, b) -> rankList(rank(since(s(p, "type")), g -> true, s(p, "rank_type").equals("send")), p, me(p)));
        on("appserv/family/familyDayRank", (p, b) -> obj("models", new JsonArray()));
        on("appserv/family/familyWeekRank", (p, b) -> obj("models", new JsonArray()));
        on("appserv/goldbox/dayRank", (p, b) -> {
            Map<Integer, Integer> sums = new HashMap<>();
            for (GiftLog g : boxWins) if (g.to == n(p, "user_id", 0) && g.time >= since("day")) sums.merge(g.from, g.coins, Integer::sum);
            JsonArray list = new JsonArray();
            sums.entrySet().stream().sorted(Comparator.comparing(e -> -e.getValue())).forEach(e -> {
                JsonObject u = users.get(e.getKey());
                list.add(obj("user_id", e.getKey(), "loginname", u.get("loginname").getAsString(), "avatar", s2(u, "avatar"),
                        "level", level(u.has("exp") ? u.get("exp").getAsDouble() : 0), "num", e.getValue(), "medals", new JsonArray()));
            });
            // the caller's own row, apart from the list, as self_info
            JsonObject o = obj("rank_list", list), me = me(p);
            for (JsonElement r : list) if (me != null && r.getAsJsonObject().get("user_id").getAsInt() == id(me)) o.add("self_info", r);
            return o;
        });
        on("gappserv/fansGroup/defaultEmotion", (p, b) -> obj("emotions", seed.getAsJsonArray("emotions").deepCopy()));
        on("gappserv/fansGroup/info", (p, b) -> {
            JsonObject g = fansGroup(n(p, "host_id", 0), me(p));
            if (g == null) throw new Fail("1", "no fans group");
            return g;
        });
        on("icewolf/interactive/ws/dispatcher", (p, b) -> obj("server", wsHost, "path", "/side"));
    }

    /**
     * The operators' actions: "host" suspends a host (its room hears on_host_forbidden_live and
     * can't be entered: 1000), "kicked" puts a user out (entering a room answers 1500); null lifts it.
     */
    public synchronized void suspend(int userId, String state, String text) {
        JsonObject u = user(userId);
        u.remove("suspended");
        if (state == null) return;
        u.addProperty("suspended", state);
        u.addProperty("suspended_text", text);
        if (state.equals("host")) sockets.hostForbidden(userId, text);
    }

    /** An outage of one route (it answers 500 "service unavailable"); false ends it. */
    public synchronized void down(String route, boolean down) {
        if (down) downRoutes.add(route);
        else downRoutes.remove(route);
    }

    /** A host goes on air in a channel, or off air with null. */
    public synchronized void onAir(int hostId, String channelKey) {
        user(hostId).addProperty("anchor_live", channelKey == null ? 0 : 11);
        if (channelKey != null) user(hostId).addProperty("channel_key", channelKey);
    }

    /** The operators' room activity (category, activity_id, enable, weight, content): pushed to the room as onActivity. */
    public synchronized void activity(int roomId, JsonObject activity) {
        sockets.roomActivity(roomId, activity);
    }

    // --- state read by tests ---

    /** The coins a user holds now. */
    public synchronized long coinsOf(int userId) {
        return balance(user(userId));
    }

    /** Whether one user follows another now. */
    public synchronized boolean following(int from, int to) {
        return isFollowing(from, to);
    }

    /** The push settings kept for a user, or null. */
    public synchronized JsonObject pushConfigOf(int userId) {
        return pushConfig.get(userId);
    }

    /** The feedback, reports and addresses received, oldest first. */
    public synchronized List<JsonObject> received() {
        return new ArrayList<>(feedback);
    }

    /** The number of app-log lines received at /glean. */
    public synchronized int logLinesReceived() {
        return logLines;
    }

    /** Keeps a submitted feedback, report or address (the last 1000); returns its number. */
    int note(JsonObject o) {
        if (feedback.size() >= 1000) feedback.remove(0);
        feedback.add(o);
        StubServer.log("received " + o);
        return feedback.size();
    }

    static boolean signedToday(List<Long> days) {
        return !days.isEmpty() && since("day") <= days.get(days.size() - 1);
    }

    /** A noble's settings: the effects that hiding covers, each shown as enabled. */
    JsonObject nobleConfig(JsonObject u) {
        JsonObject c = config(nobleConfig, u);
        if (c.getAsJsonArray("texts").size() == 0 && u.has("noble_id") && u.get("noble_id").getAsInt() > 0) {
            for (JsonElement t : seed.getAsJsonArray("noble_hide_texts")) {
                c.getAsJsonArray("texts").add(t);
                c.getAsJsonArray("texts_enable").add(1);
            }
        }
        return c;
    }

    JsonObject config(Map<Integer, JsonObject> store, JsonObject u) {
        return store.computeIfAbsent(id(u), k -> obj("user_id", id(u), "close_noble_effect", 0, "close_all_live_push", 0, "close_new_friend_msg", 0,
                "texts", new JsonArray(), "texts_enable", new JsonArray()));
    }
}
