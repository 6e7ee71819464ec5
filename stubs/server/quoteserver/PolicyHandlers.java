package quoteserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONObject;

import quoteserver.QuoteServer.Call;
import quoteserver.QuoteServer.Failure;

/**
 * Stand-in for the app's backend: each account's policies and the
 * paths over them: the filtered list, detail, add, modify and delete; the holder chooser's clients (from
 * ClientHandlers); the insurer's policy and claim records by plate (m/getPolicyList.jsp); and the
 * application tracker's lists: the car-insurance applications (ApplicationHandlers) and the product
 * consultations (InfoData) of the member.
 * Seeded from stubs/server/data/policies.json ("policies" per login name, "plates" per plate). The app
 * sends the policy number as "pnos"; replies and filters use "pno".
 */
public class PolicyHandlers {

	private static final String[] TEXTS = { "pcompany", "ptype", "pholder", "insurer", "mobile", "pdate", "pstart",
			"pend", "region" };
	private static final String[] NUMBERS = { "pfee", "income", "outcome", "netincome" };

	private static final Map<String, List<JSONObject>> policies = new ConcurrentHashMap<String, List<JSONObject>>();
	private static final AtomicLong lastId = new AtomicLong();
	private static JSONObject plates;

	static void register(QuoteServer server) throws Exception {
		File file = new File(server.store().dataDir(), "policies.json");
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		policies.clear();
		JSONObject byOwner = seed.getJSONObject("policies");
		for (Iterator<String> owners = byOwner.keys(); owners.hasNext();) {
			String owner = owners.next();
			JSONArray list = byOwner.getJSONArray(owner);
			for (int i = 0; i < list.length(); i++) {
				JSONObject policy = list.getJSONObject(i);
				lastId.set(Math.max(lastId.get(), policy.getLong("id")));
				policies(owner).add(policy);
			}
		}
		plates = seed.getJSONObject("plates");
		server.api("m/getMyIPolicyFilterList.jsp", PolicyHandlers::list);
		server.api("m/getMyIPolicyDetail.jsp", PolicyHandlers::detail);
		server.api("m/addMyIPolicy.jsp", PolicyHandlers::add);
		server.api("m/modifyMyIPolicy.jsp", PolicyHandlers::modify);
		server.api("m/delIPolicy.jsp", PolicyHandlers::delete);
		server.api("m/getChosenClientList.jsp", PolicyHandlers::chosenClients);
		server.api("m/getPolicyList.jsp", PolicyHandlers::byPlate);
		server.api("getCarInsure.jsp", PolicyHandlers::carInsure);
		server.api("getInsureConsult.jsp", PolicyHandlers::insureConsult);
	}

	/** The policies of this login name, oldest first (live: the same records the paths change). */
	public static List<JSONObject> policies(String loginName) {
		return policies.computeIfAbsent(loginName, k -> new CopyOnWriteArrayList<JSONObject>());
	}

	private static List<JSONObject> owned(Call call) throws Failure {
		if (call.store.account(call.loginName()) == null) {
			throw new Failure("用户不存在");
		}
		return policies(call.loginName());
	}

	private static JSONObject find(Call call) throws Exception {
		for (JSONObject policy : owned(call)) {
			if (String.valueOf(policy.getLong("id")).equals(call.param("id"))) {
				return policy;
			}
		}
		throw new Failure("保单不存在");
	}

	/** Copies the form into the record: pno from "pnos", numbers and indexes as numbers. */
	private static void fill(JSONObject policy, Call call) throws Exception {
		policy.put("pno", call.param("pnos"));
		for (String field : TEXTS) {
			policy.put(field, call.param(field));
		}
		for (String field : NUMBERS) {
			policy.put(field, Double.parseDouble(call.param(field)));
		}
		policy.put("pstatus", Integer.parseInt(call.param("pstatus")));
		policy.put("settlement", Integer.parseInt(call.param("settlement")));
		policy.put("cid", Long.parseLong(call.param("cid")));
		policy.put("detail", call.param("detail").isEmpty() ? "null" : call.param("detail"));
	}

