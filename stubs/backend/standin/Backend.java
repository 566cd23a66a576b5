// Stand-in backend for the app's REST API, for tests and local runs: a JDK HttpServer on 127.0.0.1
// serving the app's endpoints under /v1 from the data in seed.json, plus uploaded images under /images/.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static standin.Store.array;
import static standin.Store.b;
import static standin.Store.contains;
import static standin.Store.i;
import static standin.Store.list;
import static standin.Store.page;
import static standin.Store.s;
import static standin.Store.strip;

public class Backend {
    /**
     * Page sizes handed to page() for players, events, teams, notifications and tweets; eventTeams
     * also uses TEAMS_PAGE to cut each category into sub-pages.
     */
    static final int PLAYERS_PAGE = 5, EVENTS_PAGE = 3, TEAMS_PAGE = 3, NOTIFICATIONS_PAGE = 5, TWEETS_PAGE = 4;

    private final Store store = new Store();
    /**
     * Filled by login, read by caller, and cleared only by reset; every access happens under the
     * Backend monitor because handlers run on the pool threads.
     */
    private final Map<String, String> sessions = new HashMap<>(); // token -> player id
    /**
     * Keys are built by upload as player id, '-', kind, '.jpg'; handle serves each one at /images/
     * plus that name.
     */
    private final Map<String, byte[]> images = new HashMap<>();   // file name -> bytes
    /**
     * Source of the 130-bit session tokens created in login.
     */
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    /**
     * Requests run on up to eight threads. Because caller and route run inside synchronized(this),
     * only body reading, image lookup and response writing overlap.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(8);
    /**
     * Number of requests in flight, raised at the start of handle and lowered in its finally
     * block; read by quietFor.
     */
    private final AtomicInteger busy = new AtomicInteger();
    /**
     * Time the last request finished; volatile so quietFor, called on a test thread, sees what the
     * pool threads wrote.
     */
    private volatile long lastDone;

    /**
     * The seed is loaded before the server starts, so no request can see an unloaded store; a
     * backlog of 0 lets the JDK use its default.
     */
    private Backend(int port) throws IOException {
        store.load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        // A single context for '/' leaves all dispatch to handle, for /images/ and /v1/ alike.
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    // ---- API for tests and the start command

    /** Starts on 127.0.0.1:port (0 = a free port). */
    public static Backend start(int port) throws IOException {
        // The constructor has already started the server, so the returned Backend is serving when
        // start returns.
        return new Backend(port);
    }

    public int port() {
        // Reads the bound address, so after start(0) this is the port the system actually chose.
        return server.getAddress().getPort();
    }

    /** http://127.0.0.1:port (images are served under it at /images/). */
    public String rootUrl() {
        return "http://127.0.0.1:" + port();
    }

    public String baseUrl() {
        // handle strips these three characters before routing, so route patterns start at the
        // segment after /v1.
        return rootUrl() + "/v1";
    }

    public void stop() {
        // server.stop(0) does not wait for open exchanges; shutdownNow then interrupts the pool
        // threads.
        server.stop(0);
        executor.shutdownNow();
    }

    /** Reloads the seed and forgets sessions and uploaded images. */
    public synchronized void reset() {
        // Takes the monitor so a reset cannot interleave with a handler running inside route.
        store.load();
        sessions.clear();
        images.clear();
    }

    /** Whether no request is being served and none ended in the last millis. */
    public boolean quietFor(long millis) {
        // Example: with busy at 0 and the last request done 300 ms ago, quietFor(200) is true and
        // quietFor(500) is false. lastDone starts at 0, so before any request only busy matters.
        return busy.get() == 0 && System.currentTimeMillis() - lastDone >= millis;
    }

    /** The live store (players, events, categories, teams, notifications, pushDevices, validity, ...). */
    public JsonObject data() {
        // Returns the live field without taking the monitor and without copying, so reads through
        // it can overlap a running handler unless the server is quiet.
        return store.data;
    }

    public synchronized JsonObject player(String id) {
        return store.byId("players", id);
    }

    public synchronized JsonObject team(String id) {
        return store.byId("teams", id);
    }

    public synchronized int unreadCount(String playerId) {
        // Counts notifications whose _playerId equals playerId and whose isRead is not set. The
        // unread endpoint calls this while route already holds the monitor, which works because
        // Java monitors are reentrant.
        int n = 0;
        for (JsonObject o : store.all("notifications"))
            if (playerId.equals(s(o, "_playerId")) && !b(o, "isRead")) n++;
        return n;
    }

    /** Bytes of an uploaded image, e.g. image("pl-100-profile.jpg"); null if none. */
    public synchronized byte[] image(String name) {
        // Names follow upload: player id, '-', then 'profile' or 'cover', then '.jpg'.
        return images.get(name);
    }

    /** Validity check: mustUpdate = version < minimum. */
    public synchronized void setValidityMinimum(int minimum) {
        // Changes the seeded validity object in place; validity() compares against it on the next
        // request.
        store.data.getAsJsonObject("validity").addProperty("minimum", minimum);
    }

    /** Validity check: shouldUpdate = version < latest. */
    public synchronized void setValidityLatest(int latest) {
        store.data.getAsJsonObject("validity").addProperty("latest", latest);
    }

    public static void main(String[] args) throws IOException {
        // The port comes from the first argument, else the system property port, else 8080; a
        // non-numeric value makes parseInt throw before anything starts.
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("port", "8080"));
        System.out.println(start(port).baseUrl());
    }

    // ---- HTTP

    private static final class Fail extends RuntimeException {
        /**
         * The HTTP status handle answers with; the exception message becomes errorMessage in the
         * JSON body.
         */
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * One parsed request: path segments below /v1, the decoded query, the raw body and the Cookie
     * headers. handle fills caller, is() fills p, and login adds to setCookies, which handle
     * copies into the response headers.
     */
    private static final class Req {
        final String method;
        final String[] path;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        final String contentType;
        final List<String> cookies;
        final List<String> setCookies = new ArrayList<>();
        JsonObject caller;
        String[] p;

        Req(HttpExchange x, String path, byte[] body) throws UnsupportedEncodingException {
            this.method = x.getRequestMethod();
            // Limit -1 keeps trailing empty segments, so '/profile/' gives three segments and does
            // not match the two-segment pattern '/profile'; the leading '/' gives an empty first
            // segment that every pattern shares.
            this.path = path.split("/", -1);
            this.body = body;
            this.contentType = x.getRequestHeaders().getFirst("Content-Type");
            List<String> c = x.getRequestHeaders().get("Cookie");
            // A request without Cookie headers gets an empty list, so caller can loop without a
            // null check.
            this.cookies = c != null ? c : new ArrayList<String>();
            String q = x.getRequestURI().getRawQuery();
            // Pairs without '=' or with an empty key (eq <= 0) are dropped, and a repeated key
            // keeps its last value. Keys and values are URL-decoded as UTF-8, so '+' becomes a
            // space.
            if (q != null) for (String kv : q.split("&")) {
                int eq = kv.indexOf('=');
                if (eq > 0) query.put(URLDecoder.decode(kv.substring(0, eq), "UTF-8"), URLDecoder.decode(kv.substring(eq + 1), "UTF-8"));
            }
        }

