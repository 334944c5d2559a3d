// Stand-in server, resident address book: dictionaries, the paged resident list, resident details, labels and
// basic info, adding residents, face photos, and each resident's houses (seeded from seed-resident.json).
package com.priderio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class ResidentApi {
    private static final int PAGE_SIZE = 10;
    private static final String[] BELONG = {"avatar", "real_name", "nick_name", "tel", "gender", "face_photo", "education",
            "position", "id_photo_front", "id_photo_back", "nation", "card_no", "service_unit"};
    private static final String[] OTHER = {"label1", "label2", "structure", "marriage"};
    private static final String[] LINK = {"identity_type", "property_type", "house_status", "people", "expire_type",
            "start_time", "end_time"};
    private final StubServer s;
    private final JsonObject seed = StubServer.seed("seed-resident.json");
    private final Map<String, JsonObject> residents = new LinkedHashMap<>();
    private final TreeMap<Integer, JsonObject> links = new TreeMap<>();
    private final Map<String, Integer> houseIds = new HashMap<>();

    private ResidentApi(StubServer s) {
        this.s = s;
        for (JsonElement e : seed.getAsJsonArray("residents")) residents.put(str(e, "user_id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("houses")) links.put(Integer.valueOf(str(e, "id")), e.getAsJsonObject());
        links.values().forEach(this::houseId);
    }

    static void register(StubServer s) {
        ResidentApi a = new ResidentApi(s);
        s.route("GET", "api/getMailDataDictionaries", r -> {
            r.userId();
            return a.seed.get("dictionaries");
        });
        s.route("GET", "api/wgy_users", a::list);
        s.route("GET", "api/mailDetail", a::detail);
        s.route("POST", "api/editMailInfo", a::edit);
        s.route("POST", "api/searchUserInfo", a::search);
        s.route("POST", "api/addResident", a::addResident);
        s.route("POST", "api/mailUploadFacePhoto", a::uploadFace);
        s.route("POST", "api/getHisHouseList", a::hisHouses);
        s.route("POST", "api/delHisHouse", a::delHouse);
        s.route("POST", "api/getHouseAddress", r -> a.addresses(str(s.users.get(r.userId()), "community_id")));
        s.route("POST", "api/getHouseAllAddress", r -> {
            r.userId();
            return a.addresses("");
        });
        s.route("POST", "api/addHisAddress", a::addHisAddress);
    }

    private static String str(JsonElement o, String key) {
        JsonElement e = o == null ? null : o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String need(Req r, String name) {
        String v = r.param(name);
        if (v == null || v.trim().isEmpty()) throw new ApiError(2002, "缺少参数 " + name);
        return v.trim();
    }

    private static JsonObject pick(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, str(from, k));
        return o;
    }

    private JsonObject resident(String userId) {
        JsonObject res = residents.get(userId);
        if (res == null) throw new ApiError(2002, "居民不存在");
        return res;
    }

    private JsonObject link(String myHouseId) {
        JsonObject l = myHouseId.matches("\\d+") ? links.get(Integer.valueOf(myHouseId)) : null;
        if (l == null) throw new ApiError(2002, "房屋信息不存在");
        return l;
    }

    private JsonObject find(String list, String key, String id) {
        for (JsonElement e : seed.getAsJsonArray(list)) if (str(e, key).equals(id)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject address(JsonObject link) {
        JsonObject v = find("villages", "village_id", str(link, "village_id")), o = new JsonObject();
        o.addProperty("s_id", str(v, "street_id"));
        o.addProperty("s_name", str(find("streets", "street_id", str(v, "street_id")), "street_name"));
        o.addProperty("c_id", str(v, "community_id"));
        o.addProperty("c_name", str(find("communities", "community_id", str(v, "community_id")), "community_name"));
        o.addProperty("v_id", str(v, "village_id"));
        o.addProperty("v_name", str(v, "name"));
        for (String k : new String[]{"b_name", "u_name", "h_name"}) o.addProperty(k, str(link, k));
        return o;
    }

    private int houseId(JsonObject link) {
        String key = str(link, "village_id") + "|" + str(link, "b_name") + "|" + str(link, "u_name") + "|" + str(link, "h_name");
        return houseIds.computeIfAbsent(key, k -> houseIds.size() + 301);
    }

    private List<JsonObject> linksOf(String userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : links.values()) if (str(l, "user_id").equals(userId)) out.add(l);
        return out;
    }

    private JsonObject house(JsonObject l) {
        JsonObject o = pick(l, LINK);
        String id = str(l, "id"), user = str(l, "user_id");
        int house = houseId(l);
        o.addProperty("my_house_id", id);
        o.addProperty("id", id);
        o.addProperty("user_id", user);
        o.addProperty("resident_id", user);
        o.addProperty("house_id", String.valueOf(house));
        o.addProperty("status", "1");
        o.addProperty("is_default", linksOf(user).get(0) == l ? "1" : "0");
        boolean shared = false;
        for (JsonObject x : links.values()) shared |= x != l && houseId(x) == house;
        o.addProperty("is_other_bind", shared ? "1" : "0");
        o.addProperty("village_id", str(l, "village_id"));
        o.addProperty("village_name", str(find("villages", "village_id", str(l, "village_id")), "name"));
        o.add("address", address(l));
        return o;
    }

    /** Paged rows (one per resident-house link, newest first); real_name matches name or phone. */
    private Object list(Req r) {
        r.userId();
        String q = r.param("real_name") == null ? "" : r.param("real_name").trim();
        int page = r.param("page") == null ? 1 : Math.max(1, Integer.parseInt(r.param("page")));
        JsonArray rows = new JsonArray();
        int skip = (page - 1) * PAGE_SIZE;
        for (JsonObject l : links.descendingMap().values()) {
            JsonObject res = residents.get(str(l, "user_id"));
            if (!str(res, "real_name").contains(q) && !str(res, "tel").contains(q)) continue;
            if (skip-- > 0) continue;
            if (rows.size() == PAGE_SIZE) break;
            JsonObject o = new JsonObject();
            o.addProperty("id", str(l, "id"));
            o.addProperty("identity_type", str(l, "identity_type"));
            o.add("belongResident", pick(res, BELONG));
            o.add("address", address(l));
            rows.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("data", rows);
        return o;
    }

    private Object detail(Req r) {
        r.userId();
        JsonObject l = link(need(r, "my_house_id")), res = residents.get(str(l, "user_id")), o = new JsonObject();
        for (String k : new String[]{"id", "user_id", "identity_type", "expire_type", "people", "house_status"}) {
            o.addProperty(k, str(l, k));
        }
        o.addProperty("resident_id", str(l, "user_id"));
        o.addProperty("house_id", String.valueOf(houseId(l)));
        java.util.Set<String> inVillage = new java.util.HashSet<>();
        for (JsonObject x : links.values()) if (str(x, "village_id").equals(str(l, "village_id"))) inVillage.add(str(x, "user_id"));
        o.addProperty("count", String.valueOf(inVillage.size()));
        o.addProperty("IM_account", str(res, "IM_account"));
        // A resident with no other info on file has no belongResidentOther; a house whose resident is not on file, no belongResident.
        if (res != null && res.has("label1")) o.add("belongResidentOther", pick(res, OTHER));
        if (res != null) o.add("belongResident", pick(res, BELONG));
        o.add("address", address(l));
        return o;
    }

    /** Copies the given fields (absent ones stay), checking phone and ID number; the ID number gives the gender. */
    private void apply(Req r, JsonObject res, String... fieldParam) {
        for (int i = 0; i < fieldParam.length; i += 2) {
            String v = r.param(fieldParam[i + 1]);
            if (v != null) res.addProperty(fieldParam[i], v.trim());
        }
        if (!str(res, "tel").matches("1[1-9]\\d{9}")) throw new ApiError(2002, "手机号格式不正确");
        String card = str(res, "card_no");
        if (!card.isEmpty() && !card.matches("\\d{17}[\\dXx]")) throw new ApiError(2002, "身份证号格式不正确");
        if (!card.isEmpty()) res.addProperty("gender", (card.charAt(16) - '0') % 2 == 1 ? "1" : "2");
        for (String part : new String[]{"face_photo", "id_photo_front", "id_photo_back"}) {
            if (r.file(part) != null) res.addProperty(part, s.saveFile(r.fileName(part), r.file(part)));
        }
    }

    /** Labels (form: label2 as a JSON array of strings) or basic info (multipart); fields left out stay. */
    private Object edit(Req r) {
        r.userId();
        JsonObject res = resident(need(r, "user_id")), copy = res.deepCopy();
        if (r.param("my_house_id") != null && !str(link(r.param("my_house_id")), "user_id").equals(str(res, "user_id"))) {
            throw new ApiError(2002, "房屋不属于该居民");
        }
        String label2 = r.param("label2");
        if (label2 != null) {
            JsonArray a;
            try {
                a = label2.isEmpty() ? new JsonArray() : JsonParser.parseString(label2).getAsJsonArray();
                for (JsonElement e : a) e.getAsString();
            } catch (RuntimeException e) {
                throw new ApiError(2002, "标签格式不正确");
            }
            copy.addProperty("label2", a.toString());
        }
        apply(r, copy, "tel", "tel", "structure", "structure", "marriage", "marriage", "service_unit", "service_unit",
                "position", "position", "education", "education", "nation", "nation", "card_no", "card_no");
        for (String k : copy.keySet()) res.add(k, copy.get(k));
        return null;
    }

    private Object search(Req r) {
        r.userId();
        String tel = need(r, "tel"), card = r.param("card_no") == null ? "" : r.param("card_no").trim();
        JsonObject res = null;
        for (JsonObject x : residents.values()) {
            if (str(x, "tel").equals(tel) || res == null && !card.isEmpty() && str(x, "card_no").equalsIgnoreCase(card)) res = x;
        }
        if (res == null) throw new ApiError(2002, "未找到该居民，请填写居民信息");
        JsonObject o = pick(res, BELONG);
        o.addProperty("user_id", str(res, "user_id"));
        o.addProperty("marriage", str(res, "marriage"));
        o.addProperty("structure", str(res, "structure"));
        JsonArray houses = new JsonArray();
        for (JsonObject l : linksOf(str(res, "user_id"))) houses.add(house(l));
        o.addProperty("id", houses.isEmpty() ? "" : str(houses.get(0), "id"));
        o.add("my_house", houses);
        return o;
    }

    /** Checks one AddAddressBean and returns the link it makes (a copy of the existing one when my_house_id names it). */
    private JsonObject checkHouse(String userId, JsonObject a) {
        JsonObject v = find("villages", "village_id", str(a, "village_id"));
        if (v == null) throw new ApiError(2002, "请选择居住小区");
        if (!str(a, "community_id").isEmpty() && !str(a, "community_id").equals(str(v, "community_id"))
                || !str(a, "street_id").isEmpty() && !str(a, "street_id").equals(str(v, "street_id"))) {
            throw new ApiError(2002, "街道、小区与居住小区不一致");
        }
        for (String k : new String[]{"building", "unit", "house_name", "property_type", "identity_type"}) {
            if (str(a, k).isEmpty()) throw new ApiError(2002, "请完善房屋信息");
        }
        String mh = str(a, "my_house_id");
        JsonObject l = mh.isEmpty() ? new JsonObject() : link(mh).deepCopy();
        if (!mh.isEmpty() && !str(l, "user_id").equals(userId)) throw new ApiError(2002, "房屋不属于该居民");
        l.addProperty("id", mh);
        l.addProperty("user_id", userId);
        l.addProperty("village_id", str(v, "village_id"));
        l.addProperty("b_name", str(a, "building"));
        l.addProperty("u_name", str(a, "unit"));
        l.addProperty("h_name", str(a, "house_name"));
        for (String k : LINK) l.addProperty(k, "3".equals(str(a, "identity_type")) || !k.matches("expire_type|start_time|end_time") ? str(a, k) : "");
        if (!str(l, "start_time").isEmpty() && str(l, "end_time").compareTo(str(l, "start_time")) <= 0) {
            throw new ApiError(2002, "结束时间须晚于开始时间");
        }
        for (JsonObject x : linksOf(userId)) {
            if (!str(x, "id").equals(mh) && houseId(x) == houseId(l)) throw new ApiError(2002, "该房屋已添加");
        }
        return l;
    }

    private String saveHouse(JsonObject l) {
        int id = str(l, "id").isEmpty() ? (links.isEmpty() ? 201 : links.lastKey() + 1) : Integer.parseInt(str(l, "id"));
        l.addProperty("id", String.valueOf(id));
        links.put(id, l);
        return String.valueOf(id);
    }

    /** New resident, or (user_id given, or the phone already known) an update of one; houses come as `json`. */
    private Object addResident(Req r) {
        r.userId();
        String uid = r.param("user_id") == null ? "" : r.param("user_id").trim(), tel = need(r, "tel2");
        JsonObject res = uid.isEmpty() ? null : resident(uid);
        for (JsonObject x : residents.values()) if (res == null && str(x, "tel").equals(tel)) res = x;
        JsonObject copy = res == null ? new JsonObject() : res.deepCopy();
        if (res == null) {
            if (r.param("real_name") == null || r.param("real_name").trim().isEmpty()) throw new ApiError(2002, "请输入居民姓名");
            int id = 101;
            for (String k : residents.keySet()) id = Math.max(id, Integer.parseInt(k) + 1);
            for (String k : BELONG) copy.addProperty(k, "");
            for (String k : OTHER) copy.addProperty(k, "");
            copy.addProperty("label2", "[]");
            copy.addProperty("user_id", String.valueOf(id));
            copy.addProperty("IM_account", "user_" + id);
        }
        if (r.param("real_name") != null && r.param("real_name").trim().isEmpty()) r.params().remove("real_name");
        apply(r, copy, "real_name", "real_name", "card_no", "card_no2", "tel", "tel2", "nation", "nation", "structure", "structure",
                "marriage", "marriage", "education", "education", "position", "position", "service_unit", "service_unit");
        String userId = str(copy, "user_id");
        List<JsonObject> houses = new ArrayList<>();
        try {
            String json = r.param("json");
            if (json != null && !json.trim().isEmpty()) {
                for (JsonElement e : JsonParser.parseString(json).getAsJsonArray()) houses.add(checkHouse(userId, e.getAsJsonObject()));
            }
        } catch (IllegalStateException | com.google.gson.JsonParseException e) {
            throw new ApiError(2002, "房屋信息格式不正确");
        }
        if (res == null && houses.isEmpty()) throw new ApiError(2002, "请添加房屋信息");
        for (int i = 0; i < houses.size(); i++) {
            for (int j = 0; j < i; j++) if (houseId(houses.get(i)) == houseId(houses.get(j))) throw new ApiError(2002, "该房屋已添加");
        }
        residents.put(userId, res == null ? copy : res);
        if (res != null) for (String k : copy.keySet()) res.add(k, copy.get(k));
        for (JsonObject l : houses) saveHouse(l);
        JsonObject o = new JsonObject();
        o.addProperty("user_id", userId);
        return o;
    }

    private Object uploadFace(Req r) {
        r.userId();
        JsonObject res = resident(need(r, "user_id"));
        String part = r.file("face_photo") != null ? "face_photo" : r.files.keySet().stream().findFirst().orElse(null);
        if (part == null) throw new ApiError(2002, "请选择照片");
        String url = s.saveFile(r.fileName(part), r.file(part));
        res.addProperty("face_photo", url);
        JsonObject o = new JsonObject();
        o.addProperty("full_path", url);
        return o;
    }

    /** The resident's houses grouped by residential quarter. */
    private Object hisHouses(Req r) {
        r.userId();
        String userId = str(resident(need(r, "user_id")), "user_id");
        Map<String, JsonObject> groups = new TreeMap<>();
        for (JsonObject l : linksOf(userId)) {
            JsonObject g = groups.computeIfAbsent(str(l, "village_id"), vid -> {
                JsonObject v = find("villages", "village_id", vid), o = new JsonObject();
                o.addProperty("village_name", str(v, "name"));
                o.addProperty("bracelet", str(v, "bracelet"));
                o.add("list", new JsonArray());
                return o;
            });
            g.getAsJsonArray("list").add(house(l));
        }
        JsonArray a = new JsonArray();
        groups.values().forEach(a::add);
        return a;
    }

    private Object delHouse(Req r) {
        r.userId();
        JsonObject l = link(need(r, "my_house_id"));
        if (linksOf(str(l, "user_id")).size() == 1) throw new ApiError(2002, "居民至少保留一处房屋");
        links.remove(Integer.valueOf(str(l, "id")));
        return null;
    }

    private Object addHisAddress(Req r) {
        r.userId();
        String userId = str(resident(need(r, "user_id")), "user_id");
        JsonObject a;
        try {
            a = JsonParser.parseString(need(r, "json")).getAsJsonObject();
        } catch (IllegalStateException | com.google.gson.JsonParseException e) {
            throw new ApiError(2002, "房屋信息格式不正确");
        }
        JsonObject o = new JsonObject();
        o.addProperty("my_house_id", saveHouse(checkHouse(userId, a)));
        return o;
    }

    /** Streets, communities and quarters; community "" means all of them. */
    private Object addresses(String community) {
        JsonArray streets = new JsonArray(), communities = new JsonArray(), villages = new JsonArray();
        for (JsonElement c : seed.getAsJsonArray("communities")) {
            if (community.isEmpty() || str(c, "community_id").equals(community)) communities.add(c);
        }
        for (JsonElement st : seed.getAsJsonArray("streets")) {
            for (JsonElement c : communities) if (str(c, "street_id").equals(str(st, "street_id")) && !streets.contains(st)) streets.add(st);
        }
        for (JsonElement v : seed.getAsJsonArray("villages")) {
            if (community.isEmpty() || str(v, "community_id").equals(community)) {
                villages.add(pick(v.getAsJsonObject(), "street_id", "community_id", "village_id", "name"));
            }
        }
        JsonObject o = new JsonObject();
        o.add("street_list", streets);
        o.add("community_list", communities);
        o.add("village_list", villages);
        return o;
    }
}
