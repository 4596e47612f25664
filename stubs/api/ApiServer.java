/*
 * Local HTTP server on a free loopback port: each path under /api/v1/commodity/ gets JSON with
 * order numbers rising from 1001, and paths that do not end in /pay also get an /h5/ link.
 */
package api;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the app's API server, which can't be had here: on 127.0.0.1, it makes an order
 * for items 14 to 18 and refuses others (status 1); pay_v2 and pay_v3 add a wxLink on it.
 */
public class ApiServer {
    private static final AtomicInteger ORDERS = new AtomicInteger(1000);
    private static String base;

    /** Starts it once and gives its address, for the setting api.base. */
    public static synchronized String start() throws IOException {
        if (base == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            server.createContext("/api/v1/commodity/", ApiServer::pay);
            server.start();
        }
        return base;
    }

    private static void pay(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String field : new Scanner(exchange.getRequestBody(), "UTF-8").nextLine().split("&")) {
            form.put(field.split("=")[0], URLDecoder.decode(field.substring(field.indexOf('=') + 1), "UTF-8"));
        }
        String id = form.get("id");
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> result = new HashMap<>();
        result.put("status", id.matches("1[4-8]") ? 0 : 1);
        if (id.matches("1[4-8]")) {
            String order = "" + ORDERS.incrementAndGet();
            result.put("order", order);
            result.put("info", "order=" + order + "&item=" + id + "&pay_type=" + form.get("pay_type"));
            result.put("wxLink", path.endsWith("/pay") ? null
                    : base + "/h5/" + path.substring(path.lastIndexOf('/') + 1) + "?order=" + order);
        }
        answer(exchange, new Gson().toJson(result));
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start());
    }
}
