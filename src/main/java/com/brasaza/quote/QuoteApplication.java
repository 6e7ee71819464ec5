/*
 * Holds app-wide state, mostly in static fields read through static getters, and does startup
 * work. On create it registers a location listener on a new Baidu LocationClient, which
 * MainActivity starts later. It then loads the province array, initialises Config, reads the saved
 * province and company id, and sends a background login if AutoLogIn is "true". Location callbacks
 * fill the static auto* fields and match the province against the array to set autoRegion. A
 * successful login (request time 1) saves account data to Config. If the phone's device id differs
 * from the stored one, or the stored one is empty, it then sends a binding request with request
 * time 2.
 */
package com.brasaza.quote;

import android.app.Application;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.BDNotifyListener;
import com.baidu.location.LocationClient;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.domain.DeviceInformation;
import com.brasaza.quote.domain.UserInfo;
import com.brasaza.quote.util.Config;
import org.json.JSONObject;
import com.brasaza.quote.util.AppLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class QuoteApplication extends Application implements RequestListener{
	 
	public TextView mTv;
	/**
	 * Set by MainActivity.onCreate when reading phone data succeeds; otherwise stays null.
	 */
	public static DeviceInformation myDeviceInformation=null;
	
	/**
	 * Stays 0 until set, and keeps its value when the configured company id is missing or not a
	 * number.
	 */
	private static long companyId;
	public static String updateShow = null;
	public static boolean logInState = false;
	private static String region=null;
	private static UserInfo userInfo;	
	public LocationClient mLocationClient = null;
	public MyLocationListenner myListener = new MyLocationListenner();
	public NotifyLister mNotifyer=null;
	public Vibrator mVibrator01;
	private String mData;
	public String [] regions=null;
	private static String autoAddress;
	private static String autoRegion;
	private static String autoProvince;
	private static String autoCity;
	private static String autoDistrict;
	public static long getCompanyId() {
		return companyId;
	}
	public static void setCompanyId(long companyId) {
		QuoteApplication.companyId = companyId;
	}
	public static String getAutoRegion() {
		return autoRegion;
	}
	public static String getAutoProvince() {
		return autoProvince;
	}
	public static String getAutoCity() {
		return autoCity;
	}
	public static String getAutoDistrict() {
		return autoDistrict;
	}
	public static String getAutoAddress() {
		return autoAddress;
	}
	/**
	 * Returns a fixed default province string when no region has been set, so it never returns
	 * null.
	 */
	public static String getRegion() {
		return region==null?"湖北":region;
	}
	public static void setRegion(String region) {
		QuoteApplication.region = region;
	}
	public static boolean getLogInState() {
		return logInState;
	}
	public static void setLoginState(boolean logInState) {
		QuoteApplication.logInState = logInState;
	}
	public static UserInfo getUserInfo() {
		return userInfo;
	}
	public static void setUserInfo(UserInfo userInfo) {
		QuoteApplication.userInfo = userInfo;
	}
	@Override
	public void onCreate() {
		//百度地图
		mLocationClient = new LocationClient(this);        // 定义位置监听器
		mLocationClient.registerLocationListener( myListener); //注册监听函数
        mNotifyer=new NotifyLister();
        mNotifyer.SetNotifyLocation(42.03249652949337,113.3129895882556,3000,"gps");//4个参数代表要位置提醒的点的坐标，具体含义依次为：纬度，经度，距离范围，坐标系类型(gcj02,gps,bd09,bd09ll)
		super.onCreate();
		// Both location callbacks loop over this array, so it must be loaded before any location
		// arrives; starting the client later in MainActivity keeps that order.
		regions = getResources().getStringArray(R.array.province);   //省数组
		// Must run before every Config.instance() call below.
		Config.initConfig(this);
		// A blank or whitespace-only province leaves region null, so getRegion falls back to its
		// default.
		if (Config.instance().getConfig("province").toString().trim().length()>0)
		{
			setRegion(Config.instance().getConfig("province").trim());
		}
		try{
			// A parse failure is swallowed and companyId keeps its earlier value.
			companyId = Long.parseLong(Config.instance().getConfig("companyId"));
			AppLog.logDebug("companyId:"+companyId);
		}
		catch(Exception ex)
		{
		}
		// Only the exact lowercase string "true" triggers the background login.
		if(Config.instance() .getConfig("AutoLogIn").equals("true"))
		{
			AppLog.logDebug("autoLogin");
			autoLogin();
		}
		
	}

	/**
	 * Stores the text and shows it in mTv only if a TextView has been attached to that public
	 * field.
	 */
	public void logMsg(String str) {
		try {
			mData = str;

			if (mTv != null)
				mTv.setText(mData);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null location returns early, so the auto* fields keep the values from the previous
			// callback.
			if (location == null)
			{
				System.out.println("lcation is null!");
				return;
			}				
			autoProvince=location.getProvince();
			autoCity=location.getCity();
			autoDistrict=location.getDistrict();
			autoAddress=location.getAddrStr();
			// The first regions entry found inside the province string wins. If none matches,
			// autoRegion keeps whatever value it had before, possibly null.
			if(autoProvince!=null && autoProvince.trim().length()>0)
			{
				for (String r : regions) {
				if (autoProvince.contains(r)) {
					autoRegion=r;
						break;
				   }
				 }
			}
			AppLog.logDebug("lcation is autoRegion："+QuoteApplication.getAutoRegion());
			AppLog.logDebug("lcation is configed region："+QuoteApplication.getRegion());
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation != null) 
			{				
				// Same update as onReceiveLocation but for POI results; a null result changes
				// nothing.
				String province=poiLocation.getProvince();
				autoProvince=poiLocation.getProvince();
				autoCity=poiLocation.getCity();
				autoDistrict=poiLocation.getDistrict();
				autoAddress=poiLocation.getAddrStr();
				if(province!=null && province.trim().length()>0)
				{
					for (String r : regions) {
					if (province.contains(r)) {
						autoRegion=r;
						break;
					   }
					 }
				}
				Log.d("QUOTE_W", "===lcation is ："+autoRegion);
				System.out.println("===lcation is ："+autoRegion);
			}
		}					
	}


	/**
	 * notify
	 */
	public class NotifyLister extends BDNotifyListener{
	    @Override
	    public void onNotify(BDLocation mlocation, float distance) 
	    {
		// Vibrates for 1000 ms when the notify point set in onCreate is reached.
		mVibrator01.vibrate(1000 ); //震动提醒
		}
	}	

	/**
	 * Sends the stored login name and password as parameters m and p, without a progress display.
	 * The answer arrives in onSuccess or onFailed on this object, and onSuccess acts only when
	 * requestTime is 1. Any exception while building or starting the request is only logged.
	 */
	private void autoLogin()
	{
		try{
		 RequestTask requestTask = new RequestTask(this);
	     RequestParams params = new RequestParams();
	     params.add("m", Config.instance().getConfig("loginName"));
	     params.add("p", Config.instance().getConfig("loginPassword"));
	     requestTask.setRequestParams(params);
	     requestTask.setRequestListener(this);
	     requestTask.setProgress(false);	    
	     requestTask.execute("http://apps.example:8068/m/login.jsp");
		 }catch(Exception ex)
		 {
			 AppLog.logDebug("autoLogin error:" +ex.getLocalizedMessage());
		 }		 
	}
	
	/**
	 * Reads the whole response as UTF-8, appending a newline after every line, so a non-empty
	 * result always ends with one. Connect and read each time out after 5 seconds. On any failure
	 * it logs and returns the text read so far, which may be empty.
	 */
	public String getString(String netPath) {
		StringBuilder sb = new StringBuilder("");
		try{		
			URL url = new URL(netPath);
			URLConnection uc = url.openConnection();
			uc.setUseCaches(false); 
			uc.setReadTimeout(5 * 1000); //设置超时时间
			uc.setConnectTimeout(5* 1000);//设置连接超时时间
			InputStream is = uc.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is,"UTF-8")); //"UTF-8"
			String text_line = "";

			while ((text_line = br.readLine()) != null) 
			{
				sb.append(text_line);
				sb.append("\n");
			}
		}
		catch(Exception ex)
		{
			AppLog.logDebug("getStringFromWeb Error:"+ex.getLocalizedMessage());
		}
		
		return sb.toString();
	}   
	
	@Override
	public void onFailed(String errormsg, int requestTime) {
		AppLog.logDebug("auto login error:"+ errormsg);
	}
	@Override
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		// The binding response uses request time 2, so it falls through here and nothing is done
		// with it.
		if (requestTime == 1) {

			   // The login state is set before parsing, so it stays true even if the fields below
			   // fail to parse.
			   setLoginState(true);
			   AppLog.logDebug("后台登陆成功");
			   try {
			    long companyId = jsonObject.getLong("companyId");
			    long accountId = jsonObject.getLong("accountId");
			    long memberId = jsonObject.getLong("memberId");
			    // The vip value is narrowed to short and then saved under the key "status".
			    short vip = (short) jsonObject.getInt("vip");
			    String deviceID =jsonObject.getString("deviceId");
			    AppLog.logDebug("deviceId form web:" +deviceID);
			    Config config = Config.instance();
			    config.saveConfig("accountId", String.valueOf(accountId));
			    config.saveConfig("companyId", String.valueOf(companyId));
			    config.saveConfig("memberId", String.valueOf(memberId));
			    config.saveConfig("status", String.valueOf(vip));
			    config.saveConfig("deviceId", deviceID);
			   } catch (Exception e) {
			    AppLog.logDebug("data parse error"+e.getLocalizedMessage());
			   }
			   //检查设备是否绑定

			   TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			   // A null device id becomes an empty string, and any other id is lowercased before
			   // the comparison.
			   String phoneDeviceId = tm.getDeviceId() == null ? "" : tm.getDeviceId().toLowerCase();
			   String deviceId = Config.instance().getConfig("deviceId");
			   AppLog.logDebug("deviceID:" +phoneDeviceId);
			   AppLog.logDebug("deviceId:" +deviceId);
			   // Example: phone id "abc" and stored "abc" means no binding. A stored value of
			   // "xyz" causes binding. So does an empty stored value, even when the phone id is
			   // also empty.
			   if (!phoneDeviceId.equals(deviceId) || ("").equals(deviceId)) 
			   {
				    AppLog.logDebug("QuoteApplication execute binding!");
				    RequestTask requestTask = new RequestTask(this);
				    RequestParams params = new RequestParams();
				    requestTask.setRequestParams(params);
				    params.add("deviceId", phoneDeviceId);
				    requestTask.setRequestListener(this);
				    // Request time 2 marks this as the binding request, so onSuccess skips the
				    // login handling for its response.
				    requestTask.setRequestTime(2);
				    requestTask.setProgress(false);
				    requestTask.execute("http://apps.example:8068/user/userBindDeviceId.jsp");
			   }			   
		}
	}
}
