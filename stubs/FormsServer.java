// Stand-in for the forms server, which can't be had here. Started as
//   java stubs/FormsServer.java <port> <data file>
// it answers GET /GetMRJFormGroups?APPID=<id> and GET /GetMRJFormURLS?APPID=<id> with a JSON array
// of objects keyed by the models' field names, read again from the data file on every request.
// Each line of that file is tab-separated:
//   GROUP <APPID> <GROUP> <NAME>
//   URL   <APPID> <GROUP> <TITLE> <DESCRIPTION> <URL>
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.StringJoiner;

public class FormsServer
{
    static final Map<String, String[]> CALLS = Map.of(
            "/GetMRJFormGroups", new String[]{"GROUP", "GROUP", "NAME"},
            "/GetMRJFormURLS", new String[]{"URL", "GROUP", "TITLE", "DESCRIPTION", "URL"});

    public static void main(String[] args) throws IOException
    {
        Path data = Path.of(args[1]);
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(args[0])), 0);
        server.createContext("/", exchange -> answer(exchange, data));
        server.start();
    }

    static void answer(HttpExchange exchange, Path data) throws IOException
    {
        String[] keys = CALLS.get(exchange.getRequestURI().getPath());
        String query = exchange.getRequestURI().getQuery();
        String appid = query != null && query.startsWith("APPID=") ? query.substring(6) : "";
        StringJoiner json = new StringJoiner(",", "[", "]");
        for (String line : keys == null ? List.<String>of() : Files.readAllLines(data))
        {
            String[] f = line.split("\t", -1);
            if (f.length != keys.length + 1 || !f[0].equals(keys[0]) || !f[1].equals(appid)) continue;
            StringJoiner item = new StringJoiner(",", "{", "}");
            for (int i = 1; i < keys.length; i++) item.add(quote(keys[i]) + ":" + quote(f[i + 1]));
            json.add(item.toString());
        }
        byte[] body = json.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(keys == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
    }

    static String quote(String s)
    {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray())
        {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < ' ') b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }
}
