/*
 * Ins4All bound to DataCenter4TaiBao tables by default, or to any DataCenter4 passed in.
 */
package com.selsaro.calc.insure;

import com.selsaro.calc.data.DataCenter4;
import com.selsaro.calc.data.DataCenter4TaiBao;

public class Ins4TaiBao extends Ins4All{

	public Ins4TaiBao(){
		super();
		this.setDataCenter4(new DataCenter4TaiBao());
	}
	public Ins4TaiBao(DataCenter4 dc){
		super(dc);
		
	}
}
