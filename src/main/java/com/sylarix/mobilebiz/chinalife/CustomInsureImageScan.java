/*
 * Shows, adds and uploads the scanned document images for one insurance business record. onCreate
 * empties or creates an image folder on the SD card and sends a ScanInfo request. Its reply comes
 * back through afterWeakAsyncTask to download, which fetches and unzips a server archive in the
 * background and fills the grid adapter with the images it lists. The user adds photos from the
 * camera or gallery through imageListener and onActivityResult. The right title button runs
 * upload, which zips every grid image with a JSON manifest and posts them. onDestroy deletes the
 * images and the folder.
 */
package com.sylarix.mobilebiz.chinalife;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.bean.Image;
import com.sylarix.mobile.exception.SDCardNotExistException;
import com.sylarix.mobile.net.HttpClient;
import com.sylarix.mobile.net.HttpClientResponse;
import com.sylarix.mobile.task.WeakAsyncTask;
import com.sylarix.mobile.util.FileUtils;
import com.sylarix.mobile.util.JsonUtil;
import com.sylarix.mobile.util.Notice;
import com.sylarix.mobile.util.ZipUtil;
import com.sylarix.mobilebiz.chinalife.adapter.CustomInsureImageAdapter;
import com.sylarix.mobilebiz.chinalife.adapter.ImageLabelAdapter;
import com.sylarix.mobilebiz.chinalife.bean.CustomInfo;
import com.sylarix.mobilebiz.chinalife.bean.CustomLogonUser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 扫描上传
 */
public class CustomInsureImageScan extends BaseActivity {
	/**
	 * Path relative to the SD card root; onCreate and onDestroy both clear it, so files never
	 * outlive one session of this screen.
	 */
	private static String saveDir = "mobilebiz/投保资料";
	/**
	 * Absolute folder path set in onCreate; it is static so the static resolveInImgDir can read
	 * it.
	 */
	private static String imgPath;//拍照储存的位置
	
	public static final int SELECT_VIEW = 10;//查看影像
	public static final int SELECT_CAMER = 11;//调用摄影头拍照
	public static final int SELECT_PICTURE = 12;//从相册里找照片

	/**
	 * uploadFile and zipFile are SD-relative paths; zipFile stays null until download has read
	 * BusiNo.
	 */
	private String ORG_NUM,COM_CODE,OP_ID,OP_USER,App_id,Ins_id,uploadFile,zipFile;
	private String BusiNo;//业务号
	
	private GridView gridView;
	private CustomInsureImageAdapter adapter;
	private ImageLabelAdapter imageLabelAdapter;
	private ArrayList<String[]> mFileList=new ArrayList<String[]>();
	private List<Image> downloadImgList=new ArrayList<Image>();
	private CustomInfo customInfo;
	/**
	 * Target file for the pending camera or gallery result; imageListener sets it just before
	 * launching and onActivityResult reads it back.
	 */
	private String newImgPath;

