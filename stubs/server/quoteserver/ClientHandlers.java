package quoteserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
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
 * Stand-in for the app's backend: each account's clients and the
 * paths over them: add, modify, delete, detail and the filtered list. Records (id, name, gender, birth,
 * address, mobile, homeTel, workTel, qq, email, status, remark, region) are kept per login name, seeded
 * from stubs/server/data/clients.json. The app sends the name as "username"; replies carry "name".
 */
public class ClientHandlers {

	private static final String[] FIELDS = { "gender", "birth", "address", "mobile", "homeTel", "workTel", "qq",
			"email", "remark" };

	private static final Map<String, List<JSONObject>> clients = new ConcurrentHashMap<String, List<JSONObject>>();
	private static final AtomicLong lastId = new AtomicLong();

	static void register(QuoteServer server) throws Exception {
		File file = new File(server.store().dataDir(), "clients.json");
		JSONObject seed = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		clients.clear();
		for (Iterator<String> owners = seed.keys(); owners.hasNext();) {
			String owner = owners.next();
			JSONArray list = seed.getJSONArray(owner);
			for (int i = 0; i < list.length(); i++) {
				JSONObject client = list.getJSONObject(i);
				lastId.set(Math.max(lastId.get(), client.getLong("id")));
				clients(owner).add(client);
			}
		}
		server.api("m/addMyClient.jsp", ClientHandlers::add);
		server.api("m/modifyMyClient.jsp", ClientHandlers::modify);
		server.api("m/delClient.jsp", ClientHandlers::delete);
		server.api("m/getMyClientDetail.jsp", ClientHandlers::detail);
		server.api("m/getMyClientFilterList.jsp", ClientHandlers::list);
	}

	/** The clients of this login name, oldest first (live: the same records the paths change). */
	public static List<JSONObject> clients(String loginName) {
		return clients.computeIfAbsent(loginName, k -> new CopyOnWriteArrayList<JSONObject>());
	}

	private static List<JSONObject> owned(Call call) throws Failure {
		if (call.store.account(call.loginName()) == null) {
			throw new Failure("用户不存在");
		}
		return clients(call.loginName());
	}

	private static JSONObject find(Call call) throws Exception {
		for (JSONObject client : owned(call)) {
			if (String.valueOf(client.getLong("id")).equals(call.param("id"))) {
				return client;
			}
		}
		throw new Failure("客户不存在");
	}

	/** Copies the form into the record: name from "username", status as a number. */
	private static void fill(JSONObject client, Call call) throws Exception {
		client.put("name", call.param("username"));
		for (String field : FIELDS) {
			client.put(field, call.param(field));
		}
		client.put("status", Integer.parseInt(call.param("status")));
	}

	static JSONObject add(Call call) throws Exception {
		List<JSONObject> list = owned(call);
		JSONObject client = new JSONObject();
		client.put("id", lastId.incrementAndGet());
		fill(client, call);
		client.put("region", call.param("region"));
		list.add(client);
		return new JSONObject().put("id", client.getLong("id"));
	}

	/** Updates every field the form sends; the region (not sent) stays. */
	static JSONObject modify(Call call) throws Exception {
		fill(find(call), call);
		return null;
	}

	static JSONObject delete(Call call) throws Exception {
		owned(call).remove(find(call));
		return null;
	}

	static JSONObject detail(Call call) throws Exception {
		JSONObject client = find(call);
		JSONObject data = new JSONObject();
		data.put("name", client.getString("name"));
		data.put("status", client.getInt("status"));
		for (String field : FIELDS) {
			data.put(field, client.getString(field));
		}
		return data;
	}

	/**
	 * params = "username:v,mobile:v,status:v", "null" meaning any: the name and the mobile match as
	 * parts, the status exactly. Newest first.
	 */
	static JSONObject list(Call call) throws Exception {
		String name = "null", mobile = "null", status = "null";
		for (String pair : call.param("params").split(",")) {
			String[] kv = pair.split(":", 2);
			String value = kv.length < 2 ? "null" : kv[1];
			if (kv[0].equals("username")) {
				name = value;
			} else if (kv[0].equals("mobile")) {
				mobile = value;
			} else if (kv[0].equals("status")) {
				status = value;
			}
		}
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject client : owned(call)) {
			if ((name.equals("null") || client.getString("name").contains(name))
					&& (mobile.equals("null") || client.getString("mobile").contains(mobile))
					&& (status.equals("null") || String.valueOf(client.getInt("status")).equals(status))) {
				found.add(0, client);
			}
		}
		JSONArray data = new JSONArray();
		for (JSONObject client : found) {
			JSONObject row = new JSONObject();
			row.put("id", client.getLong("id"));
			for (String field : new String[] { "name", "gender", "mobile" }) {
				row.put(field, client.getString(field));
			}
			row.put("status", client.getInt("status"));
			data.put(row);
		}
		return new JSONObject().put("data", data);
	}
}
