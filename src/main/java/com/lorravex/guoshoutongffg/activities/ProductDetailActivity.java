/*
 * Shows an insurance product's name and HTML description from intent extras, and sends its buttons
 * to Plugins entry points or to ProductDetailIsHtml. The choice depends on the RISKCODE extra and
 * the app's cell type. onCreate stores the ISHTML and ISHTMLURL extras in fields, loads the
 * description or shows the no-detail label, and sets which buttons show and which are enabled.
 * onClick reads RISKCODE from the intent again on every tap, and the ISHTML flag matters only to
 * the top action button when RISKCODE is 05. Many of the risk and cell-type combinations only show
 * a toast.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.LogUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;
import com.lorravex.guoshoutongffg.utils.ToastUtils;
import com.lorravex.guoshoutongffg.utils.ViewUtil.ChildViewInject;
import com.lorravex.guoshoutongffg.utils.ViewUtil.ParentViewInject;
import com.lorravex.guoshoutongffg.views.ProgressWebView;
import com.sylarix.mobilebiz.chinalife.Plugins;

/**
 * The layout comes from this annotation and the ChildViewInject fields get their ids from it.
 * onCreate uses those fields right after super.onCreate without looking them up, so they must be
 * filled by the time that call returns.
 */
@ParentViewInject(R.layout.activity_product_detail)
public class ProductDetailActivity extends MyActivity implements OnClickListener{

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
	
	//试算单查询
	@ChildViewInject(value=R.id.btn_query_ssd, tag="试算单查询")
	private LinearLayout shiSuanDan;
	//缴费查询
	@ChildViewInject(value=R.id.btn_query_jf, tag="缴费查询")
	private LinearLayout jiaoFei;
	//投保按钮
	@ChildViewInject(value=R.id.btn_toubao, tag=" 底部投保按钮")
	private LinearLayout toubao2;
	
	@ChildViewInject(value=R.id.lin_tab_bg, tag="底部按钮背景")
	private LinearLayout actionBgLin;
	
