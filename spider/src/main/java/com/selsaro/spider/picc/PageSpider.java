/*
 * Crawls vehicle model records from a host reached through a single sign-on login. Each worker
 * thread builds its own PageSpider and logs in through initPage, then pulls page numbers, vendors
 * or type codes from a shared manager singleton. List responses are JSON whose "data" array is
 * mapped field by field onto CarInfo objects and passed to CarInfoManagerPICC in one batch per
 * page. Detail responses are HTML, read line by line into an attribute list. The client keeps
 * session cookies between calls, so initPage has to succeed before any list or detail request.
 */
package com.selsaro.spider.picc;

import com.selsaro.spider.CarInfo;
import com.selsaro.spider.WebClientDevWrapper;
import com.selsaro.spider.cpic.CarInfoManager;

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
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 从中国人民财产保险股份有限公司抓取车型数据
 */
public class PageSpider {
	/**
	 * Shared by all detail threads. getAndIncrement returns 0, 50, 100 and so on, so a line break
	 * is printed before the first fetch and before every fiftieth one after it.
	 */
	static AtomicInteger detailCount = new AtomicInteger();
	// 内网主机，可用 -Dpicc.host 指向别处
	static final String HOST = System.getProperty("picc.host", "10.134.134.80");
	
	/**
	 * One client per spider, and the constructor replaces it with the wrapped client. It carries
	 * the login cookies into every later request, so one spider is always used with the client
	 * that logged in.
	 */
	DefaultHttpClient httpclient = new DefaultHttpClient();
	
	/**
	 * SimpleDateFormat keeps mutable state, so these formats are instance fields owned by the one
	 * thread that uses the spider. The parser picks one by string length: "200803" uses yyyyMM,
	 * "20083" uses yyyyM and "2008" uses yyyy.
	 */
	SimpleDateFormat yyyyMM_Format = new SimpleDateFormat("yyyyMM");  
	SimpleDateFormat yyyyM_Format = new SimpleDateFormat("yyyyM");  
	SimpleDateFormat yyyy_Format = new SimpleDateFormat("yyyy");  

	/**
	 * Automatic redirects are turned off so that initPage can read each Location header itself.
	 * The cookie policy makes the client send the login cookies back on the later hops.
	 */
	public PageSpider(){
		httpclient = WebClientDevWrapper.wrapClient(httpclient);
        //禁止重定向
        httpclient.setRedirectStrategy(new DefaultRedirectStrategy() {                
                public boolean isRedirected(HttpRequest request, HttpResponse httpResponse, HttpContext context) {
                    // Returning false for every request means each 3xx response, with its Location
                    // header, comes back to the caller unchanged.
                    return false;
                }
        });
        HttpClientParams.setCookiePolicy(httpclient.getParams(), CookiePolicy.BROWSER_COMPATIBILITY); 
	}
	
