/*
 * Stand-in for the SDK's statistics server (the real one is not rebuilt here): it listens on
 * 127.0.0.1, keeps the body of each event posted to it, in order, and answers 200. Run by hand,
 * `java -cp target/classes com.obraren.sceneadsdk.server.StatisticsServer <port>` prints each
 * event on one line.
 */
package com.obraren.sceneadsdk.server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class StatisticsServer {
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final HttpServer server;

    private StatisticsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                events.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    /**
     * Starts a server on the port; port 0 takes a free one.
     */
    public static StatisticsServer start(int port) throws IOException {
        return new StatisticsServer(port);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The next event received, waiting 5 seconds at most; null when none came.
     */
    public String nextEvent() throws InterruptedException {
        return events.poll(5, TimeUnit.SECONDS);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        StatisticsServer statisticsServer = start(Integer.parseInt(args[0]));
        System.out.println("statistics server at " + statisticsServer.getUrl());
        while (true) {
            System.out.println(statisticsServer.events.take());
        }
    }
}
