// Part of the API server stand-in (see ApiServer): the server's state, loaded from seed.json, and
// the work of each endpoint. Every answer is built from this state.
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps accounts, sessions, the catalogue, comments and stats only in memory, filled once by the
 * constructor from the seed object, and nothing here writes them anywhere. Public methods are
 * synchronized on the store, throw ApiError with an HTTP status on bad input and answer small Gson
 * objects built by with and msg. Counts such as likes, followers and comments are recomputed from
 * the user sets and comment list on every request, not stored.
 */
class Store {
    /** The app signs its playing stats with this key (PlayingStatsSender). */
    static final String STATS_KEY = "YOUR_STATS_SIGNATURE_KEY";

    static class User {
        String email, password, nickname, photo;
        boolean guest;
        List<String> rights = new ArrayList<>();
        Set<String> follows = new LinkedHashSet<>();
        Set<String> likes = new LinkedHashSet<>();
        Map<String, String> device = new HashMap<>();
    }

    static class Session {
        String access, refresh;
        User user;
        long expiresAt;
    }

    static class Comment {
        String id, episodeId, parentId, content;
        User author;
        long createTime;
        boolean blocked;
    }

    final String base;
    final JsonObject company;
    final int tokenLifetime;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, JsonObject> podcasts = new LinkedHashMap<>();
    final Map<String, JsonObject> episodes = new LinkedHashMap<>();
    final List<JsonObject> categories = new ArrayList<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<String, Session> byAccess = new HashMap<>();
    final Map<String, Session> byRefresh = new HashMap<>();
    final List<Map<String, String>> stats = new ArrayList<>();
    final List<String> passwordResets = new ArrayList<>();
    /** Media file name -> seconds of sound (audio) or 0. */
    final Map<String, Integer> media = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int lastCommentId;

    Store(JsonObject seed, String base) {
        this.base = base;
        company = seed.getAsJsonObject("company");
        tokenLifetime = seed.get("token_lifetime").getAsInt();
        for (JsonElement e : seed.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = addUser(str(o, "email"), str(o, "password"), str(o, "nickname"), false);
            u.rights.addAll(strings(o, "rights"));
            u.follows.addAll(strings(o, "follows"));
            u.likes.addAll(strings(o, "likes"));
        }
        for (JsonElement e : seed.getAsJsonArray("podcasts")) {
            JsonObject o = e.getAsJsonObject();
            podcasts.put(str(o, "id"), o);
            media.put(str(o, "logo"), 0);
        }
        for (JsonElement e : seed.getAsJsonArray("episodes")) {
            JsonObject o = e.getAsJsonObject();
            episodes.put(str(o, "id"), o);
            media.put(str(o, "file"), "audio".equals(str(o, "media_type")) ? Integer.parseInt(str(o, "duration")) : 0);
        }
        for (JsonElement e : seed.getAsJsonArray("categories")) {
            categories.add(e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = new Comment();
            c.id = str(o, "id");
            c.episodeId = str(o, "episode_id");
            c.parentId = str(o, "parent_id");
            c.author = users.get(str(o, "author"));
            c.content = str(o, "content");
            c.createTime = o.get("create_time").getAsLong();
            comments.add(c);
            // Keeps only the digits of each seeded id, so "cm12" gives 12 and the next comment
            // posted becomes cm13; an id without digits makes parseInt throw and the store fails
            // to build.
            lastCommentId = Math.max(lastCommentId, Integer.parseInt(c.id.replaceAll("\\D", "")));
        }
    }

    // ---- accounts and tokens ----

    private User addUser(String email, String password, String nickname, boolean guest) {
        User u = new User();
        u.email = email;
        u.password = password;
        u.nickname = nickname;
        u.guest = guest;
        u.photo = "avatar-" + users.size() + ".png";
        media.put(u.photo, 0);
        users.put(email, u);
        return u;
    }

    private void device(User u, Map<String, String> p) {
        for (String k : new String[]{"device_token", "device_id", "device_name", "device_type", "os", "os_version", "uuid", "device_serial"}) {
            if (p.get(k) != null) {
                u.device.put(k, p.get(k));
            }
        }
    }

    private JsonObject issue(User u) {
        Session s = new Session();
        s.user = u;
        s.access = token();
        s.refresh = token();
        // Sessions are only ever added here and removed on refresh; an expired one stays in the
        // maps and is refused by user().
        s.expiresAt = System.currentTimeMillis() + tokenLifetime * 1000L;
        byAccess.put(s.access, s);
        byRefresh.put(s.refresh, s);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", s.access);
        o.addProperty("refresh_token", s.refresh);
        o.addProperty("expires_in", tokenLifetime);
        o.addProperty("token_type", "Bearer");
        o.addProperty("scope", "mobile_app");
        return o;
    }

    private String token() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    synchronized User user(String accessToken) {
        Session s = accessToken == null ? null : byAccess.get(accessToken);
        if (s == null || s.expiresAt < System.currentTimeMillis()) {
            throw new ApiError(401, "Your session has expired. Please sign in again.");
        }
        return s.user;
    }

    /** Email and password of a registered (not guest) account, or null. */
    synchronized User check(String email, String password) {
        User u = email == null ? null : users.get(email.trim());
        return u == null || u.guest || !u.password.equals(password) ? null : u;
    }

    synchronized JsonObject login(Map<String, String> p) {
        User u = check(p.get("email"), p.get("password"));
        if (u == null) {
            throw new ApiError(401, "Incorrect email or password.");
        }
        device(u, p);
        return issue(u);
    }

    synchronized JsonObject signUp(Map<String, String> p) {
        String email = p.get("email") == null ? "" : p.get("email").trim();
        String password = p.get("password");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            throw new ApiError(400, "Please enter a valid email address.");
        }
        if (password == null || password.length() < 8) {
            throw new ApiError(400, "The password must have at least 8 characters.");
        }
        if (users.containsKey(email)) {
            throw new ApiError(409, "This email is already registered.");
        }
        User u = addUser(email, password, email.substring(0, email.indexOf('@')), false);
        device(u, p);
        return issue(u);
    }

