/*
 * A plain stand-in for the game's server, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers every call the app makes, in the formats the app parses, from a small
 * catalogue (a prologue, three characters, their stories and chapters) and from what it keeps per
 * account. A POST body is a form whose field ada holds the request's JSON; answers are ASCII-only
 * JSON, plain text, web pages (GameServerPages) or files. The images and the scenario sources are
 * under stubs/host/data (or the folder the system property game.server.data names); a scenario
 * file is packed from its source when asked for (ScenarioFile).
 * Tests start it, set its flags and read the accounts through the public members below.
 */
package com.renralia.stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class GameServer {
	/** What the server keeps for one account. */
	public static final class Account {
		public final String id;
		public volatile String lastName = "", firstName = "", mail = "", pushToken = "";
		public volatile int magFlag, charaMailFlag;
		/** The scenario being played, the one that comes next, or else the last one played; "" before any play. */
		public volatile String scenario = "";
		/** Scenarios played to the end, in order. */
		public final Set<String> cleared = Collections.synchronizedSet(new LinkedHashSet<>());
		/** Choices sent at the end of each scenario: scenario id to {sheet number: choice (1-based)}. */
		public final Map<String, Map<String, String>> choices = new ConcurrentHashMap<>();
		/** Product ids bought (receipts and grants). */
		public final Set<String> purchases = Collections.synchronizedSet(new LinkedHashSet<>());

		Account(String id) {
			this.id = id;
		}
	}

	/** A story: the prologue, a character's main story (genre 1) or a side story (genre 4). */
	static final class Story {
		final int id, genre, chara, item, endItem;
		final String title, product, endProduct;
		final boolean shown;
		final String[] chapters;

		Story(int id, int genre, int chara, String title, String product, int item, String endProduct, int endItem,
				boolean shown, String... chapters) {
			this.id = id;
			this.genre = genre;
			this.chara = chara;
			this.title = title;
			this.product = product;
			this.item = item;
			this.endProduct = endProduct;
			this.endItem = endItem;
			this.shown = shown;
			this.chapters = chapters;
		}
	}

	/** The app's link scheme (R.string.contents_package), which brings a link back into the app. */
	public static final String APP = "com.renralia.ent.g.white.en://";
	static final String[] CHARAS = { "", "Ren", "Kai", "Sei" };
	static final Story PROLOGUE = new Story(99, 0, 0, "Prologue", null, 0, null, 0, true, "prologue01");
	static final List<Story> STORIES = List.of(PROLOGUE,
			new Story(1, 1, 1, "Ren", "white.story.ren", 11, "white.end.ren", 21, true, "ren01", "ren02"),
			new Story(2, 1, 2, "Kai", "white.story.kai", 12, "white.end.kai", 22, true, "kai01", "kai02"),
			new Story(3, 1, 3, "Sei", "white.story.sei", 13, null, 0, false, "sei01", "sei02"),
			new Story(101, 4, 1, "Ren: After Class", "white.side.ren", 101, null, 0, true, "renside01"));
	/** Products every account has. */
	public static final Set<String> FREE = Set.of("white.story.ren");

	/** true: appli_check_maintenance answers that the game is under maintenance. */
	public volatile boolean maintenance;
	/** true: appli_check_version asks for an update of the app. */
	public volatile boolean update;
	/** get_status last_update (a later value than the app saved sends it to the data update). */
	public volatile int lastUpdate = 1;
	/** The ver of every file in the download list. */
	public volatile int dataVersion = 1;
	/** get_status news_flag (1: the title screen opens the news page once). */
	public volatile int newsFlag;
	/** Genres whose appli_get_genre new_flag is 1 (the story choice marks their tabs NEW). */
	public final Set<Integer> newGenres = ConcurrentHashMap.newKeySet();
	/** Entries added at the end of every character and side-story list (ids 201 up, shown, no story behind them), to fill more pages. */
	public volatile int moreListEntries;
	/** Request paths (without query, e.g. "/cgi-bin/appli/get_status.cgi") that answer HTTP 500. */
	public final Set<String> failPaths = ConcurrentHashMap.newKeySet();
	/** Accounts by id. */
	public final Map<String, Account> accounts = new ConcurrentHashMap<>();
	/** Every request, as "METHOD /path?query" and for a POST " <ada JSON>". */
	public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

	private static final Charset SJIS = Charset.forName("Shift_JIS");
	private final HttpServer http;
	private final ExecutorService pool;
	private final Path data;
	private int nextId = 1000001;

	private GameServer(HttpServer http, ExecutorService pool, Path data) {
		this.http = http;
		this.pool = pool;
		this.data = data;
	}

	/** Starts a server on 127.0.0.1 at the port (0: any free port). */
	public static GameServer start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		ExecutorService pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "game-server");
			t.setDaemon(true);
			return t;
		});
		GameServer s = new GameServer(http, pool, dataFolder());
		http.createContext("/", s::serve);
		http.setExecutor(pool);
		http.start();
		return s;
	}

	/** Runs a server until the process ends: java ... com.renralia.stubs.GameServer [port]. */
	public static void main(String[] args) throws Exception {
		GameServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("game server at " + s.url());
		Thread.currentThread().join();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The account with this id, or null. */
	public Account account(String id) {
		return id == null ? null : accounts.get(id);
	}

	/** Records a purchase of the product for the account, as a receipt would. */
	public void grant(String account, String productId) {
		acct(account).purchases.add(productId);
	}

	private static Path dataFolder() {
		String p = System.getProperty("game.server.data");
		if (p != null) {
			return Paths.get(p);
		}
		for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent()) {
			if (Files.isDirectory(d.resolve("stubs/host/data"))) {
				return d.resolve("stubs/host/data");
			}
		}
		throw new IllegalStateException("stubs/host/data not found; set game.server.data");
	}

	Account acct(String id) {
		if (id == null || !id.matches("[A-Za-z0-9]+") || id.equals("null")) {
			return new Account("");
		}
		return accounts.computeIfAbsent(id, Account::new);
	}

	// ---------------------------------------------------------------- requests

	/** One request: its path, query parameters and the JSON it sent. */
	static final class Req {
		String method, path, base;
		Map<String, String> q;
		JSONObject in;

		String p(String k) {
			return q.getOrDefault(k, "");
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			Req r = new Req();
			r.method = ex.getRequestMethod();
			r.path = ex.getRequestURI().getRawPath();
			String query = ex.getRequestURI().getRawQuery();
			r.q = form(query, StandardCharsets.UTF_8);
			String host = ex.getRequestHeaders().getFirst("Host");
			r.base = host != null ? "http://" + host : url();
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String ada = form(body, SJIS).get("ada");
			if (ada == null && body.startsWith("{")) {
				ada = body;
			}
			r.in = ada != null ? new JSONObject(ada) : new JSONObject();
			requests.add(r.method + " " + r.path + (query != null ? "?" + query : "") + (ada != null ? " " + ada : ""));
			if (failPaths.contains(r.path)) {
				send(ex, 500, "text/plain", "error");
				return;
			}
			Object out = "POST".equals(r.method) ? post(r) : get(r);
			if (out == null) {
				send(ex, 404, "text/plain", "not found");
			} else if (out instanceof byte[]) {
				send(ex, 200, r.path.endsWith(".dat") ? "application/octet-stream" : "image/png", (byte[]) out);
			} else if (out instanceof Raw) {
				send(ex, 200, "application/json", out.toString());
			} else {
				String s = out.toString();
				send(ex, 200, s.startsWith("<!DOCTYPE") ? "text/html; charset=US-ASCII" : "text/plain", s);
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", "error: " + e);
		}
	}

	private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
		send(ex, code, type, text.getBytes(StandardCharsets.US_ASCII));
	}

	private static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	/** The JSON calls (POST, field ada). */
	private Object post(Req r) throws Exception {
		JSONObject in = r.in;
		Account a = acct(in.optString("dlap_uid"));
		switch (r.path) {
		case "/cgi-bin/appli/user_id_create.cgi": {
			String id;
			synchronized (this) {
				id = "u" + nextId++;
			}
			acct(id);
			return obj("data00", obj("dlap_uid", id));
		}
		case "/cgi-bin/device_synchro/device_synchro.cgi":
			return obj("complete_flag", 1);
		case "/cgi-bin/appli/appli_check_maintenance.cgi":
			return obj("maintenance_flag", maintenance ? 1 : 0);
		case "/cgi-bin/appli/appli_check_version.cgi":
			return obj("update_flag", update ? 1 : 0);
		case "/cgi-bin/appli/get_status.cgi":
			return status(r, a);
		case "/cgi-bin/appli/get_news_script.cgi":
			return obj("news_id", 1, "news_filename", "news_script", "display_count", 1);
		case "/cgi-bin/appli/appli_get_genre.cgi":
			return genres(newGenres);
		case "/cgi-bin/appli/appli_get_scenario.cgi":
			return characters(in.optInt("genre_id"), 0, moreListEntries);
		case "/cgi-bin/appli/appli_get_scenario_substory.cgi":
			return characters(4, in.optInt("chara_id"), moreListEntries);
		case "/cgi-bin/appli/appli_get_scenario_type.cgi":
			return storyTypes(a, story(in.optInt("gstory_type_id")));
		case "/cgi-bin/appli/get_first_scenario_id.cgi": {
			Story s = story(in.optInt("gstory_type_id"));
			return obj("scenario_id", s != null ? s.chapters[0] : "NOT_FOUND");
		}
		case "/cgi-bin/appli/user_play_check.cgi":
			return play(a, in);
		case "/cgi-bin/appli/appli_get_end_item.cgi": {
			Story s = story(in.optInt("gstory_type_id"));
			boolean end = s != null && s.endProduct != null;
			return obj("end_item", end ? s.endProduct : "", "end_item_id", end ? s.endItem : 0);
		}
		case "/appli/save_lead/":
			return obj("lead_img_path", r.base + "/init/banner.png", "lead_url", leadUrl(r, a));
		case "/cgi-bin/appli/play_check/":
			return obj("limit_type_id", 0, "limit_str", "", "lead_img_path", "", "lead_url", "", "next_play_time_MM", "",
					"next_play_time_DD", "", "next_play_time_hhmm", "00:00", "ticket_count", "0");
		case "/php/billing/comfirm_ggl_receipt.php/":
			if (!in.optString("product_id").isEmpty()) {
				a.purchases.add(in.optString("product_id"));
			}
			return obj("result", 1);
		case "/appli/item/ahead_ticket/list/":
			return obj();
		case "/appli/item/ahead_ticket/use/":
			return obj("result", 0, "ahead_ticket_count", 0);
		case "/appli/check_mail/":
			return obj("result", a.mail.isEmpty() ? 0 : 1);
		case "/appli/get_story_list/": {
			Map<String, Object> m = new LinkedHashMap<>();
			for (Story s : inGenre(in.optInt("genre_id"))) {
				m.put(String.format("story%02d", m.size()), obj("display_flag", s.shown ? "1" : "0", "img_thum",
						icon(s), "scenario_id", s.chapters[0], "scenario_name", s.title, "sort_number", m.size() + 1,
						"img_intro", background(s), "gstory_type_id", s.id));
			}
			return obj(m);
		}
		case "/appli/get_list/":
			return list(in);
		default:
			return null;
		}
	}

	/** Files, pages and the plain-text answers (GET). */
	private Object get(Req r) throws Exception {
		String path = r.path;
		if (path.equals("/cgi-bin/appli/mail_regist.cgi")) {
			acct(unhex(r.p("dlap_uid"))).mail = unhex(r.p("mail"));
			return "1";
		}
		Account a = acct(r.p("dlap_uid"));
		if (path.startsWith("/init/")) {
			return file("init", path.substring(6));
		}
		if (path.startsWith("/script/") && path.endsWith(".dat")) {
			return scenario(path.substring(path.lastIndexOf('/') + 1, path.length() - 4));
		}
		if (path.contains("/img/download/")) {
			return file("", "still.png");
		}
		if (path.startsWith("/cgi-bin/appli/user_play_check.cgi")) {
			// the text form: name, id and genre of the scenario to play next, one a line
			String id = path.replaceAll(".*scenario_id=([^&]*).*", "$1");
			Story s = storyOf(id);
			return s == null ? "\n\n\n" : s.title + "\n" + id + "\n" + Math.max(s.genre, 1) + "\n";
		}
		switch (path) {
		case "/cgi-bin/appli/appli_download_list.cgi": {
			Map<String, Object> m = new LinkedHashMap<>();
			try (Stream<Path> files = Files.list(data.resolve("init"))) {
				files.map(f -> f.getFileName().toString()).filter(n -> !n.equals("banner.png")).sorted()
						.forEach(n -> m.put(String.format("data%02d", m.size() + 1), obj("file_name", n, "ver", "" + dataVersion)));
			}
			return obj(m);
		}
		case "/cgi-bin/item/item_buy_check.cgi":
			return owns(a, r.p("product_id")) ? "1" : "0";
		case "/php/billing/comfirm_ggl_receipt.php/":
			return new Raw("[" + obj("ahead_ticket_count", 0) + "]");
		case "/appli/get_list/":
			return new Raw("[" + obj("last_play_scenario_name", title(a.scenario), "last_play_scenario_id", a.scenario) + "]");
		default:
			return GameServerPages.page(this, r, a);
		}
	}

	// ---------------------------------------------------------------- answers

	private Raw status(Req r, Account a) {
		JSONObject in = r.in;
		a.pushToken = in.optString("push_token", a.pushToken);
		a.lastName = decode(in.optString("user_lname", a.lastName));
		a.firstName = decode(in.optString("user_fname", a.firstName));
		a.mail = in.optString("mail_address").isEmpty() ? a.mail : in.optString("mail_address");
		a.magFlag = in.optInt("mag_flag", a.magFlag);
		a.charaMailFlag = in.optInt("chara_mail_flag", a.charaMailFlag);
		Story s = storyOf(a.scenario);
		return obj("lead_img_path", r.base + "/init/banner.png", "lead_url", leadUrl(r, a), "next_gstory_type_id",
				s != null ? s.id : 0, "last_scenario_name", title(a.scenario), "news_filename", "news", "news_flag", newsFlag,
				"incentive_flag", 0, "last_update", lastUpdate);
	}

	private static String leadUrl(Req r, Account a) {
		return r.base + "/cgi-bin/appli/pg.cgi?tf=lead&dlap_uid=" + a.id;
	}

	private static Raw genres(Set<Integer> newGenres) {
		Map<String, Object> genre = new LinkedHashMap<>(), prologue = new LinkedHashMap<>();
		Map<String, Object> item = new LinkedHashMap<>(), itemId = new LinkedHashMap<>();
		for (int g = 1; g <= 4; g++) {
			List<Story> in = inGenre(g);
			genre.put("genre0" + (g - 1), obj("m_genre_id", g, "display_flag", in.isEmpty() ? 0 : 1, "new_flag", newGenres.contains(g) ? 1 : 0,
					"m_gstory_type_id", in.isEmpty() ? 0 : in.get(0).id));
			prologue.put("" + g, obj("type", PROLOGUE.id, "id", PROLOGUE.chapters[0]));
		}
		for (Story s : STORIES) {
			if (s.product != null) {
				item.put(s.id + "-1", s.product);
				itemId.put(s.id + "-1", "" + s.item);
			}
		}
		return obj("genre", obj(genre), "prologue", obj(prologue), "item", obj(item), "item_id", obj(itemId));
	}

	/** The characters of a genre, or with a character (side stories, genre 4) that character's stories. */
	private static Raw characters(int genre, int chara, int more) {
		Map<String, Object> m = new LinkedHashMap<>();
		List<Story> l = inGenre(genre == 4 && chara == 0 ? 1 : genre);
		for (Story s : l) {
			if (chara == 0 || s.chara == chara) {
				m.put(String.format("scenario%02d", m.size()), obj("m_gstory_type_id", "" + s.id, "display_flag",
						s.shown ? "1" : "0", "sort_number", "" + (m.size() + 1), "image_file_name", background(s),
						"chara_story_image_file_name", icon(s)));
			}
		}
		for (int i = 1; i <= more && !l.isEmpty(); i++) {
			m.put(String.format("scenario%02d", m.size()), obj("m_gstory_type_id", "" + (200 + i), "display_flag", "1",
					"sort_number", "" + (m.size() + 1), "image_file_name", background(l.get(0)), "chara_story_image_file_name", icon(l.get(0))));
		}
		return obj(m);
	}

	private Raw storyTypes(Account a, Story s) {
		if (s == null) {
			return obj();
		}
		return obj("scenario00", obj("scenario_type", "1", "display_flag", s.shown ? "1" : "0", "sort_number", "1",
				"payment_flag", owns(a, s.product) ? "1" : "0", "before_buy_image_file_name", "btn_story_buy.png",
				"after_buy_image_file_name", "btn_story_read.png"));
	}

	/** user_play_check: set_flag 0 when a scenario starts, 1 when it ends (with the choices made). */
	private Raw play(Account a, JSONObject in) {
		String id = in.optString("scenario_id");
		Story s = storyOf(id);
		int story = s != null ? s.id : in.optInt("gstory_type_id");
		String next = id, root = "0", clear = "0", save = "0", endBuy = "0";
		if (in.optInt("set_flag") == 0) {
			a.scenario = id;
		} else {
			Map<String, String> answers = new LinkedHashMap<>();
			JSONObject c = in.optJSONObject("choice_answer");
			for (java.util.Iterator<String> k = c != null ? c.keys() : Collections.emptyIterator(); k.hasNext();) {
				String sheet = k.next();
				answers.put(sheet, c.optString(sheet));
			}
			a.choices.put(id, answers);
			if (s == null) {
				next = "NOT_FOUND";
			} else {
				a.cleared.add(id);
				int n = List.of(s.chapters).indexOf(id);
				if (s == PROLOGUE) {
					next = "CLEAR";
					root = "1";
				} else if (n + 1 < s.chapters.length) {
					next = s.chapters[n + 1];
					save = "1";
				} else {
					next = "CLEAR";
					clear = "1";
					endBuy = owns(a, s.endProduct) ? "1" : "0";
				}
			}
			a.scenario = storyOf(next) != null ? next : id;
		}
		return obj("scenario_id", next, "m_scenario_type_id", "1", "m_gstory_type_id", "" + story, "root_clear", root,
				"story_clear", clear, "save_flag", save, "end_buy_flag", endBuy);
	}

	/** The lists of /appli/get_list/ (genre list, sub-genres, scenarios). */
	private static Raw list(JSONObject in) {
		StringJoiner genres = new StringJoiner(",", "[", "]");
		Map<String, Object> sub = new LinkedHashMap<>(), scenarios = new LinkedHashMap<>();
		Raw prologue = obj("scenario_name", PROLOGUE.title, "scenario_id", PROLOGUE.chapters[0], "gstory_type_id", "" + PROLOGUE.id);
		for (int g = 1; g <= 4; g++) {
			genres.add(obj("m_genre_id", "" + g, "name", "Genre " + g).toString());
			sub.put("" + g, obj("prologue", prologue, "continue", prologue));
		}
		for (Story s : inGenre(in.optInt("genre_id", 1))) {
			scenarios.put(String.format("scenario%02d", scenarios.size()), obj("scenario_name", s.title, "scenario_id",
					s.chapters[0], "gstory_type_id", "" + s.id));
		}
		if (in.has("pos")) {
			return obj("genre_list", new Raw(genres.toString()), "genre_sub_list", obj(sub));
		}
		return obj("genre_sub_list", obj(sub), "scenario_list", obj(scenarios));
	}

	// ---------------------------------------------------------------- data

	/** The packed scenario file for a scenario id, or null. */
	byte[] scenario(String id) throws Exception {
		Story s = storyOf(id);
		if (s == null) {
			return null;
		}
		// a chapter with its own source (the prologue, the side story) is made from it; a story's last
		// chapter from chapter2.xml (the ending), any other from chapter1.xml
		int n = List.of(s.chapters).indexOf(id);
		String source = Files.exists(data.resolve("scenario/" + id + ".xml")) ? id : n == s.chapters.length - 1 ? "chapter2" : "chapter1";
		String xml = Files.readString(data.resolve("scenario/" + source + ".xml"), StandardCharsets.US_ASCII)
				.replace("{name}", CHARAS[s.chara]).replace("{chara}", "ch" + s.chara + ".png");
		Map<String, byte[]> images = new LinkedHashMap<>();
		Matcher m = Pattern.compile("<(?:image|text_(?:backImg|charImgL|charImgR|accessory_[12]))>([^<]+)<").matcher(xml);
		while (m.find()) {
			if (!images.containsKey(m.group(1))) {
				images.put(m.group(1), file("scenario", m.group(1)));
			}
		}
		return ScenarioFile.pack(xml, images);
	}

	private byte[] file(String folder, String name) throws IOException {
		Path f = data.resolve(folder).resolve(name);
		return name.matches("[A-Za-z0-9_.-]+") && !name.startsWith(".") && Files.isRegularFile(f) ? Files.readAllBytes(f) : null;
	}

	static Story story(int id) {
		for (Story s : STORIES) {
			if (s.id == id) {
				return s;
			}
		}
		return null;
	}

	static Story storyOf(String scenarioId) {
		for (Story s : STORIES) {
			if (List.of(s.chapters).contains(scenarioId)) {
				return s;
			}
		}
		return null;
	}

	static List<Story> inGenre(int genre) {
		List<Story> l = new ArrayList<>();
		for (Story s : STORIES) {
			if (s.genre == genre) {
				l.add(s);
			}
		}
		return l;
	}

	/** "Ren 2" for the second chapter of Ren's story, "" for an unknown id. */
	static String title(String scenarioId) {
		Story s = storyOf(scenarioId);
		return s == null ? "" : s.title + " " + (List.of(s.chapters).indexOf(scenarioId) + 1);
	}

	static String background(Story s) {
		return "bg_chara_" + s.chara + ".png";
	}

	static String icon(Story s) {
		return s.genre == 4 ? "icon_story_" + s.id + ".png" : "icon_chara_" + s.chara + ".png";
	}

	static boolean owns(Account a, String product) {
		return product != null && (FREE.contains(product) || a.purchases.contains(product));
	}

	// ---------------------------------------------------------------- text helpers

	/** JSON text already made, put into an answer as it is. */
	static final class Raw {
		final String s;

		Raw(String s) {
			this.s = s;
		}

		@Override
		public String toString() {
			return s;
		}
	}

	/** A JSON object from keys and values (String, Number or Raw), in that order. */
	static Raw obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return obj(m);
	}

	static Raw obj(Map<String, Object> m) {
		StringJoiner j = new StringJoiner(",", "{", "}");
		m.forEach((k, v) -> j.add(str(k) + ":" + (v instanceof Number || v instanceof Raw ? v.toString() : str(String.valueOf(v)))));
		return new Raw(j.toString());
	}

	/** A JSON string; anything outside printable ASCII is escaped, so the answer stays ASCII. */
	static String str(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') {
				b.append('\\').append(c);
			} else if (c < 0x20 || c > 0x7e) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		return b.append('"').toString();
	}

	/** Form or query parameters, decoded in the charset. */
	static Map<String, String> form(String s, Charset cs) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s != null && !s.isEmpty()) {
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				m.put(decode(i < 0 ? kv : kv.substring(0, i), cs), i < 0 ? "" : decode(kv.substring(i + 1), cs));
			}
		}
		return m;
	}

	static String decode(String s) {
		return decode(s, StandardCharsets.UTF_8);
	}

	static String decode(String s, Charset cs) {
		try {
			return URLDecoder.decode(s, cs);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** The inverse of the app's ApiConnectMgr.pass: hex of UTF-8 bytes back to text. */
	static String unhex(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return new String(b, StandardCharsets.UTF_8);
	}
}
