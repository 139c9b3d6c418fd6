/* Stand-in server routes of the app's account area: see StandInServer. */
package standin;

class AccountRoutes {

	/**
	 * The about request (MyApplication.ABOUT): a getNewses reply whose newses are the rows of
	 * account-about.tsv with the asked sortId and newsType.
	 */
	static void register() {
		StandInServer.route("n.newsclient.example", "/mobileclient/getNewses.html", r -> {
			String sortId = r.get("sortId", ""), newsType = r.get("newsType", "");
			StringBuilder newses = new StringBuilder();
			for (String[] row : StandInServer.table("account-about")) {
				if (row[0].equals(sortId) && row[1].equals(newsType)) {
					newses.append(newses.length() == 0 ? "" : ",").append("{\"newsId\":").append(row[2])
							.append(",\"newsType\":").append(row[1]).append(",\"sortId\":").append(row[0])
							.append(",\"newsTitle\":").append(StandInServer.json(row[3]))
							.append(",\"summary\":").append(StandInServer.json(row[4])).append(",\"newsPics\":[]}");
				}
			}
			return StandInServer.text("{\"sortBlAd\":0,\"advs\":[],\"hotNewses\":[],\"newses\":[" + newses + "]}");
		});
	}
}
