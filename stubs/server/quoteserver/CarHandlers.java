package quoteserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;

import quoteserver.QuoteServer.Call;
import quoteserver.QuoteServer.Failure;

/**
 * Stand-in for the app's backend: the car data paths: the car-model chooser's
 * series, models, name search and model data from the catalogue data/cars.json (makers named as the
 * app's vehicle_brand table names them, their series, and models with vehicleId, vehicleName,
 * vehicleClass, vehicleClassName, seats, displacement, tons, year, purchasePrice), and vehicle records
 * by plate from data/carrecords.json (plate, vehicleId of the model, owner name, engine, regDate,
 * idNum, mobile, tel).
 */
class CarHandlers {

	private final JSONArray makers;
	private final JSONArray records;

	private CarHandlers(File dataDir) throws Exception {
		makers = new JSONObject(read(dataDir, "cars.json")).getJSONArray("makers");
		records = new JSONArray(read(dataDir, "carrecords.json"));
	}

	static void register(QuoteServer server) throws Exception {
		CarHandlers cars = new CarHandlers(server.store().dataDir());
		server.api("m/getSeriesNames.jsp", cars::seriesNames);
		server.api("m/getVehicleNames.jsp", cars::vehicleNames);
		server.api("m/getSearchVehicleNames.jsp", cars::searchVehicleNames);
		server.api("m/getVehicleInfo.jsp", cars::vehicleInfo);
		server.api("m/getCarInfobyCode.jsp", cars::carInfoByCode);
	}

	/** The maker's series that have models of the car class (carType), as data: [{seriesName}]. */
	JSONObject seriesNames(Call call) throws Exception {
		JSONArray data = new JSONArray();
		JSONArray series = series(call.param("maker"));
		for (int i = 0; i < series.length(); i++) {
			JSONArray models = series.getJSONObject(i).getJSONArray("models");
			for (int j = 0; j < models.length(); j++) {
				if (models.getJSONObject(j).getString("vehicleClass").equals(call.param("carType"))) {
					data.put(new JSONObject().put("seriesName", series.getJSONObject(i).getString("seriesName")));
					break;
				}
			}
		}
		return new JSONObject().put("data", data);
	}

	/** The models of the maker's series (carBrand), as data: [{vehicleName, vehicleId}]. */
	JSONObject vehicleNames(Call call) throws Exception {
		JSONArray data = new JSONArray();
		JSONArray series = series(call.param("maker"));
		for (int i = 0; i < series.length(); i++) {
			if (series.getJSONObject(i).getString("seriesName").equals(call.param("carBrand"))) {
				JSONArray models = series.getJSONObject(i).getJSONArray("models");
				for (int j = 0; j < models.length(); j++) {
					data.put(name(models.getJSONObject(j)));
				}
			}
		}
		return new JSONObject().put("data", data);
	}

	/** The models whose name holds every comma-separated word of search (any case), as vehicleNames. */
	JSONObject searchVehicleNames(Call call) throws Exception {
		String[] words = call.param("search").toUpperCase().split(",");
		JSONArray data = new JSONArray();
		for (int i = 0; i < makers.length(); i++) {
			JSONArray series = makers.getJSONObject(i).getJSONArray("series");
			for (int j = 0; j < series.length(); j++) {
				JSONArray models = series.getJSONObject(j).getJSONArray("models");
				for (int k = 0; k < models.length(); k++) {
					String name = models.getJSONObject(k).getString("vehicleName").toUpperCase();
					boolean all = true;
					for (String word : words) {
						all &= name.contains(word.trim());
					}
					if (all) {
						data.put(name(models.getJSONObject(k)));
					}
				}
			}
		}
		return new JSONObject().put("data", data);
	}

	/** One model's data (flat): vehicleName, vehicleTonnage, vehicleExhaust, vehicleSeat, vehicleYear, vehicleClassName, purchasePrice. */
	JSONObject vehicleInfo(Call call) throws Exception {
		JSONObject model = model(call.param("vehicleId"));
		if (model == null) {
			throw new Failure("未查到该车型");
		}
		JSONObject info = new JSONObject();
		info.put("vehicleName", model.getString("vehicleName"));
		info.put("vehicleTonnage", model.get("tons").toString());
		info.put("vehicleExhaust", model.get("displacement").toString());
		info.put("vehicleSeat", model.get("seats").toString());
		info.put("vehicleYear", model.get("year").toString());
		info.put("vehicleClassName", model.getString("vehicleClassName"));
		info.put("purchasePrice", model.get("purchasePrice").toString());
		return info;
	}

	/** The vehicle record of the plate (code) with its model's name and price; every field "" when there is none. */
	JSONObject carInfoByCode(Call call) throws Exception {
		JSONObject reply = new JSONObject();
		for (String key : new String[] { "name", "carType", "carPrice", "engine", "regDate", "idNum", "mobile", "tel" }) {
			reply.put(key, "");
		}
		for (int i = 0; i < records.length(); i++) {
			JSONObject record = records.getJSONObject(i);
			if (record.getString("plate").equals(call.param("code").trim())) {
				JSONObject model = model(record.getString("vehicleId"));
				for (String key : new String[] { "name", "engine", "regDate", "idNum", "mobile", "tel" }) {
					reply.put(key, record.getString(key));
				}
				reply.put("carType", model.getString("vehicleName"));
				reply.put("carPrice", model.get("purchasePrice").toString());
			}
		}
		return reply;
	}

	private JSONArray series(String maker) throws Exception {
		for (int i = 0; i < makers.length(); i++) {
			if (makers.getJSONObject(i).getString("maker").equals(maker)) {
				return makers.getJSONObject(i).getJSONArray("series");
			}
		}
		return new JSONArray();
	}

	private JSONObject model(String vehicleId) throws Exception {
		for (int i = 0; i < makers.length(); i++) {
			JSONArray series = makers.getJSONObject(i).getJSONArray("series");
			for (int j = 0; j < series.length(); j++) {
				JSONArray models = series.getJSONObject(j).getJSONArray("models");
				for (int k = 0; k < models.length(); k++) {
					if (models.getJSONObject(k).getString("vehicleId").equals(vehicleId)) {
						return models.getJSONObject(k);
					}
				}
			}
		}
		return null;
	}

	private static JSONObject name(JSONObject model) throws Exception {
		return new JSONObject().put("vehicleName", model.getString("vehicleName")).put("vehicleId", model.getString("vehicleId"));
	}

	private static String read(File dataDir, String name) throws Exception {
		return new String(Files.readAllBytes(new File(dataDir, name).toPath()), StandardCharsets.UTF_8);
	}
}
