/*
 * Shows one article in a dialog-style window: its title in a TextView and its HTML content in a
 * WebView with JavaScript and file access turned off. The title, content and flag come from the
 * launching intent's extras. The back key, the close button and an outside touch all go through
 * closeDialog, which calls SDKApi.sdkOpenSDKSocail with 5 when flag is 1 and then finishes.
 */
package com.sdk.customservice;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.c.sdk.R;
import com.sdk.api.SDKApi;

import app.pay.LogUtil;

public class NewsDialogActivity extends Activity {
	/**
	 * CustomServiceActivity launches this screen with 1. It stays 0 when the intent has no extras.
	 */
	public int flag = DEFAULT_FLAG;
	public static final int DEFAULT_FLAG = 0;
	
	@Override
	public final void onBackPressed() {
		closeDialog();
	}
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		LogUtil.showLog("ForceUpdateDialogActivity-onCreate");
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
				&& android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
			this.setTheme(R.style.MyDialogStyle2);
		}
		super.onCreate(savedInstanceState);
		
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// NOT_TOUCH_MODAL lets touches outside the window reach windows behind it, and
		// WATCH_OUTSIDE_TOUCH reports them as ACTION_OUTSIDE for onTouchEvent to close the dialog.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		setContentView(R.layout.pop_service_show_news);
		
		String text = "";
		String title = text;
		Bundle extras = getIntent().getExtras();
		// Without extras the title and text stay "" and flag stays 0. A missing key yields null
		// from getString and 0 from getInt.
		if(extras != null){
			title = extras.getString("title");
			text = extras.getString("content");
			flag = extras.getInt("flag");
		}
		
		WebView mWebView = (WebView)findViewById(R.id.pop_service_show_news_text1);
		
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setSupportZoom(true);
		
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// The density is only logged here and does not affect the settings.
		int mDensity = metrics.densityDpi;
		LogUtil.showLog("densityDpi = " + mDensity);
		
		webSettings.setDefaultFontSize(17);

		// loadData would read the HTML as URL-encoded, cutting it at "#" and garbling "%".
		mWebView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
		
		
		TextView titleTextView = (TextView)findViewById(R.id.pop_service_show_news_title);
		titleTextView.setText(title);
		
		ImageButton button = (ImageButton)findViewById(R.id.pop_service_show_news_btn);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
	}
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if(MotionEvent.ACTION_OUTSIDE == event.getAction()){
			closeDialog();
			return true;
		}
		return super.onTouchEvent(event);
	}

	public final void closeDialog() {
		if(flag == 1){
			SDKApi.sdkOpenSDKSocail(NewsDialogActivity.this, 5);	
		}
		finish();
	}
}
