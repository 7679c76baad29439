/*
 * A stand-in for the app's HTTPS server, written from the app's calls (see ServerRequestHandler):
 * TLS with the self-signed certificate for 127.0.0.1 in stub.p12, POST /api/<resource> with
 * "resource=<Base64 JSON>[&action=<action>]", GET /api/<resource>?queryId=<q>&args=<key:value,...>,
 * the session in the "session_id" cookie, and answers of the form
 * {"errCode":0,"message":"success","resource":[...]}. Users, sessions, persons, backlogs, feedback
 * and votes are kept in memory; menu.json holds the menu tree and its rules.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static final String[] PERSON_FIELDS = {"name", "gender", "birth_city", "birth_state", "birth_country",
            "birth_day", "birth_month", "birth_year", "birth_hour", "birth_min", "birth_sec", "latitude_degrees",
            "latitude_minutes", "latitude_seconds", "latitude_direction", "longitude_degrees", "longitude_minutes",
            "longitude_seconds", "longitude_direction"};
    private static final String[] BACKLOG_FIELDS = {"name", "description", "tag"};
    private static final String[] FEEDBACK_FIELDS = {"name", "title", "description"};

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** An answer with a non-zero errCode and the message the app shows. */
    static final class Refusal extends RuntimeException {
        private static final long serialVersionUID = 1L;

        final int code;

        Refusal(String message) {
            this(1, message);
        }

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static final class Account {
        String id;
        String name;
        String email;
        String passwordHash;
        String type;
    }

    private final HttpServer server;
    private final Set<String> adminEmails = new HashSet<String>();
    private final Menu menu;
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    private final Map<String, Account> sessions = new HashMap<String, Account>();
    private final Map<String, JsonObject> persons = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> backlogs = new LinkedHashMap<String, JsonObject>();
    private final Map<String, JsonObject> feedback = new LinkedHashMap<String, JsonObject>();
    /** Account id of the creator of each person, backlog and feedback entry. */
    private final Map<String, String> owners = new HashMap<String, String>();
    private int lastId;

    private StubServer(HttpServer server, Set<String> adminEmails) throws IOException {
        this.server = server;
        for (String email : adminEmails) {
            this.adminEmails.add(email.trim().toLowerCase(Locale.ROOT));
        }
        InputStream in = StubServer.class.getResourceAsStream("menu.json");
        if (in == null) {
            throw new IOException("menu.json not found next to " + StubServer.class.getName());
        }
        try {
            menu = new Menu(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject());
        } finally {
            in.close();
        }
    }

    public static StubServer start(InetAddress address, int port, Set<String> adminEmails) throws IOException {
        HttpsServer http = HttpsServer.create(new InetSocketAddress(address, port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        final StubServer stub = new StubServer(http, adminEmails);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                stub.answer(exchange);
            }
        });
        http.start();
        return stub;
    }

    /** TLS with the self-signed certificate for 127.0.0.1 and localhost in stub.p12 (password changeit). */
    public static SSLContext sslContext() throws IOException {
        char[] password = "changeit".toCharArray();
        InputStream in = StubServer.class.getResourceAsStream("stub.p12");
        if (in == null) {
            throw new IOException("stub.p12 not found next to " + StubServer.class.getName());
        }
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        } finally {
            in.close();
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        Set<String> admins = new HashSet<String>();
        for (int i = 0; i < args.length; i++) {
            if ("--port".equals(args[i]) && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else if ("--admin".equals(args[i]) && i + 1 < args.length) {
                admins.add(args[++i]);
            } else {
                System.err.println("Usage: StubServer [--port N] [--admin EMAIL]...");
                System.exit(2);
            }
        }
        StubServer stub = start(InetAddress.getByName("127.0.0.1"), port, admins);
        System.out.println("Stub server on 127.0.0.1:" + stub.getPort());
    }

    private void answer(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        try {
            List<JsonObject> resource;
            synchronized (this) {
                resource = dispatch(exchange);
            }
            JsonArray list = new JsonArray();
            for (JsonObject object : resource) {
                list.add(object);
            }
            answer.addProperty("errCode", 0);
            answer.addProperty("message", "success");
            answer.add("resource", list);
        } catch (Refusal refusal) {
            answer.addProperty("errCode", refusal.code);
            answer.addProperty("message", refusal.getMessage());
        } catch (RuntimeException e) {
            answer.addProperty("errCode", 1);
            answer.addProperty("message", "Server error: " + e);
        }
        byte[] body = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private List<JsonObject> dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        if (!path.startsWith("/api/")) {
            throw new Refusal("Unknown resource: " + path);
        }
        String resource = path.substring(5);
        String sessionId = cookie(exchange, "session_id");
        Account session = sessionId == null ? null : sessions.get(sessionId);
        if ("POST".equals(exchange.getRequestMethod())) {
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
            if (!body.startsWith("resource=")) {
                throw new Refusal("Missing resource");
            }
            int cut = body.indexOf("&action=");
            String action = cut < 0 ? null : body.substring(cut + 8);
            String encoded = cut < 0 ? body.substring(9) : body.substring(9, cut);
            JsonObject in;
            try {
                in = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(encoded),
                        StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Refusal("Unreadable resource");
            }
            return Collections.singletonList(post(resource, action, in, sessionId, session));
        }
        if ("GET".equals(exchange.getRequestMethod())) {
            Map<String, String> query = decodeQuery(exchange.getRequestURI().getRawQuery());
            Map<String, String> args = new LinkedHashMap<String, String>();
            String text = query.get("args");
            if (text != null && !text.isEmpty()) {
                for (String pair : text.split(",")) {
                    int colon = pair.indexOf(':');
                    args.put(colon < 0 ? pair.trim() : pair.substring(0, colon).trim(),
                            colon < 0 ? null : pair.substring(colon + 1));
                }
            }
            return get(resource, query.get("queryId"), args, needSession(session));
        }
        throw new Refusal("Unsupported method " + exchange.getRequestMethod());
    }

    private JsonObject post(String resource, String action, JsonObject in, String sessionId, Account session) {
        if ("register".equals(resource)) {
            return register(in);
        }
        if ("login".equals(resource)) {
            return login(in);
        }
        if ("user".equals(resource) && "CHANGE_PASSWORD".equals(action)) {
            return changePassword(in);
        }
        Account user = needSession(session);
        switch (resource) {
            case "logout":
                sessions.remove(sessionId);
                return new JsonObject();
            case "person":
                return save(persons, "Person", in, action, user, PERSON_FIELDS, "name", "Name");
            case "backlog":
                return save(backlogs, "Backlog", in, action, user, BACKLOG_FIELDS, "name", "Name");
            case "feedback":
                return save(feedback, "Feedback", in, action, user, FEEDBACK_FIELDS, "title", "Title");
            case "menu":
                JsonObject person = person(user, string(in, "id"));
                if ("verify".equals(action)) {
                    String vote = string(in, "verify_status");
                    if (!"Y".equals(vote) && !"N".equals(vote)) {
                        throw new Refusal("A vote must be Y or N");
                    }
                    return menu.vote(user.id, need(person), string(in, "category_id"), vote);
                }
                if ("remove_verify".equals(action)) {
                    return menu.vote(user.id, need(person), string(in, "category_id"), null);
                }
                throw new Refusal("Unknown action: " + action);
            case "user":
                throw new Refusal("Unknown action: " + action);
            default:
                throw new Refusal("Unknown resource: " + resource);
        }
    }

    private List<JsonObject> get(String resource, String queryId, Map<String, String> args, Account user) {
        String key = resource + " " + queryId;
        if (key.equals("person QUERY_GET_ALL")) {
            return persons(user, arg(args, "order_by"));
        }
        if (resource.equals("person_horoscope")) {
            return Collections.singletonList(horoscope(user, args, "QUERY_CHART_DETAIL".equals(queryId)));
        }
        if (key.equals("menu QUERY_MENU")) {
            JsonObject partner = args.containsKey("partner_id") ? person(user, arg(args, "partner_id")) : null;
            return menu.query(args, person(user, arg(args, "person_id")), partner, user.id);
        }
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (key.equals("backlog QUERY_GET_ALL_OPEN")) {
            for (JsonObject backlog : backlogs.values()) {
                if ("OPEN".equals(string(backlog, "status"))) {
                    list.add(backlog.deepCopy());
                }
            }
            return list;
        }
        if (key.equals("feedback QUERY_GET_ALL")) {
            for (JsonObject entry : feedback.values()) {
                list.add(0, entry.deepCopy());
            }
            return list;
        }
        if (key.equals("stat QUERY_BY_ID") && "GLOBAL_STAT".equals(arg(args, "id"))) {
            long open = 0;
            for (JsonObject backlog : backlogs.values()) {
                open += "OPEN".equals(string(backlog, "status")) ? 1 : 0;
            }
            JsonObject stat = new JsonObject();
            stat.addProperty("id", "GLOBAL_STAT");
            stat.addProperty("total", (long) backlogs.size());
            stat.addProperty("total_open", open);
            stat.addProperty("total_close", backlogs.size() - open);
            return Collections.singletonList(stat);
        }
        throw new Refusal("Unknown query " + queryId + " on " + resource);
    }

    private JsonObject register(JsonObject in) {
        String name = string(in, "name");
        String email = string(in, "email_id");
        String password = string(in, "password");
        if (blank(name)) {
            throw new Refusal("Name cannot be empty");
        }
        if (blank(email)) {
            throw new Refusal("Email cannot be empty");
        }
        if (password == null || password.isEmpty()) {
            throw new Refusal("Password cannot be empty");
        }
        String key = email.trim().toLowerCase(Locale.ROOT);
        if (accounts.containsKey(key)) {
            throw new Refusal("This email is already registered");
        }
        Account account = new Account();
        account.id = "U" + (++lastId);
        account.name = name.trim();
        account.email = email.trim();
        account.passwordHash = hash(password);
        account.type = adminEmails.contains(key) ? "C4T_ADMIN" : "USER";
        accounts.put(key, account);
        return userJson(account);
    }

    private JsonObject login(JsonObject in) {
        Account account = account(string(in, "email_id"));
        if (account == null || !account.passwordHash.equals(hash(string(in, "password")))) {
            throw new Refusal("Invalid username or password");
        }
        String sessionId = UUID.randomUUID().toString().replace("-", "");
        sessions.put(sessionId, account);
        JsonObject user = userJson(account);
        user.addProperty("session_id", sessionId);
        return user;
    }

    private JsonObject changePassword(JsonObject in) {
        Account account = account(string(in, "email_id"));
        if (account == null || !account.passwordHash.equals(hash(string(in, "old_password")))) {
            throw new Refusal("Old password is wrong");
        }
        String password = string(in, "password");
        if (password == null || password.isEmpty()) {
            throw new Refusal("Password cannot be empty");
        }
        account.passwordHash = hash(password);
        return userJson(account);
    }

    /** Create (no action) or modify an entry of a store, copying the allowed fields from the request. */
    private JsonObject save(Map<String, JsonObject> store, String kind, JsonObject in, String action,
                            Account user, String[] fields, String required, String label) {
        if (blank(string(in, required))) {
            throw new Refusal(label + " cannot be empty");
        }
        JsonObject entry;
        if (action == null) {
            entry = new JsonObject();
            entry.addProperty("id", kind.charAt(0) + String.valueOf(++lastId));
            entry.addProperty("creation_time", System.currentTimeMillis());
            entry.addProperty("user_name", user.name);
            if (store == backlogs) {
                entry.addProperty("status", "OPEN");
            }
            store.put(string(entry, "id"), entry);
            owners.put(string(entry, "id"), user.id);
        } else if ("modify".equals(action)) {
            entry = store.get(string(in, "id"));
            if (entry == null || !mayUse(user, string(entry, "id"))) {
                throw new Refusal(kind + " not found");
            }
        } else {
            throw new Refusal("Unknown action: " + action);
        }
        for (String field : fields) {
            JsonElement value = in.get(field);
            if (value != null && value.isJsonPrimitive()) {
                entry.add(field, value);
            }
        }
        return entry.deepCopy();
    }

    /** The persons this user may see (an admin sees all), sorted by a field; names ignore case. */
    private List<JsonObject> persons(Account user, final String orderBy) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject person : persons.values()) {
            if (mayUse(user, string(person, "id"))) {
                list.add(person.deepCopy());
            }
        }
        if (orderBy != null) {
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    JsonElement x = a.get(orderBy);
                    JsonElement y = b.get(orderBy);
                    if (x == null || y == null) {
                        return x == null ? (y == null ? 0 : 1) : -1;
                    }
                    if (x.getAsJsonPrimitive().isNumber() && y.getAsJsonPrimitive().isNumber()) {
                        return Double.compare(x.getAsDouble(), y.getAsDouble());
                    }
                    return String.CASE_INSENSITIVE_ORDER.compare(x.getAsString(), y.getAsString());
                }
            });
        }
        return list;
    }

    /** person_horoscope: the houses of one chart, or (detail) an HTML table of its planets. */
    private JsonObject horoscope(Account user, Map<String, String> args, boolean detail) {
        JsonObject person = need(person(user, arg(args, "id")));
        String chartName = arg(args, "chart") == null ? "BIRTH_CHART" : arg(args, "chart");
        Astrology.Chart chart = Astrology.chart(person, chartName);
        if (chart == null) {
            throw new Refusal("Unknown chart: " + chartName);
        }
        JsonObject answer = new JsonObject();
        if (detail) {
            answer.addProperty("description", chart.detailHtml(string(person, "name")));
            return answer;
        }
        boolean south = "South India".equalsIgnoreCase(arg(args, "style"));
        JsonArray houses = new JsonArray();
        for (int number = 1; number <= 12; number++) {
            JsonObject house = new JsonObject();
            house.addProperty("number", number);
            house.addProperty("sign_number", chart.signOfHouse(number));
            house.addProperty("display_html", chart.cellHtml(number, south, arg(args, "type")));
            house.addProperty("commentry", chart.houseCommentary(number));
            houses.add(house);
        }
        JsonObject horoscope = new JsonObject();
        horoscope.addProperty("lagan_sign_number", chart.lagna);
        horoscope.add("houses", houses);
        JsonObject horoscopes = new JsonObject();
        horoscopes.add(chartName, horoscope);
        answer.addProperty("id", string(person, "id"));
        answer.addProperty("name", string(person, "name"));
        answer.add("horoscopes", horoscopes);
        return answer;
    }

    /** The person with this id if the user may see it; null for no id; refused when unknown. */
    private JsonObject person(Account user, String id) {
        if (id == null) {
            return null;
        }
        JsonObject person = persons.get(id);
        if (person == null || !mayUse(user, id)) {
            throw new Refusal("Person not found");
        }
        return person;
    }

    private static JsonObject need(JsonObject person) {
        if (person == null) {
            throw new Refusal("Person not found");
        }
        return person;
    }

    private boolean mayUse(Account user, String id) {
        return "C4T_ADMIN".equals(user.type) || user.id.equals(owners.get(id));
    }

    private Account account(String email) {
        return email == null ? null : accounts.get(email.trim().toLowerCase(Locale.ROOT));
    }

    private static Account needSession(Account session) {
        if (session == null) {
            throw new Refusal(-2, "SESSION-EXPIRED");
        }
        return session;
    }

    private static JsonObject userJson(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("id", account.id);
        user.addProperty("name", account.name);
        user.addProperty("email_id", account.email);
        user.addProperty("user_type", account.type);
        return user;
    }

    /** An argument's value, or null when it is missing, empty or the text "null". */
    static String arg(Map<String, String> args, String key) {
        String value = args.get(key);
        return value == null || value.isEmpty() || "null".equals(value) ? null : value;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }

    private static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String cookie(HttpExchange exchange, String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String part : header.split(";")) {
                    int equals = part.indexOf('=');
                    if (equals > 0 && part.substring(0, equals).trim().equals(name)) {
                        return part.substring(equals + 1).trim();
                    }
                }
            }
        }
        return null;
    }

    private static Map<String, String> decodeQuery(String query) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<String, String>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    values.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(
                    (password == null ? "" : password).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
