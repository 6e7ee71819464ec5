/*
 * Builds the side menu view: a header with the signed-in user's name and membership level, and a
 * list of eight feature entries. Taps on the header or on a list row are forwarded as one int to a
 * single onChangeViewListener, which decides what to show. The header text is read from Config
 * when the menu is built, and again whenever a broadcast with ACTION_REFRESH arrives. The
 * constructor's order matters: views are looked up first, because setting listeners and filling
 * the list both use them.
 */
package com.brasaza.quote.menu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.util.Config;
import com.brasaza.quote.util.ViewUtil;

/**
 * 侧边菜单(桌面)：顶部是用户信息，下面是各功能入口
 */
public class Desktop {

	// 登录后刷新用户信息的广播
	private static final String ACTION_REFRESH = "com.brasaza.quote.refresh.avatar";

	// 顺序与ViewUtil的常量一致
	private static final String[] NAMES = { "主页", "消息中心", "理赔服务", "用户注册",
			"登录", "用户反馈", "关于我们", "设置" };

	/**
	 * One icon per entry in NAMES at the same index; MenuAdapter reads both arrays with one
	 * position, so the two must keep the same length and order.
	 */
	private static final int[] ICONS = { R.drawable.sidebar_icon_dynamic,
			R.drawable.sidebar_icon_news, R.drawable.sidebar_icon_claim,
			R.drawable.sidebar_icon_register, R.drawable.sidebar_icon_login,
			R.drawable.sidebar_icon_vadvise, R.drawable.sidebar_icon_anent,
			R.drawable.sidebar_icon_settings };

	private Context mContext;

	private View mDesktop;

	private View mTopLayout;

	private TextView mName;

	private TextView mGrade;

	private ListView mDisplay;

	private onChangeViewListener mOnChangeViewListener;

	public Desktop(Context context, Activity activity, QuoteApplication application) {
		mContext = context;
		mDesktop = LayoutInflater.from(context).inflate(R.layout.desktop, null);
		findViewById();
		setListener();
		init();
	}

	private void findViewById() {
		mTopLayout = mDesktop.findViewById(R.id.desktop_top_layout);
		mName = (TextView) mDesktop.findViewById(R.id.desktop_name);
		mGrade = (TextView) mDesktop.findViewById(R.id.desktop_grade);
		mDisplay = (ListView) mDesktop.findViewById(R.id.desktop_display);
	}

	private void setListener() {
		mTopLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnChangeViewListener != null) {
					// The header sends the fixed ViewUtil.USER value rather than a list position.
					mOnChangeViewListener.onChangeView(ViewUtil.USER);
				}
			}
		});
		mDisplay.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mOnChangeViewListener != null) {
					// The raw list position goes out unchanged, so position 2 always means
					// NAMES[2]; reordering NAMES changes what every listener receives.
					mOnChangeViewListener.onChangeView(position);
				}
			}
		});
		// Any broadcast with this action re-reads the login data from Config and repaints the
		// header.
		mContext.registerReceiver(new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				refreshUser();
			}
		}, new IntentFilter(ACTION_REFRESH));
	}

	private void init() {
		mDisplay.setAdapter(new MenuAdapter());
		refreshUser();
	}

	/**
	 * 显示当前登录用户
	 */
	private void refreshUser() {
		if (QuoteApplication.getLogInState()) {
			Config config = Config.instance();
			String name = config.getConfig("name");
			// When the stored display name is "", the login name is shown instead.
			mName.setText(name.length() > 0 ? name : config.getConfig("loginName"));
			// Only a status of "2" counts as VIP; any other value, including an empty one, shows
			// the ordinary member label.
			mGrade.setText("2".equals(config.getConfig("status")) ? "VIP会员" : "普通会员");
		} else {
			mName.setText("未登录");
			mGrade.setText("请从菜单登录");
		}
	}

	public View getView() {
		return mDesktop;
	}

	public void setOnChangeViewListener(onChangeViewListener onChangeViewListener) {
		mOnChangeViewListener = onChangeViewListener;
	}

	public interface onChangeViewListener {
		void onChangeView(int position);
	}

	private class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return NAMES.length;
		}

		@Override
		public Object getItem(int position) {
			return NAMES[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so icon and text are set on every call, not only when a new row
			// is inflated; otherwise a reused row would keep an older position's content.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.desktop_item, parent, false);
			}
			ImageView icon = (ImageView) convertView.findViewById(R.id.desktop_item_icon);
			TextView name = (TextView) convertView.findViewById(R.id.desktop_item_name);
			icon.setImageResource(ICONS[position]);
			name.setText(NAMES[position]);
			return convertView;
		}
	}
}
