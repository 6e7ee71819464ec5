/*
 * Public fields holding one insurance list row's views: date, plate, type, status, company,
 * product name and a note button.
 */
package com.brasaza.quote.ipolicy.insureApply;

import android.widget.Button;
import android.widget.TextView;

public class InsureHolder {

	public TextView date; // 日期
	public TextView carLicense;// 车牌号
	public TextView insType;// 险种
	public TextView status;// 状态
	public TextView company;// 保险公司
	public Button profile;// 备注
	public TextView productName;
}
