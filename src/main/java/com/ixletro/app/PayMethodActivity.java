/*
 * Lets the user pay for a subscription order either from their balance or through a deposit web
 * page. Order values come from the launching intent. The balance is fetched with GetMyinfo at
 * start, on every resume and after a successful balance payment, so the shown figure is reloaded
 * at each of those points. The balance button submits an AddOrder with the token and the order
 * values. The btnAlipay button opens WebActivity on the deposit page for the total.
 */
package com.ixletro.app;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ixletro.app.activity.BaseActivity;
import com.ixletro.app.activity.WebActivity;
import com.ixletro.app.net.AddOrder;
import com.ixletro.app.net.GetMyinfo;
import com.ixletro.app.net.User;

public class PayMethodActivity extends BaseActivity implements View.OnClickListener{
	private Button btnAlipay;
	private Button btnBank;
	private Button btnCredit;
	private TextView tvOrderTotal=null;
	private int total = 0;
	private int puber_price = 0;
	private int amount = 0;
	private int puber_id = 0;
	private String nick = null;
	private GetMyinfo get_my_info;
	private User user_info;
	private TextView tvBalance=null;
	private Button btnBalancePay;
	private AddOrder addOrder=null;

	@Override
	public void initView() {
		setContentView(R.layout.activity_paymethod);
		Intent intent_data = getIntent();
		puber_price=intent_data.getIntExtra("puber_price",0);
		amount=intent_data.getIntExtra("amount",0);
		puber_id = intent_data.getIntExtra("puber_id",0);
		nick = intent_data.getStringExtra("nick");
		total = intent_data.getIntExtra("total",0);
		tvOrderTotal=(TextView) findViewById(R.id.tvOrderTotal);
		// Amounts are held in hundredths, so a total of 1990 shows as 19.9.
		tvOrderTotal.setText(total/100.0+"");
		tvBalance=(TextView) findViewById(R.id.tvBalance);
		btnAlipay=(Button) findViewById(R.id.btnAlipay);
		btnBalancePay=(Button) findViewById(R.id.btnBalancePay);
		
		btnAlipay.setOnClickListener(this);
		btnBalancePay.setOnClickListener(this);
		get_user_info();
		setTitle();
	}
	
	@Override
	public void setTitle() {
		super.setTitle();
    	tv_title.setText("请选择支付方式");
	}
	//获取用户信息
		private void get_user_info() {
			get_my_info = new GetMyinfo(
					token, 
					new GetMyinfo.SuccessCallback() {
						@Override
						public void onSuccess(User user) {
							user_info = user;
							// Integer division drops the fraction here, so a balance of 1990 shows
							// as 19. A failed request leaves the previous text and user_info
							// unchanged.
							tvBalance.setText( user.getSuber_balance()/100+"");
						}
					}, 
					new GetMyinfo.FailCallback() {
						@Override
						public void onFail(String e) {
							
						}
					});
		}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_icon:
			finish();
			break;
		case R.id.btnBalancePay:
			// The order fields are passed in this order: token, publisher id, price, amount,
			// total. The outcome is only reported by a toast.
			addOrder = new AddOrder(
					token,
					puber_id,
					puber_price,
					amount,
					total,
					new com.ixletro.app.net.AddOrder.SuccessCallback() {
						@Override
						public void onSuccess() {
							Toast.makeText(PayMethodActivity.this, "订阅成功", Toast.LENGTH_LONG).show();
							// Reloading the user after the order refreshes the balance text.
							get_user_info();
						}
					}, 
					new com.ixletro.app.net.AddOrder.FailCallback() {
					
						@Override
						public void onFail() {
							Toast.makeText(PayMethodActivity.this, "订阅失败", Toast.LENGTH_LONG).show();
						}
					}
					
					);
			
			break;
		
		case R.id.btnAlipay:
        	Intent webIntent=new Intent(PayMethodActivity.this, WebActivity.class);
        	webIntent.putExtra("web_url", "http://www.finance-news.example/home/deposit/?total="+total+"&");
			startActivity(webIntent);
			break;

		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Returning from the deposit page passes through here, so the balance is requested again.
		get_user_info();
	}
}
