// Stand-in server, grid work: works (notice, data collection, questionnaire) with their submissions, reviews and
// answers, questionnaire templates, community announcements and resident bookings (seeded from seed-work.json).
package com.priderio.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class WorkApi {
    private static final int PAGE_SIZE = 10;
    private final JsonObject db = StubServer.seed("seed-work.json");

    static void register(StubServer s) {
        WorkApi a = new WorkApi();
        s.route("GET", "api/workList", a::workList);
        s.route("POST", "api/createWork", a::createWork);
        s.route("GET", "api/getQuestionnaireList", r -> page(r, a.all("surveys").map(v -> pick(v, "id", "title", "create_time"))));
        s.route("GET", "api/wgy_notices", r -> page(r, a.newest("notices")));
        s.route("POST", "api/issueQuestionnaire", a::issueQuestionnaire);
        s.route("GET", "api/collection_detail/(\\d+)", a::collectionDetail);
        s.route("GET", "api/getCollectionHistory/(\\d+)", r -> page(r, a.newest("collections")
                .filter(is("work_id", a.find("works", r.group(1)))).map(c -> submission(r, c))));
        s.route("GET", "api/getCollectionInfo/(\\d+)", a::collectionInfo);
        s.route("POST", "api/submitDataCollect", a::review);
        s.route("GET", "api/workDetail", a::workDetail);
        s.route("GET", "api/getQAinfo", a::qaInfo);
        s.route("GET", "api/getQAanswer", a::qaAnswer);
        s.route("POST", "api/getUserWorkList", a::userWorkList);
        s.route("GET", "api/wgy_notice/(\\d+)", a::notice);
        s.route("POST", "api/wgyMicroCloudSignUp", a::bookings);
        s.route("POST", "api/wgyMicroCloudSignUpAct", a::handleBooking);
    }

    /** Grid work list: type "-1" all, "0" questionnaire, "1" notice, "2" data collection; title filters. */
    private Object workList(Req r) {
        String type = opt(r, "type"), title = opt(r, "title");
        return page(r, newest("works").filter(w -> (type.isEmpty() || type.equals("-1") || type.equals(str(w, "type")))
                && str(w, "title").contains(title)).map(w -> {
            JsonObject o = w.deepCopy();
            long left = db.getAsJsonArray("residents").size() - done(w).count();
            o.addProperty("un_finish_count", left > 0 ? String.valueOf(left) : "");
            return o;
        }));
    }

    /** Residents who finished a work: passed its data collection, or read / answered it. */
    private Stream<String> done(JsonObject w) {
        Stream<JsonObject> rows = "2".equals(str(w, "type"))
                ? all("collections").filter(is("work_id", w)).filter(c -> "2".equals(str(c, "status")))
                : all("user_works").filter(is("work_id", w));
        return rows.map(c -> str(c, "user_id")).distinct();
    }

    private Object createWork(Req r) {
        int uid = r.userId();
        String type = need(r, "type"), title = need(r, "title").trim(), content = need(r, "content");
        if (!type.equals("1") && !type.equals("2")) throw new ApiError(3001, "工作类型错误");
        if (title.length() < 6 || title.length() > 20) throw new ApiError(3001, "标题长度应为6-20个字");
        return addWork(uid, type, title, content, null);
    }

    private Object issueQuestionnaire(Req r) {
        int uid = r.userId();
        JsonObject v = find("surveys", need(r, "survey_id"));
        return addWork(uid, "0", str(v, "title"), str(v, "content"), str(v, "id"));
    }

    private JsonObject addWork(int uid, String type, String title, String content, String surveyId) {
        JsonObject w = new JsonObject();
        w.addProperty("id", nextId("works"));
        w.addProperty("type", type);
        w.addProperty("title", title);
        w.addProperty("content", content);
        w.addProperty("create_time", now());
        w.addProperty("street_name", str(db, "street_name"));
        w.addProperty("read_num", "0");
        w.addProperty("creator", uid);
        if (surveyId != null) w.addProperty("survey_id", surveyId);
        db.getAsJsonArray("works").add(w);
        return w;
    }

    private Object collectionDetail(Req r) {
        r.userId();
        JsonObject w = find("works", r.group(1)), o = new JsonObject();
        o.add("work", w);
        List<JsonObject> subs = newest("collections").filter(is("work_id", w)).map(c -> submission(r, c)).collect(Collectors.toList());
        String[] keys = {"unreviewed", "not_finish", "pass_audit"};
        for (int i = 0; i < 3; i++) o.add(keys[i], array(subs.stream().filter(is("status", String.valueOf(i)))));
        List<String> submitted = subs.stream().map(c -> str(c, "user_id")).collect(Collectors.toList());
        JsonArray notCommit = new JsonArray();
        for (JsonElement id : db.getAsJsonArray("residents")) {
            if (!submitted.contains(id.getAsString())) notCommit.add(ImApi.resident(r, id.getAsString()));
        }
        o.add("not_commit", notCommit);
        return o;
    }

    private static JsonObject submission(Req r, JsonObject c) {
        JsonObject o = c.deepCopy();
        o.add("belong_resident", ImApi.resident(r, str(c, "user_id")));
        return o;
    }

    private Object collectionInfo(Req r) {
        r.userId();
        JsonObject c = find("collections", r.group(1)), o = new JsonObject(), sub = submission(r, c);
        o.add("work", find("works", str(c, "work_id")));
        o.add("user", sub.get("belong_resident"));
        o.add("collection", array(Stream.of(sub)));
        return o;
    }

    /** Review of one data-collection submission: status "2" passes, "1" rejects with the cause. */
    private Object review(Req r) {
        int uid = r.userId();
        String status = need(r, "status");
        if (!status.equals("1") && !status.equals("2")) throw new ApiError(3001, "审核状态错误");
        JsonObject c = find("collections", need(r, "id"));
        if (!"0".equals(str(c, "status"))) throw new ApiError(3001, "该记录已审核");
        c.addProperty("status", status);
        c.addProperty("audit_time", now());
        c.addProperty("previous", status.equals("1") ? opt(r, "cause") : "");
        c.addProperty("auditor", uid);
        return c;
    }

    private Object workDetail(Req r) {
        r.userId();
        JsonObject w = find("works", need(r, "work_id")), o = new JsonObject(), d = pick(w, "title", "street_name",
                "create_time", "content", "survey_id");
        w.addProperty("read_num", String.valueOf(Integer.parseInt(str(w, "read_num")) + 1));
        d.addProperty("count", str(w, "read_num"));
        o.add("detail", d);
        o.add("data", array(newest("user_works").filter(is("work_id", w)).map(u -> {
            JsonObject x = pick(u, "id", "user_id", "create_time");
            x.addProperty("avatar", str(ImApi.resident(r, str(u, "user_id")), "avatar"));
            return x;
        })));
        return o;
    }

    private Object qaInfo(Req r) {
        r.userId();
        JsonObject v = find("surveys", need(r, "survey_id")), o = new JsonObject();
        o.addProperty("is_publish", all("works").anyMatch(is("survey_id", v.get("id").getAsString())) ? "1" : "0");
        o.add("detail", pick(v, "title", "street_name", "create_time", "content"));
        o.add("data", v.get("data"));
        return o;
    }

    /** One resident's answers to a questionnaire work: [{"id":question id,"type","answer","option_id"}]. */
    private Object qaAnswer(Req r) {
        r.userId();
        JsonObject w = find("works", need(r, "work_id"));
        if (!need(r, "survey_id").equals(str(w, "survey_id"))) throw new ApiError(3001, "问卷与工作不匹配");
        return all("user_works").filter(is("work_id", w)).filter(is("user_id", need(r, "user_id")))
                .map(u -> u.get("answers")).filter(a -> a != null).findFirst().orElse(new JsonArray());
    }

    /** A resident's works: data_id is their latest submission, user_work_id their read / answer record ("0" if none). */
    private Object userWorkList(Req r) {
        String uid = need(r, "user_id");
        return page(r, newest("works").map(w -> {
            JsonObject o = pick(w, "id", "type", "title", "create_time", "survey_id");
            o.addProperty("ct", str(w, "create_time"));
            o.addProperty("data_id", newest("collections").filter(is("work_id", w)).filter(is("user_id", uid))
                    .map(c -> str(c, "id")).findFirst().orElse("0"));
            o.addProperty("user_work_id", all("user_works").filter(is("work_id", w)).filter(is("user_id", uid))
                    .map(c -> str(c, "id")).findFirst().orElse("0"));
            return o;
        }));
    }

    private Object notice(Req r) {
        r.userId();
        JsonObject n = find("notices", r.group(1));
        n.addProperty("read_number", String.valueOf(Integer.parseInt(str(n, "read_number")) + 1));
        return n;
    }

    /** Bookings by handle: "0" untreated, "1" processed; the applicant's name, phone, avatar and gender added. */
    private Object bookings(Req r) {
        boolean untreated = "0".equals(need(r, "handle"));
        return page(r, newest("bookings").filter(b -> untreated == "0".equals(str(b, "handle"))).map(b -> {
            JsonObject o = b.deepCopy(), p = ImApi.resident(r, str(b, "user_id"));
            for (String k : new String[]{"real_name", "tel", "avatar", "gender"}) o.add(k, p.get(k));
            return o;
        }));
    }

    private Object handleBooking(Req r) {
        int uid = r.userId();
        JsonObject b = find("bookings", need(r, "id"));
        if (!"0".equals(str(b, "handle"))) throw new ApiError(3001, "该预约已处理");
        b.addProperty("handle", "1");
        b.addProperty("sign_up_time", need(r, "sign_up_time"));
        b.addProperty("content", opt(r, "content"));
        b.addProperty("handler", uid);
        return b;
    }

    private Stream<JsonObject> all(String name) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : db.getAsJsonArray(name)) l.add(e.getAsJsonObject());
        return l.stream();
    }

    private Stream<JsonObject> newest(String name) {
        List<JsonObject> l = all(name).collect(Collectors.toList());
        Collections.reverse(l);
        return l.stream();
    }

    private JsonObject find(String name, String id) {
        return all(name).filter(is("id", id)).findFirst().orElseThrow(() -> new ApiError(3001, "记录不存在"));
    }

    private String nextId(String name) {
        return String.valueOf(all(name).mapToInt(o -> Integer.parseInt(str(o, "id"))).max().orElse(0) + 1);
    }

    private static Predicate<JsonObject> is(String key, JsonObject ref) {
        return is(key, str(ref, "id"));
    }

    private static Predicate<JsonObject> is(String key, String value) {
        return o -> value.equals(str(o, key));
    }

    /** One page (of PAGE_SIZE, "page" from 1) of rows for the signed-in user: {"data":[...]}. */
    static JsonObject page(Req r, Stream<JsonObject> rows) {
        r.userId();
        int p = Math.max(1, Integer.parseInt(opt(r, "page").isEmpty() ? "1" : r.param("page")));
        JsonObject o = new JsonObject();
        o.add("data", array(rows.skip((long) (p - 1) * PAGE_SIZE).limit(PAGE_SIZE)));
        return o;
    }

    static JsonArray array(Stream<JsonObject> rows) {
        JsonArray a = new JsonArray();
        rows.forEach(a::add);
        return a;
    }

    private static JsonObject pick(JsonObject o, String... keys) {
        JsonObject x = new JsonObject();
        for (String k : keys) x.addProperty(k, str(o, k));
        return x;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static String opt(Req r, String name) {
        return r.param(name) == null ? "" : r.param(name);
    }

    static String need(Req r, String name) {
        if (opt(r, name).isEmpty()) throw new ApiError(3001, "缺少参数 " + name);
        return r.param(name);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}
