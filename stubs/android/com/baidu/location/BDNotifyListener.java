// Stand-in for the Baidu location SDK (com.baidu.location.BDNotifyListener): a proximity alert
// around one point. It fires only when registered with a LocationClient, which this stand-in
// does not offer, so it keeps the point and never calls onNotify.
package com.baidu.location;

public abstract class BDNotifyListener {

	private double latitude;
	private double longitude;
	private float radius;
	private String coorType;

	public void SetNotifyLocation(double latitude, double longitude, float radius,
			String coorType) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.coorType = coorType;
	}

	public void onNotify(BDLocation location, float distance) {
	}
}
