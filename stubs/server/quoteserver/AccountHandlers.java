package quoteserver;

import com.brasaza.quote.util.encryption.DES;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

import quoteserver.QuoteServer.Call;
import quoteserver.QuoteServer.Failure;
import quoteserver.QuoteServer.Reply;

/**
 * Stand-in for the app's backend: the account paths: register, find password, SMS verification,
 * profile, password change and the sign-in log. The profile fields live in the account's Store record
 * (seeded from data/profiles.json): realname, idNum, mobTel, tel, qq, address, certificateId,
 * businessTime, i_Type, remark, province, city, email, gender. Each successful m/login.jsp is logged
 * for user/userLog.jsp.
 */
public class AccountHandlers {

	private static final String[] PROFILE = { "realname", "idNum", "mobTel", "tel", "qq", "address",
			"certificateId", "businessTime", "i_Type", "remark", "province", "city" };

	/** Sign-ins by login name, oldest first: "yyyy-MM-dd HH:mm:ss" and the client version. */
	private static final Map<String, List<String[]>> LOGINS = new ConcurrentHashMap<String, List<String[]>>();

	/** The last SMS code sent to each mobile. */
	private static final Map<String, String> CODES = new ConcurrentHashMap<String, String>();

	private static final AtomicLong NEXT_ID = new AtomicLong(200100);

	static void register(QuoteServer server) throws Exception {
		File profiles = new File(server.store().dataDir(), "profiles.json");
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(profiles.toPath()), StandardCharsets.UTF_8));
		for (Iterator<String> names = seed.keys(); names.hasNext();) {
			String name = names.next();
			JSONObject account = server.store().account(name);
			JSONObject profile = seed.getJSONObject(name);
			for (Iterator<String> keys = profile.keys(); keys.hasNext();) {
				String key = keys.next();
				account.put(key, profile.get(key));
			}
		}
		// login itself stays in StartHandlers; this records each successful one
		server.api("m/login.jsp", call -> {
			JSONObject profile = StartHandlers.login(call);
			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			LOGINS.computeIfAbsent(call.param("m"), name -> new CopyOnWriteArrayList<String[]>())
					.add(new String[] { time, call.param("version") });
			return profile;
		});
		server.api("user/addUser.jsp", AccountHandlers::addUser);
		server.page("user/findPassword.jsp", AccountHandlers::findPassword);
		server.page("user/sendVerification.jsp", AccountHandlers::sendVerification);
		server.page("user/verification.jsp", AccountHandlers::verification);
		server.api("user/getUserInfo.jsp", AccountHandlers::getUserInfo);
		server.api("user/editUserInfo.jsp", AccountHandlers::editUserInfo);
		server.api("user/pwdModify.jsp", AccountHandlers::pwdModify);
		server.page("user/userLog.jsp", AccountHandlers::userLog);
		server.api("user/clearLog.jsp", call -> {
			LOGINS.remove(call.loginName());
			return null;
		});
	}

	/** The code last sent by SMS to this mobile (what the phone receives), or null. */
	public static String sentCode(String mobile) {
		return CODES.get(mobile);
	}

	/** Registration: a new account with its profile; a taken name is refused. */
	static JSONObject addUser(Call call) throws Exception {
		long id = NEXT_ID.incrementAndGet();
		JSONObject account = new JSONObject();
		account.put("loginName", call.param("username")).put("password", call.param("password"));
		account.put("accountId", id).put("memberId", id + 100000).put("vip", 1).put("name", call.param("name"));
		account.put("companyId", 0).put("accessRole", "1").put("deviceId", call.param("deviceId"));
		for (String key : PROFILE) {
			account.put(key, "");
		}
		account.put("businessTime", 0).put("realname", call.param("name")).put("idNum", call.param("idNumber"));
		account.put("mobTel", call.param("mobtel")).put("province", call.param("province")).put("city", call.param("city"));
		account.put("email", call.param("email")).put("gender", call.param("gender"));
		if (!call.store.addAccount(call.param("username"), account)) {
			throw new Failure("该用户名已被注册");
		}
		return null;
	}

	/** Find password: "success" when name, mobile and e-mail belong to one account. */
	static Reply findPassword(Call call) throws Exception {
		JSONObject account = call.store.account(call.param("userName"));
		boolean match = account != null && call.param("mobile").equals(account.optString("mobTel"))
				&& call.param("email").equalsIgnoreCase(account.optString("email"));
		return gbk(match ? "success" : "用户信息不匹配");
	}

	/** Sends a six-digit code to the mobile (kept for the check). */
	static Reply sendVerification(Call call) throws Exception {
		CODES.put(call.param("mobile"), String.format("%06d", new Random().nextInt(1000000)));
		return gbk("success");
	}

	/** Checks the code against the one sent to the account's mobile. */
	static Reply verification(Call call) throws Exception {
		JSONObject account = call.store.account(call.param("userName"));
		String sent = account == null ? null : CODES.get(account.optString("mobTel"));
		if (sent == null || !sent.equals(call.param("code"))) {
			return gbk("验证码错误");
		}
		CODES.remove(account.optString("mobTel"));
		return gbk("success");
	}

	static JSONObject getUserInfo(Call call) throws Exception {
		JSONObject account = owner(call);
		JSONObject info = new JSONObject();
		for (String key : PROFILE) {
			info.put(key, account.opt(key));
		}
		return info;
	}

	/** Saves the profile; the request's names differ from the reply's. */
	static JSONObject editUserInfo(Call call) throws Exception {
		JSONObject account = owner(call);
		account.put("realname", call.param("name")).put("idNum", call.param("idNumber"));
		account.put("mobTel", call.param("mobtel")).put("certificateId", call.param("certificate_number"));
		String years = call.param("business_hours");
		account.put("businessTime", years.isEmpty() ? 0 : (int) Double.parseDouble(years));
		for (String key : new String[] { "tel", "qq", "address", "i_Type", "remark", "province", "city" }) {
			account.put(key, call.param(key));
		}
		return null;
	}

	static JSONObject pwdModify(Call call) throws Exception {
		JSONObject account = owner(call);
		if (!account.getString("password").equals(call.param("oldPwd"))) {
			throw new Failure("原密码错误");
		}
		account.put("password", call.param("newPwd"));
		return null;
	}

	/** The HTML page of the account's sign-ins (uid = DES of the login name). */
	static Reply userLog(Call call) throws Exception {
		String name = DES.decryptDES(call.param("uid"), QuoteServer.KEY);
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"UTF-8\"><title>操作日志</title></head><body>");
		html.append("<table><tr><th>时间</th><th>操作</th><th>客户端</th></tr>");
		List<String[]> logins = LOGINS.get(name);
		if (logins != null) {
			for (String[] login : logins) {
				html.append("<tr><td>").append(login[0]).append("</td><td>登录</td><td>").append(login[1]).append("</td></tr>");
			}
		}
		return Reply.html(html.append("</table></body></html>").toString());
	}

	private static JSONObject owner(Call call) throws Failure {
		JSONObject account = call.store.account(call.loginName());
		if (account == null) {
			throw new Failure("用户不存在");
		}
		return account;
	}

	private static Reply gbk(String text) throws Exception {
		return Reply.bytes("text/plain; charset=GBK", text.getBytes("GBK"));
	}
}
