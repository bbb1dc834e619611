/*
 * Stand-in for the content site's JSON API (http://content.example/api), which can't be reached here.
 * Started from the project's root as: java stubs/ContentServer.java PORT
 * Its records are the lines of stubs/content.txt: "list" or "detail", a space, the record's JSON.
 * GET /api/list?classid=C and /api/detail?classid=C&id=I answer {"data":[...]} with the records of
 * that kind whose fields hold the query's values, {"data":[]} when none does.
 */

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class ContentServer {

    public static void main(String[] args) throws Exception {
        List<String> records = Files.readAllLines(Path.of("stubs", "content.txt"), StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/api/", exchange -> {
            String kind = exchange.getRequestURI().getPath().substring("/api/".length()) + " ";
            List<String> found = new ArrayList<>();
            for (String record : records) {
                if (record.startsWith(kind) && matches(record, exchange.getRequestURI().getRawQuery())) {
                    found.add(record.substring(kind.length()));
                }
            }
            byte[] body = ("{\"data\":[" + String.join(",", found) + "]}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.out.println("content stand-in on http://127.0.0.1:" + args[0]);
    }

    /** Each query parameter must stand in the record as a field with that value; a request with none matches nothing. */
    private static boolean matches(String record, String query) {
        if (query == null) {
            return false;
        }
        for (String pair : query.split("&")) {
            String[] nameValue = pair.split("=", 2);
            String value = nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "";
            if (!record.contains("\"" + URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8) + "\":\"" + value + "\"")) {
                return false;
            }
        }
        return true;
    }
}
