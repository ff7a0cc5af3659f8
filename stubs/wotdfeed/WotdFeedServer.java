// Stand-in for the dictionary site's word-of-the-day RSS feed, which can't be reached here:
// serves the entries of the last three days, newest first, from a plain words file on this machine, at
// http://dictionary.reference.com/wordoftheday/wotd.rss once stubs/hosts points that host at 127.0.0.1.
package wotdfeed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

public class WotdFeedServer
{
	public static final String PATH = "/wordoftheday/wotd.rss";
	private static HttpServer server;

	/** Starts the server once per JVM on 127.0.0.1:80; later calls do nothing. It never keeps the JVM alive. */
	public static synchronized void ensureStarted() throws Exception
	{
		if (server != null)
			return;
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		s.createContext("/", WotdFeedServer::handle);
		// The dispatcher thread inherits daemon status from the thread calling start()
		Thread starter = new Thread(s::start, "wotd-feed-start");
		starter.setDaemon(true);
		starter.start();
		starter.join();
		server = s;
	}

	/** The lines of the words file ("word: definition") for today and the two days before, newest first, as feeds list them. */
	public static List<String> recentEntries() throws IOException
	{
		Path file = Path.of(System.getProperty("wotd.words", "stubs/words.txt"));
		List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8).stream()
				.map(String::trim).filter(l -> !l.isEmpty()).toList();
		long today = LocalDate.now().toEpochDay();
		List<String> entries = new ArrayList<>();
		for (int i = 0; i < Math.min(3, lines.size()); i++)
			entries.add(lines.get(Math.floorMod(today - i, lines.size())));
		return entries;
	}

	private static void handle(HttpExchange ex) throws IOException
	{
		try (ex)
		{
			if (!"GET".equals(ex.getRequestMethod()) || !PATH.equals(ex.getRequestURI().getPath()))
			{
				ex.sendResponseHeaders(404, -1);
				return;
			}
			StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
					+ "<title>Word of the Day</title><link>http://dictionary.reference.com/wordoftheday/</link>"
					+ "<description>Word of the day (local stand-in)</description>");
			for (String entry : recentEntries())
				rss.append("<item><title>").append(escape(entry.split(":", 2)[0].trim())).append("</title><description>")
						.append(escape(entry)).append("</description></item>");
			rss.append("</channel></rss>\n");
			byte[] body = rss.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=UTF-8");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream out = ex.getResponseBody())
			{
				out.write(body);
			}
		}
	}

	private static String escape(String s)
	{
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static void main(String[] args) throws Exception
	{
		if (args.length > 0)
			System.setProperty("wotd.words", args[0]);
		ensureStarted();
		System.out.println("Word-of-the-day feed on http://127.0.0.1:80" + PATH);
		Thread.currentThread().join();
	}
}
