package standin.cloud;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's cloud service (accounts and tokens, the device registry, relay
 * settings, shares and their schedules, GDPR export, firmware lookup and push registration),
 * which can't be had. It speaks the REST paths of unnamed.ApiService and unnamed.PushApi, keeps
 * everything in memory and answers from what it was sent: a wrong password is refused, an unknown
 * token gets 401, a device added by one account lists for it and not for another (unless that one
 * adds it with its PIN, and then as a user). The firmware it offers comes from a small settings
 * file (stubs/cloud-firmware.json); no mail is sent and no push message delivered.
 *
 * Run: see README ("Stand-ins"); in-process: new CloudServer(0).start(), then getUrl() is the
 * base URL to set as the system property "cloud.url".
 */
public class CloudServer {
    public static final int DEFAULT_PORT = 8480;
    public static final String PORT_PROPERTY = "cloud.port";
    public static final String FIRMWARE_PROPERTY = "cloud.firmware";
    public static final String DEFAULT_FIRMWARE = "stubs/cloud-firmware.json";
    /** Shares one device may have. */
    public static final int MAX_USAGE = 10;

    public static final Pattern EMAIL = Pattern.compile("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$");
    public static final Pattern UID = Pattern.compile("^[A-Za-z0-9]{20}$");

    public final HttpServer server;
    public final Gson gson = new Gson();

    public final Map<Integer, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Integer> accessTokens = new HashMap<>();
    public final Map<String, Integer> refreshTokens = new HashMap<>();
    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final Map<String, Share> shares = new LinkedHashMap<>();
    public final Map<String, PushClient> pushClients = new LinkedHashMap<>();
    public final List<Firmware> firmware = new ArrayList<>();
    public final List<String> passwordResets = new ArrayList<>();
    /** The maker's record of each device made: product type and warranty code, by UID. */
    public final Map<String, JsonObject> products = new HashMap<>();
    public int nextAccountId = 1;
    public int nextShareId = 1;

    public static class Account {
        public int id;
        public String email;
        public String password;
        public String name;
    }

    public static class Device {
        public String uid;
        public String uuidType;
        public String model;
        public Integer productType;
        public String name;
        public String secret;
        public int owner;
        public final Set<Integer> users = new LinkedHashSet<>();
        public JsonObject relays;
        public String createdAt;
        public String updatedAt;
    }

    public static class Share {
        public String id;
        public String uid;
        public int owner;
        public int guest;
        public int mode;
        public int setting;
        public String startDate;
        public String endDate;
        public JsonArray items = new JsonArray();
        public String timeZone;
    }

    public static class PushClient {
        public String token;
        public final Set<String> tags = new LinkedHashSet<>();
        public final Set<String> aliases = new LinkedHashSet<>();
    }

    public static class Firmware {
        public int type;
        public String product;
        public String version;
        public String file;
    }

    /** An answer: status and JSON body (none for null). */
    public static class Reply {
        public final int status;
        public final Object body;

        public Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    public static Reply reply(int status, Object body) {
        return new Reply(status, body);
    }

    public static Reply error(int status, int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        return new Reply(status, body);
    }

    /** The port 0 takes a free one. */
    public CloudServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** An account as sign-up makes it; returns its id. */
    public synchronized int addAccount(String email, String password, String name) {
        Account account = new Account();
        account.id = nextAccountId++;
        account.email = email;
        account.password = password;
        account.name = name;
        accounts.put(account.id, account);
        return account.id;
    }

    /** A device of the account as its add-device call makes it. */
    public synchronized void addDevice(int owner, String uid, String secret, String uuidType, String model, int productType, String name) {
        Device device = new Device();
        device.uid = uid;
        device.owner = owner;
        device.secret = secret;
        device.uuidType = uuidType;
        device.model = model;
        device.productType = productType;
        device.name = name;
        device.createdAt = device.updatedAt = now();
        devices.put(uid, device);
    }

