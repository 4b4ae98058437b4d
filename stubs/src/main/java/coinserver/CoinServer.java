// Stand-in for the coin game backend and its tracking hosts (the real servers can't be had): a small
// HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that answers every endpoint the app calls
// (app.cash.api.CoinApi, app.network.ApiService / TbaApi) from the state that CoinState keeps.
// start() picks a free port and sets the setting `coin.backend.host` that the app's clients read.
package coinserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CoinServer {

    /** The setting (host:port) that points the app's backend and tracking clients at this server. */
    public static final String HOST_PROPERTY = "coin.backend.host";

    /** The setting that turns the app's pure mode on (true); off when it is unset. */
    public static final String PURE_MODE_PROPERTY = "coin.pure.mode";

    private static CoinServer running;

    private final HttpServer server;
    private final ExecutorService executor;
    private final CoinState state = new CoinState();
    private final JsonArray cloudConfig = new JsonArray();
    private final JsonArray adConfig = new JsonArray();

    /** Starts the server once (later calls return the same one) and returns its base URL. */
    public static synchronized String start() throws IOException {
        if (running == null) running = new CoinServer();
        System.setProperty(HOST_PROPERTY, running.host());
        return "http://" + running.host() + "/";
    }

    public static synchronized void stop() {
        if (running == null) return;
        running.server.stop(0);
        running.executor.shutdownNow();
        running = null;
        System.clearProperty(HOST_PROPERTY);
    }

    private CoinServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "coin-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        seedConfigs();
        server.start();
    }

    private String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    private void seedConfigs() {
        cloud("splash", "show", "1", "newuser", "0", "flush_time", "10", "timeout", "8", "double", "1");
        cloud("dialog_native", "show", "1");
        cloud("withdraw_guide", "show", "1");
        cloud("hidden_red", "show", "1", "first", "300");
        cloud("news", "show", "1", "flash_time", "120");
        cloud("ingot", "show", "1");
        cloud("native_show_switch", "daily_red_page", "1", "mine_page", "1", "daily_card_page", "1", "step_red", "1",
                "time_red", "1", "lucky_red", "1", "show_coins_first", "1", "show_coins_double", "1", "home_page", "1");
        cloud("task_page", "show", "1");
        cloud("mine_page", "show", "1");
        cloud("inapp_card", "first", "60", "nums", "3", "show", "1");
        cloud("cutover_ad", "first", "60", "nums", "5", "show", "1", "time", "60");
        cloud("more_play", "show", "1");
        cloud("exit_dialog", "show", "1");
        cloud("draw_ad", "show", "1", "time", "300", "timeout", "15", "num", "30");
        // ad placements the screens ask for (the scene, or the placement a screen names) -> one GroMore unit of
        // the type code of the ad kind that screen shows
        ad("splash", "50002");
        ad("cutover", "50009");
        ad("draw_video", "50005");
        for (String feed : new String[] {"mine", "pendent", "step_native", "step_native_popup"}) ad(feed, "50006");
        for (String reward : new String[] {"step_pock", "video_reward", "sign_reward", "new_user_red", "hidden",
                "118022", "YOUR_AD_SLOT_ID"}) ad(reward, "50003");
    }

    private void cloud(String key, String... pairs) {
        JsonObject config = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) config.addProperty(pairs[i], pairs[i + 1]);
        JsonObject entry = new JsonObject();
        entry.addProperty("key", key);
        entry.add("config", config);
        entry.addProperty("ver", 1);
        cloudConfig.add(entry);
    }

    private void ad(String posid, String type) {
        JsonObject ids = new JsonObject();
        ids.addProperty("1", "gm|" + (900000000 + adConfig.size() * 1000 + Integer.parseInt(type) % 100) + "|" + type);
        JsonObject entry = new JsonObject();
        entry.addProperty("posid", posid);
        entry.addProperty("g_id", 1);
        entry.addProperty("is_roll", false);
        entry.addProperty("rq_cnt", 1);
        entry.addProperty("expired_time", 29);
        entry.addProperty("timeout", 4000);
        entry.addProperty("total_timeout", 7000);
        entry.addProperty("tt_count", 1);
        entry.addProperty("qq_count", 1);
        entry.addProperty("ks_count", 1);
        entry.addProperty("gm_count", 1);
        entry.add("config", ids);
        adConfig.add(entry);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonElement parsed = text.isEmpty() ? JsonNull.INSTANCE : JsonParser.parseString(text);
            JsonObject body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            String reply;
            int status = 200;
            synchronized (state) {
                reply = answer(path, query, body, parsed);
            }
            if (reply == null) {
                status = 404;
                reply = envelope(404, "no such endpoint: " + path, JsonNull.INSTANCE);
            }
            send(exchange, status, reply);
        } catch (Exception e) {
            send(exchange, 500, envelope(500, String.valueOf(e), JsonNull.INSTANCE));
        }
    }

    private String answer(String path, Map<String, String> query, JsonObject body, JsonElement parsed) throws Exception {
        CoinState.User user = state.user(query.get("l_id"), query.get("an_id"));
        String openId = string(body, "wechat_open_id");
        switch (path) {
            case "/api/cnf/v2/cloud/":
                return encode(envelope(0, "", cloudConfig));
            case "/api/cnf/v2/ad/":
                return encode(envelope(0, "", adConfig));
            case "/api/cnf/v2/pure/": {
                JsonObject pure = new JsonObject();
                pure.addProperty("active", state.pureMode());
                return envelope(0, "", pure);
            }
            case "/api/idioms/v1/game/":
                return envelope(0, "", state.idioms(user));
            case "/api/coin_game/v1/user/login/": {
                String code = string(body, "wechat_code");
                if (code == null || code.isEmpty()) return envelope(40001, "缺少微信授权码", JsonNull.INSTANCE);
                return envelope(0, "", state.userJson(state.loginWechat(user, code)));
            }
            case "/api/coin_game/v1/user/info/":
                if (openId != null && !openId.isEmpty() && !openId.equals(user.openId)) {
                    return envelope(CoinState.SESSION_EXPIRED, "登录失效", JsonNull.INSTANCE);
                }
                state.login(user);
                return envelope(0, "", state.userJson(user));
            case "/api/coin_game/v1/user/transfers/": {
                int code = state.transfer(user, body.has("amount") ? body.get("amount").getAsDouble() : 0,
                        string(body, "withdraw_rule_id"));
                return envelope(code, code == 0 ? "" : "提现失败", state.userJson(user));
            }
            case "/api/coin_game/v1/status/activity/":
                return envelope(0, "", state.tasks(user, string(body, "act_gp_uuid")));
            case "/api/coin_game/v1/status/sign_activity/":
                return envelope(0, "", state.signList(user));
            case "/api/coin_game/v1/withdraw/history/":
                return envelope(0, "", state.history(user));
            case "/api/coin_game/v1/withdraw/info/":
                return envelope(0, "", state.withdrawInfo());
            case "/api/coin_game/v1/withdraw/rule/":
                return envelope(0, "", state.rulesJson(user, body.has("rule_type") ? body.get("rule_type").getAsInt() : 1));
            case "/api/coin_game/v1/coin/obtain/": {
                int actId = body.has("act_id") ? body.get("act_id").getAsInt() : -1;
                boolean checkLast = body.has("need_check_last") && body.get("need_check_last").getAsInt() == 1;
                CoinState.Grant grant = state.obtain(user, actId, checkLast, string(body, "rewarded_trans_id"));
                return envelope(grant.code, grant.msg, grant.detail == null ? JsonNull.INSTANCE : grant.detail);
            }
            case "/api/track/v1/info/":
                return envelope(0, "", state.trackInfo(user));
            case "/api/track/v1/lpl/": {
                JsonObject lpl = new JsonObject();
                lpl.addProperty("lpl", "");
                return envelope(0, "", lpl);
            }
            case "/api/track/v1/qd/": {
                JsonObject qd = new JsonObject();
                qd.addProperty("qd", false);
                return envelope(0, "", qd);
            }
            case "/api/tba/v1/events/": {
                if (parsed.isJsonArray()) for (JsonElement event : parsed.getAsJsonArray()) state.events.add(event.getAsJsonObject());
                JsonObject count = new JsonObject();
                count.addProperty("count", state.events.size());
                return envelope(0, "", count);
            }
            default:
                return null;
        }
    }

    private static String string(JsonObject body, String name) {
        JsonElement value = body.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String envelope(int code, String msg, JsonElement detail) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.addProperty("ts", System.currentTimeMillis() / 1000);
        o.add("detail", detail);
        return o.toString();
    }

    /**
     * Encodes a config body as the protocol does: the app's own XorBase64Encoder under the app's
     * config_key string, both looked up in the running app (this server is built apart from it).
     */
    private static String encode(String plain) throws Exception {
        ClassLoader loader = CoinServer.class.getClassLoader();
        int keyId = Class.forName("com.privomex.fighter.R$string", true, loader).getField("config_key").getInt(null);
        Object app = Class.forName("android.app.ActivityThread", true, loader).getMethod("currentApplication").invoke(null);
        String key = ((android.content.Context) app).getString(keyId);
        Object encoder = Class.forName("app.applist.XorBase64Encoder", true, loader).getField("INSTANCE").get(null);
        return (String) encoder.getClass().getMethod("xorBase64Encode", String.class, String.class).invoke(encoder, plain, key);
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            // appended parameters repeat a name: the first one counts
            map.putIfAbsent(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String reply) throws IOException {
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        exchange.close();
    }
}
