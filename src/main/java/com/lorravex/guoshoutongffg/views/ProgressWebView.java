/*
 * A WebView with a horizontal ProgressBar laid over its top edge, driven by the load progress its
 * WebChromeClient reports.
 */
package com.lorravex.guoshoutongffg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.lorravex.guoshoutongffg.R;

/**
 * 顶部带加载进度条的 WebView
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {
	private ProgressBar progressbar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// AbsoluteLayout params at x 0, y 0 pin the full-width bar to the top, with its height
		// from a dimension resource.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.progress_webview_bar_height), 0, 0));
		addView(progressbar);
		setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// At 100 the bar is gone; any lower value shows it again. A later
				// setWebChromeClient call replaces this client, and then the bar no longer
				// updates.
				if (newProgress == 100) {
					progressbar.setVisibility(GONE);
				} else {
					progressbar.setVisibility(VISIBLE);
					progressbar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
