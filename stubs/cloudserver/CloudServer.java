// Stand-in for the HTTP services the cloud sync talks to: Google Drive's REST API v3 as the app uses it (file
// search, folders, resumable and media uploads, downloads in ranges, rename, delete), the app's document server
// (cloud-api.example/api/documents: one JSON document per device under users/<email>/devices) and the push send
// endpoint that carries the signals between devices (fcm.googleapis.com/fcm/send). A small HTTP server on
// 127.0.0.1 that keeps the files and the documents in a folder; the app reaches it through RequestHelper's
// PREF_CLOUD_BASE setting, tests and the start command start it. Drive requests carry a Google access token, checked
// with the sign-in service's user-info endpoint (its stand-in is stubs/com/googleapis/oauth2); document requests carry
// Basic email:password of an account added here. Pushed messages are kept for the tokens registered here and for any
// topic; a phone's push stand-in (stubs/com/google/firebase/messaging) fetches those of its topics (fcm/receive).
// It also stands in for the app maker's own servers: the user server of the web-store plans (users kept; as a
// licence server it never grants a plan), the pay server of China payments (Ping++ charges kept, never paid, no
// trial) and the remote config (version.json, rom_version.json, rom.json, files in its folder).
package cloudserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import loopback.LoopbackServer;

/**
 * Drive: each file is <id>.json (its metadata, with its owner) and <id>.bin (its bytes) in drive/; an upload session
 * keeps its bytes in uploads/ until the last chunk. Documents: documents/<email>/<collection>/<id>.json.
 * Errors take the services' shapes: 401 for a bad token or password, 404 for what is not there, 400 for a query
 * or a chunk it cannot take.
 */
public class CloudServer extends LoopbackServer {

    private static class FileMeta {
        String id, name, mimeType, owner;
        List<String> parents = new ArrayList<>();
        long size, createdTime;
        boolean trashed;
    }

    private static class Upload {
        FileMeta meta;
        File data;
        long received;
    }

    private final Gson gson = new Gson();
    private final File driveDir, uploadDir, documentDir, userDir, chargeDir, configDir;
    private final String userInfoUrl;
    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();
    private final Map<String, List<JsonObject>> pushed = new ConcurrentHashMap<>();
    private final Map<String, Integer> delivered = new ConcurrentHashMap<>();
    private final AtomicLong clock = new AtomicLong();

    /**
     * @param folder where files and documents are kept
     * @param signInBaseUrl base of the sign-in service whose /oauth2/v3/userinfo names a token's account
     */
    public CloudServer(File folder, String signInBaseUrl) {
        driveDir = new File(folder, "drive");
        uploadDir = new File(folder, "uploads");
        documentDir = new File(folder, "documents");
        driveDir.mkdirs();
        uploadDir.mkdirs();
        documentDir.mkdirs();
        userDir = new File(folder, "users");
        chargeDir = new File(folder, "charges");
        configDir = new File(folder, "remote_config");
        userDir.mkdirs();
        chargeDir.mkdirs();
        configDir.mkdirs();
        userInfoUrl = signInBaseUrl + "/oauth2/v3/userinfo";
    }

    public CloudServer start() throws IOException {
        listen();
        return this;
    }

    @Override
    protected void addContexts(HttpServer server) {
        server.createContext("/drive/v3/files", ex -> handle(ex, false));
        server.createContext("/upload/drive/v3/files", ex -> handle(ex, true));
        server.createContext("/api/documents/users/", this::documents);
        server.createContext("/fcm/send", this::push);
        server.createContext("/fcm/receive", this::receive);
        // the app's own servers
        server.createContext("/pay/createuser.php", this::createUser);
        server.createContext("/pay/user.php", this::userPlan);
        server.createContext("/pay/pingpp/create.php", this::createCharge);
        server.createContext("/pay/pingpp/retrieve.php", this::retrieveCharge);
        server.createContext("/pay/trial.php", ex -> send(ex, 200, "{\"res\":1,\"err\":\"no trial\"}"));
        server.createContext("/remote_config/", this::remoteConfig);
    }

    /**
     * An account of the document server.
     */
    public void addAccount(String email, String password) {
        passwords.put(email, password);
    }

    /**
     * A push token of an installed app; messages to other tokens are refused as not registered.
     */
    public void registerPushToken(String token) {
        pushed.putIfAbsent(token, new CopyOnWriteArrayList<>());
    }

