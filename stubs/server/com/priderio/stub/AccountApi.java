// Stand-in server, accounts: device registration, phone/WeChat sign-in, SMS code and phone binding,
// IM signature, roles, agreements, home data and user info (seeded from seed-account.json).
package com.priderio.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class AccountApi {
    private final StubServer s;
    private final JsonObject seed = StubServer.seed("seed-account.json");
    private final Map<String, String> devices = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private final Gson gson = new Gson();

    private AccountApi(StubServer s) {
        this.s = s;
        for (JsonElement e : seed.getAsJsonArray("users")) {
            s.users.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        }
    }

    static void register(StubServer s) {
        AccountApi a = new AccountApi(s);
        s.route("POST", "api/registerDevice", a::registerDevice);
        s.route("POST", "api/phoneLogin", a::phoneLogin);
        s.route("POST", "api/auth/applogin", a::wechatLogin);
        s.route("POST", "api/UserInfo/verificationcode", a::sendCode);
        s.route("POST", "api/auth/bindPhone", a::bindPhone);
        s.route("GET", "api/wgyUserSig", a::userSig);
        s.route("GET", "api/employeeList", a::employeeList);
        s.route("GET", "api/getAgreement", a::agreement);
        s.route("GET", "api/wgy_index", a::home);
        s.route("GET", "api/getUserInfo", a::userInfo);
    }

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, d));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String need(Req r, String name) {
        String v = r.param(name);
        if (v == null || v.trim().isEmpty()) throw new ApiError(2002, "缺少参数 " + name);
        return v.trim();
    }

    private JsonObject findUser(String key, String value) {
        for (JsonObject u : s.users.values()) if (!value.isEmpty() && value.equals(str(u, key))) return u;
        return null;
    }

    private JsonObject signedIn(JsonObject u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, u.get("id").getAsInt());
        JsonObject o = new JsonObject();
        o.addProperty("token", token);
        o.addProperty("id", u.get("id").getAsString());
        return o;
    }

    /** The device signs MD5(device_id + "_YOUR_APP_KEY_" + id); the answer is its registration id. */
    private Object registerDevice(Req r) throws Exception {
        String device = need(r, "device_id"), id = r.param("id") == null ? "" : r.param("id");
        String sign = r.header("Authorization");
        if (sign == null || !(sign.equalsIgnoreCase(md5(device + "_YOUR_APP_KEY_" + id))
                || id.isEmpty() && sign.equalsIgnoreCase(md5(device + "_YOUR_APP_KEY_null")))) {
            throw new ApiError(3002, "设备签名错误");
        }
        if (!device.equals(devices.get(id))) {
            id = null;
            for (Map.Entry<String, String> e : devices.entrySet()) if (e.getValue().equals(device)) id = e.getKey();
            if (id == null) id = String.valueOf(1001 + devices.size());
            devices.put(id, device);
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        return o;
    }

    private Object phoneLogin(Req r) throws Exception {
        JsonObject u = findUser("phone", need(r, "phone"));
        if (u == null) throw new ApiError(2002, "账号不存在");
        if (!need(r, "password").equalsIgnoreCase(md5(str(u, "password")))) throw new ApiError(2002, "密码错误");
        return signedIn(u);
    }

    /** A WeChat code names an openid; a user without a phone gets its id only and must bind a phone. */
    private Object wechatLogin(Req r) {
        JsonObject codes = seed.getAsJsonObject("wechat_codes");
        String code = need(r, "code");
        // Codes map to openids through a fixed seeded table and stay valid for any number of
        // logins; a code from WeChat's OAuth service is exchanged with WeChat for the openid and
        // works only once.
        JsonObject u = codes.has(code) ? findUser("wx_openid", codes.get(code).getAsString()) : null;
        if (u == null) throw new ApiError(2002, "微信授权失败，请重试");
        if (!str(u, "phone").isEmpty()) return signedIn(u);
        JsonObject o = new JsonObject();
        o.addProperty("id", u.get("id").getAsString());
        o.addProperty("token", "");
        return o;
    }

    private Object sendCode(Req r) {
        String tel = need(r, "tel");
        if (!tel.matches("1[1-9]\\d{9}")) throw new ApiError(2002, "手机号格式不正确");
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(tel, code);
        System.out.println("[SMS] verification code for " + tel + ": " + code);
        return null;
    }

    /** Binds the phone to the WeChat user; if the phone already has an account, the WeChat login moves to it. */
    private Object bindPhone(Req r) {
        String phone = need(r, "phone");
        if (!need(r, "code").equals(smsCodes.get(phone))) throw new ApiError(2002, "验证码错误");
        JsonObject u = s.users.get(Integer.valueOf(need(r, "id")));
        if (u == null) throw new ApiError(2002, "用户不存在");
        JsonObject owner = findUser("phone", phone);
        smsCodes.remove(phone);
        if (owner != null && owner != u) {
            owner.addProperty("wx_openid", str(u, "wx_openid"));
            u.addProperty("wx_openid", "");
            return signedIn(owner);
        }
        u.addProperty("phone", phone);
        return signedIn(u);
    }

    private Object userSig(Req r) throws Exception {
        int id = r.userId();
        String account = str(s.users.get(id), "im_account");
        JsonObject o = new JsonObject();
        // The signature here is an MD5 of account, id and a fixed text; a Tencent IM UserSig is
        // signed with HMAC-SHA256 under the app's secret key and carries an expiry time.
        o.addProperty("userSig", md5(account + ":" + id + ":stub-sdk-secret"));
        o.addProperty("account", account);
        o.addProperty("id", String.valueOf(id));
        return o;
    }

    private Object employeeList(Req r) {
        JsonObject u = s.users.get(r.userId()), o = new JsonObject();
        for (JsonElement role : u.getAsJsonArray("roles")) {
            JsonObject b = new JsonObject();
            b.addProperty("user_id", u.get("id").getAsString());
            b.addProperty("name", str(u, "name"));
            o.add(role.getAsString(), b);
        }
        return o;
    }

    private Object agreement(Req r) {
        JsonObject all = seed.getAsJsonObject("agreements");
        String type = need(r, "type");
        if (!all.has(type)) throw new ApiError(2002, "协议不存在");
        JsonObject o = new JsonObject();
        o.addProperty("agreement", all.get(type).getAsString());
        return o;
    }

    private Object home(Req r) {
        JsonObject u = s.users.get(r.userId()), o = new JsonObject(), avatar = new JsonObject(), community = new JsonObject();
        avatar.addProperty("avatar", str(u, "avatar"));
        o.add("thirdParty", avatar);
        int[] counts = workCounts(r);
        o.addProperty("works", String.valueOf(counts[0]));
        o.addProperty("report", String.valueOf(counts[1]));
        for (JsonElement c : StubServer.seed("seed-resident.json").getAsJsonArray("communities")) {
            if (str(c.getAsJsonObject(), "community_id").equals(str(u, "community_id"))) {
                community.addProperty("name", str(c.getAsJsonObject(), "community_name"));
            }
        }
        o.add("belongCommunity", community);
        o.addProperty("type", str(u, "type"));
        o.addProperty("name", str(u, "name"));
        return o;
    }

    /** Processed and pending counts, read from the grid work list (works whose un_finish_count is 0 count as processed). */
    private int[] workCounts(Req r) {
        int[] n = new int[2];
        for (int page = 1; page <= 100; page++) {
            Map<String, String> p = new HashMap<>();
            p.put("type", "-1");
            p.put("page", String.valueOf(page));
            p.put("title", "");
            JsonArray list;
            try {
                JsonElement data = gson.toJsonTree(s.dispatch(new Req(r, "GET", "api/workList", p)));
                list = data.isJsonObject() ? data.getAsJsonObject().getAsJsonArray("data") : null;
            } catch (Exception e) {
                break;
            }
            if (list == null || list.size() == 0) break;
            for (JsonElement w : list) n[str(w.getAsJsonObject(), "un_finish_count").matches("0*") ? 0 : 1]++;
        }
        return n;
    }

    private Object userInfo(Req r) {
        JsonObject u = s.users.get(r.userId()), o = new JsonObject();
        o.addProperty("nick_name", str(u, "nick_name"));
        o.addProperty("name", str(u, "name"));
        o.addProperty("avatar", str(u, "avatar"));
        return o;
    }
}
