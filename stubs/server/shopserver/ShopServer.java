// Stand-in for the shop's API server (the URLs that com.work.api.open.XinShop names): a small working
// server on 127.0.0.1, its state seeded from the files in stubs/server/seed/, every answer computed from that state.
package shopserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ShopServer {

    /** the answer of one URL, from the request's form fields (and its files, for multipart) */
    public interface Endpoint {
        JsonElement answer(Request request) throws ApiError;
    }

    /** a refusal: the error code and message the app shows */
    public static class ApiError extends Exception {
        final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public class Request {
        public final Map<String, String> form;
        public final Map<String, byte[]> files;
        /** the answer's message */
        public String message = "操作成功";

        Request(Map<String, String> form, Map<String, byte[]> files) {
            this.form = form;
            this.files = files;
        }

        public String get(String name) {
            String value = form.get(name);
            return value == null ? "" : value;
        }

        public int getInt(String name) {
            String value = get(name);
            return value.isEmpty() ? 0 : (int) Double.parseDouble(value);
        }

        /** the logged-in user that the request's token names */
        public JsonObject user() throws ApiError {
            String token = get("token");
            for (JsonElement user : array("users")) {
                if (!token.isEmpty() && token.equals(str(user.getAsJsonObject(), "token"))) {
                    return user.getAsJsonObject();
                }
            }
            throw new ApiError(400401, "您还未登录！");
        }
    }

    private final HttpServer mHttp;
    private final Map<String, Endpoint> mEndpoints = new HashMap<>();
    private final java.util.concurrent.atomic.AtomicInteger mBusy = new java.util.concurrent.atomic.AtomicInteger();
    public final JsonObject state;
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    /** uploaded images by path (ImageApi) */
    final Map<String, byte[]> images = Collections.synchronizedMap(new HashMap<String, byte[]>());
    final Random random = new Random();
    final Gson gson = new Gson();

    /** the state is the tables of every seed file in the folder; a table in several files has all their rows */
    public ShopServer(File seedFolder) throws Exception {
        state = new JsonObject();
        File[] seeds = seedFolder.listFiles((dir, name) -> name.endsWith(".json"));
        java.util.Arrays.sort(seeds);
        for (File seed : seeds) {
            JsonObject tables = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> table : tables.entrySet()) {
                if (table.getValue().isJsonArray()) {
                    array(table.getKey()).addAll(table.getValue().getAsJsonArray());
                } else {
                    state.add(table.getKey(), table.getValue());
                }
            }
        }
        mHttp = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mHttp.createContext("/", this::handle);
        AccountApi.register(this);
        SellerApi.register(this);
        GoodsApi.register(this);
        FavoritesApi.register(this);
        EcbuyApi.register(this);
        CartApi.register(this);
        OrderApi.register(this);
        PromoApi.register(this);
        ImageApi.register(this);
        IndexApi.register(this);
        MessageApi.register(this);
        FinancialApi.register(this);
        SystemApi.register(this);
        AddressApi.register(this);
        PurchaseApi.register(this);
        CommentApi.register(this);
        EcbuyOrderApi.register(this);
    }

    /** starts on a free port of 127.0.0.1 with the seed data in stubs/server/seed/ */
    public static ShopServer start() throws Exception {
        ShopServer server = new ShopServer(new File("stubs/server/seed"));
        server.mHttp.start();
        return server;
    }

    /** the payment provider's notice that the order is paid (only a test gives it: nothing is paid here) */
    public synchronized void payNotice(int orderId) throws ApiError {
        PurchaseApi.payNotice(this, orderId);
    }

    /** the payment provider's notice that the group-buy order is paid (test only, as payNotice) */
    public synchronized void ecbuyPayNotice(int ecbuyOrderId) throws ApiError {
        EcbuyOrderApi.payNotice(this, ecbuyOrderId);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + mHttp.getAddress().getPort() + "/";
    }

    public void stop() {
        mHttp.stop(0);
    }

    void on(String url, Endpoint endpoint) {
        mEndpoints.put(url, endpoint);
    }

    public void log(String line) {
        log.add(line);
        System.out.println("[shop server] " + line);
    }

    /** whether a request is being answered */
    public boolean busy() {
        return mBusy.get() > 0;
    }

    private void handle(HttpExchange exchange) throws java.io.IOException {
        mBusy.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            mBusy.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws java.io.IOException {
        if ("GET".equals(exchange.getRequestMethod())) {
            ImageApi.serve(this, exchange);
            return;
        }
        String url = exchange.getRequestURI().getPath().substring(1);
        JsonObject answer = new JsonObject();
        try {
            Endpoint endpoint = mEndpoints.get(url);
            if (endpoint == null) throw new ApiError(404, "没有这个接口：" + url);
            Request request = parse(exchange);
            JsonElement data;
            synchronized (this) {
                data = endpoint.answer(request);
            }
            answer.addProperty("error", 0);
            answer.addProperty("message", request.message);
            if (data != null) answer.add("data", data);
        } catch (ApiError e) {
            answer.addProperty("error", e.code);
            answer.addProperty("message", e.getMessage());
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private Request parse(HttpExchange exchange) throws java.io.IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, String> form = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        if (type.startsWith("multipart/form-data")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) continue;
                String head = part.substring(0, headEnd);
                String value = part.substring(headEnd + 4, part.length() - 2);
                String name = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
                if (head.contains("filename=")) {
                    files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    form.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return new Request(form, files);
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    /*------------------------------------ state helpers ------------------------------------*/

    public JsonArray array(String name) {
        if (!state.has(name)) state.add(name, new JsonArray());
        return state.getAsJsonArray(name);
    }

    /** the row of a table whose field equals the value */
    public JsonObject find(String table, String field, Object value) {
        for (JsonElement row : array(table)) {
            if (String.valueOf(value).equals(str(row.getAsJsonObject(), field))) return row.getAsJsonObject();
        }
        return null;
    }

    /** the next id of a table */
    int nextId(String table, String field) {
        int max = 0;
        for (JsonElement row : array(table)) max = Math.max(max, row.getAsJsonObject().get(field).getAsInt());
        return max + 1;
    }

    static String str(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** a copy of the row without the fields named */
    static JsonObject without(JsonObject row, String... fields) {
        JsonObject copy = row.deepCopy();
        for (String field : fields) copy.remove(field);
        return copy;
    }
}