	/**
	 * Only the value "1" sends the top action button to Plugins.toCustomInsure for RISKCODE 05.
	 * Any other value opens ProductDetailIsHtml instead.
	 */
	private String ishtml;
	/**
	 * This is not loaded here. It is only passed on to ProductDetailIsHtml as its ISHTMLURL extra.
	 */
	private String ishtmlurl;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The top action button is made visible here, while the HTML screen hides the same id.
		toubao.setVisibility(View.VISIBLE);
		toubao.setText("投保");
		title.setText("产品详情");
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				IntentUtil.finishActivity(ProductDetailActivity.this);
			}
		});
		proTitle.setText(getIntent().getStringExtra("PRODUCT_NAME"));
		String detailContent = getIntent().getStringExtra("PRODUCT_CONTENT");
		ishtml = getIntent().getStringExtra("ISHTML");
		ishtmlurl = getIntent().getStringExtra("ISHTMLURL");
		// If ResUtil reports the content empty, the label is shown and the web view is never given
		// anything to load.
		if(ResUtil.isEmpty(detailContent)){
			noDetail.setVisibility(View.VISIBLE);
		}else{
			noDetail.setVisibility(View.GONE);
			WebSettings settings = contentWeb.getSettings();  
			settings.setDefaultTextEncodingName("UTF-8");  
			settings.setJavaScriptEnabled(true);  
			settings.setTextSize(TextSize.NORMAL);  
			// The extra is treated as an HTML string, not a URL. No base URL or history URL is
			// given, and JavaScript in it can run because of the setting above.
			contentWeb.loadDataWithBaseURL(null, detailContent, "text/html", "utf-8", null);
		}
		
		toubao.setOnClickListener(this);
		toubao2.setOnClickListener(this);
		shiSuanDan.setOnClickListener(this);
		jiaoFei.setOnClickListener(this);
		
		//05 车险    01 寿险   02 健康险   03 保险商城
		if("05".equals(getIntent().getExtras().get("RISKCODE"))){
			shiSuanDan.setVisibility(View.VISIBLE);
			jiaoFei.setVisibility(View.VISIBLE);
			actionBgLin.setBackgroundResource(R.drawable.pic_tab_bg_3);
		}else{
			shiSuanDan.setVisibility(View.GONE);
			jiaoFei.setVisibility(View.GONE);
			actionBgLin.setBackgroundResource(R.drawable.pic_tab_bg_1);
		}
		//不可操作
		boolean boo = "01".equals(app.getCellType())  &&  !"05".equals(getIntent().getExtras().get("RISKCODE"));
		if(boo){
			toubao.setBackgroundResource(R.drawable.pic_pizhu_pressed);
			toubao2.setBackgroundColor(getResources().getColor(R.color.tab_btn_color));
			toubao.setEnabled(false);
			toubao2.setEnabled(false);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Both the back key and the back label close the screen through IntentUtil.finishActivity.
		// The key event is still passed to super afterwards.
		if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
			IntentUtil.finishActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Every branch below compares RISKCODE and the cell type as strings with the constant on
		// the left.
		switch (v.getId()) {
		case R.id.action ://投保
			if("05".equals(getIntent().getExtras().get("RISKCODE"))){
				// For cell type 01 the user id is passed once in a 9-argument call. For cell type
				// 02 the salesman code is passed twice along with the salesman name in an
				// 11-argument call. The "1" just before the final empty string is what sets this
				// button apart from the bottom one, which passes "0".
				if(ishtml.equals("1")){
					if("01".equals(app.getCellType())){
						new Plugins().toCustomInsure(this, "1", app.getUserId_2(), "", "0","EM4", "N","1","");
					}else if("02".equals(app.getCellType())){
						// Cell type 02 can only go ahead when a salesman code is present.
						// Otherwise only a toast is shown.
						if(!ResUtil.isEmpty(app.getLifeInsuranceSalesManCode())){
							new Plugins().toCustomInsure(this, "1", app.getLifeInsuranceSalesManCode(), "","0","EM4", "4",app.getLifeInsuranceSalesManCode(),app.getLifeInsuranceSaleManName(),"1","");
						}else{
							ToastUtils.showToast(this, "暂无专员信息");
						}
					}else{
						ToastUtils.showToast(this, "暂未支持投保");
					}
				}else {
					// The two cell types build the same extras for the HTML screen. The XZ value
					// is always "01", whatever RISKCODE was.
					if("01".equals(app.getCellType())){
						//跳转中转HTML5页面 
						Intent intent = new Intent(this,ProductDetailIsHtml.class); 
							intent.putExtra("orgnum", app.getUserInfo().getOrgnum());//总公司代码 --
							intent.putExtra("orgname", app.getUserInfo().getOrgname());//分公司名称 --
							intent.putExtra("name", app.getUserInfo().getName());  // 跟踪人姓名
							intent.putExtra("userid", app.getUserId_2());//跟踪人工号 
							intent.putExtra("mancode", app.getLifeInsuranceSalesManCode());//被跟踪人工号 --
							intent.putExtra("manname", app.getLifeInsuranceSaleManName()); // 被跟踪人姓名 --
							intent.putExtra("manorgname", app.getLifeInsuranceSaleManorgnum());//总公司代码 --
							intent.putExtra("XZ", "01");//险种 --
							intent.putExtra("ISHTMLURL", ishtmlurl); //openurl
							startActivity(intent);
					}else if("02".equals(app.getCellType())){
						//跳转中转HTML5页面
						Intent intent = new Intent(this,ProductDetailIsHtml.class); 
							intent.putExtra("orgnum", app.getUserInfo().getOrgnum());//总公司代码 --
							intent.putExtra("orgname", app.getUserInfo().getOrgname());//分公司名称 --
							intent.putExtra("name", app.getUserInfo().getName());  // 跟踪人姓名
							intent.putExtra("userid", app.getUserId_2());//跟踪人工号
							intent.putExtra("mancode", app.getLifeInsuranceSalesManCode());//被跟踪人工号 --
							intent.putExtra("manname", app.getLifeInsuranceSaleManName());  // 被跟踪人姓名 --
							intent.putExtra("manorgname", app.getLifeInsuranceSaleManorgnum());//总公司代码
							intent.putExtra("XZ", "01");//险种
							intent.putExtra("ISHTMLURL", ishtmlurl);//openurl
							startActivity(intent);
					
					}else{
						ToastUtils.showToast(this, "暂未支持投保");
					}
					
				}
			}else if("01".equals(getIntent().getExtras().get("RISKCODE"))){
				//寿险   
				if("01".equals(app.getCellType())){
					// For RISKCODE 01, 02, 03 and any other code, every cell-type branch ends in
					// the same toast. The health branch only adds a log line before it.
					ToastUtils.showToast(this, "暂未支持投保");
				}else if("02".equals(app.getCellType())){
					ToastUtils.showToast(this, "暂未支持投保");
				}else{
					ToastUtils.showToast(this, "暂未支持投保");
				}
			}else if("02".equals(getIntent().getExtras().get("RISKCODE"))){
				//健康险   
				if("02".equals(app.getCellType())){
					
					
					LogUtil.i("tag", "跳转到寿险HTML5页面");
					ToastUtils.showToast(this, "暂未支持投保");
				}else{
					ToastUtils.showToast(this, "暂未支持投保");
				}
			}else if("03".equals(getIntent().getExtras().get("RISKCODE"))){
				ToastUtils.showToast(this, "暂未支持投保");
			}else{
				ToastUtils.showToast(this, "暂未支持投保");
			}
			break;
		// The bottom purchase button ignores ISHTML and always takes the Plugins route for
		// RISKCODE 05. It makes the same calls as the top button but with "0" in the
		// second-to-last slot.
		case R.id.btn_toubao ://投保
			if("05".equals(getIntent().getExtras().get("RISKCODE"))){
				if("01".equals(app.getCellType())){
					new Plugins().toCustomInsure(this, "1", app.getUserId_2(), "", "0","EM4", "N","0","");
				}else if("02".equals(app.getCellType())){
					if(!ResUtil.isEmpty(app.getLifeInsuranceSalesManCode())){
						new Plugins().toCustomInsure(this, "1", app.getLifeInsuranceSalesManCode(), "", "0","EM4", "4",app.getLifeInsuranceSalesManCode(),app.getLifeInsuranceSaleManName(),"0","");
					}else{
						ToastUtils.showToast(this, "暂无专员信息");
					}
				}else{
					ToastUtils.showToast(this, "暂未支持投保");
				}
			}else if("01".equals(getIntent().getExtras().get("RISKCODE"))){
				//寿险   
				if("01".equals(app.getCellType())){
					ToastUtils.showToast(this, "暂未支持投保");
				}else if("02".equals(app.getCellType())){
					ToastUtils.showToast(this, "暂未支持投保");
				}else{
					ToastUtils.showToast(this, "暂未支持投保");
				}
			}else if("02".equals(getIntent().getExtras().get("RISKCODE"))){
				//健康险   
				if("02".equals(app.getCellType())){
					LogUtil.i("tag", "跳转到寿险HTML5页面");
					ToastUtils.showToast(this, "暂未支持投保");
				}else{
					ToastUtils.showToast(this, "暂未支持投保");
				}
			}else if("03".equals(getIntent().getExtras().get("RISKCODE"))){
				ToastUtils.showToast(this, "暂未支持投保");
			}else{
				ToastUtils.showToast(this, "暂未支持投保");
			}
			break;
		// The trial-order query calls toCustomInsureCont for both RISKCODE 05 and 01. Cell type 01
		// uses the 7-argument form with the user id, and cell type 02 uses the 9-argument form
		// with the salesman code twice plus the name.
		case R.id.btn_query_ssd://试算单
			if("05".equals(getIntent().getExtras().get("RISKCODE"))){
				if("01".equals(app.getCellType())){
					new Plugins().toCustomInsureCont(this, "1", app.getUserId_2(), "", "0","EM4", "0");
				}else if("02".equals(app.getCellType())){
					if(!ResUtil.isEmpty(app.getLifeInsuranceSalesManCode())){
						new Plugins().toCustomInsureCont(this, "1", app.getLifeInsuranceSalesManCode(), "", "0","EM4", app.getLifeInsuranceSalesManCode(),app.getLifeInsuranceSaleManName(),"0");
					}else{
						ToastUtils.showToast(this, "暂无专员信息");
					}
				}else{
					ToastUtils.showToast(this, "暂未支持投保");
				}
			}else if("01".equals(getIntent().getExtras().get("RISKCODE"))){
				//寿险   
				if("01".equals(app.getCellType())){
					new Plugins().toCustomInsureCont(this, "1", app.getUserId_2(), "", "0","EM4", "0");
				}else if("02".equals(app.getCellType())){
					if(!ResUtil.isEmpty(app.getLifeInsuranceSalesManCode())){
						new Plugins().toCustomInsureCont(this, "1", app.getLifeInsuranceSalesManCode(), "", "0","EM4", app.getLifeInsuranceSalesManCode(),app.getLifeInsuranceSaleManName(),"0");
					}else{
						ToastUtils.showToast(this, "暂未支持投保");
					}
				}else{
					ToastUtils.showToast(this, "暂未支持投保");
				}
			}else if("02".equals(getIntent().getExtras().get("RISKCODE"))){
				//健康险   
				if("02".equals(app.getCellType())){
					LogUtil.i("tag", "跳转到寿险HTML5页面");
					ToastUtils.showToast(this, "暂未支持投保");
				}else{
					ToastUtils.showToast(this, "暂未支持投保");
				}
			}else if("03".equals(getIntent().getExtras().get("RISKCODE"))){
				ToastUtils.showToast(this, "暂未支持投保");
			}else{
				ToastUtils.showToast(this, "暂未支持投保");
			}
			break;
		// The payment query has the same branches and argument layout as the trial-order query,
		// but it calls toCustomInsurePay.
		case R.id.btn_query_jf://缴费
			if("05".equals(getIntent().getExtras().get("RISKCODE"))){
				if("01".equals(app.getCellType())){
					new Plugins().toCustomInsurePay(this, "1", app.getUserId_2(), "", "0","EM4", "0");
				}else if("02".equals(app.getCellType())){
					if(!ResUtil.isEmpty(app.getLifeInsuranceSalesManCode())){
						new Plugins().toCustomInsurePay(this, "1", app.getLifeInsuranceSalesManCode(), "", "0","EM4", app.getLifeInsuranceSalesManCode(),app.getLifeInsuranceSaleManName(),"0");
					}else{
						ToastUtils.showToast(this, "暂无专员信息");
					}
				}else{
					ToastUtils.showToast(this, "暂未支持投保");
				}
			}else if("01".equals(getIntent().getExtras().get("RISKCODE"))){
				//寿险   
				if("01".equals(app.getCellType())){
					new Plugins().toCustomInsurePay(this, "1", app.getUserId_2(), "", "0","EM4", "0");
				}else if("02".equals(app.getCellType())){
					if(!ResUtil.isEmpty(app.getLifeInsuranceSalesManCode())){
						new Plugins().toCustomInsurePay(this, "1", app.getLifeInsuranceSalesManCode(), "", "0","EM4", app.getLifeInsuranceSalesManCode(),app.getLifeInsuranceSaleManName(),"0");
					}else{
						ToastUtils.showToast(this, "暂未支持投保");
					}
				}else{
					ToastUtils.showToast(this, "暂未支持投保");
				}
			}else if("02".equals(getIntent().getExtras().get("RISKCODE"))){
				//健康险   
				if("02".equals(app.getCellType())){
					LogUtil.i("tag", "跳转到寿险HTML5页面");
					ToastUtils.showToast(this, "暂未支持投保");
				}else{
					ToastUtils.showToast(this, "暂未支持投保");
				}
			}else if("03".equals(getIntent().getExtras().get("RISKCODE"))){
				ToastUtils.showToast(this, "暂未支持投保");
			}else{
				ToastUtils.showToast(this, "暂未支持投保");
			}
			break;
		// Clicks from any other view id are ignored.
		default:
			break;
		}
	}
	

}