	@Override
	protected void onCreate(Bundle savedInstanedState) {
		super.onCreate(savedInstanedState);
		setContentView(R.layout.custom_insure_image);
		
		setTitle(true, "影像预览","上传影像");
		Intent it = getIntent();
		
		customInfo=CustomApp.customInfo;
		// Stops before any folder or grid setup when the app-level customer cache is empty.
		if(customInfo==null){
			Notice.alertAndFinish(this, "获取缓存信息失败！");
			return;
		}
		
		try {
			// Clears files left from an earlier session so old images are not shown or uploaded
			// again.
			if (FileUtils.isFileExist(saveDir)) {
				FileUtils.deleteFromDir(saveDir);
			} else {
				FileUtils.createSDDir(saveDir);
			}
			imgPath = FileUtils.getSDPath() + saveDir;
		} catch (SDCardNotExistException e) {
			Notice.alert(this, "请插入SD卡！", new android.content.DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					finish();
				}
			});
		}
		
		ORG_NUM=CustomLogonUser.Comcode;//设机构号为操作员所在的机构号
		COM_CODE=CustomLogonUser.ProvincialCom;
		OP_ID=CustomLogonUser.LogonUserCode;
		OP_USER=CustomLogonUser.LogonUserCode;
		// A missing extra becomes an empty string, so the request parameters below never carry
		// null.
		App_id=it.getStringExtra("App_id")==null?"":it.getStringExtra("App_id");
		Ins_id=it.getStringExtra("Ins_id")==null?"":it.getStringExtra("Ins_id");
		uploadFile=saveDir+"/upload.txt";
		gridView = (GridView) findViewById(R.id.gridView1);
		adapter = new CustomInsureImageAdapter(this,gridView);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int pos, long id) {
				// The adapter's last cell is the add button, not an image; every loop over images
				// uses getCount()-1 for this reason.
				if(pos == adapter.getCount()-1){
					// imageLabelAdapter is only built inside download's background task, so
					// tapping add does nothing until the server reply has been parsed.
					if(imageLabelAdapter != null){
						new AlertDialog.Builder(CustomInsureImageScan.this)
						.setTitle("影像类型选择")
						.setSingleChoiceItems(imageLabelAdapter, imageLabelAdapter.getSelectIndex(), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								imageLabelAdapter.selectIndex(which);
							}
							})
						.setPositiveButton("从相册选择", imageListener)
						.setNegativeButton("拍照", imageListener).show();
					}
					return;
				}


				
				Intent it = new Intent(CustomInsureImageScan.this, CustomInsureImageView.class);
				Image item = adapter.getItem(pos);
				it.putExtra("index", pos);
				it.putExtra("title", item.getDisplayName());
				it.putExtra("path", item.getPath());
				startActivityForResult(it, SELECT_VIEW);
			}
		});
		// BusiNo is still null here, because only download sets it, so this first request sends it
		// as an empty string.
		asynExecute(1,"scan","ScanInfo", new String[][]{
				{"BusiNo",BusiNo==null?"":BusiNo},{"ORG_NUM",ORG_NUM},
				{"COM_CODE",COM_CODE},{"OP_ID",OP_ID},{"OP_USER",OP_USER},
				{"App_id",App_id},{"Ins_id",Ins_id}});
	}
	
	@Override
	public void afterWeakAsyncTask(int function, HttpClientResponse ret) {
		// The function code is not checked, so any finished request is handled the same way: an
		// error closes the screen, success starts the download.
		if(!ret.isSuccess()){
			Notice.alert(CustomInsureImageScan.this, ret.getError(),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
		}else{
			download(ret.getData());//执行download
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {//如果拍完照确定后
			if(requestCode == SELECT_VIEW){
				// The viewer returns the index of an image to remove; -1 means it returned none.
				int index = data.getIntExtra("index", -1);
				if(index != -1){
					Image item = adapter.deleteImage(index);
					item.delete(this);
					adapter.notifyDataSetChanged();
				}
			}else {
				try {
					Image item;
					if (requestCode == SELECT_PICTURE) {
						// A gallery pick with no result intent is ignored.
						if(data==null) return;
						Uri uri = data.getData();
						item = Image.parser(this, uri);
						// The picked image is copied to newImgPath, so the folder holds its own
						// copy and onDestroy deletes only files inside it.
						item = item.copyTo(this, newImgPath);
					} else {
						// The camera has already written to newImgPath through EXTRA_OUTPUT, so
						// the image is built from that file.
						item = Image.insert(this, newImgPath);
					}
					// Label and ids come from the dialog selection current when the result
					// arrives; ids[0] becomes the app code and ids[1] the tree id, which
					// createJson later writes as Id.
					item.setDisplayName(imageLabelAdapter.getSelectedLabel());
					String[] ids = imageLabelAdapter.getSelectedId();
					item.setAppCode(ids[0]);
					item.setTreeId(ids[1]);
					adapter.add(item);
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					Notice.alert(this, e.getMessage());
				}
			}
		} else {//如果拍完照按下返回键
			// A cancelled view needs no message; only a cancelled camera or gallery action asks
			// the user to choose again.
			if(requestCode != SELECT_VIEW){
				Toast.makeText(this, "请重新选择图片", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private DialogInterface.OnClickListener imageListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// A timestamp name gives each capture its own file name, such as 1700000000000.jpg.
			String imgName = System.currentTimeMillis() + ".jpg";
			newImgPath = imgPath + "/" + imgName;
			// The positive button picks from the gallery and the negative button takes a photo.
			if(which == DialogInterface.BUTTON_POSITIVE){
				Intent it = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);//从相册选择
				it.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(it, SELECT_PICTURE);
			}else {
				Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//拍照取
				Uri u = Uri.fromFile(new File(imgPath, imgName));
				it.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(it, SELECT_CAMER);
			}
		}
	};
	
	public void download(final JSONObject jsonObject){
		// The background step returns "Y" on success or "N#" plus a message; onPostExecute cuts
		// off the first two characters to show that message.
		new WeakAsyncTask<JSONObject,Void,String,CustomInsureImageScan>(this) {
			@Override
			protected String doInBackground(CustomInsureImageScan w,JSONObject... params) {
				try {
					JSONObject JsonObject = params[0];
					// Server values replace the intent ids, and createJson sends these back on
					// upload.
					App_id = JsonObject.optString("App_id");
					Ins_id = JsonObject.optString("Ins_id");
					String APPSIns = JsonObject.optString("APPSIns");
					String App_idType = JsonObject.optString("App_idType");
					String Ins_idType = JsonObject.optString("Ins_idType");
					JSONObject DownInfo = JsonObject.getJSONObject("DownInfo");
					JSONObject FileLists=JsonObject.getJSONObject("FileList");
					String url = DownInfo.optString("RET_URL");
					BusiNo=JsonObject.optString("BusiNo");
					// The return value is not used; the call only throws when the archive name
					// would resolve outside the image folder.
					resolveInImgDir(BusiNo+".zip");
					zipFile=saveDir+"/"+BusiNo+".zip";
					imageLabelAdapter=new ImageLabelAdapter(CustomInsureImageScan.this, APPSIns,App_idType,Ins_idType);
					// With no download URL nothing is fetched and the task still returns "Y", so
					// the grid keeps only its add button.
					if(url != null && !"".equals(url)){
						File  zip=HttpClient.downloadFile(url,imgPath,BusiNo+".zip");
						ZipUtil.upZipFile(zip, imgPath);
						Iterator<String> fileIterator=FileLists.keys();
						while(fileIterator.hasNext()){
							String key=fileIterator.next();
							JSONArray fileArray=FileLists.getJSONArray(key);
							for(int k=0;k<fileArray.length();k++){
								JSONObject fileJson=fileArray.getJSONObject(k);
								// Each entry pairs the category key with Name and Id joined, for
								// example key CUSTOMER1 with Name "a" and Id "7" gives
								// {"CUSTOMER1","a7"}.
								mFileList.add(new String[]{key,fileJson.getString("Name")+fileJson.getString("Id")});
							}
						}
						String groudFlag=null;//单位标示,APPSIns为0时置为GROUP
						String customFlag=null;//个人标示,APPSIns为0时置为CUSTOMER
						Iterator<String> iterator = DownInfo.keys();
						while(iterator.hasNext()){
							String key = iterator.next();
							if ("RET_URL".equals(key)) {//跳过下载地址节点
								continue;
							}
							JSONObject group;
							try {
								// Nodes whose value is not a JSON object throw here and are
								// skipped.
								group = DownInfo.getJSONObject(key);
							} catch (Exception e) {//忽略不是JSONObject的节点
								continue;
							}
							group = DownInfo.getJSONObject(key);
							JSONArray groups = group.getJSONArray("tree");
							int groupNum = groups.length();
							String appCode=key;
							// When APPSIns is "0", keys that start with CUSTOMER or GROUP use the
							// bare prefix as app code, so "CUSTOMER2" is filed as "CUSTOMER";
							// otherwise the key itself is used.
							if(key.startsWith("CUSTOMER")){
								if("0".equals(APPSIns)){
									customFlag="CUSTOMER";
									appCode=customFlag;								
								}
							}else if(key.startsWith("GROUP")){
								if("0".equals(APPSIns)){
									groudFlag="GROUP";
									appCode=groudFlag;							
								}
							}
							for(int i=0;i<groupNum;i++){
								JSONObject groupItem = groups.getJSONObject(i);
								String id = groupItem.getString("id");
								String name = groupItem.getString("name");
								JSONArray fileNames = groupItem.getJSONArray("fileName");
								int fileNum = fileNames.length();
								for(int j=0;j<fileNum;j++){
									Image img = new Image();
									// A name without a dot gets an extension from the format
									// value, which is kept from its seventh character on (index
									// 6).
									if(fileNames.getJSONObject(j).getString("fileName").indexOf(".")==-1){
										String im = fileNames.getJSONObject(j).getString("format");
										// Every server-supplied name passes through
										// resolveInImgDir, which throws on names that resolve
										// outside the folder and so fails the whole download.
										img.setPath(resolveInImgDir(fileNames.getJSONObject(j).getString("fileName")+"."+im.substring(6)));
									}else
										img.setPath(resolveInImgDir(fileNames.getJSONObject(j).getString("fileName")));	
									img.setAppCode(appCode);
									img.setTreeId(id);
									img.setDisplayName(name);
									downloadImgList.add(img);
								}
							}
						}
					}
				} catch (JSONException e) {
					Log.d("ImageDownload", "json解析失败", e);
					return "N#json解析失败:"+e.getMessage();
				} catch (Exception e) {
					Log.d("ImageDownload", "影像下载失败！", e);
					return "N#影像下载失败:"+e.getMessage();
				} 
				return "Y";
			}
			protected void onPostExecute(CustomInsureImageScan w,String result) {
				// Images are added on the UI thread only after parsing has finished, so a failed
				// parse leaves the grid unchanged and closes the screen.
				if("Y".equals(result)){
					for(int i=0;i<downloadImgList.size();i++){
						adapter.add(downloadImgList.get(i));
					}
					adapter.notifyDataSetChanged();
				}else {
					Notice.alertAndFinish(w, result.substring(2)); 
				}
			};
		}.execute(jsonObject);
	}
	
	private void upload() {
		new WeakAsyncTask<String, Void, String,CustomInsureImageScan>(this) {
			@Override
			protected String doInBackground(CustomInsureImageScan w, String... params) {
				int size = adapter.getCount() - 1;//最后一项为添加按钮
				// At least one real image is needed; with only the add button the upload stops
				// with a prompt.
				if (size >= 1) {
					File zipFile = FileUtils.createSdcardFile(CustomInsureImageScan.this.zipFile);
					List<File> files = new ArrayList<File>();
					for (int i = 0; i < size; ++i) {
						files.add(new File(adapter.getItem(i).getPath()));
					}
					try {
						// The manifest is zipped after the images, into the archive named after
						// the business number.
						files.add(createJson());
						ZipUtil.zipFiles(files, zipFile);
						// The upload endpoint is the shared client URL with MobileServlet replaced
						// by ScanServlet, and the reply's Flag value decides success.
						String repXML=HttpClient.uploadFile(HttpClient.URL.replace("MobileServlet", "ScanServlet"),zipFile);
						JSONObject json=new JSONObject(repXML);
						return json.getString("Flag");
					} catch (IOException e) {
						Log.d("ImageScan", "压缩影像失败", e);
						return "N#压缩影像失败！";
					}catch (Exception e) {
						Log.d("ImageScan", "影像上传失败", e);
						return "N#影像上传失败！";
					}
				} else {
					return "N#请添加影像！";
				} 
			}
			
			@Override
			protected void onPostExecute(CustomInsureImageScan w, String result) {
				// A local message such as "N#请添加影像！" shows as "请添加影像！"; a flag of one or two
				// characters shows the generic failure text.
				if ("Y".equals(result)) {
					Notice.alert(w, "影像上传成功！",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									finish();
								}
							});
				} else {
					// a failure flag of the server may be shorter than the local "N#" messages
					Notice.alert(w, result.length() > 2 ? result.substring(2) : "影像上传失败！");
				} 
			}
		}.execute();
	}
	
	/**
	 * Writes the upload manifest as UTF-8 to upload.txt in the form {"Data":{UDid, BusiNo, ids...,
	 * FileList:{appCode:[{Id, Name, FileName}]}}}.
	 */
	private File createJson() throws JSONException, IOException {
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("UDid", CustomApp.udid);
		map.put("BusiNo", BusiNo);
		map.put("ORG_NUM", ORG_NUM);
		map.put("COM_CODE", COM_CODE);
		map.put("OP_ID", OP_ID);
		map.put("OP_USER", OP_USER);
		map.put("App_id", App_id==null?"":App_id);
		map.put("Ins_id", Ins_id==null?"":Ins_id);
		Map<String,List<Map<String, Object>>> FileList = new HashMap<String, List<Map<String, Object>>>();
		map.put("FileList",FileList);
		int size = adapter.getCount()-1;
		for(int i=0;i<size;++i){
			Image item = adapter.getItem(i);
			String key=item.getAppCode();
			// Images are grouped by app code, keeping grid order inside each group; a new list is
			// made the first time a code appears.
			List<Map<String, Object>> list = FileList.get(key);
			if(list == null){
				list = new ArrayList<Map<String, Object>>();
				FileList.put(key, list);
			}
			Map<String,Object> img = new HashMap<String, Object>();
			img.put("Id", item.getTreeId());
			img.put("Name", item.getDisplayName());
			img.put("FileName", item.getName());
			list.add(img);
		}
		Map<String,Object> PUBLICS = new HashMap<String, Object>();
		PUBLICS.put("Data", map);
		File jsonFile = FileUtils.createSdcardFile(uploadFile);
		String jsonString=JsonUtil.map2json(PUBLICS).toString();
		Log.d("----", jsonString);
		boolean result = FileUtils.writeByte(jsonFile, jsonString.getBytes("utf-8"));
		// A failed write becomes an IOException, which upload reports as a compression failure.
		if(result){
			return jsonFile;
		}else {
			throw new IOException();
		}
	}
	
	@Override
	protected void onDestroy() {
		// The adapter is null when onCreate returned early, for example when the customer cache
		// was empty.
		if(adapter != null){
			int size = adapter.getCount()-1;
			for(int i=0;i<size;++i){
				adapter.getItem(i).delete(this);
			}
		}
		try {
			// A missing SD card is ignored here because the screen is closing anyway.
			FileUtils.deleteFromDir(saveDir);
		} catch (SDCardNotExistException e) {
		}
		super.onDestroy();
	}
	
	
	@Override
	protected void handleTitleBarEvent(int buttonId) {
		super.handleTitleBarEvent(buttonId);
		switch (buttonId) {
		// The right title button, labelled 上传影像 in onCreate, starts the upload.
		case TITLE_RIGHT://右侧按钮：上传影像
			upload();
			break;
		}
    }
	
	private static String resolveInImgDir(String name) throws IOException {
		// Both paths are made canonical so that segments such as ".." are resolved before the
		// prefix test.
		File base = new File(imgPath).getCanonicalFile();
		File target = new File(base, name).getCanonicalFile();
		// The separator is appended so a sibling folder whose name only starts with the same text
		// is not accepted.
		if (!target.getPath().startsWith(base.getPath() + File.separator)) {
			throw new IOException("文件路径无效:" + name);
		}
		return imgPath + "/" + name;
	}
	
	/**
	 * Maps a category key to its Chinese display name by exact match; any other key gives an empty
	 * string.
	 */
	private String getWrongType(String key){
		String strongValue="";
		if("GROUP".equals(key)){
			strongValue="单位资料";
		}else if("GROUP1".equals(key)){
			strongValue="单位投保人资料";
		}else if("GROUP2".equals(key)){
			strongValue="单位被保人资料";
		}else if("CUSTOMER".equals(key)){
			strongValue="个人资料";
		}else if("CUSTOMER1".equals(key)){
			strongValue="投保人资料";
		}else if("CUSTOMER2".equals(key)){
			strongValue="被保人资料";
		}else if("CAR".equals(key)){
			strongValue="是车辆资料";
		}else if("PRPALL".equals(key)){
			strongValue="投保资料";
		}
		return strongValue;
	}
}
