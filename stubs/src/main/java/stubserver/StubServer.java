package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's backend, which cannot be had: a plain JDK HTTP server on 127.0.0.1 with
 * in-memory state. Each request is a form-encoded POST; each answer is
 * {"code":0,"msg":"ok","data":...} or {"code":1,"msg":"why"}.
 * Start: mvn -B -q compile exec:java -Dexec.mainClass=stubserver.StubServer [-Dexec.args=PORT]
 */
public class StubServer {
    /** One endpoint: takes the request's parameters, returns the data to send. */
    public interface Route {
        Object handle(Map<String, String> params);
    }

    /** An answer with code 1 and this message. */
    public static class ApiError extends RuntimeException {
        public ApiError(String message) {
            super(message);
        }
    }

    public final ServerState state = new ServerState();
    public SettingsApi settings;
    public WithdrawApi withdraw;
    public AuthApi auth;
    public ChatApi chat;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final HttpServer http;
    private final Gson gson = new Gson();

    public StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        new SettingsApi(this);
        new WithdrawApi(this);
        new AuthApi(this);
        new ChatApi(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public StubServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Map<String, Object> answer = new LinkedHashMap<>();
        Route route = routes.get(exchange.getRequestURI().getPath());
        if (route == null) {
            answer.put("code", 404);
            answer.put("msg", "no such endpoint");
        } else {
            try {
                Object data;
                synchronized (state) {
                    data = route.handle(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                }
                answer.put("code", 0);
                answer.put("msg", "ok");
                answer.put("data", data);
            } catch (ApiError e) {
                answer.put("code", 1);
                answer.put("msg", e.getMessage());
            }
        }
        byte[] bytes = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        StubServer server = new StubServer(port).start();
        System.out.println("Server stand-in listening on http://127.0.0.1:" + server.port() + "/");
    }
}
