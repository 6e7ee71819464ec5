/*
 * Public text and image view fields cache one list row's views.
 */
package com.brasaza.quote.domain;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 基础车型列表Icon viewheader
 * 
 */
public class IconViewHolder {
	public TextView tv;
	public ImageView iv;
}
