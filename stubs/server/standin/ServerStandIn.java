// Stand-in for the app's servers (storage.example and services.example, which can't be had here).
// It serves, on this machine, what the app downloads and keeps the predictions it sends:
// - https://storage.example/0000c/<name>.xml: the schedule file, with the SHA-512 hash that
//   ScheduleParser checks computed over what is served;
// - http://storage.example/houseads/<file>: the house-ad file and its image from stubs/houseads;
// - https://services.example:8080/cFlagsAndStats/GenerateXMLFlags.aspx: the key of each match of
//   the schedule that has not kicked off yet (only the asked match with MID);
// - .../SubmitStats.aspx?QRY=: a prediction (insert or update), decoded with the app's MatchIdCoder;
// - .../GetStatsData.aspx?MID=: the count and the shares, in tenths of a percent, of the kept
//   predictions of a match, one element a line.
// The names resolve here through stubs/hosts; its certificate (target/standin.jks) is trusted
// only inside the test and start JVMs.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import it.ixtelix.GERBL2014.AppUtils;
import it.ixtelix.GERBL2014.Hashing;
import it.ixtelix.GERBL2014.MatchIdCoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ServerStandIn {
	private static ServerStandIn instance;

	private Runnable stopper;
	private volatile File schedule = new File("src/main/res/raw/gerbl2014.xml");
	/** Per match: the count of each result (1, X, 2) and of each score. */
	private final Map<String, Map<String, Integer>> results = new HashMap<>();
	private final Map<String, Map<String, Integer>> scores = new HashMap<>();
	/** How many predictions have reached SubmitStats. */
	public volatile int submitted;
	/** While set, a prediction or a house-ad image waits for it (at most 10 s) before it is served. */
	public volatile CountDownLatch hold;

	/** Starts the servers once per JVM, serving the given schedule (null: the bundled one). */
	public static synchronized ServerStandIn start(File scheduleFile) throws Exception {
		if (instance == null || System.getProperties().get("standin.stop") != instance.stopper) {
			instance = new ServerStandIn();
			instance.listen();
		}
		if (scheduleFile != null) instance.schedule = scheduleFile;
		synchronized (instance) {
			instance.results.clear();
			instance.scores.clear();
			instance.submitted = 0;
			instance.hold = null;
		}
		return instance;
	}

	private void listen() throws Exception {
		KeyStore ks = KeyStore.getInstance("JKS");
		try (FileInputStream in = new FileInputStream("target/standin.jks")) {
			ks.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "changeit".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		// Robolectric loads this class once per sandbox: the servers of another sandbox go first.
		Object other = System.getProperties().get("standin.stop");
		if (other instanceof Runnable) ((Runnable) other).run();

		HttpsServer storage = HttpsServer.create(new InetSocketAddress(443), 0);
		storage.setHttpsConfigurator(new HttpsConfigurator(ssl));
		storage.createContext("/0000c/", ex -> reply(ex, 200, scheduleText()));
		HttpServer plain = HttpServer.create(new InetSocketAddress(80), 0);
		plain.createContext("/houseads/", this::houseAd);
		HttpsServer services = HttpsServer.create(new InetSocketAddress(8080), 0);
		services.setHttpsConfigurator(new HttpsConfigurator(ssl));
		services.createContext("/cFlagsAndStats/GenerateXMLFlags.aspx", ex -> reply(ex, 200, flags(query(ex).get("MID"))));
		services.createContext("/cFlagsAndStats/SubmitStats.aspx", ex -> {
			held();
			reply(ex, 200, submit(query(ex).get("QRY")));
		});
		services.createContext("/cFlagsAndStats/GetStatsData.aspx", ex -> reply(ex, 200, stats(query(ex).get("MID"))));
		HttpServer[] servers = {storage, plain, services};
		for (HttpServer s : servers) {
			s.setExecutor(Executors.newCachedThreadPool());
			s.start();
		}
		stopper = () -> {
			for (HttpServer s : servers) s.stop(0);
		};
		System.getProperties().put("standin.stop", stopper);
	}

	/** The schedule with its hash: SHA-512 of the text with the hash element left empty. */
	String scheduleText() throws IOException {
		String text = new String(Files.readAllBytes(schedule.toPath()), StandardCharsets.UTF_8);
		text = text.replaceFirst("<hash>[^<]*</hash>", "<hash></hash>");
		try {
			String hash = Hashing.sha512Hex(text.getBytes(StandardCharsets.UTF_8)).toUpperCase(Locale.ROOT);
			return text.replace("<hash></hash>", "<hash>" + hash + "</hash>");
		} catch (Exception e) {
			throw new IOException(e);
		}
	}

	private void houseAd(HttpExchange ex) throws IOException {
		String name = new File(ex.getRequestURI().getPath()).getName();
		File file = name.startsWith("HA_") ? new File("stubs/houseads/ha.xml") : new File("stubs/houseads", name);
		if (!file.isFile()) {
			reply(ex, 404, "");
			return;
		}
		if (!name.startsWith("HA_")) held();
		send(ex, 200, Files.readAllBytes(file.toPath()));
	}

	private void held() {
		CountDownLatch latch = hold;
		try {
			if (latch != null) latch.await(10, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** The key PredictionList.isPredicted builds, for each match not kicked off yet. */
	String flags(String onlyMatch) throws IOException {
		StringBuilder sb = new StringBuilder("<root>");
		try {
			// League matches are "partita" elements, knockout ones "finale" elements.
			NodeList matches = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(schedule)
					.getElementsByTagName("*");
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.ROOT);
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			for (int i = 0; i < matches.getLength(); i++) {
				Element m = (Element) matches.item(i);
				if (!m.getTagName().equals("partita") && !m.getTagName().equals("finale")) continue;
				String id = m.getAttribute("Id");
				if (onlyMatch != null && !onlyMatch.equals(id)) continue;
				if (!df.parse(m.getAttribute("Data")).after(new Date())) continue;
				NodeList sides = m.getElementsByTagName("squadraP");
				String home = "", away = "";
				for (int j = 0; j < sides.getLength(); j++) {
					Element s = (Element) sides.item(j);
					if (s.getAttribute("Pos").equals("1")) home = s.getAttribute("Id");
					else away = s.getAttribute("Id");
				}
				String key = "OPE" + (AppUtils.getGroupCode(id).equals("F") ? "1" : "0") + home + away;
				key = new MatchIdCoder(key).encode();
				sb.append("<partita>").append(Hashing.sha1Hex(key.getBytes(StandardCharsets.UTF_8))
						.toUpperCase(Locale.ROOT)).append("</partita>");
			}
		} catch (Exception e) {
			throw new IOException(e);
		}
		return sb.append("</root>").toString();
	}

	/** "APP-matchId-I-result-score" or "APP-matchId-U-result-score-oldResult-oldScore". */
	public synchronized String submit(String qry) {
		submitted++;
		String[] f = new MatchIdCoder(qry == null ? "" : qry).decode().split("-");
		if (f.length < 5) return "KO";
		String match = f[1];
		if (f[2].equals("U")) {
			if (f.length < 7) return "KO";
			count(results, match, f[5], -1);
			count(scores, match, f[6], -1);
		}
		count(results, match, f[3], 1);
		count(scores, match, f[4], 1);
		return "OK";
	}

	private static void count(Map<String, Map<String, Integer>> map, String match, String key, int delta) {
		Map<String, Integer> m = map.computeIfAbsent(match, k -> new TreeMap<>());
		int n = m.getOrDefault(key, 0) + delta;
		if (n > 0) m.put(key, n);
		else m.remove(key);
	}

	public synchronized String stats(String match) {
		Map<String, Integer> r = results.getOrDefault(match, new TreeMap<>());
		Map<String, Integer> s = scores.getOrDefault(match, new TreeMap<>());
		int total = 0;
		for (int n : r.values()) total += n;
		StringBuilder sb = new StringBuilder("<root><Match" + match + ">");
		sb.append("<NumberOfPredictions>").append(total).append("</NumberOfPredictions>");
		for (String k : new String[] {"1", "X", "2"})
			sb.append("\n<FinalResult" + k + ">").append(tenths(r.getOrDefault(k, 0), total)).append("</FinalResult" + k + ">");
		for (Map.Entry<String, Integer> e : s.entrySet())
			sb.append("\n<Result" + e.getKey() + ">").append(tenths(e.getValue(), total)).append("</Result" + e.getKey() + ">");
		return sb.append("</Match" + match + "></root>").toString();
	}

	private static int tenths(int n, int total) {
		return total == 0 ? 0 : Math.round(1000f * n / total);
	}

	private static Map<String, String> query(HttpExchange ex) {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		if (raw != null)
			for (String p : raw.split("&")) {
				int eq = p.indexOf('=');
				if (eq > 0) q.put(p.substring(0, eq), URLDecoder.decode(p.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	private static void reply(HttpExchange ex, int status, String text) throws IOException {
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		send(ex, status, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
