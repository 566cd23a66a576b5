// Stand-in backend for the app's REST API, for tests and local runs: the data store (Gson trees
// loaded from seed.json), its lookups, and the JSON shapes the endpoints answer with.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Store {
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String[] PLAYER_FIELDS = {"id", "isExternal", "imageTinyUrl", "imageSmallUrl", "imageMediumUrl",
            "imageLargeUrl", "coverImageUrl", "coverImageFallbackUrl", "gender", "firstName", "lastName",
            "worldRankingPosition", "countryRankingPosition", "rankingPoints", "gamesPlayed", "gamesUsedForRanking",
            "bio", "heightInCm", "weightInKg", "publicWebsiteHref"};
    static final String[] PROFILE_FIELDS = {"dateOfBirth", "gender", "firstName", "lastName", "nickname",
            "nationalityIso3", "homeTownPlaceId", "addressLine1", "addressLine2", "homeCityPostalCode", "email",
            "additionalEmail", "phoneNumber", "username", "dateOfBirthReadonly", "firstNameReadonly",
            "genderReadonly", "lastNameReadonly", "nationalityReadonly"};
    static final String[] REQUEST_FIELDS = {"firstName", "lastName", "nickname", "gender", "addressLine1",
            "addressLine2", "homeCityPostalCode", "homeTownPlaceId", "nationalityIso3", "phoneNumber", "dateOfBirth",
            "username", "email", "additionalEmail", "password"};
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    JsonObject data;
    final Map<String, Integer> seq = new HashMap<>(); // id prefix -> ids handed out

    void load() {
        try (InputStream in = Store.class.getResourceAsStream("/standin/seed.json")) {
            if (in == null) throw new IllegalStateException("/standin/seed.json is not on the class path");
            data = expand(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8))).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        seq.clear();
    }

    /** prefix + 1000, 1001, ... per prefix (e.g. the first team registered is tm-1000). */
    String newId(String prefix) {
        return prefix + (999 + seq.merge(prefix, 1, Integer::sum));
    }

    // ---- dates: seed strings "$[u]<steps>[|pattern]" become times relative to now, e.g. "$+20d|yyyy-MM-dd'T'09:00:00",
    // "$-27y-40d|yyyy-MM-dd", "$u-2h" (UTC). Steps: y, d, h, m. Default pattern yyyy-MM-dd'T'HH:mm:ss.

    private static final Pattern MACRO = Pattern.compile("\\$(u?)((?:[+-]\\d+[ydhm])+)(?:\\|(.+))?");
    private static final Pattern STEP = Pattern.compile("([+-]\\d+)([ydhm])");

    static JsonElement expand(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) en.setValue(expand(en.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, expand(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = MACRO.matcher(e.getAsString());
            if (m.matches()) {
                ZonedDateTime t = ZonedDateTime.now(m.group(1).isEmpty() ? ZoneId.systemDefault() : ZoneOffset.UTC);
                Matcher s = STEP.matcher(m.group(2));
                while (s.find()) {
                    long n = Long.parseLong(s.group(1));
                    switch (s.group(2)) {
                        case "y": t = t.plusYears(n); break;
                        case "d": t = t.plusDays(n); break;
                        case "h": t = t.plusHours(n); break;
                        default: t = t.plusMinutes(n);
                    }
                }
                DateTimeFormatter f = m.group(3) == null ? ISO : DateTimeFormatter.ofPattern(m.group(3), Locale.US);
                return new JsonPrimitive(t.format(f));
            }
        }
        return e;
    }

    /** Reads yyyy-MM-dd or yyyy-MM-dd'T'HH:mm:ss (device-local); null if absent. */
    static LocalDateTime time(String s) {
        if (s == null || s.isEmpty()) return null;
        return s.length() == 10 ? LocalDate.parse(s).atStartOfDay() : LocalDateTime.parse(s.substring(0, 19));
    }

    static boolean ended(JsonObject event) {
        LocalDateTime end = time(s(event, "endDate") != null ? s(event, "endDate") : s(event, "startDate"));
        return end != null && end.isBefore(LocalDateTime.now());
    }

    // ---- tree helpers

    static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static Integer i(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    static boolean b(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static boolean contains(String haystack, String needle) {
        return haystack != null && haystack.toLowerCase(Locale.ROOT).contains(needle.toLowerCase(Locale.ROOT));
    }

    static List<JsonObject> list(JsonArray a) {
        List<JsonObject> l = new ArrayList<>();
        if (a != null) for (JsonElement e : a) l.add(e.getAsJsonObject());
        return l;
    }

    static JsonArray array(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(o);
        return a;
    }

    /** Copy without the store's own keys (those starting with "_"); values are shared. */
    static JsonObject strip(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> en : o.entrySet())
            if (!en.getKey().startsWith("_")) c.add(en.getKey(), en.getValue());
        return c;
    }

    static JsonObject pick(JsonObject o, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) if (o.has(k) && !o.get(k).isJsonNull()) c.add(k, o.get(k));
        return c;
    }

    /** One page of items under listKey, with currentPageNum / nextPageNum (null on the last page). */
    static JsonObject page(List<JsonObject> items, Integer pageNum, int size, String listKey) {
        int p = pageNum == null || pageNum < 1 ? 1 : pageNum;
        JsonObject o = new JsonObject();
        o.add(listKey, array(items.subList(Math.min((p - 1) * size, items.size()), Math.min(p * size, items.size()))));
        o.addProperty("currentPageNum", p);
        if (p * size < items.size()) o.addProperty("nextPageNum", p + 1);
        return o;
    }

    List<JsonObject> all(String name) {
        return list(data.getAsJsonArray(name));
    }

    JsonObject find(String name, String key, String value) {
        if (value == null) return null;
        for (JsonObject o : all(name)) if (value.equals(s(o, key))) return o;
        return null;
    }

    JsonObject byId(String name, String id) {
        return find(name, "id", id);
    }

    // ---- players

    JsonObject account(String login) {
        for (JsonObject p : all("players"))
            if (login.equalsIgnoreCase(String.valueOf(s(p, "username"))) || login.equalsIgnoreCase(String.valueOf(s(p, "email"))))
                return p;
        return null;
    }

    static String loginName(JsonObject p) {
        return s(p, "username") != null ? s(p, "username") : s(p, "email");
    }

    static String fullName(JsonObject p) {
        String n = ((s(p, "firstName") != null ? s(p, "firstName") : "") + " "
                + (s(p, "lastName") != null ? s(p, "lastName") : "")).trim();
        if (n.isEmpty()) n = s(p, "nickname") != null ? s(p, "nickname") : String.valueOf(loginName(p));
        return n;
    }

    static Integer age(JsonObject p) {
        LocalDateTime birth = time(s(p, "dateOfBirth"));
        return birth == null ? null : Period.between(birth.toLocalDate(), LocalDate.now()).getYears();
    }

    String nationalityName(JsonObject p) {
        return s(find("nationalities", "iso3Code", s(p, "nationalityIso3")), "name");
    }

    JsonObject homePlace(JsonObject p) {
        return find("places", "placeId", s(p, "homeTownPlaceId"));
    }

    /** Adds nationality (name) and homeLocation / homeCity / homeCountry, derived from the stored codes. */
    void derive(JsonObject o, JsonObject p) {
        String nat = nationalityName(p);
        if (nat != null) o.addProperty("nationality", nat);
        JsonObject place = homePlace(p);
        if (place != null) {
            o.addProperty("homeLocation", s(place, "name"));
            o.addProperty("homeCity", s(place, "_city"));
            o.addProperty("homeCountry", s(place, "_country"));
        }
    }

    JsonObject playerView(JsonObject p, JsonObject caller) {
        JsonObject o = pick(p, PLAYER_FIELDS);
        o.addProperty("name", fullName(p));
        Integer age = age(p);
        if (age != null) o.addProperty("age", age);
        derive(o, p);
        if (p == caller) {
            o.addProperty("isYou", true);
            if (s(p, "email") != null) o.addProperty("email", s(p, "email"));
        }
        return o;
    }

    JsonObject profileView(JsonObject p) {
        JsonObject o = pick(p, PROFILE_FIELDS);
        derive(o, p);
        return o;
    }

    /** Why the player cannot register to the category, or null. */
    String reason(JsonObject cat, JsonObject p) {
        for (JsonObject t : teamsOf(cat))
            if (member(t, s(p, "id")) != null && !"Rejected".equals(s(member(t, s(p, "id")), "statusInTeam")))
                return "AlreadyRegistered";
        Integer age = age(p), min = i(cat, "minimumAge"), max = i(cat, "maximumAge");
        if (age != null && min != null && age < min) return "TooYoung";
        if (age != null && max != null && age > max) return "TooOld";
        String g = s(cat, "gender");
        if (("Male".equals(g) || "Female".equals(g)) && !g.equals(s(p, "gender"))) return "WrongGender";
        return null;
    }

    void eligibility(JsonObject o, JsonObject cat, JsonObject p) {
        String r = reason(cat, p);
        o.addProperty("cannotRegisterToCategory", r != null);
        if (r != null) o.addProperty("cannotRegisterToCategoryReason", r);
    }

    // ---- events, categories, games

    List<JsonObject> categoriesOf(JsonObject event) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject c : all("categories")) if (s(event, "id").equals(s(c, "_eventId"))) l.add(c);
        return l;
    }

    List<JsonObject> teamsOf(JsonObject cat) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : all("teams")) if (s(cat, "id").equals(s(t, "_categoryId"))) l.add(t);
        return l;
    }

    JsonObject eventView(JsonObject e) {
        JsonObject o = strip(e);
        int n = 0;
        for (JsonObject c : categoriesOf(e)) n += teamsOf(c).size();
        o.addProperty("teamsRegisteredCount", n);
        return o;
    }

    /** full: with schedule, gameGroups and finalStandings; caller (may be null): eligibility fields. */
    JsonObject categoryView(JsonObject c, JsonObject caller, boolean full) {
        JsonObject o = strip(c);
        o.addProperty("teamsCurrentlyRegistered", teamsOf(c).size());
        if (caller != null) eligibility(o, c, caller);
        else if (s(c, "planetRegistrationHref") == null && !"OpenExternal".equals(s(c, "registrationType")))
            o.addProperty("cannotRegisterToCategory", true); // registering in the app needs a login
        if (full) {
            o.add("gameGroups", gameGroups(c, null));
            List<JsonObject> schedule = new ArrayList<>();
            for (JsonObject g : list(o.getAsJsonArray("gameGroups")))
                schedule.addAll(list(g.getAsJsonArray("games")));
            schedule.sort(Comparator.comparing(g -> String.valueOf(s(g, "startTime"))));
            o.add("schedule", array(schedule));
            o.add("finalStandings", finalStandings(c));
        }
        return o;
    }

    JsonObject categorySummary(JsonObject c) {
        return pick(c, "id", "name", "gender", "categoryColor", "status", "registrationType", "href");
    }

    /** The category's game groups (seed "_groups"), only games of teamId when it is given. */
    JsonArray gameGroups(JsonObject c, String teamId) {
        JsonArray groups = new JsonArray();
        for (JsonObject g : list(c.getAsJsonArray("_groups"))) {
            List<JsonObject> games = new ArrayList<>();
            for (JsonObject game : list(g.getAsJsonArray("games")))
                if (teamId == null || teamId.equals(s(game, "teamAId")) || teamId.equals(s(game, "teamBId")))
                    games.add(gameView(game, s(g, "name")));
            if (games.isEmpty() && teamId != null) continue;
            JsonObject o = pick(g, "name", "sortOrder");
            o.add("games", array(games));
            groups.add(o);
        }
        return groups;
    }

    static boolean played(JsonObject game) {
        String st = s(game, "status");
        return ("Official".equals(st) || "Unofficial".equals(st)) && i(game, "teamAScore") != null && i(game, "teamBScore") != null;
    }

    JsonObject gameView(JsonObject game, String groupName) {
        JsonObject o = strip(game);
        o.addProperty("teamAName", s(byId("teams", s(game, "teamAId")), "name"));
        o.addProperty("teamBName", s(byId("teams", s(game, "teamBId")), "name"));
        o.addProperty("groupName", groupName);
        if (played(game)) {
            o.addProperty("teamAWon", i(game, "teamAScore") > i(game, "teamBScore"));
            o.addProperty("teamBWon", i(game, "teamBScore") > i(game, "teamAScore"));
        }
        o.addProperty("isForfeit", b(game, "isForfeit"));
        return o;
    }

    /** wins, losses, points scored and games counted for a team over the played games of its category. */
    int[] stats(JsonObject team) {
        int[] r = new int[4];
        JsonObject c = byId("categories", s(team, "_categoryId"));
        for (JsonObject g : list(c.getAsJsonArray("_groups")))
            for (JsonObject game : list(g.getAsJsonArray("games"))) {
                if (!played(game)) continue;
                boolean a = s(team, "id").equals(s(game, "teamAId"));
                if (!a && !s(team, "id").equals(s(game, "teamBId"))) continue;
                int own = i(game, a ? "teamAScore" : "teamBScore"), other = i(game, a ? "teamBScore" : "teamAScore");
                r[own > other ? 0 : 1]++;
                r[2] += own;
                r[3]++;
            }
        return r;
    }

    /** Finished / Results: one final table by the teams' finalStanding; Running: one table per "Pool" group. */
    JsonArray finalStandings(JsonObject c) {
        JsonArray out = new JsonArray();
        String st = s(c, "status");
        if ("Finished".equals(st) || "Results".equals(st)) {
            List<JsonObject> teams = new ArrayList<>();
            for (JsonObject t : teamsOf(c)) if (i(t, "finalStanding") != null) teams.add(t);
            teams.sort(Comparator.comparing(t -> i(t, "finalStanding")));
            out.add(standingTable("Final standings", teams, true));
        } else if ("Running".equals(st)) {
            for (JsonObject g : list(c.getAsJsonArray("_groups"))) {
                if (!String.valueOf(s(g, "name")).startsWith("Pool")) continue;
                List<JsonObject> teams = new ArrayList<>();
                for (JsonObject game : list(g.getAsJsonArray("games")))
                    for (String k : new String[]{"teamAId", "teamBId"}) {
                        JsonObject t = byId("teams", s(game, k));
                        if (t != null && !teams.contains(t)) teams.add(t);
                    }
                teams.sort(Comparator.comparing((JsonObject t) -> -stats(t)[0]).thenComparing(t -> -stats(t)[2]));
                out.add(standingTable(s(g, "name"), teams, false));
            }
        }
        return out;
    }

    JsonObject standingTable(String name, List<JsonObject> teams, boolean finalRank) {
        JsonArray rows = new JsonArray();
        int rank = 0;
        for (JsonObject t : teams) {
            int[] st = stats(t);
            JsonObject row = new JsonObject();
            row.add("team", pick(t, "id", "name", "nationality"));
            row.addProperty("totalPoints", st[2]);
            row.addProperty("averagePoints", st[3] == 0 ? 0f : (float) st[2] / st[3]);
            row.addProperty("wins", st[0]);
            row.addProperty("losses", st[1]);
            row.addProperty("groupRank", finalRank ? i(t, "finalStanding") : ++rank);
            rows.add(row);
        }
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.add("standings", rows);
        return o;
    }

    // ---- teams

    static JsonObject member(JsonObject team, String playerId) {
        for (JsonObject m : list(team.getAsJsonArray("_members")))
            if (playerId != null && playerId.equals(s(m, "playerId"))) return m;
        return null;
    }

    static final int PUBLIC = 0, MEMBER = 1, CODE = 2;

    /** PUBLIC: members without Rejected ones and without statusInTeam; MEMBER: all with statusInTeam;
     *  CODE: as MEMBER, plus the caller as Pending when not in the team yet. */
    JsonObject teamView(JsonObject t, JsonObject caller, int mode) {
        JsonObject o = strip(t);
        JsonObject c = byId("categories", s(t, "_categoryId"));
        o.add("eventDetails", eventView(byId("events", s(t, "_eventId"))));
        o.add("categoryDetails", categorySummary(c));
        o.addProperty("category", s(c, "name"));
        JsonArray members = new JsonArray();
        for (JsonObject m : list(t.getAsJsonArray("_members"))) {
            if (mode == PUBLIC && "Rejected".equals(s(m, "statusInTeam"))) continue;
            JsonObject p = byId("players", s(m, "playerId"));
            JsonObject v = p != null ? playerView(p, caller) : pick(m, "id", "isExternal", "firstName", "lastName", "email");
            if (p == null) v.addProperty("name", fullName(m));
            if (b(m, "isCaptain")) v.addProperty("isCaptain", true);
            if (mode != PUBLIC) v.addProperty("statusInTeam", s(m, "statusInTeam"));
            members.add(v);
        }
        if (mode == CODE && caller != null && member(t, s(caller, "id")) == null) {
            JsonObject v = playerView(caller, caller);
            v.addProperty("statusInTeam", "Pending");
            members.add(v);
        }
        o.add("teamMembers", members);
        int[] st = stats(t);
        if (st[3] > 0) {
            o.addProperty("wonGames", st[0]);
            o.addProperty("lostGames", st[1]);
            o.addProperty("totalPoints", st[2]);
            o.addProperty("averagePoints", (float) st[2] / st[3]);
            o.addProperty("winRatio", (float) st[0] / st[3]);
        }
        o.add("gameGroups", gameGroups(c, s(t, "id")));
        return o;
    }

    /** PlayerEvent entries for the teams where the player's statusInTeam is the given one. */
    JsonObject playerEvents(JsonObject p, String status) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject t : all("teams")) {
            JsonObject m = member(t, s(p, "id"));
            if (m == null || !status.equals(s(m, "statusInTeam"))) continue;
            JsonObject e = byId("events", s(t, "_eventId")), c = byId("categories", s(t, "_categoryId"));
            JsonObject o = new JsonObject();
            o.addProperty("eventId", s(e, "id"));
            o.addProperty("eventName", s(e, "name"));
            o.addProperty("eventLocation", s(e, "location"));
            o.addProperty("categoryColor", s(c, "categoryColor"));
            o.addProperty("categoryId", s(c, "id"));
            o.addProperty("eventStartDatetime", s(e, "startDate"));
            o.addProperty("eventEndDatetime", s(e, "endDate"));
            o.addProperty("teamId", s(t, "id"));
            o.addProperty("teamName", s(t, "name"));
            boolean past = ended(e);
            Integer rank = i(t, "finalStanding");
            if (rank != null) o.addProperty("teamRank", rank);
            if (past && rank != null) o.addProperty("rankingPointsGained", Math.max(25, 125 - 25 * rank));
            o.addProperty("isPlayerTeamCaptain", b(m, "isCaptain"));
            o.addProperty("isInPast", past);
            o.addProperty("registrationStatus", s(t, "status"));
            o.addProperty("isPickup", b(t, "_pickup"));
            l.add(o);
        }
        // upcoming first (soonest first), then past (latest first): equal isInPast values stay together
        l.sort(Comparator.comparing((JsonObject o) -> b(o, "isInPast")).thenComparing((x, y) -> b(x, "isInPast")
                ? s(y, "eventStartDatetime").compareTo(s(x, "eventStartDatetime"))
                : s(x, "eventStartDatetime").compareTo(s(y, "eventStartDatetime"))));
        JsonObject out = new JsonObject();
        out.add("events", array(l));
        return out;
    }

    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
