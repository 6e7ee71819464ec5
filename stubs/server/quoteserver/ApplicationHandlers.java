package quoteserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import quoteserver.QuoteServer.Call;
import quoteserver.QuoteServer.Failure;

/**
 * Stand-in for the app's backend: the insurance applications sent from a saved quote, autoInsure.jsp.
 * Each application (the app's bean: seller, 投保人, 被保人, car, insName 交强险 or
 * 商业险, dates, calcPremium, company, riskData) is kept for the signed-in account, with the time it
 * came in.
 */
public class ApplicationHandlers {

	private static final Map<String, List<JSONObject>> BY_ACCOUNT = new ConcurrentHashMap<String, List<JSONObject>>();

	static void register(QuoteServer server) {
		server.api("autoInsure.jsp", ApplicationHandlers::autoInsure);
	}

	/** The applications of the account (login name), oldest first; each adds "time" (yyyy-MM-dd HH:mm:ss). */
	public static List<JSONObject> applications(String loginName) {
		return BY_ACCOUNT.computeIfAbsent(loginName, name -> new CopyOnWriteArrayList<JSONObject>());
	}

	static JSONObject autoInsure(Call call) throws Exception {
		if (call.store.account(call.loginName()) == null) {
			throw new Failure("请先登录");
		}
		JSONObject application = new JSONObject(call.param("param"));
		application.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		applications(call.loginName()).add(application);
		return null;
	}
}
