/*
 * Exercises CustomSignActivity, opened through the payment list's toSign: template download,
 * signing each page on OpenFileActivity, uploading the signed PDFs and viewing one. It also
 * exercises CustomInsureImageScan: downloading images into the grid, adding from the gallery and
 * the camera, deleting in the viewer and uploading. Screens started for a result are played by
 * building the target activity from the recorded request and passing its result code and intent
 * back through receiveResult. Templates, signed PDFs and images live under the external storage
 * directory, so every test marks storage mounted first.
 */
package com.sylarix.mobilebiz.chinalife;

import static com.sylarix.mobilebiz.chinalife.PayTest.pick;
import static com.sylarix.mobilebiz.chinalife.PayTest.paymentQuery;
import static com.sylarix.mobilebiz.chinalife.PayTest.search;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.lorravex.guoshoutongffg.AppTest;
import com.rsc.OpenFileActivity;
import com.sylarix.mobile.adapter.TextArrayAdapter;
import com.sylarix.mobile.bean.Image;
import com.sylarix.mobilebiz.chinalife.adapter.CustomInsureImageAdapter;
import com.sylarix.mobilebiz.chinalife.bean.CustomLogonUser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * E-signature (CustomSignActivity, from the payment list's sign) and images (CustomInsureImageScan).
 */
public class SignAndImageTest extends AppTest {

	@Before
	public void sdCard() {
		// Runs before each test so that the external storage directory counts as available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Templates first; then each page signed on the signing device, the signed PDFs uploaded, and a page's
	 * look fetches the uploaded copy and opens it in a PDF viewer. A compulsory part alone has no exemption
	 * statement: that page counts as signed without the device.
	 */
	@Test
	public void sign() throws Exception {
		CustomInsurePaymentQueryList list = search(paymentQuery(), "京B67890");
		TextArrayAdapter rows = pick(list, 0, 1);
		click(list, R.id.toSign);
		CustomSignActivity sign = next(list, CustomSignActivity.class);
		// busiNo is column 4 of the first row; it names the template, the signed file and the
		// downloaded copy below.
		String busiNo = rows.getData(0, 4);

		click(sign, R.id.signInsurePage_ll);
		// Signing before any template has been downloaded is refused.
		assertEquals("请先点击右上角【下载模板】按钮，手工下载最新模板！", alertMessage());
		click(sign, R.id.sylarix_title_right);
		waitFor(() -> "最新模板更新成功！".equals(alertMessage()));
		String sd = Environment.getExternalStorageDirectory() + "/mobilebiz/";
		// The template is stored as signpdf/model_GZD_<busiNo>.pdf under mobilebiz.
		assertTrue(new File(sd + "signpdf/model_GZD_" + busiNo + ".pdf").isFile());

		click(sign, R.id.lookInsurePage_tv);
		// Looking at a page before anything is signed finds no signed form.
		waitFor(() -> "未查询到已签名投保单!".equals(alertMessage()));

		int[] pages = { R.id.signInsurePage_ll, R.id.signNotifyPage_ll, R.id.signReliefPage_ll };
		for (int page : pages) {
			click(sign, page);
			// Robolectric records a start for result in both lists, so the plain start is
			// discarded too and does not reach the later started(sign).
			Intent request = shadowOf(sign).getNextStartedActivityForResult().intent;
			shadowOf(sign).getNextStartedActivity();
			OpenFileActivity device = Robolectric.buildActivity(OpenFileActivity.class, request).setup().get();
			((LinearLayout) ((ViewGroup) device.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)
					.performClick();
			shadowOf(sign).receiveResult(request, shadowOf(device).getResultCode(), shadowOf(device).getResultIntent());
			assertTrue(((CheckBox) ((ViewGroup) sign.findViewById(page)).getChildAt(0)).isChecked());
		}
		byte[] signed = Files.readAllBytes(new File(sd + "signpdf/TBD_" + busiNo + ".pdf").toPath());
		// The signed form TBD_<busiNo>.pdf must begin with the PDF header.
		assertTrue(new String(signed, "US-ASCII").startsWith("%PDF"));

		click(sign, R.id.upLoadPDF_bt);
		waitFor(() -> "文件上传成功！".equals(alertMessage()));

		click(sign, R.id.lookNotifyPage_tv);
		Intent viewer = started(sign);
		// The look fetches the uploaded notify page and opens it with ACTION_VIEW as
		// application/pdf.
		assertEquals(Intent.ACTION_VIEW, viewer.getAction());
		assertEquals("application/pdf", viewer.getType());
		File downloaded = new File(viewer.getData().getPath());
		assertEquals("GZD_" + busiNo + ".pdf", downloaded.getName());
		assertTrue(downloaded.isFile());

		// Only the first row is picked this time, the bill with the compulsory part alone.
		pick(list, 0);
		click(list, R.id.toSign);
		CustomSignActivity compulsory = next(list, CustomSignActivity.class);
		click(compulsory, R.id.sylarix_title_right);
		waitFor(() -> "最新模板更新成功！".equals(alertMessage()));
		click(compulsory, R.id.signReliefPage_ll);
		// The relief page has no exemption statement, so it is alerted and ticked as signed
		// without opening the device.
		assertEquals("没有免责事项说明书！", alertMessage());
		assertTrue(((CheckBox) ((ViewGroup) compulsory.findViewById(R.id.signReliefPage_ll)).getChildAt(0)).isChecked());
		// With only that page ticked, upload stays disabled.
		assertFalse(compulsory.findViewById(R.id.upLoadPDF_bt).isEnabled());
		click(compulsory, R.id.signNotifyPage_ll);
		// The notify page still goes to the signing device.
		assertEquals(OpenFileActivity.class.getName(),
				shadowOf(compulsory).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * From the sign screen of a bill, the images of its applicant and insured are downloaded into the grid,
	 * asked for under the logged-in operator; one is added from the gallery and one from the camera under
	 * chosen labels, one is deleted in the viewer; the upload keeps the new set, which the next opening shows.
	 */
	@Test
	public void images() throws Exception {
		// Registers the empty media store under its authority so the image screen's media-store
		// calls find a provider.
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		CustomInsurePaymentQueryList list = search(paymentQuery(), "京A12345");
		pick(list, 0);
		click(list, R.id.toSign);
		CustomSignActivity sign = next(list, CustomSignActivity.class);
		click(sign, R.id.sylarix_title_right);
		waitFor(() -> "最新模板更新成功！".equals(alertMessage()));
		CustomInsureImageScan scan = imageScan(sign);
		// The images are asked for under the operator from the payment search, 8001.
		assertEquals("8001", CustomLogonUser.LogonUserCode);
		GridView grid = (GridView) scan.findViewById(R.id.gridView1);
		CustomInsureImageAdapter images = (CustomInsureImageAdapter) grid.getAdapter();
		// The count includes the trailing add cell: two downloaded images plus the add cell make
		// 3.
		waitFor(() -> images.getCount() == 3);
		assertEquals("身份证正面", images.getItem(0).getDisplayName());
		assertTrue(new File(images.getItem(1).getPath()).isFile());

		// A temporary copy of a sample picture serves as the gallery's chosen file.
		File picture = File.createTempFile("gallery", ".png");
		picture.deleteOnExit();
		Files.copy(new File("stubs/data/pictures/scan_id_front.png").toPath(), picture.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		// Label 3 with the positive button chooses the gallery; the new image lands at index 2,
		// before the add cell.
		Intent pick = addImage(scan, 3, DialogInterface.BUTTON_POSITIVE);
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(scan).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		Image fromGallery = images.getItem(2);
		assertEquals("车辆照片", fromGallery.getDisplayName());
		assertTrue(new File(fromGallery.getPath()).isFile());

		Intent camera = addImage(scan, 4, DialogInterface.BUTTON_NEGATIVE);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera writes to the EXTRA_OUTPUT path the screen chose, so the picture is copied
		// there before RESULT_OK is returned with no data.
		Uri shot = (Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.copy(picture.toPath(), new File(shot.getPath()).toPath());
		shadowOf(scan).receiveResult(camera, Activity.RESULT_OK, null);
		// Three images plus the add cell make 5.
		assertEquals(5, images.getCount());
		assertEquals("投保单", images.getItem(3).getDisplayName());

		// The first image's path is kept to check that the delete also removes its file.
		String first = images.getItem(0).getPath();
		grid.performItemClick(null, 0, 0);
		shadowOf(scan).getNextStartedActivity();
		// As with signing, the plain start is dropped and the for-result request feeds the viewer.
		Intent look = shadowOf(scan).getNextStartedActivityForResult().intent;
		CustomInsureImageView view = Robolectric.buildActivity(CustomInsureImageView.class, look).setup().get();
		assertEquals("身份证正面", text(view, R.id.sylarix_title_text));
		click(view, R.id.sylarix_title_right);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the queued confirm click so that the viewer's result is set before it is
		// handed back.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(scan).receiveResult(look, shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
		// The count falls to 4: three images plus the add cell.
		assertEquals(4, images.getCount());
		assertFalse(new File(first).exists());

		click(scan, R.id.sylarix_title_right);
		waitFor(() -> "影像上传成功！".equals(alertMessage()));

		CustomInsureImageAdapter again = (CustomInsureImageAdapter) ((GridView) imageScan(sign)
				.findViewById(R.id.gridView1)).getAdapter();
		// Reopening downloads the uploaded set: three images plus the add cell.
		waitFor(() -> again.getCount() == 4);
		Set<String> kept = new HashSet<String>();
		// Only the first three items are images, and they are compared as a set, so their order
		// does not matter.
		for (int i = 0; i < 3; i++) {
			kept.add(again.getItem(i).getDisplayName());
		}
		// The deleted 身份证正面 is gone; 行驶证 and both added images remain.
		assertEquals(new HashSet<String>(Arrays.asList("行驶证", "车辆照片", "投保单")), kept);
	}

	/** The image screen, through the sign screen's 上传影像. */
	static CustomInsureImageScan imageScan(CustomSignActivity sign) {
		// Time is moved on one second before the button is clicked.
		oneSecondPasses();
		click(sign, R.id.imageScan_bt);
		return next(sign, CustomInsureImageScan.class);
	}

	/** Taps the grid's add cell, picks a label and a source; returns the picker's request. */
	static Intent addImage(CustomInsureImageScan scan, int label, int source) {
		GridView grid = (GridView) scan.findViewById(R.id.gridView1);
		// The add cell is always the grid's last position.
		grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Chooses the label by its index in the dialog's list; the button then chooses the source.
		shadowOf(dialog).clickOnItem(label);
		dialog.getButton(source).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Drops the plain start so that only the for-result request is returned.
		shadowOf(scan).getNextStartedActivity();
		return shadowOf(scan).getNextStartedActivityForResult().intent;
	}

	/** The phone's media store, as far as the image screen uses it: it holds no entries to delete. */
	public static class MediaStoreProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			// Answers every query with no cursor.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Reports zero rows deleted for any uri.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
