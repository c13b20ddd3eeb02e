/*
 * Stand-in for the league database behind the app's servers: loads the JSON data file
 * (seasons, sports, divisions, teams, games, feed, notifications, users) and computes the
 * read-only answers from it (league tree, standings, schedules, feed, notifications, user info).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses the data file once into seasons of sports, divisions and teams, each linked to its parent
 * and indexed by id, plus users keyed by token with the first one kept apart. Each answer method
 * builds a new Gson tree per call, reading the root's games, feed and notifications arrays again
 * each time and treating an absent one as empty. Standings and schedule resolve a team or division
 * id to its division, then wrap their rows with that team's or division's info. Game dates and
 * feed or notification times are computed from the current clock on every call.
 */
final class LeagueData {
    static final class Sport { String leagueName, sport; int id; List<Division> divisions = new ArrayList<>(); }
    static final class Division { String name, pic; int id; Sport sport; List<Team> teams; }
    static final class Team { String name, abbrev, pic; int id, group; Division division; }
    static final class User { String firstName, lastName, id, token; List<Integer> teams = new ArrayList<>(); }

    private final JsonObject root;
    private final Map<String, List<Sport>> seasons = new LinkedHashMap<>();
    private final Map<Integer, Division> divisions = new LinkedHashMap<>();
    private final Map<Integer, Team> teams = new LinkedHashMap<>();
    private final Map<String, User> usersByToken = new LinkedHashMap<>();
    private User firstUser;

    private static final DateTimeFormatter DATETIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    LeagueData(String file) throws Exception {
        try (Reader r = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(r).getAsJsonObject();
        }
        for (JsonElement se : root.getAsJsonArray("seasons")) {
            JsonObject s = se.getAsJsonObject();
            List<Sport> sports = new ArrayList<>();
            seasons.put(s.get("name").getAsString(), sports);
            for (JsonElement pe : s.getAsJsonArray("sports")) {
                JsonObject p = pe.getAsJsonObject();
                Sport sport = new Sport();
                sport.leagueName = p.get("league_name").getAsString();
                sport.id = p.get("league_id").getAsInt();
                sport.sport = str(p, "sport", sport.leagueName);
                sports.add(sport);
                for (JsonElement de : p.getAsJsonArray("divisions")) {
                    JsonObject d = de.getAsJsonObject();
                    Division div = new Division();
                    div.name = d.get("division_name").getAsString();
                    div.id = d.get("division_id").getAsInt();
                    div.pic = str(d, "pic_std", "");
                    div.sport = sport;
                    div.teams = new ArrayList<>();
                    sport.divisions.add(div);
                    divisions.put(div.id, div);
                    JsonElement ts = d.get("teams");
                    if (ts == null || ts.isJsonNull()) continue;
                    for (JsonElement te : ts.getAsJsonArray()) {
                        JsonObject t = te.getAsJsonObject();
                        Team team = new Team();
                        team.id = t.get("team_id").getAsInt();
                        team.name = t.get("team_name").getAsString();
                        team.abbrev = str(t, "team_abbrev", "");
                        team.pic = str(t, "pic_std", "");
                        team.group = t.has("group") ? t.get("group").getAsInt() : 1;
                        team.division = div;
                        div.teams.add(team);
                        teams.put(team.id, team);
                    }
                }
            }
        }
        for (JsonElement ue : array("users")) {
            JsonObject u = ue.getAsJsonObject();
            User user = new User();
            user.firstName = u.get("first_name").getAsString();
            user.lastName = u.get("last_name").getAsString();
            user.id = u.get("id").getAsString();
            user.token = u.get("token").getAsString();
            for (JsonElement t : u.getAsJsonArray("teams")) user.teams.add(t.getAsInt());
            usersByToken.put(user.token, user);
            if (firstUser == null) firstUser = user;
        }
    }

    User user(String token) { return token == null ? null : usersByToken.get(token); }
    User firstUser() { return firstUser; }

