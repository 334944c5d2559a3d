// Stand-in for the Tencent IM and TRTC clouds (im/..., trtc/...) and the app's chat endpoints that read the same
// message store: conversation list, IM user names and phones, read marks and older history (seeded from seed-im.json).
package com.priderio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static com.priderio.stub.WorkApi.array;
import static com.priderio.stub.WorkApi.need;
import static com.priderio.stub.WorkApi.opt;
import static com.priderio.stub.WorkApi.str;

final class ImApi {
    /** The IM cloud roams (im/history) only the last 7 days, as Tencent's does by default; older history is the app server's. */
    static final long ROAMING_SECONDS = 7 * 24 * 3600;
    private final StubServer s;
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<String, Long> readSeq = new HashMap<>();
    private final Map<String, Set<String>> rooms = new HashMap<>();

    private ImApi(StubServer s) {
        this.s = s;
        JsonObject seed = StubServer.seed("seed-im.json");
        long now = System.currentTimeMillis() / 1000;
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject().deepCopy();
            // a negative seeded time is that many seconds before the server started
            if (m.get("timestamp").getAsLong() < 0) m.addProperty("timestamp", now + m.get("timestamp").getAsLong());
            add(m);
        }
        seed.getAsJsonObject("read").entrySet().forEach(e -> readSeq.put(e.getKey(), e.getValue().getAsLong()));
    }

    static void register(StubServer s) {
        ImApi a = new ImApi(s);
        // Only checks that a userSig is present; the IM cloud verifies the UserSig's signature and
        // expiry before accepting the login.
        s.route("POST", "im/login", r -> {
            need(r, "userID");
            if (opt(r, "userSig").isEmpty()) throw new ApiError(6206, "UserSig 无效，请重新登录");
            return new JsonObject();
        });
        s.route("POST", "im/send", a::send);
        s.route("GET", "im/poll", r -> {
            String user = need(r, "userID");
            long after = Long.parseLong(opt(r, "afterSeq").isEmpty() ? "0" : r.param("afterSeq"));
            return array(a.messages.stream().filter(m -> user.equals(str(m, "to")) && seq(m) > after));
        });
        s.route("GET", "im/history", r -> {
            long before = Long.parseLong(opt(r, "beforeSeq").isEmpty() ? "0" : r.param("beforeSeq"));
            long roamFrom = System.currentTimeMillis() / 1000 - ROAMING_SECONDS;
            return array(a.pair(need(r, "userID"), need(r, "peer")).filter(m -> before <= 0 || seq(m) < before)
                    .filter(m -> m.get("timestamp").getAsLong() >= roamFrom)
                    .sorted(Comparator.comparingLong(ImApi::seq).reversed())
                    .limit(Long.parseLong(opt(r, "count").isEmpty() ? "20" : r.param("count"))));
        });
        s.route("POST", "trtc/enter", r -> {
            a.room(r).add(need(r, "userId"));
            return new JsonObject();
        });
        s.route("POST", "trtc/exit", r -> {
            a.room(r).remove(need(r, "userId"));
            return new JsonObject();
        });
        s.route("GET", "trtc/members", r -> a.room(r).toArray());
        s.route("POST", "api/wgy_getConversationList", a::conversations);
        s.route("POST", "api/getIMUserName", r -> {
            JsonObject p = a.known(r, need(r, "account")), o = new JsonObject();
            o.addProperty("real_name", str(p, "real_name"));
            o.addProperty("nick_name", str(p, "nick_name"));
            return o;
        });
        s.route("POST", "api/getChatTel", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("tel", str(a.known(r, need(r, "account")), "tel"));
            return o;
        });
        s.route("POST", "api/wgy_updateMsgKey", r -> {
            String me = me(r), peer = need(r, "To_Account");
            a.readSeq.put(me + "|" + peer, a.pair(me, peer).mapToLong(ImApi::seq).max().orElse(0));
            return null;
        });
        s.route("POST", "api/wgy_getMsgKey", a::msgKey);
        s.route("POST", "api/wgy_getMessageList", a::messageList);
    }

    /** Stores a message; an image comes as a URL or as the multipart file "image". */
    private Object send(Req r) {
        JsonObject m = new JsonObject();
        for (String k : new String[]{"from", "to", "elemType", "text", "data", "desc", "ext", "imagePath"}) m.addProperty(k, opt(r, k));
        need(r, "from");
        need(r, "to");
        String type = str(m, "elemType");
        if (type.equals("image") && r.file("image") != null) m.addProperty("imagePath", s.saveFile(r.fileName("image"), r.file("image")));
        // Only text, image and custom elements are accepted; the IM cloud also carries sound,
        // video, file, location and face elements.
        if (!Stream.of("text", "image", "custom").anyMatch(type::equals)) throw new ApiError(3001, "不支持的消息类型");
        if (type.equals("image") && str(m, "imagePath").isEmpty()) throw new ApiError(3001, "缺少图片");
        m.addProperty("timestamp", System.currentTimeMillis() / 1000);
        return add(m);
    }

    private JsonObject add(JsonObject m) {
        long seq = messages.size() + 1;
        m.addProperty("seq", seq);
        m.addProperty("msgID", "m" + seq);
        for (String k : new String[]{"text", "data", "desc", "ext", "imagePath"}) if (!m.has(k)) m.addProperty(k, "");
        messages.add(m);
        return m;
    }

    private Set<String> room(Req r) {
        return rooms.computeIfAbsent(need(r, "roomId"), k -> new LinkedHashSet<>());
    }

    private Stream<JsonObject> pair(String a, String b) {
        return messages.stream().filter(m -> str(m, "from").equals(a) && str(m, "to").equals(b)
                || str(m, "from").equals(b) && str(m, "to").equals(a));
    }

    /** The signed-in user's conversations, newest first: peer profile, last message body and time, unread count. */
    private Object conversations(Req r) {
        String me = me(r);
        Map<String, JsonObject> last = new LinkedHashMap<>();
        for (JsonObject m : messages) {
            if (me.equals(str(m, "from"))) last.put(str(m, "to"), m);
            else if (me.equals(str(m, "to"))) last.put(str(m, "from"), m);
        }
        return array(last.entrySet().stream().sorted(Comparator.comparingLong(e -> -seq(e.getValue()))).map(e -> {
            String peer = e.getKey();
            JsonObject c = new JsonObject(), p = profile(r, peer), u = new JsonObject(), t = new JsonObject();
            u.addProperty("userID", peer);
            u.addProperty("nick", str(p, "nick_name"));
            u.addProperty("real_name", str(p, "real_name"));
            u.addProperty("avatar", str(p, "avatar"));
            c.add("userProfile", u);
            c.add("MsgBody", body(e.getValue()));
            t.addProperty("lastTime", str(e.getValue(), "timestamp"));
            c.add("lastMessage", t);
            long read = readSeq.getOrDefault(me + "|" + peer, 0L);
            c.addProperty("unread", String.valueOf(messages.stream().filter(m -> peer.equals(str(m, "from"))
                    && me.equals(str(m, "to")) && seq(m) > read).count()));
            return c;
        }));
    }

    /** Key of the first message of the pair at or after MsgTime (seconds); older history is read before it. */
    private Object msgKey(Req r) {
        long time = Long.parseLong(need(r, "MsgTime"));
        JsonObject o = new JsonObject();
        o.addProperty("MsgKey", String.valueOf(pair(me(r), need(r, "To_Account"))
                .filter(m -> m.get("timestamp").getAsLong() >= time).mapToLong(ImApi::seq).min().orElse(messages.size() + 1)));
        return o;
    }

    /** Up to MaxCnt messages of the pair before LastMsgKey, oldest first, in Tencent's REST message form. */
    private Object messageList(Req r) {
        String me = me(r), peer = need(r, "To_Account");
        long key = Long.parseLong(need(r, "LastMsgKey")), max = Long.parseLong(opt(r, "MaxCnt").isEmpty() ? "20" : r.param("MaxCnt"));
        List<JsonObject> older = pair(me, peer).filter(m -> seq(m) < key).collect(Collectors.toList());
        return array(older.subList((int) Math.max(0, older.size() - max), older.size()).stream().map(m -> {
            JsonObject h = new JsonObject();
            h.addProperty("MsgKey", str(m, "seq"));
            h.addProperty("MsgTime", str(m, "timestamp"));
            h.addProperty("From_Account", str(m, "from"));
            h.addProperty("To_Account", str(m, "to"));
            h.add("MsgBody", body(m));
            return h;
        }));
    }

    private static JsonArray body(JsonObject m) {
        JsonObject c = new JsonObject(), b = new JsonObject();
        String type = str(m, "elemType");
        if (type.equals("image")) {
            JsonObject i = new JsonObject();
            i.addProperty("Type", 1);
            i.addProperty("URL", str(m, "imagePath"));
            c.addProperty("UUID", str(m, "msgID"));
            c.add("ImageInfoArray", new JsonArray());
            c.getAsJsonArray("ImageInfoArray").add(i);
        } else if (type.equals("custom")) {
            c.addProperty("Data", str(m, "data"));
            c.addProperty("Desc", str(m, "desc"));
            c.addProperty("Ext", str(m, "ext"));
        } else {
            c.addProperty("Text", str(m, "text"));
        }
        b.addProperty("MsgType", type.equals("image") ? "TIMImageElem" : type.equals("custom") ? "TIMCustomElem" : "TIMTextElem");
        b.add("MsgContent", c);
        JsonArray a = new JsonArray();
        a.add(b);
        return a;
    }

    /** Name, nick, phone and avatar of an IM account: app users "wgy_<id>", residents "user_<id>"; null if unknown. */
    private JsonObject profile(Req r, String account) {
        for (JsonObject u : s.users.values()) {
            if (account.equals(str(u, "im_account"))) {
                JsonObject p = new JsonObject();
                p.addProperty("real_name", str(u, "name"));
                p.addProperty("nick_name", str(u, "nick_name"));
                p.addProperty("tel", str(u, "phone"));
                p.addProperty("avatar", str(u, "avatar"));
                return p;
            }
        }
        JsonObject p = account.startsWith("user_") ? resident(r, account.substring(5)) : null;
        return p == null || str(p, "real_name").isEmpty() && str(p, "nick_name").isEmpty() ? null : p;
    }

    private JsonObject known(Req r, String account) {
        r.userId();
        JsonObject p = profile(r, account);
        if (p == null) throw new ApiError(3001, "用户不存在");
        return p;
    }

    /** A resident as ResidentApi keeps it now (belongResident of their first house): user_id, real_name, nick_name, tel, avatar, gender. */
    static JsonObject resident(Req r, String userId) {
        JsonObject b = null, p = new JsonObject();
        try {
            Map<String, String> q = new HashMap<>();
            q.put("user_id", userId);
            JsonArray groups = (JsonArray) r.server().dispatch(new Req(r, "POST", "api/getHisHouseList", q));
            q.put("my_house_id", str(groups.get(0).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject(), "my_house_id"));
            b = ((JsonObject) r.server().dispatch(new Req(r, "GET", "api/mailDetail", q))).getAsJsonObject("belongResident");
        } catch (Exception e) {
            // an unknown resident, or one without a house, has a blank profile
        }
        p.addProperty("user_id", userId);
        for (String k : new String[]{"real_name", "nick_name", "tel", "avatar", "gender"}) p.addProperty(k, str(b, k));
        return p;
    }

    private static String me(Req r) {
        return "wgy_" + r.userId();
    }

    private static long seq(JsonObject m) {
        return m.get("seq").getAsLong();
    }
}