	static JSONObject add(Call call) throws Exception {
		List<JSONObject> list = owned(call);
		JSONObject policy = new JSONObject();
		policy.put("id", lastId.incrementAndGet());
		fill(policy, call);
		policy.put("memberId", call.param("memberId"));
		policy.put("companyId", call.param("companyId"));
		list.add(policy);
		return null;
	}

	/** Updates every field the form sends; memberId and companyId stay. */
	static JSONObject modify(Call call) throws Exception {
		fill(find(call), call);
		return null;
	}

	static JSONObject delete(Call call) throws Exception {
		owned(call).remove(find(call));
		return null;
	}

	/** Every field, and the coverage breakdown ("name:value,..." in detail) as data [{showName, value}]. */
	static JSONObject detail(Call call) throws Exception {
		JSONObject policy = find(call);
		JSONObject reply = new JSONObject();
		reply.put("pno", policy.getString("pno"));
		for (String field : TEXTS) {
			reply.put(field, policy.getString(field));
		}
		for (String field : NUMBERS) {
			reply.put(field, policy.getDouble(field));
		}
		reply.put("pstatus", policy.getInt("pstatus"));
		reply.put("settlement", policy.getInt("settlement"));
		reply.put("cid", policy.getLong("cid"));
		JSONArray data = new JSONArray();
		String detail = policy.getString("detail");
		if (!detail.equals("null") && !detail.isEmpty()) {
			for (String item : detail.split(",")) {
				String[] kv = item.split(":", 2);
				data.put(new JSONObject().put("showName", kv[0]).put("value", Double.parseDouble(kv[1])));
			}
		}
		return reply.put("data", data);
	}

