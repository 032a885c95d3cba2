/*
 * Replacement for the app's backend (which can't be had). A small HTTP server on 127.0.0.1 that
 * answers the endpoints the app calls, from the JSON files in data/, keeping its state (accounts,
 * favourites, notes, answers, records) while it runs.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Tests start it in-process with start(0) (a free port), read port(), point the app's host.map
 * at http://127.0.0.1:port and stop() it. main runs it by hand: ReplacementServer [port].
 */
public class ReplacementServer {

    private final Routes routes = new Routes();
    private final HttpServer http;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ReplacementServer(int port) throws IOException {
        registerAreas();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
    }

    public static ReplacementServer start(int port) throws IOException {
        return new ReplacementServer(port);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL a run or test maps the app's hosts to. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /**
     * One line per area, each under its own comment, a blank line apart.
     */
    private void registerAreas() {
        // app (home page and tabs):
        register(new AppApi());

        // question:
        register(new QuestionApi());

        // study, mall, mine:
        register(new StudyApi());
        register(new AccountApi());
        register(new MallApi());

        // download:
        register(new DownloadApi());

        // live:
        register(new LiveApi());

        // player:
        register(new PlayerApi());

        // webcast:
        register(new WebcastApi());

    }

    private void register(Area area) {
        area.register(routes);
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        Object result;
        try {
            Request request = new Request(exchange);
            Handler handler = routes.find(request.method(), request.path());
            if (handler == null) {
                status = 404;
                result = Reply.fail(404, "no endpoint " + request.method() + " " + request.path());
            } else {
                result = handler.handle(request);
            }
        } catch (Exception e) {
            status = 500;
            result = Reply.fail(500, String.valueOf(e));
        }
        byte[] body = result instanceof byte[] ? (byte[]) result
                : (result instanceof String ? (String) result : Reply.GSON.toJson(result)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", result instanceof byte[] ? "application/octet-stream" : "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ReplacementServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Replacement server on " + server.baseUrl());
    }
}
