package stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST server, on loopback (the preference system.service.endpoint points the
 * app at getEndpoint()). It answers the paths the app calls, with real work: users from pengguna.json
 * beside this file; POST ws/usr/login checks them and opens a session (cookie kubus_sess);
 * GET ws/usr/session gives the session's user; GET ws/usr/logout closes it; GET ws/ui/form/&lt;id&gt;/[edit/]
 * builds a form definition from the request; POST rfk/ws/maternal/km stores a report, assigns it an id
 * (msgid) and sends it back. JSON keys are the Java field names of the app's models.
 */
public class ServerRestStub {
    private static final String SESI = "kubus_sess";
    private final HttpServer server;
    private final JsonArray pengguna;
    private final Map<String, JsonObject> sesi = new ConcurrentHashMap<>();
    private final List<JsonObject> laporan = new ArrayList<>();

    public ServerRestStub() throws IOException {
        pengguna = JsonParser.parseReader(new InputStreamReader(
                ServerRestStub.class.getResourceAsStream("pengguna.json"), StandardCharsets.UTF_8)).getAsJsonArray();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ws/usr/login", this::login);
        server.createContext("/ws/usr/session", t -> balas(t, null, penggunaSesi(t)));
        server.createContext("/ws/usr/logout", this::logout);
        server.createContext("/ws/ui/form/", this::form);
        server.createContext("/rfk/ws/maternal/km", this::laporan);
        server.start();
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void berhenti() {
        server.stop(0);
    }

    public synchronized List<JsonObject> getLaporan() {
        return new ArrayList<>(laporan);
    }

    private static JsonObject pesan(boolean sukses, int kode, String teks) {
        JsonObject m = new JsonObject();
        m.addProperty("tipe", sukses ? "Sukses" : "Gagal");
        m.addProperty("kode", kode);
        m.addProperty("pesan", teks);
        return m;
    }

    private static JsonObject baca(HttpExchange t) {
        JsonElement isi = JsonParser.parseReader(new InputStreamReader(t.getRequestBody(), StandardCharsets.UTF_8));
        return isi.isJsonObject() ? isi.getAsJsonObject() : new JsonObject();
    }

    /** The session id from the request's cookies, or null. */
    private String idSesi(HttpExchange t) {
        for (String cookie : t.getRequestHeaders().getOrDefault("Cookie", new ArrayList<>())) {
            Matcher m = Pattern.compile(SESI + "=([0-9a-f-]+)").matcher(cookie);
            if (m.find() && sesi.containsKey(m.group(1)))
                return m.group(1);
        }
        return null;
    }

    private JsonObject penggunaSesi(HttpExchange t) {
        String id = idSesi(t);
        JsonObject user = new JsonObject();
        if (id == null) {
            user.addProperty("login", false);
            user.add("message", pesan(false, 401, "Belum login"));
            return user;
        }
        JsonObject p = sesi.get(id);
        for (String k : new String[]{"uid", "name", "nama_lengkap", "groups"})
            user.add(k, p.get(k));
        user.addProperty("session_id", id);
        user.addProperty("login", true);
        user.addProperty("aktif", true);
        user.add("message", pesan(true, 200, "Sesi aktif"));
        return user;
    }

    private void login(HttpExchange t) throws IOException {
        JsonObject arg = baca(t);
        for (JsonElement e : pengguna) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("uid").getAsString().equals(arg.has("username") ? arg.get("username").getAsString() : null)
                    && p.get("password").getAsString().equals(arg.has("password") ? arg.get("password").getAsString() : null)) {
                String id = UUID.randomUUID().toString();
                sesi.put(id, p);
                JsonObject user = new JsonObject();
                user.addProperty("uid", p.get("uid").getAsString());
                user.addProperty("login", true);
                user.add("message", pesan(true, 100, "Login berhasil"));
                balas(t, SESI + "=" + id + "; path=/; HttpOnly", user);
                return;
            }
        }
        JsonObject user = new JsonObject();
        user.addProperty("login", false);
        user.add("message", pesan(false, 401, "Nama pengguna atau sandi salah"));
        balas(t, null, user);
    }

    private void logout(HttpExchange t) throws IOException {
        String id = idSesi(t);
        if (id != null)
            sesi.remove(id);
        JsonObject user = new JsonObject();
        user.addProperty("login", false);
        user.add("message", pesan(true, 202, "Logout berhasil"));
        balas(t, null, user);
    }

    /** ws/ui/form/&lt;id&gt;/[edit/]?format=json&amp;aksi=&lt;aksi&gt; */
    private void form(HttpExchange t) throws IOException {
        String[] bagian = t.getRequestURI().getPath().substring("/ws/ui/form/".length()).split("/");
        String query = t.getRequestURI().getQuery() == null ? "" : t.getRequestURI().getQuery();
        Matcher aksi = Pattern.compile("(?:^|&)aksi=([^&]*)").matcher(query);
        boolean edit = bagian.length > 1 && bagian[1].equals("edit");
        String id = idSesi(t);
        JsonObject form = new JsonObject();
        form.addProperty("formid", bagian[0]);
        form.addProperty("aksi", aksi.find() ? aksi.group(1) : "");
        form.addProperty("edit", edit);
        form.addProperty("method", edit ? "put" : "post");
        form.addProperty("sessid", id == null ? "" : id);
        form.addProperty("token", UUID.randomUUID().toString());
        form.add("message", pesan(true, 200, "Form " + bagian[0]));
        balas(t, null, form);
    }

    private void laporan(HttpExchange t) throws IOException {
        JsonObject km = baca(t);
        synchronized (this) {
            laporan.add(km);
            km.addProperty("msgid", "KM" + laporan.size());
        }
        balas(t, null, km);
    }

    private static void balas(HttpExchange t, String cookie, JsonObject isi) throws IOException {
        byte[] badan = new Gson().toJson(isi).getBytes(StandardCharsets.UTF_8);
        t.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        if (cookie != null)
            t.getResponseHeaders().add("Set-Cookie", cookie);
        t.sendResponseHeaders(200, badan.length);
        try (OutputStream out = t.getResponseBody()) {
            out.write(badan);
        }
    }
}
