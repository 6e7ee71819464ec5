/*
 * Ins4All bound to DataCenter4PingAnTel tables by default, or to any DataCenter4 passed in.
 */
package com.selsaro.calc.insure;

import com.selsaro.calc.data.DataCenter4;
import com.selsaro.calc.data.DataCenter4PingAnTel;

public class Ins4PingAnTel extends Ins4All{

	public Ins4PingAnTel(){
		super();
		this.setDataCenter4(new DataCenter4PingAnTel());
	}
	public Ins4PingAnTel(DataCenter4 dc){
		super(dc);	
	}
}
