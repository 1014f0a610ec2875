// Plain stand-in for the Friendly Captcha siteverify API (v1): it does not check proof-of-work puzzles, it accepts the solutions it was started with.
package friendlycaptcha;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SiteVerifyServer {

    private static final Pattern SOLUTION = Pattern.compile("\"solution\"\\s*:\\s*\"([^\"]*)\"");

    public static HttpServer start(int port, List<String> solutions) throws IOException {

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/v1/siteverify", exchange -> {
            Matcher matcher = SOLUTION.matcher(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // Ignores any secret in the body, which the real siteverify endpoint requires, and
            // answers 200 with solution_invalid for every solution not in the list.
            boolean success = matcher.find() && solutions.contains(matcher.group(1));
            byte[] body = (success ? "{\"success\":true}" : "{\"success\":false,\"errors\":[\"solution_invalid\"]}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {

        HttpServer server = start(Integer.parseInt(args[0]), Arrays.asList(args).subList(1, args.length));
        System.out.println("Friendly Captcha stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/api/v1/siteverify");
    }
}