    /** GET /json/index_ll.php: seasons (name under "sport_name") -> leagues -> divisions -> teams or null. */
    JsonArray leagueTree() {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, List<Sport>> s : seasons.entrySet()) {
            JsonArray leagues = new JsonArray();
            for (Sport sport : s.getValue()) {
                JsonArray divs = new JsonArray();
                for (Division d : sport.divisions) {
                    JsonArray ts = new JsonArray();
                    for (Team t : d.teams) {
                        JsonObject o = new JsonObject();
                        o.addProperty("team_name", t.name);
                        o.addProperty("team_id", t.id);
                        o.addProperty("team_abbrev", t.abbrev);
                        ts.add(o);
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("division_name", d.name);
                    o.addProperty("division_id", d.id);
                    o.add("teams", d.teams.isEmpty() ? JsonNull.INSTANCE : ts);
                    divs.add(o);
                }
                JsonObject o = new JsonObject();
                o.addProperty("league_name", sport.leagueName);
                o.addProperty("league_id", sport.id);
                o.add("divisions", divs);
                leagues.add(o);
            }
            JsonObject o = new JsonObject();
            o.addProperty("sport_name", s.getKey());
            o.add("leagues", leagues);
            out.add(o);
        }
        return out;
    }

    /** GET /json/standings/: type "t" (team id) or "d" (division id); null when the id is unknown. */
    JsonObject standings(String type, int id) {
        Division div = divisionOf(type, id);
        if (div == null) return null;
        final Map<Integer, int[]> wlt = new LinkedHashMap<>();
        for (Team t : div.teams) wlt.put(t.id, new int[3]);
        for (JsonElement ge : array("games")) {
            JsonObject g = ge.getAsJsonObject();
            if (!"C".equals(str(g, "status", ""))) continue;
            int h = g.get("home_teamid").getAsInt(), a = g.get("away_teamid").getAsInt();
            int hs = g.get("home_score").getAsInt(), as = g.get("away_score").getAsInt();
            int[] hr = wlt.get(h), ar = wlt.get(a);
            if (hr != null) hr[hs > as ? 0 : hs < as ? 1 : 2]++;
            if (ar != null) ar[as > hs ? 0 : as < hs ? 1 : 2]++;
        }
        List<Team> order = new ArrayList<>(div.teams);
        order.sort(Comparator.<Team>comparingInt(t -> -wlt.get(t.id)[0])
                .thenComparingInt(t -> wlt.get(t.id)[1])
                .thenComparing(t -> t.name));
        JsonArray rows = new JsonArray();
        for (Team t : order) {
            int[] r = wlt.get(t.id);
            JsonObject o = new JsonObject();
            o.addProperty("team_name", t.name);
            o.addProperty("wins", String.valueOf(r[0]));
            o.addProperty("losses", String.valueOf(r[1]));
            o.addProperty("ties", String.valueOf(r[2]));
            o.addProperty("division", t.group);
            o.addProperty("team_id", t.id);
            rows.add(o);
        }
        return withInfo(rows, type, id, div);
    }

    /** GET /json/schedule/: the team's ("t") or division's ("d") games by time; null when unknown. */
    JsonObject schedule(String type, int id) {
        Division div = divisionOf(type, id);
        if (div == null) return null;
        List<JsonObject> games = new ArrayList<>();
        for (JsonElement ge : array("games")) {
            JsonObject g = ge.getAsJsonObject();
            int h = g.get("home_teamid").getAsInt(), a = g.get("away_teamid").getAsInt();
            boolean mine = "t".equals(type) ? (h == id || a == id) : (inDivision(h, div) || inDivision(a, div));
            if (mine) games.add(gameJson(g));
        }
        games.sort(Comparator.comparing((JsonObject g) -> g.get("datetime").getAsString())
                .thenComparingInt(g -> g.get("gameid").getAsInt()));
        JsonArray rows = new JsonArray();
        for (JsonObject g : games) rows.add(g);
        return withInfo(rows, type, id, div);
    }

    /** GET /socialfeed/...: the feed items, timestamps in epoch seconds ("hours_ago" before now). */
    JsonArray feed() {
        long now = Instant.now().getEpochSecond();
        JsonArray out = new JsonArray();
        for (JsonElement fe : array("feed")) {
            JsonObject f = fe.getAsJsonObject();
            JsonObject o = new JsonObject();
            for (String k : new String[]{"source", "user_name", "user_image_url", "message", "image", "link", "extra2"})
                o.addProperty(k, str(f, k, ""));
            o.addProperty("timestamp", now - hoursAgo(f));
            out.add(o);
        }
        return out;
    }