	/**
	 * Returns true only after the whole login chain has run. Any exception, such as a missing
	 * Location header that makes the [0] index throw, is printed and gives false. Callers then end
	 * that thread.
	 */
	public boolean initPage(){
		try {
			System.out.println("开始登陆 1");
			//先登陆,获得JessionID
			String initURL = "https://"+HOST+":8888/casserver/login?service=http%3A%2F%2F"+HOST+"%3A80%2Fportal%2Findex.jsp";
			HttpPost httpP = new HttpPost(initURL);
			HttpResponse response = httpclient.execute(httpP);
			String content = EntityUtils.toString(response.getEntity());	
			
			String beginStr;
			String endStr;

			int beginIndex;
			int endIndex;
			
			String redirectUrl = null;
			BufferedReader rd = new BufferedReader(new StringReader(content));
			String tempLine = null;
			String lt = null;
			// Scanning stops at the "lt" line, so the form action must appear above it, or
			// redirectUrl stays null and the next URL ends in "null".
			while ((tempLine = rd.readLine()) != null) {
				if(tempLine.indexOf("<form id=")!=-1){
					beginStr = "action=";
					endStr = "onsubmit=";
					beginIndex = tempLine.indexOf(beginStr);
					endIndex = tempLine.indexOf(endStr);
					// The +1 skips the quote after action= and the -2 drops the closing quote and
					// the space before onsubmit=. For example, action="/a" onsubmit= gives "/a".
					redirectUrl = tempLine.substring(beginIndex+beginStr.length()+1, endIndex-2);
					System.out.println("1111111111111111=="+redirectUrl);
				}else if(tempLine.indexOf("name=\"lt\"")!=-1){
					beginStr = "value=";
					endStr = "/>";
					beginIndex = tempLine.indexOf(beginStr);
					endIndex = tempLine.indexOf(endStr);
					// The same offsets assume the layout value="x" />, which gives x. The token is
					// posted back with the login form below.
					lt = tempLine.substring(beginIndex+beginStr.length()+1, endIndex-2);
					break;
				}
			}
			rd.close();

			System.out.println(" 2");
			//登陆，获得跳转链接
			HttpPost httpPost = new HttpPost("https://"+HOST+":8888"+redirectUrl);
		    List <BasicNameValuePair> nvps = new ArrayList <BasicNameValuePair>();
			nvps.add(new BasicNameValuePair("PTAVersion", ""));
			nvps.add(new BasicNameValuePair("toSign", ""));
			nvps.add(new BasicNameValuePair("Signature", ""));
			nvps.add(new BasicNameValuePair("rememberFlag", "0"));
			nvps.add(new BasicNameValuePair("loginMethod", "nameAndPwd"));
			nvps.add(new BasicNameValuePair("username", "YOUR_USERNAME"));
			nvps.add(new BasicNameValuePair("password", "YOUR_PASSWORD"));
			nvps.add(new BasicNameValuePair("lt", lt));
			nvps.add(new BasicNameValuePair("_eventId", "submit"));
			nvps.add(new BasicNameValuePair("pcguid", ""));
			nvps.add(new BasicNameValuePair("button.x", "1"));
			nvps.add(new BasicNameValuePair("button.y", "9"));
			// The fields are form-encoded as UTF-8. The fixed button coordinates and the empty
			// signature fields are sent as they stand.
			httpPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
			response = httpclient.execute(httpPost);
			// With redirects off, the login result arrives as a redirect, and only its first
			// Location header is used.
			redirectUrl = response.getHeaders("Location")[0].getValue();
			content = EntityUtils.toString(response.getEntity());
			
			System.out.println(" 3");
			//跳转一次
			HttpGet httpGet = new HttpGet(redirectUrl);
			// The body is read and discarded. Reading it consumes the entity so the connection can
			// be reused, and the hop matters only for the cookies it sets.
			content = EntityUtils.toString(httpclient.execute(httpGet).getEntity());
			System.out.println(" 4");
			//车险
			HttpGet httpGet1 = new HttpGet("http://"+HOST+":8000/prpall/");
			// The application root answers with another redirect, which the next two steps follow
			// by hand.
			response = httpclient.execute(httpGet1);
			redirectUrl = response.getHeaders("Location")[0].getValue();
			content = EntityUtils.toString(response.getEntity());
			
			System.out.println(" 5");
			//继续跳转
			HttpGet httpGet2 = new HttpGet(redirectUrl);
			response = httpclient.execute(httpGet2);
			redirectUrl = response.getHeaders("Location")[0].getValue();
			content = EntityUtils.toString(response.getEntity());
			System.out.println(" 6");
			System.out.println(" 7");
			//车险
			HttpGet httpGet3 = new HttpGet(redirectUrl);
			// The last hop counts as success without checking the body. Only exceptions make login
			// fail.
			content = EntityUtils.toString(httpclient.execute(httpGet3).getEntity());
			
			System.out.println(" 登录成功！");
			return true;
		} catch (Exception ex) {
			System.out.println("初始化页面错误");
			ex.printStackTrace();
			return false;
		}
		
	}

