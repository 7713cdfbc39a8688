// Stand-in for the app's feed servers and the 8bongda site, which can't be reached here: a small
// HTTP server on loopback that answers the app's plain-http requests (sent to it by the JVM's
// http.proxyHost/http.proxyPort setting) from the files of a folder, for any host the app names.
//   http://HOST/PATH                                   the file DATA_DIR/HOST/PATH (PATH/index.html
//                                                      for a PATH ending in /), else 404
//   /mysopcast/sopcastlinks.php?match_link=L           the array under the key L in
//                                                      DATA_DIR/HOST/mysopcast/sopcastlinks.json, or []
//   /24h/24h_search.php?year=Y[&month=M[&day=D]]       the items of DATA_DIR/HOST/24h/24hclip2.php
//                                                      whose "date" (yyyy-MM-dd...) falls in that day,
//                                                      month or year
// Start it on its own with: java stubs/host/FeedServer.java DATA_DIR PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class FeedServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("Feed stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** Serves DATA_DIR on the loopback port (0 picks a free one) until stopped. */
    public static HttpServer start(Path dataDir, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, dataDir);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    static void answer(HttpExchange exchange, Path dataDir) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost()
                : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        Path hostDir = dataDir.resolve(host);
        String path = uri.getPath();
        String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
        String body;
        if (path.equals("/mysopcast/sopcastlinks.php")) {
            String link = URLDecoder.decode(query.substring(query.indexOf("match_link=") + 11), StandardCharsets.UTF_8);
            body = "[]";
            Path file = hostDir.resolve("mysopcast/sopcastlinks.json");
            if (Files.exists(file)) {
                for (String[] member : members(Files.readString(file))) {
                    if (member[0].equals(link)) {
                        body = member[1];
                    }
                }
            }
        } else if (path.equals("/24h/24h_search.php")) {
            String prefix = "";
            for (String name : new String[] {"year", "month", "day"}) {
                for (String pair : query.split("&")) {
                    if (pair.startsWith(name + "=")) {
                        String value = pair.substring(name.length() + 1);
                        prefix += (prefix.isEmpty() ? "" : "-") + (value.length() == 1 ? "0" + value : value);
                    }
                }
            }
            List<String> found = new ArrayList<>();
            for (String item : elements(Files.readString(hostDir.resolve("24h/24hclip2.php")))) {
                for (String[] member : members(item)) {
                    if (member[0].equals("date") && text(member[1]).startsWith(prefix)) {
                        found.add(item);
                    }
                }
            }
            body = "[" + String.join(",", found) + "]";
        } else {
            Path file = hostDir.resolve(path.substring(1) + (path.endsWith("/") ? "index.html" : ""));
            if (!Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = Files.readAllBytes(file);
            String type = URLConnection.guessContentTypeFromName(file.getFileName().toString());
            if (type == null) {
                type = new String(bytes, StandardCharsets.UTF_8).trim().startsWith("<") ? "text/html" : "application/json";
            }
            send(exchange, type, bytes);
            return;
        }
        send(exchange, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type.startsWith("text/") ? type + "; charset=utf-8" : type);
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    // Just enough JSON for the two files above: the raw text of an array's elements, the names and
    // raw values of an object's members, and a string's value.

    static List<String> elements(String array) {
        List<String> values = new ArrayList<>();
        int i = skipSpace(array, array.indexOf('[') + 1);
        while (i < array.length() && array.charAt(i) != ']') {
            int end = skipValue(array, i);
            values.add(array.substring(i, end));
            i = skipSpace(array, skipSpace(array, end) + 1);
        }
        return values;
    }

    static List<String[]> members(String object) {
        List<String[]> members = new ArrayList<>();
        int i = skipSpace(object, object.indexOf('{') + 1);
        while (i < object.length() && object.charAt(i) != '}') {
            int colon = skipSpace(object, skipValue(object, i));
            int start = skipSpace(object, colon + 1);
            int end = skipValue(object, start);
            members.add(new String[] {text(object.substring(i, colon).trim()), object.substring(start, end)});
            i = skipSpace(object, skipSpace(object, end) + 1);
        }
        return members;
    }

    static String text(String json) {
        if (!json.startsWith("\"")) {
            return json;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < json.length() - 1; i++) {
            char c = json.charAt(i);
            if (c == '\\') {
                c = json.charAt(++i);
                if (c == 'u') {
                    c = (char) Integer.parseInt(json.substring(i + 1, i + 5), 16);
                    i += 4;
                } else if ("nrtbf".indexOf(c) >= 0) {
                    c = "\n\r\t\b\f".charAt("nrtbf".indexOf(c));
                }
            }
            sb.append(c);
        }
        return sb.toString();
    }

    static int skipSpace(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }

    /** The index just past the value that starts at i. */
    static int skipValue(String s, int i) {
        int depth = 0;
        boolean inString = false;
        for (; i < s.length(); i++) {
            char c = s.charAt(i);
            if (inString) {
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                    if (depth == 0) {
                        return i + 1;
                    }
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                depth++;
            } else if (c == '}' || c == ']') {
                if (depth == 0) {
                    return i;
                }
                if (--depth == 0) {
                    return i + 1;
                }
            } else if (depth == 0 && (c == ',' || c == ':' || Character.isWhitespace(c))) {
                return i;
            }
        }
        return i;
    }
}
