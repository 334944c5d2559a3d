// Stand-in for the app's server and the IM/TRTC clouds: a small HTTP server on 127.0.0.1 (JDK httpserver),
// state in memory, answering in the app's envelope {"code":2000,"msg":"...","data":...}.
package com.priderio.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    public interface Handler { Object handle(Req r) throws Exception; }

    public final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    public final Map<Integer, JsonObject> users = new ConcurrentHashMap<>();
    private final List<Object[]> routes = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger fileSeq = new AtomicInteger();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;

    public static StubServer start(int port) {
        StubServer s = new StubServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newCachedThreadPool());
        s.route("GET", "files/([^/]+)", r -> r.group(1));
        AccountApi.register(s);
        ResidentApi.register(s);
        WorkApi.register(s);
        ImApi.register(s);
        s.http.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        ((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
    }

    public static void main(String[] a) throws InterruptedException {
        StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080);
        System.out.println(s.baseUrl());
        new java.util.concurrent.CountDownLatch(1).await();
    }

    public void route(String method, String pathRegex, Handler h) {
        routes.add(new Object[]{method, Pattern.compile(pathRegex), h});
    }

    public static JsonObject seed(String resource) {
        InputStream in = StubServer.class.getResourceAsStream("/com/priderio/stub/" + resource);
        if (in == null) throw new IllegalStateException("seed not found: " + resource);
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public String saveFile(String name, byte[] bytes) {
        String clean = name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_");
        String unique = fileSeq.incrementAndGet() + "_" + clean;
        files.put(unique, bytes);
        return baseUrl() + "files/" + unique;
    }

    /** Runs the route matching method and path for r (also used by one API to read another's data). */
    synchronized Object dispatch(Req r) throws Exception {
        for (Object[] rt : routes) {
            Matcher m = ((Pattern) rt[1]).matcher(r.path());
            if (("*".equals(rt[0]) || rt[0].equals(r.method())) && m.matches()) {
                r.matcher = m;
                return ((Handler) rt[2]).handle(r);
            }
        }
        throw new ApiError(4004, "接口不存在: " + r.path());
    }

    private void serve(HttpExchange ex) throws java.io.IOException {
        int status = 200;
        JsonObject env = new JsonObject();
        byte[] raw = null;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req(this, ex);
            Object data = dispatch(r);
            if (r.path().startsWith("files/")) {
                raw = files.get((String) data);
                if (raw == null) throw new ApiError(4004, "文件不存在");
                type = URLConnection.guessContentTypeFromName((String) data);
                if (type == null) type = "application/octet-stream";
            }
            env.addProperty("code", 2000);
            env.addProperty("msg", "success");
            env.add("data", data == null ? new JsonPrimitive("true")
                    : data instanceof String ? new JsonPrimitive((String) data)
                    : data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        } catch (ApiError e) {
            if (e.code == 4004) status = 404;
            env.addProperty("code", e.code);
            env.addProperty("msg", e.getMessage());
            env.addProperty("data", "");
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            env.addProperty("code", 5000);
            env.addProperty("msg", "服务器错误: " + e);
            env.addProperty("data", "");
        }
        if (raw == null || status != 200) {
            raw = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + status + " " + env.get("code"));
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, raw.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(raw);
        }
    }
}
