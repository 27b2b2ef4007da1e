/*
 * Part of the game server stand-in (GameServer): the web pages the app shows in its web views,
 * with the links the app acts on. Links into the app use its scheme (GameServer.APP), e.g.
 * APP + "view_id=65&scenario_id=ren01"; links for saving a picture put the host names the app's
 * patterns want into the path, e.g. <server>/x.ggl.y.com/common/img/download/end/end_1.png; the
 * scene page's pattern wants the host itself (still.ggl.example.com), which reaches the stand-in
 * through the HTTP proxy setting that the build gives the tests.
 */
package com.renralia.stubs;

import static com.renralia.stubs.GameServer.APP;

import com.renralia.stubs.GameServer.Account;
import com.renralia.stubs.GameServer.Req;
import com.renralia.stubs.GameServer.Story;

final class GameServerPages {
	private static final String BACK = link(APP + "view_id=4", "Back to the game");

	private GameServerPages() {
	}

	/** The page at the request's path, or null. */
	static String page(GameServer server, Req r, Account a) {
		String tf = r.p("tf");
		switch (r.path) {
		case "/cgi-bin/appli/pg.cgi":
			if (tf.equals("lead")) {
				return page("Spring campaign", "<p>Every story's first chapter is free this spring.</p>");
			}
			return page("News", "<p>Welcome to the white academy. Ren's story is free to read.</p>\n"
					+ link(APP + "view_id=69&genre_id=1&gstory_type_id=1&scenario_id=ren01", "Read a short story"));
		case "/cgi-bin/appli/user_chapter_base.cgi":
			return chapters(r, a);
		case "/cgi-bin/appli/user_scene_list.cgi":
			return scenes(r, a);
		case "/cgi-bin/inquire/question.cgi":
			if (tf.equals("mailregist_privacy")) {
				return page("Privacy", "<p>Your mail address is used only to send you game news. It is never shared.</p>\n"
						+ link(APP + "view_id=4", "Close"));
			}
			if (tf.equals("question_2")) {
				return page("FAQ", "<p>Q: How do I unlock a story? A: Buy it on the character's page.</p>\n"
						+ link(r.base + "/cgi-bin/inquire/inquire.cgi?tf=question_3&dlap_uid=" + a.id, "Ask us") + BACK);
			}
			return page("How to play", "<p>Tap to read on; choose an answer when choices appear.</p>\n"
					+ link(r.base + "/x.mkt.y.com/src/android/img/download/wallpaper.png", "Save a wallpaper") + BACK);
		case "/cgi-bin/inquire/inquire.cgi":
			return page("Inquiry", "<p>Your id: " + esc(a.id) + "</p>\n"
					+ link("mailto:support@localhost?subject=Inquiry%20" + a.id, "Write to us") + BACK);
		case "/rule_preca/":
			return page("Terms of sale", "<p>Stories bought stay with your account and move with it.</p>" + BACK);
		case "/edit_account/":
		case "/login_top/":
			return login(server, r);
		case "/cgi-bin/appli/user_transfer.cgi":
			return transfer(server, r, a);
		case "/cgi-bin/appli/view_maintenance.cgi":
			return page("Maintenance", "<p>The game is under maintenance. Please come back later.</p>"
					+ (server.maintenance ? "" : BACK));
		case "/mail_magazine/cancel_input/":
			if (r.p("cancel").equals("1") && server.account(a.id) != null) {
				a.magFlag = 0;
				return page("Mail magazine", "<p>You will no longer get the mail magazine.</p>" + BACK);
			}
			return page("Mail magazine", form(r.path, "dlap_uid", "Your id", "cancel", "1") + BACK);
		case "/cgi-bin/appli/web_play_check/":
			return page("Play check", "<p>You can play now.</p>" + BACK);
		default:
			return null;
		}
	}

