/*
 * Scrapes vehicle-model data from a remote insurance query site by posting to fixed URLs and
 * cutting fields out of the returned HTML line by line. There are three crawls: paged list pages,
 * list pages filtered by manufacturer, and per-model detail pages. Each static spide* method
 * starts a pool of worker threads, each with its own PageSpider, and the workers pull page
 * numbers, manufacturers or type codes from the shared CarInfoManager singleton. Every worker
 * calls initPage once before its fetches on the same client, and parsed CarInfo objects go to
 * CarInfoManager for saving; stopSaver runs only after all workers are joined.
 */
package com.selsaro.spider.cpic;

import com.selsaro.spider.CarInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * An instance holds per-thread state, namely one HTTP client and three date formats, so each
 * worker thread builds its own instance rather than sharing one.
 */
public class PageSpider {
	/**
	 * Every request this instance makes reuses this client, including initPage, so state the
	 * client keeps (such as stored cookies) carries from earlier requests into later ones.
	 */
	DefaultHttpClient httpclient = new DefaultHttpClient();
	/**
	 * The year cell's length chooses the format: 6 characters such as 200805 use yyyyMM, 5 such as
	 * 20085 use yyyyM, and 4 such as 2008 use yyyy.
	 */
	SimpleDateFormat yyyyMM_Format = new SimpleDateFormat("yyyyMM");
	SimpleDateFormat yyyyM_Format = new SimpleDateFormat("yyyyM");
	SimpleDateFormat yyyy_Format = new SimpleDateFormat("yyyy");

	/**
	 * Each worker thread sends this search request once before any list or detail request, on the
	 * same client those requests use.
	 */
	public void initPage() {
		try {
			String url = "http://app3.cpic.com.cn/zccx/search?orgCode=4020100&vehicleName=&usetypeCode=101&insuranceCode=AUTOCOMPRENHENSIVEINSURANCE2009PRODUCT&vinCode=&requestSource=03&searchCode=&vehicleClassCode=&returnUrl=http://ebiz.cpic.com.cn:80/newb2b/vehTypeQueryList";
			/* 建立HttpPost物件 */
			HttpPost httpPost = new HttpPost(url);
			/* 发送请求并等待响应 */
			HttpResponse httpResponse = httpclient.execute(httpPost);

			HttpEntity entity = httpResponse.getEntity();
			InputStream instream = entity.getContent();

			// The body is closed unread, which releases the response so later requests on this
			// client can proceed.
			instream.close();
		} catch (Exception ex) {
			System.out.println("初始化页面错误");
			ex.printStackTrace();
		}
	}

