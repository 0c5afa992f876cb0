package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The server rules the app's screens rest on, over real HTTP against the in-process backend. */
public class BackendServerTest {
    private static final Instant NOON = Instant.parse("2024-03-05T12:00:00Z");
    private final HttpClient client = HttpClient.newHttpClient();
    private BackendServer server;

    @Before
    public void start() throws Exception {
        server = BackendServer.start(0);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The response envelope, with the HTTP status added as "status". */
    private JsonObject call(String method, String path, String token, String json) throws Exception {
        HttpRequest.Builder b = HttpRequest.newBuilder(URI.create(server.baseUrl() + path)).method(method,
                json == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(json));
        if (json != null) b.header("Content-Type", "application/json");
        if (token != null) b.header("Authorization", "Bearer " + token);
        HttpResponse<String> res = client.send(b.build(), HttpResponse.BodyHandlers.ofString());
        JsonObject o = new Gson().fromJson(res.body(), JsonObject.class);
        o.addProperty("status", res.statusCode());
        return o;
    }

    private static JsonObject data(JsonObject res) {
        assertTrue(res.toString(), res.get("success").getAsBoolean());
        return res.getAsJsonObject("data");
    }

    private static void assertRefused(JsonObject res, int status, String words) {
        assertEquals(res.toString(), status, res.get("status").getAsInt());
        assertFalse(res.get("success").getAsBoolean());
        assertTrue(res.toString(), res.get("message").getAsString().contains(words));
    }

    private String register(String name) throws Exception {
        return data(call("POST", "auth/register", null, "{\"username\":\"" + name + "\",\"password\":\"secret1\"}")).get("token").getAsString();
    }

    private int points(String token) throws Exception {
        return data(call("GET", "auth/profile", token, null)).get("points").getAsInt();
    }

    private JsonObject first(String token, String path, String list) throws Exception {
        return data(call("GET", path, token, null)).getAsJsonArray(list).get(0).getAsJsonObject();
    }

    @Test
    public void purchaseChecksAndSideEffects() throws Exception {
        String t = register("buyer");
        assertRefused(call("POST", "nfts/5/purchase", t, "{\"points\":5000,\"quantity\":1}"), 400, "积分不足");
        assertRefused(call("POST", "nfts/4/purchase", t, "{\"points\":600,\"quantity\":6}"), 409, "库存不足");
        assertRefused(call("POST", "nfts/7/purchase", t, "{\"points\":450,\"quantity\":3}"), 400, "限购");
        assertEquals(1000, points(t));

        JsonObject bought = data(call("POST", "nfts/4/purchase", t, "{\"points\":200,\"quantity\":2}"));
        assertEquals(800, bought.get("remainingPoints").getAsInt());
        assertEquals(800, points(t));
        assertEquals(3, data(call("GET", "nfts/4/stock", t, null)).get("stock").getAsInt());
        JsonObject owned = first(t, "nfts/collected", "nfts");
        assertEquals(4, owned.get("id").getAsInt());
        assertEquals(2, owned.get("ownedQuantity").getAsInt());
        JsonObject tx = first(t, "transactions", "transactions");
        assertEquals(bought.getAsJsonObject("transaction").get("id"), tx.get("id"));
        assertEquals(200, tx.get("points").getAsInt());
        JsonObject record = first(t, "points/history", "records");
        assertEquals(-200, record.get("points").getAsInt());
        assertEquals("purchase", record.get("type").getAsString());
        assertEquals("purchase", first(t, "notifications", "notifications").get("type").getAsString());

        // the per-user limit counts what the user already owns
        data(call("POST", "nfts/7/purchase", t, "{\"points\":300,\"quantity\":2}"));
        assertRefused(call("POST", "nfts/7/purchase", t, "{\"points\":150,\"quantity\":1}"), 400, "限购");
    }

    @Test
    public void checkInOnceADayWithStreak() throws Exception {
        String t = register("checker");
        server.clock = Clock.fixed(NOON, ZoneId.systemDefault());
        JsonObject day1 = data(call("POST", "points/checkin", t, null));
        assertEquals(1, day1.get("continuousDays").getAsInt());
        assertEquals(10, day1.get("points").getAsInt());
        assertRefused(call("POST", "points/checkin", t, null), 200, "今天已经签到过了");

        server.clock = Clock.fixed(NOON.plus(Duration.ofDays(1)), ZoneId.systemDefault());
        JsonObject day2 = data(call("POST", "points/checkin", t, null));
        assertEquals(2, day2.get("continuousDays").getAsInt());
        assertEquals(15, day2.get("points").getAsInt());
        assertEquals(1025, day2.get("totalPoints").getAsInt());

        server.clock = Clock.fixed(NOON.plus(Duration.ofDays(3)), ZoneId.systemDefault());
        assertEquals(0, data(call("GET", "points/checkin/status", t, null)).get("continuousDays").getAsInt());
        assertEquals(1, data(call("POST", "points/checkin", t, null)).get("continuousDays").getAsInt());
        JsonObject latest = call("GET", "points/checkin/history?days=30", t, null).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("2024-03-08T12:00:00.000Z", latest.get("date").getAsString());
        assertEquals("checkin", first(t, "points/history", "records").get("type").getAsString());
    }

    private JsonObject verify(String token, double similarity) throws Exception {
        return call("POST", "verification", token,
                "{\"real_name\":\"张三\",\"id_card\":\"11010119900101123X\",\"face_similarity\":" + similarity + "}");
    }

    @Test
    public void inviteRewardsAndVerificationThreshold() throws Exception {
        String inviter = register("inviter"), invitee = register("invitee");
        String code = data(call("POST", "invite/code", inviter, null)).get("code").getAsString();
        assertTrue(code.matches("[A-Z0-9]+"));
        assertEquals(code, data(call("POST", "invite/code", inviter, null)).get("code").getAsString());
        String body = "{\"code\":\"" + code + "\"}";
        assertRefused(call("POST", "invite/use", inviter, body), 400, "自己的邀请码");
        assertEquals(50, data(call("POST", "invite/use", invitee, body)).get("reward").getAsInt());
        assertEquals(1050, points(invitee));
        assertRefused(call("POST", "invite/use", invitee, body), 409, "已被使用");
        assertEquals(1000, points(inviter));

        assertRefused(verify(invitee, 59.9), 200, "人脸比对未通过");
        assertEquals(1000, points(inviter));
        JsonObject verified = data(verify(invitee, 60));
        assertTrue(verified.get("isVerified").getAsBoolean());
        assertEquals("张*", verified.get("verifiedName").getAsString());
        assertEquals("110101********123X", verified.get("idCardNumber").getAsString());
        assertRefused(verify(invitee, 90), 200, "已完成实名认证");
        assertEquals(2000, points(inviter));
        assertEquals(1, data(call("GET", "invite/stats", inviter, null)).get("verifiedInvites").getAsInt());
    }

    @Test
    public void secondLikeConflicts() throws Exception {
        String t = register("liker");
        assertEquals(13, data(call("POST", "nfts/1/like", t, null)).get("likes").getAsInt());
        assertRefused(call("POST", "nfts/1/like", t, null), 409, "已经收藏过了");
        assertTrue(data(call("GET", "nfts/1", t, null)).get("isLiked").getAsBoolean());
        assertEquals(12, data(call("DELETE", "nfts/1/like", t, null)).get("likes").getAsInt());
        assertRefused(call("DELETE", "nfts/1/like", t, null), 404, "未收藏");
    }
}
