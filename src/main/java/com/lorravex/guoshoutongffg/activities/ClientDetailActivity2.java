/*
 * Shows the details of one client, passed in the launching Intent as a serialized Client2 under
 * "CLIENT". onCreate reads that client and fills the text views through showData. The pizhu button
 * asks the server for the client's note and shows it in a PizhuDialog. The btn_back view opens a
 * policy query screen for this client. Both the go_back view and the hardware back key close the
 * screen through IntentUtil.
 */
package com.lorravex.guoshoutongffg.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.models.Client2;
import com.lorravex.guoshoutongffg.models.PizhuQueryReq;
import com.lorravex.guoshoutongffg.network.NetAsyncThread;
import com.lorravex.guoshoutongffg.network.OnResponseListener;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;
import com.lorravex.guoshoutongffg.utils.UrlUtil;
import com.lorravex.guoshoutongffg.utils.ViewUtil;
import com.lorravex.guoshoutongffg.views.PizhuDialog;

import org.json.JSONException;
import org.json.JSONObject;

@ViewUtil.ParentViewInject(R.layout.activity_client_detail2)
public class ClientDetailActivity2 extends MyActivity implements
		View.OnClickListener {

	
	@ViewUtil.ChildViewInject(value = R.id.client_id,tag="")
	private TextView kdid;
	
	@ViewUtil.ChildViewInject(value = R.id.client_name,tag="")
	private TextView name; 

	@ViewUtil.ChildViewInject(value = R.id.client_sex,tag="")
	private TextView sex;
	
	@ViewUtil.ChildViewInject(value =R.id.client_detail_csrq,tag="")
	private TextView csrq;
	
	@ViewUtil.ChildViewInject(value =R.id.client_detail_khzjlb,tag="")
	private TextView zjlx;
	
	@ViewUtil.ChildViewInject(value =R.id.client_detail_khzjh,tag="")
	private TextView zjhm;
	
	@ViewUtil.ChildViewInject(value =R.id.client_detail_gzdw,tag="")
	private TextView gzdw;
	
	@ViewUtil.ChildViewInject(value =R.id.client_detail_tbrid,tag="")
	private TextView tbrid;
	
	@ViewUtil.ChildViewInject(value =R.id.client_detail_khzz1,tag="")
	private TextView khzz1;
	
	@ViewUtil.ChildViewInject(value =R.id.client_detail_lxdh1,tag="")
	private TextView lxdh1;

	@ViewUtil.ChildViewInject(value =R.id.pizhu,tag="批注")
	private Button pizhu;
	
	@ViewUtil.ChildViewInject(value=R.id.go_back,tag="返回")
	private TextView back;
	
	@ViewUtil.ChildViewInject(value = R.id.titleView,tag="标题")
	private TextView title;
	@ViewUtil.ChildViewInject(value = R.id.btn_back,tag="")
	private TextView tiaozhuan;
	private Client2 client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The annotated views are used right after super.onCreate, so they must already be bound
		// by the time it returns.
		title.setText("客户详情");
 		pizhu.setVisibility(View.VISIBLE);
		pizhu.setOnClickListener(this);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IntentUtil.finishActivity(ClientDetailActivity2.this);
			}
		});
		// The client must be read before showData runs, because showData reads every field from
		// it; a missing "CLIENT" extra leaves client null.
		client = (Client2) this.getIntent().getExtras()
				.getSerializable("CLIENT");
		showData();
		tiaozhuan.setOnClickListener(this);
	}

	private void showData() {
		kdid.setText(client.getClientId());
		name.setText(client.getClientName());
		sex.setText(client.getClientSex());
		csrq.setText(client.getClientBirth());
		// Turns the one-letter ID type code into its display label; for example "P" shows 护照.
		// Comparing as "X".equals(...) keeps a null code from throwing.
		if("I".equals(client.getID_TYPE_NAME()))
		   zjlx.setText("身份证");
		else if("S".equals(client.getID_TYPE_NAME()))
		   zjlx.setText("军人证");
		else if("P".equals(client.getID_TYPE_NAME()))
			 zjlx.setText("护照");
		else if("R".equals(client.getID_TYPE_NAME()))
			 zjlx.setText("在华居住证");
		else if("O".equals(client.getID_TYPE_NAME()))
			 zjlx.setText("其他(个人)");
		else if("N".equals(client.getID_TYPE_NAME()))
			 zjlx.setText("无");
		else if("B".equals(client.getID_TYPE_NAME()))
			 zjlx.setText("工商登记证");
		else if("T".equals(client.getID_TYPE_NAME()))
			 zjlx.setText("税务登记证");
		else if("Z".equals(client.getID_TYPE_NAME()))
			 zjlx.setText("其他(团体)");
		else if("G".equals(client.getID_TYPE_NAME()))
			 zjlx.setText("组织机构代码证");
		else if("4".equals(client.getID_TYPE_NAME()))
			 zjlx.setText("港澳台证件");
		else{
			// Any unknown or null code leaves the ID type field blank.
			zjlx.setText("");
		}
		zjhm.setText(client.getID_NO());
		gzdw.setText(client.getCOMPANY_NAME());
		tbrid.setText(client.getCUST_ID());
		khzz1.setText(client.getClientPosition());
		lxdh1.setText(client.getClientPhone());
	}

	@Override
	public void onClick(View v) {
		// One listener serves both the policy query button and the note button, and picks the
		// action by view id.
		switch (v.getId()) {
		case R.id.btn_back:
			getBtnBack();
			break;
		case R.id.pizhu:
			getPizhuMes();
			break;
		}
	}

	private void getBtnBack() {
		// Opens the policy query screen titled 保单查询 and filtered to this client's id.
		Intent query_insured=new Intent(ClientDetailActivity2.this,PolicyClientQueryActivity3.class);
        query_insured.putExtra("TITLE","保单查询");
        query_insured.putExtra("CLIENT_ID",client.getClientId());
        IntentUtil.startNewActivityWithData(ClientDetailActivity2.this,query_insured);
	}
    /**
     * Kept in a field so the response callback can hand the same request to PizhuDialog.
     */
    private PizhuQueryReq req;
	private void getPizhuMes() {
		req=new PizhuQueryReq();
		req.setUserForId(app.getUserId_2());
		// The note is requested for the client as a whole, so the policy number is sent empty and
		// usType is "0".
		req.setPolicyNo("");
		req.setRiskType(client.getRiskCode());
		req.setUsType("0");
		req.setUserCode(client.getClientId());	
		new NetAsyncThread(ClientDetailActivity2.this, UrlUtil.RequestType.QUERY_DETAIL_PIZHU,
				req,new OnResponseListener(){
					@Override
					public void onResult(String result) {
						// content starts empty, so a failed parse or a missing "postil" key still
						// opens the dialog, just with no text.
						String content="";
						if(!ResUtil.isEmpty(result)){
			              JSONObject c;
						try {
							c = new JSONObject(result);
							content=c.getString("postil");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else{
						JSONObject c;
						try {
							c = new JSONObject("{}");
							content=c.getString("postil");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// The dialog gets the request as well as the fetched text, so it knows which
					// client and risk code the note belongs to.
					PizhuDialog dialog=new PizhuDialog(ClientDetailActivity2.this, req, content);
					dialog.show();
					}
		}).startReq(true);
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down event of the back key finishes the screen; other keys fall through to
		// the default handling.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (KeyEvent.KEYCODE_BACK == keyCode)) {
			IntentUtil.finishActivity(ClientDetailActivity2.this);
		}
		return super.onKeyDown(keyCode, event);
	}
}
