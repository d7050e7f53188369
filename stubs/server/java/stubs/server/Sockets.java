/*
 * Stand-in for the app's websocket servers, on one loopback port: the live-room chat socket
 * (/room?roomId=N, reached through the im dispatcher), the message-centre socket (/mc?roomId=uid,
 * through the mc dispatcher) and the lucky-draw side socket (/side?room_id=N, through
 * icewolf/interactive/ws/dispatcher). Binary frames in the app's format (StubServer.frame):
 * requests carry reqId (side socket: req_id) and get a reply {type:2, reqId, rst, ...}; pushes are
 * flat JSON with a cmd. Coins, ranks and room totals change in Api's state.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Sockets extends WebSocketServer {

    /** What a connection is: its socket kind, room (or user) id and the user that entered. */
    static final class Conn {
        String kind;
        int roomId, userId;
        boolean entered;
        JsonObject user;
        int comboGift, comboSum;
        long comboAt;
    }

    private final Api api;

    Sockets(InetSocketAddress address, Api api) {
        super(address);
        this.api = api;
        setReuseAddr(true);
        setConnectionLostTimeout(60);
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onOpen(WebSocket ws, ClientHandshake handshake) {
        URI uri = URI.create(handshake.getResourceDescriptor());
        Map<String, String> q = StubServer.parseQuery(uri.getRawQuery());
        Conn c = new Conn();
        c.kind = uri.getPath().replace("/", "");
        c.roomId = Api.n(q, q.containsKey("roomId") ? "roomId" : "room_id", 0);
        ws.setAttachment(c);
        StubServer.log("ws open " + handshake.getResourceDescriptor());
    }

    @Override
    public void onClose(WebSocket ws, int code, String reason, boolean remote) {
        Conn c = ws.getAttachment();
        if (c != null && c.kind.equals("room") && c.entered) {
            c.entered = false;
            synchronized (api) {
                broadcast(c.roomId, Api.obj("cmd", "onUserCount", "roomId", c.roomId, "userCount", viewers(c.roomId)));
            }
        }
    }

    @Override
    public void onMessage(WebSocket ws, String text) {
        StubServer.log("ws text frame ignored: " + text);
    }

    @Override
    public void onMessage(WebSocket ws, ByteBuffer bytes) {
        String json = StubServer.unframe(bytes);
        Conn c = ws.getAttachment();
        if (json == null || c == null) return;
        JsonObject m = JsonParser.parseString(json).getAsJsonObject();
        String cmd = m.has("cmd") ? m.get("cmd").getAsString() : "";
        StubServer.log("ws " + c.kind + " " + cmd);
        JsonObject reply;
        boolean waiting;
        synchronized (api) {
            try {
                reply = c.kind.equals("room") ? room(c, cmd, m) : c.kind.equals("mc") ? center(ws, c, cmd, m) : side(c, cmd, m);
            } catch (Api.Fail f) {
                reply = Api.obj("rst", Integer.parseInt(f.code), "desc", f.getMessage(), "err_msg", f.getMessage());
            }
            waiting = api.inbox.containsKey(c.userId);
        }
        String idKey = c.kind.equals("side") ? "req_id" : "reqId";
        if (reply != null && m.has(idKey)) {
            reply.addProperty("type", 2);
            reply.add(idKey, m.get(idKey));
            reply.addProperty("cmd", cmd);
            send(ws, reply);
        }
        // Waiting messages are announced after the login reply: the client fetches only once logged in.
        if (c.kind.equals("mc") && cmd.equals("login") && c.userId != 0 && waiting) {
            send(ws, Api.obj("cmd", "notifyNewMessage", "actionType", 1, "msgId", String.valueOf(System.currentTimeMillis()), "ts", System.currentTimeMillis()));
        }
        if (c.kind.equals("mc") && cmd.equals("requestNewMessage") && c.userId != 0) {
            for (JsonObject msg : api.takeInbox(c.userId)) send(ws, msg);
        }
    }

    @Override
    public void onError(WebSocket ws, Exception ex) {
        StubServer.log("ws error " + ex);
    }

    private void send(WebSocket ws, JsonObject msg) {
        if (ws.isOpen()) ws.send(StubServer.frame(api.abs(msg).toString()));
    }

    private List<WebSocket> conns(String kind, int roomId) {
        List<WebSocket> out = new ArrayList<>();
        for (WebSocket ws : getConnections()) {
            Conn c = ws.getAttachment();
            if (c != null && c.kind.equals(kind) && c.roomId == roomId) out.add(ws);
        }
        return out;
    }

    private void broadcast(int roomId, JsonObject msg) {
        for (WebSocket ws : conns("room", roomId)) {
            if (((Conn) ws.getAttachment()).entered) send(ws, msg);
        }
    }

    private int count(int roomId) {
        int n = 0;
        for (WebSocket ws : conns("room", roomId)) n += ((Conn) ws.getAttachment()).entered ? 1 : 0;
        return n;
    }

    /** The room's viewer figure as the host's profile gives it (Api.pub): seeded viewers plus those in the room now. */
    private int viewers(int roomId) {
        JsonObject host = api.users.get(roomId);
        return host == null ? count(roomId) : api.pub(host, null).get("viewers").getAsInt();
    }

    /** Viewers in a room right now (for Api's viewer counts). */
    int online(int roomId) {
        return count(roomId);
    }

    /** Sends a message-centre push to a logged-in connection of the user; false if there is none. */
    boolean pushToUser(int userId, JsonObject msg) {
        boolean sent = false;
        for (WebSocket ws : getConnections()) {
            Conn c = ws.getAttachment();
            if (c != null && c.kind.equals("mc") && c.userId == userId && ws.isOpen()) {
                send(ws, msg);
                sent = true;
            }
        }
        return sent;
    }

    /** The lucky draw of a room ended: every side socket of the room hears it, winners with is_winner 1. */
    void drawClosed(int hostId, JsonObject data, Set<Integer> winners) {
        for (WebSocket ws : conns("side", hostId)) {
            JsonObject d = data.deepCopy();
            d.addProperty("is_winner", winners.contains(((Conn) ws.getAttachment()).userId) ? 1 : 0);
            send(ws, Api.obj("cmd", "receiveCloseLuckyDraw", "msg_data", d));
        }
    }

    /** The operators stopped the host's live: its room hears on_host_forbidden_live (type 3). */
    void hostForbidden(int hostId, String viewerText) {
        broadcast(hostId, Api.obj("cmd", "runCmdNotify", "runCmd", "on_host_forbidden_live", "type", 3, "room_id", hostId, "viewer_text", viewerText));
    }

    /** The operators changed an activity of the room: its members hear onActivity. */
    void roomActivity(int roomId, JsonObject activity) {
        broadcast(roomId, with(activity, "cmd", "onActivity", "roomId", roomId));
    }

    /** The user named by userId + accessToken in a message, or null for a guest. */
    private JsonObject who(JsonObject m) {
        if (!m.has("accessToken") || !m.has("userId")) return null;
        Integer id = api.tokens.get(m.get("accessToken").getAsString());
        return id != null && id == m.get("userId").getAsInt() ? api.users.get(id) : null;
    }

    private JsonObject sender(Conn c) {
        JsonObject u = c.user;
        JsonObject o = Api.obj("roomId", c.roomId, "userId", c.userId);
        if (u != null) {
            JsonObject p = api.pub(u, null);
            for (String k : new String[]{"loginname:userName", "avatar:userImg", "level:level", "medals:medals", "noble_id:nobleLevel",
                    "avatar_decoration_id:avatarDecortaion", "enter_room_effect_id:enterroomEffect"}) {
                String[] kv = k.split(":");
                if (p.has(kv[0])) o.add(kv[1], p.get(kv[0]));
            }
            // A noble who hid the noble effect (nobleClose) enters and talks as a plain member.
            if (Api.is(u, "noble_close", "1")) for (String k : new String[]{"nobleLevel", "avatarDecortaion", "enterroomEffect"}) o.remove(k);
            // A member of the host's fans group comes with its type and badge.
            JsonObject fans = api.fansMember(c.userId, c.roomId), badge = api.fansBadge(c.userId, c.roomId);
            if (fans != null) o = with(o, "fansGroupType", fans.get("fans_group_type"), "fansName", badge.get("name"), "fansLevel", badge.get("fans_group_level"), "fansBgPic", badge.get("bg_pic"));
        }
        return o;
    }

    private boolean manager(Conn c) {
        return c.userId != 0 && (c.userId == c.roomId || api.room(c.roomId).admins.contains(c.userId));
    }

    private static JsonObject with(JsonObject base, Object... kv) {
        JsonObject o = base.deepCopy();
        Api.obj(kv).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    private static int i(JsonObject m, String k) {
        return m.has(k) ? m.get(k).getAsInt() : 0;
    }

    private static String s(JsonObject m, String k) {
        return m.has(k) ? m.get(k).getAsString() : "";
    }

    private JsonObject gift(int giftId, String list) {
        for (JsonElement e : api.seed.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("gift_id").getAsInt() == giftId) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject userEntry(int id, JsonObject extra) {
        JsonObject u = api.users.get(id);
        JsonObject o = Api.obj("userId", id, "userName", u == null ? "" : u.get("loginname").getAsString(), "userImg", u == null ? "" : Api.s2(u, "avatar"),
                "level", u == null ? 1 : Api.level(u.has("exp") ? u.get("exp").getAsDouble() : 0));
        if (extra != null) extra.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    // --- the room socket ---

    private JsonObject room(Conn c, String cmd, JsonObject m) {
        Api.Room r = api.room(c.roomId);
        if (!cmd.equals("enterRoom") && !c.entered) throw new Api.Fail("2", "enter the room first");
        switch (cmd) {
            case "enterRoom": {
                c.user = who(m);
                c.userId = c.user == null ? 0 : Api.id(c.user);
                c.entered = true;
                int users = viewers(c.roomId);
                if (c.user != null) {
                    broadcast(c.roomId, with(sender(c), "cmd", "onAdd", "userCount", users, "giftCoin", r.giftCoin, "loveCountSum", r.loveCountSum));
                    // The same entry once more for the enter banner area (1000); the one above is the chat line.
                    broadcast(c.roomId, with(sender(c), "cmd", "onAdd", "area", 1000, "userCount", users, "giftCoin", r.giftCoin, "loveCountSum", r.loveCountSum));
                } else {
                    broadcast(c.roomId, Api.obj("cmd", "onUserCount", "roomId", c.roomId, "userCount", users));
                }
                return Api.obj("rst", 0, "admin", manager(c) ? 1 : 0, "forbidden", r.forbidden.containsKey(c.userId) ? 1 : 0, "fobiddenGlobal", 0,
                        "userCount", users, "loveCountSum", r.loveCountSum, "giftCoin", r.giftCoin, "giftCoinV2", r.giftCoin);
            }
            case "sendMsg": {
                if (c.user == null) throw new Api.Fail("2", "please log in");
                if (r.forbidden.containsKey(c.userId)) throw new Api.Fail("1006", "you are banned from chatting here");
                broadcast(c.roomId, with(sender(c), "cmd", "onChat", "msg", s(m, "msg"), "toId", i(m, "toId"), "toName", s(m, "toName"),
                        "roomAdmin", manager(c) ? 1 : 0, "time", s(m, "time")));
                return Api.obj("rst", 0);
            }
            case "barrageMsg":
            case "sendGift": {
                if (c.user == null) throw new Api.Fail("2", "please log in");
                boolean barrage = cmd.equals("barrageMsg");
                JsonObject g = gift(i(m, "giftId"), barrage ? "danmu" : "gifts"), bag = null;
                // A bag gift (the gift list's "pack") is paid from the sender's bag, not with coins.
                boolean packGift = g == null && !barrage && (g = gift(i(m, "giftId"), "pack")) != null;
                if (g == null) throw new Api.Fail("1", "no such gift");
                int count = Math.max(1, i(m, "count")), coins = g.get("price").getAsInt() * count;
                if (packGift) {
                    bag = Api.bagItem(c.user, "gift_pack", "gift_id", i(m, "giftId"));
                    if (bag == null || bag.get("balance").getAsInt() < count) throw new Api.Fail("6", "not enough of this gift in your bag");
                    bag.addProperty("balance", bag.get("balance").getAsInt() - count);
                } else if (!api.spend(c.user, -coins, barrage ? 5 : 2, barrage ? "barrage" : "gift")) throw new Api.Fail("4", "not enough coins");
                int[] levels = api.gift(c.user, c.roomId, coins, count, (g.has("new_exp") ? g.get("new_exp").getAsDouble() : 0) * count);
                long now = System.currentTimeMillis();
                c.comboSum = c.comboGift == i(m, "giftId") && now - c.comboAt < 10000 ? c.comboSum + count : count;
                c.comboGift = i(m, "giftId");
                c.comboAt = now;
                List<JsonObject> top = api.rank(0, x -> x.to == c.roomId, true);
                JsonObject push = with(sender(c), "toId", c.roomId, "toName", s(m, "toName"), "giftId", i(m, "giftId"), "category", g.get("category").getAsInt(),
                        "count", count, "countSum", c.comboSum, "giftCoin", r.giftCoin, "maxSender", top.isEmpty() ? 0 : top.get(0).get("user_id").getAsInt());
                if (barrage) {
                    broadcast(c.roomId, with(push, "cmd", "onBarrage", "msg", s(m, "msg"), "flyText", i(m, "flyText")));
                } else {
                    broadcast(c.roomId, with(push, "cmd", "onGift", "comboEffect", i(m, "comboEffect"), "toUserImg", s(m, "toUserImg"),
                            "toLevel", i(m, "toLevel"), "toAvatarDecortaion", i(m, "toAvatarDecortaion")));
                }
                broadcast(c.roomId, Api.obj("cmd", "onGiftCoin", "roomId", c.roomId, "toId", c.roomId, "giftCoin", r.giftCoin));
                for (JsonObject box : api.goldboxCollect(c.roomId, c.user, coins)) broadcast(c.roomId, box);
                if (!barrage && coins >= api.seed.get("board_coins").getAsInt()) {
                    // A big gift goes on the board of every room: a noble's on the VIP board (area 3), others' on the message board (area 1).
                    String text = "<view><text style=\"color:#d3be8b\">" + c.user.get("loginname").getAsString() + "</text><text style=\"color:#ffffff\"> sent "
                            + g.get("name").getAsString() + " to " + api.users.get(c.roomId).get("loginname").getAsString() + "</text></view>";
                    JsonObject board = Api.obj("cmd", "onBroadcastV2", "roomId", c.roomId, "userId", c.userId, "broadcastType", 1,
                            "area", c.user.has("noble_id") && c.user.get("noble_id").getAsInt() > 0 ? 3 : 1, "msg", java.util.Base64.getEncoder().encodeToString(text.getBytes(java.nio.charset.StandardCharsets.UTF_8)));
                    for (WebSocket ws : getConnections()) {
                        Conn to = ws.getAttachment();
                        if (to != null && to.kind.equals("room") && to.entered) send(ws, board);
                    }
                }
                return Api.obj("rst", 0, "balance", api.balance(c.user), "packBalance", bag == null ? 0 : bag.get("balance").getAsInt(), "countSum", c.comboSum,
                        "is_level_up", levels[1] > levels[0] ? 1 : 0, "old_level", levels[0], "new_level", levels[1]);
            }
            case "sendLove": {
                int count = Math.min(6, Math.max(1, i(m, "count")));
                r.loveCountSum += count;
                broadcast(c.roomId, with(sender(c), "cmd", "onLove", "loveId", i(m, "loveId"), "count", count, "countSum", r.loveCountSum,
                        "toId", c.roomId, "toName", s(m, "toName"), "first", i(m, "first")));
                return Api.obj("rst", 0);
            }
            case "forbidden":
            case "cancelForbidden": {
                if (!manager(c)) throw new Api.Fail("2", "only the host or an admin can do this");
                int target = i(m, "userId");
                if (cmd.equals("forbidden")) r.forbidden.put(target, userEntry(target, Api.obj("forbidden", 1)));
                else r.forbidden.remove(target);
                broadcast(c.roomId, Api.obj("cmd", cmd.equals("forbidden") ? "onForbidden" : "onCancelForbidden", "roomId", c.roomId,
                        "userId", target, "userName", s(m, "userName"), "adminId", c.userId, "fobiddenGlobal", 0));
                return Api.obj("rst", 0);
            }
            case "getChatUser": {
                // The members in the room now, then the banned ones (forbidden 1).
                Map<Integer, JsonObject> users = new java.util.LinkedHashMap<>();
                for (WebSocket ws : conns("room", c.roomId)) {
                    Conn o = ws.getAttachment();
                    if (o.entered && o.userId != 0) users.put(o.userId, userEntry(o.userId, Api.obj("forbidden", 0)));
                }
                users.putAll(r.forbidden);
                return Api.obj("rst", 0, "userList", Api.arr(new ArrayList<>(users.values())));
            }
            case "getAdminUser": {
                List<JsonObject> admins = new ArrayList<>();
                for (int id : r.admins) admins.add(userEntry(id, null));
                return Api.obj("rst", 0, "userList", Api.arr(admins));
            }
            case "addAdmin":
            case "delAdmin": {
                if (c.userId != c.roomId) throw new Api.Fail("2", "only the host can do this");
                int admin = i(m, "adminId");
                if (cmd.equals("addAdmin")) r.admins.add(admin);
                else r.admins.remove(admin);
                broadcast(c.roomId, with(userEntry(admin, null), "cmd", cmd.equals("addAdmin") ? "onAddAdmin" : "onDelAdmin", "roomId", c.roomId, "adminId", admin));
                return Api.obj("rst", 0);
            }
            case "addPaster":
            case "delPaster": {
                if (c.userId != c.roomId) throw new Api.Fail("2", "only the host can do this");
                r.paster = cmd.equals("addPaster") ? s(m, "config") : null;
                broadcast(c.roomId, Api.obj("cmd", cmd.equals("addPaster") ? "onAddPaster" : "onDelPaster", "roomId", c.roomId, "config", r.paster));
                return Api.obj("rst", 0);
            }
            case "follow":
                return Api.obj("rst", c.user != null && api.isFollowing(c.userId, c.roomId) ? 0 : 1);
            case "nobleOpen":
            case "nobleClose":
                if (c.user == null) throw new Api.Fail("2", "please log in");
                c.user.addProperty("noble_close", cmd.equals("nobleClose") ? 1 : 0);
                return Api.obj("rst", 0, "desc", "");
            case "goldboxDraw":
                if (c.user == null) throw new Api.Fail("2", "please log in");
                return api.goldboxDraw(c.roomId, c.user, i(m, "goldboxId"));
            default:
                throw new Api.Fail("1", "unknown command " + cmd);
        }
    }

    // --- the message-centre socket ---

    private JsonObject center(WebSocket ws, Conn c, String cmd, JsonObject m) {
        switch (cmd) {
            case "login": {
                JsonObject u = who(m);
                if (u == null || Api.id(u) != c.roomId) throw new Api.Fail("1", "please log in");
                c.userId = Api.id(u);
                c.user = u;
                return Api.obj("rst", 0);
            }
            case "requestNewMessage":
                if (c.userId == 0) throw new Api.Fail("1", "please log in");
                return Api.obj("rst", 0);
            case "sendMsg": {
                if (c.userId == 0) throw new Api.Fail("1", "please log in");
                int to = i(m, "toId");
                if (!api.users.containsKey(to)) throw new Api.Fail("1", "no such user");
                JsonObject p = api.pub(c.user, null);
                api.push(to, Api.obj("cmd", "notifyMsg", "msg", s(m, "msg"), "userId", c.userId, "userName", p.get("loginname"), "userImg", p.get("avatar"),
                        "toId", to, "toName", api.users.get(to).get("loginname"), "time", System.currentTimeMillis(), "level", p.get("level")));
                return Api.obj("rst", 0);
            }
            default:
                throw new Api.Fail("1", "unknown command " + cmd);
        }
    }

    // --- the lucky-draw side socket ---

    private JsonObject side(Conn c, String cmd, JsonObject m) {
        JsonObject d = m.has("msg_data") ? m.getAsJsonObject("msg_data") : new JsonObject();
        switch (cmd) {
            case "enterRoom":
                c.user = who(d);
                c.userId = c.user == null ? 0 : Api.id(c.user);
                return Api.obj("rst", 0, "msg_data", Api.obj("room_id", c.roomId));
            case "getLuckyDrawConfig":
                return Api.obj("rst", 0, "msg_data", api.drawConfig(i(d, "host_id"), c.userId));
            case "sendBarrage": {
                if (c.userId == 0) throw new Api.Fail("2", "please log in");
                int status = api.drawBarrage(c.roomId, c.userId, s(d, "barrage"));
                return Api.obj("rst", 0, "msg_data", Api.obj("join_status", status));
            }
            default:
                throw new Api.Fail("1", "unknown command " + cmd);
        }
    }
}
