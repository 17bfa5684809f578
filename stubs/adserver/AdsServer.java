package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the ad server that AdsChecker asks, which can't be had. Started with
 * {@code java stubs/adserver/AdsServer.java PORT APP_ID...}, it listens on the loopback port and
 * answers every request with the enabled header "Yes" when its smAppId header is one of the app
 * ids it was started with, and without that header otherwise. The game reaches it through the
 * JVM's http.proxyHost and http.proxyPort settings.
 */
public final class AdsServer {

    public static void main(String[] args) throws IOException {
        final List<String> approved = Arrays.asList(args).subList(1, args.length);
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", (HttpExchange exchange) -> {
            exchange.getRequestBody().close();
            if (approved.contains(exchange.getRequestHeaders().getFirst("smAppId"))) {
                exchange.getResponseHeaders().add("VservAppAdsEnabled", "Yes");
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.out.println("AdsServer listening on " + server.getAddress());
    }
}
