package carsites;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for PICC's intranet: the single sign-on (https :8888 /casserver/login: a login form with a
 * one-time login ticket, accounts from stubs/sites/data/accounts.json, a sign-on cookie and service
 * tickets), the portal (:80 /portal/) and the prpall car-insurance system (:8000 /prpall/), which take a
 * service ticket for their own session. prpall's vehicle query pages the catalogue as JSON
 * (vehicleQuery.do: pageNo, pageSize, TCVehicleVO.vehicleId as a code prefix) and shows a vehicle's
 * details (findVehicledetail.do); both need the session.
 */
public class PiccSite {

	private final Catalogue catalogue;
	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	private final Map<String, Boolean> loginTickets = new ConcurrentHashMap<String, Boolean>();
	private final Map<String, String> signOns = new ConcurrentHashMap<String, String>();
	private final Map<String, String> serviceTickets = new ConcurrentHashMap<String, String>();
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	PiccSite(Catalogue catalogue, File accounts) throws Exception {
		this.catalogue = catalogue;
		JSONArray all = new JSONObject(new String(Files.readAllBytes(accounts.toPath()), StandardCharsets.UTF_8))
				.getJSONArray("accounts");
		for (int i = 0; i < all.length(); i++) {
			passwords.put(all.getJSONObject(i).getString("username"), all.getJSONObject(i).getString("password"));
		}
	}

	/** Changes an account's password (as its owner would), so sign-ins with the old one fail. */
	public void setPassword(String username, String password) {
		passwords.put(username, password);
	}

	/** The sign-on: the login form, the login, and service tickets for a signed-on browser. */
	Sites.Reply cas(Sites.Request request) throws Exception {
		String service = request.param("service");
		String user = signOns.get(String.valueOf(request.cookies.get("CASTGC")));
		if (request.params.containsKey("username")) {
			Boolean fresh = loginTickets.remove(request.param("lt"));
			String password = passwords.get(request.param("username"));
			if (fresh == null || password == null || !password.equals(request.param("password"))) {
				return loginForm(service, "用户名或密码错误");
			}
			String tgt = "TGT-" + UUID.randomUUID();
			signOns.put(tgt, request.param("username"));
			return ticket(service, request.param("username")).cookie("CASTGC", tgt, "/casserver");
		}
		if (user != null && !service.isEmpty()) {
			return ticket(service, user);
		}
		return loginForm(service, "");
	}

	/** The portal's home page, for a valid service ticket or the portal session. */
	Sites.Reply portal(Sites.Request request) throws Exception {
		// Unlike a CAS server, where a service redeems a ticket through a back-channel validation
		// request to the sign-on server, this stub lets the portal (and prpall below) redeem one
		// by removing it straight from the shared serviceTickets map.
		String user = serviceTickets.remove(request.param("ticket"));
		if (user != null) {
			String session = "P-" + UUID.randomUUID();
			sessions.put(session, user);
			return Sites.Reply.html("<html><body>门户首页：" + user + "</body></html>").cookie("PORTALSESSION", session, "/portal");
		}
		if (sessions.containsKey(String.valueOf(request.cookies.get("PORTALSESSION")))) {
			return Sites.Reply.html("<html><body>门户首页</body></html>");
		}
		return toSignOn(request, "/portal/index.jsp");
	}