	/**
	 * params = "pno:v,pcompany:v,ptype:v,insurer:v,pdate:v", "null" meaning any, every other filter ANDed:
	 * the number exactly (any case), company and type exactly, the name as a part of the insured's or the
	 * holder's, the date (yyyy-M-d or yyyy-MM-dd) as the same day as the 投保日期 or the 起保日期. Newest first.
	 */
	static JSONObject list(Call call) throws Exception {
		Map<String, String> filter = new ConcurrentHashMap<String, String>();
		for (String pair : call.param("params").split(",")) {
			String[] kv = pair.split(":", 2);
			if (kv.length == 2 && !kv[1].equals("null")) {
				filter.put(kv[0], kv[1]);
			}
		}
		Date day = filter.containsKey("pdate") ? day(filter.get("pdate")) : null;
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject p : owned(call)) {
			String name = filter.get("insurer");
			if ((!filter.containsKey("pno") || p.getString("pno").equalsIgnoreCase(filter.get("pno")))
					&& (!filter.containsKey("pcompany") || p.getString("pcompany").equals(filter.get("pcompany")))
					&& (!filter.containsKey("ptype") || p.getString("ptype").equals(filter.get("ptype")))
					&& (name == null || p.getString("insurer").contains(name) || p.getString("pholder").contains(name))
					&& (day == null || day.equals(day(p.getString("pdate"))) || day.equals(day(p.getString("pstart"))))) {
				found.add(0, p);
			}
		}
		JSONArray data = new JSONArray();
		for (JSONObject p : found) {
			JSONObject row = new JSONObject();
			row.put("id", p.getLong("id"));
			for (String field : new String[] { "insurer", "pcompany", "ptype", "pdate" }) {
				row.put(field, p.getString(field));
			}
			row.put("pfee", p.getDouble("pfee"));
			data.put(row);
		}
		return new JSONObject().put("data", data);
	}

	/** A date as a day, null when it is no date. */
	private static Date day(String text) {
		try {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
			format.setLenient(false);
			return format.parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/** The holder chooser: the caller's clients (id, name, mobile). */
	static JSONObject chosenClients(Call call) throws Exception {
		if (call.store.account(call.loginName()) == null) {
			throw new Failure("用户不存在");
		}
		JSONArray data = new JSONArray();
		for (JSONObject client : ClientHandlers.clients(call.loginName())) {
			data.put(new JSONObject().put("id", client.getLong("id")).put("name", client.getString("name"))
					.put("mobile", client.getString("mobile")));
		}
		return new JSONObject().put("data", data);
	}

	/**
	 * The insurer's records of the plate: [商业险 {endDate, premium, risks}, 交强险 {endDate, premium,
	 * lastDamagedCI/BI = claims of the kind in the current policy year, noDamYearsCI/BI = whole years from
	 * the last earlier claim of the kind (or the first insured day) to the start of that year}]; [商业险] when
	 * that is the only policy the insurer holds; [] when the plate is unknown. Premiums are the sums of the
	 * risks.
	 */
	static JSONObject byPlate(Call call) throws Exception {
		if (call.store.account(call.loginName()) == null) {
			throw new Failure("请先登录");
		}
		JSONArray data = new JSONArray();
		JSONObject record = plates.optJSONObject(call.param("licenseNo").trim());
		if (record != null && record.getJSONArray("policies").length() == 1) {
			data.put(policy(record, "商业险"));
		} else if (record != null) {
			JSONObject commerce = policy(record, "商业险");
			JSONObject gotta = policy(record, "交强险");
			data.put(commerce);
			data.put(gotta);
			Date start = yearBefore(day(gotta.getString("endDate")));
			String[][] kinds = { { "交强险", "CI" }, { "商业险", "BI" } };
			for (String[] kind : kinds) {
				Date last = day(record.getString("since"));
				int count = 0;
				JSONArray claims = record.getJSONArray("claims");
				for (int i = 0; i < claims.length(); i++) {
					JSONObject claim = claims.getJSONObject(i);
					Date date = day(claim.getString("date"));
					if (!claim.getString("kind").equals(kind[0])) {
						continue;
					} else if (!date.before(start)) {
						count++;
					} else if (date.after(last)) {
						last = date;
					}
				}
				int years = 0;
				while (!yearsAfter(last, years + 1).after(start)) {
					years++;
				}
				gotta.put("lastDamaged" + kind[1], count).put("noDamYears" + kind[1], years);
			}
		}
		return new JSONObject().put("data", data);
	}

	private static JSONObject policy(JSONObject record, String kind) throws Exception {
		JSONArray list = record.getJSONArray("policies");
		for (int i = 0; i < list.length(); i++) {
			JSONObject p = list.getJSONObject(i);
			if (p.getString("kind").equals(kind)) {
				double premium = 0;
				JSONArray risks = p.getJSONArray("risks");
				for (int j = 0; j < risks.length(); j++) {
					premium += risks.getJSONObject(j).getDouble("premium");
				}
				JSONObject reply = new JSONObject().put("endDate", p.getString("endDate"))
						.put("premium", Math.round(premium * 100) / 100.0);
				return kind.equals("商业险") ? reply.put("risks", risks) : reply;
			}
		}
		throw new Failure("承保记录不完整");
	}

	private static Date yearBefore(Date date) {
		return yearsAfter(date, -1);
	}

	private static Date yearsAfter(Date date, int years) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.add(Calendar.YEAR, years);
		return c.getTime();
	}

	/**
	 * The account's car-insurance applications (what autoInsure.jsp stored, ApplicationHandlers): time,
	 * carLicense, insType, companyName, and the staff's status (0 until handled) and note ("" until then).
	 */
	static JSONObject carInsure(Call call) throws Exception {
		JSONArray data = new JSONArray();
		for (JSONObject a : ApplicationHandlers.applications(call.loginName())) {
			data.put(new JSONObject().put("time", a.getString("time")).put("carLicense", a.optString("carLicense"))
					.put("insType", a.optString("insName")).put("companyName", a.optString("companyName"))
					.put("profile", a.optString("profile")).put("status", a.optInt("status")));
		}
		return new JSONObject().put("data", data);
	}

	/**
	 * The member's product consultations (what insureconsult_process.jsp stored, InfoData): time,
	 * productName, companyName, and the staff's status (0 until handled) and note.
	 */
	static JSONObject insureConsult(Call call) throws Exception {
		JSONArray data = new JSONArray();
		for (JSONObject c : InfoData.current().consults()) {
			if (c.getString("memberId").equals(call.param("memberId"))) {
				data.put(new JSONObject().put("time", c.getString("time")).put("productName", c.getString("productName"))
						.put("companyName", c.getString("companyName")).put("profile", c.optString("profile"))
						.put("status", c.optInt("status")));
			}
		}
		return new JSONObject().put("data", data);
	}
}
