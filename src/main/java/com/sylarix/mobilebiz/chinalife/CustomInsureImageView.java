/*
 * Shows the local image file named by the "path" extra, titled by "title", with a "删除" action in
 * the title bar. Confirming finishes with RESULT_OK and the "index" it was started with; the
 * caller removes the image itself.
 */
package com.sylarix.mobilebiz.chinalife;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.sylarix.mobile.BaseActivity;
import com.sylarix.mobile.util.Notice;

/**
 * 影像查看：显示影像上传页面点开的一张影像 (extras index, title, path)；标题栏"删除"带 index 以 RESULT_OK 返回，
 * 由影像上传页面删除它。
 */
public class CustomInsureImageView extends BaseActivity {

	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_insure_image_view);
		Intent intent = getIntent();
		// Missing extra gives -1, which is passed back unchanged.
		index = intent.getIntExtra("index", -1);
		setTitle(true, intent.getStringExtra("title"), "删除");
		ImageView image = (ImageView) findViewById(R.id.image);
		// The path is wrapped as a file URI so the image loader reads it from local storage.
		ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(intent.getStringExtra("path")), image);
	}

	@Override
	protected void handleTitleBarEvent(int eventId) {
		super.handleTitleBarEvent(eventId);
		if (eventId == TITLE_RIGHT) {
			// Passing null as the second listener means cancelling just closes the dialog and
			// keeps the image open.
			Notice.confirm(this, "确定要删除这张影像吗？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent data = new Intent();
					data.putExtra("index", index);
					setResult(RESULT_OK, data);
					finish();
				}
			}, null);
		}
	}
}
