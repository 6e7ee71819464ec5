package quoteserver;

import com.brasaza.quote.util.encryption.DES;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import quoteserver.QuoteServer.Call;
import quoteserver.QuoteServer.Failure;
import quoteserver.QuoteServer.Reply;

/**
 * Stand-in for the app's backend: the information and service pages and branchs.jsp. The WebView
 * pages are plain HTML: industry news and
 * regulations and the company page (values DES'd with "CHANGEME", not URL-encoded), the claim service
 * page whose buttons call tels.call(number), and the product page (values DES'd with "YOUR_KEY" or
 * "CHANGEME", URL-encoded) whose buttons call consult.start(7 values). The protocol paths list
 * branches, store consultations and feedback, and list and show price policies. Data: InfoData.
 */
class InfoHandlers {

	private static final String[] PRODUCT_KEYS = { QuoteServer.KEY, "YOUR_KEY" };

	static void register(QuoteServer server) throws Exception {
		new InfoData(server.store().dataDir());
		server.page("getNewsList.jsp", call -> articles(call, true));
		server.page("getPolicyList.jsp", call -> articles(call, false));
		server.page("getConpanyInfo.jsp", InfoHandlers::companyPage);
		server.page("lpfw.html", InfoHandlers::claimService);
		server.page("product.jsp", InfoHandlers::products);
		server.api("insureconsult_process.jsp", InfoHandlers::consult);
		server.api("branchs.jsp", InfoHandlers::branches);
		server.api("pricepolicy.jsp", InfoHandlers::pricepolicies);
		server.api("pricepolicyDetail.jsp", InfoHandlers::pricepolicyDetail);
		server.api("m/addAdvise.jsp", InfoHandlers::advise);
	}

	/** News (or regulations) of the company named by the query, for its signed-in account; id = one article. */
	static Reply articles(Call call, boolean isNews) throws Exception {
		String heading = isNews ? "行业新闻" : "政策法规";
		String loginName = decrypt(call.param("accountId"), QuoteServer.KEY);
		String companyId = decrypt(call.param("companyId"), QuoteServer.KEY);
		JSONObject account = loginName == null ? null : call.store.account(loginName);
		JSONObject company = companyId == null ? null : call.store.company(companyId);
		if (account == null || company == null || !account.get("companyId").toString().equals(companyId)) {
			return page(heading, "<p>无权查看：请先登录本公司账号。</p>");
		}
		List<JSONObject> list = InfoData.current().articles(isNews, companyId);
		StringBuilder body = new StringBuilder();
		body.append("<p>").append(esc(company.getString("companyName"))).append(" · ")
				.append(esc(account.getString("name"))).append("</p>");
		for (JSONObject a : list) {
			if (call.param("id").equals(a.get("id").toString())) {
				body.append("<h2>").append(esc(a.getString("title"))).append("</h2><p>").append(esc(a.getString("date")))
						.append("</p><p>").append(esc(a.getString("content"))).append("</p>");
				return page(heading, body.toString());
			}
		}
		if (!call.param("id").isEmpty()) {
			return page(heading, "<p>该文章不存在。</p>");
		}
		body.append("<ul>");
		for (JSONObject a : list) {
			body.append("<li><a href=\"").append(call.path).append("?accountId=").append(esc(call.param("accountId")))
					.append("&amp;companyId=").append(esc(call.param("companyId"))).append("&amp;id=").append(a.get("id"))
					.append("\">").append(esc(a.getString("title"))).append("</a> ").append(esc(a.getString("date")))
					.append("</li>");
		}
		body.append("</ul>");
		if (list.isEmpty()) {
			body.append("<p>暂无").append(heading).append("。</p>");
		}
		return page(heading, body.toString());
	}

	/** The company introduction, its service phone and the cities it has branches in. */
	static Reply companyPage(Call call) throws Exception {
		String companyId = decrypt(call.param("companyId"), QuoteServer.KEY);
		JSONObject company = companyId == null ? null : call.store.company(companyId);
		if (company == null) {
			return page("公司介绍", "<p>未找到该公司。</p>");
		}
		JSONObject page = InfoData.current().companyPage(companyId);
		if (page == null) {
			return page("公司介绍", "<p>未找到该公司。</p>");
		}
		StringBuilder cities = new StringBuilder();
		for (JSONObject b : InfoData.current().branches(companyId, null, null)) {
			if (cities.indexOf(b.getString("city")) < 0) {
				cities.append(cities.length() == 0 ? "" : "、").append(b.getString("city"));
			}
		}
		return page(company.getString("companyName"), "<p>" + esc(page.getString("intro")) + "</p>"
				+ "<p>成立：" + esc(page.getString("founded")) + "</p>"
				+ "<p>地址：" + esc(page.getString("address")) + "</p>"
				+ "<p>服务电话：" + esc(company.getString("contactNumber")) + "</p>"
				+ "<p>服务网点：" + esc(cities.toString()) + "</p>");
	}

	/** The claim lines of the insurers, each with a button that calls the number through tels.call. */
	static Reply claimService(Call call) throws Exception {
		StringBuilder body = new StringBuilder("<p>出险后请第一时间拨打承保公司的报案电话。</p><ul>");
		for (JSONObject line : InfoData.current().claimLines()) {
			body.append("<li>").append(esc(line.getString("insurer"))).append(" ").append(esc(line.getString("phone")))
					.append(" <button onclick=\"")
					.append(esc("window.tels.call(" + JSONObject.quote(line.getString("phone")) + ")"))
					.append("\">拨打</button></li>");
		}
		return page("理赔服务", body.append("</ul>").toString());
	}