        /** Matches method and path pattern ("*" = one segment, captured in p). */
        boolean is(String m, String pattern) {
            String[] pat = pattern.split("/", -1);
            if (!m.equals(method) || pat.length != path.length) return false;
            List<String> caps = new ArrayList<>();
            for (int k = 0; k < pat.length; k++) {
                if (pat[k].equals("*")) caps.add(path[k]);
                else if (!pat[k].equals(path[k])) return false;
            }
            // p is replaced only on a full match, so a handler reads the captures of the pattern
            // route just matched.
            p = caps.toArray(new String[0]);
            return true;
        }

        /**
         * Empty values count as absent, so '?name=' behaves like no name at all.
         */
        String q(String k) {
            String v = query.get(k);
            return v == null || v.isEmpty() ? null : v;
        }

        /**
         * A missing or non-numeric value gives null rather than an error; ' 7 ' gives 7 after the
         * trim.
         */
        Integer qi(String k) {
            try {
                return q(k) == null ? null : Integer.valueOf(q(k).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }

        /**
         * An empty or blank body gives an empty object, so handlers then see every field as
         * missing. A body that is not a JSON object ends the request with 400.
         */
        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.isEmpty()) return new JsonObject();
            try {
                return new JsonParser().parse(text).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new Fail(400, "JSON object expected");
            }
        }
    }

