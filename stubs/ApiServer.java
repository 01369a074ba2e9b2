package stubs;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the backend behind the {@code base_url} setting, on loopback. It keeps in memory
 * what is POSTed to each path and answers with JSON computed from it; a GET gives what the path
 * holds, or 404. Run: {@code java stubs/ApiServer.java [port]} (default 8080, the setting's).
 */
public final class ApiServer {
  /** What each path received: a Content-Type line, a blank line and the body text each. */
  public final Map<String, List<String>> received = new ConcurrentHashMap<>();

  public final HttpServer server;

  public ApiServer(int port) throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  private void handle(HttpExchange exchange) throws IOException {
    String path = exchange.getRequestURI().getPath();
    int code = 200;
    String reply;
    if (exchange.getRequestMethod().equals("POST")) {
      String type = exchange.getRequestHeaders().getFirst("Content-Type");
      String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
      List<String> bodies = received.computeIfAbsent(path, p -> new CopyOnWriteArrayList<>());
      bodies.add("Content-Type: " + type + "\n\n" + body);
      reply = "{\"path\":\"" + path + "\",\"count\":" + bodies.size() + "}";
    } else if (received.containsKey(path)) {
      reply = String.join("\n", received.get(path));
    } else {
      code = 404;
      reply = "{\"error\":\"nothing at " + path + "\"}";
    }
    byte[] bytes = reply.getBytes(UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
    exchange.sendResponseHeaders(code, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  public static void main(String[] args) throws IOException {
    ApiServer api = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("ApiServer on port " + api.server.getAddress().getPort());
  }
}