	/** The company's products of the category that the role may see, each with a consult button. */
	static Reply products(Call call) throws Exception {
		for (String key : PRODUCT_KEYS) {
			String companyId = decrypt(call.param("companyId"), key);
			JSONObject company = companyId == null ? null : call.store.company(companyId);
			String category = decrypt(call.param("category"), key);
			String memberId = decrypt(call.param("memberId"), key);
			String accessRole = decrypt(call.param("accessRole"), key);
			if (company == null || category == null || memberId == null || accessRole == null) {
				continue;
			}
			String companyName = company.getString("companyName");
			StringBuilder body = new StringBuilder("<ul>");
			List<JSONObject> list = InfoData.current().products(companyId, category, accessRole);
			for (JSONObject p : list) {
				String js = "window.consult.start(" + JSONObject.quote(p.getString("productId")) + ","
						+ JSONObject.quote(p.getString("productName")) + "," + JSONObject.quote(p.getString("productType"))
						+ "," + JSONObject.quote(companyId) + "," + JSONObject.quote(companyName) + ","
						+ JSONObject.quote(memberId) + "," + JSONObject.quote(p.getString("insurer")) + ")";
				body.append("<li><h3>").append(esc(p.getString("productName"))).append("</h3><p>")
						.append(esc(p.getString("insurer"))).append(" · ").append(esc(p.getString("premium")))
						.append("</p><p>").append(esc(p.getString("description"))).append("</p><button onclick=\"")
						.append(esc(js)).append("\">咨询</button></li>");
			}
			body.append("</ul>");
			if (list.isEmpty()) {
				body.append("<p>暂无该类产品。</p>");
			}
			return page(companyName, body.toString());
		}
		return page("产品", "<p>参数错误。</p>");
	}

	/** Stores a consultation about a product for the member. */
	static JSONObject consult(Call call) throws Exception {
		for (String key : new String[] { "memberId", "name", "tel", "content" }) {
			if (call.param(key).trim().isEmpty()) {
				throw new Failure("咨询信息不完整");
			}
		}
		JSONObject product = InfoData.current().product(call.param("productId"));
		if (product == null) {
			throw new Failure("产品不存在");
		}
		JSONObject consult = new JSONObject();
		for (String key : new String[] { "memberId", "productId", "productName", "productType", "companyId",
				"companyName", "insurer", "name", "tel", "email", "content" }) {
			consult.put(key, call.param(key));
		}
		consult.put("profile", call.param("content"));
		consult.put("time", InfoData.now());
		consult.put("status", 0);
		InfoData.current().consults().add(consult);
		return null;
	}

	/** The company's branches in the province and city. */
	static JSONObject branches(Call call) throws Exception {
		JSONArray data = new JSONArray();
		for (JSONObject b : InfoData.current().branches(call.param("companyId"), call.param("province"),
				call.param("city"))) {
			JSONObject row = new JSONObject();
			for (String key : new String[] { "branchName", "address", "contactNumber", "position" }) {
				row.put(key, b.getString(key));
			}
			data.put(row);
		}
		return new JSONObject().put("data", data);
	}

	/** The company's price policies of the category for the role. */
	static JSONObject pricepolicies(Call call) throws Exception {
		JSONArray data = new JSONArray();
		for (JSONObject p : InfoData.current().pricepolicies(call.param("companyId"), call.param("category"),
				call.param("accessRole"))) {
			JSONObject row = new JSONObject();
			row.put("priceId", p.getLong("priceId"));
			for (String key : new String[] { "subject", "createdDate", "description" }) {
				row.put(key, p.getString(key));
			}
			data.put(row);
		}
		return new JSONObject().put("data", data);
	}

	/** One price policy; useFlag Y/N becomes a boolean. */
	static JSONObject pricepolicyDetail(Call call) throws Exception {
		JSONObject p = InfoData.current().pricepolicy(call.param("priceId"));
		if (p == null) {
			throw new Failure("该政策不存在");
		}
		JSONObject detail = new JSONObject();
		for (String key : new String[] { "subject", "description", "supplierName", "productName", "priceMode",
				"effectiveDate", "expirationDate", "branchs" }) {
			detail.put(key, p.getString(key));
		}
		detail.put("baseExpenseratio", p.getDouble("baseExpenseratio"));
		detail.put("minAmount", p.getInt("minAmount"));
		detail.put("minPremium", p.getDouble("minPremium"));
		detail.put("useFlag", "Y".equals(p.getString("useFlag")));
		return detail;
	}

	/** Stores the caller's feedback; content is required. */
	static JSONObject advise(Call call) throws Exception {
		if (call.param("content").trim().isEmpty()) {
			throw new Failure("反馈内容不能为空");
		}
		JSONObject advice = new JSONObject();
		advice.put("loginName", call.loginName());
		advice.put("name", call.param("name"));
		advice.put("contract", call.param("contract"));
		advice.put("content", call.param("content"));
		advice.put("time", InfoData.now());
		InfoData.current().advices().add(advice);
		return null;
	}

	/** The plain text, or null when it is not DES of text under this key. */
	private static String decrypt(String text, String key) {
		try {
			return DES.decryptDES(text, key);
		} catch (Exception e) {
			return null;
		}
	}

	private static Reply page(String title, String body) {
		return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\"/><title>" + esc(title)
				+ "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>");
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
