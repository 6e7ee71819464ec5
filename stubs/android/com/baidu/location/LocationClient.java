// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient): reports the device's
// location. The fix comes from the system properties baidu.location.province, .city, .district
// and .addr; when none of them is set there is no fix and no listener is called. Listeners are
// called on the main thread, as the SDK does.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private Handler handler;
	private List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started = false;

	public LocationClient(Context context) {
		handler = new Handler(Looper.getMainLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Here start only sets a flag, so no fix arrives until requestLocation is called. In the Baidu
	 * SDK, start itself begins locating and reports fixes to the registered listeners.
	 */
	public void start() {
		started = true;
	}

	/**
	 * Asks for one fix; it is delivered to every listener unless the client is not started or
	 * the device has no fix.
	 */
	public void requestLocation() {
		if (!started) {
			return;
		}
		final BDLocation location = readFix();
		if (location == null) {
			return;
		}
		handler.post(new Runnable() {
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	private static BDLocation readFix() {
		String province = System.getProperty("baidu.location.province");
		String city = System.getProperty("baidu.location.city");
		String district = System.getProperty("baidu.location.district");
		String addr = System.getProperty("baidu.location.addr");
		if (province == null && city == null && district == null && addr == null) {
			return null;
		}
		return new BDLocation(province, city, district, addr);
	}
}
