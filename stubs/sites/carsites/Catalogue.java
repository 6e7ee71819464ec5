package carsites;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The car catalogue both stand-in insurer sites serve (stubs/sites/data/catalogue.json): one object per
 * vehicle model, with the CPIC prices (price, analogyPrice) and the PICC ones (piccPrice,
 * piccAnalogyPrice). Filtering and paging are done here for both sites.
 */
public class Catalogue {

	/** The detail attributes both sites show, in page order: label, then the car's field. */
	static final String[][] DETAILS = { { "车型代码", "code" }, { "车型名称", "name" }, { "车辆种类", "kind" },
			{ "品牌", "brand" }, { "生产厂家", "maker" }, { "车系", "series" }, { "座位数", "seats" },
			{ "排量(L)", "displacement" }, { "吨位(t)", "tonnage" }, { "新车购置价(元)", "price" },
			{ "类比价(元)", "analogyPrice" }, { "上市年份", "year" }, { "风险类别", "risk" }, { "产地", "origin" },
			{ "车身结构", "body" }, { "车门数", "doors" }, { "变速器", "gearbox" }, { "驱动方式", "drive" },
			{ "燃油类型", "fuel" }, { "发动机型号", "engine" }, { "最大功率(kW)", "power" }, { "长(mm)", "length" },
			{ "宽(mm)", "width" }, { "高(mm)", "height" }, { "轴距(mm)", "wheelbase" }, { "整备质量(kg)", "weight" },
			{ "油箱容积(L)", "tank" }, { "最高车速(km/h)", "speed" }, { "轮胎规格", "tyre" }, { "备注", "comment" } };

	private final List<JSONObject> cars = new ArrayList<JSONObject>();

	Catalogue(File file) throws Exception {
		JSONArray all = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
				.getJSONArray("cars");
		for (int i = 0; i < all.length(); i++) {
			cars.add(all.getJSONObject(i));
		}
	}

	/** The cars of one maker ("**" or "" for all makers). */
	List<JSONObject> byMaker(String maker) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject car : cars) {
			if (maker.isEmpty() || maker.equals("**") || maker.equals(car.getString("maker"))) {
				found.add(car);
			}
		}
		return found;
	}

	/** The cars whose code starts with the given text (case-insensitive; "" for all). */
	List<JSONObject> byCode(String prefix) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject car : cars) {
			if (car.getString("code").toUpperCase().startsWith(prefix.toUpperCase())) {
				found.add(car);
			}
		}
		return found;
	}

	/** The car with this code, or null. */
	JSONObject car(String code) {
		for (JSONObject car : cars) {
			if (car.getString("code").equals(code)) {
				return car;
			}
		}
		return null;
	}

	/** Page pageNo (from 1) of pageSize cars; empty past the end. */
	static List<JSONObject> page(List<JSONObject> cars, int pageNo, int pageSize) {
		int from = Math.max(0, (pageNo - 1) * pageSize);
		return from >= cars.size() ? new ArrayList<JSONObject>() : cars.subList(from, Math.min(cars.size(), from + pageSize));
	}

	/** The number of pages of pageSize that the cars fill. */
	static int pages(List<JSONObject> cars, int pageSize) {
		return (cars.size() + pageSize - 1) / pageSize;
	}

	/** The car's detail attribute values in DETAILS order, with the given site's price fields. */
	static List<String> details(JSONObject car, String priceField, String analogyField) {
		List<String> values = new ArrayList<String>();
		for (String[] detail : DETAILS) {
			String field = detail[1].equals("price") ? priceField : detail[1].equals("analogyPrice") ? analogyField : detail[1];
			values.add(car.opt(field) == null ? "" : String.valueOf(car.opt(field)));
		}
		return values;
	}
}