    /** GET /app_support/get_notifications.php: those for any of the teams or for everyone, newest first. */
    JsonArray notifications(Collection<String> teamIds) {
        long now = Instant.now().getEpochSecond();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement ne : array("notifications")) {
            JsonObject n = ne.getAsJsonObject();
            JsonElement team = n.get("team_id");
            if (team != null && !team.isJsonNull() && !teamIds.contains(team.getAsString())) continue;
            JsonObject o = new JsonObject();
            o.addProperty("SUBJECT", str(n, "subject", ""));
            o.addProperty("MESSAGE", str(n, "message", ""));
            o.addProperty("PICTURE", str(n, "picture", ""));
            o.addProperty("URL", str(n, "url", ""));
            o.addProperty("SENT", now - hoursAgo(n));
            list.add(o);
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> -o.get("SENT").getAsLong()));
        JsonArray out = new JsonArray();
        for (JsonObject o : list) out.add(o);
        return out;
    }

    /**
     * GET /get_teams.php: {"teams":[{id,name}]} of the token's user (empty for an unknown token); a
     * team no longer in the league comes without a name.
     */
    JsonObject teamsOf(String token) {
        JsonArray arr = new JsonArray();
        User u = user(token);
        if (u != null) {
            for (int id : u.teams) {
                JsonObject o = new JsonObject();
                o.addProperty("id", String.valueOf(id));
                if (teams.containsKey(id)) o.addProperty("name", teamName(id));
                arr.add(o);
            }
        }
        JsonObject out = new JsonObject();
        out.add("teams", arr);
        return out;
    }

    private JsonObject gameJson(JsonObject g) {
        int h = g.get("home_teamid").getAsInt(), a = g.get("away_teamid").getAsInt();
        JsonObject place = g.has("place") ? root.getAsJsonObject("places").getAsJsonObject(g.get("place").getAsString()) : g;
        LocalDateTime when = LocalDate.now(ZoneId.systemDefault()).plusDays(g.get("day").getAsInt())
                .atTime(LocalTime.parse(g.get("time").getAsString()));
        JsonObject o = new JsonObject();
        o.addProperty("gameid", g.get("gameid").getAsInt());
        o.addProperty("datetime", when.format(DATETIME));
        o.addProperty("home_teamid", h);
        o.addProperty("away_teamid", a);
        o.addProperty("home_team_name", teamName(h));
        o.addProperty("away_team_name", teamName(a));
        o.add("home_score", score(g, "home_score"));
        o.add("away_score", score(g, "away_score"));
        o.addProperty("status", str(g, "status", "S"));
        o.addProperty("location_name", str(place, "location_name", ""));
        o.addProperty("lat", place.get("lat").getAsDouble());
        o.addProperty("lng", place.get("lng").getAsDouble());
        return o;
    }

    private JsonObject withInfo(JsonArray rows, String type, int id, Division div) {
        Team team = "t".equals(type) ? teams.get(id) : null;
        JsonObject info = new JsonObject();
        info.addProperty("requesting_team", team != null ? team.name : div.name);
        info.addProperty("league_name", div.sport.leagueName);
        info.addProperty("sport", div.sport.sport);
        info.addProperty("pic_std", team != null ? team.pic : div.pic);
        JsonArray infos = new JsonArray();
        infos.add(info);
        JsonObject out = new JsonObject();
        out.add("team", rows);
        out.add("info", infos);
        return out;
    }

    private Division divisionOf(String type, int id) {
        if ("t".equals(type)) { Team t = teams.get(id); return t == null ? null : t.division; }
        if ("d".equals(type)) return divisions.get(id);
        return null;
    }

    private boolean inDivision(int teamId, Division div) {
        Team t = teams.get(teamId);
        return t != null && t.division == div;
    }

    private String teamName(int id) { Team t = teams.get(id); return t == null ? "" : t.name; }

    private static JsonElement score(JsonObject g, String key) {
        JsonElement e = g.get(key);
        return e == null || e.isJsonNull() ? new JsonPrimitive("") : e;
    }

    private static long hoursAgo(JsonObject o) {
        return o.has("hours_ago") ? Math.round(o.get("hours_ago").getAsDouble() * 3600) : 0;
    }

    private JsonArray array(String key) {
        JsonElement e = root.get(key);
        return e == null || e.isJsonNull() ? new JsonArray() : e.getAsJsonArray();
    }

    private static String str(JsonObject o, String key, String dflt) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? dflt : e.getAsString();
    }
}
