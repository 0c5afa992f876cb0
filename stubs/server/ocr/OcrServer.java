// Replacement for Baidu's OCR cloud (aip.baidubce.com), which the app reaches through com.baidu.aip:java-sdk.
// It answers the SDK's OAuth token call and its idcard call over HTTPS on 127.0.0.1:443 (runs send the SDK here with
// -Djdk.net.hosts.file and a trust store holding this server's certificate; see README), reads the card image with
// Debian's tesseract (chi_sim) and builds words_result from what tesseract read. Every answer is HTTP 200 with JSON.
package ocr;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.UTF_8;

public class OcrServer {

    private static final Pattern ID_NUMBER = Pattern.compile("\\d{17}[0-9Xx]");
    private static final Pattern DATE = Pattern.compile("(\\d{4})年(\\d{1,2})月(\\d{1,2})日");
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();

    public static void main(String[] args) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("ocr.keystore", "target/ocr/server.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", OcrServer::handle);
        server.start();
        System.out.println("OCR replacement listening on https://127.0.0.1:443");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String json;
        try {
            Map<String, String> params = form(exchange.getRequestURI().getRawQuery());
            params.putAll(form(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/oauth/2.0/token")) {
                json = token(params);
            } else if (path.equals("/rest/2.0/ocr/v1/idcard")) {
                json = idcard(params);
            } else {
                json = error(3, "Unsupported openapi method");
            }
        } catch (Exception e) {
            e.printStackTrace();
            json = error(282000, "internal error");
        }
        byte[] body = json.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String token(Map<String, String> params) {
        if (!"client_credentials".equals(params.get("grant_type"))) {
            return "{\"error\":\"unsupported_grant_type\",\"error_description\":\"The authorization grant type is not supported\"}";
        }
        // Any non-empty client_id and client_secret get a token in this stub, whereas the real
        // Baidu token endpoint answers invalid_client for keys it does not know.
        if (params.getOrDefault("client_id", "").isEmpty() || params.getOrDefault("client_secret", "").isEmpty()) {
            return "{\"error\":\"invalid_client\",\"error_description\":\"unknown client id\"}";
        }
        String token = UUID.randomUUID().toString();
        // Tokens stay valid for as long as this process runs, whatever expires_in says, whereas
        // real Baidu tokens stop working once they expire.
        TOKENS.add(token);
        // The SDK looks for one of its known rights in the space-separated scope.
        return "{\"access_token\":\"" + token + "\",\"expires_in\":2592000,\"scope\":\"brain_all_scope brain_ocr_idcard\"}";
    }

    private static String idcard(Map<String, String> params) throws Exception {
        if (!TOKENS.contains(params.get("access_token"))) return error(110, "Access token invalid or no longer valid");
        String side = params.get("id_card_side");
        if (!"front".equals(side) && !"back".equals(side)) return error(216100, "invalid param");
        byte[] image;
        try {
            image = Base64.getDecoder().decode(params.getOrDefault("image", ""));
        } catch (IllegalArgumentException e) {
            return error(216201, "image format error");
        }
        if (image.length == 0) return error(216200, "empty image");
        List<String> lines = new ArrayList<>();
        int[] box = tesseract(image, lines);
        if (box == null) return error(216201, "image format error");

        String text = String.join("\n", lines);
        boolean frontText = text.contains("姓名") || text.contains("公民身份") || ID_NUMBER.matcher(text).find();
        boolean backText = text.contains("签发机关") || text.contains("有效期限");
        Map<String, String> words = new LinkedHashMap<>();
        String status;
        if ("front".equals(side)) {
            Matcher number = ID_NUMBER.matcher(text);
            Matcher birth = DATE.matcher(text);
            words.put("姓名", field(lines, "姓名"));
            words.put("性别", field(lines, "性别", "民族").replaceAll("[^男女]", ""));
            words.put("民族", field(lines, "民族"));
            words.put("出生", birth.find() ? String.format("%s%02d%02d", birth.group(1),
                    Integer.parseInt(birth.group(2)), Integer.parseInt(birth.group(3))) : "");
            words.put("住址", address(lines));
            words.put("公民身份号码", number.find() ? number.group().toUpperCase() : "");
            boolean found = !words.get("姓名").isEmpty() || !words.get("公民身份号码").isEmpty();
            status = found ? "normal" : backText ? "reversed_side" : "non_idcard";
        } else {
            words.put("签发机关", field(lines, "签发机关"));
            String[] validity = field(lines, "有效期限").split("[-—至]", 2);
            words.put("签发日期", validity[0].replaceAll("\\D", ""));
            if (validity.length > 1) {
                words.put("失效日期", validity[1].contains("长期") ? "长期" : validity[1].replaceAll("\\D", ""));
            }
            boolean found = !words.get("签发机关").isEmpty() || !words.get("签发日期").isEmpty();
            status = found ? "normal" : frontText ? "reversed_side" : "non_idcard";
        }
        if ("non_idcard".equals(status)) words.clear();

        StringBuilder json = new StringBuilder("{\"log_id\":").append(ThreadLocalRandom.current().nextLong(1L << 52))
                .append(",\"direction\":0,\"image_status\":\"").append(status)
                .append("\",\"words_result_num\":").append(words.size()).append(",\"words_result\":{");
        String sep = "";
        for (Map.Entry<String, String> e : words.entrySet()) {
            // Each field here carries only its words, while the real Baidu idcard answer also
            // gives each field a location box.
            json.append(sep).append(quote(e.getKey())).append(":{\"words\":").append(quote(e.getValue())).append('}');
            sep = ",";
        }
        json.append('}');
        if (box[2] > 0) {
            json.append(",\"card_location\":{\"left\":").append(box[0]).append(",\"top\":").append(box[1])
                    .append(",\"width\":").append(box[2] - box[0]).append(",\"height\":").append(box[3] - box[1]).append('}');
        }
        return json.append('}').toString();
    }

    /** Runs tesseract on the image: fills lines (whitespace removed) and returns the words' bounding box, or null if unreadable. */
    private static int[] tesseract(byte[] image, List<String> lines) throws Exception {
        Path file = Files.createTempFile("idcard", ".img");
        try {
            Files.write(file, image);
            Process p = new ProcessBuilder("tesseract", file.toString(), "stdout", "-l", "chi_sim", "--psm", "6", "tsv")
                    .redirectError(ProcessBuilder.Redirect.DISCARD).start();
            String tsv = new String(p.getInputStream().readAllBytes(), UTF_8);
            if (p.waitFor() != 0) return null;
            Map<String, StringBuilder> byLine = new LinkedHashMap<>();
            int[] box = {Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0};
            for (String row : tsv.split("\n")) {
                // level page block par line word left top width height conf text
                String[] c = row.split("\t");
                if (c.length < 12 || !"5".equals(c[0]) || c[11].isBlank()) continue;
                byLine.computeIfAbsent(c[2] + "/" + c[3] + "/" + c[4], k -> new StringBuilder()).append(c[11].replaceAll("\\s", ""));
                int left = Integer.parseInt(c[6]), top = Integer.parseInt(c[7]);
                box[0] = Math.min(box[0], left);
                box[1] = Math.min(box[1], top);
                box[2] = Math.max(box[2], left + Integer.parseInt(c[8]));
                box[3] = Math.max(box[3], top + Integer.parseInt(c[9]));
            }
            byLine.values().forEach(b -> lines.add(b.toString()));
            return box;
        } finally {
            Files.deleteIfExists(file);
        }
    }

    /** The text after label on the first line holding it, cut at any of the stop labels. */
    private static String field(List<String> lines, String label, String... stops) {
        for (String line : lines) {
            int i = line.indexOf(label);
            if (i < 0) continue;
            String value = line.substring(i + label.length());
            for (String stop : stops) {
                int j = value.indexOf(stop);
                if (j >= 0) value = value.substring(0, j);
            }
            return value;
        }
        return "";
    }

    /** The address runs from the 住址 line to the line before the ID number. */
    private static String address(List<String> lines) {
        StringBuilder address = new StringBuilder();
        boolean inside = false;
        for (String line : lines) {
            if (line.contains("住址")) {
                inside = true;
                address.append(line.substring(line.indexOf("住址") + 2));
            } else if (inside && !line.contains("身份") && !ID_NUMBER.matcher(line).find()) {
                address.append(line);
            } else {
                inside = false;
            }
        }
        return address.toString();
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw == null || raw.isEmpty()) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return params;
    }

    private static String error(int code, String message) {
        return "{\"log_id\":" + ThreadLocalRandom.current().nextLong(1L << 52) + ",\"error_code\":" + code
                + ",\"error_msg\":" + quote(message) + "}";
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') out.append('\\').append(ch);
            else if (ch < 0x20) out.append(String.format("\\u%04x", (int) ch));
            else out.append(ch);
        }
        return out.append('"').toString();
    }
}