    private void handle(HttpExchange x) throws IOException {
        // busy is raised first and lowered in finally, so quietFor cannot see zero while this
        // request is running, whichever branch it takes.
        busy.incrementAndGet();
        String path = x.getRequestURI().getPath();
        int status = 200;
        try {
            // The body is read in full before any branch, so image GETs and 404 answers also drain
            // it.
            byte[] body = readAll(x.getRequestBody());
            // Image URLs sit outside /v1 and need no login. Only GET enters this branch; other
            // methods on /images/ fall through to the /v1 check and get 404.
            if (path.startsWith("/images/") && x.getRequestMethod().equals("GET")) {
                byte[] img;
                // The map is read under the monitor because upload and deletePhoto change it
                // inside route.
                synchronized (this) {
                    img = images.get(path.substring("/images/".length()));
                }
                if (img == null) throw new Fail(404, "No such image");
                // Every image is answered as image/jpeg, whatever bytes were uploaded.
                x.getResponseHeaders().set("Content-Type", "image/jpeg");
                send(x, 200, img);
                return;
            }
            if (!path.startsWith("/v1/")) throw new Fail(404, "Not under /v1");
            // substring(3) drops '/v1', so '/v1/login' becomes '/login', the form the route
            // patterns use.
            Req r = new Req(x, path.substring(3), body);
            JsonElement out;
            // Resolving the caller and running the handler under one lock means each handler reads
            // and changes the store without other requests or reset interleaving.
            synchronized (this) {
                r.caller = caller(r);
                out = route(r);
            }
            // The cookies from login must be added before sendJson, because headers cannot change
            // after sendResponseHeaders.
            for (String c : r.setCookies) x.getResponseHeaders().add("Set-Cookie", c);
            sendJson(x, 200, out);
        } catch (Fail f) {
            // Both error paths answer with the same JSON shape as failure(): success false plus
            // errorMessage, but with a non-200 status.
            status = f.status;
            JsonObject o = new JsonObject();
            o.addProperty("success", false);
            o.addProperty("errorMessage", f.getMessage());
            sendJson(x, f.status, o);
        } catch (Exception e) {
            // Any other exception, such as a non-numeric lat in nearbyEvents, becomes 500 with the
            // exception's text as errorMessage.
            status = 500;
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("success", false);
            o.addProperty("errorMessage", String.valueOf(e));
            sendJson(x, 500, o);
        } finally {
            // lastDone is set before busy drops, so quietFor never sees busy at 0 together with an
            // older lastDone.
            lastDone = System.currentTimeMillis();
            busy.decrementAndGet();
            // Setting the system property standin.verbose to any value prints each request with
            // its final status.
            if (System.getProperty("standin.verbose") != null)
                System.out.println(x.getRequestMethod() + " " + x.getRequestURI() + " -> " + status);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        // read blocks until at least one byte or the end of the stream arrives, so the loop stops
        // only at the end, when read returns -1.
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange x, int status, JsonElement body) throws IOException {
        x.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(x, status, Store.GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange x, int status, byte[] bytes) throws IOException {
        // Length -1 tells HttpServer there is no body; 0 would instead announce a chunked body of
        // unknown length.
        x.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        // Closing the response body stream completes the exchange.
        try (OutputStream out = x.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- sessions

    /** The logged-in player from the Cookie header(s): a known fiba_token whose player matches a fiba_username. */
    private JsonObject caller(Req r) {
        // Collects every username cookie into a set and every token cookie in order, across all
        // Cookie headers. It returns the player of the first token whose login name is in that
        // set, or null when no token qualifies, and null means an anonymous request.
        Set<String> users = new HashSet<>();
        List<String> tokens = new ArrayList<>();
        for (String header : r.cookies)
            for (String part : header.split(";")) {
                // Quotes are removed, and split limit 2 keeps '=' inside a value: a cookie x="a=b"
                // yields key x and value a=b. Parts without '=' are skipped.
                String[] kv = part.trim().replace("\"", "").split("=", 2);
                if (kv.length < 2) continue;
                if (kv[0].equals("fiba_username")) users.add(kv[1]);
                if (kv[0].equals("fiba_token")) tokens.add(kv[1]);
            }
        for (String t : tokens) {
            JsonObject p = store.byId("players", sessions.get(t));
            // A token alone does not log in: the session's player must also have a login name that
            // matches a username cookie.
            if (p != null && users.contains(Store.loginName(p))) return p;
        }
        return null;
    }

    private static JsonObject me(Req r) {
        // Endpoints that need a login go through here; when caller found no session the request
        // ends with 401.
        if (r.caller == null) throw new Fail(401, "Not logged in");
        return r.caller;
    }

    // ---- routing

    private JsonElement route(Req r) {
        if (r.is("POST", "/login")) return login(r);
        if (r.is("GET", "/players/search")) return searchPlayers(r);
        if (r.is("GET", "/player/*")) return store.playerView(found(store.byId("players", r.p[0])), r.caller);
        if (r.is("GET", "/player/*/events")) return store.playerEvents(found(store.byId("players", r.p[0])), "Accepted");
        if (r.is("GET", "/profile")) return store.playerView(me(r), me(r));
        if (r.is("GET", "/profile/invitations")) return store.playerEvents(me(r), "Pending");
        // /events serves two endpoints: with pageNum it is the filtered, paged search; without it,
        // the unpaged nearby list.
        if (r.is("GET", "/events")) return r.q("pageNum") != null ? searchEvents(r) : nearbyEvents(r);
        if (r.is("GET", "/event/*")) return store.eventView(event(r.p[0]));
        if (r.is("GET", "/event/*/categories")) return categories(r);
        if (r.is("GET", "/event/*/category/*")) return store.categoryView(category(r.p[0], r.p[1]), r.caller, true);
        if (r.is("POST", "/event/*/category/*/register")) return registerTeam(r);
        if (r.is("GET", "/event/*/category/*/register/validateTeamName")) return validateTeamName(r);
        if (r.is("GET", "/event/*/category/*/register/recentTeamMates")) return recentTeamMates(r);
        if (r.is("GET", "/event/*/category/*/register/following")) return following(r);
        if (r.is("GET", "/event/*/category/*/teams")) return categoryTeams(r);
        if (r.is("GET", "/event/*/teams")) return eventTeams(r);
        // The plain GET gives the public view of a team to anyone. The /member variant below
        // requires the caller to be in the team.
        if (r.is("GET", "/event/*/category/*/team/*")) return store.teamView(team(r.p), r.caller, Store.PUBLIC);
        if (r.is("GET", "/event/*/category/*/team/*/member")) return memberTeam(r);
        if (r.is("POST", "/event/*/category/*/team/*/member")) return modifyTeam(r);
        if (r.is("DELETE", "/event/*/category/*/team/*/member")) return cancelTeam(r);
        if (r.is("POST", "/event/*/category/*/team/*/invitation/accept")) return answerInvitation(r, "Accepted");
        if (r.is("POST", "/event/*/category/*/team/*/invitation/reject")) return answerInvitation(r, "Rejected");
        // Looking up a team by code needs a login; a blank or unknown code gives 404.
        if (r.is("GET", "/team/invitationCode/getTeam/*")) return store.teamView(found(codeTeam(r.p[0])), me(r), Store.CODE);
        if (r.is("POST", "/team/invitationCode/use")) return useInvitationCode(r);
        // The news id comes from the query, not from the path.
        if (r.is("GET", "/news/item")) return found(store.byId("news", r.q("id")));
        if (r.is("GET", "/feed/twitter")) return twitterFeed(r);
        if (r.is("POST", "/profile/register")) return registerProfile(r);
        if (r.is("GET", "/profile/settings")) return store.profileView(me(r));
        if (r.is("POST", "/profile/settings")) return saveSettings(r);
        if (r.is("POST", "/profile/settings/photo/profile")) return upload(r, "profile");
        if (r.is("POST", "/profile/settings/photo/cover")) return upload(r, "cover");
        if (r.is("DELETE", "/profile/settings/photo/profile")) return deletePhoto(r, "profile");
        if (r.is("DELETE", "/profile/settings/photo/cover")) return deletePhoto(r, "cover");
        if (r.is("GET", "/profile/notifications")) return notifications(r);
        if (r.is("PUT", "/profile/notification/*/markAsRead")) return markAsRead(r);
        if (r.is("GET", "/profile/notifications/count/unread")) return unread(r);
        if (r.is("GET", "/location/autocomplete")) return named(r, "places", "items");
        if (r.is("GET", "/location/nationalities")) return named(r, "nationalities", "nationalities");
        // Returned as it stands in the seed, not rebuilt.
        if (r.is("GET", "/planet/urls")) return store.data.get("planetUrls");
        if (r.is("POST", "/push/registerDevice/gcm")) return registerDevice(r);
        if (r.is("POST", "/push/registerUser/gcm")) return registerUser(r);
        if (r.is("POST", "/push/deregisterUser/gcm")) return deregisterUser(r);
        if (r.is("GET", "/client/validity")) return validity(r);
        throw new Fail(404, "No such endpoint");
    }

    /**
     * Turns a null lookup into 404, so handlers can chain lookups without null checks.
     */
    private static JsonObject found(JsonObject o) {
        if (o == null) throw new Fail(404, "Not found");
        return o;
    }

    private JsonObject event(String id) {
        return found(store.byId("events", id));
    }

    /**
     * The category's _eventId must equal the event id in the path, so a category reached through
     * the wrong event gives 404 even when both exist.
     */
    private JsonObject category(String eventId, String id) {
        JsonObject c = found(store.byId("categories", id));
        if (!eventId.equals(s(c, "_eventId"))) throw new Fail(404, "Not found");
        return c;
    }

    /**
     * p holds the three captures: event, category and team. The team must belong to both the event
     * and the category, as in category().
     */
    private JsonObject team(String[] p) {
        JsonObject t = found(store.byId("teams", p[2]));
        if (!p[0].equals(s(t, "_eventId")) || !p[1].equals(s(t, "_categoryId"))) throw new Fail(404, "Not found");
        return t;
    }

    private JsonObject codeTeam(String code) {
        // The code is trimmed and upper-cased with the root locale before the lookup, so ' ab12 '
        // finds a team whose _code is AB12; a blank code finds nothing.
        return code.trim().isEmpty() ? null : store.find("teams", "_code", code.trim().toUpperCase(Locale.ROOT));
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        return o;
    }

    /**
     * Business errors go out with HTTP 200 and success false, unlike Fail, which changes the
     * status.
     */
    private static JsonObject failure(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        o.addProperty("errorMessage", message);
        return o;
    }

    // ---- login and profile

    private JsonElement login(Req r) {
        // The login is trimmed before store.account looks up the player; the password is compared
        // exactly, untrimmed.
        JsonObject body = r.json();
        String login = s(body, "login"), password = s(body, "password");
        JsonObject p = login == null ? null : store.account(login.trim());
        // An unknown login, a missing password and a wrong password all give the same 403.
        if (p == null || password == null || !password.equals(s(p, "password"))) throw new Fail(403, "Invalid credentials");
        // 130 random bits written in base 32 give a token of at most 26 characters.
        String token = new BigInteger(130, random).toString(32);
        // Each login adds a new token; the player's earlier tokens stay valid until reset.
        sessions.put(token, s(p, "id"));
        // Path=/ makes the client send both cookies with every later request, and caller needs
        // both of them.
        r.setCookies.add("fiba_username=" + Store.loginName(p) + "; Path=/");
        r.setCookies.add("fiba_token=" + token + "; Path=/");
        JsonObject o = ok();
        o.addProperty("playerId", s(p, "id"));
        return o;
    }

    private JsonElement registerProfile(Req r) {
        JsonObject body = r.json();
        String username = s(body, "username"), email = s(body, "email"), password = s(body, "password");
        // Checks run in order and the first one that fails is answered: password length, then a
        // valid e-mail when no username is given, then both logins for clashes.
        if (password == null || password.length() < 4) return failure("The password must have at least 4 characters");
        // A username alone is enough; without one, the e-mail must contain '@'.
        if (username == null && (email == null || !email.contains("@"))) return failure("A valid e-mail address is required");
        // username and email are each checked against existing accounts; the null one is skipped.
        for (String login : new String[]{username, email})
            if (login != null && store.account(login) != null) return failure(login + " is already registered");
        JsonObject p = new JsonObject();
        // The pl- id from newId is also the prefix of this player's image names in upload.
        p.addProperty("id", store.newId("pl-"));
        // Only REQUEST_FIELDS are copied, and null or empty values are left out, so the new player
        // stores no empty strings.
        for (String k : Store.REQUEST_FIELDS)
            if (body.has(k) && !body.get(k).isJsonNull() && !body.get(k).getAsString().isEmpty()) p.add(k, body.get(k));
        store.data.getAsJsonArray("players").add(p);
        // Each new account starts with one unread welcome notification that links to Home.
        notify(s(p, "id"), "WelcomeTo3x3", "Welcome to 3x3", "Find an event near you and register your team.", "Home", null);
        return ok();
    }

    private JsonElement saveSettings(Req r) {
        JsonObject p = me(r), body = r.json();
        for (String k : Store.REQUEST_FIELDS) {
            // A field is skipped when the body lacks it or the player has the flag <field>Readonly
            // set; nationalityIso3 is guarded by nationalityReadonly instead. Example: a field k
            // sent as '' with kReadonly unset is removed from the player.
            if (!body.has(k) || b(p, (k.equals("nationalityIso3") ? "nationality" : k) + "Readonly")) continue;
            JsonElement v = body.get(k);
            // null or an empty string clears the field; any other value replaces it as sent.
            if (v.isJsonNull() || v.getAsString().isEmpty()) p.remove(k);
            else p.add(k, v);
        }
        // Answers with the updated profile view rather than with success alone.
        return store.profileView(p);
    }

    private JsonElement upload(Req r, String kind) {
        JsonObject p = me(r);
        // filePart looks for the multipart part named file. A missing or empty part is answered
        // with errorCode PleaseTryAgain and still with status 200.
        byte[] file = filePart(r);
        if (file == null || file.length == 0) {
            JsonObject o = failure("No file received");
            o.addProperty("errorCode", "PleaseTryAgain");
            return o;
        }
        // There is one image per player and kind, so a new upload overwrites the earlier bytes
        // under the same name.
        String name = s(p, "id") + "-" + kind + ".jpg";
        images.put(name, file);
        // A profile photo sets all four size URLs to the one uploaded image; a cover photo sets
        // coverImageUrl. The URLs are built from rootUrl, so they point at this server's /images/.
        for (String k : urlFields(kind)) p.addProperty(k, rootUrl() + "/images/" + name);
        return ok();
    }

    private JsonElement deletePhoto(Req r, String kind) {
        JsonObject p = me(r);
        // No error when nothing was uploaded: removing a missing key changes nothing, and the URL
        // fields are removed either way.
        images.remove(s(p, "id") + "-" + kind + ".jpg");
        for (String k : urlFields(kind)) p.remove(k);
        return ok();
    }

    private static String[] urlFields(String kind) {
        // Any kind other than 'cover' is handled as profile.
        return kind.equals("cover") ? new String[]{"coverImageUrl"}
                : new String[]{"imageTinyUrl", "imageSmallUrl", "imageMediumUrl", "imageLargeUrl"};
    }

    /** The bytes of multipart part "file". */
    private static byte[] filePart(Req r) {
        if (r.contentType == null || !r.contentType.contains("boundary=")) return null;
        // Takes the text after 'boundary=' up to the next ';', without quotes. Example:
        // 'multipart/form-data; boundary="xyz"' gives xyz and the delimiter '--xyz'.
        String boundary = r.contentType.substring(r.contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        // ISO-8859-1 maps each char to exactly one byte, so the delimiters match the raw body
        // bytes.
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1), sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(r.body, delim, 0);
        while (at >= 0) {
            // Each part runs from just after one delimiter to the next. The closing '--xyz--' has
            // no delimiter after it, so the loop stops there.
            int start = at + delim.length, next = indexOf(r.body, delim, start);
            if (next < 0) break;
            int headEnd = indexOf(r.body, sep, start);
            // The blank line must come before the next delimiter; otherwise it belongs to a later
            // part and this part has no header to read.
            if (headEnd > 0 && headEnd < next) {
                String head = new String(r.body, start, headEnd - start, StandardCharsets.ISO_8859_1);
                // The CRLF in front of the next delimiter belongs to the framing, not to the file,
                // so it is cut off when present.
                int end = next >= 2 && r.body[next - 2] == '\r' && r.body[next - 1] == '\n' ? next - 2 : next;
                // Content starts after the four bytes of the blank line. Math.max keeps the range
                // valid when the part is empty. The first part named file is returned.
                if (head.contains("name=\"file\"")) return Arrays.copyOfRange(r.body, headEnd + 4, Math.max(end, headEnd + 4));
            }
            at = next;
        }
        return null;
    }

    /**
     * Plain byte search: returns the first index at or after from where needle occurs, or -1,
     * which includes the case where needle is longer than what remains of hay.
     */
    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int k = from; k <= hay.length - needle.length; k++) {
            for (int j = 0; j < needle.length; j++) if (hay[k + j] != needle[j]) continue outer;
            return k;
        }
        return -1;
    }

    // ---- players

    private JsonElement searchPlayers(Req r) {
        // Most filters read the caller's view of each player; nickname, username and
        // nationalityIso3 are read from the stored player instead.
        String name = r.q("name"), country = r.q("country"), city = r.q("city"), nationality = r.q("nationality"), gender = r.q("gender");
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : store.all("players")) {
            JsonObject v = store.playerView(p, r.caller);
            // name matches when Store.contains finds it in the view's name, the stored nickname or
            // the stored username.
            if (name != null && !contains(s(v, "name"), name) && !contains(s(p, "nickname"), name) && !contains(s(p, "username"), name)) continue;
            // country matches either the home country or the nationality, ignoring case.
            if (country != null && !country.equalsIgnoreCase(s(v, "homeCountry")) && !country.equalsIgnoreCase(s(v, "nationality"))) continue;
            if (city != null && !contains(s(v, "homeCity"), city)) continue;
            if (nationality != null && !nationality.equalsIgnoreCase(s(v, "nationality")) && !nationality.equalsIgnoreCase(s(p, "nationalityIso3"))) continue;
            if (gender != null && !gender.equalsIgnoreCase(s(v, "gender"))) continue;
            // Ranges compare the view's integers. A player without a value fails any bound that is
            // given, but passes when neither bound is set.
            if (!inRange(i(v, "age"), r.qi("minAge"), r.qi("maxAge")) || !inRange(i(v, "rankingPoints"), r.qi("minPoints"), r.qi("maxPoints"))
                    || !inRange(i(v, "gamesPlayed"), r.qi("minGameCount"), r.qi("maxGameCount"))) continue;
            l.add(v);
        }
        // Players without worldRankingPosition sort after every ranked player; equal positions are
        // ordered by name.
        l.sort(Comparator.comparing((JsonObject v) -> i(v, "worldRankingPosition") == null ? Integer.MAX_VALUE : i(v, "worldRankingPosition"))
                .thenComparing(v -> s(v, "name")));
        JsonObject out = page(l, r.qi("pageNum"), PLAYERS_PAGE, "players");
        // Eligibility is added only when both eligibility ids are given, and only to the players
        // on the returned page. A category that does not belong to the given event ends the
        // request with 404.
        if (r.q("eligibilityEventId") != null && r.q("eligibilityCategoryId") != null)
            addEligibility(out, category(r.q("eligibilityEventId"), r.q("eligibilityCategoryId")));
        // rankingDatetime is copied from the seed into every search result.
        out.add("rankingDatetime", store.data.get("rankingDatetime"));
        return out;
    }

    /**
     * Example: v 25 with min 18 and no max passes; a null v with min 18 fails; a null v with no
     * bounds passes.
     */
    private static boolean inRange(Integer v, Integer min, Integer max) {
        return (min == null || v != null && v >= min) && (max == null || v != null && v <= max);
    }

    private void addEligibility(JsonObject playerList, JsonObject cat) {
        // The result of store.eligibility is not used; it gets the view, the category and the
        // stored player with the view's id.
        for (JsonObject v : list(playerList.getAsJsonArray("players")))
            store.eligibility(v, cat, store.byId("players", s(v, "id")));
    }

    private JsonElement recentTeamMates(Req r) {
        JsonObject me = me(r), cat = category(r.p[0], r.p[1]);
        List<JsonObject> l = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JsonObject t : store.all("teams")) {
            // Only teams where the caller has an entry that is not Rejected count.
            JsonObject mine = Store.member(t, s(me, "id"));
            if (mine == null || "Rejected".equals(s(mine, "statusInTeam"))) continue;
            for (JsonObject m : list(t.getAsJsonArray("_members"))) {
                JsonObject p = store.byId("players", s(m, "playerId"));
                // p == me compares objects, and caller hands out the stored player, so this skips
                // the caller. Unknown ids, players already listed and Rejected members are skipped
                // too.
                if (p == null || p == me || seen.contains(s(p, "id")) || "Rejected".equals(s(m, "statusInTeam"))) continue;
                seen.add(s(p, "id"));
                l.add(store.playerView(p, me));
            }
        }
        // Half of Integer.MAX_VALUE as the page size puts every team mate on page 1.
        JsonObject out = page(l, 1, Integer.MAX_VALUE / 2, "players");
        addEligibility(out, cat);
        return out;
    }

