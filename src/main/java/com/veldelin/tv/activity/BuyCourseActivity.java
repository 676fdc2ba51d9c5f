/*
 * Lets a TV user pay for one course, which arrives as the "courseInfo" extra. onCreate looks up
 * the views, fills in the course title, price and picture, and starts a pool-thread request for
 * the two balances. Four payment tiles scale on focus. Pressing one either hands off to
 * SaoMaActivity for QR payment or pays from a balance on a pool thread. Workers report back only
 * through handler messages: 666 and 667 for the balance lookup, and 669 for a payment result whose
 * text travels in msg.obj.
 */
package com.veldelin.tv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.app.AppManager;
import com.veldelin.tv.R;
import com.veldelin.tv.entity.CourseInfo;
import com.veldelin.tv.util.DialogHelper;
import com.veldelin.tv.util.ImageLoaderHelper;
import com.veldelin.tv.util.ThreadPoolUtil;
import com.veldelin.tv.util.URLs;
import com.veldelin.tv.widget.ScaleAnimEffect;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

public class BuyCourseActivity extends BaseActivity implements View.OnClickListener,View.OnFocusChangeListener{

	private FrameLayout[] mv_typeLogs;
	private ScaleAnimEffect animEffect;	

	private CourseInfo courseInfo;
	private ImageView imageView_coursePhoto;
	private TextView textView_courseName,textView_coursePrice,textView_pay_balance,textView_pay_studyCard;
	
