/*
 * Stand-in server routes of the app's home area (see StandInServer): the splash config, the channels
 * of both tabs, the news pages of a channel with its carousel and sub-channels, the ad list, the
 * version check with its APK and the VoIP sub-account of a device. Replies are computed from
 * stubs/data/home-*.tsv (columns named in their header comments) and news-adv.tsv for the ads.
 */
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class HomeRoutes {

	/** News per page of getNewses.html. */
	static final int PAGE = 5;

	static final String NEWS_URL = "http://www.newsportal.example";

	/** Channels whose first page request since the start gets a server error (500); later ones are answered. */
	static final Set<String> busy = new HashSet<String>(Arrays.asList("14"));

	/** Sub-accounts issued to new devices since the start: the rows of home-subaccounts.tsv. */
	static final List<String[]> issued = new ArrayList<String[]>();

	static void register() {
		// the splash config: [{loginPic}]
		StandInServer.route("portal.example", "/client/indexV1.html", r -> {
			StringBuilder sb = new StringBuilder("[");
			for (String[] s : StandInServer.table("home-splash")) {
				sb.append(sb.length() > 1 ? "," : "").append("{\"loginPic\":").append(StandInServer.json(s[0])).append('}');
			}
			return StandInServer.text(sb.append(']').toString());
		});
		// the channels of tab a (type=xdd) and tab b: [{newsType, sortId, sortName}]
		StandInServer.route("n.newsclient.example", "/mobileclient/indexV1.html",
				r -> channels("xdd".equals(r.get("type", "")) ? "a" : ""));
		StandInServer.route("feeds.example", "/client/indexV1.html", r -> channels("b"));
		StandInServer.route("n.newsapp.example", "/newsclient/getNewses.html", HomeRoutes::newses);
		StandInServer.route("ads.adhost.example", "/client5/getAdvsV5.html", HomeRoutes::adList);
		StandInServer.secureRoute("api.example", "/client/getNewClientVersion.html", HomeRoutes::version);
		StandInServer.secureRoute("news.example", "/client/getNewClientVersion.html", HomeRoutes::version);
		StandInServer.route("api.example", "/client/getSubAccount.html", HomeRoutes::subAccount);
		try {
			// the APK at the url of the version (HTTPS only, like the version check)
			for (String[] v : StandInServer.table("home-version")) {
				final int size = Integer.parseInt(v[2]);
				String url = v[1].replaceFirst("^https?://", "");
				StandInServer.secureRoute(url.substring(0, url.indexOf('/')), url.substring(url.indexOf('/')), r -> apk(size));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static byte[] channels(String tab) throws IOException {
		StringBuilder sb = new StringBuilder("[");
		for (String[] c : StandInServer.table("home-channels")) {
			if (c[0].equals(tab)) {
				sb.append(sb.length() > 1 ? "," : "").append("{\"newsType\":").append(c[2]).append(",\"sortId\":")
						.append(c[1]).append(",\"sortName\":").append(StandInServer.json(c[3])).append('}');
			}
		}
		return StandInServer.text(sb.append(']').toString());
	}

	/**
	 * A channel's page: with newsId only {newses} older than newsId; without it the first page with
	 * sortBlAd, subClasses, advs and hotNewses.
	 */
	static byte[] newses(StandInServer.Request r) throws IOException {
		String sortId = r.get("sortId", "");
		int before = r.getInt("newsId", Integer.MAX_VALUE);
		synchronized (busy) {
			if (!r.params.containsKey("newsId") && busy.remove(sortId)) {
				throw new IllegalStateException("channel " + sortId + " is busy");
			}
		}
		List<String[]> rows = new ArrayList<String[]>();
		for (String[] n : StandInServer.table("home-news")) {
			if (n[1].equals(sortId)) {
				rows.add(n);
			}
		}
		rows.sort((a, b) -> Integer.parseInt(b[0]) - Integer.parseInt(a[0]));
		StringBuilder news = new StringBuilder("[");
		int count = 0;
		for (String[] n : rows) {
			if (Integer.parseInt(n[0]) < before && count++ < PAGE) {
				news.append(news.length() > 1 ? "," : "").append("{\"newsId\":").append(n[0]).append(",\"newsType\":")
						.append(n[2]).append(",\"sortId\":").append(n[1]).append(",\"summary\":")
						.append(StandInServer.json(n[4])).append(",\"newsTitle\":").append(StandInServer.json(n[3]))
						.append(",\"newsPics\":[");
				String[] pics = n[6].isEmpty() ? new String[0] : n[6].split(",");
				for (int i = 0; i < pics.length; i++) {
					// newsType 0 rows show the picture as given, the others put the host before the path
					news.append(i > 0 ? "," : "").append("{\"picDescription\":").append(StandInServer.json(n[3]))
							.append(",\"picUrl\":").append(StandInServer.json(("0".equals(n[2]) ? NEWS_URL : "") + pics[i]))
							.append('}');
				}
				news.append("]}");
			}
		}
		news.append(']');
		if (r.params.containsKey("newsId")) {
			return StandInServer.text("{\"newses\":" + news + "}");
		}
		String sortBlAd = "0";
		for (String[] c : StandInServer.table("home-channels")) {
			if (c[1].equals(sortId)) {
				sortBlAd = c[4];
			}
		}
		StringBuilder sb = new StringBuilder("{\"sortBlAd\":").append(sortBlAd).append(",\"subClasses\":[");
		boolean first = true;
		for (String[] s : StandInServer.table("home-subchannels")) {
			if (s[0].equals(sortId)) {
				sb.append(first ? "" : ",").append("{\"sortName\":").append(StandInServer.json(s[3]))
						.append(",\"sortId\":\"").append(s[1]).append("\",\"newsType\":\"").append(s[2]).append("\"}");
				first = false;
			}
		}
		sb.append("],\"advs\":[");
		first = true;
		for (String[] a : ads(sortId)) {
			sb.append(first ? "" : ",").append("{\"id\":").append(a[0]).append(",\"name\":")
					.append(StandInServer.json(a[2])).append(",\"picUrl\":").append(StandInServer.json(a[3])).append('}');
			first = false;
		}
		sb.append("],\"hotNewses\":[");
		first = true;
		for (String[] n : rows) {
			if ("1".equals(n[5]) && !n[6].isEmpty()) {
				// the app puts the picture host before the path
				sb.append(first ? "" : ",").append("{\"newsId\":").append(n[0]).append(",\"sortId\":").append(n[1])
						.append(",\"newsType\":").append(n[2]).append(",\"newsTitle\":").append(StandInServer.json(n[3]))
						.append(",\"newsPics\":[{\"picUrl\":").append(StandInServer.json(n[6].split(",")[0])).append("}]}");
				first = false;
			}
		}
		return StandInServer.text(sb.append("],\"newses\":").append(news).append('}').toString());
	}

	/** The news-adv.tsv rows of the ads of a channel. */
	static List<String[]> ads(String sortId) throws IOException {
		List<String[]> ads = new ArrayList<String[]>();
		for (String[] s : StandInServer.table("home-ads")) {
			if (s[0].equals(sortId)) {
				for (String[] a : StandInServer.table("news-adv")) {
					if (a[0].equals(s[1])) {
						ads.add(a);
					}
				}
			}
		}
		return ads;
	}

	/** {status:"success", data:[the ads of sortId]} */
	static byte[] adList(StandInServer.Request r) throws IOException {
		StringBuilder sb = new StringBuilder("{\"status\":\"success\",\"data\":[");
		boolean first = true;
		for (String[] a : ads(r.get("sortId", ""))) {
			sb.append(first ? "" : ",").append("{\"id\":").append(a[0]).append(",\"advType\":").append(a[1])
					.append(",\"name\":").append(StandInServer.json(a[2])).append(",\"picUrl\":")
					.append(StandInServer.json(a[3])).append(",\"bgPicUrl\":").append(StandInServer.json(a[4]))
					.append(",\"linkType\":").append(a[5]).append(",\"advUrl\":").append(StandInServer.json(a[6]))
					.append(",\"callNum\":").append(StandInServer.json(a[7])).append(",\"smsContent\":")
					.append(StandInServer.json(a[8])).append(",\"pvediourl\":").append(StandInServer.json(a[9]))
					.append(",\"tr\":").append(a[10]).append(",\"type\":").append(StandInServer.json(a[11])).append('}');
			first = false;
		}
		return StandInServer.text(sb.append("]}").toString());
	}

	/** status "success" with the url when the posted version is older than the newest, else "latest". */
	static byte[] version(StandInServer.Request r) throws IOException {
		String[] v = StandInServer.table("home-version").get(0);
		if (older(r.get("version", "0"), v[0])) {
			return StandInServer.text("{\"status\":\"success\",\"url\":" + StandInServer.json(v[1]) + "}");
		}
		return StandInServer.text("{\"status\":\"latest\"}");
	}

	static boolean older(String version, String than) {
		String[] a = version.split("\\."), b = than.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}

	/** An APK-like body of size bytes: a zip signature, then filler. */
	static byte[] apk(int size) {
		// The body is only a zip signature over counting filler of the listed size, so the app
		// gets a file of the right length that, unlike a real update download, is no package it
		// could install.
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++) {
			b[i] = (byte) i;
		}
		b[0] = 'P';
		b[1] = 'K';
		b[2] = 3;
		b[3] = 4;
		return b;
	}

	/** {data:{muId, subAccountId, subToken, voipAccount, voipPwd, totalCallTime}} of the device. */
	static byte[] subAccount(StandInServer.Request r) throws IOException {
		String muId = r.get("muId", "0"), device = r.get("mobileDeviceId", "");
		synchronized (issued) {
			List<String[]> rows = new ArrayList<String[]>(StandInServer.table("home-subaccounts"));
			rows.addAll(issued);
			String[] row = null;
			int max = 0;
			for (String[] s : rows) {
				if (s[0].equals(muId) || !device.isEmpty() && s[1].equals(device)) {
					row = s;
				}
				max = Math.max(max, Integer.parseInt(s[0]));
			}
			if (row == null) {
				String id = String.valueOf(max + 1);
				row = new String[] { id, device, "sub" + id, "token" + id, "8000" + id, "pwd" + id, "0" };
				issued.add(row);
			}
			return StandInServer.text("{\"data\":{\"muId\":" + row[0] + ",\"subAccountId\":" + StandInServer.json(row[2])
					+ ",\"subToken\":" + StandInServer.json(row[3]) + ",\"voipAccount\":" + StandInServer.json(row[4])
					+ ",\"voipPwd\":" + StandInServer.json(row[5]) + ",\"totalCallTime\":" + row[6] + "}}");
		}
	}
}
