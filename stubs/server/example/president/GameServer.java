// Stand-in for the game's server at president.example, which can't be had here: it answers
// settings.php, candidates.php, results.php and collectdata.php from stubs/server/candidates.json
// and counts the votes posted to it in memory. The JVM's hosts file (stubs/hosts, given in the
// pom's argLine) points president.example at 127.0.0.1, where this listens on port 80.
package example.president;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    // Kept in the system properties, so that Robolectric's class loaders all find the one running.
    private static final String RUNNING = "president.example.server";

    private final JSONObject data;

    private GameServer(JSONObject data) {
        this.data = data;
    }

    /** Starts a fresh server with the data file's counts, in place of any that runs. */
    public static void start() throws IOException, JSONException {
        stop();
        final GameServer game = new GameServer(new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs/server/candidates.json")), StandardCharsets.UTF_8)));
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> game.handle(exchange));
        server.start();
        System.getProperties().put(RUNNING, server);
    }

    public static void stop() {
        HttpServer server = (HttpServer) System.getProperties().remove(RUNNING);
        if (server != null) server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            if (path.equals("/settings.php")) {
                body = data.getJSONObject("settings").toString();
            } else if (path.equals("/candidates.php")) {
                body = standings(false).toString();
            } else if (path.equals("/results.php")) {
                body = standings(true).toString();
            } else if (path.equals("/collectdata.php")) {
                String form = read(exchange.getRequestBody());
                System.out.println("collectdata.php received: " + URLDecoder.decode(form, "UTF-8"));
                body = vote(field(form, "key")) ? "OK" : "unknown key";
                status = body.equals("OK") ? 200 : 404;
            } else {
                status = 404;
                body = "not found";
            }
        } catch (JSONException e) {
            status = 500;
            body = e.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private boolean vote(String key) throws JSONException {
        for (String side : new String[]{"left", "right"}) {
            JSONArray candidates = data.getJSONArray(side);
            for (int i = 0; i < candidates.length(); i++) {
                JSONObject candidate = candidates.getJSONObject(i);
                if (candidate.getString("key").equals(key)) {
                    candidate.put("votes", candidate.getInt("votes") + 1);
                    return true;
                }
            }
        }
        return false;
    }

    /** The shape that the app parses: every value a string, percentages of all votes. */
    private JSONObject standings(boolean withHeader) throws JSONException {
        int left = votes("left");
        int right = votes("right");
        int total = left + right;
        JSONObject answer = new JSONObject()
                .put("numberOfVotes", String.valueOf(total))
                .put("letfPercent", percent(left, total))
                .put("rightPercent", percent(right, total));
        for (String side : new String[]{"left", "right"}) {
            JSONArray candidates = data.getJSONArray(side);
            JSONArray shown = new JSONArray();
            for (int i = 0; i < candidates.length(); i++) {
                JSONObject candidate = candidates.getJSONObject(i);
                shown.put(new JSONObject()
                        .put("isActive", candidate.getString("isActive"))
                        .put("name", candidate.getString("name"))
                        .put("key", candidate.getString("key"))
                        .put("image", candidate.getString("image"))
                        .put("percent", percent(candidate.getInt("votes"), total)));
            }
            answer.put(side, shown);
        }
        if (withHeader) answer.put("headertext", data.getString("headertext"));
        return answer;
    }

    private int votes(String side) throws JSONException {
        int sum = 0;
        JSONArray candidates = data.getJSONArray(side);
        for (int i = 0; i < candidates.length(); i++) sum += candidates.getJSONObject(i).getInt("votes");
        return sum;
    }

    private static String percent(int votes, int total) {
        return String.format(Locale.US, "%.1f", total == 0 ? 0f : votes * 100f / total);
    }

    private static String field(String form, String name) throws IOException {
        for (String pair : form.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2 && URLDecoder.decode(parts[0], "UTF-8").equals(name)) {
                return URLDecoder.decode(parts[1], "UTF-8");
            }
        }
        return "";
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        return bytes.toString("UTF-8");
    }
}
