/*
 * Ins4All bound to DataCenter4RenBaoTel tables by default, or to any given DataCenter4 passed in.
 */
package com.selsaro.calc.insure;

import com.selsaro.calc.data.DataCenter4;
import com.selsaro.calc.data.DataCenter4RenBaoTel;

public class Ins4RenBaoTel extends Ins4All{

	public Ins4RenBaoTel(){
		super();
		this.setDataCenter4(new DataCenter4RenBaoTel());
	}
	public Ins4RenBaoTel(DataCenter4 dc){
		super(dc);
		
	}
}
