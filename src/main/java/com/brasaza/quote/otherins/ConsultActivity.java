/*
 * Collects a consultation request for an insurance product. The user fills in name, phone, email
 * and content, and the title bar's commit button runs loadData. loadData validates the fields and,
 * once all pass, posts them through a RequestTask along with product and company details taken
 * from the launching intent. The reply returns to this activity's RequestListener methods: success
 * closes the screen, and failure leaves it open with the input kept.
 */
package com.brasaza.quote.otherins;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.R;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.util.AppUtil;
import org.json.JSONObject;

public class ConsultActivity extends Activity implements RequestListener {
	private EditText name;
	private EditText tel;
	private EditText email;
	private EditText content;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.app_otherins_consult );
		init();
	}

	private void init() {
		TextView tv = ( TextView ) this.findViewById( R.id.myTitleText );
		// The extra holds an R.string resource id, not the code text, since the cases compare
		// against R.string ids. The default 0 matches no case, so the title keeps its layout text.
		int categoryId = getIntent().getIntExtra( "categoryId", 0 );
		switch ( categoryId ) {
		case R.string.app_product_accident_code:
			tv.setText( getResources().getString( R.string.app_product_accident ) );
			break;
		case R.string.app_product_property_code:
			tv.setText( getResources().getString( R.string.app_product_property ) );
			break;
		case R.string.app_product_life_code:
			tv.setText( getResources().getString( R.string.app_product_life ) );
			break;
		case R.string.app_product_health_code:
			tv.setText( getResources().getString( R.string.app_product_health ) );
			break;
		}

		Button leftBtn = ( Button ) this.findViewById( R.id.myTitleLeftButton );
		leftBtn.setVisibility( View.VISIBLE );
		leftBtn.setText( R.string.app_common_back );
		leftBtn.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				ConsultActivity.this.finish();
			}
		} );

		Button rightBtn = ( Button ) this.findViewById( R.id.myTitleRightButton );
		rightBtn.setVisibility( View.VISIBLE );
		rightBtn.setText( R.string.app_common_commit );
		// commitListener is a field initializer, so it already exists when onCreate calls init and
		// can be attached here.
		rightBtn.setOnClickListener( commitListener );

		name = ( EditText ) this.findViewById( R.id.consult_name );
		tel = ( EditText ) this.findViewById( R.id.consult_contact );
		email = ( EditText ) this.findViewById( R.id.consult_email );
		content = ( EditText ) this.findViewById( R.id.consult_content );
	}

	View.OnClickListener commitListener = new View.OnClickListener() {

		@Override
		public void onClick( View v ) {
			loadData();
		}
	};

	private void loadData() {
		String strName = name.getText().toString();
		String strTel = tel.getText().toString();
		String strEmail = email.getText().toString();
		String strContent = content.getText().toString();
		// Emptiness is checked for all four fields before any format check, and the first failure
		// wins. With name filled, tel "123" and email empty, the email-empty message shows, not
		// the phone-format one. Each failure focuses the field it names.
		if ( TextUtils.isEmpty( strName ) ) {
			Toast.makeText( this, R.string._error_app_otherins_consult_name, Toast.LENGTH_SHORT ).show();
			name.requestFocus();
		}
		else if ( TextUtils.isEmpty( strTel ) ) {
			Toast.makeText( this, R.string._error_app_otherins_consult_tel, Toast.LENGTH_SHORT ).show();
			tel.requestFocus();
		}
		else if ( TextUtils.isEmpty( strEmail ) ) {
			Toast.makeText( this, R.string._error_app_otherins_consult_email, Toast.LENGTH_SHORT ).show();
			email.requestFocus();
		}
		else if ( TextUtils.isEmpty( strContent ) ) {
			Toast.makeText( this, R.string._error_app_otherins_consult_content, Toast.LENGTH_SHORT ).show();
			content.requestFocus();
		}
		else if ( !AppUtil.checkMobile( strTel ) ) {
			Toast.makeText( this, R.string._error_app_otherins_consult_tel_rule, Toast.LENGTH_SHORT ).show();
			tel.requestFocus();
		}
		else if ( !AppUtil.checkEmail( strEmail ) ) {
			Toast.makeText( this, R.string._error_app_otherins_consult_email_rule, Toast.LENGTH_SHORT ).show();
			email.requestFocus();
		}
		else {
			// Product, company, member and insurer values come from the launching intent, not from
			// user input, so the caller must supply them as string extras.
			Intent i = getIntent();
			String productId = i.getStringExtra( "productId" );
			String productName = i.getStringExtra( "productName" );
			String productType = i.getStringExtra( "productType" );
			String companyId = i.getStringExtra( "companyId" );
			String companyName = i.getStringExtra( "companyName" );
			String memberId = i.getStringExtra( "memberId" );
			String insurer = i.getStringExtra( "insurer" );
			// The task is built only after every check passes, so an invalid form never reaches
			// the network.
			RequestTask task = new RequestTask( this );
			RequestParams params = new RequestParams();
			params.add( "productId", productId );
			params.add( "productName", productName );
			params.add( "productType", productType );
			params.add( "companyId", companyId );
			params.add( "companyName", companyName );
			params.add( "memberId", memberId );
			params.add( "insurer", insurer );
			params.add( "name", strName );
			params.add( "tel", strTel );
			params.add( "email", strEmail );
			params.add( "content", strContent );
			task.setRequestParams( params );
			task.setRequestListener( this );
			// The reply arrives later through onFailed or onSuccess; nothing here waits for it.
			task.execute( "http://apps.quote.example:8068/insureconsult_process.jsp" );
		}
	}

	@Override
	public void onFailed( String errormsg, int requestTime ) {
		// The screen stays open with the input as typed, so the user can resubmit.
		Toast.makeText( this, errormsg, Toast.LENGTH_SHORT ).show();
	}

	@Override
	public void onSuccess( JSONObject jsonObject, int requestTime ) {
		// Finishing right after the toast returns the user to the launching screen.
		Toast.makeText( this, R.string.success_app_otherins_consult, Toast.LENGTH_SHORT ).show();
		finish();
	}

}
