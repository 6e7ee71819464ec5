package carsites;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for CPIC's public vehicle query (app3.cpic.com.cn/zccx/): the search that opens a session,
 * the list of vehicle types by maker (cxingcj, "**" for all) and page (pageno, pagesize), and a type's
 * detail page. Pages are HTML, one cell per line, as the query's own pages are.
 */
public class CpicSite {

	private final Catalogue catalogue;
	private final Set<String> sessions = Collections.synchronizedSet(new HashSet<String>());
	private final List<String> listed = Collections.synchronizedList(new ArrayList<String>());

	CpicSite(Catalogue catalogue) {
		this.catalogue = catalogue;
	}

	/** The makers (cxingcj) of every list page served so far, one entry per page. */
	public List<String> listedMakers() {
		synchronized (listed) {
			return new ArrayList<String>(listed);
		}
	}

	Sites.Reply handle(Sites.Request request) {
		if (request.path.equals("/zccx/search")) {
			String session = UUID.randomUUID().toString();
			sessions.add(session);
			return Sites.Reply.html("<html><body><form action=\"vehicleList.shtml\">车型查询</form></body></html>")
					.cookie("JSESSIONID", session, "/zccx");
		}
		if (!sessions.contains(request.cookies.get("JSESSIONID"))) {
			return Sites.Reply.html("<html><body>\n  <div>会话已过期，请重新查询</div>\n</body></html>\n");
		}
		if (request.path.equals("/zccx/vehicleList.shtml")) {
			return list(request.param("cxingcj"), Integer.parseInt(request.param("pageno")),
					Integer.parseInt(request.param("pagesize")));
		}
		if (request.path.equals("/zccx/getVehicle.shtml")) {
			return detail(catalogue.car(request.param("vehicleCode")));
		}
		Sites.Reply reply = Sites.Reply.html("<html><body>404</body></html>");
		reply.status = 404;
		return reply;
	}

	private Sites.Reply list(String maker, int pageNo, int pageSize) {
		listed.add(maker);
		List<JSONObject> cars = catalogue.byMaker(maker);
		List<JSONObject> page = Catalogue.page(cars, pageNo, pageSize);
		StringBuilder html = new StringBuilder("<html>\n<body>\n  <table class=\"list\">\n    <tr>\n");
		html.append("      <th>选择</th><th>车型名称</th><th>车型代码</th><th>生产厂家</th><th>座位</th><th>排量</th>")
				.append("<th>吨位</th><th>新车购置价</th><th>类比价</th><th>年份</th><th>风险组</th><th>备注</th>\n    </tr>\n    <tr>\n");
		for (int i = 0; i < page.size(); i++) {
			JSONObject car = page.get(i);
			String code = car.getString("code");
			html.append("      <td><input type=\"radio\" name=\"radiobutton\" value=\"").append(code).append("\"></td>\n");
			html.append("      <td><a href=\"#\" onclick=\"showDetail('").append(code).append("')\">")
					.append(car.getString("name")).append("</a></td>\n");
			for (String field : new String[] { "code", "maker", "seats", "displacement", "tonnage", "price",
					"analogyPrice", "year", "risk", "comment" }) {
				html.append("      <td>&nbsp;").append(car.opt(field)).append("</td>\n");
			}
			// Eight lines between rows; the table closes among them after the last row.
			html.append("    </tr>\n");
			html.append(i == page.size() - 1 ? "  </table>\n" : "    <!-- -->\n");
			html.append("\n\n\n\n\n");
			html.append(i == page.size() - 1 ? "\n" : "    <tr>\n");
		}
		if (page.isEmpty()) {
			html.append("    </tr>\n  </table>\n");
		}
		html.append("  <div>总记录数：").append(cars.size()).append(" 当前").append(pageNo).append("/")
				.append(Catalogue.pages(cars, pageSize)).append("页</div>\n</body>\n</html>\n");
		return Sites.Reply.html(html.toString());
	}

	private Sites.Reply detail(JSONObject car) {
		if (car == null) {
			return Sites.Reply.html("<html><body>\n  <div>没有该车型</div>\n</body></html>\n");
		}
		StringBuilder html = new StringBuilder("<html>\n<body>\n  <table class=\"detail\">\n");
		html.append("    <tr><td class=\"tb_title02\" colspan=\"2\">车型详细信息</td></tr>\n");
		List<String> values = Catalogue.details(car, "price", "analogyPrice");
		for (int i = 0; i < values.size(); i++) {
			html.append("    <tr><td class=\"label\">").append(Catalogue.DETAILS[i][0]).append("</td>\n");
			html.append("      <td style=\"text-align:left\">").append(values.get(i)).append("</td></tr>\n");
		}
		html.append("  </table>\n</body>\n</html>\n");
		return Sites.Reply.html(html.toString());
	}
}