    /**
     * The data messages pushed to the token or topic ("/topics/name"), oldest first.
     */
    public List<String> messagesFor(String token) {
        List<String> messages = new ArrayList<>();
        for (JsonObject data : pushed.getOrDefault(token, new ArrayList<>())) {
            messages.add(string(data, "message", ""));
        }
        return messages;
    }

    // ---- push

    /**
     * {"to":<token or /topics/name>,"data":{"message":...}}: answered with one result, a message id or the error
     * NotRegistered (a token not registered; any topic is taken).
     */
    private void push(HttpExchange ex) throws IOException {
        JsonObject body = JsonParser.parseString(readText(ex)).getAsJsonObject();
        String to = string(body, "to", "");
        List<JsonObject> inbox = to.startsWith("/topics/") ? pushed.computeIfAbsent(to, t -> new CopyOnWriteArrayList<>())
                : pushed.get(to);
        JsonObject result = new JsonObject();
        if (inbox == null) {
            result.addProperty("error", "NotRegistered");
        } else {
            JsonObject data = body.has("data") ? body.getAsJsonObject("data") : new JsonObject();
            inbox.add(data);
            result.addProperty("message_id", UUID.randomUUID().toString());
        }
        JsonArray results = new JsonArray();
        results.add(result);
        JsonObject answer = new JsonObject();
        answer.addProperty("success", inbox == null ? 0 : 1);
        answer.addProperty("failure", inbox == null ? 1 : 0);
        answer.add("results", results);
        send(ex, 200, answer.toString());
    }

    /**
     * GET ?to=<topic>&device=<id>: the data of the messages pushed to the topic that the device has not fetched yet.
     */
    private void receive(HttpExchange ex) throws IOException {
        Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
        String to = query.getOrDefault("to", "");
        List<JsonObject> inbox = pushed.getOrDefault(to, new ArrayList<>());
        JsonArray answer = new JsonArray();
        synchronized (delivered) {
            String key = query.get("device") + " " + to;
            int size = inbox.size();
            for (int i = delivered.getOrDefault(key, 0); i < size; i++) {
                answer.add(inbox.get(i));
            }
            delivered.put(key, size);
        }
        send(ex, 200, answer.toString());
    }

    // ---- Drive

    private void handle(HttpExchange ex, boolean upload) throws IOException {
        try {
            String owner = driveOwner(ex);
            if (owner == null) {
                send(ex, 401, "{\"error\":{\"code\":401,\"message\":\"Invalid Credentials\"}}");
                return;
            }
            String base = upload ? "/upload/drive/v3/files" : "/drive/v3/files";
            String rest = ex.getRequestURI().getPath().substring(base.length());
            String id = rest.startsWith("/") ? rest.substring(1) : rest;
            Map<String, String> query = parseForm(ex.getRequestURI().getRawQuery());
            String method = ex.getRequestMethod();
            if (upload) {
                if (id.isEmpty() && "POST".equals(method) && "resumable".equals(query.get("uploadType"))) {
                    openSession(ex, owner);
                } else if (id.isEmpty() && "PUT".equals(method) && query.containsKey("upload_id")) {
                    putChunk(ex, owner, query.get("upload_id"));
                } else if (!id.isEmpty() && "PATCH".equals(method) && "media".equals(query.get("uploadType"))) {
                    replaceContent(ex, owner, id);
                } else {
                    send(ex, 400, "{\"error\":{\"code\":400,\"message\":\"Bad Request\"}}");
                }
            } else if (id.isEmpty() && "GET".equals(method)) {
                list(ex, owner, query);
            } else if (id.isEmpty() && "POST".equals(method)) {
                JsonObject body = JsonParser.parseString(readText(ex)).getAsJsonObject();
                FileMeta meta = newFile(owner, body);
                meta.mimeType = string(body, "mimeType", "application/octet-stream");
                save(meta, new byte[0]);
                send(ex, 200, json(meta));
            } else {
                FileMeta meta = load(owner, id);
                if (meta == null) {
                    send(ex, 404, "{\"error\":{\"code\":404,\"message\":\"File not found: " + id + "\"}}");
                } else if ("GET".equals(method) && "media".equals(query.get("alt"))) {
                    media(ex, meta);
                } else if ("GET".equals(method)) {
                    send(ex, 200, json(meta));
                } else if ("PATCH".equals(method)) {
                    JsonObject body = JsonParser.parseString(readText(ex)).getAsJsonObject();
                    meta.name = string(body, "name", meta.name);
                    writeMeta(meta);
                    send(ex, 200, json(meta));
                } else if ("DELETE".equals(method)) {
                    new File(driveDir, id + ".json").delete();
                    new File(driveDir, id + ".bin").delete();
                    ex.sendResponseHeaders(204, -1);
                    ex.close();
                } else {
                    send(ex, 405, "{\"error\":{\"code\":405,\"message\":\"Method Not Allowed\"}}");
                }
            }
        } catch (RuntimeException e) {
            send(ex, 400, "{\"error\":{\"code\":400,\"message\":" + gson.toJson(String.valueOf(e.getMessage())) + "}}");
        }
    }