	/**
	 * Posts one query for the given page and maps every element of "data". Missing keys fall back
	 * to the opt defaults: "" for strings, 0 for ints and NaN for doubles.
	 */
	public void getCarList(int page,int pageSize){
		String url = "http://"+HOST+":8000/prpall/vehicle/vehicleQuery.do?pageSize="+pageSize+"&pageNo="+page+"&pageNo_=1"+page+"&riskCode=DAA&totalRecords_=149498&pageSize_="+pageSize+"&taxFlag=0&comCode=42019600&carShipTaxPlatFormFlag=&TCVehicleVO.searchCode=&TCVehicleVO.vehicleAlias=&TCVehicleVO.vehicleId=&TCVehicleVO.brandId=&TCVehicleVO.brandName=&TCVehicleVO.vehicleName=&brandName=&jumpToPage=2&quotationFlag=";

		BufferedReader rd = null;
		HttpEntity entity;
		HttpResponse response;
		try{
			HttpPost httpPost = new HttpPost(url);
			response = httpclient.execute(httpPost);
			entity = response.getEntity();
			if (entity != null) {		
				String content = EntityUtils.toString(entity);
				JSONObject obj = new JSONObject(content);
				JSONArray arr = obj.getJSONArray("data");
				List<CarInfo> carInfoList = new ArrayList<CarInfo>();
				for (int index = 0; index < arr.length(); index++) {
				   JSONObject jsonCar = arr.getJSONObject(index);
				   CarInfo carInfo = new CarInfo();
				   carInfo.setPage(page);
				   carInfo.setTypeName(jsonCar.optString("vehicleName").trim());
				   carInfo.setTypeCode(jsonCar.optString("vehicleId").trim());
				   carInfo.setVendor(jsonCar.optString("brandName").trim());
				   // The int is narrowed to byte without a range check, so a value of 300 is
				   // stored as 44.
				   byte vehicleSeat=(byte)jsonCar.optInt("vehicleSeat");
				   carInfo.setSeats(vehicleSeat);
				   float vehicleExhaust=(float)jsonCar.optDouble("vehicleExhaust");
				   // optDouble gives NaN when the key is missing or not numeric, and NaN is stored
				   // as 0.
				   if (Float.isNaN(vehicleExhaust))vehicleExhaust=0;
				   carInfo.setDisplacement(vehicleExhaust);
				   float vehicleTonnage=(float)jsonCar.optDouble("vehicleTonnage");
				   if (Float.isNaN(vehicleTonnage))vehicleTonnage=0;
				   carInfo.setTonnage(vehicleTonnage);
				   carInfo.setPurchasePrice(jsonCar.optInt("priceT"));
				   carInfo.setAnalogyPrice(jsonCar.optInt("priceTr"));
				   String fs=jsonCar.optString("vehicleYear").trim();
				   // A year with any other length is skipped silently and the publication year
				   // stays unset.
				   if(fs.length()>0){
					   if(fs.length()==6){
						   carInfo.setPublicYear(yyyyMM_Format.parse(fs));
					   }else if(fs.length()==5){
						   carInfo.setPublicYear(yyyyM_Format.parse(fs));
					   }else if(fs.length()==4){
						   carInfo.setPublicYear(yyyy_Format.parse(fs));
					   }
				   }
				   // Every row gets the fixed risk text and an empty comment, because this source
				   // supplies neither.
				   carInfo.setRisk("正常");
				   carInfo.setComment("");
				   carInfoList.add(carInfo);
				}
				// Rows are saved in one call after the loop, so a parse error partway through a
				// page saves none of that page's rows.
				CarInfoManagerPICC.getInstance().addCarInfoList(carInfoList);
			}

		}catch(Exception ex){
			// The page is only logged. The calling thread goes on to the next page and does not
			// retry this one.
			System.out.println("发生错误！页数："+page+", 每页记录数"+pageSize);
			ex.printStackTrace();
		}finally{
			try {
				if(rd!=null)rd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.out.println("获取结束！页数："+page+", 每页记录数"+pageSize+" 线程："+Thread.currentThread().getName());
	}

	public void getCarListByVendor(String vendor){
		boolean isBreak = false;
		// Fetches 100 rows per page, from page 1 up to page 99. It stops as soon as a page comes
		// back with an empty "data" array. The message after the loop is printed only when all 99
		// pages were requested.
		for(int pageNo=1;pageNo<100;pageNo++){
			CarInfoManager.getInstance();
			isBreak = getCarListByVendor(vendor,pageNo,100);
			if(isBreak)return;
		}
		System.out.println("开始抓取厂商："+vendor);
	}
	
	/**
	 * Returns true only when "data" is empty. A null entity or an exception returns false, so the
	 * caller goes on to the next page.
	 */
	public boolean getCarListByVendor(String vendor, int page,int pageSize){
		boolean isBreak = false;
		String url = "http://"+HOST+":8000/prpall/vehicle/vehicleQuery.do?pageSize="+pageSize+"&pageNo="+page+"&pageNo_=1"+page+"&riskCode=DAA&totalRecords_=148032&pageSize_="+pageSize+"&taxFlag=0&comCode=42019600&carShipTaxPlatFormFlag=&TCVehicleVO.searchCode=&TCVehicleVO.vehicleAlias=&TCVehicleVO.vehicleId="+vendor+"&TCVehicleVO.brandId=&TCVehicleVO.brandName=&TCVehicleVO.vehicleName=&brandName=&jumpToPage=2&quotationFlag=";

		BufferedReader rd = null;
		HttpEntity entity;
		HttpResponse response;
		try{
			HttpPost httpPost = new HttpPost(url);
			response = httpclient.execute(httpPost);
			entity = response.getEntity();
			if (entity != null) {		
				String content = EntityUtils.toString(entity);
				// The whole raw response is printed for every vendor page.
				System.out.println(content);
				JSONObject obj = new JSONObject(content);
				JSONArray arr = obj.getJSONArray("data");
				//如果为0条，则表示改页已经结束
				if(arr.length()==0){
					isBreak = true;
					// Returning from inside try still runs the finally block, but it skips the
					// progress dot at the end of the method.
					return isBreak;
				}else{
					List<CarInfo> carInfoList = new ArrayList<CarInfo>();
					for (int index = 0; index < arr.length(); index++) {
					   JSONObject jsonCar = arr.getJSONObject(index);
					   CarInfo carInfo = new CarInfo();
					   carInfo.setPage(page);
					   carInfo.setTypeName(jsonCar.optString("vehicleName").trim());
					   carInfo.setTypeCode(jsonCar.optString("vehicleId").trim());
					   carInfo.setVendor(jsonCar.optString("brandName").trim());
					   byte vehicleSeat=(byte)jsonCar.optInt("vehicleSeat");
					   carInfo.setSeats(vehicleSeat);
					   float vehicleExhaust=(float)jsonCar.optDouble("vehicleExhaust");
					   if (Float.isNaN(vehicleExhaust))vehicleExhaust=0;
					   carInfo.setDisplacement(vehicleExhaust);
					   float vehicleTonnage=(float)jsonCar.optDouble("vehicleTonnage");
					   if (Float.isNaN(vehicleTonnage))vehicleTonnage=0;
					   carInfo.setTonnage(vehicleTonnage);
					   carInfo.setPurchasePrice(jsonCar.optInt("priceT"));
					   carInfo.setAnalogyPrice(jsonCar.optInt("priceTr"));
					   String fs=jsonCar.optString("vehicleYear").trim();
					   if(fs.length()>0){
						   if(fs.length()==6){
							   carInfo.setPublicYear(yyyyMM_Format.parse(fs));
						   }else if(fs.length()==5){
							   carInfo.setPublicYear(yyyyM_Format.parse(fs));
						   }else if(fs.length()==4){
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

		}catch(Exception ex){
			System.out.println("发生错误！页数："+page+", 每页记录数"+pageSize);
			ex.printStackTrace();
		}finally{
			try {
				if(rd!=null)rd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.out.print(".");
		return isBreak;
	}
	
	
	/**
	 * Each line containing align="left" (past column 0) marks the next line as one attribute
	 * value, kept in page order. If the body ends right after a marker, readLine returns null,
	 * trim throws, and the exception is caught below.
	 */
	public void getCarDetail(String typeCode){
		String url = "http://"+HOST+":8000/prpall/vehicle/findVehicledetail.do?vehicleId="+typeCode+"&taxFlag=0&quotationFlag=";
		BufferedReader rd = null;
		String tempLine;
		try{
			HttpPost httpPost = new HttpPost(url);
			HttpResponse response = httpclient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				rd = new BufferedReader(new StringReader(EntityUtils.toString(entity)));
				CarInfo carInfo = new CarInfo();
				carInfo.setTypeCode(typeCode);
				int attrLength=40;
				while ((tempLine = rd.readLine()) != null) {
					if(tempLine.indexOf("align=\"left\"")>0){
						carInfo.addAttr(rd.readLine().trim());
						if(++attrLength==40)break;
					}
				}
				// The record is saved even when no marker was found, with the type code and no
				// attributes.
				CarInfoManagerPICC.getInstance().addCarAttr(carInfo);
			}
	
		}catch(Exception ex){
			// Only the message is printed, and the attributes for this code are not saved.
			System.out.println("发生错误！typeCode："+typeCode);
			System.out.println(ex);
		}finally{
			try {
				if(rd!=null)rd.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		System.out.print(".");
	}
	
	/**
	 * 从中国人保获得所有车的信息（车行业，车类型等信息）
	 */
	public static void spideCarList(){
		final CarInfoManagerPICC cm = CarInfoManagerPICC.getInstance();
		// Twenty threads, each with its own login session, take page numbers from the shared
		// manager.
		Thread[] threads = new Thread[20];//线程数量
		//开始启动所有线程
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					PageSpider spider = new PageSpider();
					// A failed login ends only this thread. The others keep taking the remaining
					// pages.
					if(!spider.initPage())return;
					while (cm.hasNextPage()) {
						spider.getCarList(cm.getNextPage(),cm.pageSize);
						// Prints a line break whenever the shared page counter is a multiple of
						// 50, to wrap the progress output.
						if(cm.getNowPage()%50==0)System.out.println("");
					}
				}
			});
			System.out.println("开启新的抓取线程:"+threads[i].getName());
			threads[i].start();
		}
		//等待所有线程结束
		for (int i = 0; i < threads.length; i++) {
			try {
				threads[i].join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		System.out.println("当前页："+cm.getNowPage());
	}

	/**
	 * 按厂商从中国人保获得所有车的信息（车行业，车类型等信息）
	 */
	public static void spideCarListByVendor(){
		final CarInfoManagerPICC cm = CarInfoManagerPICC.getInstance();
		// Same layout as spideCarList, with ten threads taking vendor names instead of page
		// numbers.
		Thread[] threads = new Thread[10];//线程数量
		//开始启动所有线程
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					PageSpider spider = new PageSpider();
					if(!spider.initPage())return;
					while (cm.hasNextVendor()) {
						spider.getCarListByVendor(cm.getNextVendor());
						if(cm.getNowPage()%50==0)System.out.println("");
					}
				}
			});
			System.out.println("开启新的抓取线程:"+threads[i].getName());
			threads[i].start();
		}
		//等待所有线程结束
		for (int i = 0; i < threads.length; i++) {
			try {
				threads[i].join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		System.out.println("当前页："+cm.getNowPage());
	}
	
	/**
	 * 获得从中国人保所有车信息的详细信息
	 */
	public static void spideCarDetail() throws InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException{
		final CarInfoManagerPICC cm = CarInfoManagerPICC.getInstance();
		// The code list has to be loaded before any thread starts, because a thread stops as soon
		// as getNextCode returns null.
		cm.loadCodeList();
		// Fifty threads each log in separately, so the host receives fifty login chains before any
		// detail request.
		Thread[] threads = new Thread[50];//线程数量
		//开始启动所有线程
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					PageSpider spider = new PageSpider();
					if(!spider.initPage())return;
					while (true) {
						String typeCode = cm.getNextCode();
						if (typeCode == null) break;
						spider.getCarDetail(typeCode);
						if(detailCount.getAndIncrement()%50==0)System.out.println("");
					}
				}
			});
			System.out.println("开启新的抓取线程:"+threads[i].getName());
			threads[i].start();
		}
		//等待所有线程结束
		for (int i = 0; i < threads.length; i++) {
			try {
				threads[i].join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void main(String[] args) throws URISyntaxException, ClientProtocolException, IOException, InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException {
		// Only the page-based list crawl runs from here. The vendor and detail crawls are separate
		// static entry points.
		spideCarList();
	}

}
