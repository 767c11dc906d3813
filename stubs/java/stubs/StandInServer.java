/*
 * Stand-in for the servers the app calls, which can't be reached here: the YouTube Data API v3
 * (search.list, videos.list, playlistItems.list, computed from stubs/data/youtube.json) and the
 * two download APIs of the "mp3_api" and "video_api" settings (serving the placeholder files of
 * stubs/media). It listens on loopback only. Requests it can't answer get the API's error shape.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StandInServer {

    /** The port the app's shipped settings point at. */
    public static final int PORT = 18080;

    private static final File STUBS = new File("stubs");
    private static HttpServer sServer;

    private final JsonObject mData;
    private final String mBaseUrl;

    private StandInServer(JsonObject data, String baseUrl) {
        mData = data;
        mBaseUrl = baseUrl;
    }

    /** Starts the server once per process on 127.0.0.1:PORT. */
    public static synchronized void start() throws IOException {
        if (sServer != null) {
            return;
        }
        String json = new String(Files.readAllBytes(new File(STUBS, "data/youtube.json").toPath()), StandardCharsets.UTF_8);
        final StandInServer handler = new StandInServer(new Gson().fromJson(json, JsonObject.class),
                "http://127.0.0.1:" + PORT + "/");
        sServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        sServer.createContext("/", exchange -> {
            try {
                handler.handle(exchange);
            } finally {
                exchange.close();
            }
        });
        sServer.start();
    }

    /**
     * Unlike the real YouTube Data API, no key or OAuth token is asked for here: requests without
     * one are answered, not rejected.
     */
    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, List<String>> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if (path.startsWith("/mp3/")) {
            sendFile(exchange, path.substring(5) + ".mp3");
        } else if (path.startsWith("/media/")) {
            sendFile(exchange, path.substring(7));
        } else if (path.startsWith("/video/")) {
            sendJson(exchange, 200, videoFormats(path.substring(7)));
        } else if (path.equals("/youtube/v3/search")) {
            search(exchange, query);
        } else if (path.equals("/youtube/v3/videos")) {
            // Only the id filter exists here, while the real videos.list also takes chart and
            // myRating; a missing part is read as no parts, where the real API answers 400 for its
            // required part parameter.
            if (!query.containsKey("id")) {
                sendError(exchange, 400, "missingRequiredParameter", "No filter selected. Expected one of: id");
                return;
            }
            JsonArray items = new JsonArray();
            for (String id : query.get("id")) {
                JsonObject video = findVideo(id);
                if (video != null) {
                    items.add(videoResource(video, query.get("part")));
                }
            }
            sendJson(exchange, 200, listResponse("youtube#videoListResponse", items, null));
        } else if (path.equals("/youtube/v3/playlistItems")) {
            playlistItems(exchange, query);
        } else {
            sendError(exchange, 404, "notFound", "Not Found");
        }
    }

    private void search(HttpExchange exchange, Map<String, List<String>> query) throws IOException {
        String type = first(query, "type", "video");
        String order = first(query, "order", "relevance");
        // The real search.list also finds channels and playlists and takes several comma-separated
        // types; this stub serves only videos and rejects any other type.
        if (!type.equals("video")) {
            sendError(exchange, 400, "invalidSearchFilter", "Only videos are held: type must be video");
            return;
        }
        List<JsonObject> found = new ArrayList<>();
        String[] words = first(query, "q", "").toLowerCase(Locale.ROOT).trim().split("\\s+");
        String channelId = first(query, "channelId", null);
        for (JsonElement element : mData.getAsJsonArray("videos")) {
            JsonObject video = element.getAsJsonObject();
            String text = (str(video, "title") + " " + str(video, "description")).toLowerCase(Locale.ROOT);
            boolean match = channelId == null || channelId.equals(str(video, "channelId"));
            for (String word : words) {
                match &= text.contains(word);
            }
            if (match) {
                found.add(video);
            }
        }
        if (order.equals("date")) {
            found.sort(Comparator.comparing((JsonObject v) -> str(v, "publishedAt")).reversed());
        } else if (order.equals("viewCount")) {
            found.sort(Comparator.comparingLong((JsonObject v) -> v.get("viewCount").getAsLong()).reversed());
        } else if (!order.equals("relevance")) {
            sendError(exchange, 400, "invalidParameter", "Invalid value for order: " + order);
            return;
        }
        JsonArray items = new JsonArray();
        for (JsonObject video : found.subList(0, Math.min(found.size(), maxResults(query)))) {
            JsonObject id = new JsonObject();
            id.addProperty("kind", "youtube#video");
            id.addProperty("videoId", str(video, "id"));
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#searchResult");
            item.add("id", id);
            item.add("snippet", snippet(video));
            items.add(item);
        }
        // No nextPageToken is ever set for search, so hits past maxResults can't be reached,
        // unlike the real API, which pages search results.
        sendJson(exchange, 200, listResponse("youtube#searchListResponse", items, null));
    }

    /**
     * The part parameter is ignored here and a snippet is always sent, whereas the real
     * playlistItems.list requires part and returns only the parts named.
     */
    private void playlistItems(HttpExchange exchange, Map<String, List<String>> query) throws IOException {
        String playlistId = first(query, "playlistId", "");
        if (!mData.getAsJsonObject("playlists").has(playlistId)) {
            sendError(exchange, 404, "playlistNotFound", "The playlist identified with the request's playlistId parameter cannot be found.");
            return;
        }
        JsonArray ids = mData.getAsJsonObject("playlists").getAsJsonArray(playlistId);
        // Page tokens here are "p" plus a playlist index rather than the real API's opaque
        // strings, and no prevPageToken is ever sent.
        String pageToken = first(query, "pageToken", "p0");
        int start;
        try {
            start = Integer.parseInt(pageToken.substring(1));
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            start = -1;
        }
        if (!pageToken.startsWith("p") || start < 0 || start > ids.size()) {
            sendError(exchange, 400, "invalidPageToken", "The request specifies an invalid page token.");
            return;
        }
        int end = Math.min(ids.size(), start + maxResults(query));
        JsonArray items = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject video = findVideo(ids.get(i).getAsString());
            JsonObject resourceId = new JsonObject();
            resourceId.addProperty("kind", "youtube#video");
            resourceId.addProperty("videoId", str(video, "id"));
            JsonObject snippet = snippet(video);
            snippet.addProperty("playlistId", playlistId);
            snippet.addProperty("position", i);
            snippet.add("resourceId", resourceId);
            JsonObject item = new JsonObject();
            item.addProperty("kind", "youtube#playlistItem");
            item.addProperty("id", playlistId + "." + i);
            item.add("snippet", snippet);
            items.add(item);
        }
        sendJson(exchange, 200, listResponse("youtube#playlistItemListResponse", items, end < ids.size() ? "p" + end : null));
    }

    /** The MP4 files held for the id, keyed "1".."n" as the video API answers them. */
    private JsonObject videoFormats(String id) {
        JsonObject formats = new JsonObject();
        File[] files = new File(STUBS, "media").listFiles((dir, name) -> name.startsWith(id + "_") && name.endsWith(".mp4"));
        java.util.Arrays.sort(files);
        for (File file : files) {
            JsonObject format = new JsonObject();
            format.addProperty("url", mBaseUrl + "media/" + file.getName());
            format.addProperty("format", file.getName().substring(id.length() + 1, file.getName().length() - 4));
            format.addProperty("filesize", file.length());
            formats.add(String.valueOf(formats.size() + 1), format);
        }
        return formats;
    }

    private JsonObject videoResource(JsonObject video, List<String> parts) {
        JsonObject item = new JsonObject();
        item.addProperty("kind", "youtube#video");
        item.addProperty("id", str(video, "id"));
        String part = parts == null ? "" : String.join(",", parts);
        if (part.contains("snippet")) {
            item.add("snippet", snippet(video));
        }
        if (part.contains("contentDetails")) {
            JsonObject details = new JsonObject();
            details.addProperty("duration", str(video, "duration"));
            item.add("contentDetails", details);
        }
        if (part.contains("statistics")) {
            JsonObject statistics = new JsonObject();
            // Only viewCount is given, while the real statistics part also carries likeCount and
            // commentCount.
            statistics.addProperty("viewCount", video.get("viewCount").getAsString());
            item.add("statistics", statistics);
        }
        return item;
    }

    private JsonObject snippet(JsonObject video) {
        JsonObject thumbnails = new JsonObject();
        String[][] sizes = {{"default", "default", "120", "90"}, {"medium", "mqdefault", "320", "180"}, {"high", "hqdefault", "480", "360"}};
        for (String[] size : sizes) {
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("url", "https://i.ytimg.com/vi/" + str(video, "id") + "/" + size[1] + ".jpg");
            thumbnail.addProperty("width", Integer.parseInt(size[2]));
            thumbnail.addProperty("height", Integer.parseInt(size[3]));
            thumbnails.add(size[0], thumbnail);
        }
        JsonObject snippet = new JsonObject();
        snippet.addProperty("publishedAt", str(video, "publishedAt"));
        snippet.addProperty("channelId", str(video, "channelId"));
        snippet.addProperty("title", str(video, "title"));
        snippet.addProperty("description", str(video, "description"));
        snippet.add("thumbnails", thumbnails);
        snippet.addProperty("channelTitle", mData.getAsJsonObject("channels").get(str(video, "channelId")).getAsString());
        return snippet;
    }

    private JsonObject findVideo(String id) {
        for (JsonElement element : mData.getAsJsonArray("videos")) {
            if (str(element.getAsJsonObject(), "id").equals(id)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject listResponse(String kind, JsonArray items, String nextPageToken) {
        JsonObject pageInfo = new JsonObject();
        // totalResults equals the item count of this page, whereas the real API reports a count
        // over all pages.
        pageInfo.addProperty("totalResults", items.size());
        pageInfo.addProperty("resultsPerPage", items.size());
        JsonObject response = new JsonObject();
        response.addProperty("kind", kind);
        if (nextPageToken != null) {
            response.addProperty("nextPageToken", nextPageToken);
        }
        response.add("pageInfo", pageInfo);
        response.add("items", items);
        return response;
    }

    private static int maxResults(Map<String, List<String>> query) {
        return Math.min(50, Integer.parseInt(first(query, "maxResults", "5")));
    }

    private static String str(JsonObject object, String name) {
        return object.get(name).getAsString();
    }

    private static String first(Map<String, List<String>> query, String name, String fallback) {
        return query.containsKey(name) ? query.get(name).get(0) : fallback;
    }

    /** Repeated parameters and comma-separated values both become list entries. */
    private static Map<String, List<String>> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, List<String>> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            List<String> values = query.computeIfAbsent(name, k -> new ArrayList<>());
            for (String part : value.split(",")) {
                values.add(part);
            }
        }
        return query;
    }

    private static void sendError(HttpExchange exchange, int code, String reason, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("domain", "youtube.api");
        error.addProperty("reason", reason);
        JsonArray errors = new JsonArray();
        errors.add(error);
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        body.add("errors", errors);
        JsonObject response = new JsonObject();
        response.add("error", body);
        sendJson(exchange, code, response);
    }

    private static void sendJson(HttpExchange exchange, int code, JsonObject json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, code, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendFile(HttpExchange exchange, String name) throws IOException {
        File file = new File(STUBS, "media/" + name);
        if (name.contains("/") || name.contains("..") || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", name.endsWith(".mp3") ? "audio/mpeg" : "video/mp4");
        send(exchange, 200, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
