package com.lorravex.guoshoutongffg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.lorravex.guoshoutongffg.activities.AppStartActivity;
import com.lorravex.guoshoutongffg.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start as a phone runs it (README: mvn -Pstart test): the stand-in servers up, MyApplication
 * created, the launcher started and its splash run to its end, then each screen it shows written as a
 * PNG under target/start/. It does the host's part only: the guide's button is what a user taps.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// a picture of the splash as created, before its fade runs (that copy is then let go)
		ActivityController<AppStartActivity> picture = Robolectric.buildActivity(AppStartActivity.class, launcher);
		snap(picture.create().get().findViewById(android.R.id.content), "1-splash");
		picture.destroy();
		Activity start = Robolectric.buildActivity(AppStartActivity.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		View guideStart = start.findViewById(R.id.guide_start);
		if (guideStart != null) {
			snap(start, "2-guide");
			guideStart.performClick();
		}
		LoginActivity login = next(start, LoginActivity.class);
		waitFor(() -> login.getWindow().getDecorView().findViewById(R.id.yewu).isShown());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		snap(login, "3-login");
		Dialog update = ShadowDialog.getLatestDialog();
		if (update != null && update.isShowing()) {
			snap(update.getWindow().getDecorView(), "3-login-update-check");
			update.dismiss();
		}
		login.findViewById(R.id.yewu).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		snap(app().getLatestPopupWindow().getContentView(), "4-login-units");
	}

	static void snap(Activity activity, String name) throws Exception {
		snap(activity.getWindow().getDecorView(), name);
	}

	/** Writes a window's view as a PNG under target/start/. */
	static void snap(View root, String name) throws Exception {
		if (root.getWidth() == 0) {
			root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 320, 470);
		}
		int w = root.getWidth(), h = root.getHeight();
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/start");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + new File(dir, name + ".png").getAbsolutePath());
	}
}
