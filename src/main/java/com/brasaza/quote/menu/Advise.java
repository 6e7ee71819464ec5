/*
 * Shows the user feedback screen and sends its form to the server. The constructor inflates the
 * layout, sets the title bar texts and wires both buttons. The left button asks the open listener
 * to open, and the right one reads the name, contract and content fields and starts a RequestTask
 * with this object as its listener. Results come back to onFailed or onSuccess, which show a
 * toast. onSuccess also calls the open listener directly, so setOnOpenListener should run before a
 * submission can succeed.
 */
package com.brasaza.quote.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import org.json.JSONObject;
import com.brasaza.quote.view.FlipperLayout.OnOpenListener;

/**
 * 用户反馈
 */
public class Advise implements RequestListener{
	
	private Context mContext;
	private QuoteApplication mApplication;
	private View mAdvise;
	private Button titleLeftBtn;
	private Button titleRightBtn;
	private TextView textView;
	private OnOpenListener mOnOpenListener;
	
	public Advise(Context c, QuoteApplication app){
		mContext=c;
		mApplication=app;
		// Inflated without a parent, so the caller attaches it through getView.
		mAdvise=LayoutInflater.from(c).inflate(R.layout.advise, null);
		findViewById();
		setListener();
		
	}
	
	private void findViewById() {
		titleLeftBtn = (Button) mAdvise.findViewById(R.id.myTitleLeftButton);
		titleRightBtn = (Button) mAdvise.findViewById(R.id.myTitleRightButton);
		textView = (TextView) mAdvise.findViewById(R.id.myTitleText);
		titleLeftBtn.setText("保险通");
		titleLeftBtn.setVisibility(View.VISIBLE);
		titleRightBtn.setText("提交");
		titleRightBtn.setVisibility(View.VISIBLE);
		textView.setText("用户反馈");
	}
	
	private void setListener() {
		
		titleLeftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The listener is set after construction, so a click before setOnOpenListener is
				// called does nothing.
				if(mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});
		
		titleRightBtn.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View arg0) {
				addAdvise();
			}
			
		});
		
	}
	
	/**
	 * 意见反馈
	 */
	private void addAdvise() {
		String name=((EditText)mAdvise.findViewById(R.id.name)).getText().toString();
		String contract=((EditText)mAdvise.findViewById(R.id.contract)).getText().toString();
		String content=((EditText)mAdvise.findViewById(R.id.content)).getText().toString();
		// Only content is required: a body of only spaces trims to length 0 and shows the error
		// toast, while an empty name or contract is still sent.
		if(content.trim().length()==0){
			Toast.makeText(mContext, R.string.app_user_feedback_error_nocontent, Toast.LENGTH_LONG).show();
		}else{
			// A new task is built on every tap, so two taps send two requests.
			RequestTask task=new RequestTask(mContext);
			task.setRequestListener(this);
			RequestParams params=new RequestParams();
			params.add("name",name );
			params.add("contract",contract);
			params.add("content", content);
			task.setRequestParams(params);
			task.execute(new String[]{"http://apps.quote.example:8068/m/addAdvise.jsp"});
			
		}
	}

	public View getView() {
		return mAdvise;
	}
	
	public void setOnOpenListener(OnOpenListener openListener) {
		mOnOpenListener = openListener;
	}

	@Override
	public void onFailed(String errormsg, int requestTime) {
		Toast.makeText(mContext,errormsg , Toast.LENGTH_LONG).show();
		
	}

	@Override
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		Toast.makeText(mContext, R.string.app_user_feedback_success, Toast.LENGTH_LONG).show();
		mOnOpenListener.open();
	}

}