    /** A device as the maker made it: its product type (model code) and warranty code. */
    public synchronized void addProduct(String uid, int productType, String warrantyCode) {
        JsonObject product = new JsonObject();
        product.addProperty("product_type", productType);
        product.addProperty("warranty_code", warrantyCode);
        products.put(uid, product);
    }

    public synchronized void addFirmware(int type, String product, String version, String file) {
        Firmware entry = new Firmware();
        entry.type = type;
        entry.product = product;
        entry.version = version;
        entry.file = file;
        firmware.add(entry);
    }

    /** Reads a JSON array of {type, product, version, file}. */
    public void loadFirmware(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            for (JsonElement element : JsonParser.parseReader(reader).getAsJsonArray()) {
                JsonObject entry = element.getAsJsonObject();
                addFirmware(entry.get("type").getAsInt(), string(entry, "product"), string(entry, "version"), string(entry, "file"));
            }
        }
    }

    /** The e-mails that asked for a password reset, in order. */
    public synchronized List<String> getPasswordResets() {
        return new ArrayList<>(passwordResets);
    }

    /** What the push server holds for one installation, or null. */
    public synchronized PushClient getPushClient(String platform, String client) {
        return pushClients.get(platform + "/" + client);
    }

    public void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            String[] parts = path.replaceAll("^/+|/+$", "").split("/");
            JsonObject body = readBody(exchange.getRequestBody());
            synchronized (this) {
                reply = route(exchange.getRequestMethod(), parts, query(exchange.getRequestURI().getRawQuery()),
                        exchange.getRequestHeaders().getFirst("Authorization"), body);
            }
        } catch (RuntimeException e) {
            reply = error(400, -1105, "bad request: " + e.getMessage());
        }
        byte[] bytes = reply.body == null ? new byte[0] : gson.toJson(reply.body).getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 0) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        exchange.sendResponseHeaders(reply.status, bytes.length > 0 ? bytes.length : -1);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public Reply route(String method, String[] p, Map<String, String> query, String authorization, JsonObject body) {
        if (p.length < 2 || !p[0].equals("v1")) {
            return error(404, -1103, "not found");
        }
        String what = p[1] + (p.length > 2 ? "/" + p[2] : "");
        // Calls that need no account
        if (method.equals("POST") && what.equals("accounts")) {
            return signUp(body);
        }
        if (method.equals("POST") && what.equals("oauth/token")) {
            return token(body);
        }
        if (method.equals("POST") && what.equals("accounts/password") && p.length == 4 && p[3].equals("forgot")) {
            return forgotPassword(body);
        }
        if (method.equals("GET") && p[1].equals("firmware")) {
            return firmware(query);
        }
        if (p[1].equals("push") && p.length >= 5) {
            return push(method, p, body);
        }
        // Calls with an account
        Account account = account(authorization);
        if (account == null) {
            return error(401, -1003, "invalid access token");
        }
        switch (p[1]) {
            case "user":
                return user(method, p, account, body);
            case "devices":
                return devices(method, p, account, body);
            case "shares":
                return shares(method, p, query, account, body);
            default:
                return error(404, -1103, "not found");
        }
    }

    /* Accounts */
    public Reply signUp(JsonObject body) {
        String email = string(body, "email");
        String password = string(body, "password");
        if (email == null || !EMAIL.matcher(email).matches()) {
            return error(400, -1100, "email is not valid");
        }
        if (password == null || password.isEmpty()) {
            return error(400, -1105, "password is empty");
        }
        if (findAccount(email) != null) {
            return error(409, -1004, "email is already registered");
        }
        return reply(201, user(accounts.get(addAccount(email, password, string(body, "name")))));
    }

    public Reply token(JsonObject body) {
        String grant = string(body, "grant_type");
        Account account;
        if ("password".equals(grant)) {
            account = findAccount(string(body, "email"));
            if (account == null || !account.password.equals(string(body, "password"))) {
                return error(401, -1001, "invalid email or password");
            }
        } else if ("refresh_token".equals(grant)) {
            Integer id = refreshTokens.remove(String.valueOf(string(body, "refresh_token")));
            account = id != null ? accounts.get(id) : null;
            if (account == null) {
                return error(403, -1002, "invalid refresh token");
            }
        } else {
            return error(400, -1105, "unknown grant type");
        }
        String access = UUID.randomUUID().toString();
        String refresh = UUID.randomUUID().toString();
        accessTokens.put(access, account.id);
        refreshTokens.put(refresh, account.id);
        JsonObject tokens = new JsonObject();
        tokens.addProperty("access_token", access);
        tokens.addProperty("refresh_token", refresh);
        tokens.addProperty("token_type", "Bearer");
        return reply(200, tokens);
    }

    public Reply forgotPassword(JsonObject body) {
        Account account = findAccount(string(body, "email"));
        if (account == null) {
            return error(404, -1101, "user can not find");
        }
        passwordResets.add(account.email);
        return reply(204, null);
    }

    public Reply user(String method, String[] p, Account account, JsonObject body) {
        if (p.length == 3 && p[2].equals("export") && method.equals("GET")) {
            return reply(200, export(account));
        }
        if (p.length != 2) {
            return error(404, -1103, "not found");
        }
        switch (method) {
            case "GET":
                return reply(200, user(account));
            case "PATCH":
                String email = string(body, "email");
                if (email != null) {
                    if (!EMAIL.matcher(email).matches()) {
                        return error(400, -1100, "email is not valid");
                    }
                    Account other = findAccount(email);
                    if (other != null && other != account) {
                        return error(409, -1004, "email is already registered");
                    }
                    account.email = email;
                }
                if (string(body, "name") != null) {
                    account.name = string(body, "name");
                }
                return reply(200, user(account));
            case "DELETE":
                deleteAccount(account);
                return reply(204, null);
            default:
                return error(405, -1105, "method not allowed");
        }
    }

    public JsonObject export(Account account) {
        JsonObject export = new JsonObject();
        export.add("account", user(account));
        JsonArray owned = new JsonArray();
        JsonArray joined = new JsonArray();
        for (Device device : devices.values()) {
            if (device.owner == account.id) {
                owned.add(deviceInfo(device));
            } else if (device.users.contains(account.id)) {
                joined.add(deviceInfo(device));
            }
        }
        export.add("devices", owned);
        export.add("shared", joined);
        JsonArray shareList = new JsonArray();
        for (Share share : shares.values()) {
            if (share.owner == account.id || share.guest == account.id) {
                shareList.add(shareRecord(share));
            }
        }
        export.add("shares", shareList);
        return export;
    }

    public void deleteAccount(Account account) {
        accessTokens.values().removeIf(id -> id == account.id);
        refreshTokens.values().removeIf(id -> id == account.id);
        devices.values().removeIf(device -> device.owner == account.id);
        for (Device device : devices.values()) {
            device.users.remove(account.id);
        }
        shares.values().removeIf(share -> share.owner == account.id || share.guest == account.id || !devices.containsKey(share.uid));
        accounts.remove(account.id);
    }

    /* Devices */
    public Reply devices(String method, String[] p, Account account, JsonObject body) {
        if (p.length == 2) {
            if (method.equals("GET")) {
                return reply(200, deviceList(account));
            }
            if (method.equals("POST")) {
                return addDevice(account, body);
            }
            return error(405, -1105, "method not allowed");
        }
        String uid = p[2];
        Device device = devices.get(uid);
        if (p.length == 3 && method.equals("GET")) {
            if (!UID.matcher(uid).matches()) {
                return error(404, -1103, "device not found");
            }
            JsonObject info = products.containsKey(uid) ? products.get(uid).deepCopy() : new JsonObject();
            info.addProperty("uid", uid);
            info.addProperty("registered", device != null);
            if (device != null) {
                info.addProperty("model", device.model);
                info.addProperty("product_type", device.productType);
            }
            return reply(200, info);
        }
        if (device == null) {
            return error(404, -1103, "device not found");
        }
        boolean owner = device.owner == account.id;
        boolean user = device.users.contains(account.id);
        boolean guest = isGuest(device, account);
        if (!owner && !user && !guest) {
            return error(403, -1102, "device belongs to another account");
        }
        if (p.length == 3 && method.equals("DELETE")) {
            if (owner) {
                devices.remove(uid);
                shares.values().removeIf(share -> share.uid.equals(uid));
            } else {
                device.users.remove(account.id);
                shares.values().removeIf(share -> share.uid.equals(uid) && share.guest == account.id);
            }
            return reply(204, null);
        }
        if (p.length == 4 && p[3].equals("users") && method.equals("GET")) {
            return reply(200, deviceUsers(device));
        }
        if (!owner && !user) {
            return error(403, -1104, "not allowed");
        }
        if (p.length == 4 && p[3].equals("name") && method.equals("PUT")) {
            device.name = string(body, "name");
            device.updatedAt = now();
            return reply(204, null);
        }
        if (p.length == 4 && p[3].equals("relays")) {
            switch (method) {
                case "GET":
                    // A device not set up yet has no mode and no doors.
                    return reply(200, device.relays != null ? device.relays : new JsonObject());
                case "PUT":
                    device.relays = body;
                    return reply(204, null);
                case "DELETE":
                    device.relays = null;
                    return reply(204, null);
                default:
                    return error(405, -1105, "method not allowed");
            }
        }
        return error(404, -1103, "not found");
    }

    public JsonObject deviceList(Account account) {
        JsonArray owned = new JsonArray();
        JsonArray shared = new JsonArray();
        JsonArray guest = new JsonArray();
        JsonArray status = new JsonArray();
        for (Device device : devices.values()) {
            if (device.owner == account.id) {
                JsonObject pinned = new JsonObject();
                pinned.add("device", deviceInfo(device));
                pinned.addProperty("pin_code", device.secret);
                owned.add(pinned);
            } else if (device.users.contains(account.id)) {
                shared.add(deviceInfo(device));
            } else if (isGuest(device, account)) {
                guest.add(deviceInfo(device));
            } else {
                continue;
            }
            if (device.name != null) {
                JsonObject item = new JsonObject();
                item.addProperty("uuid", device.uid);
                item.addProperty("name", device.name);
                status.add(item);
            }
        }
        JsonObject list = new JsonObject();
        list.add("owned", owned);
        list.add("shared", shared);
        list.add("guest", guest);
        list.add("status", status);
        return list;
    }

    /**
     * A new device becomes the account's (201, authority 0); the owner adding it again updates it
     * (200); another account joins it as a user with its PIN (authority 1) and is refused without
     * it (403, -1102). A guest of it gets authority 2.
     */
    public Reply addDevice(Account account, JsonObject body) {
        String uid = string(body, "uuid");
        if (uid == null || !UID.matcher(uid).matches()) {
            return error(400, -1105, "uuid is not valid");
        }
        String secret = string(body, "secret_key");
        Device device = devices.get(uid);
        if (device == null) {
            device = new Device();
            device.uid = uid;
            device.owner = account.id;
            device.createdAt = now();
            updateDevice(device, body, secret);
            devices.put(uid, device);
            return reply(201, quota(device, 0));
        }
        if (device.owner == account.id) {
            updateDevice(device, body, secret);
            return reply(200, quota(device, 0));
        }
        if (device.users.contains(account.id) || (secret != null && secret.equals(device.secret))) {
            device.users.add(account.id);
            return reply(200, quota(device, 1));
        }
        if (isGuest(device, account)) {
            return reply(200, quota(device, 2));
        }
        return error(403, -1102, "device belongs to another account");
    }

    public void updateDevice(Device device, JsonObject body, String secret) {
        if (secret != null) {
            device.secret = secret;
        }
        if (string(body, "uuid_type") != null) {
            device.uuidType = string(body, "uuid_type");
        }
        if (string(body, "model") != null) {
            device.model = string(body, "model");
        }
        if (body.has("product_type") && !body.get("product_type").isJsonNull()) {
            device.productType = body.get("product_type").getAsInt();
        }
        if (string(body, "name") != null) {
            device.name = string(body, "name");
        }
        device.updatedAt = now();
    }

    public JsonObject quota(Device device, int authority) {
        JsonObject quota = new JsonObject();
        quota.addProperty("authority", authority);
        quota.addProperty("max_usage", MAX_USAGE);
        quota.addProperty("usage", usage(device));
        return quota;
    }

    public int usage(Device device) {
        int usage = 0;
        for (Share share : shares.values()) {
            if (share.uid.equals(device.uid)) {
                usage++;
            }
        }
        return usage;
    }

    public JsonObject deviceInfo(Device device) {
        JsonObject info = new JsonObject();
        info.addProperty("uuid_type", device.uuidType);
        info.addProperty("uid", device.uid);
        info.addProperty("model", device.model);
        info.addProperty("product_type", device.productType);
        Account owner = accounts.get(device.owner);
        info.addProperty("owner", owner != null ? owner.email : null);
        info.addProperty("created_at", device.createdAt);
        info.addProperty("updated_at", device.updatedAt);
        return info;
    }

    public JsonObject deviceUsers(Device device) {
        JsonObject sharing = new JsonObject();
        sharing.add("admin", sharedAccount(device.owner));
        JsonArray guests = new JsonArray();
        for (Share share : shares.values()) {
            if (share.uid.equals(device.uid)) {
                guests.add(sharedAccount(share.guest));
            }
        }
        sharing.add("share", guests);
        JsonArray users = new JsonArray();
        for (int id : device.users) {
            users.add(sharedAccount(id));
        }
        sharing.add("users", users);
        return sharing;
    }

    public JsonObject sharedAccount(int id) {
        JsonObject shared = new JsonObject();
        shared.addProperty("user_id", id);
        Account account = accounts.get(id);
        shared.addProperty("account_name", account != null ? account.name : null);
        return shared;
    }

    public boolean isGuest(Device device, Account account) {
        for (Share share : shares.values()) {
            if (share.uid.equals(device.uid) && share.guest == account.id) {
                return true;
            }
        }
        return false;
    }

    /* Shares */
    public Reply shares(String method, String[] p, Map<String, String> query, Account account, JsonObject body) {
        if (p.length == 2) {
            if (method.equals("POST")) {
                return share(account, body);
            }
            if (method.equals("GET")) {
                JsonObject list = new JsonObject();
                for (Share share : shares.values()) {
                    if (share.owner == account.id) {
                        JsonObject device = new JsonObject();
                        device.addProperty("share_id", share.id);
                        device.addProperty("email", accounts.get(share.guest).email);
                        list.add(share.uid, device);
                    }
                }
                JsonObject answer = new JsonObject();
                answer.add("devices", list);
                return reply(200, answer);
            }
            return error(405, -1105, "method not allowed");
        }
        if (p.length == 3 && p[2].equals("controllable") && method.equals("GET")) {
            return reply(200, controllable(account));
        }
        Share share = shares.get(p[2]);
        if (share == null) {
            return error(404, -1103, "share not found");
        }
        boolean owner = share.owner == account.id;
        switch (method) {
            case "GET":
                return owner || share.guest == account.id ? reply(200, shareRecord(share)) : error(403, -1104, "not allowed");
            case "PUT":
                if (!owner) {
                    return error(403, -1104, "not allowed");
                }
                share.mode = body.has("mode") ? body.get("mode").getAsInt() : 0;
                share.setting = body.has("setting") ? body.get("setting").getAsInt() : share.setting;
                // A schedule without dates keeps the share's date range.
                if (string(body, "start_date") != null && string(body, "end_date") != null) {
                    share.startDate = string(body, "start_date");
                    share.endDate = string(body, "end_date");
                }
                share.items = body.has("items") && body.get("items").isJsonArray() ? body.getAsJsonArray("items") : new JsonArray();
                if (string(body, "time_zone") != null) {
                    share.timeZone = string(body, "time_zone");
                }
                return reply(201, null);
            case "DELETE":
                if (!owner && share.guest != account.id) {
                    return error(403, -1104, "not allowed");
                }
                shares.remove(share.id);
                return reply(204, null);
            default:
                return error(405, -1105, "method not allowed");
        }
    }

    /**
     * Shares each listed device the account owns to the account with the e-mail; the results
     * list only the devices that could not be shared, with the reason.
     */
    public Reply share(Account account, JsonObject body) {
        String email = string(body, "email");
        if (email == null || !EMAIL.matcher(email).matches()) {
            return error(400, -1100, "email is not valid");
        }
        Account guest = findAccount(email);
        if (guest == null) {
            return error(404, -1101, "user can not find");
        }
        JsonObject results = new JsonObject();
        JsonArray entries = body.has("devices") ? body.getAsJsonArray("devices") : new JsonArray();
        for (JsonElement element : entries) {
            JsonObject entry = element.getAsJsonObject();
            String uid = string(entry, "uuid");
            Device device = uid != null ? devices.get(uid) : null;
            if (device == null || device.owner != account.id) {
                results.addProperty(String.valueOf(uid), "Not Authorized");
                continue;
            }
            if (guest == account) {
                results.addProperty(uid, "you can't share to yourself");
                continue;
            }
            Share share = null;
            for (Share existing : shares.values()) {
                if (existing.uid.equals(uid) && existing.guest == guest.id) {
                    share = existing;
                }
            }
            if (share == null) {
                if (usage(device) >= MAX_USAGE) {
                    results.addProperty(uid, "share usage is already run out");
                    continue;
                }
                share = new Share();
                share.id = String.valueOf(nextShareId++);
                share.uid = uid;
                share.owner = account.id;
                share.guest = guest.id;
                shares.put(share.id, share);
            }
            share.setting = entry.has("setting") ? entry.get("setting").getAsInt() : 1;
            share.timeZone = string(body, "time_zone") != null ? string(body, "time_zone") : "GMT";
            if (share.startDate == null) {
                // A new share's date range: the week from today, in its time zone.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                format.setTimeZone(TimeZone.getTimeZone(share.timeZone));
                share.startDate = format.format(new Date());
                share.endDate = format.format(new Date(System.currentTimeMillis() + 7 * 86400000L));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("share_url", getUrl() + "v1/shares/invite/" + guest.id);
        data.add("results", results);
        return reply(200, data);
    }

    public JsonObject shareRecord(Share share) {
        JsonObject record = new JsonObject();
        record.addProperty("share_id", share.id);
        record.addProperty("uuid", share.uid);
        record.addProperty("mode", share.mode);
        record.addProperty("setting", share.setting);
        record.addProperty("start_date", share.startDate);
        record.addProperty("end_date", share.endDate);
        record.addProperty("time_zone", share.timeZone);
        TimeZone zone = TimeZone.getTimeZone(share.timeZone);
        record.addProperty("offset", zone.getOffset(System.currentTimeMillis()) / 3600000.0);
        record.add("items", share.items);
        return record;
    }

    public JsonObject controllable(Account account) {
        JsonObject schedules = new JsonObject();
        for (Share share : shares.values()) {
            if (share.guest != account.id) {
                continue;
            }
            JsonObject info = new JsonObject();
            info.addProperty("active", isActive(share, System.currentTimeMillis()));
            info.addProperty("mode", share.setting);
            // Control lasts always, or to the last day of a share on days.
            info.addProperty("type", share.mode == 1 ? 1 : 0);
            if (share.mode == 1) {
                info.addProperty("date", share.endDate);
            }
            schedules.add(share.uid, info);
        }
        JsonObject answer = new JsonObject();
        answer.add("schedules", schedules);
        return answer;
    }

    /**
     * Mode 0 always; mode 1 on the days from start to end; mode 2 within one of the weekly
     * periods; all in the share's time zone.
     */
    public static boolean isActive(Share share, long time) {
        TimeZone zone = TimeZone.getTimeZone(share.timeZone);
        switch (share.mode) {
            case 0:
                return true;
            case 1:
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                format.setTimeZone(zone);
                String today = format.format(new Date(time));
                return share.startDate != null && share.endDate != null
                        && today.compareTo(share.startDate) >= 0 && today.compareTo(share.endDate) <= 0;
            case 2:
                Calendar calendar = Calendar.getInstance(zone, Locale.US);
                calendar.setTimeInMillis(time);
                int now = minuteOfWeek(calendar.get(Calendar.DAY_OF_WEEK), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE));
                for (JsonElement element : share.items) {
                    JsonObject period = element.getAsJsonObject();
                    int start = minuteOfWeek(period.get("start_weekday").getAsInt(), period.get("start_hour").getAsInt(), period.get("start_minute").getAsInt());
                    int end = minuteOfWeek(period.get("end_weekday").getAsInt(), period.get("end_hour").getAsInt(), period.get("end_minute").getAsInt());
                    if (start <= end ? now >= start && now <= end : now >= start || now <= end) {
                        return true;
                    }
                }
                return false;
            default:
                return false;
        }
    }

    public static int minuteOfWeek(int weekday, int hour, int minute) {
        return (weekday - 1) * 1440 + hour * 60 + minute;
    }

    /* Firmware */
    public Reply firmware(Map<String, String> query) {
        int type = Integer.parseInt(query.getOrDefault("type", "0"));
        String product = query.get("product");
        for (Firmware entry : firmware) {
            if (entry.type == type && (type != 3 || (product != null && product.equals(entry.product)))) {
                JsonObject info = new JsonObject();
                info.addProperty("version", entry.version);
                info.addProperty("url", getUrl() + "files/" + entry.file);
                return reply(200, info);
            }
        }
        return error(404, -1103, "no firmware");
    }

    /* Push: /v1/push/{platform}/{client}/token | tags/{uid} | aliases/{uid} */
    public Reply push(String method, String[] p, JsonObject body) {
        String key = p[2] + "/" + p[3];
        PushClient client = pushClients.computeIfAbsent(key, k -> new PushClient());
        if (p.length == 5 && p[4].equals("token") && method.equals("PUT")) {
            String token = string(body, "token");
            client.token = token == null || token.isEmpty() ? null : token;
            return reply(204, null);
        }
        if (p.length == 6 && (p[4].equals("tags") || p[4].equals("aliases"))) {
            Set<String> set = p[4].equals("tags") ? client.tags : client.aliases;
            if (method.equals("PUT")) {
                set.add(p[5]);
                return reply(204, null);
            }
            if (method.equals("DELETE")) {
                set.remove(p[5]);
                return reply(204, null);
            }
        }
        return error(404, -1103, "not found");
    }

    /* Helpers */
    public Account account(String authorization) {
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        Integer id = accessTokens.get(authorization.substring("Bearer ".length()).trim());
        return id != null ? accounts.get(id) : null;
    }

    public Account findAccount(String email) {
        if (email == null) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (account.email.equalsIgnoreCase(email)) {
                return account;
            }
        }
        return null;
    }

    public static JsonObject user(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("email", account.email);
        user.addProperty("name", account.name);
        return user;
    }

    public static String string(JsonObject object, String key) {
        if (object == null || !object.has(key) || object.get(key).isJsonNull()) {
            return null;
        }
        return object.get(key).getAsString();
    }

    public static String now() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    public static JsonObject readBody(InputStream in) throws IOException {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
    }

    public static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                query.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    /**
     * Arguments: [--port N] [--firmware FILE]; the defaults come from the system properties
     * cloud.port and cloud.firmware, else 8480 and stubs/cloud-firmware.json.
     */
    public static void main(String[] args) throws IOException {
        int port = Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT);
        String firmwareFile = System.getProperty(FIRMWARE_PROPERTY, DEFAULT_FIRMWARE);
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--port")) {
                port = Integer.parseInt(args[i + 1]);
            } else if (args[i].equals("--firmware")) {
                firmwareFile = args[i + 1];
            }
        }
        CloudServer server = new CloudServer(port);
        if (Files.exists(Paths.get(firmwareFile))) {
            server.loadFirmware(Paths.get(firmwareFile));
        }
        server.start();
        System.out.println("Cloud stand-in listening at " + server.getUrl());
    }
}
