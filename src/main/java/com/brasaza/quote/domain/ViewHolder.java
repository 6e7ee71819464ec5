/*
 * Caches one list row's title, time and content text views.
 */
package com.brasaza.quote.domain;

import android.widget.TextView;

/**
 * 投保单列表专用viewheader
 * 
 */
public class ViewHolder {
	public TextView title;
	public TextView time;
	public TextView content;
}
