/*
 * Drives the handwritten-signature step for a proposal: it fetches signing data from the server,
 * updates local templates, hands each of three PDF pages to a signing screen, and zips and uploads
 * the signed PDFs together with a JSON manifest. The title-bar button first sends request 0, and
 * its response fills the identity fields, InsureControl, UpdateXml and each page's XML.
 * updateModel then sets flag_Update, which both click listeners check before they act. Signing
 * results arrive through onActivityResult and mark pages signed, and the upload button is enabled
 * only when every page is marked. Two SD-card directories hold working and downloaded files and
 * are emptied on create and destroy.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rsc.ModelManager;
import com.rsc.OpenFileActivity;
import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.exception.SDCardNotExistException;
import com.sylarix.mobile.net.HttpClient;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.task.WeakAsyncTask;
import com.sylarix.mobile.util.FileUtils;
import com.sylarix.mobile.util.JsonUtil;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobile.util.ViewClickUtils;
import com.sylarix.mobile.util.ZipUtil;
import com.sylarix.mobilebiz.chinalife.bean.CustomLogonUser;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class CustomSignActivity extends BaseActivity {

	private static final String TAG = "CustomSignActivity";

	private Context context;

	/**
	 * Raw intent extras; when ProposalNo is null or empty, the ProposalNoBz value becomes the
	 * business number.
	 */
	private String proposalNo;
	private String proposalNoBz;
	private String riskCode;
	private String riskCodeBz;
	private String relationFlag;

	private List<SignPage> signPages = new ArrayList<SignPage>();

	private String ORG_NUM;
	private String COM_CODE;
	private String OP_ID;
	private String OP_USER;
	/**
	 * Business number that names every local PDF and zip and is sent with the scan query, the
	 * manifest and the upload; it is proposalNo, or proposalNoBz when proposalNo is empty.
	 */
	private String BusiNo;

	/**
	 * Applicant and insured identity fields copied from the request 0 response; they stay null
	 * until that response arrives and are forwarded in both the scan query and the upload
	 * manifest.
	 */
	private String App_id;
	private String Ins_id;
	private String App_idtype;
	private String Ins_idtype;
	private String VERI_ID;
	private String LICE_NO;
	private String CAR_TYPE;

	/**
	 * The digits 1, 2 and 3 in this string mark which of the three pages apply and are matched
	 * with contains; for example "13" includes the proposal and exemption pages but not the notice
	 * page.
	 */
	private String InsureControl;
	/**
	 * Template update request taken from the request 0 response; once it is non-empty, the
	 * title-bar button reruns updateModel instead of fetching again.
	 */
	private String UpdateXml;

	/**
	 * 升级模板标志
	 */
	private boolean flag_Update;

	/**
	 * 当前正在签字的页面索引
	 */
	private int currentSigning;

	/**
	 * Index of the page whose signed copy is being fetched, read back in download's onPostExecute
	 * to choose which file to open.
	 */
	private int currentScan;

	/**
	 * SD-card root path, prefixed to the relative workDir and downLoadDir to build absolute file
	 * paths; assigned in onCreate.
	 */
	private String SDroot;
	/**
	 * 模板工作目录
	 */
	private static String workDir = "mobilebiz/signpdf";

	/**
	 * Relative directory that receives the downloaded zip of signed pages and the PDFs unzipped
	 * from it.
	 */
	private static String downLoadDir = "mobilebiz/signdown";

	/**
	 * 是否已下载过影像资料
	 */
	private boolean shouldScanIm;

	private Button upLoadPDF_bt;

	/**
	 * When true, viewing opens the locally signed file in workDir instead of querying the server
	 * for the stored copy.
	 */
	private boolean debug = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;

		setContentView(R.layout.custom_sign);
		String title = "手写签名";
		setTitle(true, title, "下载模板");

		Intent intent = getIntent();
		proposalNo = intent.getStringExtra("ProposalNo");
		proposalNoBz = intent.getStringExtra("ProposalNoBz");
		riskCode = intent.getStringExtra("RiskCode");
		riskCodeBz = intent.getStringExtra("RiskCodeBz");
		relationFlag = intent.getStringExtra("RelationFlag");
		System.out.println("proposalNo= " + proposalNo);
		System.out.println("proposalNoBz= " + proposalNoBz);
		System.out.println("riskCode= " + riskCode);
		System.out.println("riskCodeBz= " + riskCodeBz);
		System.out.println("relationFlag= " + relationFlag);
		System.out.println("SDroot= " + SDroot);
		
		ORG_NUM = CustomLogonUser.Comcode;
		COM_CODE = CustomLogonUser.ProvincialCom;
		OP_ID = CustomLogonUser.LogonUserCode;
		OP_USER = CustomLogonUser.LogonUserCode;
		// An empty proposal number falls back to the Bz number, so BusiNo is non-empty whenever
		// either extra has a value.
		if (TextUtils.isEmpty(proposalNo)) {
			BusiNo = proposalNoBz;
		} else {
			BusiNo = proposalNo;
		}

		try {
			// Both directories are wiped and recreated so files from an earlier session cannot be
			// taken for this proposal's pages; a missing SD card is reported through
			// Notice.alertAndFinish.
			SDroot = FileUtils.getSDPath();
			// 判断目录是否存在，如果存在，删除目录下的所有文件，包括子目录
			if (FileUtils.isFileExist(workDir)) {
				FileUtils.deleteFromDir(workDir);
			}
			if (FileUtils.isFileExist(downLoadDir)) {
				FileUtils.deleteFromDir(downLoadDir);
			}
			FileUtils.createSDDir(workDir);
			FileUtils.createSDDir(downLoadDir);
		} catch (SDCardNotExistException e) {
			e.printStackTrace();
			Notice.alertAndFinish(this, "SD卡不存在!");
		}

		LinearLayout signInsurePage_ll = (LinearLayout) findViewById(R.id.signInsurePage_ll);
		LinearLayout signNotifyPage_ll = (LinearLayout) findViewById(R.id.signNotifyPage_ll);
		LinearLayout signReliefPage_ll = (LinearLayout) findViewById(R.id.signReliefPage_ll);

		signInsurePage_ll.setOnClickListener(signPageListener);
		signNotifyPage_ll.setOnClickListener(signPageListener);
		signReliefPage_ll.setOnClickListener(signPageListener);

		// 初始化要签名的页面
		SignPage insurePage = new SignPage("电子投保单", signInsurePage_ll);
		SignPage notifyPage = new SignPage("电子告知单", signNotifyPage_ll);
		SignPage reliefPage = new SignPage("免责事项说明书", signReliefPage_ll);

		// filePath is where a freshly signed page is moved in workDir; downLoadPath is where the
		// server copy lands after unzipping. For example, a BusiNo of P01 gives TBD_P01.pdf in
		// both directories.
		insurePage.filePath = SDroot + workDir + "/" + "TBD_" + BusiNo + ".pdf";
		notifyPage.filePath = SDroot + workDir + "/" + "GZD_" + BusiNo + ".pdf";
		reliefPage.filePath = SDroot + workDir + "/" + "MZD_" + BusiNo + ".pdf";

		insurePage.downLoadPath = SDroot + downLoadDir + "/" + "TBD_"
				+ BusiNo + ".pdf";
		notifyPage.downLoadPath = SDroot + downLoadDir + "/" + "GZD_"
				+ BusiNo + ".pdf";
		reliefPage.downLoadPath = SDroot + downLoadDir + "/" + "MZD_"
				+ BusiNo + ".pdf";

		signPages.add(insurePage);
		signPages.add(notifyPage);
		signPages.add(reliefPage);

		TextView lookInsurePage_tv = (TextView) findViewById(R.id.lookInsurePage_tv);
		TextView lookNotifyPage_tv = (TextView) findViewById(R.id.lookNotifyPage_tv);
		TextView lookReliefPage_tv = (TextView) findViewById(R.id.lookReliefPage_tv);

		lookInsurePage_tv.setOnClickListener(lookPage);
		lookNotifyPage_tv.setOnClickListener(lookPage);
		lookReliefPage_tv.setOnClickListener(lookPage);

		// The tags carry the page index that lookPage reads back to pick the SignPage and the
		// request code.
		lookInsurePage_tv.setTag(0);
		lookNotifyPage_tv.setTag(1);
		lookReliefPage_tv.setTag(2);

		upLoadPDF_bt = (Button) findViewById(R.id.upLoadPDF_bt);
		upLoadPDF_bt.setOnClickListener(upLoad);
		// Upload stays disabled until isCanUpload finds every page marked signed.
		upLoadPDF_bt.setEnabled(false);
		findViewById(R.id.imageScan_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openImageScan();
			}
		});

		// 获取java虚拟机内存情况
		int Mb = 1024 * 1024;
		int maxMemory = (int) Runtime.getRuntime().maxMemory() / Mb;
		long totalMemory = (int) Runtime.getRuntime().totalMemory() / Mb;
		long freeMemory = (int) Runtime.getRuntime().freeMemory() / Mb;
		System.out.println("---> maxMemory=" + maxMemory + "M,totalMemory="
				+ totalMemory + "M,freeMemory=" + freeMemory + "M");

	}

	/**
	 * Handles both server calls. Request code 0 is the GetSignature call from the title bar, and
	 * codes 1 to 3 are scan queries for page index code minus one. A failed result of any code
	 * shows the server error.
	 */
	@Override
	public void afterWeakAsyncTask(int requestCode, HttpClientResponse result) {
		super.afterWeakAsyncTask(requestCode, result);
		if (result.isSuccess()) {
			if (requestCode == 0) {
				// 获取信息成功
				JSONObject data = result.getData();
				App_id = data.optString("App_id");
				Ins_id = data.optString("Ins_id");
				App_idtype = data.optString("App_idtype");
				Ins_idtype = data.optString("Ins_idtype");
				VERI_ID = data.optString("VERI_ID");
				LICE_NO = data.optString("LICE_NO");
				CAR_TYPE = data.optString("CAR_TYPE");

				// 要签名的页控制
				InsureControl = data.optString("InsureControl");

				UpdateXml = data.optString("UpdateXml");

				// Page XML is stored by list index, so the order here must match the order in
				// which pages were added in onCreate.
				signPages.get(0).toSignXml = data.optString("InsureXml");
				signPages.get(1).toSignXml = data.optString("FloatXml");
				signPages.get(2).toSignXml = data.optString("RelieXml");

				System.out.println("==========UpdateXml=================");
				System.out.println(UpdateXml);
				System.out.println("==========InsureXml=================");
				System.out.println(signPages.get(0).toSignXml);
				System.out.println("==========FloatXml=================");
				System.out.println(signPages.get(1).toSignXml);
				System.out.println("==========RelieXml=================");
				System.out.println(signPages.get(2).toSignXml);

				// 升级模板
				updateModel();
			} else if (requestCode >= 1 && requestCode <= 3) {
				// 查看页面的请求码为页面索引加一
				if (!result.isSuccess()) {
					Notice.alert(this, result.getError());
				} else {
					try {
						// The archive URL sits under DownInfo.RET_URL. An empty value means the
						// server holds no signed copy, and a missing DownInfo object raises
						// JSONException.
						String zipUrl = result.getData().getJSONObject(
								"DownInfo").optString("RET_URL");
						if (TextUtils.isEmpty(zipUrl)) {
							Notice.alert(this, "未查询到已签名投保单!");
						} else {
							download(zipUrl);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Notice.alert(this, "json本地解析异常!");
					} catch (Exception e) {
						e.printStackTrace();
						Notice.alert(this, "未知异常!");
					}
				}
			}
		} else {
			Notice.alert(this, result.getError());
		}
	}

	/**
	 * 下载附件
	 */
	private void download(String url) {
		// A background task downloads the zip as BusiNo.zip into downLoadDir and unzips it there.
		// It returns Y, or a message prefixed with N# that onPostExecute strips.
		new WeakAsyncTask<String, Void, String, CustomSignActivity>(this) {
			@Override
			protected String doInBackground(CustomSignActivity target,
					String... params) {

				String flag;
				try {
					String zipUrl = params[0];
					String saveDir = SDroot + downLoadDir;
					File file = HttpClient.downloadFile(zipUrl, saveDir,
							BusiNo + ".zip");
					ZipUtil.upZipFile(file, saveDir);
					flag = "Y";
				} catch (JSONException e) {
					flag = "N#" + "json解析失败" + ":" + e.getMessage();
					Log.d("ImageDownload", "json解析失败", e);
				} catch (Exception e) {
					flag = "N#" + "影像下载失败" + ":" + e.getMessage();
					Log.d("ImageDownload", "影像下载失败！", e);
				}
				return flag;
			}

			@Override
			protected void onPostExecute(CustomSignActivity target, String result) {
				// On success the page at currentScan is opened. shouldScanIm is set so later views
				// open the downloaded files directly instead of querying again.
				if ("Y".equals(result)) {
					if (debug) {

						startScanPDFactivity(signPages.get(currentScan).filePath);
					} else {
						// 下载成功，
						shouldScanIm = true;
						startScanPDFactivity(signPages.get(currentScan).downLoadPath);
					}
				} else {
					// substring(2) removes the N# prefix before the message is shown.
					Notice.alert(target, result.substring(2));
				}
			}

		}.execute(url);
	}

	/**
	 * Opens the file through an ACTION_VIEW intent with the PDF MIME type. When no app can handle
	 * it, startActivity throws and the user is told to install a PDF reader.
	 */
	private void startScanPDFactivity(String filePath) {
		File pdfFile = new File(filePath);
		Uri path = Uri.fromFile(pdfFile);

		Log.i(TAG, filePath);
		Log.i(TAG, path.toString());

		Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
		pdfIntent.setDataAndType(path, "application/pdf");
		pdfIntent.addCategory(Intent.CATEGORY_DEFAULT);
		pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(pdfIntent);
		} catch (Exception e) {
			// 手机没有安装PDF阅读器
			Notice.alert(this, "查看已签名投保单相关信息需要使用PDF阅读器，如果您手机没有安装，请先下载并安装！");
		}
	}

	/**
	 * Click handler for the three view links; it requires flag_Update. Outside debug mode the page
	 * must be listed in InsureControl. The first view sends a scan query, and once shouldScanIm is
	 * true, the downloaded file is opened directly.
	 */
	private View.OnClickListener lookPage = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!flag_Update) {
				Notice.alert(CustomSignActivity.this,
						"请先点击右上角【下载模板】按钮，手工下载最新模板！");
			} else {
				int index = (Integer) v.getTag();
				if (debug) {
					String filePath = signPages.get(index).filePath;
					if (signPages.get(index).isSigned) {
						startScanPDFactivity(filePath);
					} else {
						Notice.alert(CustomSignActivity.this, "请先签名!");
					}
				} else {
					String filePath = signPages.get(index).downLoadPath;
					if (!TextUtils.isEmpty(InsureControl)
							&& InsureControl.contains(String.valueOf(index + 1))) {
						if (shouldScanIm) {
							startScanPDFactivity(filePath);
						} else {
							// currentScan is saved before the async call so download knows which
							// page to open when the response arrives.
							currentScan = index;
							// Request code index+1 (1 to 3) routes the response to the download
							// branch of afterWeakAsyncTask; a null BusiNo is sent as an empty
							// string.
							CustomSignActivity.this.asynExecute(index + 1,
									"scan", "ScanForEfileInfo", new String[][] {
											{
													"BusiNo",
													BusiNo == null ? ""
															: BusiNo },
											{ "COM_CODE", COM_CODE },
											{ "OP_ID", OP_ID },
											{ "OP_USER", OP_USER },
											{ "ORG_NUM", ORG_NUM },

											{ "App_id", App_id },
											{ "App_idtype", App_idtype },
											{ "Ins_id", Ins_id },
											{ "Ins_idtype", Ins_idtype },
											{ "VERI_ID", VERI_ID },
											{ "LICE_NO", LICE_NO },
											{ "CAR_TYPE", CAR_TYPE } });
						}

					} else {
						Notice.alert(CustomSignActivity.this, "没有"
								+ signPages.get(index).name + "！");
					}
				}
			}
		}
	};

	/**
	 * Click handler for the three sign rows. A page absent from InsureControl is marked signed and
	 * its checkbox ticked without opening the signer, so pages that do not apply never block
	 * upload. Otherwise the page's XML goes to OpenFileActivity under xmlRequest with request code
	 * 100, and currentSigning records which page the result belongs to.
	 */
	private View.OnClickListener signPageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (flag_Update) {
				Intent intent = new Intent();
				intent.setClass(CustomSignActivity.this, OpenFileActivity.class);

				String xml = "";

				if (v.getId() == R.id.signInsurePage_ll) {
					if (!InsureControl.contains("1")) {
						// 如果不支持电子投保单
						SignPage insurePage = signPages.get(0);
						insurePage.isSigned = true;

						// The first child of the row is expected to be its CheckBox.
						CheckBox insurePage_cb = (CheckBox) insurePage.viewGroup
								.getChildAt(0);
						insurePage_cb.setChecked(true);

						isCanUpload();

						Notice.alert(CustomSignActivity.this, "没有电子投保单！");
						return; // 不跳转到签名页面
					}
					xml = signPages.get(0).toSignXml;
					currentSigning = 0;
				} else if (v.getId() == R.id.signNotifyPage_ll) {
					if (!InsureControl.contains("2")) {
						// 没有电子告知单
						SignPage notifyPage = signPages.get(1);
						notifyPage.isSigned = true;

						CheckBox notifyPage_cb = (CheckBox) notifyPage.viewGroup
								.getChildAt(0);
						notifyPage_cb.setChecked(true);

						isCanUpload();

						Notice.alert(context, "没有电子告知单！");
						return; // 不跳转到签名页面
					}
					xml = signPages.get(1).toSignXml;
					currentSigning = 1;
				} else if (v.getId() == R.id.signReliefPage_ll) {
					if (!InsureControl.contains("3")) {
						// 没有免责事项声明
						SignPage reliefPage = signPages.get(2);
						reliefPage.isSigned = true;

						CheckBox reliefPage_cb = (CheckBox) reliefPage.viewGroup
								.getChildAt(0);
						reliefPage_cb.setChecked(true);

						isCanUpload();

						Notice.alert(context, "没有免责事项说明书！");
						return; // 不跳转到签名页面
					}
					xml = signPages.get(2).toSignXml;
					currentSigning = 2;
				}
				intent.putExtra("xmlRequest", xml);
				System.out.println("sign " + xml);
				startActivityForResult(intent, 100);
			} else {
				// 未升级模板
				Notice.alert(CustomSignActivity.this,
						"请先点击右上角【下载模板】按钮，手工下载最新模板！");
			}
		}
	};

	/**
	 * With no UpdateXml yet, the title-bar button sends request 0 to fetch signing data; after
	 * that it only retries the template update.
	 */
	@Override
	protected void handleTitleBarEvent(int viewId) {
		if (viewId == TITLE_RIGHT) {
			// ===========下载模板=========
			if (TextUtils.isEmpty(UpdateXml)) {
				asynExecute(0, "SignatureAction", "GetSignature", new String[][] {
						{ "ComCode", CustomLogonUser.Comcode },
						{ "RiskCode", riskCode },
						{ "ProposalNo", proposalNo },
						{ "RiskCodeBz", riskCodeBz },
						{ "ProposalNoBz", proposalNoBz },
						{ "RelationFlag", relationFlag },
						// 临时文件保存在/mobilebiz/signpdf/tosign.pdf中
						{ "savePath",
								SDroot + workDir + "/" + "tosign.pdf" } });
			} else {
				// 升级模板
				updateModel();
			}
		}
	}

	/**
	 * Handles results from the signing screen under request code 100; a null Intent leaves the
	 * page unsigned.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i(TAG, "=============onActivityResult==================");
		switch (requestCode) {
		case 100:
			if (data != null) {
				String xmlResponse = data.getExtras().getString("xmlResponse");
				Log.i(TAG, xmlResponse);

				// The keys preset to empty strings choose which tags getTagsText fills, and any
				// tag missing from the reply stays empty.
				Map<String, String> tags = new HashMap<String, String>();
				tags.put("RET_CODE", "");
				tags.put("FILE_PATH", "");
				tags.put("RET_MSG", "");
				getTagsText(xmlResponse, tags);
				// RET_CODE 0 means success. The signed PDF at FILE_PATH is renamed to the page's
				// filePath so that upload and debug viewing find it under the TBD_, GZD_ or MZD_
				// name.
				if ("0".equals(tags.get("RET_CODE"))) {
					// 签名成功，返回保存PDF文件的路径
					SignPage signPage = signPages.get(currentSigning);
					signPage.isSigned = true;

					final String path = tags.get("FILE_PATH");

					File fileTemp = new File(path);
					File newfile = new File(signPage.filePath);
					fileTemp.renameTo(newfile);

					CheckBox signPage_cb = (CheckBox) signPage.viewGroup
							.getChildAt(0);
					signPage_cb.setChecked(true);

					isCanUpload();
				} else {
					Notice.alert(this, tags.get("RET_MSG"));
				}
			}
			break;
		}
	}

	/**
	 * Enables upload only when all pages are marked signed, and pages skipped through
	 * InsureControl count as signed. For example, with pages 0 and 2 signed and page 1 not, the
	 * button stays disabled.
	 */
	private void isCanUpload() {
		boolean canUpload = true;
		for (int i = 0; i < signPages.size(); i++) {
			if (!signPages.get(i).isSigned)
				canUpload = false;
		}
		upLoadPDF_bt.setEnabled(canUpload);
	}

	/**
	 * 如果模板已经保存在本地，直接使用，如果没有就下载更新回来再使用
	 */
	private void updateModel() {
		// ModelManager.updateModel runs off the UI thread with UpdateXml, and its reply XML is
		// turned into flag_Update on completion.
		new WeakAsyncTask<String, Void, String, CustomSignActivity>(this) {
			@Override
			protected String doInBackground(CustomSignActivity target,
					String... params) {
				ModelManager util = new ModelManager();
				return util.updateModel(UpdateXml);
			}

			@Override
			protected void onPostExecute(CustomSignActivity target, String result) {
				flag_Update = getUpdateFlag(result);
			}

		}.execute();
	}

	/**
	 * Returns true only for RET_CODE 0. On failure the dialog offers to rerun updateModel, which
	 * can repeat until it succeeds or the user cancels.
	 */
	private boolean getUpdateFlag(String resultXml) {
		Map<String, String> tags = new HashMap<String, String>();
		tags.put("RET_CODE", "");
		tags.put("FAIL_INFO", "");

		getTagsText(resultXml, tags);

		boolean flag;
		if ("0".equals(tags.get("RET_CODE"))) {
			flag = true;
			Notice.alert(this, "最新模板更新成功！");
		} else {
			flag = false;
			Notice.alert(this, "最新模板更新失败：" + tags.get("RET_CODE") + " "
					+ tags.get("FAIL_INFO"), "重新下载",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							updateModel();
						}
					}, "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
		}
		return flag;
	}

	/**
	 * Pull-parses the whole xml. At each start tag whose name equals a key in tags, it replaces
	 * that key's value with the element text, so if a tag appears twice the later text wins. Parse
	 * errors are printed and keep the values gathered so far.
	 */
	private void getTagsText(String xml, Map<String, String> tags) {
		// 解析xml
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xml));
			int event = parser.getEventType();

			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					Set<Map.Entry<String, String>> entrySet = tags.entrySet();
					for (Iterator<Map.Entry<String, String>> iterator = entrySet
							.iterator(); iterator.hasNext();) {
						Map.Entry<String, String> entry = iterator.next();
						String tag = entry.getKey();
						// nextText moves the parser to the element's end tag, so the following
						// next() continues after it; break stops checking keys after the first
						// match.
						if (tag.equals(parser.getName())) {
							String text = parser.nextText();
							entry.setValue(text);
							break;
						}
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}

				event = parser.next();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View.OnClickListener upLoad = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			CustomSignActivity.this.upload();
		}
	};

	/**
	 * Opens the image-scan screen with the applicant and insured ids, and isFastClick filters
	 * rapid repeat taps.
	 */
	private void openImageScan() {
		if (!ViewClickUtils.isFastClick()) {
			Intent intent = new Intent(this, CustomInsureImageScan.class);
			intent.putExtra("App_id", App_id);
			intent.putExtra("Ins_id", Ins_id);
			startActivity(intent);
		}
	}

	private void upload() {
		// The background task zips the signed PDFs of the pages listed in InsureControl, plus the
		// JSON manifest, into workDir/BusiNo.zip. It posts the zip to the URL made from
		// HttpClient.URL by replacing MobileServlet with ScanForEfileSevlet.
		new WeakAsyncTask<String, Void, String, CustomSignActivity>(this) {
			@Override
			protected String doInBackground(CustomSignActivity target,
					String... params) {
				String zipFile = workDir + File.separator + BusiNo + ".zip";

				// createSdcardFile takes a path relative to the SD root, as workDir is used
				// elsewhere.
				File zip = FileUtils.createSdcardFile(zipFile);
				List<File> list = new ArrayList<File>();

				// Index i maps to InsureControl digit i+1, the same mapping createJson uses, so
				// the manifest lists exactly the PDFs placed in the zip.
				for (int i = 0; i < signPages.size(); i++) {
					if (InsureControl.contains(String.valueOf(i + 1))) {
						list.add(new File(signPages.get(i).filePath));
						Log.i(TAG, i + " ---list.add");
					}
				}

				String flag;
				try {
					list.add(createJson());
					ZipUtil.zipFiles(list, zip);

					String msg = HttpClient.uploadFile(HttpClient.URL.replace(
							"MobileServlet", "ScanForEfileSevlet"), zip);
					// A successful response has Flag "Y". onPostExecute drops the first two
					// characters of any other result longer than two, which is why every local
					// failure string starts with "N#".
					flag = new JSONObject(msg).getString("Flag");
				} catch (IOException e) {
					flag = "N#" + "文件压缩失败！";
					Log.d(TAG, "压缩影像失败，请重新上传！", e);
				} catch (Exception e) {
					flag = "N#" + "文件上传失败，请重新上传！";
					Log.d(TAG, "文件上传失败", e);
				}
				return flag;
			}

			@Override
			protected void onPostExecute(CustomSignActivity target, String result) {
				// After a successful upload the downloaded copies are removed and shouldScanIm is
				// cleared, so the next view queries the server for the new signed files.
				if ("Y".equals(result)) {
					Notice.alert(target, "文件上传成功！");
					try {
						FileUtils.deleteFromDir(downLoadDir);
					} catch (Exception e) {
						e.printStackTrace();
					}
					shouldScanIm = false;
				} else {
					Notice.alert(target, result.length() > 2 ? result.substring(2) : "文件上传失败，请重新上传！");
				}
			}
		}.execute();
	}

	/**
	 * Builds the upload manifest. request.Data holds the device id, business number, operator and
	 * identity fields. FileList maps the single key PRPALL to one entry per page present in
	 * InsureControl, each with an Id, a display name and the PDF file name. The JSON is written as
	 * UTF-8 to workDir/upload.txt; a failed write throws IOException, which upload reports as a
	 * compression failure.
	 */
	private File createJson() throws JSONException, IOException {

		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("UDid", CustomApp.udid);
		dataMap.put("BusiNo", BusiNo);
		dataMap.put("ORG_NUM", ORG_NUM);
		dataMap.put("COM_CODE", COM_CODE);
		dataMap.put("OP_ID", OP_ID);
		dataMap.put("OP_USER", OP_USER);

		dataMap.put("App_id", App_id);
		dataMap.put("App_idtype", App_idtype);

		dataMap.put("Ins_id", Ins_id);
		dataMap.put("Ins_idtype", Ins_idtype);
		dataMap.put("VERI_ID", VERI_ID);
		dataMap.put("LICE_NO", LICE_NO);
		dataMap.put("CAR_TYPE", CAR_TYPE);

		Map<String, List<Map<String, Object>>> fileListMap = new HashMap<String, List<Map<String, Object>>>();
		String appCode = "PRPALL";
		// fileListMap was just created, so this get returns null and a new list is made.
		List<Map<String, Object>> list = fileListMap.get(appCode);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
		}
		if (InsureControl.contains("1")) {
			Map<String, Object> map0 = new HashMap<String, Object>();
			map0.put("Id", "8301");
			map0.put("Name", "投保单");
			map0.put("FileName", "TBD_" + BusiNo + ".pdf");
			list.add(map0);
		}
		if (InsureControl.contains("2")) {
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("Id", "8302");
			map1.put("Name", "交强险费率浮动告知书");
			map1.put("FileName", "GZD_" + BusiNo + ".pdf");
			list.add(map1);
		}
		if (InsureControl.contains("3")) {
			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("Id", "8304");
			map2.put("Name", "免责条款告知书");
			map2.put("FileName", "MZD_" + BusiNo + ".pdf");
			list.add(map2);
		}
		fileListMap.put(appCode, list);

		dataMap.put("FileList", fileListMap);
		Map<String, Object> request = new HashMap<String, Object>();
		request.put("Data", dataMap);

		String uploadFile = workDir + "/" + "upload.txt";

		File file = FileUtils.createSdcardFile(uploadFile);

		String json = JsonUtil.map2json(request).toString();
		Log.d(TAG, json);
		boolean flag = FileUtils.writeByte(file, json.getBytes("utf-8"));
		if (!flag) {
			throw new IOException();
		}

		return file;
	}

	/**
	 * Empties both directories so the signed PDFs, the zip and the manifest do not remain after
	 * the screen closes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 删除工作目录下的所有文件
		try {
			FileUtils.deleteFromDir(workDir);
			FileUtils.deleteFromDir(downLoadDir);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 需要签名的页面
	 */
	private static class SignPage {
		/**
		 * name appears in the no-page alert, isSigned gates upload, toSignXml is sent to the
		 * signer, and viewGroup is the row whose first child is the checkbox.
		 */
		public String name;
		public String filePath;
		public String downLoadPath;
		public ViewGroup viewGroup;
		public boolean isSigned;
		public String toSignXml;

		public SignPage(String name, ViewGroup viewGroup) {
			super();
			this.name = name;
			this.viewGroup = viewGroup;
		}
	}
}
