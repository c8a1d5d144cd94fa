/*
 * Opens a remote page in a web view and passes it user and salesman details taken from intent
 * extras. onCreate copies the extras into fields and joins them into one key=value string. That
 * string is Base64-encoded into key, and an MD5 of key plus a literal plus the current date-time
 * becomes data. The ISHTMLURL address is then loaded with key, data and interfere appended. Links
 * followed inside the page stay in the same view, and the action button is hidden with a click
 * handler that does nothing.
 */
package com.lorravex.guoshoutongffg.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.utils.Base64Util;
import com.lorravex.guoshoutongffg.utils.DateUtil;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.MD5Util;
import com.lorravex.guoshoutongffg.utils.ViewUtil.ChildViewInject;
import com.lorravex.guoshoutongffg.utils.ViewUtil.ParentViewInject;
import com.lorravex.guoshoutongffg.views.ProgressWebView;

@ParentViewInject(R.layout.activity_product_detai_htmll)
public class ProductDetailIsHtml extends MyActivity implements OnClickListener{

	@ChildViewInject(value=R.id.titleView, tag="标题")
	private TextView title;
	@ChildViewInject(value=R.id.go_back, tag="返回")
	private TextView back;
	@ChildViewInject(value=R.id.product_title, tag="产品详情标题")
	private TextView proTitle;
	@ChildViewInject(value=R.id.product_content,tag="产品详情")
	private ProgressWebView contentWeb;
	@ChildViewInject(value=R.id.action, tag="投保按钮")
	private Button toubao;
	@ChildViewInject(value=R.id.no_detail, tag="加载失败")
	private TextView noDetail;
	
	/**
	 * These are set once from the extras in onCreate and used only to build the query string.
	 */
	private String mOrgnum ; //总公司代码 --
	private String mOrgname ;    //分公司名称 --
	 private String mName ;   // 跟踪人姓名
	 private String mUserid;//跟踪人工号 
	 private String mMancode;//被跟踪人工号 --
	 private String mManname ;// 被跟踪人姓名
	 private String mManorgname ;//总公司代码 --
	 private String mXz;//险种 --
	 private String mIshtmlurl;
	
	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toubao.setVisibility(View.GONE);
		toubao.setText("投保");
		title.setText("车辆投保");
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				IntentUtil.finishActivity(ProductDetailIsHtml.this);
			}
		});
		//获得传入的数据
		Intent intent = getIntent();
		mIshtmlurl = intent.getStringExtra("ISHTMLURL");

		mOrgnum = intent.getStringExtra("orgnum");//总公司代码 --
		mOrgname = intent.getStringExtra("orgname");    //分公司名称 --
		mName = intent.getStringExtra("name");  // 跟踪人姓名
		mUserid = intent.getStringExtra("userid");//跟踪人工号 
		mMancode = intent.getStringExtra("mancode");//被跟踪人工号 --
		mManname = intent.getStringExtra("manname"); // 被跟踪人姓名
		mManorgname = intent.getStringExtra("manorgname");//总公司代码 --
		mXz = intent.getStringExtra("XZ");//险种 --

		noDetail.setVisibility(View.GONE);
		WebSettings settings = contentWeb.getSettings();  
		settings.setDefaultTextEncodingName("UTF-8");  
		settings.setJavaScriptEnabled(true);  
		settings.setTextSize(TextSize.NORMAL);  
		
		
		settings.setJavaScriptEnabled(true);
		//支持缩放  
		settings.setBuiltInZoomControls(true);  
		settings.setSupportZoom(true);  

		// The values are joined without escaping, and a missing extra becomes the text "null". For
		// example, mancode "A1" and manname "B" start the string as
		// "handlerCode=A1&handlerName=B&handlerOrgnum=…".
		String  datak = "handlerCode="+mMancode +"&handlerName="+ mManname + "&handlerOrgnum="+mManorgname+"&BackName="+mName+"&BackOrgnum="+mOrgnum+"&BackOrgname="+mOrgname+"&userId="+mUserid+"&insuranceType="+mXz;

		//转成base64 	
		String key = Base64Util.encode(datak);
		// The digest covers the encoded key, the fixed literal and this timestamp. Because the
		// same key and timestamp are sent in the URL beside it, the digest changes on each load
		// even when the data is the same.
		String interfere = DateUtil.getCurrentDateTime();
		String str = key + "gst" + interfere;
		//转成md5
		String data = MD5Util.getMD5(str);
		System.out.println("https://www.insurer.example/online/saleNewCar/carProposalproposal.do?proposalArea=3110000");
		// A "?" is appended straight after ISHTMLURL, so that URL is expected to carry no query of
		// its own.
		contentWeb.loadUrl(mIshtmlurl+"?key="+ key +"&"+"data="+data+"&"+"interfere="+interfere);
		
		contentWeb.setWebViewClient(new WebViewClient() {
			// Returning true after loading the URL into the same view keeps followed links and
			// redirects inside this web view instead of handing them to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
		toubao.setOnClickListener(this);
		//不可操作

		boolean boo = "01".equals(app.getCellType())  &&  !"05".equals(getIntent().getExtras().get("RISKCODE"));
		if(boo){
			toubao.setBackgroundResource(R.drawable.pic_pizhu_pressed);
			toubao.setEnabled(false);
		}
		
			
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			IntentUtil.finishActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Taps on the hidden action button have no effect.
	 */
	@Override
	public void onClick(View v) {
	}

}
