package quoteserver;

import com.selsaro.calc.CarBaseInfo;
import com.selsaro.calc.CarBaseInfo4D;
import com.selsaro.calc.convert.CarJiaoQiangType;
import com.selsaro.calc.data.reader.Reader4TianPing;
import com.selsaro.calc.insure.Ins4;
import com.selsaro.calc.insure.Ins4RenBao;
import com.selsaro.calc.insure.Ins4TianPing;
import com.selsaro.calc.insure.InsureResult;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import quoteserver.QuoteServer.Call;
import quoteserver.QuoteServer.Failure;

/**
 * Stand-in for the app's backend: the 天平 quote m/getTianPingResult.jsp.
 * req (the JSON of the app's CarBaseInfo4D) goes onto com.selsaro.calc.CarBaseInfo4D through its setters;
 * each selected cover is priced by a fresh Ins4TianPing on the region's DataCenter4TianPing (doc/tianping.xls,
 * read once by Reader4TianPing), and 交强险 by the national table (DataCenter4All, through Ins4All's
 * getJiaoQiang) for the use's national name and the car's seats or tons, with no claim history. Answers
 * {"天平":[{name, value, showName, showValue, commerial, rate}]}: values undiscounted, the request's rate on
 * the commercial items (the app applies it), no 车船税 (the app adds its own).
 */
class TianPingHandlers {

	/** The national 交强险 table's use for each 天平 use. */
	static final Map<String, String> NATIONAL_USE = new HashMap<String, String>();
	static {
		NATIONAL_USE.put("家庭自用汽车", "非营业个人");
		NATIONAL_USE.put("党政机关、事业团体用车", "非营业机关客车");
		NATIONAL_USE.put("非营业企业客车", "非营业企业客车");
		NATIONAL_USE.put("非营业货车", "非营业货车");
		NATIONAL_USE.put("出租、租赁车", "出租、租赁营业客车");
		NATIONAL_USE.put("城市公交车", "城市公交营业客车");
		NATIONAL_USE.put("公路客运车", "公路客运营业客车");
		NATIONAL_USE.put("营业货车", "营业货车");
	}

	static void register(QuoteServer server) {
		server.api("m/getTianPingResult.jsp", TianPingHandlers::quote);
	}

	static synchronized JSONObject quote(Call call) throws Exception {
		JSONObject req = new JSONObject(call.param("req"));
		CarBaseInfo4D car = new CarBaseInfo4D();
		for (Method m : CarBaseInfo4D.class.getMethods()) {
			String key = m.getName().length() > 3 ? Character.toLowerCase(m.getName().charAt(3)) + m.getName().substring(4) : "";
			Class<?> type = m.getParameterCount() == 1 ? m.getParameterTypes()[0] : null;
			if (m.getName().startsWith("set") && req.has(key)) {
				Object value = type == String.class ? req.get(key).toString() : type == int.class ? (Object) req.getInt(key)
						: type == double.class ? (Object) req.getDouble(key) : type == boolean.class ? (Object) req.getBoolean(key) : null;
				if (value != null) {
					m.invoke(car, value);
				}
			}
		}
		// the app sends no category for a typed price; the depreciation step needs one
		car.setCategory(req.optString("category"));

		if (Ins4TianPing.tianpingIns.isEmpty()) {
			new Reader4TianPing().read();
		}
		List<Ins4TianPing> region = Ins4TianPing.tianpingIns.get(car.getRegion());
		if (region == null) {
			throw new Failure("天平试算暂不支持" + car.getRegion());
		}
		Ins4TianPing ins = new Ins4TianPing(region.get(0).getDc4());
		List<InsureResult> items = new ArrayList<InsureResult>();
		if (!"0".equals(car.getIsSelect_Chepengche())) {
			items.add(ins.getChePengChe(car));
		}
		if (!"0".equals(car.getIsSelect_Zonghe())) {
			items.add(ins.getZonghe(car));
		}
		if (!"0".equals(car.getIsSelect_Yiqie())) {
			items.add(ins.getYiqie(car));
		}
		if ("1".equals(car.getIsSelect_Daoqiang())) {
			items.add(ins.getDaoQiang(car));
		}
		if (!"0".equals(car.getIsSelect_Sanzhe())) {
			items.add(ins.getSanZhe(car));
		}
		if ("1".equals(car.getIsSelect_Renyuan())) {
			items.add(ins.getRenYuan(car));
		}
		if (!"0".equals(car.getIsSelect_Boli())) {
			items.add(ins.getBoLi(car));
		}
		if ("1".equals(car.getFire())) {
			items.add(ins.getFZiran(car));
		}
		if ("1".equals(car.getPaddle())) {
			items.add(ins.getFSheshui(car));
		}
		if (!"0".equals(car.getAppendDevice())) {
			items.add(ins.getFShebei(car));
		}
		if (!"0".equals(car.getCarNick())) {
			items.add(ins.getFHuahen(car));
		}
		if (!"0".equals(car.getCarWare())) {
			items.add(ins.getFHuowu(car));
		}

		CarBaseInfo national = new CarBaseInfo();
		national.setParam1(NATIONAL_USE.get(car.getParam1()));
		national.setSeats(car.getSeats());
		national.setTonnage(car.getTonnage());
		national.addParam3(Ins4.InsType_JiaoQiang, CarJiaoQiangType.getAll().get(0));
		items.add(new Ins4RenBao().getJiaoQiang(national));

		JSONArray list = new JSONArray();
		for (InsureResult r : items) {
			list.put(new JSONObject().put("name", r.getName()).put("value", r.getValue()).put("showName", r.getShowName())
					.put("showValue", r.getShowValue()).put("commerial", r.isCommerial())
					.put("rate", r.isCommerial() ? car.getRate() : 1));
		}
		return new JSONObject().put("天平", list);
	}
}
