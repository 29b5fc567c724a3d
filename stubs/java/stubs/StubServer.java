/*
 * Routes each request by path prefix in handle: /media/ and /img/ get generated bytes,
 * /android/bin/ gets bin's text Base64-encoded, other /android/ paths get api's JSON (or a 404
 * when api gives null), and all else gets "ok". Every reply is built while holding the instance
 * lock, which the synchronized setters also take, and is sent after the lock is released; a
 * RuntimeException becomes a 500 carrying its text. Sessions tie sign-in to the device check:
 * signIn appends a redisid to the user's list, signout removes it, and check_device_limit passes
 * only a redisid whose position in that list is below the config's deviceLimit.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the channel's web API, its capture (ping) server, its media and image hosts and the analytics
 * collector, none of which can be reached here. One JDK HttpServer on a port of this machine; the app reaches it
 * through a proxy setting, so it answers by path whatever host the app named. Its data (config, accounts, the
 * channel catalog, link folders) is read from stubs/catalog.json; accounts, sessions, play states, watchlists and
 * play history are kept in memory. Every request is recorded in {@link #requests}.
 */
public final class StubServer {

    public static final String BASE = "http://sampleapp.example";

    public final List<String> requests = new CopyOnWriteArrayList<String>();
    private final HttpServer server;
    private final Map<String, Object> config;
    private final Map<String, Object> items;
    private final Map<String, Object> pages;
    private final Map<String, Object> links;
    private final List<Map<String, Object>> accounts = new ArrayList<>();
    private final Map<String, List<String>> sessions = new LinkedHashMap<>();
    /** The session (redisid) each device opened at its sign-in, by the device's web session cookie. */
    private final Map<String, String> deviceSessions = new LinkedHashMap<>();
    private final Map<String, Map<String, Map<String, Object>>> playstates = new LinkedHashMap<>();
    private final Map<String, Set<String>> watchlists = new LinkedHashMap<>();
    private final Map<String, Set<String>> history = new LinkedHashMap<>();
    private int nextId = 1000;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    @SuppressWarnings("unchecked")
    public StubServer(int port, Path catalog) throws IOException {
        Map<String, Object> data = (Map<String, Object>) new Json(new String(Files.readAllBytes(catalog), StandardCharsets.UTF_8)).value();
        config = (Map<String, Object>) data.get("config");
        items = (Map<String, Object>) data.get("items");
        pages = (Map<String, Object>) data.get("pages");
        links = (Map<String, Object>) data.get("links");
        for (Object account : (List<Object>) data.get("accounts")) accounts.add(newUser((Map<String, Object>) account));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        // one thread per exchange, so a player that holds its stream open stalls no other request
        server.setExecutor(executor);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** Accounts start unpaid; only a test's own call makes one premium. */
    public synchronized void setPremium(String email, int premium) {
        account("email", email).put("premium", premium);
    }

    /** The channel's settings change on the server; the app reads them at its next start. */
    public synchronized void setConfig(String key, Object value) {
        config.put(key, value);
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089, Paths.get(args.length > 1 ? args[1] : "stubs/catalog.json"));
        System.out.println("stub server on 127.0.0.1:" + stub.port());
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Map<String, String> q = query(uri.getRawQuery());
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String device = cookie == null || !cookie.contains("session=") ? null : cookie.replaceAll("^.*?session=([^;]*).*$", "$1");
        requests.add(path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery()));
        try {
            int status = 200;
            String type;
            byte[] body;
            // answered under the lock and sent outside it: a player reads a long file only as fast as it plays
            synchronized (this) {
                if (path.startsWith("/media/")) {
                    String name = path.substring(7);
                    type = name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : name.endsWith(".mp4") ? "video/mp4" : "audio/mpeg";
                    body = media(name);
                } else if (path.startsWith("/img/")) {
                    type = "image/png";
                    body = png(path.substring(5));
                } else if (path.startsWith("/android/bin/")) {
                    String text = bin(path.substring(13), q, device);
                    // the session sign-in opens the site's web session: a cookie the web pages share, kept by a device that has one
                    if (path.endsWith("/signin_session.php") && device == null) exchange.getResponseHeaders().add("Set-Cookie", "session=" + requests.size() + "; Path=/");
                    type = "text/html";
                    body = Base64.getEncoder().encode(text.getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/android/")) {
                    Object reply = api(path.substring(9), q);
                    if (reply == null) status = 404;
                    type = reply == null ? "text/plain" : "application/json";
                    body = (reply == null ? "not found" : reply instanceof String ? (String) reply : Json.write(reply)).getBytes(StandardCharsets.UTF_8);
                } else {
                    // analytics collector and anything else: recorded and answered
                    type = "text/plain";
                    body = "ok".getBytes(StandardCharsets.UTF_8);
                }
            }
            send(exchange, status, type, body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- account replies, Base64 text as the app decodes it -------------------------------------------------

    private String bin(String name, Map<String, String> q, String device) {
        switch (name) {
            case "appconfig.php":
                return Json.write(config);
            case "signin_session.php": {
                Map<String, Object> user = account("id", decoded(q.get("subscriberId")));
                if (user == null) return Json.write(guest());
                // a subscriber's device gets back the session it opened at its sign-in while that is not signed out
                Map<String, Object> copy = publicUser(user);
                String session = deviceSessions.get(device);
                if (sessions.getOrDefault((String) user.get("ktyid"), Collections.<String>emptyList()).contains(session)) copy.put("redisid", session);
                return Json.write(copy);
            }
            case "signin.php": {
                Map<String, Object> user = account("email", decoded(q.get("email")));
                if (user == null || !user.get("password").equals(decoded(q.get("password")))) return "invalid";
                return Json.write(signIn(user, device));
            }
            case "subscribe.php": {
                String email = decoded(q.get("email"));
                String password = decoded(q.get("password"));
                if (email == null || password == null || email.isEmpty() || password.isEmpty()) return "error";
                if (account("email", email) != null) return "duplicate";
                Map<String, Object> fields = new LinkedHashMap<>();
                fields.put("name", decoded(q.get("name")));
                fields.put("email", email);
                fields.put("password", password);
                Map<String, Object> user = newUser(fields);
                accounts.add(user);
                return Json.write(signIn(user, device));
            }
            case "signout.php": {
                String userJson = decoded(q.get("user"));
                if (userJson != null && userJson.startsWith("{")) {
                    Object ktyid = ((Map<?, ?>) new Json(userJson).value()).get("ktyid");
                    Object redisid = ((Map<?, ?>) new Json(userJson).value()).get("redisid");
                    List<String> list = sessions.get(String.valueOf(ktyid));
                    if (list != null) list.remove(String.valueOf(redisid));
                }
                return "success";
            }
            case "reset_password.php":
                return account("email", decoded(q.get("email"))) == null ? "invalid" : "success";
            case "check_device_limit.php": {
                List<String> list = sessions.get(decoded(q.get("ktyid")));
                int index = list == null ? -1 : list.indexOf(decoded(q.get("redisid")));
                int limit = ((Number) config.get("deviceLimit")).intValue();
                return index >= 0 && index < limit ? "success" : "exceeded";
            }
            default:
                return "error";
        }
    }

    private Map<String, Object> newUser(Map<String, Object> fields) {
        Map<String, Object> user = new LinkedHashMap<>();
        String id = fields.containsKey("id") ? String.valueOf(fields.get("id")) : String.valueOf(nextId++);
        user.put("id", id);
        user.put("name", fields.get("name") == null ? "" : fields.get("name"));
        user.put("ktyid", "kty" + id);
        user.put("email", fields.get("email"));
        user.put("token", "token" + id);
        user.put("redisid", "");
        user.put("url", "http://channel.example/account/" + id);
        user.put("premium", 0);
        user.put("date", "2026-01-01");
        user.put("country", "US");
        user.put("channels", "ny2c");
        user.put("acc", "ny2c");
        user.put("appcd", "ny2c");
        user.put("logo", "");
        user.put("password", fields.get("password"));
        return user;
    }

    /** A sign-in opens a session (device) of its own: its redisid. */
    private Map<String, Object> signIn(Map<String, Object> user, String device) {
        List<String> list = sessions.computeIfAbsent((String) user.get("ktyid"), k -> new ArrayList<>());
        String session = user.get("id") + "-" + (list.size() + 1) + "-" + requests.size();
        list.add(session);
        if (device != null) deviceSessions.put(device, session);
        Map<String, Object> copy = publicUser(user);
        copy.put("redisid", session);
        return copy;
    }

    private static Map<String, Object> publicUser(Map<String, Object> user) {
        Map<String, Object> copy = new LinkedHashMap<>(user);
        copy.remove("password");
        return copy;
    }

    private Map<String, Object> guest() {
        Map<String, Object> user = newUser(Collections.<String, Object>singletonMap("id", "0"));
        nextId--;
        user.put("ktyid", "0");
        user.put("token", "");
        user.put("email", "");
        user.put("url", "");
        return publicUser(user);
    }

    private Map<String, Object> account(String key, String value) {
        for (Map<String, Object> user : accounts) if (value != null && value.equals(user.get(key))) return user;
        return null;
    }

    /** The app sends several values Base64-encoded without padding; plain values pass through. */
    private static String decoded(String value) {
        if (value == null) return null;
        try {
            String text = new String(Base64.getDecoder().decode(value.trim()), StandardCharsets.UTF_8);
            if (!text.isEmpty() && text.chars().allMatch(c -> c >= 32 && c < 127)) return text;
        } catch (IllegalArgumentException notBase64) {
            // plain value
        }
        return value;
    }

    // ---- catalog, play states, watchlist and history: plain JSON --------------------------------------------

    private Object api(String name, Map<String, String> q) {
        String user = decoded(q.get("ktyid"));
        switch (name) {
            case "feed.php":
                return children(q.get("cd"));
            case "show.php":
                return items.containsKey(q.get("cd")) ? Collections.singletonList(content(q.get("cd"))) : new ArrayList<>();
            case "selection_index.php": // the index's rows
                return children(String.valueOf(pages.get("selection_index:" + q.get("cd"))));
            case "selection.php":
            case "liveevents.php":
                return Collections.singletonList(content(String.valueOf(pages.get(name.replace(".php", "") + (q.containsKey("cd") ? ":" + q.get("cd") : "")))));
            case "searchresults.php": {
                List<String> found = new ArrayList<>();
                String term = q.getOrDefault("q", "").toLowerCase();
                for (String cd : items.keySet()) {
                    Map<?, ?> item = (Map<?, ?>) items.get(cd);
                    if ("seasons".equals(item.get("feedtype")) && !term.isEmpty() && String.valueOf(item.get("nm")).toLowerCase().contains(term)) found.add(cd);
                }
                // no match: an empty result
                return found.isEmpty() ? new ArrayList<>() : Collections.singletonList(wrapper("search", "Search", "galleries", found));
            }
            case "show_tracks.php": {
                List<Object> tracks = new ArrayList<>();
                for (Object season : children(q.get("cd"))) tracks.addAll(children(String.valueOf(((Map<?, ?>) season).get("cd"))));
                return tracks;
            }
            case "content.php": {
                String cd = q.containsKey("cd") ? q.get("cd") : cdOfId(q.get("id"));
                return items.containsKey(cd) ? render(cd) : null;
            }
            case "content_live.php":
                return content(String.valueOf(pages.get("live")));
            case "links_text.php":
                return links.get(q.get("cd")) == null ? new ArrayList<>() : links.get(q.get("cd"));
            case "ps/playstates_get.php": {
                // the most recently saved first
                List<Object> saved = new ArrayList<>(playstates.getOrDefault(user, Collections.emptyMap()).values());
                Collections.reverse(saved);
                return saved;
            }
            case "ps/playstate_set.php": {
                String cd = cdOfId(q.get("id"));
                Map<String, Object> state = new LinkedHashMap<>();
                state.put("id", Long.parseLong(q.get("id")));
                state.put("position", Integer.parseInt(q.getOrDefault("position", "0")));
                state.put("total", cd == null ? 0 : seconds(((Map<?, ?>) items.get(cd)).get("duration")));
                state.put("seasonId", cd == null ? 0 : idOf(parentOf(cd)));
                state.put("seriesId", Long.parseLong(q.getOrDefault("seriesid", "0")));
                // an update moves the state to the end: the most recently saved is listed first
                Map<String, Map<String, Object>> saved = playstates.computeIfAbsent(user, k -> new LinkedHashMap<>());
                saved.remove(q.get("id"));
                saved.put(q.get("id"), state);
                return "success";
            }
            case "ps/watchlist_add.php":
                watchlists.computeIfAbsent(user, k -> new LinkedHashSet<>()).add(cdOfId(q.get("id")));
                return "success";
            case "ps/watchlist_remove.php":
                watchlists.getOrDefault(user, new LinkedHashSet<>()).remove(cdOfId(q.get("id")));
                return "success";
            case "ps/watchlist_get.php":
                return Collections.singletonList(wrapper("watchlist", "Watchlist", "galleries", new ArrayList<>(watchlists.getOrDefault(user, Collections.emptySet()))));
            case "ps/playhistory_content_set.php":
                history.computeIfAbsent(user, k -> new LinkedHashSet<>()).add(cdOfId(q.get("id")));
                return "success";
            case "ps/playhistory_content_get.php":
                return Collections.singletonList(wrapper("history", "Last Watched", "videos", new ArrayList<>(history.getOrDefault(user, Collections.emptySet()))));
            case "ps/playhistory_get.php": {
                Set<String> series = new LinkedHashSet<>();
                for (String track : history.getOrDefault(user, Collections.emptySet())) series.add(parentOf(parentOf(track)));
                series.remove(null);
                return Collections.singletonList(wrapper("history", "Continue Watching", "galleries", new ArrayList<>(series)));
            }
            case "ping-click.php":
            case "ping-segment.php":
            case "ping-active.php":
                return "success";
            default:
                return null;
        }
    }

    private Map<String, Object> wrapper(String cd, String name, String feedType, List<String> children) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("id", 0);
        item.put("nm", name);
        item.put("feedtype", feedType);
        item.put("children", children);
        return content(cd, item);
    }

    private List<Object> children(String cd) {
        List<Object> out = new ArrayList<>();
        Map<?, ?> item = (Map<?, ?>) items.get(cd);
        if (item == null) return out;
        for (Object child : (List<?>) item.get("children")) out.add(render((String) child));
        return out;
    }

    private Object render(String cd) {
        return ((Map<?, ?>) items.get(cd)).containsKey("duration") ? video(cd) : content(cd);
    }

    private Map<String, Object> content(String cd) {
        return items.containsKey(cd) ? content(cd, (Map<?, ?>) items.get(cd)) : null;
    }

    /** A ContentItem with every key ContentItem.fromJson reads, in its order, then its categories. */
    private Map<String, Object> content(String cd, Map<?, ?> item) {
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", item.get("id"));
        out.put("cd", cd);
        out.put("nm", item.get("nm"));
        out.put("seriesNm", or(item.get("seriesNm"), item.get("nm")));
        out.put("desc", or(item.get("desc"), ""));
        out.put("videocount", item.get("children") == null ? 0 : ((List<?>) item.get("children")).size());
        out.put("imgthumb", BASE + "/img/" + cd + "-thumb.png");
        out.put("poster", BASE + "/img/" + cd + ".png");
        out.put("libraryCd", or(item.get("libraryCd"), "ny2c"));
        out.put("type", or(item.get("type"), "series"));
        out.put("layout", or(item.get("layout"), "row"));
        out.put("rating", or(item.get("rating"), ""));
        out.put("stars", or(item.get("stars"), ""));
        out.put("runtime", or(item.get("runtime"), ""));
        out.put("releaseDate", or(item.get("releaseDate"), "2026"));
        out.put("titleInImage", false);
        out.put("authlevel", or(item.get("authlevel"), "0"));
        out.put("authtype", or(item.get("authtype"), "free"));
        out.put("feed", item.containsKey("feed") ? item.get("feed") : BASE + "/android/feed.php?cd=" + cd);
        // A series' feed lists its episodes of every season; its path names the show.
        if ("seasons".equals(item.get("feedtype")) && !item.containsKey("feed")) out.put("feed", BASE + "/android/show_tracks.php?cd=" + cd);
        out.put("feedtype", or(item.get("feedtype"), "videos"));
        out.put("share", "http://channel.example/share/" + cd);
        List<Object> categories = new ArrayList<>();
        if (item.get("children") != null) for (Object child : (List<?>) item.get("children")) if (items.containsKey(child)) categories.add(render((String) child));
        out.put("categories", categories);
        return out;
    }

    /** A VideoItem with every key VideoItem.fromJson reads. */
    private Map<String, Object> video(String cd) {
        Map<?, ?> item = (Map<?, ?>) items.get(cd);
        String season = parentOf(cd);
        String series = parentOf(season);
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("id", item.get("id"));
        out.put("duration", String.valueOf(item.get("duration")));
        out.put("cd", cd);
        out.put("seqId", or(item.get("seqId"), 1));
        out.put("series", or(series, ""));
        out.put("seriesNm", series == null ? "" : ((Map<?, ?>) items.get(series)).get("nm"));
        out.put("seasonNm", or(item.get("seasonNm"), season == null ? "" : ((Map<?, ?>) items.get(season)).get("nm")));
        out.put("seasonCd", or(season, ""));
        out.put("libraryCd", "ny2c");
        out.put("nm", item.get("nm"));
        out.put("tagline", or(item.get("tagline"), ""));
        out.put("desc", or(item.get("desc"), ""));
        out.put("imgthumb", BASE + "/img/" + cd + "-thumb.png");
        out.put("poster", BASE + "/img/" + cd + ".png");
        out.put("authlevel", or(item.get("authlevel"), "0"));
        out.put("authtype", or(item.get("authtype"), "free"));
        out.put("url", BASE + "/media/" + cd + ".mp4");
        out.put("hlsurl", BASE + "/media/" + cd + (item.containsKey("hls") ? ".m3u8" : ".MP3"));
        String episode = String.valueOf(or(item.get("episodeNum"), "1"));
        // "+N": a live event that starts N seconds after it is served
        out.put("episodeNum", episode.startsWith("+") ? String.valueOf(System.currentTimeMillis() / 1000 + Long.parseLong(episode.substring(1))) : episode);
        out.put("share", "http://channel.example/share/" + cd);
        out.put("layout", or(item.get("layout"), "episode"));
        return out;
    }

    private String parentOf(String cd) {
        if (cd == null) return null;
        for (Map.Entry<String, Object> e : items.entrySet()) {
            Object children = ((Map<?, ?>) e.getValue()).get("children");
            if (children != null && ((List<?>) children).contains(cd) && !pages.containsValue(e.getKey())) return e.getKey();
        }
        return null;
    }

    private String cdOfId(String id) {
        for (Map.Entry<String, Object> e : items.entrySet()) if (String.valueOf(((Map<?, ?>) e.getValue()).get("id")).equals(id)) return e.getKey();
        return null;
    }

    private long idOf(String cd) {
        return cd == null ? 0 : ((Number) ((Map<?, ?>) items.get(cd)).get("id")).longValue();
    }

    /** A catalog duration: H:MM:SS for episodes, plain seconds for live events. */
    private static int seconds(Object duration) {
        int secs = 0;
        for (String part : String.valueOf(duration).split(":")) secs = secs * 60 + Integer.parseInt(part);
        return secs;
    }

    private static Object or(Object value, Object otherwise) {
        return value == null ? otherwise : value;
    }

    // ---- media and images ----------------------------------------------------------------------------------

    private byte[] media(String name) {
        if (name.endsWith(".m3u8")) {
            String stem = name.substring(0, name.length() - 5);
            String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXTINF:2.0,\n" + BASE + "/media/" + stem + "-0.ts\n#EXT-X-ENDLIST\n";
            return playlist.getBytes(StandardCharsets.UTF_8);
        } else if (name.endsWith(".MP3") && items.get(name.substring(0, name.length() - 4)) != null) {
            // silent MPEG-2.5 Layer III frames (8 kbit/s, 8 kHz mono, 72 bytes = 72 ms each) as long as the item
            int frames = seconds(((Map<?, ?>) items.get(name.substring(0, name.length() - 4))).get("duration")) * 1000 / 72;
            byte[] body = new byte[frames * 72];
            for (int i = 0; i < body.length; i += 72) { body[i] = (byte) 0xFF; body[i + 1] = (byte) 0xE3; body[i + 2] = 0x18; body[i + 3] = (byte) 0xC0; }
            return body;
        } else {
            // a small generated file whose Content-Length is true: 4 KiB of a pattern named by the file
            byte[] body = new byte[4096];
            for (int i = 0; i < body.length; i++) body[i] = (byte) (name.charAt(i % name.length()) + i);
            return body;
        }
    }

    /** A 16x9 solid PNG whose colour comes from its name. */
    static byte[] png(String name) throws IOException {
        int w = 32, h = 18, rgb = name.hashCode() & 0xffffff;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) { raw.write(rgb >> 16); raw.write(rgb >> 8); raw.write(rgb); }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[8192];
        int n = deflater.deflate(buf);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[] {0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", java.util.Arrays.copyOf(buf, n));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data);
        for (int v : new int[] {data.length}) out.write(new byte[] {(byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v});
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data);
        long c = crc.getValue();
        out.write(new byte[] {(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    // ---- plumbing ------------------------------------------------------------------------------------------

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            try {
                out.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return out;
    }

    /** The small JSON reader and writer the catalog and the replies need. */
    static final class Json {
        private final String s;
        private int i;

        Json(String s) {
            this.s = s;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                skip();
                if (s.charAt(i) == '}') { i++; return map; }
                do {
                    skip();
                    String key = (String) value();
                    skip();
                    i++; // ':'
                    map.put(key, value());
                    skip();
                } while (s.charAt(i++) == ',');
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                skip();
                if (s.charAt(i) == ']') { i++; return list; }
                do { list.add(value()); skip(); } while (s.charAt(i++) == ',');
                return list;
            }
            if (c == '"') {
                StringBuilder b = new StringBuilder();
                for (i++; s.charAt(i) != '"'; i++) {
                    if (s.charAt(i) == '\\') {
                        char e = s.charAt(++i);
                        if (e == 'u') { b.append((char) Integer.parseInt(s.substring(i + 1, i + 5), 16)); i += 4; }
                        else b.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
                    } else b.append(s.charAt(i));
                }
                i++;
                return b.toString();
            }
            int start = i;
            while (i < s.length() && "{}[],: \n\r\t".indexOf(s.charAt(i)) < 0) i++;
            String word = s.substring(start, i);
            if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
            if (word.equals("null")) return null;
            return word.contains(".") ? (Object) Double.valueOf(word) : (Object) Long.valueOf(word);
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        static String write(Object v) {
            if (v == null) return "null";
            if (v instanceof String) {
                StringBuilder b = new StringBuilder("\"");
                for (char c : ((String) v).toCharArray()) {
                    if (c == '"' || c == '\\') b.append('\\').append(c);
                    else if (c < 32) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
                }
                return b.append('"').toString();
            }
            if (v instanceof Map) {
                StringBuilder b = new StringBuilder("{");
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    if (b.length() > 1) b.append(',');
                    b.append(write(String.valueOf(e.getKey()))).append(':').append(write(e.getValue()));
                }
                return b.append('}').toString();
            }
            if (v instanceof List) {
                StringBuilder b = new StringBuilder("[");
                for (Object o : (List<?>) v) {
                    if (b.length() > 1) b.append(',');
                    b.append(write(o));
                }
                return b.append(']').toString();
            }
            return String.valueOf(v);
        }
    }
}
