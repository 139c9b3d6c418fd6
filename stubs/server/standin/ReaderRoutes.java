/*
 * Stand-in server routes of the app's reader area (shelf, catalogue, search, subscribe): see
 * StandInServer. Every reply is computed from the catalogue stubs/data/media.tsv (its columns are
 * named in its header comment). The page reader's requests are served elsewhere.
 */
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class ReaderRoutes {

	/** Titles per page of custList.html and search.html. */
	static final int PAGE = 6;

	static final int ID = 0, TYPE = 1, NAME = 2, AREAID = 3, AREA = 4, SORTID = 5, SORT = 6, PIC = 7, SHELF = 8, ADS = 9;

	static void register() {
		// the first-run shelf, JSON; every title marked for the shelf, with its cover's full URL
		StandInServer.route("portal.example", "/client/indexMedia.html", r -> {
			StringBuilder sb = new StringBuilder("{\"status\":\"success\",\"data\":[");
			for (String[] m : StandInServer.table("media")) {
				if ("1".equals(m[SHELF])) {
					sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"id\":").append(m[ID])
							.append(",\"name\":").append(StandInServer.json(m[NAME])).append(",\"pic\":")
							.append(StandInServer.json("http://www.newsclient.example" + m[PIC])).append('}');
				}
			}
			return StandInServer.text(sb.append("]}").toString());
		});
		// the latest issue of a title, <me> root; its ads on the news element
		StandInServer.route("reader.example", "/client/originalReadV4.html", r -> {
			String[] m = media(r.get("mid", ""));
			if (m == null) {
				throw new IllegalArgumentException("no title " + r.get("mid", ""));
			}
			return StandInServer.text("<me id=\"" + m[ID] + "\" name=\"" + StandInServer.esc(m[NAME]) + "\"><news id=\""
					+ m[ID] + "01\" ads=\"" + m[ADS] + "\"/></me>");
		});
		// the catalogue of one type, a page at a time, optionally filtered by sort and area; the
		// filter choices of the type follow the titles of a page that has any
		StandInServer.route("www.media-service.example", "/client4/custList.html", r -> {
			String type = r.get("type", "101");
			String sortid = "0", areaid = "0";
			String[] filter = r.get("filter", "").split(",");
			for (int i = 0; i + 1 < filter.length; i += 2) {
				if ("sortid".equals(filter[i])) {
					sortid = filter[i + 1];
				} else if ("areaid".equals(filter[i])) {
					areaid = filter[i + 1];
				}
			}
			List<String[]> hits = new ArrayList<String[]>();
			Map<Integer, String> sorts = new TreeMap<Integer, String>(), areas = new TreeMap<Integer, String>();
			for (String[] m : StandInServer.table("media")) {
				if (m[TYPE].equals(type)) {
					sorts.put(Integer.valueOf(m[SORTID]), m[SORT]);
					areas.put(Integer.valueOf(m[AREAID]), m[AREA]);
					if (("0".equals(sortid) || m[SORTID].equals(sortid)) && ("0".equals(areaid) || m[AREAID].equals(areaid))) {
						hits.add(m);
					}
				}
			}
			List<String[]> page = page(hits, r.getInt("pagenum", 1));
			StringBuilder sb = new StringBuilder("<list type=\"" + type + "\">");
			for (String[] m : page) {
				sb.append("<item type=\"").append(m[TYPE]).append("\" name=\"").append(StandInServer.esc(m[NAME]))
						.append("\" id=\"").append(m[ID]).append("\"/>");
			}
			if (!page.isEmpty()) {
				sb.append(filter("分类", sorts)).append(filter("地区", areas));
			}
			return StandInServer.utf(sb.append("</list>").toString());
		});
		// subscribing to a title (form mid) answers its latest issue, <issue> root; the edition's
		// purl is the cover
		StandInServer.Route subscribe = r -> {
			String[] m = media(r.get("mid", ""));
			if (m == null) {
				throw new IllegalArgumentException("no title " + r.get("mid", ""));
			}
			return StandInServer.text("<issue id=\"" + m[ID] + "01\" name=\"" + StandInServer.esc(m[NAME])
					+ "\"><edition pages=\"1\" page=\"1\" purl=\"" + m[PIC] + "\"/></issue>");
		};
		StandInServer.route("www.media-service.example", "/client4/getCustMedia.html", subscribe);
		StandInServer.route("api.newsclient.example", "/client4/getCustMedia.html", subscribe);
		// search, <medias> root; searchtype 0 lists every title, 1 those whose name holds the keyword
		StandInServer.route("www.newsclient.example", "/client4/search.html", r -> {
			String keyword = r.get("keyword", "");
			boolean all = "0".equals(r.get("searchtype", "0"));
			List<String[]> hits = new ArrayList<String[]>();
			for (String[] m : StandInServer.table("media")) {
				if (all || m[NAME].contains(keyword)) {
					hits.add(m);
				}
			}
			StringBuilder sb = new StringBuilder("<medias>");
			for (String[] m : page(hits, Math.max(1, r.getInt("pagenum", 1)))) {
				sb.append("<media id=\"").append(m[ID]).append("\" name=\"").append(StandInServer.esc(m[NAME])).append("\"/>");
			}
			return StandInServer.text(sb.append("</medias>").toString());
		});
	}

	static String[] media(String id) throws IOException {
		for (String[] m : StandInServer.table("media")) {
			if (m[ID].equals(id)) {
				return m;
			}
		}
		return null;
	}

	/** Page n (from 1) of PAGE rows. */
	static List<String[]> page(List<String[]> rows, int n) {
		int from = Math.min(rows.size(), (n - 1) * PAGE);
		return rows.subList(from, Math.min(rows.size(), from + PAGE));
	}

	static String filter(String name, Map<Integer, String> choices) {
		StringBuilder names = new StringBuilder(), ids = new StringBuilder();
		for (Map.Entry<Integer, String> c : choices.entrySet()) {
			names.append(names.length() == 0 ? "" : ",").append(c.getValue());
			ids.append(ids.length() == 0 ? "" : ",").append(c.getKey());
		}
		return "<filter name=\"" + name + "\" names=\"" + StandInServer.esc(names.toString()) + "\" ids=\"" + ids + "\"/>";
	}
}
