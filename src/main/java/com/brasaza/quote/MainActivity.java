/*
 * Builds the main screen as a FlipperLayout that holds the Desktop menu view and a content view,
 * starting with Home. On create it reads device data into a static field on QuoteApplication. It
 * then starts StartTask and UpdateTask and starts the location client that QuoteApplication
 * created. Picking a Desktop entry shows the matching page. Each page is built the first time it
 * is picked, kept in a field, and given this activity as its open listener so it can bring the
 * menu back. Back returns to Home, and only a second press within two seconds ends the process.
 */
package com.brasaza.quote;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.brasaza.quote.common.StartTask;
import com.brasaza.quote.common.UpdateTask;
import com.brasaza.quote.domain.DeviceInformation;
import com.brasaza.quote.menu.Advise;
import com.brasaza.quote.menu.Anent;
import com.brasaza.quote.menu.ClaimServing;
import com.brasaza.quote.menu.Desktop;
import com.brasaza.quote.menu.Home;
import com.brasaza.quote.menu.Login;
import com.brasaza.quote.menu.Messages;
import com.brasaza.quote.menu.Register;
import com.brasaza.quote.menu.Settings;
import com.brasaza.quote.menu.User;
import com.brasaza.quote.util.ViewUtil;
import com.brasaza.quote.view.FlipperLayout;

public class MainActivity extends BaseActivity implements FlipperLayout.OnOpenListener {
	/**
	 * Static reference to the most recently created instance, assigned near the end of onCreate.
	 */
	public static Activity mInstance;
	private Desktop mDesktop;
	private Home mHome;
	private User mUserInfo;
	private Messages mMessage;
	private ClaimServing mClaimServing;
	private Register mRegister;
	private Login mLogin;
	private Advise mAdvise;
	private Anent mAnent;
	private Settings mSettings;
	private LocationClient mLocClient;
	private FlipperLayout mRoot;
	/**
	 * Last position picked in the Desktop menu, one of the ViewUtil constants handled in
	 * setListener.
	 */
	private int mViewPosition;
	private static final int INTERVAL = 2000;// 两次按键时间间隔
	/**
	 * Starts at 0, so the first back press always counts as outside the interval and only shows
	 * the toast.
	 */
	private long mExitTime;// 点击按钮的时间记录
	
	DeviceInformation deviceInformation = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A failure in readPhoneData is swallowed and the static field keeps its earlier value,
		// which is null unless something set it before.
		try {
			deviceInformation = new DeviceInformation().readPhoneData(this);
			QuoteApplication.myDeviceInformation = deviceInformation;
		} catch (Exception e) {
		}
		mRoot = new FlipperLayout(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mRoot.setLayoutParams(params);
		// Desktop and Home are always built here; every other page is created on demand in
		// setListener.
		mDesktop = new Desktop(this, this, mApplication);
		mHome = new Home(this, this, mApplication);
		mRoot.addView(mDesktop.getView(), params);
		mRoot.addView(mHome.getView(), params);
		setContentView(mRoot);
		// Must run after mHome and mDesktop are assigned, because it registers listeners on both.
		setListener();
		mInstance = this;
		new StartTask(this).execute();
		new UpdateTask(this, false).execute();
		// 百度地图相关初始化
		mLocClient = mApplication.mLocationClient;
		if (mLocClient != null) {
			mLocClient.start();
			mLocClient.requestLocation();
		}
	}

	private void setListener() {
		mHome.setOnOpenListener(this);
		mDesktop.setOnChangeViewListener(new Desktop.onChangeViewListener() {
			@Override
			public void onChangeView(int position) {	
				// For example, picking ViewUtil.LOGIN the first time builds Login, registers the
				// listener and passes its view to mRoot.close. Later picks reuse the same Login
				// object, so its state is kept between visits.
				mViewPosition = position;
				switch (position) {
				case ViewUtil.USER:
					if (mUserInfo == null) {
						mUserInfo = new User(MainActivity.this,
								MainActivity.this, mApplication);
						mUserInfo.setOnOpenListener(MainActivity.this);
					}
					mRoot.close(mUserInfo.getView());
					break;
				case ViewUtil.HOME:
					mRoot.close(mHome.getView());
					break;
				case ViewUtil.MESSAGE:
					// Unlike the other pages, Messages is built from the activity alone, without
					// mApplication.
					if(mMessage==null){                              //消息
						mMessage= new Messages(MainActivity.this);
						mMessage.setOnOpenListener(MainActivity.this);
					}
					mRoot.close(mMessage.getView());
					break;
				case ViewUtil.CLAIMSERVING:
					if (mClaimServing == null) {
						mClaimServing = new ClaimServing(MainActivity.this,
								mApplication);
						mClaimServing.setOnOpenListener(MainActivity.this);
					}
					mRoot.close(mClaimServing.getView());
					break;
				case ViewUtil.REGISTER:
					if (mRegister == null) {
						// Register is the only page that also gets mScreenWidth, inherited from
						// BaseActivity.
						mRegister = new Register(MainActivity.this, mApplication,mScreenWidth);
						mRegister.setOnOpenListener(MainActivity.this);
					}
					mRoot.close(mRegister.getView());
					break;				
				case ViewUtil.LOGIN:
					if (mLogin == null) {
						mLogin = new Login(MainActivity.this, mApplication);
						mLogin.setOnOpenListener(MainActivity.this);
					}
					mRoot.close(mLogin.getView());
					break;
				case ViewUtil.ADVISE:
					if (mAdvise == null) {
						mAdvise = new Advise(MainActivity.this, mApplication);
						mAdvise.setOnOpenListener(MainActivity.this);
					}
					mRoot.close(mAdvise.getView());
					break;
				case ViewUtil.ANENT:
					if (mAnent == null) {
						mAnent = new Anent(MainActivity.this,
								mApplication);
						mAnent.setOnOpenListener(MainActivity.this);
					}
					mRoot.close(mAnent.getView());
					break;
				case ViewUtil.SETTINGS:
					if (mSettings == null) {
						mSettings = new Settings(MainActivity.this, mApplication);
						mSettings.setOnOpenListener(MainActivity.this);
					}
					mRoot.close(mSettings.getView());
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void startPhotoZoom(Uri uri) {

	}

	private void saveCropPhoto(Intent data) {
		
	}

	private void uploadPhoto(Bitmap bitmap) {
		
	}

	@Override
	public void onBackPressed() {
		// Home's view is passed to mRoot.close on every back press, before the exit check.
		mRoot.close(mHome.getView());
		exit();
	}

	/** * 退出程序 */
	private void exit() {
		// Example: a press at 10000 ms with mExitTime 0 gives a gap above 2000, so the toast shows
		// and 10000 is stored. A press at 11500 gives 1500, which finishes the activity and kills
		// the process. A press at 12500 instead gives 2500 and starts the count again.
		if (System.currentTimeMillis() - mExitTime > INTERVAL) {
			Toast.makeText(this, "再按一次返回键,可直接退出程序", Toast.LENGTH_SHORT)
					.show();
			mExitTime = System.currentTimeMillis();
		} else {
			this.finish();
			android.os.Process.killProcess(android.os.Process.myPid()); // 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
			System.exit(0);
		}
	}

	/**
	 * Pages registered in setListener call this. mRoot.open() runs only when getScreenState()
	 * returns 0; in any other state the call does nothing.
	 */
	@Override
	public void open() {
		// 0: 当前显示的是桌面
		if (mRoot.getScreenState() == 0) {
			mRoot.open();
		}
	}
}
