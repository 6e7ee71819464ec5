package quoteserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONObject;

import quoteserver.QuoteServer.Call;
import quoteserver.QuoteServer.Failure;
import quoteserver.QuoteServer.Reply;

/**
 * Stand-in for the app's backend: the paths the app calls at start:
 * device registration, the update check and download, the company banner and phone, login and
 * device binding.
 */
class StartHandlers {

	static void register(QuoteServer server) {
		server.api("m/devRegisterInfo.jsp", StartHandlers::devRegisterInfo);
		server.page("m/up.jsp", call -> Reply.json(call.store.version()));
		server.page("console/appupload/*", StartHandlers::appUpload);
		server.page("m/getCompanyBannerUrl.jsp", StartHandlers::companyBanner);
		server.api("m/getCompanyInfo.jsp", StartHandlers::companyInfo);
		server.api("m/login.jsp", StartHandlers::login);
		server.api("user/userBindDeviceId.jsp", StartHandlers::bindDevice);
	}

	/** StartTask: the device's record, kept with the caller's login name. */
	static JSONObject devRegisterInfo(Call call) throws Exception {
		JSONObject device = new JSONObject();
		device.put("loginName", call.loginName());
		for (String key : new String[] { "deviceId", "model", "manufacturer", "osVersion", "sdkVersion" }) {
			device.put(key, call.param(key));
		}
		call.store.devices().add(device);
		return null;
	}

	/** UpdateTask's download: a file of data/appupload/. */
	static Reply appUpload(Call call) throws Exception {
		String name = call.path.substring("console/appupload/".length());
		File dir = new File(call.store.dataDir(), "appupload");
		if (!Arrays.asList(dir.list()).contains(name)) {
			return Reply.notFound();
		}
		return Reply.bytes("application/vnd.android.package-archive", Files.readAllBytes(new File(dir, name).toPath()));
	}

	/** Home's banner: a PNG of the company's colour, width x width/4. */
	static Reply companyBanner(Call call) throws Exception {
		JSONObject company = call.store.company(call.param("companyId"));
		if (company == null) {
			return Reply.notFound();
		}
		int width = Integer.parseInt(call.param("width"));
		int height = Math.max(1, width / 4);
		int[] pixels = new int[width * height];
		Arrays.fill(pixels, Color.decode(company.getString("bannerColor")).getRGB());
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, width, height, pixels, 0, width);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return Reply.bytes("image/png", png.toByteArray());
	}

	/** Home: the company's service phone. */
	static JSONObject companyInfo(Call call) throws Exception {
		JSONObject company = call.store.company(call.param("companyId"));
		if (company == null) {
			throw new Failure("公司不存在");
		}
		JSONObject data = new JSONObject();
		data.put("contactNumber", company.getString("contactNumber"));
		data.put("companyName", company.getString("companyName"));
		return new JSONObject().put("data", data);
	}

	/** Login (m = login name, p = password): the account's profile. */
	static JSONObject login(Call call) throws Exception {
		JSONObject account = call.store.account(call.param("m"));
		if (account == null || !account.getString("password").equals(call.param("p"))) {
			throw new Failure("用户名或密码错误");
		}
		JSONObject company = call.store.company(account.getString("companyId"));
		JSONObject profile = new JSONObject();
		profile.put("companyId", account.getLong("companyId"));
		profile.put("accountId", account.getLong("accountId"));
		profile.put("memberId", account.getLong("memberId"));
		profile.put("vip", account.getInt("vip"));
		profile.put("deviceId", account.getString("deviceId"));
		profile.put("name", account.getString("name"));
		profile.put("companyName", company == null ? "" : company.getString("companyName"));
		profile.put("accessRole", account.getString("accessRole"));
		return profile;
	}

	/** Binds the device (IMEI) to the caller's account. */
	static JSONObject bindDevice(Call call) throws Exception {
		JSONObject account = call.store.account(call.loginName());
		if (account == null) {
			throw new Failure("用户不存在");
		}
		account.put("deviceId", call.param("deviceId"));
		return null;
	}
}
