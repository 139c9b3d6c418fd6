/*
 * Stand-in server routes of the reader's page images, back issues, contents and articles (see
 * StandInServer), on www.newsclient.example. The issues of each title of media.tsv are computed from
 * stubs/data/edition-issues.tsv (when the title comes out: issue no. n has the id mid*10000+n, and
 * only issues dated up to today are out), their pages from edition-pages.tsv and the news boxes with
 * their articles from edition-news.tsv (a news id is issue id * 100 + seq). Page images, covers and
 * article pictures are plain PNGs under /issue/<issue id>/, which the core serves.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

class EditionRoutes {

	static final String HOST = "www.newsclient.example";

	/** News per page of getIssueDirectory.html. */
	static final int PAGE = 4;

	/** Columns of edition-news.tsv. */
	static final int KEY = 0, PAGENUM = 1, SEQ = 2, TITLE = 3, X = 4, Y = 5, W = 6, H = 7, PICS = 8, SUMMARY = 9,
			CONTENT = 10;

	static void register() {
		// one page of an issue with its news boxes (miid "0" = the latest issue of mid); with
		// isdownload=1 (the pre-download) the page and then its articles, each as a 4-byte length
		// and gzip data
		StandInServer.route(HOST, "/client4/getCustMedia.html", r -> {
			Issue issue = Issue.of(r.get("mid", ""), r.get("miid", "0"));
			int page = r.getInt("pagenum", 1);
			List<String[]> pages = issue.rows("edition-pages");
			if (page < 1 || page > pages.size()) {
				throw new IllegalArgumentException("no page " + page + " in issue " + issue.id());
			}
			StringBuilder sb = new StringBuilder(issue.open("issue")).append("<edition pages=\"").append(pages.size())
					.append("\" page=\"").append(page).append("\" purl=\"").append(issue.pic("p" + page)).append("\">");
			StringBuilder articles = new StringBuilder("<newses>");
			for (String[] n : issue.rows("edition-news")) {
				if (Integer.parseInt(n[PAGENUM]) == page) {
					sb.append("<news id=\"").append(issue.newsId(n)).append("\" title=\"").append(StandInServer.esc(n[TITLE]))
							.append("\" x=\"").append(n[X]).append("\" y=\"").append(n[Y]).append("\" w=\"").append(n[W])
							.append("\" h=\"").append(n[H]).append("\"/>");
					articles.append(issue.article(n));
				}
			}
			String edition = sb.append("</edition></issue>").toString();
			if (!"1".equals(r.get("isdownload", "0"))) {
				return StandInServer.utf(edition);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream data = new DataOutputStream(out);
			for (String part : new String[] { edition, articles.append("</newses>").toString() }) {
				byte[] z = gzip(part);
				data.writeInt(z.length);
				data.write(z);
			}
			return out.toByteArray();
		});
		// the back issues of a title dated in the year asked for
		StandInServer.route(HOST, "/client4/getBackIssue.html", r -> {
			String[] m = media(r.get("mid", ""));
			int year = r.getInt("year", LocalDate.now().getYear());
			StringBuilder sb = new StringBuilder("<issues id=\"" + m[ReaderRoutes.ID] + "\" name=\""
					+ StandInServer.esc(m[ReaderRoutes.NAME]) + "\">");
			for (Issue issue = Issue.first(m); issue.isOut() && issue.date().getYear() <= year; issue = issue.next()) {
				if (issue.date().getYear() == year) {
					sb.append(issue.open("issue")).append("</issue>");
				}
			}
			return StandInServer.utf(sb.append("</issues>").toString());
		});
		// the contents of an issue, PAGE news a page, each page's news after the heading of
		// their page of the paper when they start it; the page with the last news ends with id -1
		StandInServer.route(HOST, "/client4/getIssueDirectory.html", r -> {
			Issue issue = Issue.of(r.get("mid", ""), r.get("miid", "0"));
			List<String[]> pages = issue.rows("edition-pages"), news = issue.rows("edition-news");
			int from = (r.getInt("pagenum", 1) - 1) * PAGE;
			StringBuilder sb = new StringBuilder(issue.open("issue")).append("<newses>");
			for (int i = from; i < news.size() && i < from + PAGE; i++) {
				String[] n = news.get(i);
				if (i == 0 || !n[PAGENUM].equals(news.get(i - 1)[PAGENUM])) {
					int page = Integer.parseInt(n[PAGENUM]);
					sb.append("<news id=\"0\" title=\"第").append(page).append("版 ")
							.append(StandInServer.esc(pages.get(page - 1)[2])).append("\" editionNum=\"").append(page).append("\"/>");
				}
				sb.append("<news id=\"").append(issue.newsId(n)).append("\" title=\"").append(StandInServer.esc(n[TITLE]))
						.append("\" purl=\"").append(issue.pic(issue.newsId(n) + "_1")).append("\">")
						.append(StandInServer.esc(n[SUMMARY])).append("</news>");
				if (i == news.size() - 1) {
					sb.append("<news id=\"-1\"/>");
				}
			}
			return StandInServer.utf(sb.append("</newses></issue>").toString());
		});
		// the article of a news id: its text and pictures
		StandInServer.route(HOST, "/client4/getNews.html", r -> {
			int nid = r.getInt("nid", 0);
			Issue issue = Issue.of(String.valueOf(nid / 100 / 10000), String.valueOf(nid / 100));
			for (String[] n : issue.rows("edition-news")) {
				if (Integer.parseInt(n[SEQ]) == nid % 100) {
					return StandInServer.utf(issue.article(n));
				}
			}
			throw new IllegalArgumentException("no news " + nid);
		});
	}

	/** Issue no. n of a title (a media.tsv row). */
	static class Issue {
		final String[] media, schedule;
		final int n;

		Issue(String[] media, String[] schedule, int n) {
			this.media = media;
			this.schedule = schedule;
			this.n = n;
		}

		/** Issue no. 1 of a title, with its row of edition-issues.tsv. */
		static Issue first(String[] media) throws IOException {
			for (String[] s : StandInServer.table("edition-issues")) {
				if (s[0].equals(media[ReaderRoutes.ID])) {
					return new Issue(media, s, 1);
				}
			}
			throw new IllegalArgumentException("no schedule for " + media[ReaderRoutes.ID]);
		}

		Issue next() {
			return new Issue(media, schedule, n + 1);
		}

		/** The issue miid of title mid, "0" for its latest; it must be out. */
		static Issue of(String mid, String miid) throws IOException {
			Issue first = first(media(mid));
			if ("0".equals(miid)) {
				Issue latest = first;
				while (latest.next().isOut()) {
					latest = latest.next();
				}
				miid = String.valueOf(latest.id());
			}
			int id = Integer.parseInt(miid);
			Issue issue = new Issue(first.media, first.schedule, id % 10000);
			if (id / 10000 != Integer.parseInt(mid) || issue.n < 1 || !issue.isOut()) {
				throw new IllegalArgumentException("no issue " + miid + " of " + mid);
			}
			return issue;
		}

		int id() {
			return Integer.parseInt(media[ReaderRoutes.ID]) * 10000 + n;
		}

		LocalDate date() {
			int every = Integer.parseInt(schedule[2].substring(0, schedule[2].length() - 1)) * (n - 1);
			LocalDate first = LocalDate.parse(schedule[1]);
			return schedule[2].endsWith("m") ? first.plusMonths(every) : first.plusDays(every);
		}

		boolean isOut() {
			return !date().isAfter(LocalDate.now());
		}

		/** The start tag with the issue's id, name, date and cover. */
		String open(String tag) {
			return "<" + tag + " id=\"" + id() + "\" name=\"" + StandInServer.esc(media[ReaderRoutes.NAME] + " 第" + n + "期")
					+ "\" date=\"" + date() + "\" purl=\"" + pic("cover") + "\">";
		}

		String pic(String name) {
			return "/issue/" + id() + "/" + name + ".png";
		}

		/** The rows of a table for this title: its own, or else those of its media type. */
		List<String[]> rows(String table) throws IOException {
			List<String[]> own = new ArrayList<String[]>(), type = new ArrayList<String[]>();
			for (String[] row : StandInServer.table(table)) {
				if (row[0].equals(media[ReaderRoutes.ID])) {
					own.add(row);
				} else if (row[0].equals(media[ReaderRoutes.TYPE])) {
					type.add(row);
				}
			}
			return own.isEmpty() ? type : own;
		}

		int newsId(String[] news) {
			return id() * 100 + Integer.parseInt(news[SEQ]);
		}

		/** The article as DataParser.ParserNewsContentData and MediaLoadTask read it. */
		String article(String[] news) {
			StringBuilder sb = new StringBuilder("<news id=\"" + newsId(news) + "\" type=\"2\" mid=\"" + media[ReaderRoutes.ID]
					+ "\" mname=\"" + StandInServer.esc(media[ReaderRoutes.NAME]) + "\" mtype=\"" + media[ReaderRoutes.TYPE]
					+ "\"><content>" + StandInServer.esc(news[CONTENT].replace("\\n", "\n")) + "</content><pics>");
			for (int i = 1; i <= Integer.parseInt(news[PICS]); i++) {
				sb.append("<pic purl=\"").append(pic(newsId(news) + "_" + i)).append("\"/>");
			}
			return sb.append("</pics></news>").toString();
		}
	}

	static String[] media(String mid) throws IOException {
		String[] m = ReaderRoutes.media(mid);
		if (m == null) {
			throw new IllegalArgumentException("no title " + mid);
		}
		return m;
	}

	static byte[] gzip(String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream z = new GZIPOutputStream(out);
		z.write(text.getBytes(StandardCharsets.UTF_8));
		z.close();
		return out.toByteArray();
	}
}
