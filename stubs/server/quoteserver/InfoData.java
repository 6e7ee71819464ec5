package quoteserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend: the database tables of the information and service pages. Seeded
 * from stubs/server/data/info.json (default role, news, regulations, company pages, claim lines),
 * branches.json, products.json and pricepolicies.json; consultations and feedback are kept as they
 * are posted. Tests reach it through InfoData.current() (the one the running server uses).
 */
public class InfoData {

	private static InfoData current;

	private final String defaultRole;
	private final JSONArray news;
	private final JSONArray regulations;
	private final JSONArray companyPages;
	private final JSONArray claimLines;
	private final JSONArray branches;
	private final JSONArray products;
	private final JSONArray pricepolicies;
	private final List<JSONObject> consults = new CopyOnWriteArrayList<JSONObject>();
	private final List<JSONObject> advices = new CopyOnWriteArrayList<JSONObject>();

	InfoData(File dataDir) throws Exception {
		JSONObject info = new JSONObject(read(dataDir, "info.json"));
		defaultRole = info.getString("defaultRole");
		news = info.getJSONArray("news");
		regulations = info.getJSONArray("regulations");
		companyPages = info.getJSONArray("companyPages");
		claimLines = info.getJSONArray("claimLines");
		branches = new JSONArray(read(dataDir, "branches.json"));
		products = new JSONArray(read(dataDir, "products.json"));
		pricepolicies = new JSONArray(read(dataDir, "pricepolicies.json"));
		current = this;
	}

	/** The data of the running server. */
	public static InfoData current() {
		return current;
	}

	/** The role of an account that has no saved accessRole. */
	public String role(String accessRole) {
		return accessRole == null || accessRole.isEmpty() ? defaultRole : accessRole;
	}

	/** News (regulations when false) of the company, newest first: id, title, date, content. */
	public List<JSONObject> articles(boolean isNews, String companyId) throws Exception {
		List<JSONObject> list = select(isNews ? news : regulations, "companyId", companyId);
		list.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
		return list;
	}

	/** The company page record (founded, address, intro), or null. */
	public JSONObject companyPage(String companyId) throws Exception {
		List<JSONObject> list = select(companyPages, "companyId", companyId);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The insurers' claim lines: insurer, phone. */
	public List<JSONObject> claimLines() throws Exception {
		return select(claimLines, null, null);
	}

	/** The company's branches; province and city match without a trailing 省 or 市, null = any. */
	public List<JSONObject> branches(String companyId, String province, String city) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject b : select(branches, "companyId", companyId)) {
			if ((province == null || place(province).equals(place(b.getString("province"))))
					&& (city == null || place(city).equals(place(b.getString("city"))))) {
				list.add(b);
			}
		}
		return list;
	}

	/** The company's products of the category that the role may see (roles [] = every role). */
	public List<JSONObject> products(String companyId, String category, String accessRole) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : select(products, "companyId", companyId)) {
			if (p.getString("category").equals(category) && allows(p, accessRole)) {
				list.add(p);
			}
		}
		return list;
	}

	/** The product with this id, or null. */
	public JSONObject product(String productId) throws Exception {
		List<JSONObject> list = select(products, "productId", productId);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The company's price policies of the category that the role may see, newest first. */
	public List<JSONObject> pricepolicies(String companyId, String category, String accessRole) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject p : select(pricepolicies, "companyId", companyId)) {
			if (p.getString("category").equals(category) && allows(p, accessRole)) {
				list.add(p);
			}
		}
		list.sort((a, b) -> b.optString("createdDate").compareTo(a.optString("createdDate")));
		return list;
	}

	/** The price policy with this id, or null. */
	public JSONObject pricepolicy(String priceId) throws Exception {
		List<JSONObject> list = select(pricepolicies, "priceId", priceId);
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Consultations posted by insureconsult_process.jsp, oldest first: memberId, productId,
	 * productName, productType, companyId, companyName, insurer, name, tel, email, content, profile,
	 * time, status (0 = not answered yet).
	 */
	public List<JSONObject> consults() {
		return consults;
	}

	/** Feedback posted by m/addAdvise.jsp, oldest first: loginName, name, contract, content, time. */
	public List<JSONObject> advices() {
		return advices;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private boolean allows(JSONObject record, String accessRole) throws Exception {
		JSONArray roles = record.getJSONArray("roles");
		String role = role(accessRole);
		for (int i = 0; i < roles.length(); i++) {
			if (roles.getString(i).equals(role)) {
				return true;
			}
		}
		return roles.length() == 0;
	}

	private static String place(String name) {
		return name.trim().replaceFirst("[省市]$", "");
	}

	private static List<JSONObject> select(JSONArray array, String key, String value) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			if (key == null || o.get(key).toString().equals(value)) {
				list.add(o);
			}
		}
		return list;
	}

	private static String read(File dir, String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
	}
}