    private JsonElement following(Req r) {
        JsonObject me = me(r), cat = category(r.p[0], r.p[1]);
        List<JsonObject> l = new ArrayList<>();
        // following holds player ids, and ids with no stored player are skipped. The category must
        // still belong to the event, although only the eligibility step uses it.
        if (me.has("following")) for (JsonElement id : me.getAsJsonArray("following")) {
            JsonObject p = store.byId("players", id.getAsString());
            if (p != null) l.add(store.playerView(p, me));
        }
        JsonObject out = page(l, r.qi("pageNum"), PLAYERS_PAGE, "players");
        addEligibility(out, cat);
        return out;
    }

    // ---- events and categories

    private JsonElement searchEvents(Req r) {
        String name = r.q("name"), when = r.q("when"), gender = r.q("gender"), from = r.q("startTime"), to = r.q("endTime");
        // A known placeId limits results to events within 100 km. An unknown id becomes an empty
        // object, which has no lat and so excludes every event.
        JsonObject place = store.find("places", "placeId", r.q("placeId"));
        if (r.q("placeId") != null && place == null) place = new JsonObject(); // unknown place: nothing is near it
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject e : store.all("events")) {
            if (name != null && !contains(s(e, "name"), name) && !contains(s(e, "location"), name)) continue;
            // when=past keeps events that have ended and when=future keeps the others; any other
            // value keeps both.
            if ("past".equals(when) && !Store.ended(e) || "future".equals(when) && Store.ended(e)) continue;
            // The first ten characters of startDate are the yyyy-MM-dd day, and such strings
            // compare in date order, so startTime and endTime are inclusive days.
            String day = s(e, "startDate").substring(0, 10); // yyyy-MM-dd, as the app sends the dates
            if (from != null && day.compareTo(from) < 0 || to != null && day.compareTo(to) > 0) continue;
            if (gender != null) {
                boolean any = false;
                // An event passes the gender filter when at least one of its categories has that
                // gender, ignoring case.
                for (JsonObject c : store.categoriesOf(e)) any |= gender.trim().equalsIgnoreCase(s(c, "gender"));
                if (!any) continue;
            }
            // Once a place is given, events without latitude are excluded as well.
            if (place != null && (!place.has("lat") || !e.has("latitude")
                    || Store.km(place.get("lat").getAsDouble(), place.get("lon").getAsDouble(),
                    e.get("latitude").getAsDouble(), e.get("longitude").getAsDouble()) > 100)) continue;
            l.add(store.eventView(e));
        }
        Comparator<JsonObject> byStart = Comparator.comparing(e -> s(e, "startDate"));
        // Past results run newest first, all others oldest first.
        l.sort("past".equals(when) ? byStart.reversed() : byStart);
        return page(l, r.qi("pageNum"), EVENTS_PAGE, "events");
    }