	/** prpall: its home page takes a service ticket; every other page needs its session. */
	Sites.Reply prpall(Sites.Request request) throws Exception {
		if (request.path.equals("/prpall/index.do") && request.params.containsKey("ticket")) {
			String user = serviceTickets.remove(request.param("ticket"));
			if (user == null) {
				return toSignOn(request, "/prpall/index.do");
			}
			String session = "R-" + UUID.randomUUID();
			sessions.put(session, user);
			return Sites.Reply.html("<html><body>车险系统首页：" + user + "</body></html>").cookie("PRPALLSESSION", session, "/prpall");
		}
		if (!sessions.containsKey(String.valueOf(request.cookies.get("PRPALLSESSION")))) {
			return toSignOn(request, "/prpall/index.do");
		}
		if (request.path.equals("/prpall/vehicle/vehicleQuery.do")) {
			List<JSONObject> cars = catalogue.byCode(request.param("TCVehicleVO.vehicleId"));
			int pageNo = Integer.parseInt(request.param("pageNo"));
			int pageSize = Integer.parseInt(request.param("pageSize"));
			JSONArray data = new JSONArray();
			for (JSONObject car : Catalogue.page(cars, pageNo, pageSize)) {
				data.put(new JSONObject().put("vehicleId", car.getString("code")).put("vehicleName", car.getString("name"))
						.put("brandName", car.getString("maker")).put("vehicleSeat", car.get("seats"))
						.put("vehicleExhaust", car.get("displacement")).put("vehicleTonnage", car.get("tonnage"))
						.put("priceT", car.get("piccPrice")).put("priceTr", car.get("piccAnalogyPrice"))
						.put("vehicleYear", car.getString("year")));
			}
			return Sites.Reply.json(new JSONObject().put("totalRecords", cars.size()).put("pageNo", pageNo)
					.put("pageSize", pageSize).put("data", data).toString());
		}
		if (request.path.equals("/prpall/vehicle/findVehicledetail.do")) {
			JSONObject car = catalogue.car(request.param("vehicleId"));
			StringBuilder html = new StringBuilder("<html>\n<body>\n  <table class=\"common\">\n");
			List<String> values = car == null ? new java.util.ArrayList<String>() : Catalogue.details(car, "piccPrice", "piccAnalogyPrice");
			for (int i = 0; i < values.size(); i++) {
				html.append("    <tr>\n      <td class=\"title\" align=\"right\">").append(Catalogue.DETAILS[i][0])
						.append("：</td>\n      <td class=\"input\" align=\"left\">\n        ").append(values.get(i))
						.append("\n      </td>\n    </tr>\n");
			}
			html.append("  </table>\n</body>\n</html>\n");
			return Sites.Reply.html(html.toString());
		}
		return Sites.Reply.html("<html><body>车险系统首页</body></html>");
	}

	private Sites.Reply loginForm(String service, String error) throws Exception {
		String lt = "LT-" + UUID.randomUUID();
		loginTickets.put(lt, Boolean.TRUE);
		String action = "/casserver/login?service=" + URLEncoder.encode(service, "UTF-8");
		return Sites.Reply.html("<html>\n<body>\n  <div class=\"errors\">" + error + "</div>\n"
				+ "  <form id=\"fm1\" class=\"fm-v\" action=\"" + action + "\" onsubmit=\"return checkForm();\" method=\"post\">\n"
				+ "    <input id=\"username\" name=\"username\" type=\"text\" />\n"
				+ "    <input id=\"password\" name=\"password\" type=\"password\" />\n"
				+ "    <input type=\"hidden\" name=\"lt\" value=\"" + lt + "\" />\n"
				+ "    <input type=\"hidden\" name=\"_eventId\" value=\"submit\" />\n"
				+ "  </form>\n</body>\n</html>\n");
	}

	private Sites.Reply ticket(String service, String user) {
		String st = "ST-" + UUID.randomUUID();
		// A service ticket here never expires and is used up only when redeemed, unlike CAS, which
		// drops an unused service ticket after a short time.
		serviceTickets.put(st, user);
		return Sites.Reply.redirect(service + (service.contains("?") ? "&" : "?") + "ticket=" + st);
	}

	private static Sites.Reply toSignOn(Sites.Request request, String home) throws Exception {
		return Sites.Reply.redirect("https://" + request.hostName() + ":" + Sites.CAS_PORT + "/casserver/login?service="
				+ URLEncoder.encode("http://" + request.host + home, "UTF-8"));
	}
}
