/*
 * Stand-in for the YouTube Data API v3, which can't be reached here: a small HTTP server on
 * 127.0.0.1 that answers GET playlistItems and GET videos from a JSON data file, paging for real.
 * Data file: {"thumbnail": {url, width, height}, "playlists": {playlistId: [{id, title}, ...]}}.
 */
package youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YouTubeServer {
    private final JSONObject mThumbnail;
    private final JSONObject mPlaylists;
    private final HttpServer mServer;

    /**
     * Starts serving the data file on a free port of 127.0.0.1.
     */
    public YouTubeServer(File dataFile) throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        mThumbnail = data.getJSONObject("thumbnail");
        mPlaylists = data.getJSONObject("playlists");
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/youtube/v3/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        mServer.start();
    }

    /**
     * The API's base URL as served here, for ApiRequest.BASE_URL.
     */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/youtube/v3/";
    }

    private void answer(HttpExchange exchange) throws IOException {
        int status = 200;
        String body;
        try {
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath();
            // Any non-empty key is accepted here, while the real API also rejects keys that are
            // not valid.
            if (query.get("key") == null || query.get("key").isEmpty()) {
                throw new ApiError(403, "The request is missing a valid API key.");
            } else if (path.endsWith("/playlistItems")) {
                body = playlistItems(query).toString();
            } else if (path.endsWith("/videos")) {
                body = videos(query).toString();
            } else {
                throw new ApiError(404, "Not Found");
            }
        } catch (ApiError e) {
            status = e.code;
            body = "{\"error\":{\"code\":" + e.code + ",\"message\":" + JSONObject.quote(e.getMessage()) + "}}";
        } catch (JSONException e) {
            status = 500;
            body = "{\"error\":{\"code\":500,\"message\":\"Backend Error\"}}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * Page tokens are "page-" and the offset of the page's first item.
     */
    private JSONObject playlistItems(Map<String, String> query) throws ApiError, JSONException {
        JSONArray videos = mPlaylists.optJSONArray(String.valueOf(query.get("playlistId")));
        if (videos == null) {
            throw new ApiError(404, "The playlist identified with the request's playlistId parameter cannot be found.");
        }
        int maxResults = parseNumber(query.containsKey("maxResults") ? query.get("maxResults") : "5", "maxResults");
        String token = query.containsKey("pageToken") ? query.get("pageToken") : "";
        int from = token.isEmpty() ? 0 : token.startsWith("page-") ? parseNumber(token.substring(5), "pageToken") : -1;
        if (maxResults > 50 || from >= videos.length() || from < 0) {
            throw new ApiError(400, "Invalid value for maxResults or pageToken.");
        }
        JSONArray items = new JSONArray();
        int to = Math.min(from + maxResults, videos.length());
        for (int i = from; i < to; i++) {
            JSONObject video = videos.getJSONObject(i);
            JSONObject snippet = snippet(video).put("resourceId", new JSONObject().put("videoId", video.getString("id")));
            items.put(new JSONObject().put("snippet", snippet));
        }
        JSONObject page = new JSONObject().put("items", items);
        if (to < videos.length()) {
            page.put("nextPageToken", "page-" + to);
        }
        return page;
    }

    /**
     * The known videos among the comma-separated ids, in the order asked.
     */
    private JSONObject videos(Map<String, String> query) throws JSONException {
        JSONArray items = new JSONArray();
        for (String id : String.valueOf(query.get("id")).split(",")) {
            JSONObject video = findVideo(id);
            if (video != null) {
                items.put(new JSONObject().put("id", id).put("snippet", snippet(video)));
            }
        }
        return new JSONObject().put("items", items);
    }

    private JSONObject findVideo(String id) throws JSONException {
        Iterator<String> playlists = mPlaylists.keys();
        while (playlists.hasNext()) {
            JSONArray videos = mPlaylists.getJSONArray(playlists.next());
            for (int i = 0; i < videos.length(); i++) {
                if (videos.getJSONObject(i).getString("id").equals(id)) {
                    return videos.getJSONObject(i);
                }
            }
        }
        return null;
    }

    /**
     * Real snippets carry many more fields, such as the description and publish time; only the
     * title and one default thumbnail are served here, shared by every video.
     */
    private JSONObject snippet(JSONObject video) throws JSONException {
        return new JSONObject()
                .put("title", video.getString("title"))
                .put("thumbnails", new JSONObject().put("default", mThumbnail));
    }

    private static int parseNumber(String value, String name) throws ApiError {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "Invalid value for " + name + ".");
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                String name = equals < 0 ? pair : pair.substring(0, equals);
                String value = equals < 0 ? "" : pair.substring(equals + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static class ApiError extends Exception {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }
}
