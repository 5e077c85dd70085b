import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Stand-in for the app's book server: listens on this machine only and answers from data held
 * in memory, seeded from books.tsv (books, a blank line, comments) and cover.png beside it.
 * Run from the project root: java stubs/server/BookServer.java PORT
 */
public class BookServer {
    static final int DAILY_READS = 5;
    static final List<Map<String, Object>> BOOKS = new ArrayList<>();
    static final List<Map<String, Object>> COMMENTS = new ArrayList<>();
    static final Map<String, Set<String>> USER_BOOKS = new HashMap<>();
    static final Map<String, Integer> READS_BY_USER_AND_DAY = new HashMap<>();
    static long users;

    public static void main(String[] args) throws IOException {
        List<String> lines = Files.readAllLines(Path.of("stubs/server/books.tsv"));
        load(lines.subList(0, lines.indexOf("")), BOOKS);
        load(lines.subList(lines.indexOf("") + 1, lines.size()), COMMENTS);
        byte[] cover = Files.readAllBytes(Path.of("stubs/server/cover.png"));
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath().substring(1);
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], URLDecoder.decode(kv[1], UTF_8));
            }
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            try {
                if (path.startsWith("file/")) {
                    sendBookFile(exchange, book(path.substring(5)));
                    return;
                }
                String json = path.equals("cover") ? null : answer(path, query, base);
                send(exchange, 200, json == null ? cover : json.getBytes(UTF_8));
            } catch (RuntimeException e) {
                send(exchange, 404, e.toString().getBytes(UTF_8));
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("book server on port " + args[0]);
    }

    static void load(List<String> lines, List<Map<String, Object>> into) {
        String[] names = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            String[] values = line.split("\t", -1);
            Map<String, Object> row = new LinkedHashMap<>();
            for (int i = 0; i < names.length; i++) {
                row.put(names[i], values[i].matches("\\d+") ? (Object) Long.valueOf(values[i]) : values[i]);
            }
            into.add(row);
        }
    }

    static synchronized String answer(String path, Map<String, String> q, String base) {
        String user = q.getOrDefault("user_id", "0");
        String id = q.get("id");
        switch (path) {
            case "login":
                return String.valueOf(++users);
            case "book":
                return json(detail(book(id), user, base));
            case "chapters":
                return json(book(id).get("chapters"));
            case "similar":
                // The other books that match every filter that names one of their columns.
                List<Map<String, Object>> hits = BOOKS.stream().filter(b -> !b.get("id").toString().equals(id)
                        && q.keySet().stream().allMatch(k -> k.equals("id") || !b.containsKey(k)
                        || b.get(k).toString().equals(q.get(k)))).map(b -> detail(b, user, base))
                        .collect(Collectors.toList());
                if (q.containsKey("order_by")) {
                    hits.sort(Comparator.comparing(b -> -(Long) b.get(q.get("order_by"))));
                }
                return json(page(hits, q));
            case "comments":
                return json(page(COMMENTS.stream().filter(c -> c.get("book_id").toString().equals(id))
                        .collect(Collectors.toList()), q));
            case "reads":
                String day = user + "@" + LocalDate.now();
                int left = DAILY_READS - READS_BY_USER_AND_DAY.getOrDefault(day, 0);
                if (Boolean.parseBoolean(q.get("use")) && left > 0) {
                    READS_BY_USER_AND_DAY.merge(day, 1, Integer::sum);
                }
                return "{\"remaining_can_read_times\":" + left + "}";
            case "like":
                return count(book(id), "like_sum", userBooks(user, "like").add(id) ? 1 : 0);
            case "unlike":
                for (String one : id.split(",")) {
                    count(book(one), "like_sum", userBooks(user, "like").remove(one) ? -1 : 0);
                }
                return "true";
            case "shelf_add":
            case "download":
                return json(userBooks(user, path).add(book(id).get("id").toString()));
            case "shelf_remove":
                return json(userBooks(user, "shelf_add").removeAll(Arrays.asList(id.split(","))));
            case "download_times":
                return count(book(id), "download_times", 1);
            default:
                throw new NoSuchElementException(path);
        }
    }

    static Set<String> userBooks(String user, String kind) {
        return USER_BOOKS.computeIfAbsent(user + kind, k -> new HashSet<>());
    }

    static String count(Map<String, Object> book, String key, int change) {
        book.put(key, (Long) book.get(key) + change);
        return json(book.get(key));
    }

    static Map<String, Object> book(String id) {
        return BOOKS.stream().filter(b -> b.get("id").toString().equals(id)).findFirst().orElseThrow();
    }

    static Map<String, Object> detail(Map<String, Object> b, String user, String base) {
        Map<String, Object> d = new LinkedHashMap<>(b);
        d.remove("body");
        String res = (String) d.remove("res");
        d.put("book_resource_url", res.isEmpty() ? "" : base + res);
        d.put("book_picture_url", base + "cover");
        d.put("is_user_like_already", userBooks(user, "like").contains(b.get("id").toString()) ? 1 : 0);
        d.put("is_user_shelf_already", userBooks(user, "shelf_add").contains(b.get("id").toString()) ? 1 : 0);
        return d;
    }

    static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, String> q) {
        int size = Integer.parseInt(q.getOrDefault("page_size", "10"));
        int from = Math.min((Integer.parseInt(q.getOrDefault("page", "1")) - 1) * size, all.size());
        return all.subList(from, Math.min(from + size, all.size()));
    }

    static String json(Object o) {
        if (o instanceof Map) {
            return ((Map<?, ?>) o).entrySet().stream().map(e -> json(e.getKey()) + ":" + json(e.getValue()))
                    .collect(Collectors.joining(",", "{", "}"));
        }
        if (o instanceof List) {
            return ((List<?>) o).stream().map(BookServer::json).collect(Collectors.joining(",", "[", "]"));
        }
        return o instanceof String ? "\"" + ((String) o).replace("\"", "\\\"") + "\"" : String.valueOf(o);
    }

    /** The body once per chapter, sent slowly as over a network; Range continues it. */
    static void sendBookFile(HttpExchange exchange, Map<String, Object> book) throws IOException {
        StringBuilder text = new StringBuilder();
        for (long i = 1; i <= (Long) book.get("chapters"); i++) {
            text.append(i).append(".\n").append(book.get("body")).append("\n\n");
        }
        byte[] bytes = text.toString().getBytes(UTF_8);
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, bytes.length - from);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = from; i < bytes.length; i += 256) {
                out.write(bytes, i, Math.min(256, bytes.length - i));
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            // the client stopped reading: a paused download
        }
    }

    static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