    synchronized JsonObject guestSignup(Map<String, String> p) {
        String id = p.get("email");
        if (id == null || id.trim().isEmpty()) {
            throw new ApiError(400, "A device id is required.");
        }
        User u = users.get(id);
        if (u == null) {
            u = addUser(id, null, "Guest", true);
        } else if (!u.guest) {
            throw new ApiError(409, "This id belongs to a registered account.");
        }
        device(u, p);
        return issue(u);
    }

    synchronized JsonObject retrieve(Map<String, String> p) {
        User u = p.get("email") == null ? null : users.get(p.get("email").trim());
        if (u == null || u.guest) {
            throw new ApiError(404, "No account is registered with this email.");
        }
        // Only records the email in passwordResets; no message is sent from here, though the
        // answer says instructions were.
        passwordResets.add(u.email);
        return msg("Instructions to reset your password have been sent to " + u.email + ".");
    }

    synchronized JsonObject refresh(Map<String, String> p) {
        // A refresh token is accepted whatever the session's age, and only once: removing it here,
        // with the old access token, means a second refresh with it fails with 401.
        Session old = p.get("refresh_token") == null ? null : byRefresh.remove(p.get("refresh_token"));
        if (old == null) {
            throw new ApiError(401, "Invalid refresh token.");
        }
        byAccess.remove(old.access);
        return issue(old.user);
    }

    synchronized JsonObject updateDevice(User u, Map<String, String> p) {
        device(u, p);
        return msg("Device updated.");
    }

    /** The redirect the SSO page sends after a sign-in: the app's prefix plus the issued token. */
    synchronized String ssoRedirect(User u) {
        JsonObject t = issue(u);
        StringBuilder sb = new StringBuilder(str(company, "sso_redirect_prefix")).append("email=").append(ApiServer.encode(u.email));
        for (String k : new String[]{"access_token", "expires_in", "token_type", "scope", "refresh_token"}) {
            sb.append('&').append(k).append('=').append(t.get(k).getAsString());
        }
        return sb.toString();
    }

