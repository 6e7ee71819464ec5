/*
 * Scrapes vehicle model records from an internal HTTP service after a single-sign-on login and
 * hands them to a shared manager singleton for storage. Each worker thread builds its own spider,
 * calls initPage once to collect session cookies in its own client, and then runs list, vendor or
 * detail queries, which are parsed from JSON or HTML into CarInfo objects. The static spide*
 * methods start a fixed pool of such threads. The threads take work from the manager (next page,
 * next vendor or next type code) until it runs out, and then join. A spider's client and date
 * formats are never shared between threads, because each thread creates its own instance.
 */
package com.selsaro.spider.picc;

import com.selsaro.spider.CarInfo;
import com.selsaro.spider.WebClientDevWrapper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRedirectStrategy;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PageSpider_New {

	/**
	 * Holds the login session: cookies gathered by initPage are reused by every later query on
	 * this same instance, so initPage must succeed before any get* call.
	 */
	DefaultHttpClient httpclient = new DefaultHttpClient();
	/**
	 * The three formats match the three vehicleYear lengths handled below; SimpleDateFormat is not
	 * thread-safe, which is fine here because each thread owns its spider.
	 */
	SimpleDateFormat yyyyMM_Format = new SimpleDateFormat("yyyyMM");
	SimpleDateFormat yyyyM_Format = new SimpleDateFormat("yyyyM");
	SimpleDateFormat yyyy_Format = new SimpleDateFormat("yyyy");

	/**
	 * Shared by all detail threads; the atomic increment gives each fetched detail a distinct
	 * count for the progress line breaks.
	 */
	static AtomicInteger detailCount = new AtomicInteger();
	// 内网主机，可用 -Dpicc.host 指向别处
	static final String HOST = System.getProperty("picc.host", "10.134.134.80");

	/**
	 * Wraps the client first, then sets redirect and cookie handling on the wrapped instance, so
	 * those settings apply to the client actually used.
	 */
	public PageSpider_New() {
		super();
		httpclient = WebClientDevWrapper.wrapClient(httpclient);
		// 不自动跳转，手动读取 Location
		httpclient.setRedirectStrategy(new DefaultRedirectStrategy() {
			// Returning false hands every 3xx response back to the caller, so initPage can read
			// each Location header itself and step through the login hops one at a time.
			public boolean isRedirected(HttpRequest request, HttpResponse response, HttpContext context) {
				return false;
			}
		});
        // Browser-compatible cookie parsing lets the session cookies set across the login hosts
        // and ports be stored and sent back on later requests.
        HttpClientParams.setCookiePolicy(httpclient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY);
	}

	/**
	 * Returns true only if every hop completes; any failure, including a missing Location header
	 * (index 0 of an empty array throws), is caught and returns false.
	 */
	public boolean initPage() {
		try {
			System.out.println("开始登陆 1");
			String initURL = "https://" + HOST + ":8888/casserver/login?service=http%3A%2F%2F" + HOST + "%3A80%2Fportal%2Findex.jsp";
			HttpPost httpP = new HttpPost(initURL);
			HttpResponse response = httpclient.execute(httpP);
			String content = EntityUtils.toString(response.getEntity());
			String  redirectUrl = null;
			String  lt = null;
			BufferedReader rd = new BufferedReader(new StringReader(content));
			String tempLine;
			while ((tempLine = rd.readLine()) != null) {
				String beginStr, endStr;
				int beginIndex, endIndex;
				// Scans the login page line by line for the form action and the hidden "lt" token.
				// It stops at the token line, so the form line must come before it.
				if (tempLine.indexOf("<form id=") != -1) {
					beginStr = "action=";
					endStr = "onsubmit=";
					beginIndex = tempLine.indexOf(beginStr);
					endIndex = tempLine.indexOf(endStr);
					
					// The +1 skips the opening quote and endIndex - 2 drops the closing quote and
					// the space before onsubmit: for action="/a" onsubmit=, this yields /a.
					redirectUrl = tempLine.substring(beginIndex + beginStr.length() + 1, endIndex - 2);
					System.out.println("1111111111111111==" + redirectUrl);
				}
				else if (tempLine.indexOf("name=\"lt\"") != -1) {
					beginStr = "value=";
					endStr = "/>";
					beginIndex = tempLine.indexOf(beginStr);
					endIndex = tempLine.indexOf(endStr);
					
					// Same slicing for the token: for value="T1" />, the start skips value=" and
					// the end stops before the quote and the space ahead of />, leaving T1.
					lt = tempLine.substring(beginIndex + beginStr.length() + 1, endIndex - 2);
					break;
				}
			}
			rd.close();
			
			System.out.println(" 2");
			// The form action is a path, so it is joined to the login host and port; the form
			// fields mirror the submitted login form, including the scraped lt token.
			HttpPost httpPost = new HttpPost("https://" + HOST + ":8888" + redirectUrl);
			List<BasicNameValuePair> nvps = new ArrayList<BasicNameValuePair>();
			nvps.add(new BasicNameValuePair("PTAVersion", ""));
			nvps.add(new BasicNameValuePair("toSign", ""));
			nvps.add(new BasicNameValuePair("Signature", ""));
			nvps.add(new BasicNameValuePair("rememberFlag", "0"));
			nvps.add(new BasicNameValuePair("loginMethod", "nameAndPwd"));
			nvps.add(new BasicNameValuePair("username", "USERNAME"));
			nvps.add(new BasicNameValuePair("password", "PASSWORD"));
			nvps.add(new BasicNameValuePair("lt", lt));
			nvps.add(new BasicNameValuePair("_eventId", "submit"));
			nvps.add(new BasicNameValuePair("pcguid", ""));
			nvps.add(new BasicNameValuePair("button.x", "1"));
			nvps.add(new BasicNameValuePair("button.y", "9"));

			httpPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			response = httpclient.execute(httpPost);
			// A successful login answers with a redirect; its Location is followed in step 3 to
			// complete the ticket exchange with the portal.
			redirectUrl = response.getHeaders("Location")[0].getValue();

			content = EntityUtils.toString(response.getEntity());
			System.out.println("2@@@@@@@@@@@@@@@2_redict:::" + redirectUrl);

			System.out.println(" 3");			
			HttpGet httpGet = new HttpGet(redirectUrl);
			response = httpclient.execute(httpGet);
			content = EntityUtils.toString(response.getEntity());

			System.out.println(" 4");
			// Entering the application yields a chain of redirects; steps 4, 5 and 7 follow them
			// one at a time so that each hop's cookies are stored before the next request.
			httpGet = new HttpGet("http://" + HOST + ":8000/prpall/");
			response = httpclient.execute(httpGet);
			redirectUrl = response.getHeaders("Location")[0].getValue();
			System.out.println(redirectUrl);
			content = EntityUtils.toString(response.getEntity());

			System.out.println(" 5");
			httpGet = new HttpGet(redirectUrl);
			response = httpclient.execute(httpGet);
			redirectUrl = response.getHeaders("Location")[0].getValue();
			System.out.println(redirectUrl);
			content = EntityUtils.toString(response.getEntity());
			System.out.println(content);

			System.out.println(" 6");

			System.out.println(" 7");
			httpGet = new HttpGet(redirectUrl);
			response = httpclient.execute(httpGet);
			content = EntityUtils.toString(response.getEntity());
			System.out.println(content);

			System.out.println(" 登录成功！");
			return true;
		} catch (Exception ex) {
			System.out.println("初始化页面错误");
			ex.printStackTrace();
			return false;
		}
	}

	/**
	 * Fetches one page of the full vehicle list and stores all of its rows in one batch; on any
	 * error the whole page is dropped and only an error line is printed.
	 */
	public void getCarList(int page, int pageSize) {
		String url = "http://" + HOST + ":8000/prpall/vehicle/vehicleQuery.do?pageSize=" + pageSize + "&pageNo=" + page + "&pageNo_=" + page
				+ "&riskCode=DAA&totalRecords_=149498&pageSize_=" + pageSize + "&taxFlag=0&comCode=42019600&carShipTaxPlatFormFlag=&TCVehicleVO.searchCode="
				+ "&TCVehicleVO.vehicleAlias=&TCVehicleVO.vehicleId=&TCVehicleVO.brandId=" + "&TCVehicleVO.brandName=&TCVehicleVO.vehicleName=&brandName=&jumpToPage=2"
				+ "&quotationFlag=";
		BufferedReader rd = null;
		try {
			HttpPost httpPost = new HttpPost(url);
			
			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String content = EntityUtils.toString(entity);
				System.out.println("content==" + content);
				// The response must be a JSON object with a "data" array; a missing key or a
				// non-JSON body throws and skips the page.
				JSONObject obj = new JSONObject(content);
				JSONArray arr = obj.getJSONArray("data");
				List<CarInfo> carInfoList = new ArrayList<CarInfo>();
				for (int ix = 0; ix < arr.length(); ix++) {
					JSONObject jsonCar = arr.getJSONObject(ix);
					CarInfo carInfo = new CarInfo();
					carInfo.setPage(page);
					carInfo.setTypeName(jsonCar.optString("vehicleName").trim());
					carInfo.setTypeCode(jsonCar.optString("vehicleId").trim());
					carInfo.setVendor(jsonCar.optString("brandName").trim());
					// optInt yields 0 when the key is absent or not numeric, so a missing seat
					// count is stored as 0.
					byte seats = (byte) jsonCar.optInt("vehicleSeat");
					carInfo.setSeats(seats);
					// 排量
					float temp = (float) jsonCar.optDouble("vehicleExhaust");
					// optDouble yields NaN for a missing value, which is stored as 0 so the record
					// never holds NaN.
					if (Float.isNaN(temp))
						temp = 0F;
					carInfo.setDisplacement(temp);
					// 吨位
					temp = (float) jsonCar.optDouble("vehicleTonnage");
					if (Float.isNaN(temp))
						temp = 0F;
					carInfo.setTonnage(temp);

					carInfo.setPurchasePrice(jsonCar.optInt("priceT"));
					carInfo.setAnalogyPrice(jsonCar.optInt("priceTr"));
					// 上市时间
					String fs = jsonCar.optString("vehicleYear").trim();
					if (fs.length() > 0) {
						// The format is picked by length: "201305" is read as yyyyMM, "20135" as
						// yyyyM (May 2013) and "2013" as yyyy (January 2013). Any other length
						// leaves the date unset, and a parse failure aborts the whole page.
						if (fs.length() == 6) {
							carInfo.setPublicYear(yyyyMM_Format.parse(fs));
						} else if (fs.length() == 5) {
							carInfo.setPublicYear(yyyyM_Format.parse(fs));
						} else if (fs.length() == 4) {
							carInfo.setPublicYear(yyyy_Format.parse(fs));
						}
					}

					carInfo.setRisk("正常");
					carInfo.setComment("");

					carInfoList.add(carInfo);
				}
				// Only reached when every row parsed, so a page is stored entirely or not at all.
				CarInfoManagerPICC.getInstance().addCarInfoList(carInfoList);
			}
		} catch (Exception ex) {
			System.out.println("发生错误！页数：" + page + ", 每页记录数" + pageSize);
			ex.printStackTrace();
		} finally {
			try {
				if (rd != null) {
					rd.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Prints one progress dot per attempted page, whether it succeeded or not.
		System.out.print(".");
	}

	/**
	 * Walks pages 1 to 99 at 100 rows each for one value and stops early at the first page that
	 * comes back empty.
	 */
	public void getCarListByVendor(String vendor) {
		int maxPage = 100; // 最大页码
		for (int page = 1; page < maxPage; page++) {

			boolean isBreak = getCarListByVendor(vendor, page, 100);
			if (isBreak) {
				return;
			}
		}
		System.out.println("开始抓取厂商：" + vendor);
	}

	/**
	 * Returns true only when the server answered with an empty "data" array, which tells the
	 * caller there are no more pages. Errors return false, so the caller moves on to the next
	 * page.
	 */
	public boolean getCarListByVendor(String vendor, int page, int pageSize) {
		boolean isBreak = false;
		// The value passed in is sent as TCVehicleVO.vehicleId to narrow the query.
		String url = "http://" + HOST + ":8000/prpall/vehicle/vehicleQuery.do?pageSize=" + pageSize + "&pageNo=" + page + "&pageNo_=1" + page
				+ "&riskCode=DAA&totalRecords_=148032&pageSize_=" + pageSize + "&taxFlag=0&comCode=42019600&carShipTaxPlatFormFlag=&TCVehicleVO.searchCode="
				+ "&TCVehicleVO.vehicleAlias=&TCVehicleVO.vehicleId=" + vendor + "&TCVehicleVO.brandId=" + "&TCVehicleVO.brandName=&TCVehicleVO.vehicleName=&brandName=&jumpToPage=2"
				+ "&quotationFlag=";
		BufferedReader rd = null;
		try {
			HttpPost httpPost = new HttpPost(url);
			
			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String content = EntityUtils.toString(entity);
				System.out.println(content);
				JSONObject obj = new JSONObject(content);
				JSONArray arr = obj.getJSONArray("data");
				// An empty page stores nothing and signals the end; no dot is printed for it.
				if (arr.length() == 0) {
					isBreak = true;
				} else {
					List<CarInfo> carInfoList = new ArrayList<CarInfo>();
					for (int ix = 0; ix < arr.length(); ix++) {
						JSONObject jsonCar = arr.getJSONObject(ix);
						CarInfo carInfo = new CarInfo();
						carInfo.setPage(page);
						carInfo.setTypeName(jsonCar.optString("vehicleName").trim());
						carInfo.setTypeCode(jsonCar.optString("vehicleId").trim());
						carInfo.setVendor(jsonCar.optString("brandName").trim());
						byte seats = (byte) jsonCar.optInt("vehicleSeat");
						carInfo.setSeats(seats);
						// 排量
						float temp = (float) jsonCar.optDouble("vehicleExhaust");
						if (Float.isNaN(temp))
							temp = 0F;
						carInfo.setDisplacement(temp);
						// 吨位
						temp = (float) jsonCar.optDouble("vehicleTonnage");
						if (Float.isNaN(temp))
							temp = 0F;
						carInfo.setTonnage(temp);

						carInfo.setPurchasePrice(jsonCar.optInt("priceT"));
						carInfo.setAnalogyPrice(jsonCar.optInt("priceTr"));
						// 上市时间
						String fs = jsonCar.optString("vehicleYear").trim();
						if (fs.length() > 0) {
							if (fs.length() == 6) {
								carInfo.setPublicYear(yyyyMM_Format.parse(fs));
							} else if (fs.length() == 5) {
								carInfo.setPublicYear(yyyyM_Format.parse(fs));
							} else if (fs.length() == 4) {
								carInfo.setPublicYear(yyyy_Format.parse(fs));
							}
						}

						carInfo.setRisk("正常");
						carInfo.setComment("");

						carInfoList.add(carInfo);
					}
					CarInfoManagerPICC.getInstance().addCarInfoList(carInfoList);
				}
			}
		} catch (Exception ex) {
			System.out.println("发生错误！页数：" + page + ", 每页记录数" + pageSize);
			ex.printStackTrace();
		} finally {
			try {
				if (rd != null) {
					rd.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (!isBreak) {
			System.out.print(".");
		}
		return isBreak;
	}

	/**
	 * Fetches the HTML detail page for one type code and records the value lines that follow each
	 * left-aligned label cell.
	 */
	public void getCarDetail(String typeCode) {
		String url = "http://" + HOST + ":8000/prpall/vehicle/findVehicledetail.do?vehicleId=" + typeCode + "&taxFlag=0&quotationFlag=";
		BufferedReader rd = null;
		try {
			HttpPost httpPost = new HttpPost(url);
			
			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				rd = new BufferedReader(new StringReader(EntityUtils.toString(entity)));
				CarInfo carInfo = new CarInfo();
				carInfo.setTypeCode(typeCode);

				int attrLength = 40; // 车辆参数长度
				// 开始分析车辆信息
				String tempLine;
				while ((tempLine = rd.readLine()) != null) {
					// indexOf > 0 means a match at the very start of a line is ignored. The line
					// after a match is taken as the value; if there is none, readLine returns
					// null, trim throws, and nothing is stored for this code.
					if (tempLine.indexOf("align=\"left\"") > 0) {
						carInfo.addAttr(rd.readLine().trim());
						attrLength++;
						if (attrLength == 40) {
							break;
						}
					}
				}
				// Stores the collected attributes even when no label line was found, in which case
				// the CarInfo holds only its type code.
				CarInfoManagerPICC.getInstance().addCarAttr(carInfo);
			}
		} catch (Exception ex) {
			System.out.println("发生错误！typeCode：" + typeCode);
			// Unlike the list methods, this prints only the exception text, not its stack trace.
			System.out.println(ex);
		} finally {
			try {
				if (rd != null) {
					rd.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.out.print(".");
	}

	/**
	 * Starts 20 threads, each with its own login. They pull page numbers from the shared manager
	 * until it reports no next page, and the method returns after all threads finish.
	 */
	public static void spideCarList() {
		final CarInfoManagerPICC cm = CarInfoManagerPICC.getInstance();
		Thread[] threads = new Thread[20];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(new Runnable() {

				@Override
				public void run() {
					final PageSpider_New spider = new PageSpider_New();
					// A thread whose login fails exits at once, leaving its share of pages to the
					// other threads.
					if (!spider.initPage()) {
						return;
					}

					while (cm.hasNextPage()) {
						spider.getCarList(cm.getNextPage(), cm.pageSize);
						// Adds a line break to the dot output whenever the manager's current page
						// is a multiple of 50.
						if (cm.getNowPage() % 50 == 0) {
							System.out.println("");
						}
					}
				}

			});
			System.out.println("开启新的抓取线程:" + threads[i].getName());
			threads[i].start();
		}

		for (int i = 0; i < threads.length; i++) {
			try {
				threads[i].join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// Runs only after join has returned for every thread, so the page printed is the final
		// one.
		System.out.println("当前页：" + cm.getNowPage());
	}

	/**
	 * Same thread pattern with 10 threads, each taking one vendor at a time and paging through it
	 * fully before asking for the next.
	 */
	public static void spideCarListByVendor() {
		final CarInfoManagerPICC cm = CarInfoManagerPICC.getInstance();
		Thread[] threads = new Thread[10];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(new Runnable() {

				@Override
				public void run() {
					final PageSpider_New spider = new PageSpider_New();
					if (!spider.initPage()) {
						return;
					}

					while (cm.hasNextVendor()) {
						spider.getCarListByVendor(cm.getNextVendor());
						if (cm.getNowPage() % 50 == 0) {
							System.out.println("");
						}
					}
				}

			});
			System.out.println("开启新的抓取线程:" + threads[i].getName());
			threads[i].start();
		}

		for (int i = 0; i < threads.length; i++) {
			try {
				threads[i].join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		System.out.println("当前页：" + cm.getNowPage());
	}

	/**
	 * The code list must be loaded before the 50 threads start, because each thread stops as soon
	 * as getNextCode returns null.
	 */
	public static void spideCarDetail() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException {
		final CarInfoManagerPICC cm = CarInfoManagerPICC.getInstance();
		cm.loadCodeList();
		Thread[] threads = new Thread[50];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(new Runnable() {

				@Override
				public void run() {
					final PageSpider_New spider = new PageSpider_New();
					if (!spider.initPage()) {
						return;
					}
					String typeCode;
					while ((typeCode = cm.getNextCode()) != null) {
						spider.getCarDetail(typeCode);
						// getAndIncrement returns the count before incrementing, so the first
						// detail (count 0) also triggers a line break, and every 50th after it
						// does too.
						if (detailCount.getAndIncrement() % 50 == 0) {
							System.out.println("");
						}
					}
				}

			});
			System.out.println("开启新的抓取线程:" + threads[i].getName());
			threads[i].start();
		}

		for (int i = 0; i < threads.length; i++) {
			try {
				threads[i].join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fetches the first page of 100 rows with one spider. The login result is ignored, so the list
	 * query runs even if initPage returned false.
	 */
	public static void main(String[] args) throws URISyntaxException, ClientProtocolException, IOException, InstantiationException, IllegalAccessException,
			ClassNotFoundException, SQLException {
		final PageSpider_New spider = new PageSpider_New();
		spider.initPage();
		spider.getCarList(1, 100);
	}

}
