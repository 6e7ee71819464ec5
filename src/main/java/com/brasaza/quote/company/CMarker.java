/*
 * Map marker that also holds the CompanyBranch it stands for and its position. It registers an
 * index-aware click listener by stamping the index on the listener before adding it.
 */
package com.brasaza.quote.company;

import com.go2map.mapapi.Marker;
import com.go2map.mapapi.MarkerOptions;
import com.go2map.mapapi.Point;
import com.brasaza.quote.domain.CompanyBranch;

public class CMarker extends Marker{

	private CompanyBranch branch;
	private Point point;
	
	public CMarker(MarkerOptions markerOptions) {
		super(markerOptions);
	}

	public CompanyBranch getBranch() {
		return branch;
	}

	public void setBranch(CompanyBranch branch) {
		this.branch = branch;
	}

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}
	
	public void addMyMarkerListener(BranchMapActivity.MyMarkerListener listener,int index) {
		listener.setIndex(index);
		this.addListener(listener);
	}
	
	
}
