/*
 * A replacement for the app's backend, for runs and tests: the REST server its Retrofit API interfaces call (everything
 * under /api/). It keeps all state in memory, starts from backend/seed.json beside it (NFTs, mall items, rarity rules;
 * images/ holds their placeholder PNGs) and does the work of every endpoint itself. Run: main (port from -Dport, env PORT,
 * else 3000); tests: BackendServer.start(0), baseUrl(), stop(), and the settable clock.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.Clock;
import java.time.DateTimeException;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    static final DateTimeFormatter READABLE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final int START_POINTS = 1000, INVITEE_REWARD = 50, INVITER_REWARD = 1000, MAX_AVATAR = 2 * 1024 * 1024;
    static final double PASS_SIMILARITY = 60;

    /** The server's clock; its zone (the server default) sets the check-in day. Tests replace it to move days. */
    public volatile Clock clock = Clock.systemDefaultZone();

    private final HttpServer http;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonArray rarityRules;
    private final Map<Integer, Nft> nfts = new LinkedHashMap<>();
    private final Map<Integer, Item> items = new LinkedHashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<Rec> records = new ArrayList<>();
    private final List<Tx> txs = new ArrayList<>();
    private final List<Note> notes = new ArrayList<>();
    private int nextId = 1;

    static final class User {
        int id, points, streak;
        String username, password, avatar, bio, birthday, gender, inviteCode, verifiedName, idCardNumber, idCard;
        Instant joinedAt, lastCheckIn, verifiedAt, invitedAt;
        Integer invitedBy;
        Long rewardGrantedAt;
        final Set<Integer> likes = new HashSet<>();
        final Map<Integer, Own> owned = new LinkedHashMap<>();
    }

    static final class Own { int qty; double spent; Instant first, last; }

    /** Fields as seed.json spells them. */
    static final class Nft {
        int id, likes, views, stock, maxPerUser, currentSupply, rarityScore, maxStock;
        double price;
        boolean isLimited, featured;
        String name, description, image, category, rarity, createdAt, saleStartTime, saleEndTime;
        JsonObject creator;
        JsonArray attributes;
    }

    static final class Item { int id, price, stock; String name, description, image, category; boolean isAvailable; }

    static final class Seed { JsonArray rarityRules; List<Nft> nfts; List<Item> mallItems; }

    /** A points record; check-ins are the records of type checkin, with the streak they reached. */
    static final class Rec { int id, userId, points, streak; String type, description; Instant at; }

    static final class Tx { int id, userId, nftId, quantity, unitPrice, points; Integer itemId; String type; Instant at; }

    static final class Note { int id, userId; String type, title, message; boolean read; Instant at; }

    static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    private BackendServer(int port) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            Seed seed = gson.fromJson(new InputStreamReader(in, UTF_8), Seed.class);
            rarityRules = seed.rarityRules;
            for (Nft n : seed.nfts) {
                n.maxStock = n.isLimited ? n.stock + n.currentSupply : 0;
                nfts.put(n.id, n);
            }
            for (Item i : seed.mallItems) items.put(i.id, i);
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static BackendServer start(int port) throws IOException { return new BackendServer(port); }

    public int port() { return http.getAddress().getPort(); }

    public String baseUrl() { return "http://localhost:" + port() + "/api/"; }

    public void stop() { http.stop(0); }

    public static void main(String[] args) throws IOException {
        String port = System.getProperty("port", System.getenv().getOrDefault("PORT", "3000"));
        System.out.println("NFT gallery backend at " + start(Integer.parseInt(port)).baseUrl());
    }

    // ---------------------------------------------------------------- transport

    final class Req {
        final HttpExchange ex;
        final String key;
        final List<Integer> ids = new ArrayList<>();
        final Map<String, String> query = new HashMap<>();
        final byte[] body;

        Req(HttpExchange ex, String path) throws IOException {
            this.ex = ex;
            List<String> segs = new ArrayList<>();
            for (String s : path.split("/")) {
                if (s.isEmpty()) continue;
                if (s.matches("\\d{1,9}")) { ids.add(Integer.parseInt(s)); s = "{id}"; }
                segs.add(s);
            }
            key = ex.getRequestMethod() + " " + String.join("/", segs);
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) query.put(URLDecoder.decode(kv.substring(0, eq), UTF_8), URLDecoder.decode(kv.substring(eq + 1), UTF_8).trim());
            }
            body = ex.getRequestBody().readAllBytes();
        }

        String q(String k) { String v = query.get(k); return v == null || v.isEmpty() ? null : v; }

        int qi(String k, int def) { String v = q(k); return v == null ? def : Math.max(1, Integer.parseInt(v)); }

        Double qd(String k) { String v = q(k); return v == null ? null : Double.valueOf(v); }

        int id() { return ids.get(0); }

        String origin() {
            String host = ex.getRequestHeaders().getFirst("Host");
            return "http://" + (host == null ? "localhost:" + port() : host);
        }

        JsonObject json() {
            JsonObject o = body.length == 0 ? null : gson.fromJson(new String(body, UTF_8), JsonObject.class);
            return o == null ? new JsonObject() : o;
        }

        User optMe() {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            Integer id = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
            return id == null ? null : users.get(id);
        }

        User me() {
            User u = optMe();
            if (u == null) throw new Fail(401, "请先登录");
            return u;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/api/")) {
                out = m("success", true, "data", route(new Req(ex, path.substring(5))));
            } else if (ex.getRequestMethod().equals("GET") && path.matches("/(images|uploads|invite)/\\w[\\w.-]*")) {
                serveFile(ex, path);
                return;
            } else {
                throw new Fail(404, "接口不存在");
            }
        } catch (Fail f) {
            status = f.status;
            out = m("success", false, "message", f.getMessage());
        } catch (JsonParseException | IllegalArgumentException | IllegalStateException | ClassCastException
                 | UnsupportedOperationException | DateTimeException e) {
            status = 400;
            out = m("success", false, "message", "请求参数格式错误");
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = m("success", false, "message", "服务器内部错误");
        }
        send(ex, status, "application/json; charset=utf-8", gson.toJson(out).getBytes(UTF_8));
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        String name = path.substring(path.indexOf('/', 1) + 1);
        byte[] data;
        if (path.startsWith("/images/")) {
            try (InputStream in = BackendServer.class.getResourceAsStream("images/" + name)) {
                data = in == null ? null : in.readAllBytes();
            }
        } else if (path.startsWith("/uploads/")) {
            data = uploads.get(name);
        } else {
            User inviter = byInviteCode(name);
            data = inviter == null ? null : (inviter.username + " 邀请你加入 NFT Gallery，注册时填写邀请码 " + inviter.inviteCode
                    + " 即可获得" + INVITEE_REWARD + "积分").getBytes(UTF_8);
        }
        if (data == null) {
            send(ex, 404, "application/json; charset=utf-8", gson.toJson(m("success", false, "message", "文件不存在")).getBytes(UTF_8));
        } else {
            String ext = name.substring(name.lastIndexOf('.') + 1);
            String type = path.startsWith("/invite/") ? "text/plain; charset=utf-8" : "image/" + (ext.equals("jpg") ? "jpeg" : ext);
            send(ex, 200, type, data);
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(data); }
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static String str(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString().trim();
    }

    static int num(JsonObject o, String k, int def) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? def : e.getAsInt();
    }

    static String iso(Instant t) { return t == null ? null : ISO.format(t); }

    static <T> List<T> page(List<T> all, int page, int limit) {
        int from = (int) Math.min(all.size(), (long) (page - 1) * limit);
        return all.subList(from, Math.min(all.size(), from + limit));
    }

    static Map<String, Object> pagination(int page, int limit, int total) {
        return m("page", page, "limit", limit, "total", total, "totalPages", (total + limit - 1) / limit);
    }

    static <T> List<T> newestFirst(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        java.util.Collections.reverse(copy);
        return copy;
    }

    private LocalDate today() { return LocalDate.now(clock); }

    private LocalDate day(Instant t) { return LocalDate.ofInstant(t, clock.getZone()); }

    // ---------------------------------------------------------------- routes

    private Object route(Req r) throws IOException {
        return switch (r.key) {
            case "POST auth/register" -> register(r);
            case "POST auth/login" -> login(r);
            case "GET auth/profile" -> userJson(r.me());
            case "PUT auth/profile" -> updateProfile(r);
            case "POST auth/avatar" -> avatar(r);
            case "GET nfts" -> nftList(r, r.q("search"));
            case "GET nfts/search" -> {
                if (r.q("q") == null) throw new Fail(400, "请输入搜索关键词");
                yield nftList(r, r.q("q"));
            }
            case "GET nfts/collected" -> collected(r);
            case "GET nfts/rarity-rules" -> rarityRules;
            case "GET nfts/{id}" -> {
                Nft n = nft(r.id());
                n.views++;
                yield nftJson(n, r.optMe(), r.origin());
            }
            case "POST nfts/{id}/like", "DELETE nfts/{id}/like" -> like(r);
            case "GET nfts/{id}/stock" -> stockJson(nft(r.id()), r.optMe());
            case "POST nfts/{id}/purchase" -> purchase(r);
            case "POST verification" -> verify(r);
            case "GET verification/status" -> verificationJson(r.me());
            case "GET mall/items" -> mallItems(r);
            case "POST mall/exchange" -> exchange(r);
            case "POST points/checkin" -> checkIn(r.me());
            case "GET points/checkin/status" -> {
                User u = r.me();
                yield m("hasCheckedIn", checkedInToday(u), "continuousDays", streakNow(u), "lastCheckIn", iso(u.lastCheckIn));
            }
            case "GET points/checkin/history" -> checkInHistory(r.me(), r.qi("days", 30));
            case "GET points/history" -> pointsHistory(r);
            case "GET transactions" -> transactions(r);
            case "GET transactions/{id}" -> transactionDetail(r);
            case "GET notifications" -> notifications(r);
            case "GET notifications/unread-count" -> m("unreadCount", unread(r.me()));
            case "PUT notifications/{id}/read" -> {
                Note n = note(r);
                n.read = true;
                yield m("id", n.id, "isRead", 1);
            }
            case "PUT notifications/read-all" -> {
                User u = r.me();
                int count = 0;
                for (Note n : notes) if (n.userId == u.id && !n.read) { n.read = true; count++; }
                yield m("updated", count);
            }
            case "DELETE notifications/{id}" -> {
                Note n = note(r);
                notes.remove(n);
                yield m("id", n.id, "deleted", true);
            }
            case "GET invite/stats" -> inviteStats(r);
            case "POST invite/code" -> inviteCode(r);
            case "GET invite/friends" -> invitedFriends(r);
            case "POST invite/use" -> useInvite(r);
            default -> throw new Fail(404, "接口不存在");
        };
    }

    // ---------------------------------------------------------------- auth and profile

    private Object register(Req r) {
        JsonObject b = r.json();
        String name = str(b, "username"), password = str(b, "password");
        if (name == null || name.length() < 3 || name.length() > 20) throw new Fail(400, "用户名长度应为3-20个字符");
        if (password == null || password.length() < 6) throw new Fail(400, "密码长度不能少于6位");
        if (byName(name) != null) throw new Fail(409, "用户名已存在");
        User u = new User();
        u.id = nextId++;
        u.username = name;
        u.password = password;
        u.joinedAt = clock.instant();
        users.put(u.id, u);
        addPoints(u, START_POINTS, "activity", "新用户注册奖励", 0);
        notify(u, "system", "欢迎加入NFT Gallery", "注册成功，已赠送" + START_POINTS + "积分，快去探索数字藏品吧！");
        return auth(u);
    }

    private Object login(Req r) {
        JsonObject b = r.json();
        User u = byName(str(b, "username"));
        if (u == null || !u.password.equals(str(b, "password"))) throw new Fail(401, "用户名或密码错误");
        return auth(u);
    }

    private Object auth(User u) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, u.id);
        return m("token", token, "user", userJson(u));
    }

    private User byName(String name) {
        return users.values().stream().filter(u -> u.username.equals(name)).findFirst().orElse(null);
    }

    private Object userJson(User u) {
        return m("id", u.id, "username", u.username, "avatar", u.avatar, "bio", u.bio, "birthday", u.birthday,
                "gender", u.gender, "points", u.points, "level", level(u.points), "continuousDays", streakNow(u),
                "lastCheckIn", iso(u.lastCheckIn), "joinedAt", iso(u.joinedAt), "isVerified", u.verifiedAt != null,
                "verifiedName", u.verifiedName, "idCardNumber", u.idCardNumber,
                "verifiedAt", u.verifiedAt == null ? null : READABLE.format(u.verifiedAt.atZone(clock.getZone())),
                "inviteCount", invitees(u).size(), "collectionCount", u.owned.size());
    }

    static String level(int points) {
        return points < 2000 ? "Bronze" : points < 5000 ? "Silver" : points < 10000 ? "Gold" : "Platinum";
    }

    /** Validation failures answer 200 with success:false: the client looks for words in them. */
    private Object updateProfile(Req r) {
        User u = r.me();
        JsonObject b = r.json();
        String name = str(b, "username"), bio = str(b, "bio"), gender = str(b, "gender");
        if (name != null && !name.equals(u.username)) {
            if (!name.matches("[a-zA-Z0-9_]{3,20}")) throw new Fail(200, "用户名只能包含字母、数字和下划线，长度3-20个字符");
            if (byName(name) != null) throw new Fail(200, "用户名已存在");
        }
        if (bio != null && bio.length() > 500) throw new Fail(200, "个人简介不能超过500字");
        if (gender != null && !Set.of("male", "female", "other").contains(gender)) throw new Fail(200, "性别选项无效");
        if (name != null) u.username = name;
        if (bio != null) u.bio = bio;
        if (gender != null) u.gender = gender;
        if (str(b, "birthday") != null) u.birthday = str(b, "birthday");
        if (str(b, "avatar") != null) u.avatar = str(b, "avatar");
        return userJson(u);
    }

    private Object avatar(Req r) {
        User u = r.me();
        String type = r.ex.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.indexOf("boundary=");
        if (at < 0) throw new Fail(200, "请选择要上传的图片");
        String boundary = "--" + type.substring(at + 9).split(";")[0].replace("\"", "").trim();
        String body = new String(r.body, ISO_8859_1);
        for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.substring(0, h).contains("name=\"avatar\"")) continue;
            String data = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (data.isEmpty()) break;
            if (data.length() > MAX_AVATAR) throw new Fail(200, "图片大小不能超过2MB");
            String ext = data.startsWith("\u00ff\u00d8\u00ff") ? "jpg" : data.startsWith("\u0089PNG") ? "png"
                    : data.startsWith("GIF8") ? "gif" : data.startsWith("RIFF") && data.startsWith("WEBP", 8) ? "webp" : null;
            if (ext == null) throw new Fail(200, "图片格式不支持，请上传JPG、PNG、GIF或WEBP格式");
            String file = "avatar_" + u.id + "_" + clock.millis() + "_" + random.nextInt(1000) + "." + ext;
            uploads.put(file, data.getBytes(ISO_8859_1));
            return m("url", r.origin() + "/uploads/" + file, "filename", file, "size", data.length());
        }
        throw new Fail(200, "请选择要上传的图片");
    }

    // ---------------------------------------------------------------- NFTs

    private Nft nft(int id) {
        Nft n = nfts.get(id);
        if (n == null) throw new Fail(404, "NFT不存在");
        return n;
    }

    private JsonObject rule(String rarity) {
        for (JsonElement e : rarityRules) {
            if (e.getAsJsonObject().get("rarityName").getAsString().equalsIgnoreCase(rarity)) return e.getAsJsonObject();
        }
        return rarityRules.get(0).getAsJsonObject();
    }

    private Map<String, Object> nftJson(Nft n, User u, String origin) {
        Own o = u == null ? null : u.owned.get(n.id);
        JsonObject rule = rule(n.rarity);
        return m("id", n.id, "tokenId", String.valueOf(n.id), "name", n.name, "description", n.description,
                "imageUrl", origin + n.image, "price", n.price, "currency", "POINTS", "category", n.category,
                "blockchain", "Ethereum", "standard", "ERC-721", "likes", n.likes, "views", n.views,
                "isLiked", u != null && u.likes.contains(n.id), "creator", n.creator,
                "owner", m("id", n.creator.get("id"), "username", n.creator.get("username")),
                "attributes", n.attributes, "createdAt", n.createdAt, "stock", n.stock, "maxStock", n.maxStock,
                "totalSupply", n.maxStock, "currentSupply", n.currentSupply, "isLimited", n.isLimited,
                "maxPerUser", n.maxPerUser, "saleStartTime", n.saleStartTime, "saleEndTime", n.saleEndTime,
                "rarity", m("name", rule.get("rarityName").getAsString().toLowerCase(Locale.ROOT), "level", rule.get("rarityLevel"),
                        "score", n.rarityScore, "colorCode", rule.get("colorCode"), "description", rule.get("description"),
                        "bonusMultiplier", rule.get("bonusMultiplier")),
                "ownedQuantity", o == null ? 0 : o.qty, "firstPurchaseDate", o == null ? null : iso(o.first),
                "lastPurchaseDate", o == null ? null : iso(o.last), "totalSpent", o == null ? null : o.spent);
    }

    private Object nftList(Req r, String search) {
        String category = r.q("category"), creator = r.q("creator"), rarity = r.q("rarity");
        Double min = r.qd("minPrice"), max = r.qd("maxPrice");
        boolean featured = "true".equalsIgnoreCase(r.q("isFeatured"));
        String text = search == null ? null : search.toLowerCase(Locale.ROOT);
        Comparator<Nft> order = switch (r.q("sort") == null ? "latest" : r.q("sort")) {
            case "price_asc" -> Comparator.comparingDouble(n -> n.price);
            case "price_desc" -> Comparator.comparingDouble((Nft n) -> n.price).reversed();
            case "popular" -> Comparator.comparingInt((Nft n) -> n.likes + n.views).reversed();
            case "views" -> Comparator.comparingInt((Nft n) -> n.views).reversed();
            case "likes" -> Comparator.comparingInt((Nft n) -> n.likes).reversed();
            default -> Comparator.comparing((Nft n) -> n.createdAt).reversed();
        };
        List<Nft> found = nfts.values().stream()
                .filter(n -> category == null || category.equalsIgnoreCase("all") || n.category.equalsIgnoreCase(category))
                .filter(n -> creator == null || n.creator.get("username").getAsString().equalsIgnoreCase(creator))
                .filter(n -> rarity == null || n.rarity.equalsIgnoreCase(rarity))
                .filter(n -> (min == null || n.price >= min) && (max == null || n.price <= max) && (!featured || n.featured))
                .filter(n -> text == null || (n.name + "\n" + n.description + "\n" + n.creator.get("username").getAsString())
                        .toLowerCase(Locale.ROOT).contains(text))
                .sorted(order.thenComparingInt(n -> n.id)).collect(Collectors.toList());
        int pg = r.qi("page", 1), limit = r.qi("limit", 20);
        User u = r.optMe();
        return m("nfts", page(found, pg, limit).stream().map(n -> nftJson(n, u, r.origin())).collect(Collectors.toList()),
                "pagination", pagination(pg, limit, found.size()));
    }

    private Object collected(Req r) {
        User u = r.me();
        List<Nft> mine = u.owned.keySet().stream().map(nfts::get)
                .sorted(Comparator.comparing((Nft n) -> u.owned.get(n.id).last).reversed()).collect(Collectors.toList());
        Map<String, Object> rarities = m("common", 0, "rare", 0, "epic", 0, "legendary", 0);
        for (Nft n : mine) rarities.merge(n.rarity.toLowerCase(Locale.ROOT), 1, (a, b) -> (Integer) a + (Integer) b);
        int pg = r.qi("page", 1), limit = r.qi("limit", 20);
        return m("nfts", page(mine, pg, limit).stream().map(n -> nftJson(n, u, r.origin())).collect(Collectors.toList()),
                "pagination", pagination(pg, limit, mine.size()),
                "summary", m("totalNFTs", mine.size(), "totalQuantity", u.owned.values().stream().mapToInt(o -> o.qty).sum(),
                        "totalValue", u.owned.values().stream().mapToDouble(o -> o.spent).sum(), "rarityDistribution", rarities));
    }

    private Object like(Req r) {
        User u = r.me();
        boolean like = r.key.startsWith("POST");
        Nft n = nfts.get(r.id());
        if (n == null) throw new Fail(404, like ? "NFT不存在" : "未收藏或NFT不存在");
        if (like && !u.likes.add(n.id)) throw new Fail(409, "已经收藏过了");
        if (!like && !u.likes.remove(n.id)) throw new Fail(404, "未收藏或NFT不存在");
        n.likes += like ? 1 : -1;
        return m("likes", n.likes, "isLiked", like);
    }

    private String saleStatus(Nft n) {
        Instant now = clock.instant();
        if (n.saleStartTime != null && now.isBefore(Instant.parse(n.saleStartTime))) return "not_started";
        if (n.saleEndTime != null && now.isAfter(Instant.parse(n.saleEndTime))) return "ended";
        return n.isLimited && n.stock == 0 ? "sold_out" : "on_sale";
    }

    private Object stockJson(Nft n, User u) {
        int owned = u == null || !u.owned.containsKey(n.id) ? 0 : u.owned.get(n.id).qty;
        Integer can = n.maxPerUser > 0 ? Integer.valueOf(Math.max(0, n.maxPerUser - owned)) : null;
        if (n.isLimited) can = can == null ? n.stock : Math.min(can, n.stock);
        return m("nftId", n.id, "nftName", n.name, "stock", n.stock, "maxStock", n.maxStock, "currentSupply", n.currentSupply,
                "totalSupply", n.maxStock, "isLimited", n.isLimited, "maxPerUser", n.maxPerUser, "userOwned", owned,
                "canPurchase", can, "saleStatus", saleStatus(n), "saleStartTime", n.saleStartTime, "saleEndTime", n.saleEndTime);
    }

    private Object purchase(Req r) {
        User u = r.me();
        Nft n = nft(r.id());
        int qty = num(r.json(), "quantity", 1);
        if (qty < 1) throw new Fail(400, "购买数量无效");
        String sale = saleStatus(n);
        if (sale.equals("not_started")) throw new Fail(400, "该NFT尚未开售");
        if (sale.equals("ended")) throw new Fail(400, "该NFT已停售");
        if (n.isLimited && n.stock < qty) throw new Fail(409, "库存不足");
        Own own = u.owned.get(n.id);
        int had = own == null ? 0 : own.qty;
        if (n.maxPerUser > 0 && had + qty > n.maxPerUser) throw new Fail(400, "超过每人限购数量");
        int unit = (int) Math.round(n.price), cost = unit * qty;
        if (u.points < cost) throw new Fail(400, "积分不足");

        Instant now = clock.instant();
        if (n.isLimited) n.stock -= qty;
        n.currentSupply += qty;
        if (own == null) {
            own = new Own();
            own.first = now;
            u.owned.put(n.id, own);
        }
        own.qty += qty;
        own.spent += cost;
        own.last = now;
        Tx t = addTx(u, "purchase", n.id, null, qty, unit);
        addPoints(u, -cost, "purchase", "购买NFT：" + n.name + " x" + qty, 0);
        notify(u, "purchase", "购买成功", "您已成功购买 " + n.name + " x" + qty + "，消耗" + cost + "积分");
        return m("transaction", txJson(t), "remainingPoints", u.points,
                "ownership", m("totalOwned", own.qty, "newQuantity", qty, "isNewPurchase", had == 0),
                "nft", m("stock", n.stock, "currentSupply", n.currentSupply));
    }

    // ---------------------------------------------------------------- mall

    private Map<String, Object> itemJson(Item i, String origin) {
        return m("id", i.id, "name", i.name, "description", i.description, "image", origin + i.image, "price", i.price,
                "stock", i.stock, "category", i.category, "isAvailable", i.isAvailable);
    }

    private Object mallItems(Req r) {
        String category = r.q("category");
        List<Item> found = items.values().stream()
                .filter(i -> category == null || category.equalsIgnoreCase("all") || i.category.equalsIgnoreCase(category))
                .collect(Collectors.toList());
        int pg = r.qi("page", 1), limit = r.qi("limit", 20);
        return m("items", page(found, pg, limit).stream().map(i -> itemJson(i, r.origin())).collect(Collectors.toList()),
                "pagination", pagination(pg, limit, found.size()));
    }

    private Object exchange(Req r) {
        User u = r.me();
        JsonObject b = r.json();
        Item item = items.get(num(b, "itemId", 0));
        if (item == null) throw new Fail(404, "商品不存在");
        int qty = num(b, "quantity", 1);
        if (qty < 1 || !item.isAvailable) throw new Fail(400, "商品不可兑换");
        if (item.stock < qty) throw new Fail(409, "商品库存不足");
        if (u.points < item.price * qty) throw new Fail(400, "积分不足");
        item.stock -= qty;
        Tx t = addTx(u, "exchange", 0, item.id, qty, item.price);
        addPoints(u, -t.points, "exchange", "兑换商品：" + item.name + " x" + qty, 0);
        return m("transaction", txJson(t), "remainingPoints", u.points, "item", itemJson(item, r.origin()));
    }

    // ---------------------------------------------------------------- points, check-in, transactions

    private void addPoints(User u, int points, String type, String description, int streak) {
        u.points += points;
        Rec rec = new Rec();
        rec.id = nextId++;
        rec.userId = u.id;
        rec.points = points;
        rec.type = type;
        rec.description = description;
        rec.streak = streak;
        rec.at = clock.instant();
        records.add(rec);
    }

    private boolean checkedInToday(User u) { return u.lastCheckIn != null && day(u.lastCheckIn).equals(today()); }

    private int streakNow(User u) {
        return checkedInToday(u) || u.lastCheckIn != null && day(u.lastCheckIn).equals(today().minusDays(1)) ? u.streak : 0;
    }

    /** 10 points, plus 5 for each day the streak has run before today, the bonus capped at 30. */
    private Object checkIn(User u) {
        if (checkedInToday(u)) throw new Fail(200, "今天已经签到过了");
        u.streak = streakNow(u) + 1;
        u.lastCheckIn = clock.instant();
        int reward = 10 + Math.min(30, 5 * (u.streak - 1));
        addPoints(u, reward, "checkin", "每日签到（连续" + u.streak + "天）", u.streak);
        return m("points", reward, "continuousDays", u.streak, "totalPoints", u.points);
    }

    private Object checkInHistory(User u, int days) {
        LocalDate from = today().minusDays(days - 1);
        return newestFirst(records).stream()
                .filter(c -> c.userId == u.id && c.type.equals("checkin") && !day(c.at).isBefore(from))
                .map(c -> m("date", iso(c.at), "points", c.points, "continuousDays", c.streak)).collect(Collectors.toList());
    }

    private Object pointsHistory(Req r) {
        User u = r.me();
        List<Rec> mine = newestFirst(records).stream().filter(c -> c.userId == u.id).collect(Collectors.toList());
        int pg = r.qi("page", 1), limit = r.qi("limit", 20);
        return m("records", page(mine, pg, limit).stream().map(c -> m("id", c.id, "points", c.points, "type", c.type,
                        "description", c.description, "timestamp", iso(c.at))).collect(Collectors.toList()),
                "pagination", m("page", pg, "limit", limit, "total", mine.size()));
    }

    private Tx addTx(User u, String type, int nftId, Integer itemId, int qty, int unitPrice) {
        Tx t = new Tx();
        t.id = nextId++;
        t.userId = u.id;
        t.type = type;
        t.nftId = nftId;
        t.itemId = itemId;
        t.quantity = qty;
        t.unitPrice = unitPrice;
        t.points = qty * unitPrice;
        t.at = clock.instant();
        txs.add(t);
        return t;
    }

    static Map<String, Object> txJson(Tx t) {
        return m("id", t.id, "type", t.type, "nftId", t.nftId, "itemId", t.itemId, "quantity", t.quantity,
                "unitPrice", t.unitPrice, "points", t.points, "status", "completed", "createdAt", iso(t.at));
    }

    private Object transactions(Req r) {
        User u = r.me();
        String type = r.q("type");
        LocalDate from = r.q("startDate") == null ? null : LocalDate.parse(r.q("startDate"));
        LocalDate to = r.q("endDate") == null ? null : LocalDate.parse(r.q("endDate"));
        List<Tx> mine = newestFirst(txs).stream()
                .filter(t -> t.userId == u.id && (type == null || t.type.equals(type)))
                .filter(t -> (from == null || !day(t.at).isBefore(from)) && (to == null || !day(t.at).isAfter(to)))
                .collect(Collectors.toList());
        int pg = r.qi("page", 1), limit = r.qi("limit", 20);
        return m("transactions", page(mine, pg, limit).stream().map(BackendServer::txJson).collect(Collectors.toList()),
                "pagination", pagination(pg, limit, mine.size()));
    }

    private Object transactionDetail(Req r) {
        User u = r.me();
        Tx t = txs.stream().filter(x -> x.id == r.id() && x.userId == u.id).findFirst()
                .orElseThrow(() -> new Fail(404, "交易记录不存在"));
        return m("transaction", txJson(t), "nft", t.nftId > 0 ? nftJson(nfts.get(t.nftId), u, r.origin()) : null,
                "item", t.itemId != null ? itemJson(items.get(t.itemId), r.origin()) : null);
    }

    // ---------------------------------------------------------------- notifications

    private void notify(User u, String type, String title, String message) {
        Note n = new Note();
        n.id = nextId++;
        n.userId = u.id;
        n.type = type;
        n.title = title;
        n.message = message;
        n.at = clock.instant();
        notes.add(n);
    }

    private int unread(User u) { return (int) notes.stream().filter(n -> n.userId == u.id && !n.read).count(); }

    private Note note(Req r) {
        User u = r.me();
        return notes.stream().filter(n -> n.id == r.id() && n.userId == u.id).findFirst()
                .orElseThrow(() -> new Fail(404, "通知不存在"));
    }

    private Object notifications(Req r) {
        User u = r.me();
        List<Note> mine = newestFirst(notes).stream().filter(n -> n.userId == u.id).collect(Collectors.toList());
        int pg = r.qi("page", 1), limit = r.qi("limit", 20);
        Map<String, Object> pagination = m("page", pg, "limit", limit, "total", mine.size(), "unread", String.valueOf(unread(u)));
        return m("notifications", page(mine, pg, limit).stream().map(n -> m("id", n.id, "title", n.title, "message", n.message,
                "type", n.type, "isRead", n.read ? 1 : 0, "timestamp", iso(n.at))).collect(Collectors.toList()), "pagination", pagination);
    }

    // ---------------------------------------------------------------- invites and verification

    private User byInviteCode(String code) {
        return users.values().stream().filter(u -> u.inviteCode != null && u.inviteCode.equalsIgnoreCase(code)).findFirst().orElse(null);
    }

    private List<User> invitees(User u) {
        return users.values().stream().filter(f -> Integer.valueOf(u.id).equals(f.invitedBy))
                .sorted(Comparator.comparing((User f) -> f.invitedAt).reversed()).collect(Collectors.toList());
    }

    private Map<String, Object> friendJson(User f) {
        boolean verified = f.verifiedAt != null, granted = f.rewardGrantedAt != null;
        return m("id", f.id, "username", f.username, "avatar", f.avatar, "isVerified", verified,
                "rewardStatus", granted ? "granted" : "pending", "rewardAmount", INVITER_REWARD, "rewardGrantedAt", f.rewardGrantedAt,
                "registeredAt", iso(f.joinedAt), "invitedAt", iso(f.invitedAt), "activatedAt", iso(f.verifiedAt),
                "status", verified ? "verified" : "registered", "rewardEarned", granted ? INVITER_REWARD : 0,
                "nftCount", f.owned.size(), "points", f.points);
    }

    private String shareUrl(Req r, User u) { return u.inviteCode == null ? null : r.origin() + "/invite/" + u.inviteCode; }

    private Object inviteStats(Req r) {
        User u = r.me();
        List<User> all = invitees(u);
        long verified = all.stream().filter(f -> f.verifiedAt != null).count();
        LocalDate monthStart = today().withDayOfMonth(1), weekStart = today().with(DayOfWeek.MONDAY);
        return m("totalInvites", all.size(), "verifiedInvites", verified, "pendingInvites", all.size() - verified,
                "totalRewards", verified * INVITER_REWARD, "pendingRewards", (all.size() - verified) * INVITER_REWARD,
                "thisMonth", all.stream().filter(f -> !day(f.invitedAt).isBefore(monthStart)).count(),
                "thisWeek", all.stream().filter(f -> !day(f.invitedAt).isBefore(weekStart)).count(),
                "inviteCode", u.inviteCode, "shareUrl", shareUrl(r, u),
                "recentInvites", all.stream().limit(5).map(this::friendJson).collect(Collectors.toList()));
    }

    private Object inviteCode(Req r) {
        User u = r.me();
        boolean isNew = u.inviteCode == null;
        while (u.inviteCode == null) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 8; i++) code.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(random.nextInt(32)));
            if (byInviteCode(code.toString()) == null) u.inviteCode = code.toString();
        }
        return m("code", u.inviteCode, "shareUrl", shareUrl(r, u), "isNew", isNew);
    }

    private Object invitedFriends(Req r) {
        User u = r.me();
        String status = r.q("status");
        List<Map<String, Object>> friends = invitees(u).stream().map(this::friendJson)
                .filter(f -> status == null || status.equals(f.get("status"))).collect(Collectors.toList());
        int pg = r.qi("page", 1), limit = r.qi("limit", 20);
        return m("friends", page(friends, pg, limit), "pagination", pagination(pg, limit, friends.size()));
    }

    private Object useInvite(Req r) {
        User u = r.me();
        String code = str(r.json(), "code");
        User inviter = code == null || code.isEmpty() ? null : byInviteCode(code);
        if (inviter == null) throw new Fail(404, "邀请码无效或已过期");
        if (inviter == u) throw new Fail(400, "不能使用自己的邀请码");
        if (u.invitedBy != null) throw new Fail(409, "您的账号已使用过邀请码（邀请码已被使用）");
        u.invitedBy = inviter.id;
        u.invitedAt = clock.instant();
        addPoints(u, INVITEE_REWARD, "invite", "使用邀请码奖励", 0);
        notify(u, "invite", "邀请奖励", "您使用了 " + inviter.username + " 的邀请码，获得" + INVITEE_REWARD + "积分");
        notify(inviter, "invite", "新好友加入", "好友 " + u.username + " 使用了您的邀请码，完成实名认证后您将获得" + INVITER_REWARD + "积分");
        if (u.verifiedAt != null) grantInviterReward(u);
        return m("inviter", m("id", inviter.id, "username", inviter.username, "avatar", inviter.avatar),
                "reward", INVITEE_REWARD, "inviteRewardPending", u.rewardGrantedAt == null,
                "message", "邀请码使用成功，获得" + INVITEE_REWARD + "积分");
    }

    private void grantInviterReward(User invitee) {
        User inviter = users.get(invitee.invitedBy);
        invitee.rewardGrantedAt = clock.millis();
        addPoints(inviter, INVITER_REWARD, "invite", "邀请好友 " + invitee.username + " 完成实名认证奖励", 0);
        notify(inviter, "invite", "邀请奖励到账", "好友 " + invitee.username + " 已完成实名认证，您获得" + INVITER_REWARD + "积分");
    }

    private Object verificationJson(User u) {
        return m("isVerified", u.verifiedAt != null, "verifiedAt", u.verifiedAt == null ? null : u.verifiedAt.toEpochMilli(),
                "verifiedName", u.verifiedName, "idCardNumber", u.idCardNumber);
    }

    /** face_similarity is on a 0–100 scale (the app shows it as a percentage); 60 passes. Refusals answer 200 with
     *  success:false, since the app shows their message as it is. */
    private Object verify(Req r) {
        User u = r.me();
        JsonObject b = r.json();
        if (u.verifiedAt != null) throw new Fail(200, "您已完成实名认证");
        String name = str(b, "real_name"), id = str(b, "id_card");
        if (name == null || name.isEmpty()) throw new Fail(200, "请输入真实姓名");
        if (id == null || !id.matches("\\d{17}[\\dXx]")) throw new Fail(200, "身份证号码格式不正确");
        String idCard = id.toUpperCase(Locale.ROOT);
        JsonElement sim = b.get("face_similarity");
        if (sim == null || sim.isJsonNull() || sim.getAsDouble() < PASS_SIMILARITY) throw new Fail(200, "人脸比对未通过，请重新认证");
        if (users.values().stream().anyMatch(o -> idCard.equals(o.idCard))) throw new Fail(200, "该身份证已被其他账号认证");
        u.idCard = idCard;
        u.verifiedName = name.charAt(0) + "*".repeat(name.length() - 1);
        u.idCardNumber = idCard.substring(0, 6) + "********" + idCard.substring(14);
        u.verifiedAt = clock.instant();
        notify(u, "verify", "实名认证成功", "恭喜您已完成实名认证");
        if (u.invitedBy != null) grantInviterReward(u);
        return verificationJson(u);
    }
}
