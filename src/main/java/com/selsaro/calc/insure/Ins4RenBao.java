/*
 * Ins4All bound to DataCenter4RenBao tables by default, or to any DataCenter4 passed in.
 */
package com.selsaro.calc.insure;

import com.selsaro.calc.data.DataCenter4;
import com.selsaro.calc.data.DataCenter4RenBao;

public class Ins4RenBao extends Ins4All{

	public Ins4RenBao(){
		super();
		this.setDataCenter4(new DataCenter4RenBao());
	}
	public Ins4RenBao(DataCenter4 dc){
		super(dc);
		
	}
}