    /**
     * The account of the request's Bearer token, as the sign-in service names it; null when it refuses the token.
     */
    private String driveOwner(HttpExchange ex) throws IOException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) return null;
        HttpURLConnection check = (HttpURLConnection) new URL(userInfoUrl).openConnection();
        check.setRequestProperty("Authorization", auth);
        try {
            if (check.getResponseCode() != 200) return null;
            try (InputStream in = check.getInputStream()) {
                return JsonParser.parseString(new String(readAll(in), StandardCharsets.UTF_8))
                        .getAsJsonObject().get("email").getAsString();
            }
        } finally {
            check.disconnect();
        }
    }

    private static final Pattern CLAUSE = Pattern.compile(
            "\\s*(?:(name|mimeType)\\s*=\\s*'((?:[^'\\\\]|\\\\.)*)'|trashed\\s*=\\s*(true|false)|'((?:[^'\\\\]|\\\\.)*)'\\s+in\\s+parents)\\s*");

    /**
     * Drive's search: clauses joined by "and", of name = '...', mimeType = '...', trashed = true|false and
     * '<id>' in parents; newest first for orderBy=createdTime desc, at most pageSize files.
     */
    private void list(HttpExchange ex, String owner, Map<String, String> query) throws IOException {
        List<Predicate<FileMeta>> tests = new ArrayList<>();
        String q = query.getOrDefault("q", "").trim();
        if (!q.isEmpty()) {
            for (String clause : q.split("\\s+and\\s+")) {
                Matcher m = CLAUSE.matcher(clause);
                if (!m.matches()) {
                    send(ex, 400, "{\"error\":{\"code\":400,\"message\":\"Invalid Value\",\"location\":\"q\"}}");
                    return;
                }
                if ("name".equals(m.group(1))) {
                    String name = unescape(m.group(2));
                    tests.add(f -> name.equals(f.name));
                } else if ("mimeType".equals(m.group(1))) {
                    String type = unescape(m.group(2));
                    tests.add(f -> type.equals(f.mimeType));
                } else if (m.group(3) != null) {
                    boolean trashed = Boolean.parseBoolean(m.group(3));
                    tests.add(f -> f.trashed == trashed);
                } else {
                    String parent = unescape(m.group(4));
                    tests.add(f -> f.parents.contains(parent));
                }
            }
        }
        List<FileMeta> found = new ArrayList<>();
        File[] metas = driveDir.listFiles((dir, name) -> name.endsWith(".json"));
        for (File file : metas == null ? new File[0] : metas) {
            FileMeta meta = readMeta(file);
            if (meta != null && owner.equals(meta.owner) && tests.stream().allMatch(t -> t.test(meta))) found.add(meta);
        }
        String orderBy = query.getOrDefault("orderBy", "");
        Comparator<FileMeta> order = orderBy.startsWith("createdTime")
                ? Comparator.comparingLong(f -> f.createdTime) : Comparator.comparing(f -> f.name);
        found.sort(orderBy.endsWith("desc") ? order.reversed() : order);
        int pageSize = query.containsKey("pageSize") ? Integer.parseInt(query.get("pageSize")) : 100;
        JsonArray files = new JsonArray();
        for (FileMeta meta : found.subList(0, Math.min(pageSize, found.size()))) {
            files.add(JsonParser.parseString(json(meta)));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("kind", "drive#fileList");
        answer.add("files", files);
        send(ex, 200, answer.toString());
    }

    private void openSession(HttpExchange ex, String owner) throws IOException {
        String text = readText(ex);
        JsonObject body = text.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
        Upload upload = new Upload();
        upload.meta = newFile(owner, body);
        String type = ex.getRequestHeaders().getFirst("X-Upload-Content-Type");
        upload.meta.mimeType = type != null ? type : string(body, "mimeType", "application/octet-stream");
        String uploadId = UUID.randomUUID().toString();
        upload.data = new File(uploadDir, uploadId);
        Files.write(upload.data.toPath(), new byte[0]);
        uploads.put(uploadId, upload);
        ex.getResponseHeaders().set("Location", getBaseUrl() + "/upload/drive/v3/files?uploadType=resumable&upload_id=" + uploadId);
        ex.sendResponseHeaders(200, -1);
        ex.close();
    }

    /**
     * One chunk, "Content-Range: bytes <first>-<last>/<total>", or the whole file without the header. The chunk
     * must start where the bytes received end; until the total is in, the answer is 308 with the Range received.
     */
    private void putChunk(HttpExchange ex, String owner, String uploadId) throws IOException {
        Upload upload = uploads.get(uploadId);
        if (upload == null || !owner.equals(upload.meta.owner)) {
            send(ex, 404, "{\"error\":{\"code\":404,\"message\":\"Upload session not found\"}}");
            return;
        }
        byte[] bytes = readAll(ex.getRequestBody());
        String range = ex.getRequestHeaders().getFirst("Content-Range");
        long first = 0, total = bytes.length;
        if (range != null) {
            Matcher m = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)").matcher(range);
            if (!m.matches() || Long.parseLong(m.group(2)) - Long.parseLong(m.group(1)) + 1 != bytes.length) {
                send(ex, 400, "{\"error\":{\"code\":400,\"message\":\"Failed to parse Content-Range header.\"}}");
                return;
            }
            first = Long.parseLong(m.group(1));
            total = Long.parseLong(m.group(3));
        }
        synchronized (upload) {
            if (first != upload.received) {
                sendRange(ex, upload.received);
                return;
            }
            try (RandomAccessFile out = new RandomAccessFile(upload.data, "rw")) {
                out.seek(first);
                out.write(bytes);
            }
            upload.received = first + bytes.length;
            if (upload.received < total) {
                sendRange(ex, upload.received);
                return;
            }
        }
        uploads.remove(uploadId);
        save(upload.meta, Files.readAllBytes(upload.data.toPath()));
        upload.data.delete();
        send(ex, 200, json(upload.meta));
    }

    private static void sendRange(HttpExchange ex, long received) throws IOException {
        if (received > 0) ex.getResponseHeaders().set("Range", "bytes=0-" + (received - 1));
        ex.sendResponseHeaders(308, -1);
        ex.close();
    }

    private void replaceContent(HttpExchange ex, String owner, String id) throws IOException {
        FileMeta meta = load(owner, id);
        if (meta == null) {
            send(ex, 404, "{\"error\":{\"code\":404,\"message\":\"File not found: " + id + "\"}}");
            return;
        }
        save(meta, readAll(ex.getRequestBody()));
        send(ex, 200, json(meta));
    }

    /**
     * The bytes, or with "Range: bytes=<first>-<last>" those of the range (206).
     */
    private void media(HttpExchange ex, FileMeta meta) throws IOException {
        byte[] bytes = Files.readAllBytes(new File(driveDir, meta.id + ".bin").toPath());
        String range = ex.getRequestHeaders().getFirst("Range");
        int status = 200, from = 0, to = bytes.length;
        if (range != null) {
            Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
            if (!m.matches() || Long.parseLong(m.group(1)) >= bytes.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                ex.sendResponseHeaders(416, -1);
                ex.close();
                return;
            }
            from = Integer.parseInt(m.group(1));
            to = m.group(2).isEmpty() ? bytes.length : (int) Math.min(bytes.length, Long.parseLong(m.group(2)) + 1);
            status = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (to - 1) + "/" + bytes.length);
        }
        ex.getResponseHeaders().set("Content-Type", meta.mimeType);
        ex.sendResponseHeaders(status, to - from);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes, from, to - from);
        }
    }

    private FileMeta newFile(String owner, JsonObject body) {
        FileMeta meta = new FileMeta();
        meta.id = UUID.randomUUID().toString().replace("-", "");
        meta.owner = owner;
        meta.name = string(body, "name", "Untitled");
        if (body.has("parents")) {
            for (JsonElement parent : body.getAsJsonArray("parents")) meta.parents.add(parent.getAsString());
        }
        meta.createdTime = System.currentTimeMillis() * 1000 + clock.incrementAndGet() % 1000;
        return meta;
    }

    private void save(FileMeta meta, byte[] content) throws IOException {
        Files.write(new File(driveDir, meta.id + ".bin").toPath(), content);
        meta.size = content.length;
        writeMeta(meta);
    }

    private void writeMeta(FileMeta meta) throws IOException {
        Files.write(new File(driveDir, meta.id + ".json").toPath(), gson.toJson(meta).getBytes(StandardCharsets.UTF_8));
    }

    private FileMeta load(String owner, String id) {
        if (!id.matches("[0-9a-f]+")) return null;
        FileMeta meta = readMeta(new File(driveDir, id + ".json"));
        return meta != null && owner.equals(meta.owner) ? meta : null;
    }

    private FileMeta readMeta(File file) {
        try {
            return gson.fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), FileMeta.class);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * A file as Drive answers it; size is a string there.
     */
    private String json(FileMeta meta) {
        JsonObject file = new JsonObject();
        file.addProperty("kind", "drive#file");
        file.addProperty("id", meta.id);
        file.addProperty("name", meta.name);
        file.addProperty("mimeType", meta.mimeType);
        file.addProperty("size", Long.toString(meta.size));
        file.add("parents", gson.toJsonTree(meta.parents));
        return file.toString();
    }

    // ---- documents

    /**
     * users/<email>/<collection>: GET lists {"documents":[...]}; users/<email>/<collection>/<id>: GET, PATCH with
     * {"fields":{...}} to create or replace, DELETE. A document is answered as {"name":<id>,"fields":...}.
     */
    private void documents(HttpExchange ex) throws IOException {
        String[] path = ex.getRequestURI().getPath().substring("/api/documents/users/".length()).split("/");
        String email = path.length > 0 ? URLDecoder.decode(path[0], "UTF-8") : "";
        if (!email.equals(basicUser(ex))) {
            send(ex, 401, "{\"error\":\"unauthorized\"}");
            return;
        }
        for (String segment : path) {
            if (segment.isEmpty() || segment.startsWith(".")) {
                send(ex, 400, "{\"error\":\"bad path\"}");
                return;
            }
        }
        String method = ex.getRequestMethod();
        if (path.length == 2 && "GET".equals(method)) {
            File[] files = new File(new File(documentDir, encode(email)), path[1]).listFiles();
            List<File> sorted = new ArrayList<>();
            for (File file : files == null ? new File[0] : files) sorted.add(file);
            sorted.sort(Comparator.comparing(File::getName));
            JsonArray documents = new JsonArray();
            for (File file : sorted) documents.add(readDocument(file));
            JsonObject answer = new JsonObject();
            answer.add("documents", documents);
            send(ex, 200, answer.toString());
            return;
        }
        if (path.length != 3) {
            send(ex, 400, "{\"error\":\"bad path\"}");
            return;
        }
        File file = new File(new File(new File(documentDir, encode(email)), path[1]), path[2] + ".json");
        if ("PATCH".equals(method)) {
            JsonObject body = JsonParser.parseString(readText(ex)).getAsJsonObject();
            JsonObject stored = new JsonObject();
            stored.add("fields", body.has("fields") ? body.get("fields") : new JsonObject());
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), stored.toString().getBytes(StandardCharsets.UTF_8));
            send(ex, 200, readDocument(file).toString());
        } else if (!file.exists()) {
            send(ex, 404, "{\"error\":\"not found\"}");
        } else if ("GET".equals(method)) {
            send(ex, 200, readDocument(file).toString());
        } else if ("DELETE".equals(method)) {
            file.delete();
            send(ex, 200, "{}");
        } else {
            send(ex, 405, "{\"error\":\"method not allowed\"}");
        }
    }

    private JsonObject readDocument(File file) throws IOException {
        JsonObject document = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
        String name = file.getName();
        document.addProperty("name", name.substring(0, name.length() - ".json".length()));
        document.addProperty("updateTime", file.lastModified());
        return document;
    }

    /**
     * The account of a Basic email:password that matches one added here, else null.
     */
    private String basicUser(HttpExchange ex) {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Basic ")) return null;
        String pair;
        try {
            pair = new String(Base64.getDecoder().decode(auth.substring(6).trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        int colon = pair.indexOf(':');
        if (colon < 0) return null;
        String email = pair.substring(0, colon);
        return pair.substring(colon + 1).equals(passwords.get(email)) ? email : null;
    }

    // ---- the app's own servers

    /**
     * Form u (email), c (channel): the user is kept in users/; {"res":0}, or {"res":1} without an email.
     */
    private void createUser(HttpExchange ex) throws IOException {
        Map<String, String> form = parseForm(readText(ex));
        String email = form.getOrDefault("u", "");
        if (email.isEmpty()) {
            send(ex, 200, "{\"res\":1}");
            return;
        }
        File file = new File(userDir, encode(email) + ".json");
        if (!file.exists()) {
            JsonObject user = new JsonObject();
            user.addProperty("u", email);
            user.addProperty("c", form.getOrDefault("c", ""));
            user.addProperty("created", System.currentTimeMillis() / 1000);
            Files.write(file.toPath(), user.toString().getBytes(StandardCharsets.UTF_8));
        }
        send(ex, 200, "{\"res\":0}");
    }

    /**
     * Form u, k, c: the plan of a kept user. No licence is ever granted, so "code" is empty; a kept user has an
     * account page to manage, one not kept gets the store's plain account page, which the app reads as no user.
     */
    private void userPlan(HttpExchange ex) throws IOException {
        String email = parseForm(readText(ex)).getOrDefault("u", "");
        boolean kept = !email.isEmpty() && new File(userDir, encode(email) + ".json").exists();
        JsonObject answer = new JsonObject();
        answer.addProperty("code", "");
        answer.addProperty("manageable", kept ? 1 : 0);
        answer.addProperty("url", "https://store.vendor.example/account/" + (kept ? encode(email) : ""));
        answer.addProperty("expire_date", 0);
        send(ex, 200, answer.toString());
    }

    /**
     * JSON channel (alipay or wx), amount (in fen), product, username: a charge kept in charges/ and answered
     * as Ping++'s charge object, unpaid.
     */
    private void createCharge(HttpExchange ex) throws IOException {
        JsonObject body = JsonParser.parseString(readText(ex)).getAsJsonObject();
        String channel = string(body, "channel", "");
        long amount = body.has("amount") ? body.get("amount").getAsLong() : 0;
        if (!("alipay".equals(channel) || "wx".equals(channel)) || amount <= 0 || string(body, "product", "").isEmpty()) {
            send(ex, 400, "{\"error\":{\"message\":\"invalid charge\"}}");
            return;
        }
        JsonObject charge = new JsonObject();
        charge.addProperty("id", "ch_" + UUID.randomUUID().toString().replace("-", ""));
        charge.addProperty("object", "charge");
        charge.addProperty("created", System.currentTimeMillis() / 1000);
        charge.addProperty("paid", false);
        charge.addProperty("channel", channel);
        charge.addProperty("amount", amount);
        charge.addProperty("currency", "cny");
        charge.addProperty("subject", string(body, "product", ""));
        charge.addProperty("username", string(body, "username", ""));
        Files.write(new File(chargeDir, charge.get("id").getAsString() + ".json").toPath(),
                charge.toString().getBytes(StandardCharsets.UTF_8));
        send(ex, 200, charge.toString());
    }

    /**
     * JSON chargeId: the kept charge, or 404.
     */
    private void retrieveCharge(HttpExchange ex) throws IOException {
        String id = string(JsonParser.parseString(readText(ex)).getAsJsonObject(), "chargeId", "");
        File file = new File(chargeDir, id + ".json");
        if (!id.matches("ch_[0-9a-f]+") || !file.exists()) {
            send(ex, 404, "{\"error\":{\"message\":\"no such charge\"}}");
            return;
        }
        send(ex, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /**
     * GET remote_config/<name>: the file of that name in the folder's remote_config/, which starts as a copy of the
     * one shipped beside this class.
     */
    private void remoteConfig(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/remote_config/".length());
        File file = new File(configDir, name);
        boolean named = name.matches("[\\w.-]+\\.json");
        if (named && !file.exists()) {
            try (InputStream shipped = CloudServer.class.getResourceAsStream("remote_config/" + name)) {
                if (shipped != null) Files.write(file.toPath(), readAll(shipped));
            }
        }
        if (!named || !file.exists()) {
            send(ex, 404, "{\"error\":\"not found\"}");
            return;
        }
        send(ex, 200, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    // ---- helpers

    private static String string(JsonObject body, String key, String fallback) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : fallback;
    }

    private static String unescape(String quoted) {
        return quoted.replaceAll("\\\\(.)", "$1");
    }
}
