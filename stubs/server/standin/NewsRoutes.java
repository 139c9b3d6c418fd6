/*
 * Stand-in server routes of one news item and one ad: getNews.html (an item's title, text and
 * pictures, for the details screen and the picture gallery) and getAdv.html (an ad with its
 * pictures, for the ad screen). Replies are computed from stubs/data/news-items.tsv,
 * news-pics.tsv, news-adv.tsv and news-advextend.tsv (columns named in their header comments).
 */
package standin;

import java.io.IOException;

class NewsRoutes {

	static void register() {
		// the details screen (MyApplication.ONE_NEWS_URL) and the gallery ask the same thing
		StandInServer.route("n.newsclient.example", "/mobileclient/getNews.html", NewsRoutes::news);
		StandInServer.route("api.newsapp.example", "/client/getNews.html", NewsRoutes::news);
		StandInServer.route("ads.newsportal.example", "/client5/getAdv.html", NewsRoutes::adv);
	}

	/** {newsId, sortId, newsType, newsTitle, content, newsPics:[{picDescription, picUrl}]} of the item newsId in sortId; status "fail" for an unknown item. */
	static byte[] news(StandInServer.Request r) throws IOException {
		String id = r.get("newsId", ""), sortId = r.get("sortId", "");
		for (String[] n : StandInServer.table("news-items")) {
			if (n[0].equals(id) && n[1].equals(sortId)) {
				StringBuilder sb = new StringBuilder("{\"newsId\":").append(n[0]).append(",\"sortId\":").append(n[1])
						.append(",\"newsType\":").append(n[2]).append(",\"newsTitle\":").append(StandInServer.json(n[3]))
						.append(",\"content\":").append(StandInServer.json(n[4]).replace("\\\\n", "\\n"))
						.append(",\"newsPics\":[");
				for (String[] p : StandInServer.table("news-pics")) {
					if (p[0].equals(id)) {
						sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"picDescription\":")
								.append(StandInServer.json(p[2])).append(",\"picUrl\":").append(StandInServer.json(p[1]))
								.append('}');
					}
				}
				return StandInServer.text(sb.append("]}").toString());
			}
		}
		return StandInServer.text("{\"status\":\"fail\"}");
	}

	/** {status, size, data:{the ad id, advExtend:[...]}}; status "fail" for an unknown id, a server error (500) for a negative one. */
	static byte[] adv(StandInServer.Request r) throws IOException {
		String id = r.get("id", "");
		if (id.startsWith("-")) {
			throw new IllegalArgumentException("bad ad id " + id);
		}
		for (String[] a : StandInServer.table("news-adv")) {
			if (a[0].equals(id)) {
				StringBuilder sb = new StringBuilder("{\"status\":\"success\",\"size\":1,\"data\":{\"id\":").append(a[0])
						.append(",\"advType\":").append(a[1]).append(",\"name\":").append(StandInServer.json(a[2]))
						.append(",\"picUrl\":").append(StandInServer.json(a[3])).append(",\"bgPicUrl\":")
						.append(StandInServer.json(a[4])).append(",\"linkType\":").append(a[5]).append(",\"advUrl\":")
						.append(StandInServer.json(a[6])).append(",\"callNum\":").append(StandInServer.json(a[7]))
						.append(",\"smsContent\":").append(StandInServer.json(a[8])).append(",\"pvediourl\":")
						.append(StandInServer.json(a[9])).append(",\"tr\":").append(a[10]).append(",\"type\":")
						.append(StandInServer.json(a[11])).append(",\"advExtend\":[");
				for (String[] e : StandInServer.table("news-advextend")) {
					if (e[0].equals(id)) {
						sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append("{\"xBegin\":").append(e[1])
								.append(",\"xEnd\":").append(e[2]).append(",\"yBegin\":").append(e[3]).append(",\"yEnd\":")
								.append(e[4]).append(",\"width\":").append(e[5]).append(",\"height\":").append(e[6])
								.append(",\"adPicUrl\":").append(StandInServer.json(e[7])).append('}');
					}
				}
				return StandInServer.text(sb.append("]}}").toString());
			}
		}
		return StandInServer.text("{\"status\":\"fail\",\"size\":0}");
	}
}