    /** Events not ended yet, nearest first (by start date without lat/lon); one page. */
    private JsonElement nearbyEvents(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject e : store.all("events")) if (!Store.ended(e)) l.add(store.eventView(e));
        // A lat or lon that is not a number makes Double.valueOf throw, which handle answers with
        // 500.
        Double lat = r.q("lat") == null ? null : Double.valueOf(r.q("lat")), lon = r.q("lon") == null ? null : Double.valueOf(r.q("lon"));
        // Events without coordinates get a distance of 1e9 km and so sort after all located
        // events.
        if (lat != null && lon != null)
            l.sort(Comparator.comparing(e -> e.has("latitude") ? Store.km(lat, lon, e.get("latitude").getAsDouble(), e.get("longitude").getAsDouble()) : 1e9));
        else l.sort(Comparator.comparing(e -> s(e, "startDate")));
        // Every event that has not ended is returned on a single page.
        return page(l, 1, Integer.MAX_VALUE / 2, "events");
    }

    private JsonElement categories(Req r) {
        List<JsonObject> l = new ArrayList<>();
        // The event must exist (404 otherwise); all of its categories come back unpaged.
        for (JsonObject c : store.categoriesOf(event(r.p[0]))) l.add(store.categoryView(c, r.caller, false));
        JsonObject o = new JsonObject();
        o.add("categories", array(l));
        return o;
    }

    private JsonElement validateTeamName(Req r) {
        JsonObject cat = category(r.p[0], r.p[1]);
        String name = r.q("name") == null ? "" : r.q("name").trim();
        // status true means the name is free: non-empty after the trim and different from every
        // team name in the category, ignoring case. An existing 'Hawks' makes ' hawks ' false.
        // Unlike registerTeam, length is not checked here.
        boolean free = !name.isEmpty();
        for (JsonObject t : store.teamsOf(cat)) free &= !name.equalsIgnoreCase(s(t, "name"));
        JsonObject o = new JsonObject();
        o.addProperty("status", free);
        return o;
    }

    private JsonElement registerTeam(Req r) {
        JsonObject me = me(r), cat = category(r.p[0], r.p[1]), body = r.json();
        String name = s(body, "teamName") == null ? "" : s(body, "teamName").trim();
        List<JsonObject> players = body.has("players") ? list(body.getAsJsonArray("players")) : new ArrayList<JsonObject>();
        String rt = s(cat, "registrationType");
        // Checks run in this order and the first failure is answered: category open, capacity,
        // name length, name clash, the captain's own eligibility, team size, then each listed
        // player.
        if (!"RegistrationOpen".equals(s(cat, "status")) || !"Open".equals(rt) && !"OpenSimplified".equals(rt))
            return failure("Registration for this category is not open");
        // teamsMaximum is optional; the count covers every team already in the category.
        if (i(cat, "teamsMaximum") != null && store.teamsOf(cat).size() >= i(cat, "teamsMaximum")) return failure("This category is full");
        if (name.isEmpty() || name.length() > 20) return failure("The team name must have 1 to 20 characters");
        for (JsonObject t : store.teamsOf(cat)) if (name.equalsIgnoreCase(s(t, "name"))) return failure("The team name is already taken");
        if (store.reason(cat, me) != null) return failure("You cannot register to this category: " + store.reason(cat, me));
        // players excludes the captain, so 2 or 3 entries make teams of 3 or 4.
        if (players.size() < 2 || players.size() > 3) return failure("A team needs 2 or 3 players besides the captain");
        JsonArray errors = new JsonArray();
        JsonArray members = new JsonArray();
        JsonObject captain = new JsonObject();
        captain.addProperty("playerId", s(me, "id"));
        captain.addProperty("statusInTeam", "Accepted");
        captain.addProperty("isCaptain", true);
        members.add(captain);
        // seen holds player ids and lower-cased e-mails together, so the captain listed again or
        // any person listed twice is reported.
        Set<String> seen = new HashSet<>();
        seen.add(s(me, "id"));
        for (JsonObject pr : players) {
            JsonObject m = new JsonObject(), error = new JsonObject();
            String id = s(pr, "playerId"), email = s(pr, "email"), problem = null;
            if (id != null) {
                JsonObject p = store.byId("players", id);
                error.addProperty("playerId", id);
                // For app users the problem is an unknown id, a duplicate, or store.reason's code
                // for this category, which problemText turns into text.
                problem = p == null ? "Unknown player" : !seen.add(id) ? "Player is listed twice" : store.reason(cat, p);
                m.addProperty("playerId", id);
            } else {
                error.addProperty("playerEmail", email);
                // External players need a first name, a last name and an e-mail containing '@';
                // duplicate e-mails are compared ignoring case.
                if (email == null || !email.contains("@") || s(pr, "firstName") == null || s(pr, "lastName") == null)
                    problem = "Name and a valid e-mail address are required";
                else if (!seen.add(email.toLowerCase(Locale.ROOT))) problem = "Player is listed twice";
                // External players get an ext- id and keep only the first name, last name and
                // e-mail that were sent.
                m.addProperty("id", store.newId("ext-"));
                m.addProperty("isExternal", true);
                for (String k : new String[]{"firstName", "lastName", "email"}) if (pr.has(k)) m.add(k, pr.get(k));
            }
            // Every player is checked before anything is answered, so all problems come back
            // together in playerErrors.
            if (problem != null) {
                error.addProperty("errorMessage", problemText(problem));
                errors.add(error);
            }
            // Everyone except the captain starts as Pending.
            m.addProperty("statusInTeam", "Pending");
            members.add(m);
        }
        // On any error nothing is stored, since the team is only added to the teams array below.
        if (errors.size() > 0) {
            JsonObject o = new JsonObject();
            o.addProperty("success", false);
            o.add("playerErrors", errors);
            return o;
        }
        JsonObject t = new JsonObject();
        t.addProperty("id", store.newId("tm-"));
        t.addProperty("name", name);
        // The team takes the captain's nationality name.
        t.addProperty("nationality", store.nationalityName(me));
        t.addProperty("status", "Registered");
        t.addProperty("_eventId", r.p[0]);
        t.addProperty("_categoryId", r.p[1]);
        t.add("_members", members);
        store.data.getAsJsonArray("teams").add(t);
        // Only app users other than the captain get an invitation notification; external players
        // have no playerId.
        for (JsonObject m : list(members))
            if (s(m, "playerId") != null && !b(m, "isCaptain"))
                notify(s(m, "playerId"), "PendingInvitation", "Team invitation", Store.fullName(me) + " invited you to " + name + ".", "Team", t);
        return ok();
    }

    /**
     * Turns reason codes into text; any other string, such as the messages set in registerTeam, is
     * returned unchanged.
     */
    private static String problemText(String reason) {
        switch (reason) {
            case "TooOld": return "Player is too old for this category";
            case "TooYoung": return "Player is too young for this category";
            case "WrongGender": return "Player's gender does not match this category";
            case "AlreadyRegistered": return "Player is already registered in this category";
            default: return reason;
        }
    }

    // ---- teams

    private JsonElement categoryTeams(Req r) {
        // A hidden category answers an empty first page flagged isTeamsHidden rather than 404.
        JsonObject cat = category(r.p[0], r.p[1]);
        if (b(cat, "_teamsHidden")) {
            JsonObject o = new JsonObject();
            o.add("teams", new JsonArray());
            o.addProperty("currentPageNum", 1);
            o.addProperty("isTeamsHidden", true);
            return o;
        }
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : store.teamsOf(cat)) l.add(store.teamView(t, r.caller, Store.PUBLIC));
        return page(l, r.qi("pageNum"), TEAMS_PAGE, "teams");
    }

    /** Teams of all categories (hidden ones left out), TEAMS_PAGE per sub-page; pageNum runs across categories. */
    private JsonElement eventTeams(Req r) {
        JsonObject e = event(r.p[0]);
        // pages lists each (category, sub-page) pair in category order, and page n is entry n-1.
        // Example: category A with 4 teams and B with 2 give A1, A2, B1, so pageNum 3 shows B's
        // teams.
        List<String[]> pages = new ArrayList<>(); // {categoryId, subPageNum}
        Map<String, List<JsonObject>> byCategory = new LinkedHashMap<>();
        for (JsonObject c : store.categoriesOf(e)) {
            List<JsonObject> teams = store.teamsOf(c);
            // Hidden categories and categories without teams add no pages.
            if (b(c, "_teamsHidden") || teams.isEmpty()) continue;
            byCategory.put(s(c, "id"), teams);
            for (int k = 0; k * TEAMS_PAGE < teams.size(); k++) pages.add(new String[]{s(c, "id"), String.valueOf(k + 1)});
        }
        int at = 0;
        Integer pageNum = r.qi("pageNum"), sub = r.qi("subPageNum");
        // categoryId with subPageNum (default 1) takes precedence over pageNum; a pair that is not
        // in pages leaves at at -1, which gives an empty team list.
        if (r.q("categoryId") != null) {
            at = -1;
            for (int k = 0; k < pages.size(); k++)
                if (pages.get(k)[0].equals(r.q("categoryId")) && pages.get(k)[1].equals(String.valueOf(sub == null ? 1 : sub))) at = k;
        } else if (pageNum != null) at = pageNum - 1;
        JsonObject o = new JsonObject();
        List<JsonObject> l = new ArrayList<>();
        // An index outside pages gives an empty list and no currentSubPageNum.
        if (at >= 0 && at < pages.size()) {
            String[] pg = pages.get(at);
            List<JsonObject> teams = byCategory.get(pg[0]);
            int k = Integer.parseInt(pg[1]);
            // Sub-page k covers teams from (k-1)*TEAMS_PAGE up to k*TEAMS_PAGE, cut off at the end
            // of the list.
            for (JsonObject t : teams.subList((k - 1) * TEAMS_PAGE, Math.min(k * TEAMS_PAGE, teams.size())))
                l.add(store.teamView(t, r.caller, Store.PUBLIC));
            o.addProperty("currentSubPageNum", k);
        }
        o.add("teams", array(l));
        // When the category pair was not found, at stays -1 and the requested pageNum, or else 1,
        // is echoed.
        o.addProperty("currentPageNum", at >= 0 ? at + 1 : pageNum != null ? pageNum : 1);
        // The next* fields name the page that follows, across category boundaries; they are absent
        // on the last page.
        if (at >= 0 && at + 1 < pages.size()) {
            o.addProperty("nextPageNum", at + 2);
            o.addProperty("nextCategoryId", pages.get(at + 1)[0]);
            o.addProperty("nextSubPageNum", Integer.parseInt(pages.get(at + 1)[1]));
        }
        // An event-level _teamsHidden only sets the flag; teams of visible categories are still
        // listed.
        if (b(e, "_teamsHidden")) o.addProperty("isTeamsHidden", true);
        return o;
    }

    /**
     * Non-members get 404; canModify is true only when the caller's entry has isCaptain set.
     */
    private JsonElement memberTeam(Req r) {
        JsonObject me = me(r), t = team(r.p);
        if (Store.member(t, s(me, "id")) == null) throw new Fail(404, "Not a member of this team");
        JsonObject o = store.teamView(t, me, Store.MEMBER);
        o.addProperty("canModify", b(Store.member(t, s(me, "id")), "isCaptain"));
        return o;
    }

    /** The team's entry for a PlayerRequest: an app user by playerId, an external player by email. */
    private static JsonObject memberOf(JsonObject t, JsonObject pr) {
        // External entries match on e-mail ignoring case; a request with neither playerId nor
        // email finds nothing.
        if (s(pr, "playerId") != null) return Store.member(t, s(pr, "playerId"));
        for (JsonObject m : list(t.getAsJsonArray("_members")))
            if (b(m, "isExternal") && s(pr, "email") != null && s(pr, "email").equalsIgnoreCase(s(m, "email"))) return m;
        return null;
    }

    /** The captain adds a player (Pending) and/or removes one; answers the team as memberTeam does. */
    private JsonElement modifyTeam(Req r) {
        JsonObject me = me(r), t = team(r.p), body = r.json();
        if (!b(Store.member(t, s(me, "id")), "isCaptain")) return failure("Only the captain can change the team");
        JsonObject add = body.has("addPlayer") ? body.getAsJsonObject("addPlayer") : null;
        JsonObject remove = body.has("removePlayer") ? body.getAsJsonObject("removePlayer") : null;
        JsonArray members = t.getAsJsonArray("_members");
        JsonObject gone = remove == null ? null : memberOf(t, remove);
        // Removal needs an existing entry, and the captain's own entry cannot be removed.
        if (remove != null && (gone == null || b(gone, "isCaptain"))) return failure("This player is not in the team");
        JsonObject m = null, old = null;
        if (add != null) {
            old = memberOf(t, add);
            // Re-adding is allowed when the earlier entry was Rejected or is the one removed in
            // the same request; the old entry is then replaced below.
            if (old != null && old != gone && !"Rejected".equals(s(old, "statusInTeam"))) return failure("Player is already in the team");
            m = new JsonObject();
            String id = s(add, "playerId"), email = s(add, "email");
            if (id != null) {
                JsonObject p = store.byId("players", id);
                if (p == null) return failure("Unknown player");
                // Eligibility is checked only for players who have no entry in the team yet.
                String reason = old == null ? store.reason(store.byId("categories", s(t, "_categoryId")), p) : null;
                if (reason != null) return failure(problemText(reason));
                m.addProperty("playerId", id);
            } else {
                if (email == null || !email.contains("@") || s(add, "firstName") == null || s(add, "lastName") == null)
                    return failure("Name and a valid e-mail address are required");
                m.addProperty("id", store.newId("ext-"));
                m.addProperty("isExternal", true);
                for (String k : new String[]{"firstName", "lastName", "email"}) m.add(k, add.get(k));
            }
            m.addProperty("statusInTeam", "Pending");
            // Counts the players besides the captain that the team would have after this request.
            // Example: 4 members with one removed and a new one added gives 4 - 1 - 1 = 2, so the
            // add is allowed; without the removal it is 3 and the add fails.
            int players = members.size() - 1 - (gone != null ? 1 : 0) - (old != null && old != gone ? 1 : 0);
            // Every check comes before any change, so a refused request leaves the team as it was.
            if (players >= 3) return failure("A team has at most 3 players besides the captain");
        }
        // A removed app user is notified; external players have no playerId and get nothing.
        if (gone != null) {
            members.remove(gone);
            if (s(gone, "playerId") != null)
                notify(s(gone, "playerId"), "CaptainCancelledPlayer", "Removed from a team",
                        Store.fullName(me) + " removed you from " + s(t, "name") + ".", "Home", null);
        }
        if (m != null) {
            if (old != null) members.remove(old);
            members.add(m);
            if (s(m, "playerId") != null)
                notify(s(m, "playerId"), "PendingInvitation", "Team invitation", Store.fullName(me) + " invited you to " + s(t, "name") + ".", "Team", t);
        }
        // Answers through memberTeam, so the response shows the changed team and canModify.
        return memberTeam(r);
    }

    /** The captain cancels the team's registration; the team leaves its category. */
    private JsonElement cancelTeam(Req r) {
        JsonObject me = me(r), t = team(r.p);
        if (!b(Store.member(t, s(me, "id")), "isCaptain")) return failure("Only the captain can cancel the registration");
        // The team leaves the teams array, but t still holds its members for the notifications
        // below.
        store.data.getAsJsonArray("teams").remove(t);
        for (JsonObject m : list(t.getAsJsonArray("_members")))
            if (s(m, "playerId") != null && !b(m, "isCaptain"))
                notify(s(m, "playerId"), "CaptainCancelledTeam", "Team cancelled",
                        Store.fullName(me) + " cancelled the registration of " + s(t, "name") + ".", "Home", null);
        return ok();
    }

    private JsonObject invitationResponse(JsonObject t) {
        JsonObject o = ok();
        o.addProperty("eventId", s(t, "_eventId"));
        o.addProperty("categoryId", s(t, "_categoryId"));
        o.addProperty("teamId", s(t, "id"));
        return o;
    }

    private JsonElement answerInvitation(Req r, String status) {
        // Any member may answer, even one who already accepted or rejected; the status is simply
        // overwritten.
        JsonObject me = me(r), t = team(r.p), m = Store.member(t, s(me, "id"));
        if (m == null) throw new Fail(404, "Not invited to this team");
        m.addProperty("statusInTeam", status);
        JsonObject captain = null;
        // If several entries are flagged isCaptain, the last one is taken as captain.
        for (JsonObject x : list(t.getAsJsonArray("_members"))) if (b(x, "isCaptain")) captain = x;
        // The captain is notified unless the answering entry is the captain's own.
        if (captain != null && captain != m)
            notify(s(captain, "playerId"), status.equals("Accepted") ? "InvitationAccepted" : "InvitationRejected",
                    "Invitation " + status.toLowerCase(Locale.ROOT), Store.fullName(me) + " " + status.toLowerCase(Locale.ROOT)
                            + " the invitation to " + s(t, "name") + ".", "Team", t);
        return invitationResponse(t);
    }

    private JsonElement useInvitationCode(Req r) {
        // String.valueOf turns a missing code into the text 'null', which codeTeam upper-cases and
        // looks up as NULL.
        JsonObject me = me(r), t = codeTeam(String.valueOf(s(r.json(), "invitationCode")));
        if (t == null) return failure("Unknown invitation code");
        JsonObject m = Store.member(t, s(me, "id"));
        // The caller joins as Accepted whether invited or not, and an existing entry, even a
        // Rejected one, is set to Accepted.
        if (m == null) {
            m = new JsonObject();
            m.addProperty("playerId", s(me, "id"));
            t.getAsJsonArray("_members").add(m);
        }
        m.addProperty("statusInTeam", "Accepted");
        return invitationResponse(t);
    }

    // ---- news, notifications, places, push, validity

    private JsonElement twitterFeed(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject tweet : store.all("tweets")) {
            JsonObject item = new JsonObject();
            item.addProperty("type", "Twitter");
            // Each tweet is wrapped as type Twitter, with the tweet serialized to a JSON string in
            // data rather than nested as an object.
            item.addProperty("data", Store.GSON.toJson(tweet));
            l.add(item);
        }
        return page(l, r.qi("pageNum"), TWEETS_PAGE, "items");
    }

    private List<JsonObject> notificationsOf(JsonObject p) {
        List<JsonObject> l = new ArrayList<>();
        // Matches on _playerId, the owner field that notify sets.
        for (JsonObject n : store.all("notifications")) if (s(p, "id").equals(s(n, "_playerId"))) l.add(n);
        return l;
    }

    private JsonElement notifications(Req r) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject n : notificationsOf(me(r))) l.add(strip(n));
        // Newest first; timestampUtc strings in one ISO format sort in time order.
        l.sort(Comparator.comparing((JsonObject n) -> s(n, "timestampUtc")).reversed());
        return page(l, r.qi("pageNum"), NOTIFICATIONS_PAGE, "notifications");
    }

    private JsonElement markAsRead(Req r) {
        // Only the caller's own notifications are searched, so another player's notification id
        // gives the same 404 as an unknown one.
        for (JsonObject n : notificationsOf(me(r)))
            if (r.p[0].equals(s(n, "id"))) {
                n.addProperty("isRead", true);
                return ok();
            }
        throw new Fail(404, "No such notification");
    }

    private JsonElement unread(Req r) {
        JsonObject o = new JsonObject();
        // Reuses the public unreadCount; its synchronized re-enters the monitor that route already
        // holds.
        o.addProperty("count", unreadCount(s(me(r), "id")));
        return o;
    }

    /** A new notification for the player, linked to a team (linkTo Team) or to nothing else. */
    private void notify(String playerId, String type, String title, String body, String linkTo, JsonObject team) {
        JsonObject n = new JsonObject();
        n.addProperty("id", store.newId("nt-"));
        n.addProperty("_playerId", playerId);
        n.addProperty("notificationTitle", title);
        n.addProperty("notificationBody", body);
        n.addProperty("notificationType", type);
        // Stamped one second before now in UTC and formatted with Store.ISO.
        n.addProperty("timestampUtc", LocalDateTime.now(ZoneOffset.UTC).minusSeconds(1).format(Store.ISO));
        n.addProperty("isRead", false);
        n.addProperty("linkTo", linkTo);
        // A team-linked notification carries the id and name of the team, its event and its
        // category, picked from the stored objects.
        if (team != null) {
            n.addProperty("cardType", "Team");
            n.add("teamDetails", Store.pick(team, "id", "name"));
            n.add("eventDetails", Store.pick(store.byId("events", s(team, "_eventId")), "id", "name"));
            n.add("categoryDetails", Store.pick(store.byId("categories", s(team, "_categoryId")), "id", "name"));
        }
        store.data.getAsJsonArray("notifications").add(n);
    }

    /** Items of a list whose name contains query "input" (all without it). */
    private JsonElement named(Req r, String name, String listKey) {
        List<JsonObject> l = new ArrayList<>();
        // input is trimmed and matched with Store.contains; without input every item is listed.
        // Each item goes out through strip.
        for (JsonObject o : store.all(name))
            if (r.q("input") == null || contains(s(o, "name"), r.q("input").trim())) l.add(strip(o));
        JsonObject out = new JsonObject();
        out.add(listKey, array(l));
        return out;
    }

    private JsonElement registerDevice(Req r) {
        String token = s(r.json(), "deviceToken");
        if (token == null || token.isEmpty()) return failure("deviceToken is required");
        // The same deviceToken always gets back its first deviceArn; only an unknown token creates
        // a device with a generated one.
        JsonObject d = store.find("pushDevices", "deviceToken", token);
        if (d == null) {
            d = new JsonObject();
            d.addProperty("deviceToken", token);
            d.addProperty("deviceArn", "arn:standin:push:" + store.newId("device-"));
            store.data.getAsJsonArray("pushDevices").add(d);
        }
        JsonObject o = ok();
        o.add("deviceArn", d.get("deviceArn"));
        return o;
    }

    private JsonElement registerUser(Req r) {
        JsonObject me = me(r);
        // Needs a login and binds the device to the caller, creating a bare device for an unknown
        // deviceArn; without deviceArn it still answers success.
        String arn = s(r.json(), "deviceArn");
        if (arn != null) {
            JsonObject d = store.find("pushDevices", "deviceArn", arn);
            if (d == null) {
                d = new JsonObject();
                d.addProperty("deviceArn", arn);
                store.data.getAsJsonArray("pushDevices").add(d);
            }
            d.addProperty("playerId", s(me, "id"));
        }
        return ok();
    }

    private JsonElement deregisterUser(Req r) {
        JsonObject body = r.json();
        // Needs no login. The binding is removed when the body has no playerId or the same one as
        // the device; every case answers success.
        JsonObject d = store.find("pushDevices", "deviceArn", s(body, "deviceArn"));
        if (d != null && (s(body, "playerId") == null || s(body, "playerId").equals(s(d, "playerId")))) d.remove("playerId");
        return ok();
    }

    private JsonElement validity(Req r) {
        JsonObject v = store.data.getAsJsonObject("validity");
        int version;
        try {
            // String.valueOf makes a missing version the text 'null', which does not parse, so a
            // missing or non-numeric version counts as 0.
            version = Integer.parseInt(String.valueOf(r.q("version")).trim());
        } catch (NumberFormatException e) {
            version = 0;
        }
        JsonObject o = new JsonObject();
        o.addProperty("mustUpdate", version < i(v, "minimum"));
        // shouldUpdate is also true whenever mustUpdate is. Example: with minimum 5 and latest 8,
        // version 3 gives both true, 6 gives only shouldUpdate, and 8 gives neither.
        o.addProperty("shouldUpdate", version < i(v, "latest") || version < i(v, "minimum"));
        if (v.has("userMessage")) o.add("userMessage", v.get("userMessage"));
        return o;
    }
}
