/*
 * Shows a full-screen FAQ page with a transparent back button, a blank white title and a WebView,
 * whose zoom is chosen from the screen density. The WebView loads an empty HTML document. The back
 * button calls finish, which clears the decor views, and onDestroy then destroys the WebView.
 */
package com.sdk.customservice;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.c.sdk.R;

import app.pay.LogUtil;

public class ShowFAQActivity extends Activity {
	public WebView webView;

	/**
	 * Removes every view from the window's decor before finishing, so the WebView leaves the view
	 * hierarchy first.
	 */
	@Override
	public final void finish() {
		((ViewGroup) getWindow().getDecorView()).removeAllViews();
		super.finish();
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must be called before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		

		setContentView(R.layout.pop_custom_show_faq);
		ImageButton backButton = (ImageButton) findViewById(R.id.onshow_faq_back_btn);
		backButton.setBackgroundColor(Color.TRANSPARENT);
		TextView titleView = (TextView) findViewById(R.id.faq_title);
		titleView.setTextColor(Color.WHITE);
		titleView.setText("");

		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ShowFAQActivity.this.finish();
			}
		});
		webView = ((WebView) findViewById(R.id.show_faq));
		
		WebSettings webSettings = webView.getSettings();
		
      webSettings.setJavaScriptEnabled(true);
      
      webSettings.setBuiltInZoomControls(true);
     
      webSettings.setSupportZoom(true);
     
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		// A wide viewport plus overview mode makes the page zoom out to fit its width on screen.
		webSettings.setUseWideViewPort(true);
      webSettings.setLoadWithOverviewMode(true);

      DisplayMetrics metrics = new DisplayMetrics();
      getWindowManager().getDefaultDisplay().getMetrics(metrics);


		int mDensity = metrics.densityDpi;
		LogUtil.showLog("densityDpi = " + mDensity);
		// Densities 120 map to CLOSE, 160 to MEDIUM, and 213, 240 and 320 to FAR; any other
		// density, such as 480, falls back to MEDIUM.
		if (mDensity == 240) {
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		}
		else if (mDensity == 160) {
			webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
		} else if (mDensity == 120) {
			webSettings.setDefaultZoom(ZoomDensity.CLOSE);
		} else if (mDensity == 320) {
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		}
		else if (mDensity == 213) {
			webSettings.setDefaultZoom(ZoomDensity.FAR);
		} else {
			webSettings.setDefaultZoom(ZoomDensity.MEDIUM);
		}
		      
		webSettings.setDefaultFontSize(25);
		// Loads an empty HTML document with an empty base URL.
		webView.loadDataWithBaseURL("", "" , "text/html", "utf-8", "");
	}

	@Override
	public final void onDestroy() {
		// webView is set in onCreate, so it is non-null here once onCreate has finished.
		webView.removeAllViews();
		webView.destroy();
		super.onDestroy();
	}
}