	/**
	 * 读取车型列表
	 * 
	 * @param page
	 *            页码
	 * @param pageSize
	 *            每页数量
	 */
	public void getCarList(int page, int pageSize) {
		// The manufacturer filter is fixed to ** here, and pagesize and pageno choose the slice of
		// results.
		String url = "http://app3.cpic.com.cn/zccx/vehicleList.shtml?fieldName=&orderByType=&qtype=2&strqcpp=&cxid=&strqccx=&fsearchCode=&cxingmc=&brand=&family=&cxingbm=&cxingcj=**&importFlag=&vehicleClass=&fvinRoot=&gotoPage=&requestSource=http%3A%2F%2Febiz.cpic.com.cn%3A80%2Fnewb2b%2FvehTypeQueryList&pagesize="
				+ pageSize + "&pageno=" + page;
		BufferedReader buffReader = null;
		try {
			/* 建立HttpPost物件 */
			HttpPost httpPost = new HttpPost(url);
			/* 发送请求并等待响应 */
			HttpResponse httpResponse = httpclient.execute(httpPost);

			HttpEntity entity = httpResponse.getEntity();
			// A response with no body yields no rows and nothing is saved. The finally block still
			// prints the progress dot.
			if (entity == null)
				return;

			// 按页面声明的字符集读取，未声明时用本机默认字符集
			buffReader = new BufferedReader(new StringReader(EntityUtils.toString(entity, Charset.defaultCharset())));
			String tempLine = "";
			// This stays false until the first line containing radiobutton. That line counts as
			// the first row's start line, and the lines after it are that row's cells.
			boolean readStart = false;
			int line = 0;
			List<CarInfo> carInfoList = new ArrayList<CarInfo>();
			// Each table row spans 20 lines: the start line read here, 11 cell lines read below in
			// fixed order, and 8 trailing lines skipped. Any exception (a missing marker making
			// substring fail, a number that does not parse, or a null line at end of input)
			// abandons the page before saving, so a page's rows are saved all together or not at
			// all.
			while ((tempLine = buffReader.readLine()) != null) {
				line++;
				// Because the test is indexOf > 0, a marker only counts when it is not at the very
				// start of the line.
				if (!readStart && tempLine.indexOf("radiobutton") > 0)
					readStart = true;
				if (!readStart)
					continue;
				if (tempLine.indexOf("</table>") > 0)
					break;

				CarInfo carInfo = new CarInfo();
				//分页信息
				carInfo.setPage(page);
				String beginStr, endStr, value;
				int beginIndex, endIndex;
				// //处理名称
				tempLine = buffReader.readLine();
				beginStr = "')\">";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</a>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				if (value.length() > 0)
					carInfo.setTypeName(value);
				// //处理代码
				tempLine = buffReader.readLine();
				// Each remaining cell takes the text between the first &nbsp; and the first </td>.
				// For example, <td>&nbsp;5 </td> starts at beginIndex+6 and yields 5 after trim.
				// Empty text leaves the field unset.
				beginStr = "&nbsp;";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</td>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				if (value.length() > 0)
					carInfo.setTypeCode(value);
				// //处理生产商
				tempLine = buffReader.readLine();
				beginStr = "&nbsp;";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</td>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				if (value.length() > 0)
					carInfo.setVendor(value);
				// //处理座位
				tempLine = buffReader.readLine();
				beginStr = "&nbsp;";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</td>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				// Byte.parseByte accepts only -128 to 127, and any other text throws, which drops
				// the page.
				if (value.length() > 0)
					carInfo.setSeats(Byte.parseByte(value));
				// //处理排量
				tempLine = buffReader.readLine();
				beginStr = "&nbsp;";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</td>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				if (value.length() > 0)
					carInfo.setDisplacement(Float.parseFloat(value));
				// //处理吨位
				tempLine = buffReader.readLine();
				beginStr = "&nbsp;";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</td>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				if (value.length() > 0)
					carInfo.setTonnage(Float.parseFloat(value));
				// //处理购置价
				tempLine = buffReader.readLine();
				beginStr = "&nbsp;";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</td>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				// Prices must be plain integers within int range, or parseInt throws and the page
				// is dropped.
				if (value.length() > 0)
					carInfo.setPurchasePrice(Integer.parseInt(value));
				// //处理可比价
				tempLine = buffReader.readLine();
				beginStr = "&nbsp;";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</td>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				if (value.length() > 0)
					carInfo.setAnalogyPrice(Integer.parseInt(value));
				// //处理车型年份
				tempLine = buffReader.readLine();
				beginStr = "&nbsp;";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</td>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				if (value.length() > 0) {
					// Other lengths are logged with page and size and leave publicYear unset. The
					// row is still kept.
					if (value.length() == 6) {
						carInfo.setPublicYear(yyyyMM_Format.parse(value));
					} else if (value.length() == 5) {
						carInfo.setPublicYear(yyyyM_Format.parse(value));
					} else if (value.length() == 4) {
						carInfo.setPublicYear(yyyy_Format.parse(value));
					} else {
						System.out.println(">>>无法解析日期：" + value + "," + page + "," + pageSize);
					}
				}
				// //处理风险组
				tempLine = buffReader.readLine();
				beginStr = "&nbsp;";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</td>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				if (value.length() > 0)
					carInfo.setRisk(value);
				// //处理备注
				tempLine = buffReader.readLine();
				beginStr = "&nbsp;";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</td>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				if (value.length() > 0)
					carInfo.setComment(value);
				// A row is added only after all 11 cells have been read.
				carInfoList.add(carInfo);
				//如果构造的数量和每页数量相同，则退出
				if (carInfoList.size() == pageSize)
					break;
				// This skips the 8 lines after the cells so the next read at the loop top lands on
				// the next row's start line. A </table> among them clears readStart and ends the
				// skip, after which parsing resumes only at another radiobutton line.
				for (int i = 0; i < 8; i++) {
					tempLine = buffReader.readLine();
					if (tempLine.indexOf("</table>") > 0) {
						readStart = false;
						break;
					}
				}
			}
			//保存数据
			CarInfoManager.getInstance().addCarInfoList(carInfoList);
		} catch (Exception e) {
			System.out.println("发生错误！页数：" + page + ", 每页记录数" + pageSize);
			e.printStackTrace();
			System.out.println(e);
		} finally {
			if (buffReader != null) {
				try {
					buffReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// The dot is printed on every call, success or not, as the progress mark that the
			// drivers wrap with a newline every 50.
			System.out.print(".");
		}
	}

	/**
	 * 读取车型列表
	 * 
	 * @param vendor
	 *            车商
	 */
	public void getCarListByVendor(String vendor) {
		// Pages start at 1 and page++ passes the old value. After page 99 is requested, page
		// becomes 100 and the loop ends, so at most pages 1 to 99 are fetched.
		int page = 1;
		int pageSize = 100;
		while (true) {
			// True means the page just fetched was the last one, or that there are zero pages.
			boolean isBreak = getCarListByVendor(vendor, page++, pageSize);
			if (isBreak)
				break;
			
			if(page>=100){
				//超过100页，抛弃
				System.out.println("开始抓取厂商：" + vendor);
				break;
			}
		}
	}

	/**
	 * 读取车型列表
	 * 
	 * @param vendor
	 *            车商
	 * @param page
	 *            页码
	 * @param pageSize
	 *            每页数量
	 * @return 是否超出最后一页
	 */
	public boolean getCarListByVendor(String vendor, int page, int pageSize) {
		boolean isBreak = false;
		// URLEncoder.encode(String) encodes the manufacturer name with the platform default
		// charset.
		String url = "http://app3.cpic.com.cn/zccx/vehicleList.shtml?fieldName=&orderByType=&qtype=2&strqcpp=&cxid=&strqccx=&fsearchCode=&cxingmc=&brand=&family=&cxingbm=&cxingcj="
				+ URLEncoder.encode(vendor)
				+ "&importFlag=&vehicleClass=&fvinRoot=&gotoPage=&requestSource=http%3A%2F%2Febiz.cpic.com.cn%3A80%2Fnewb2b%2FvehTypeQueryList"
				+ "&pagesize=" + pageSize + "&pageno=" + page;
		BufferedReader buffReader = null;
		try {
			/* 建立HttpPost物件 */
			HttpPost httpPost = new HttpPost(url);
			/* 发送请求并等待响应 */
			HttpResponse httpResponse = httpclient.execute(httpPost);

			HttpEntity entity = httpResponse.getEntity();
			// Returning false here makes the caller continue with the next page.
			if (entity == null)
				return false;

			buffReader = new BufferedReader(new StringReader(EntityUtils.toString(entity, Charset.defaultCharset())));
			String tempLine = "";
			boolean readStart = false;
			int line = 0;
			List<CarInfo> carInfoList = new ArrayList<CarInfo>();
			while ((tempLine = buffReader.readLine()) != null) {
				line++;
				if (!readStart && tempLine.indexOf("radiobutton") > 0)
					readStart = true;
				// The page-count line is only checked for while readStart is false, which is
				// before the first row or after the skip loop below meets </table>. Finding that
				// line ends the scan of this page.
				if (!readStart) {
					if (tempLine.indexOf("总记录数") > 0) {
						String beginStr = "/";
						String endStr = "页";
						int beginIndex = tempLine.indexOf(beginStr);
						int endIndex = tempLine.indexOf(endStr);
						// The total page count is the text between the first / and the first 页.
						// For example, a line ending …/12页 gives 12, and when page is 12 isBreak
						// becomes true.
						String str = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
						if (Integer.parseInt(str) == page || Integer.parseInt(str) == 0) {
							// 页数刚好也是本页,或者是0页
							isBreak = true;
						}
						break;
					}
					continue;
				}

				// A </table> at a row-start position ends the scan without reaching the page-count
				// line, so isBreak stays false.
				if (tempLine.indexOf("</table>") > 0)
					break;

				CarInfo carInfo = new CarInfo();
				//分页信息
				carInfo.setPage(page);
				String beginStr, endStr, value;
				int beginIndex, endIndex;
				// //处理名称
				tempLine = buffReader.readLine();
				beginStr = "')\">";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</a>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				if (value.length() > 0)
					carInfo.setTypeName(value);
				// //处理代码
				tempLine = buffReader.readLine();
				beginStr = "&nbsp;";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</td>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				if (value.length() > 0)
					carInfo.setTypeCode(value);
				// //处理生产商
				tempLine = buffReader.readLine();
				beginStr = "&nbsp;";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</td>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				if (value.length() > 0)
					carInfo.setVendor(value);
				// //处理座位
				tempLine = buffReader.readLine();
				beginStr = "&nbsp;";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</td>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				if (value.length() > 0)
					carInfo.setSeats(Byte.parseByte(value));
				// //处理排量
				tempLine = buffReader.readLine();
				beginStr = "&nbsp;";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</td>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				if (value.length() > 0)
					carInfo.setDisplacement(Float.parseFloat(value));
				// //处理吨位
				tempLine = buffReader.readLine();
				beginStr = "&nbsp;";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</td>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				if (value.length() > 0)
					carInfo.setTonnage(Float.parseFloat(value));
				// //处理购置价
				tempLine = buffReader.readLine();
				beginStr = "&nbsp;";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</td>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				if (value.length() > 0)
					carInfo.setPurchasePrice(Integer.parseInt(value));
				// //处理可比价
				tempLine = buffReader.readLine();
				beginStr = "&nbsp;";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</td>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				if (value.length() > 0)
					carInfo.setAnalogyPrice(Integer.parseInt(value));
				// //处理车型年份
				tempLine = buffReader.readLine();
				beginStr = "&nbsp;";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</td>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				if (value.length() > 0) {
					if (value.length() == 6) {
						carInfo.setPublicYear(yyyyMM_Format.parse(value));
					} else if (value.length() == 5) {
						carInfo.setPublicYear(yyyyM_Format.parse(value));
					} else if (value.length() == 4) {
						carInfo.setPublicYear(yyyy_Format.parse(value));
					} else {
						System.out.println(">>>无法解析日期：" + value + "," + page + "," + pageSize);
					}
				}
				// //处理风险组
				tempLine = buffReader.readLine();
				beginStr = "&nbsp;";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</td>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				if (value.length() > 0)
					carInfo.setRisk(value);
				// //处理备注
				tempLine = buffReader.readLine();
				beginStr = "&nbsp;";
				beginIndex = tempLine.indexOf(beginStr);
				endStr = "</td>";
				endIndex = tempLine.indexOf(endStr);
				value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
				if (value.length() > 0) {
					carInfo.setComment(value);
				}
				carInfoList.add(carInfo);

				// Unlike in getCarList, all 8 trailing lines are always consumed and no row cap
				// applies. A </table> among them only clears readStart, so the scan then looks for
				// the page-count line.
				for (int i = 0; i < 8; i++) {
					tempLine = buffReader.readLine();
					if (tempLine.indexOf("</table>") > 0) {
						readStart = false;
					}
				}
			}
			// Rows collected before the scan ended are saved before isBreak is returned.
			CarInfoManager.getInstance().addCarInfoList(carInfoList);
		} catch (Exception e) {
			System.out.println("发生错误！页数：" + page + ", 每页记录数" + pageSize);
			e.printStackTrace();
			System.out.println(e);
		} finally {
			if (buffReader != null) {
				try {
					buffReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			System.out.print(".");
		}
		return isBreak;
	}

	/**
	 * Fetches one model's detail page and stores its attribute texts, in page order, on a CarInfo
	 * that carries only the given type code.
	 */
	public void getCarDetail(String typeCode) {
		String url = "http://app3.cpic.com.cn/zccx/getVehicle.shtml?&aa=1&vehicleCode=" + typeCode;
		BufferedReader buffReader = null;
		try {
			/* 建立HttpPost物件 */
			HttpPost httpPost = new HttpPost(url);
			/* 发送请求并等待响应 */
			HttpResponse httpResponse = httpclient.execute(httpPost);

			HttpEntity entity = httpResponse.getEntity();
			if (entity == null)
				return;

			buffReader = new BufferedReader(new StringReader(EntityUtils.toString(entity, Charset.defaultCharset())));
			String tempLine = "";
			boolean readStart = false;
			int line = 0;
			CarInfo carInfo = new CarInfo();
			carInfo.setTypeCode(typeCode);
			while ((tempLine = buffReader.readLine()) != null) {
				line++;
				// Collection starts at the first line containing tb_title02 and stops at the next
				// </table>.
				if (!readStart && tempLine.indexOf("tb_title02") > 0)
					readStart = true;
				if (!readStart)
					continue;
				if (tempLine.indexOf("</table>") > 0)
					break;

				String beginStr, endStr, value;
				int beginIndex, endIndex;
				// //处理详细信息
				if (tempLine.indexOf("style") > 0) {
					beginStr = ">";
					beginIndex = tempLine.indexOf(beginStr);
					endStr = "</td>";
					endIndex = tempLine.indexOf(endStr);
					value = tempLine.substring(beginStr.length() + beginIndex, endIndex).trim();
					carInfo.addAttr(value);
				}
			}
			// Attributes reach CarInfoManager only if the whole page parsed, because an exception
			// skips this call.
			CarInfoManager.getInstance().addCarAttr(carInfo);
		} catch (Exception e) {
			System.out.println("发生错误！typeCode：" + typeCode);
			System.out.println(e);
		} finally {
			if (buffReader != null) {
				try {
					buffReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			System.out.print(".");
		}
	}

	/**
	 * Runs 10 workers, each with its own PageSpider, that pull page numbers from the shared
	 * CarInfoManager until hasNextPage is false.
	 */
	public static void spideCarList() {
		final CarInfoManager cm = CarInfoManager.getInstance();
		Thread[] threads = new Thread[10];

		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					PageSpider spider = new PageSpider();
					spider.initPage();
					while (cm.hasNextPage()) {
						int page = cm.getNextPage();
						// Every worker uses cm.pageSize, so all list requests share one page size.
						spider.getCarList(page, cm.pageSize);

						// 每50页换行
						if (cm.getNowPage() % 50 == 0)
							System.out.println("");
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
		// This runs after all joins, so every addCarInfoList call has already been made when the
		// saver is stopped.
		cm.stopSaver();
		System.out.println("当前页：" + cm.getNowPage());
	}

	public static void spideCarListByVendor() {
		final CarInfoManager cm = CarInfoManager.getInstance();
		Thread[] threads = new Thread[10];

		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					PageSpider spider = new PageSpider();
					spider.initPage();
					while (cm.hasNextVendor()) {
						String vendor = cm.getNextVendor();
						// One worker fetches a manufacturer page by page to the end before it
						// takes the next manufacturer.
						spider.getCarListByVendor(vendor);

						// 每50页换行
						if (cm.getNowPage() % 50 == 0)
							System.out.println("");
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
		// This runs only after every worker has been joined, so all rows have been handed over
		// first.
		cm.stopSaver();
		System.out.println("当前页：" + cm.getNowPage());
	}

	/**
	 * All detail workers share this counter. Because getAndIncrement returns the old value, a
	 * newline prints after the 1st, 51st, 101st and so on overall detail fetch.
	 */
	static AtomicInteger detailCount = new AtomicInteger();

	public static void spideCarDetail() throws InstantiationException, IllegalAccessException, ClassNotFoundException,
			SQLException {
		final CarInfoManager cm = CarInfoManager.getInstance();
		// Codes are loaded before any worker starts calling getNextCode, and a null code tells a
		// worker to stop.
		cm.loadCodeList();
		// This crawl uses 50 workers, where the list crawls use 10, and each request fetches one
		// type code's detail page.
		Thread[] threads = new Thread[50];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread(new Runnable() {
				@Override
				public void run() {
					PageSpider spider = new PageSpider();
					spider.initPage();
					while (true) {
						String typeCode = cm.getNextCode();
						if (typeCode == null) {
							break;
						}
						spider.getCarDetail(typeCode);
						// 每50条换行
						if (detailCount.getAndIncrement() % 50 == 0)
							System.out.println("");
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
		// Called after every detail worker has finished and been joined.
		cm.stopSaver();
	}

	/**
	 * Only the detail crawl runs from here; spideCarList and spideCarListByVendor are not called.
	 */
	public static void main(String[] args) throws URISyntaxException, ClientProtocolException, IOException,
			InstantiationException, IllegalAccessException, ClassNotFoundException, SQLException {
		spideCarDetail();
	}

}
