/*
 * Ins4All bound to DataCenter4PingAn tables by default, or to any DataCenter4 passed in.
 */
package com.selsaro.calc.insure;

import com.selsaro.calc.data.DataCenter4;
import com.selsaro.calc.data.DataCenter4PingAn;

public class Ins4PingAn extends Ins4All{


	public Ins4PingAn(){
		super();
		this.setDataCenter4(new DataCenter4PingAn());
	}
	public Ins4PingAn(DataCenter4 dc){
		super(dc);
		
	}
}