	private AppContext appContext;
	private ImageLoaderHelper loaderHelper;
	/**
	 * Set by the balance worker before it sends 666, and read only in the handler's 666 branch.
	 */
	private Double balance,orgBalance;
	protected ImageLoader imageLoader = ImageLoader.getInstance();	
	/**
	 * Pay-type codes: the first two go to SaoMaActivity as payType, and the last two choose which
	 * balance balancePay charges.
	 */
	public static int type_alipay=110,type_wx=111,type_balance=112,type_orgbalance=113;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tv_buycourse);
		AppManager.getAppManager().addActivity(BuyCourseActivity.this);
		activities.add(BuyCourseActivity.this);
		// initView must run first, because initData writes to the text and image views it looks
		// up.
		initView();
		initData();
	}

	private void initData() {
		appContext=(AppContext) getApplication();
		// The caller must supply a CourseInfo under "courseInfo"; without one, the next line
		// throws.
		courseInfo=(CourseInfo) getIntent().getSerializableExtra("courseInfo");
		textView_courseName.setText(courseInfo.getCourseTitle());
		textView_coursePrice.setText("￥"+courseInfo.getPrice());
		loaderHelper=new ImageLoaderHelper(imageLoader,R.drawable.loading_pic);
		loaderHelper.displayImage(imageLoader, courseInfo.getLargeCoursePhoto(), imageView_coursePhoto);
		
		//获取余额
		ThreadPoolUtil.getInstance().execute(
				new Runnable() {
					@Override
					public void run() {
						try {
							String getMoneyUrl=new StringBuilder(URLs.BASE_URL03).append("mobilepay/balance?organizationId=").append(courseInfo.getOrganizationId()).toString();
							String moneyInfo= ApiClient.http_get(appContext, getMoneyUrl);
							JSONObject moneyObject=new JSONObject(moneyInfo);
							// A response with success false, or any exception, sends 667, which
							// shows a failure text in both balance labels.
							if (moneyObject.getBoolean("success")) {
								balance=moneyObject.getDouble("balance");
								orgBalance=moneyObject.getDouble("orgBalance");
								handler.sendEmptyMessage(666);
							}else {								
								handler.sendEmptyMessage(667);
							}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(667);
						}
					}
				});
	}

	private void initView() {
		animEffect = new ScaleAnimEffect();
		// Slots 0-3 are Alipay, WeChat, balance and study card, and the index mapping in
		// onFocusChange follows this order.
		mv_typeLogs = new FrameLayout[4];
		mv_typeLogs[0] = (FrameLayout) findViewById(R.id.frameLayout_aliPay);
		mv_typeLogs[1] = (FrameLayout) findViewById(R.id.frameLayout_wxPay);
		mv_typeLogs[2] = (FrameLayout) findViewById(R.id.frameLayout_balance);
		mv_typeLogs[3] = (FrameLayout) findViewById(R.id.frameLayout_orgBalance);
		
		imageView_coursePhoto=(ImageView) findViewById(R.id.imageView_coursePhoto);
		textView_courseName=(TextView) findViewById(R.id.textView_courseName);
		textView_coursePrice=(TextView) findViewById(R.id.textView_coursePrice);
		textView_pay_balance=(TextView) findViewById(R.id.textView_pay_balance);
		textView_pay_studyCard=(TextView) findViewById(R.id.textView_pay_studyCard);

		for (int i = 0; i < mv_typeLogs.length; i++) {
			mv_typeLogs[i].setOnClickListener(this);
			mv_typeLogs[i].setOnFocusChangeListener(this);
		}
	}

	@Override
	public void onFocusChange(View view, boolean hasFocus) {
		// An unrecognised view id keeps index 0, so the Alipay tile would be animated.
		int index = 0;
		switch (view.getId()) {
		case R.id.frameLayout_aliPay:
			index = 0;
			break;
		case R.id.frameLayout_wxPay:
			index = 1;
			break;
		case R.id.frameLayout_balance:
		    index = 2;
		    break;
		case R.id.frameLayout_orgBalance:
		    index = 3;
		    break;

		default:
			break;
		}
		if (hasFocus) {
			showOnFocusAnimation(index);
		} else {
			showLoseFocusAinimation(index);
		}
	}

	private void showOnFocusAnimation(int index) {
		// Brought to the front so the enlarged tile draws over its neighbours.
		mv_typeLogs[index].bringToFront();		
		float startScale = 1.0f, endScale = 1.15f;
		animEffect.setAttributs(1.0f, 1.15f, startScale, endScale, 200);
		Animation mAnimation = animEffect.createAnimation();
		mv_typeLogs[index].startAnimation(mAnimation);
	}

	private void showLoseFocusAinimation(int index) {
		float startScale = 1.15f, endScale = 1.0f;
		// Runs the focus animation's values in reverse.
		animEffect.setAttributs(1.15f, 1.0f, startScale, endScale, 200);
		Animation mAnimation = animEffect.createAnimation();
		mv_typeLogs[index].startAnimation(mAnimation);
	}

	@Override
	public void onClick(View v) {
		// Every payment path needs the network; when offline, a press only shows a toast.
		if (appContext.isNetworkConnected()) {
			switch (v.getId()) {
			case R.id.frameLayout_aliPay:
				thirdPay(type_alipay);
				break;
			case R.id.frameLayout_wxPay:
				thirdPay(type_wx);
				break;
			case R.id.frameLayout_balance:
				balancePay(type_balance);
				break;
			case R.id.frameLayout_orgBalance:
				balancePay(type_orgbalance);
				break;
			default:
				break;
			}
		} else {
			Toast.makeText(BuyCourseActivity.this, "网络异常，请检查网络", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * 跳转到扫码支付
	 * @param payType
	 */
	public void thirdPay(int payType){
		// The finish() call after this removes this screen, so it is not left behind
		// SaoMaActivity.
		Intent i=new Intent(BuyCourseActivity.this, SaoMaActivity.class);	
		i.putExtra("payType",payType);
		i.putExtra("paymentMedia","tvbox");
		i.putExtra("goodsId",courseInfo.getId());
		i.putExtra("goodsType","course");
		startActivity(i);	
		finish();
	}

	/**
	 * 使用余额或学习卡支付
	 * @param type
	 */
	public void balancePay(final int type){
		// The wait dialog shown here is dismissed in the handler's 669 branch, and every path of
		// the worker sends 669.
		DialogHelper.showWaitToast(BuyCourseActivity.this);
		ThreadPoolUtil.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				Message msg=Message.obtain();
				msg.what=669;
				try {
					// useOrgCurrency is false only for type_balance; type_orgbalance sends true.
					String balancePayUrl=new StringBuilder(URLs.BASE_URL03).append("ajax/tvboxpay/pay?currency=RMB&goodsId=").append(courseInfo.getId()).append("&goodsType=course&useOrgCurrency=").append(type!=type_balance).toString();
					System.out.println("balancePay = " + balancePayUrl);
					String balancePayResult = ApiClient.http_get(appContext, balancePayUrl);
					JSONObject balancePayObject=new JSONObject(balancePayResult);
					if (balancePayObject.getBoolean("success")) {
						msg.obj="购买成功";		
						handler.sendMessage(msg);
						// After a successful purchase the activity closes; a failed attempt keeps
						// it open for another try.
						finish();
					}else {
						// The server's message text is matched exactly to pick a hint.
						// Insufficient funds points to recharging on the website, a missing
						// payment account points to the organisation administrator, and anything
						// else asks for a retry.
						if (balancePayObject.getString("message").equals("余额不足")) {
							msg.obj=new StringBuilder(balancePayObject.getString("message")+"，请到网站充值").toString();
						}else if (balancePayObject.getString("message").equals("支付账户不存在")) {
							msg.obj="购买失败，"+balancePayObject.getString("message")+"，请联系机构管理员创建学习卡";
						}else {
							msg.obj="购买失败，"+balancePayObject.getString("message")+"，请重试";
						}
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Network, HTTP and JSON errors all produce the same generic failure text.
					msg.obj="购买失败，网络或服务器异常，请重试";
					handler.sendMessage(msg);
				}
			}
		});
	}	

	@SuppressLint("HandlerLeak")
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 666:
				DialogHelper.dismissSearchToast();
				textView_pay_balance.setText("(余额:"+String.valueOf(balance)+"元)");
				textView_pay_studyCard.setText("(余额:"+String.valueOf(orgBalance)+"元)");
				break;
			case 667:
				DialogHelper.dismissSearchToast();
				textView_pay_balance.setText("(余额: 获取失败)");
				textView_pay_studyCard.setText("(余额: 获取失败)");
				break;

			case 669:
				DialogHelper.dismissSearchToast();
				// For 669, msg.obj is always a String set by balancePay.
				Toast.makeText(BuyCourseActivity.this, (CharSequence) msg.obj, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
}
