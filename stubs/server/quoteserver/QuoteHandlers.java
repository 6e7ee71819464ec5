package quoteserver;

import com.selsaro.calc.CarBaseInfo;
import com.selsaro.calc.convert.CarJiaoQiangType;
import com.selsaro.calc.convert.CarUseageType;
import com.selsaro.calc.data.DataCenter4;
import com.selsaro.calc.data.reader.Reader4All;
import com.selsaro.calc.insure.Ins4;
import com.selsaro.calc.insure.Ins4All;
import com.selsaro.calc.insure.InsureResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import quoteserver.QuoteServer.Call;
import quoteserver.QuoteServer.Reply;

/**
 * Stand-in for the app's backend: the multi-company car quote m/getExactQuote.jsp, a
 * plain GET whose parameters are named in the app's exact_quote_url. It prices every selected cover for
 * each company of the region with the premium engine com.selsaro.calc (the workbooks in doc/, read once by
 * Reader4All.readAll; a fresh calculator per company per request on that company's data center), adds
 * 交强险 and 车船税, and answers {company: [{name, value, showName, showValue, commerial, rate}]} in GBK,
 * values undiscounted with the rate the app applies (1 for 交强险 and 车船税); {} for a region without
 * tables.
 */
class QuoteHandlers {

	static void register(QuoteServer server) {
		server.page("m/getExactQuote.jsp", QuoteHandlers::exactQuote);
	}

	static synchronized Reply exactQuote(Call call) throws Exception {
		Reader4All.readAll();
		JSONObject reply = new JSONObject();
		List<Ins4> companies = Ins4All.allIns.get(call.param("region"));
		if (companies == null) {
			companies = new ArrayList<Ins4>();
		}
		double rate = Double.parseDouble(call.param("rate"));
		for (Ins4 shared : companies) {
			Ins4 ins = shared.getClass().getConstructor(DataCenter4.class).newInstance(shared.getDataCenter4());
			CarBaseInfo car = car(call, companies);
			JSONArray items = new JSONArray();
			item(items, ins.getJiaoQiang(car), 1);
			if (call.param("cheSun").equals("1")) {
				bjmp(items, ins, ins.getCheSun(car), call.param("bjmpCheSun"), rate);
			}
			if (!call.param("sanZhe").equals("0")) {
				car.addParam3(Ins4.InsType_SanZhe, call.param("sanZhe"));
				bjmp(items, ins, ins.getSanZhe(car), call.param("bjmpSanZhe"), rate);
			}
			if (!call.param("driverPrice").equals("0")) {
				car.setDriverPrice(Integer.parseInt(call.param("driverPrice")));
				bjmp(items, ins, ins.getRenYuan1(car), call.param("bjmpDriver"), rate);
			}
			if (!call.param("passengerPrice").equals("0")) {
				car.setPassengerPrice(Integer.parseInt(call.param("passengerPrice")));
				car.setPassengers(Integer.parseInt(call.param("passengers")));
				bjmp(items, ins, ins.getRenYuan2(car), call.param("bjmpPassenger"), rate);
			}
			if (call.param("daoQiang").equals("1")) {
				bjmp(items, ins, ins.getDaoQiang(car), call.param("bjmpDaoQiang"), rate);
			}
			if (!call.param("boLi").equals("0")) {
				car.addParam3(Ins4.InsType_BoLi, call.param("boLi"));
				item(items, ins.getBoLi(car), rate);
			}
			if (call.param("ziRan").equals("1")) {
				item(items, ins.getZiRan(car), rate);
			}
			InsureResult tax = new InsureResult();
			tax.setName(Ins4.InsType_CheChuanShui);
			tax.setCommerial(false);
			tax.setValue(cheChuanShui(car, call.param("pailiang")));
			item(items, tax, 1);
			reply.put(ins.getCompany(), items);
		}
		return Reply.bytes("application/json; charset=GBK", reply.toString().getBytes("GBK"));
	}

	/**
	 * The car of the request, priced at the same price at every company: the first of priceList, or the
	 * price typed in instead of a chosen car (carName).
	 */
	private static CarBaseInfo car(Call call, List<Ins4> companies) throws Exception {
		CarBaseInfo car = new CarBaseInfo();
		String price = call.param("priceList").split(",")[0];
		if (!price.matches("[0-9.]+")) {
			price = call.param("carName");
		}
		for (Ins4 ins : companies) {
			car.setPrice(ins.getCompany(), price);
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		car.setRegDate(day.parse(call.param("regDate")));
		car.setInsDate(day.parse(call.param("insDate")));
		car.setParam1(call.param("useType"));
		car.setSeats(call.param("seats"));
		car.setTonnage(call.param("tonnage").isEmpty() ? "0" : call.param("tonnage"));
		car.setPailiang(call.param("pailiang"));
		car.setTrade(Boolean.parseBoolean(call.param("trade")));
		car.setCategory(call.param("category"));
		car.setVehicleClassName(call.param("vehicleClassName"));
		car.addParam3(Ins4.InsType_JiaoQiang, CarJiaoQiangType.getAll().get(0));
		return car;
	}

	/** The cover and, when its 不计免赔 box is ticked ("1"), its 不计免赔 item. */
	private static void bjmp(JSONArray items, Ins4 ins, InsureResult cover, String bjmp, double rate) throws Exception {
		item(items, cover, rate);
		if (bjmp.equals("1")) {
			item(items, ins.getBJMP(cover), rate);
		}
	}

	private static void item(JSONArray items, InsureResult r, double rate) throws Exception {
		items.put(new JSONObject().put("name", r.getName()).put("value", r.getValue()).put("showName", r.getShowName())
				.put("showValue", r.getShowValue()).put("commerial", r.isCommerial()).put("rate", rate));
	}

	/** 车船税: 84 a ton for goods vehicles, else by displacement (litres) in the app's bands. */
	private static double cheChuanShui(CarBaseInfo car, String pailiang) throws Exception {
		if ("tonnage".equals(CarUseageType.get(car.getParam1()))) {
			return 84 * Double.parseDouble(car.getTonnage());
		}
		double dis = pailiang.isEmpty() ? 0 : Double.parseDouble(pailiang);
		double[] upTo = { 1, 1.6, 2.0, 2.5, 3, 4 };
		double[] tax = { 240, 360, 420, 720, 1800, 3000 };
		for (int i = 0; i < upTo.length; i++) {
			if (dis <= upTo[i]) {
				return tax[i];
			}
		}
		return 4500;
	}
}
