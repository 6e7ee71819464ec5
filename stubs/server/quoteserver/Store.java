package quoteserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend: its database. In-memory records (org.json objects with the field
 * names the app reads), seeded from the JSON files in stubs/server/data/. Tests read and change them
 * directly: QuoteServer.start().store().
 */
public class Store {

	private final File dataDir;
	private final Map<String, JSONObject> companies = new ConcurrentHashMap<String, JSONObject>();
	private final Map<String, JSONObject> accounts = new ConcurrentHashMap<String, JSONObject>();
	private final JSONObject version;
	private final List<JSONObject> devices = new CopyOnWriteArrayList<JSONObject>();

	public Store(File dataDir) throws Exception {
		this.dataDir = dataDir;
		JSONArray list = new JSONArray(read("companies.json"));
		for (int i = 0; i < list.length(); i++) {
			JSONObject company = list.getJSONObject(i);
			companies.put(company.getString("companyId"), company);
		}
		list = new JSONArray(read("accounts.json"));
		for (int i = 0; i < list.length(); i++) {
			JSONObject account = list.getJSONObject(i);
			accounts.put(account.getString("loginName"), account);
		}
		version = new JSONObject(read("version.json"));
	}

	/** The data directory (stubs/server/data). */
	public File dataDir() {
		return dataDir;
	}

	/** The company with this id (as text), or null: companyId, companyName, contactNumber, bannerColor (#RRGGBB). */
	public JSONObject company(String companyId) {
		return companies.get(companyId);
	}

	/**
	 * The account with this login name, or null: loginName, password, accountId, memberId, vip, name,
	 * companyId, accessRole, deviceId (the bound IMEI, "" when none).
	 */
	public JSONObject account(String loginName) {
		return accounts.get(loginName);
	}

	/** Adds an account (same fields as account()); false when the login name is taken. */
	public boolean addAccount(String loginName, JSONObject account) {
		return accounts.putIfAbsent(loginName, account) == null;
	}

	/**
	 * The app version record m/up.jsp answers: version, updateTime, displayMessage, versionCode, apkName.
	 * Change it in place (put) to offer an update.
	 */
	public JSONObject version() {
		return version;
	}

	/**
	 * Devices posted by m/devRegisterInfo.jsp, oldest first: loginName (the caller's, "" before login),
	 * deviceId, model, manufacturer, osVersion, sdkVersion.
	 */
	public List<JSONObject> devices() {
		return devices;
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
	}
}