	/** The chapter page of a story: chapters to read, the ending to buy, links to the profile and characters. */
	private static String chapters(Req r, Account a) {
		Story s = GameServer.story(parse(r.p("gstory_id")));
		String back = link(APP + "view_id=67", "Characters");
		if (s == null) {
			return page("Chapters", "<p>No such story.</p>\n" + back);
		}
		boolean open = GameServer.owns(a, s.product) || r.p("main_flag").equals("1");
		StringBuilder b = new StringBuilder(r.p("start_rec").equals("15") ? "<p>The ending is yours.</p>\n" : "");
		for (int i = 0; i < s.chapters.length; i++) {
			String id = s.chapters[i], name = "Chapter " + (i + 1) + (a.cleared.contains(id) ? " (read)" : "");
			b.append(open ? link(APP + "view_id=65&scenario_id=" + id, name) : "<p>" + name + ": locked</p>\n");
		}
		if (s.endProduct != null) {
			b.append(GameServer.owns(a, s.endProduct)
					? link(r.base + "/x.ggl.y.com/common/img/download/end/end_" + s.id + ".png", "Save the ending picture")
					: link(APP + "view_id=70", "Buy the ending"));
		}
		b.append(link(APP + "view_id=68&m_gstory_type_id=" + s.id, "Profile")).append(back);
		return page(s.title + ": chapters", b.toString());
	}

	/** The scene list of a story: one picture per chapter read. */
	private static String scenes(Req r, Account a) {
		Story s = GameServer.story(parse(r.p("gstory_id")));
		StringBuilder b = new StringBuilder();
		for (String id : s != null ? s.chapters : new String[0]) {
			if (a.cleared.contains(id)) {
				b.append(link("http://still.ggl.example.com/common/img/download/ggl/" + id + ".png", "Scene: " + GameServer.title(id)));
			}
		}
		return page("Scenes", (b.length() > 0 ? b : "<p>No scenes yet.</p>\n") + link(APP + "view_id=69", "Back"));
	}

	/** Log in with an id: the form, then the link that hands the id to the app. */
	private static String login(GameServer server, Req r) {
		String uid = r.p("uid");
		if (server.account(uid) != null) {
			return page("Log in", link(APP + "view_id=6&dlap_uid=" + uid, "Continue as " + uid));
		}
		return page("Log in", (uid.isEmpty() ? "" : "<p>No such id.</p>\n") + form(r.path, "uid", "Your id")
				+ link(APP + "view_id=4", "Play without logging in"));
	}

	/** Take over: shows the id to write down, or takes an old id (the app switches to it). */
	private static String transfer(GameServer server, Req r, Account a) {
		String old = r.p("old_uid");
		if (!r.p("transfer_uid").isEmpty()) {
			return page("Take over", server.account(old) != null
					? "<p>This device now plays as " + esc(old) + ".</p>\n" + BACK
					: "<p>No such id: " + esc(old) + "</p>\n" + BACK);
		}
		return page("Take over", "<p>Your id: " + esc(a.id) + ". Write it down to play on another device.</p>\n"
				+ form(r.path, "transfer_uid", a.id, "old_uid", "Id from your other device") + BACK);
	}

	/** A GET form from name/value pairs: transfer_uid and cancel are hidden fields with that value, other names are text inputs labelled with it. */
	private static String form(String action, String... fields) {
		StringBuilder b = new StringBuilder("<form action=\"" + action + "\" method=\"get\">\n");
		for (int i = 0; i < fields.length; i += 2) {
			boolean hidden = fields[i].equals("transfer_uid") || fields[i].equals("cancel");
			b.append(hidden ? "<input type=\"hidden\" name=\"" + fields[i] + "\" value=\"" + esc(fields[i + 1]) + "\">\n"
					: "<p>" + fields[i + 1] + ": <input type=\"text\" name=\"" + fields[i] + "\"></p>\n");
		}
		return b.append("<p><input type=\"submit\" value=\"OK\"></p>\n</form>\n").toString();
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html>\n<html><head><meta charset=\"us-ascii\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head>\n<body>\n<h1>" + title + "</h1>\n" + body + "</body></html>\n";
	}

	private static String link(String href, String text) {
		return "<p><a href=\"" + href + "\">" + esc(text) + "</a></p>\n";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replaceAll("[^\\x20-\\x7e]", "?");
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
