/*
 * Builds the app's home screen: it inflates the layout, wires a click handler onto every tile, and
 * asks a server for the company's contact number. The quote, product and customer tiles all fill
 * one shared drop-down grid (m1 and gv1); the news tile fills a second grid (m2 and gv2). At most
 * one of the two panels is open at a time. Most destinations check whether the user is signed in
 * and, if not, go to SigninActivity first. Before that, they store the intended screen in the
 * static SigninActivity.clsTarget. RequestListener callbacks from the company-info request write
 * the returned number into the text that the call button dials.
 */
package com.brasaza.quote.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.CarInfoSearchActivity;
import com.brasaza.quote.CompanyDetailActivity;
import com.brasaza.quote.HistoryQuoteActivity;
import com.brasaza.quote.NewsActivity;
import com.brasaza.quote.PolicyActivity;
import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.SigninActivity;
import com.brasaza.quote.auto.AutoPolicyActivity;
import com.brasaza.quote.auto.ExactQuoteActivity;
import com.brasaza.quote.auto.TianPingActivity;
import com.brasaza.quote.client.AddClientActivity;
import com.brasaza.quote.client.ChooseContactsActivity;
import com.brasaza.quote.client.ClientListActivity;
import com.brasaza.quote.client.FindClientActivity;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.company.CompanyActivity;
import com.brasaza.quote.ipolicy.PolicyQueryActivity;
import com.brasaza.quote.more.AccountSettingActivity;
import com.brasaza.quote.otherins.ErrorNetActivity;
import com.brasaza.quote.otherins.OtherInsuranceActivity;
import com.brasaza.quote.pricepolicy.PricepolicyTabActivity;
import com.brasaza.quote.util.AppUtil;
import com.brasaza.quote.util.Config;
import com.brasaza.quote.util.LoadImageBackgroud;
import org.json.JSONException;
import org.json.JSONObject;
import com.brasaza.quote.view.FlipperLayout.OnOpenListener;

/**
 * 主页
 */
public class Home implements RequestListener{

	/**
	 * Root view inflated from R.layout.home; every other view field is looked up inside it, and
	 * getView hands it to the host.
	 */
	private View mHome;
	private QuoteApplication mApplication;
	private Context mContext;
	private Activity mActivity;
	/**
	 * Tiles on the home layout; quote, product and customer open the m1 panel, while the rest
	 * launch a screen directly.
	 */
	private RelativeLayout quote,product,customer,policy,news,company;
	private RelativeLayout carQuery,policyQuery,self;
	/**
	 * Drop-down panels that hold gv1 and gv2; m1 is shared by three tiles, m2 belongs only to
	 * news.
	 */
	private LinearLayout m1,m2;
	private GridView gv1,gv2;
	private ImageView mBanner,callPhone;
	private Button mMenu;
	private TextView home_phoneNo;

	/**
	 * Array positions must match the case numbers in each grid's item-click switch; reordering an
	 * array sends taps to the wrong screen.
	 */
	private String[] quoteArr ={"试算","天平试算","历史查询","车险政策"};
	private String[] productArr ={"意外险","财产险","人寿险","健康险"};
	private String[] customerArr ={"新客户","导入客户","查询客户","客户列表"};
	private String[] newsArr ={"行业新闻","政策法规"};

	/**
	 * previous1 records which tile last filled m1, so a second tap on the same tile closes the
	 * panel instead of reloading it.
	 */
	private RelativeLayout previous1,previous2;
	/**
	 * True while m1 or m2 is visible; both default to false, matching the GONE visibility set in
	 * findViewById.
	 */
	private boolean mStrech1,mStrech2;
	/**
	 * Stays null until setOnOpenListener is called; the menu button does nothing before then.
	 */
	private OnOpenListener mOnOpenListener;
	
	/**
	 * The order is required: setListener dereferences the views that findViewById assigns, and
	 * init's setBanner uses mBanner.
	 */
	public Home(Context context, Activity aty, QuoteApplication app) {
		super();
		mContext = context;
		mActivity = aty;
		mApplication = app;
		// Inflated with a null parent, so no layout params come from a container; the host decides
		// where getView's result is placed.
		mHome = LayoutInflater.from(context).inflate(R.layout.home, null);
		findViewById();
		setListener();
		init();
	}
	
