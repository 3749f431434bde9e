// Stand-in for the Rakuten Books book-search web API: serves catalogue.json on 127.0.0.1.
package booksearch;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookSearchServer {
  /**
   * Pages hold a fixed 4 items and any hits parameter is ignored, whereas the real book-search API
   * takes hits from 1 to 30, default 30.
   */
  private static final int PAGE_SIZE = 4;
  private final HttpServer server;
  private final JSONArray books;

  private BookSearchServer(HttpServer server, JSONArray books) {
    this.server = server;
    this.books = books;
  }

  /** Port 0 takes any free port. */
  public static BookSearchServer start(int port) throws IOException, JSONException {
    JSONArray books = new JSONArray(new String(
        Files.readAllBytes(Paths.get("stubs/booksearch/catalogue.json")), StandardCharsets.UTF_8));
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    BookSearchServer search = new BookSearchServer(server, books);
    server.createContext("/search", search::handle);
    server.start();
    return search;
  }

  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/search";
  }

  public void stop() {
    server.stop(0);
  }

  private void handle(HttpExchange exchange) throws IOException {
    int status = 200;
    String body;
    try {
      try {
        body = answer(query(exchange.getRequestURI().getRawQuery())).toString();
      } catch (IllegalArgumentException e) {
        status = 400;
        body = new JSONObject().put("error", "wrong_parameter")
            .put("error_description", e.getMessage()).toString();
      }
    } catch (JSONException e) {
      throw new IOException(e);
    }
    byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }

  private static Map<String, String> query(String raw) {
    Map<String, String> query = new HashMap<String, String>();
    for (String pair : raw == null ? new String[0] : raw.split("&")) {
      String[] kv = pair.split("=", 2);
      query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
          kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
    }
    return query;
  }

  private JSONObject answer(Map<String, String> query) throws JSONException {
    // Any non-empty applicationId is accepted, whereas the real API rejects ids that are not
    // registered.
    if (query.get("applicationId") == null || query.get("applicationId").isEmpty()) {
      throw new IllegalArgumentException("applicationId is required");
    }
    String field = null;
    for (String name : new String[] {"title", "author", "isbn"}) {
      if (field == null && query.get(name) != null && !query.get(name).trim().isEmpty()) {
        field = name;
      }
    }
    if (field == null) {
      throw new IllegalArgumentException("title, author or isbn is required");
    }
    int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
    if (page < 1) {
      throw new IllegalArgumentException("page must be 1 or more");
    }
    JSONArray found = new JSONArray();
    for (int i = 0; i < books.length(); i++) {
      JSONObject book = books.getJSONObject(i);
      if (matches(book.getString(field), query.get(field), field.equals("isbn"))) {
        found.put(book);
      }
    }
    JSONArray items = new JSONArray();
    for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.length(), page * PAGE_SIZE); i++) {
      items.put(new JSONObject().put("Item", found.get(i)));
    }
    // The answer has only Items, count, page and pageCount, whereas the real API also returns
    // fields such as hits, first and last.
    return new JSONObject().put("Items", items).put("count", found.length()).put("page", page)
        .put("pageCount", (found.length() + PAGE_SIZE - 1) / PAGE_SIZE);
  }

  /** isbn matches exactly; otherwise every space-separated word must occur (ASCII case ignored). */
  private static boolean matches(String text, String value, boolean exact) {
    if (exact) {
      return text.equals(value);
    }
    for (String word : value.trim().split(" +")) {
      if (!text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT))) {
        return false;
      }
    }
    return true;
  }

  public static void main(String[] args) throws IOException, JSONException {
    System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
  }
}
