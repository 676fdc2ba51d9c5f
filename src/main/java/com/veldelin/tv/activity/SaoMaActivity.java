/*
 * Shows a scan-to-pay QR code for buying a course with Alipay or WeChat. initData reads the pay
 * type, the goods and the payment medium from the intent, sets the title and hint for the chosen
 * service, and builds the QR code request URL. It then fetches that URL on the shared thread pool.
 * The JSON reply becomes a single Message, posted back to the main-thread handler. There the image
 * URL is loaded into the ImageView, or the error text replaces the waiting hint. onStop clears the
 * image loader's memory cache.
 */
package com.veldelin.tv.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veldelin.app.ApiClient;
import com.veldelin.app.AppContext;
import com.veldelin.app.AppManager;
import com.veldelin.tv.R;
import com.veldelin.tv.util.ImageLoaderHelper;
import com.veldelin.tv.util.ThreadPoolUtil;
import com.veldelin.tv.util.URLs;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONObject;

/**
 * 扫码支付的二维码界面
 */
public class SaoMaActivity extends BaseActivity {

    private ImageView erweima;
    private TextView title;
    private TextView tips;
    private ProgressBar progressBar_wait;
    private TextView textView_waitTips;

    private String paymentMedia;
    private String goodsId;
    private String goodsType;
    private AppContext appContext;
    private String thirdParty;
    private int payType;

    /**
     * Message codes from the worker thread. With 200, msg.obj is the QR image URL. With 404, it is
     * text to show to the user.
     */
    private final int getImageUrlSuccess = 200;
    private final int getImageUrlFalse = 404;

    private ImageLoaderHelper loaderHelper;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case getImageUrlSuccess:
                    erweima.setVisibility(View.VISIBLE);
                    progressBar_wait.setVisibility(View.INVISIBLE);
                    textView_waitTips.setVisibility(View.INVISIBLE);
                    // On success the QR view is shown and the waiting spinner and hint are hidden,
                    // before the loader fetches the image into it.
                    loaderHelper.displayImage(imageLoader, (String) msg.obj,
                            erweima);
                    break;
                case getImageUrlFalse:
                    // On failure the hint text stays visible and shows the reason instead of the
                    // waiting message.
                    progressBar_wait.setVisibility(View.INVISIBLE);
                    textView_waitTips.setText((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_saoma);
        AppManager.getAppManager().addActivity(this);
        activities.add(this);
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.relativeLayout_return).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        title = (TextView) findViewById(R.id.title);
        tips = (TextView) findViewById(R.id.tips);
        progressBar_wait = (ProgressBar) findViewById(R.id.progressBar_wait);
        textView_waitTips = (TextView) findViewById(R.id.textView_waitTips);
        erweima = (ImageView) findViewById(R.id.imageView_erweima);
    }

    private void initData() {
        appContext = (AppContext) getApplication();
        Intent i = getIntent();

        // The pay type defaults to Alipay when the extra is missing. Only the Alipay and WeChat
        // types set the title, the hint and the third-party code used in the URL.
        payType = i.getIntExtra("payType", BuyCourseActivity.type_alipay);
        paymentMedia = i.getStringExtra("paymentMedia");
        goodsId = i.getStringExtra("goodsId");
        goodsType = i.getStringExtra("goodsType");

        if (payType == BuyCourseActivity.type_alipay) {
            title.setText("支付宝支付");
            tips.setText("请使用支付宝扫描二维码支付");
            thirdParty = "ALI";
        } else if (payType == BuyCourseActivity.type_wx) {
            title.setText("微信支付");
            tips.setText("请使用微信扫描二维码支付");
            thirdParty = "WX";
        }
        // R.drawable.erweima_loading is passed to the helper together with the loader.
        loaderHelper = new ImageLoaderHelper(imageLoader,
                R.drawable.erweima_loading);
        // Query values are joined into the URL as they are.
        final String getImageUrl = URLs.BASE_URL03 + "mobilepay/qrcode_img?"
                + "thirdParty=" + thirdParty
                + "&paymentMedia=" + paymentMedia
                + "&goodsType=" + goodsType
                + "&goodsId=" + goodsId;

        ThreadPoolUtil.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                // Every path below fills this one message, so the handler always gets exactly one
                // result. An empty or null reply, a reply with success false, and any exception
                // during the request or JSON parsing all produce the 404 code.
                Message message = Message.obtain();
                try {
                    String result = ApiClient.http_get(appContext, getImageUrl);
                    if (result == null || result.equals("")) {
                        message.obj = "获取支付二维码失败";
                        message.what = getImageUrlFalse;
                    } else {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getBoolean("success")) {
                            message.obj = jsonObject
                                    .getString("qrcode_img_url");
                            message.what = getImageUrlSuccess;
                        } else {
                            // When the server reports failure, its own message text is shown to
                            // the user.
                            message.obj = jsonObject.getString("message");
                            message.what = getImageUrlFalse;
                        }
                    }
                } catch (Exception e) {
                    message.obj = "获取支付二维码失败";
                    message.what = getImageUrlFalse;
                    e.printStackTrace();
                }
                handler.sendMessage(message);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        // The cache is cleared only when the loader has been initialised.
        if (imageLoader.isInited()) {
            System.out.println("clearMemoryCache ....");
            imageLoader.clearMemoryCache();
        }
    }
}