	/**
	 * Starts the banner load and the company-info request; the reply reaches onSuccess because
	 * this object is registered as the listener.
	 */
	private void init(){
		setBanner();//获取banner图片
		// The same companyId key is read again in setBanner to decide whether a banner download is
		// attempted.
		String companyId = Config.instance().getConfig("companyId");
		RequestParams requestParams = new RequestParams();
		requestParams.add("companyId", companyId);
		RequestTask task = new RequestTask(mContext);
		task.setRequestParams(requestParams);
		task.setRequestListener(this);
		task.execute(new String[] {
				"http://apps.insurer.example:8068/m/getCompanyInfo.jsp" });
	}
	

	/**
	 * Casts must match the widget types in R.layout.home, or a ClassCastException is thrown during
	 * construction.
	 */
	private void findViewById(){		
		mBanner = (ImageView) mHome.findViewById(R.id.home_banner);
		mMenu = (Button) mHome.findViewById(R.id.home_menu);
		callPhone = (ImageView) mHome.findViewById(R.id.home_task_call);
		home_phoneNo = (TextView) mHome.findViewById(R.id.home_phoneNo);
		quote = (RelativeLayout) mHome.findViewById(R.id.layout_Quote);
		product = (RelativeLayout) mHome.findViewById(R.id.layout_Product);
		customer = (RelativeLayout) mHome.findViewById(R.id.layout_Customer);
		policy = (RelativeLayout) mHome.findViewById(R.id.layout_Policy);//最新政策
		news = (RelativeLayout) mHome.findViewById(R.id.layout_News);//最新资讯
		company = (RelativeLayout) mHome.findViewById(R.id.layout_Company);//公司信息
		carQuery = (RelativeLayout) mHome.findViewById(R.id.layout_CarQuery);	//车险续保查询
		policyQuery = (RelativeLayout) mHome.findViewById(R.id.layout_policyQuery);//保单查询
		self = (RelativeLayout) mHome.findViewById(R.id.layout_self);	//个人		
		m1 = (LinearLayout) mHome.findViewById(R.id.m1);
		gv1 = (GridView) mHome.findViewById(R.id.gv1);
		m2 = (LinearLayout) mHome.findViewById(R.id.m2);
		gv2 = (GridView) mHome.findViewById(R.id.gv2);
		// Both panels start hidden so that the first tap on any panel tile takes the "open"
		// branch.
		m1.setVisibility(View.GONE);
		m2.setVisibility(View.GONE);
	}
	
	
	private void setListener(){
		mMenu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The null check lets the menu button be tapped safely before a listener is
				// registered.
				if(null != mOnOpenListener){
					mOnOpenListener.open();
				}
			}
		});

		callPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dials whatever the TextView currently holds; until onSuccess has run, that is
				// the layout's initial text.
				String phoneNo = home_phoneNo.getText().toString();
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent phoneIntent = new Intent("android.intent.action.DIAL",
						Uri.parse("tel:" + phoneNo));
				mContext.startActivity(phoneIntent);
			}
		});
		
		//试算
		quote.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Each tile gives the shared m1 panel its own background drawable (pop_bg,
				// pop_bg_c or pop_bg_r) before filling it.
				m1.setBackgroundResource(R.drawable.pop_bg);
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						mContext, R.layout.home_strech_item, R.id.item,
						quoteArr);
				// A fresh adapter is built on every tap because gv1 is shared and may still hold
				// another tile's items.
				gv1.setAdapter(adapter);
				
				// The item listener is replaced on every tap so that positions map to the array
				// just loaded; the old listener would route taps using another tile's list.
				gv1.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						switch (position) {
						case 0:// 车险试算
							intent.setClass(mContext, ExactQuoteActivity.class);
							mContext.startActivity(intent);
							break;
						case 1:// 天平试算
							intent.setClass(mContext, TianPingActivity.class);
							mContext.startActivity(intent);
							break;
						case 2:// 历史查询
							// When signed out, the requested screen is stored in the static
							// clsTarget and SigninActivity is started instead; the last assignment
							// app-wide wins.
							if (!QuoteApplication.getLogInState()) {
								intent.setClass(mContext, SigninActivity.class);
								SigninActivity.clsTarget = HistoryQuoteActivity.class;
							} else {
								intent.setClass(mContext,HistoryQuoteActivity.class);
							}
							mContext.startActivity(intent);
							break;
						case 3:// 车险政策
							if (!QuoteApplication.getLogInState()) {
								intent.setClass(mContext, SigninActivity.class);
								SigninActivity.clsTarget = AutoPolicyActivity.class;
							} else {
								intent.setClass(mContext,AutoPolicyActivity.class);
							}
							mContext.startActivity(intent);
							break;
						default:
							break;
						}
					}
				});
				// Opening m1 closes m2 first, so the two panels are never shown together.
				if(mStrech2){
					m2.setVisibility(View.GONE);
					mStrech2 = false;
				}
				// Toggle trace: closed, tap quote opens it; then tap product and it stays open
				// with product items; tap product again and previous1 == product, so it closes.
				if(!mStrech1){
					m1.setVisibility(View.VISIBLE);
					mStrech1 =true;
				}else if(mStrech1){
					if(previous1 == quote){
						m1.setVisibility(View.GONE);
						mStrech1 =false;
					}else{
						m1.setVisibility(View.VISIBLE);
						mStrech1 =true;
					}
				}
			// Set after the toggle check so the next tap compares against this tile rather than
			// the current one.
			previous1 = quote;
			}
		});
		//产品
		product.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				m1.setBackgroundResource(R.drawable.pop_bg_c);
				
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						mContext, R.layout.home_strech_item, R.id.item,
						productArr);
				gv1.setAdapter(adapter);

				gv1.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						switch (position) {
						case 0:// 意外险
								// The network check comes first, so an offline user sees
								// ErrorNetActivity even when signed out and clsTarget is left
								// untouched.
								if(!AppUtil.isNetworkAvailable(mContext)){
									intent.setClass(mContext, ErrorNetActivity.class);
								}else if(!QuoteApplication.getLogInState()){
									intent.setClass(mContext, SigninActivity.class);
									SigninActivity.clsTarget=OtherInsuranceActivity.class;
								}else{
									intent.setClass(mContext, OtherInsuranceActivity.class);
								}
								// The extra is the resource id (an int), not the string text. It
								// is added to whichever intent was chosen, including the error and
								// sign-in screens.
								intent.putExtra("categoryId", R.string.app_product_accident_code);
							mContext.startActivity(intent);
							break;
						case 1:// 财产险
							if(!AppUtil.isNetworkAvailable(mContext)){
								intent.setClass(mContext, ErrorNetActivity.class);
							}else if(!QuoteApplication.getLogInState()){
								intent.setClass(mContext, SigninActivity.class);
								SigninActivity.clsTarget=OtherInsuranceActivity.class;
							}else{
								intent.setClass(mContext, OtherInsuranceActivity.class);
							}
							intent.putExtra("categoryId", R.string.app_product_property_code);
							mContext.startActivity(intent);
							break;
						case 2:// 人寿险
							if(!AppUtil.isNetworkAvailable(mContext)){
								intent.setClass(mContext, ErrorNetActivity.class);
							}else if(!QuoteApplication.getLogInState()){
								intent.setClass(mContext, SigninActivity.class);
								SigninActivity.clsTarget=OtherInsuranceActivity.class;
							}else{
								intent.setClass(mContext, OtherInsuranceActivity.class);
							}
							intent.putExtra("categoryId", R.string.app_product_life_code);
							mContext.startActivity(intent);
							break;
						case 3:// 健康险
							if(!AppUtil.isNetworkAvailable(mContext)){
								intent.setClass(mContext, ErrorNetActivity.class);
							}else if(!QuoteApplication.getLogInState()){
								intent.setClass(mContext, SigninActivity.class);
								SigninActivity.clsTarget=OtherInsuranceActivity.class;
							}else{
								intent.setClass(mContext, OtherInsuranceActivity.class);
							}
							intent.putExtra("categoryId", R.string.app_product_health_code);
							mContext.startActivity(intent);
							break;
						default:
							break;
						}
					}
				});
				
				if(mStrech2){
					m2.setVisibility(View.GONE);
					mStrech2 = false;
				}
				// The same three-way toggle as the quote tile, keyed on previous1 == product.
				if(!mStrech1){
					m1.setVisibility(View.VISIBLE);
					mStrech1 =true;
				}else if(mStrech1){
					if(previous1 == product){
						m1.setVisibility(View.GONE);
						mStrech1 =false;
					}else{
						m1.setVisibility(View.VISIBLE);
						mStrech1 =true;
					}
				}
			
			previous1 = product;
		}
	});
	//客户
	customer.setOnClickListener(new OnClickListener() {			
		@Override
		public void onClick(View v) {
			m1.setBackgroundResource(R.drawable.pop_bg_r);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					mContext, R.layout.home_strech_item, R.id.item,
					customerArr);
			gv1.setAdapter(adapter);
			
			// Positions 0 to 3 follow customerArr; every customer screen requires sign-in, with no
			// network check.
			gv1.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					switch (position) {
					case 0:// 新客户
						if(!QuoteApplication.getLogInState()){
							intent.setClass(mContext, SigninActivity.class);
							SigninActivity.clsTarget=AddClientActivity.class;
						}else{
							intent.setClass(mContext, AddClientActivity.class);
						}
						mContext.startActivity(intent);
						break;
					case 1:// 导入客户
						if(!QuoteApplication.getLogInState()){
							intent.setClass(mContext, SigninActivity.class);
							SigninActivity.clsTarget=ChooseContactsActivity.class;
						}else{
							intent.setClass(mContext, ChooseContactsActivity.class);
						}
						mContext.startActivity(intent);
						break;
					case 2:// 查询客户
						if(!QuoteApplication.getLogInState()){
							intent.setClass(mContext, SigninActivity.class);
							SigninActivity.clsTarget=FindClientActivity.class;
						}else{
							intent.setClass(mContext, FindClientActivity.class);
						}
						mContext.startActivity(intent);
						break;
					case 3:// 客户列表
						if(!QuoteApplication.getLogInState()){
							intent.setClass(mContext, SigninActivity.class);
							SigninActivity.clsTarget=ClientListActivity.class;
						}else{
							intent.setClass(mContext, ClientListActivity.class);
						}
						mContext.startActivity(intent);
						break;
					default:
						break;
					}
				}
			});

			// Closes the news panel before m1 is shown, mirroring the other m1 tiles.
			if(mStrech2){
				m2.setVisibility(View.GONE);
				mStrech2 = false;
			}
			
			if(!mStrech1){
				m1.setVisibility(View.VISIBLE);
				mStrech1 =true;
			}else if(mStrech1){
				if(previous1 == customer){
					m1.setVisibility(View.GONE);
					mStrech1 =false;
				}else{
					m1.setVisibility(View.VISIBLE);
					mStrech1 =true;
				}
			}
		previous1 = customer;
	}
});
	policy.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
				Intent intent = new Intent();
				// Same gate order as the product items: the network check first, then sign-in,
				// then PricepolicyTabActivity.
				if(!AppUtil.isNetworkAvailable(mContext)){
					intent.setClass(mContext, ErrorNetActivity.class);
				}else if(!QuoteApplication.getLogInState()){
					intent.setClass(mContext, SigninActivity.class);
					SigninActivity.clsTarget=PricepolicyTabActivity.class;
				}else{
					intent.setClass(mContext, PricepolicyTabActivity.class);
				}
			mContext.startActivity(intent);
		}
	});
	//最新资讯
	news.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			
			m2.setBackgroundResource(R.drawable.pop_bg_c);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(
					mContext, R.layout.home_strech_item, R.id.item,
					newsArr);
			
			gv2.setAdapter(adapter);

			// gv2 has only two items, so any other position falls through to default and nothing
			// starts.
			gv2.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent();
					switch (position) {
					case 0:// 行业新闻
						if(!AppUtil.isNetworkAvailable(mContext)){
							intent.setClass(mContext, ErrorNetActivity.class);
						}else if(!QuoteApplication.getLogInState()){
							intent.setClass(mContext, SigninActivity.class);
							SigninActivity.clsTarget=NewsActivity.class;
						}else{
							intent.setClass(mContext, NewsActivity.class);
						}
						mContext.startActivity(intent);
						break;
					case 1:// 政策法规
							if(!AppUtil.isNetworkAvailable(mContext)){
								intent.setClass(mContext, ErrorNetActivity.class);
							}else if(!QuoteApplication.getLogInState()){
								intent.setClass(mContext, SigninActivity.class);
								SigninActivity.clsTarget=PolicyActivity.class;
							}else{
								intent.setClass(mContext, PolicyActivity.class);
							}
						mContext.startActivity(intent);
						break;

					default:
						break;
					}
				}
			});
			
			// Opening news closes m1 but leaves previous1 as it was; the next m1 tile tap sees
			// mStrech1 false and simply opens the panel.
			if(mStrech1){
				m1.setVisibility(View.GONE);
				mStrech1 = false;
			}
			
			// Only one tile feeds m2, so there is no previous tile to compare; each tap just flips
			// its visibility.
			if(!mStrech2){
				m2.setVisibility(View.VISIBLE);
				mStrech2 =true;
			}else if(mStrech2){			
					m2.setVisibility(View.GONE);
					mStrech2 =false;
			}
		}
	});
		// 公司信息
		company.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// Requires sign-in only; no network check is made before CompanyActivity.
				if (!QuoteApplication.getLogInState()) {
					intent.setClass(mContext, SigninActivity.class);
					SigninActivity.clsTarget = CompanyActivity.class;
				} else {
					intent.setClass(mContext, CompanyActivity.class);
				}
				mContext.startActivity(intent);
			}
		});
		// 车险续保查询
		carQuery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (!QuoteApplication.getLogInState()) {
					intent.setClass(mContext, SigninActivity.class);
					SigninActivity.clsTarget = CarInfoSearchActivity.class;
				} else {
					intent.setClass(mContext, CarInfoSearchActivity.class);
				}
				mContext.startActivity(intent);
			}
		});
		// 保单查询,需要vip
		policyQuery.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The status value is read before the sign-in check, but it matters only for a
				// signed-in user.
				String vip = Config.instance().getConfig("status");
				// A signed-out user is sent to sign-in whatever their status; the VIP check
				// happens only after sign-in.
				if (!QuoteApplication.getLogInState()) {
					intent.setClass(mContext, SigninActivity.class);
					SigninActivity.clsTarget = PolicyQueryActivity.class;
				} else {
					// Only the exact string "2" grants access; null or any other value shows the
					// upgrade toast.
					if ("2".equals(vip)) {
						intent.setClass(mContext, PolicyQueryActivity.class);
					} else {
						Toast.makeText(mContext, "亲，请升级您的VIP", Toast.LENGTH_LONG)
								.show();
						// Returning here is needed because the intent has no target class yet, and
						// startActivity below would fail with it.
						return;
					}
				}
				mContext.startActivity(intent);
			}
		});
		// 个人信息
		self.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (!QuoteApplication.getLogInState()) {
					intent.setClass(mContext, SigninActivity.class);
					SigninActivity.clsTarget = AccountSettingActivity.class;
				} else {
					intent.setClass(mContext, AccountSettingActivity.class);
				}
				mContext.startActivity(intent);
			}
		});
	}
	
	/**
	 * Chooses between a downloaded banner and the bundled logo, based on whether a companyId is
	 * configured.
	 */
	private void setBanner(){
		String companyId = Config.instance().getConfig("companyId");
		Log.d("下载Banner ,机构ID", companyId);
		// TextUtils.isEmpty treats null and "" alike, so a missing companyId also falls back to
		// the logo.
		if(!TextUtils.isEmpty(companyId)){
			// clickToListener is passed to the loader together with the banner view; the loader
			// runs with an empty Integer array as its argument.
			new LoadImageBackgroud(mContext,mBanner,clickToListener).execute(new Integer[0]);
		}else{
			mBanner.setBackgroundResource(R.drawable.title_logo);
		}				
	}
	
	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * init calls setBanner.
	 */
	OnClickListener clickToListener = new OnClickListener() {			
		@Override
		public void onClick(View v) {
			mContext.startActivity(new Intent(mContext,CompanyDetailActivity.class));
		}
	};
		
	/**
	 * The host must add this view to its own layout; Home never attaches it itself.
	 */
	public View getView() {
		return mHome;
	}

	/**
	 * Registered by the host; the menu button calls open() on it.
	 */
	public void setOnOpenListener(OnOpenListener onOpenListener) {
		mOnOpenListener = onOpenListener;
	}

	@Override
	public void onFailed(String errormsg, int requestTime) {

	}

	/**
	 * Expects a reply shaped like {"data":{"contactNumber":"..."}}; requestTime is not used.
	 */
	@Override
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		try {
			// A missing "data" or "contactNumber" key throws JSONException, which is caught below
			// and leaves the phone text unchanged.
			JSONObject json = (JSONObject) jsonObject.get("data");
			String contactNumber = json.getString("contactNumber");
			home_phoneNo.setText(contactNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