    // ---- podcasts and episodes ----

    private JsonObject podcast(String id, String tag) {
        JsonObject p = id == null ? null : podcasts.get(id);
        if (p == null || !tagMatches(p, tag)) {
            throw new ApiError(404, "Podcast not found.");
        }
        return p;
    }

    private JsonObject episode(String id, String tag) {
        JsonObject e = id == null ? null : episodes.get(id);
        if (e == null || !tagMatches(e, tag)) {
            throw new ApiError(404, "Episode not found.");
        }
        return e;
    }

    private static boolean tagMatches(JsonObject o, String tag) {
        return tag == null || tag.isEmpty() || tag.equals(str(o, "id_tag"));
    }

    private void checkCompany(String code) {
        if (code != null && !code.equals(str(company, "code"))) {
            throw new ApiError(404, "Unknown company.");
        }
    }

    /** The podcast's episodes, newest first. */
    private List<JsonObject> episodesOf(String podcastId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject e : episodes.values()) {
            if (podcastId.equals(str(e, "podcast_id"))) {
                list.add(e);
            }
        }
        list.sort((a, b) -> Long.compare(time(b), time(a)));
        return list;
    }

    private static long time(JsonObject e) {
        return Long.parseLong(str(e, "publish_time"));
    }

    private int likes(String episodeId) {
        int n = 0;
        for (User u : users.values()) {
            n += u.likes.contains(episodeId) ? 1 : 0;
        }
        return n;
    }

    private int commentCount(String episodeId) {
        int n = 0;
        for (Comment c : comments) {
            n += c.episodeId.equals(episodeId) && !c.blocked ? 1 : 0;
        }
        return n;
    }

    String url(String file) {
        return base + "media/" + file;
    }

    private JsonObject podcastJson(JsonObject p, User u) {
        String id = str(p, "id");
        JsonObject o = p.deepCopy();
        o.addProperty("logo", url(str(p, "logo")));
        o.addProperty("large_logo", url(str(p, "logo")));
        int followers = 0;
        for (User x : users.values()) {
            followers += x.follows.contains(id) ? 1 : 0;
        }
        int liked = 0, commented = 0;
        List<JsonObject> eps = episodesOf(id);
        for (JsonObject e : eps) {
            liked += likes(str(e, "id"));
            commented += commentCount(str(e, "id"));
        }
        o.addProperty("is_follow", u.follows.contains(id) ? 1 : 0);
        o.addProperty("follower_count", followers);
        o.addProperty("be_liked_count", liked);
        o.addProperty("comments_count", commented);
        o.addProperty("episode_count", eps.size());
        // episodesOf sorts newest first, so element 0 gives the latest publish time.
        o.addProperty("last_publish_time", eps.isEmpty() ? 0 : time(eps.get(0)));
        o.addProperty("object", "podcast");
        JsonObject settings = new JsonObject();
        settings.addProperty("podcast_id", id);
        // A podcast without unplayed_number in the seed gets 3, and the raw field is then dropped
        // from the copy so it appears only under podcast_settings.
        settings.addProperty("unplayed_number", p.has("unplayed_number") ? p.get("unplayed_number").getAsInt() : 3);
        o.remove("unplayed_number");
        o.add("podcast_settings", settings);
        return o;
    }

    private JsonObject episodeJson(JsonObject e, User u) {
        String id = str(e, "id");
        JsonObject p = podcasts.get(str(e, "podcast_id"));
        JsonObject o = e.deepCopy();
        o.remove("file");
        o.addProperty("podcast_id_tag", str(p, "id_tag"));
        o.addProperty("logo", url(str(p, "logo")));
        o.addProperty("large_logo", url(str(p, "logo")));
        o.addProperty("media_url", url(str(e, "file")));
        o.addProperty("share_link", url(str(e, "file")));
        o.addProperty("liked_count", likes(id));
        o.addProperty("is_like", u.likes.contains(id) ? 1 : 0);
        o.addProperty("comments_count", commentCount(id));
        return o;
    }

    private JsonObject profile(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("nickname", u.nickname);
        o.addProperty("photo", url(u.photo));
        return o;
    }

    private JsonArray podcastArray(Iterable<String> ids, User u) {
        JsonArray a = new JsonArray();
        int order = 0;
        for (String id : ids) {
            JsonObject o = podcastJson(podcasts.get(id), u);
            o.addProperty("sorted_order", order++);
            a.add(o);
        }
        return a;
    }

    synchronized JsonObject companyPodcasts(User u, String code) {
        checkCompany(code);
        return with("podcasts", podcastArray(podcasts.keySet(), u));
    }

    private JsonObject category(String id) {
        for (JsonObject c : categories) {
            if (str(c, "id").equals(id)) {
                return c;
            }
        }
        throw new ApiError(404, "Category not found.");
    }

    synchronized JsonObject categoryPodcasts(User u, String categoryId) {
        return with("podcasts", podcastArray(strings(category(categoryId), "podcasts"), u));
    }

    synchronized JsonObject categories(User u) {
        JsonArray list = new JsonArray();
        for (JsonObject c : categories) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(c, "id"));
            o.addProperty("name", str(c, "name"));
            JsonArray pods = podcastArray(strings(c, "podcasts"), u);
            JsonArray logos = new JsonArray();
            for (int i = 0; i < pods.size() && i < 4; i++) {
                logos.add(pods.get(i).getAsJsonObject().get("logo"));
            }
            o.add("logo", logos);
            o.add("podcasts", pods);
            list.add(o);
        }
        return with("categories", list);
    }

    /** The podcast with its newest episodes (all when limit <= 0), settings and the user's profile. */
    synchronized JsonObject podcastInfo(User u, String id, String tag, int limit) {
        JsonObject o = podcastJson(podcast(id, tag), u);
        o.addProperty("object", "PodcastObject");
        JsonArray eps = new JsonArray();
        for (JsonObject e : episodesOf(id)) {
            // Every episode is still walked and only the first limit are added; with limit 0 or
            // less, all are.
            if (limit <= 0 || eps.size() < limit) {
                eps.add(episodeJson(e, u));
            }
        }
        o.add("episodes", eps);
        o.add("user_profile", profile(u));
        return with("podcast", o);
    }

    synchronized JsonObject episodeIds(String podcastId) {
        JsonArray ids = new JsonArray();
        for (JsonObject e : episodesOf(str(podcast(podcastId, null), "id"))) {
            ids.add(str(e, "id"));
        }
        return with("episodesIds", ids);
    }

    synchronized JsonObject episodeIdsV2(String podcastId, String tag) {
        JsonArray list = new JsonArray();
        for (JsonObject e : episodesOf(str(podcast(podcastId, tag), "id"))) {
            JsonObject o = new JsonObject();
            o.addProperty("id", str(e, "id"));
            o.addProperty("publish_time", time(e));
            o.addProperty("liked_count", likes(str(e, "id")));
            list.add(o);
        }
        return with("episodes", list);
    }

    synchronized JsonObject episodesByIds(User u, String idsJson) {
        JsonArray list = new JsonArray();
        for (JsonElement id : parseArray(idsJson)) {
            JsonObject e = episodes.get(id.getAsString());
            if (e != null) {
                list.add(episodeJson(e, u));
            }
        }
        return with("episodes", list);
    }

    synchronized JsonObject episode(User u, String id, String tag) {
        return with("episode", episodeJson(episode(id, tag), u));
    }

    synchronized JsonObject search(User u, String keywords, int offset, int pageSize, String code) {
        checkCompany(code);
        if (keywords == null || keywords.trim().isEmpty()) {
            throw new ApiError(400, "Please enter keywords.");
        }
        String[] words = keywords.toLowerCase().trim().split("\\s+");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject e : episodes.values()) {
            String text = (str(e, "title") + " " + str(e, "content").replaceAll("<[^>]*>", " ") + " "
                    + str(podcasts.get(str(e, "podcast_id")), "title")).toLowerCase();
            boolean all = true;
            for (String w : words) {
                all &= text.contains(w);
            }
            if (all) {
                found.add(e);
            }
        }
        found.sort((a, b) -> Long.compare(time(b), time(a)));
        JsonArray page = new JsonArray();
        // With offset 20, pageSize 10 and 35 matches, entries 20 to 29 are sent and has_more is
        // true since 30 < 35; a pageSize of 0 or less sends an empty page.
        for (int i = Math.max(0, offset); i < found.size() && page.size() < pageSize; i++) {
            page.add(episodeJson(found.get(i), u));
        }
        JsonObject o = with("episodes", page);
        o.addProperty("has_more", Math.max(0, offset) + page.size() < found.size());
        o.addProperty("total_count", found.size());
        return o;
    }

    synchronized JsonObject like(User u, String id, String tag, String action) {
        episode(id, tag);
        if ("like".equals(action)) {
            u.likes.add(id);
        } else if ("unlike".equals(action)) {
            u.likes.remove(id);
        } else {
            throw new ApiError(404, "Unknown action.");
        }
        JsonObject o = msg(action.equals("like") ? "Episode liked." : "Episode unliked.");
        o.addProperty("liked_count", likes(id));
        return o;
    }

    synchronized JsonObject follow(User u, String id, String tag, boolean follow) {
        podcast(id, tag);
        if (follow) {
            u.follows.add(id);
        } else {
            u.follows.remove(id);
        }
        return msg(follow ? "Podcast followed." : "Podcast unfollowed.");
    }

    synchronized JsonObject following(User u) {
        JsonArray list = new JsonArray();
        for (String id : u.follows) {
            JsonObject o = new JsonObject();
            o.addProperty("id", id);
            o.addProperty("id_tag", str(podcasts.get(id), "id_tag"));
            list.add(o);
        }
        JsonObject o = with("podcasts", list);
        o.addProperty("total_count", list.size());
        return o;
    }

    /**
     * paramsJson: [{id, id_tag, last_update_time}], the last time being the publish time of the
     * newest episode the app has. Answers the podcasts that have newer episodes, with those only.
     */
    synchronized JsonObject updates(User u, String paramsJson) {
        JsonArray list = new JsonArray();
        for (JsonElement el : parseArray(paramsJson)) {
            JsonObject param = el.getAsJsonObject();
            JsonObject p = podcasts.get(str(param, "id"));
            if (p == null) {
                continue;
            }
            long since;
            try {
                since = Long.parseLong(str(param, "last_update_time"));
            } catch (NumberFormatException e) {
                since = 0;
            }
            JsonArray eps = new JsonArray();
            for (JsonObject e : episodesOf(str(p, "id"))) {
                if (time(e) > since) {
                    eps.add(episodeJson(e, u));
                }
            }
            if (eps.size() > 0) {
                JsonObject o = podcastJson(p, u);
                o.add("episodes", eps);
                list.add(o);
            }
        }
        JsonObject o = with("podcasts", list);
        o.addProperty("total_count", list.size());
        return o;
    }

    // ---- comments ----

    private Comment comment(String id) {
        for (Comment c : comments) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        throw new ApiError(404, "Comment not found.");
    }

    private JsonObject commentJson(Comment c, boolean withParent) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("content", c.content);
        o.addProperty("create_time", c.createTime);
        o.add("user_profile", profile(c.author));
        if (withParent && c.parentId != null) {
            for (Comment p : comments) {
                if (p.id.equals(c.parentId) && !p.blocked) {
                    // A blocked parent is left out, so a reply to it appears without
                    // parent_comment.
                    o.add("parent_comment", commentJson(p, false));
                }
            }
        }
        return o;
    }

    /** The episode's comments, newest first, and the user's rights over them. */
    synchronized JsonObject comments(User u, String episodeId, String tag, int offset, int pageSize) {
        episode(episodeId, tag);
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.episodeId.equals(episodeId) && !c.blocked) {
                list.add(c);
            }
        }
        list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, offset); i < list.size() && page.size() < pageSize; i++) {
            page.add(commentJson(list.get(i), true));
        }
        JsonObject o = with("comments", page);
        JsonArray rights = new JsonArray();
        u.rights.forEach(rights::add);
        o.add("rights", rights);
        o.addProperty("has_more", Math.max(0, offset) + page.size() < list.size());
        return o;
    }

    synchronized JsonObject createComment(User u, String episodeId, String tag, String content, String parentId) {
        episode(episodeId, tag);
        String text = content == null ? "" : content.trim();
        if (text.isEmpty() || text.length() > 2000) {
            throw new ApiError(400, "A comment must have 1 to 2000 characters.");
        }
        if (parentId != null && !parentId.isEmpty()) {
            Comment parent = comment(parentId);
            if (!parent.episodeId.equals(episodeId) || parent.blocked) {
                throw new ApiError(400, "The comment replied to is not on this episode.");
            }
        }
        Comment c = new Comment();
        c.id = "cm" + (++lastCommentId);
        c.episodeId = episodeId;
        c.parentId = parentId == null || parentId.isEmpty() ? null : parentId;
        c.author = u;
        c.content = text;
        c.createTime = System.currentTimeMillis() / 1000;
        comments.add(c);
        JsonObject o = msg("Comment posted.");
        o.add("comment", commentJson(c, true));
        return o;
    }

    /** Authors may delete their own comments; others need the "delete" right. */
    synchronized JsonObject deleteComment(User u, String id) {
        Comment c = comment(id);
        // Authors are compared by identity; seeded comments get their author from the users map,
        // so the same User object is matched after login.
        if (c.author != u && !u.rights.contains("delete")) {
            throw new ApiError(403, "You may not delete this comment.");
        }
        comments.remove(c);
        return msg("Comment deleted.");
    }

    synchronized JsonObject blockComment(User u, String id) {
        Comment c = comment(id);
        if (!u.rights.contains("block")) {
            throw new ApiError(403, "You may not block this comment.");
        }
        c.blocked = true;
        return msg("Comment blocked.");
    }

    // ---- playing stats ----

    /** Stores one listened span after checking its signature (SHA-1 as the app's SignatureUtil). */
    synchronized JsonObject stats(Map<String, String> p) {
        for (String k : new String[]{"a", "ep", "et", "s", "e", "t", "d", "v"}) {
            if (p.get(k) == null) {
                throw new ApiError(400, "Missing parameter " + k + ".");
            }
        }
        // The signed text is the key and the a, ep, et, s, e and t values joined by underscores; d
        // must be present but is not part of the signature, and v must be the lowercase hex SHA-1.
        String signed = String.join("_", STATS_KEY, p.get("a"), p.get("ep"), p.get("et"), p.get("s"), p.get("e"), p.get("t"));
        if (!sha1(signed).equals(p.get("v"))) {
            throw new ApiError(400, "Invalid signature.");
        }
        if (!users.containsKey(p.get("a"))) {
            throw new ApiError(400, "Unknown account.");
        }
        episode(p.get("ep"), p.get("et"));
        stats.add(new LinkedHashMap<>(p));
        return msg("Stats recorded.");
    }

    static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- JSON helpers ----

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        if (o.has(key)) {
            o.getAsJsonArray(key).forEach(e -> list.add(e.getAsString()));
        }
        return list;
    }

    private static JsonArray parseArray(String json) {
        try {
            return new JsonParser().parse(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(400, "Expected a JSON array.");
        }
    }

    private static JsonObject with(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonObject msg(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("msg", text);
        return o;
    }

    synchronized List<Map<String, String>> statsCopy() {
        // A snapshot: stats added later do not appear in it, though the maps inside are shared
        // with the store.
        return Collections.unmodifiableList(new ArrayList<>(stats));
    }
}
