/*
 * Yangguang calculator: all premium logic is inherited from Ins4All, and a DataCenter4YangGuang is
 * supplied by default.
 */
package com.selsaro.calc.insure;

import com.selsaro.calc.data.DataCenter4;
import com.selsaro.calc.data.DataCenter4YangGuang;

/**
 * 阳光保险计算类
 * 
 */
public class Ins4YangGuang extends Ins4All {

	public Ins4YangGuang() {
		super();
		setDataCenter4(new DataCenter4YangGuang());
	}

	public Ins4YangGuang(DataCenter4 dc4) {
		super(dc4);
	}

}
