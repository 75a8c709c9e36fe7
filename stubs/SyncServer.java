// Stand-in for the sync server that the app posts its register (cmd=1), buy (cmd=2) and sell (cmd=3)
// records to, form-encoded. It keeps every sync per command and answers
// {"rc":0,"cmd":"N","stored":{key:value,...},"count":how many syncs it holds for that command}.
// Run: java stubs/SyncServer.java [port]   (loopback, port 8080 unless given)

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;

public class SyncServer
{
	static final Map<String, List<Map<String, String>>> syncs = new HashMap<>();
	
	public static void main (String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			Map<String, String> sync = new LinkedHashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&"))
			{
				String[] field = pair.split("=", 2);
				if (field.length == 2)
					sync.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), URLDecoder.decode(field[1], StandardCharsets.UTF_8));
			}
			String cmd = sync.remove("cmd");
			StringBuilder answer = new StringBuilder();
			if (cmd != null)
			{
				List<Map<String, String>> kept = syncs.computeIfAbsent(cmd, key -> new ArrayList<>());
				kept.add(sync);
				answer.append("{\"rc\":0,\"cmd\":").append(quote(cmd)).append(",\"stored\":{");
				String comma = "";
				for (Map.Entry<String, String> entry : sync.entrySet())
				{
					answer.append(comma).append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
					comma = ",";
				}
				answer.append("},\"count\":").append(kept.size()).append('}');
			}
			byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(cmd == null ? 400 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody())
			{
				out.write(body);
			}
		});
		server.start();
		System.out.println("SyncServer on port " + port);
	}
	
	static String quote (String text)
	{
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}
}
