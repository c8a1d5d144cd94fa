/*
 * Collects payment-query criteria from a form, sends them as a JFeeListQueryService request, and
 * opens CustomInsurePaymentQueryList with the returned rows. onCreate reads the salesman name and
 * code from the launching intent and copies them onto the shared CustomApp.customInfo. When a code
 * is present, the insured-name field is labelled as required, and nextStep enforces that before
 * sending. afterWeakAsyncTask handles the reply. onDestroy persists the shared object and replaces
 * it.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobile.util.WriteTime;
import com.sylarix.mobile.widget.InputView;
import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;

public class CustomInsurePaymentQuery extends BaseActivity {
    private InputView PropsalNo, PropsalLicenseNo, PropsalEngineNo, PropsalFrameNo, PolicyName,
            PropsalStartDate, PropsalEndDate, PropsalInsuredName, InsuranceCode, InsuranceType,
            JFeeStatus;
    private String lifeInsuranceSaleManName, lifeInsuranceSalesManCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_insure_payment_query);
        setTitle(true, "缴费查询");
        Intent intent = getIntent();
        String params = intent.getStringExtra("params");
        // The raw params extra is shown only when CustomApp.testFlag or CustomApp.preProduce is
        // set and the extra is non-empty.
        if ((CustomApp.testFlag || CustomApp.preProduce) && !TextUtils.isEmpty(params)) Notice.alert(this, params);

        //这里获取了业务员代号和业务员姓名
        lifeInsuranceSaleManName = intent.getStringExtra("LifeInsuranceSaleManName");
        lifeInsuranceSalesManCode = intent.getStringExtra("LifeInsuranceSalesManCode");
        // Null extras are stored as "" on customInfo, but the activity's own fields keep null and
        // are sent unchanged in nextStep.
        CustomApp.customInfo.setLifeInsuranceSaleManName(lifeInsuranceSaleManName == null ? "" : lifeInsuranceSaleManName);
        CustomApp.customInfo.setLifeInsuranceSalesManCode(lifeInsuranceSalesManCode == null ? "" : lifeInsuranceSalesManCode);

        PropsalNo = (InputView) findViewById(R.id.PropsalNo);
        PropsalLicenseNo = (InputView) findViewById(R.id.PropsalLicenseNo);
        PropsalFrameNo = (InputView) findViewById(R.id.PropsalFrameNo);
        PropsalInsuredName = (InputView) findViewById(R.id.PropsalInsuredName);
        PropsalEngineNo = (InputView) findViewById(R.id.PropsalEngineNo);
        PolicyName = (InputView) findViewById(R.id.PolicyName);
        InsuranceCode = (InputView) findViewById(R.id.InsuranceCode);
        InsuranceType = (InputView) findViewById(R.id.InsuranceType);
        PropsalStartDate = (InputView) findViewById(R.id.PropsalStartDate);
        PropsalEndDate = (InputView) findViewById(R.id.PropsalEndDate);
        JFeeStatus = (InputView) findViewById(R.id.JFeeStatus);

        // 业务员模式，要求输入被保人姓名
        if (!TextUtils.isEmpty(lifeInsuranceSalesManCode)) PropsalInsuredName.setLableText("被保人名称[必填]<font color='red'><b>*</b></font>");

        // Records the page-display time through WriteTime.
        WriteTime.writeTime("4.页面展现时间："+WriteTime.getTime());
    }

    /**
     * Request code 0 is the only one this screen sends, so afterWeakAsyncTask does not branch on
     * it. Every form field is sent even when empty, along with the selected JFeeStatus key.
     */
    public void nextStep(View v) {
        // 业务员模式，被保人名称不能为空
        if(!TextUtils.isEmpty(lifeInsuranceSalesManCode)&&TextUtils.isEmpty(PropsalInsuredName.getText()))
        {
            // In salesman mode an empty insured name stops the request here, and nothing is sent.
            Notice.alert(this, "被保人姓名不能为空!");
        }else
        asynExecute(0, "JFeelist", "JFeeListQueryService", new String[][]{
                {"PropsalNo", PropsalNo.getText()},
                {"LicenseNo", PropsalLicenseNo.getText()},
                {"EngineNo", PropsalEngineNo.getText()},
                {"FrameNo", PropsalFrameNo.getText()},
                {"AppliName", PolicyName.getText()},
                {"InsuredName", PropsalInsuredName.getText()},
                {"RiskCode", InsuranceCode.getText()},
                {"ClassCode", InsuranceType.getText()},
                {"StartDate", PropsalStartDate.getText()},
                {"EndDate", PropsalEndDate.getText()},
                {"LifeInsuranceSaleManName",lifeInsuranceSaleManName},
                {"LifeInsuranceSalesManCode",lifeInsuranceSalesManCode},
                {"JFeeStatus", JFeeStatus.getSelectView().getSelectedKey()}
        });
    }

    @Override
    public void afterWeakAsyncTask(int requestCode,
                                   HttpClientResponse result) {
        // The superclass handler runs first, before this screen branches on success.
        super.afterWeakAsyncTask(requestCode, result);
        if (result.isSuccess()) {
            Intent intent = new Intent(this, CustomInsurePaymentQueryList.class);
            // The list screen parses this string with new JSONArray, so the data must serialize as
            // a JSON array.
            intent.putExtra("json", result.getDatas().toString());
            // The status key is read again at reply time, so it reflects the current selection;
            // the list hides its pay button when the key is "1".
            intent.putExtra("JFeeStatus",JFeeStatus.getSelectView().getSelectedKey());
            startActivity(intent);
        } else {
            Notice.alert(this, result.getError());
        }

    }

    @Override
    protected void onDestroy() {

        if (CustomApp.customInfo != null) {
            // Saves the shared object first, then swaps in an empty CustomInfo so later screens
            // don't inherit this session's values.
            CustomApp.customInfo.rePersistent(this);
            CustomApp.customInfo = new CustomInfo();
        }

        super.onDestroy();
    }
}
