/*
 * Shows the login choice dialog: a logo, a user-notice checkbox and link, and buttons for account
 * login, Facebook login and Google sign-in. onCreate sets the window up so touches outside it
 * reach onTouchEvent. It then shows the logo from a file in app storage, or else loads it through
 * Universal Image Loader from an address in preferences, and wires each button. Before a next
 * screen starts, the static loginListener and the bindPoPLogin flag are copied into that screen's
 * static fields, so they must be set first. Back presses and outside touches both go through
 * cancelLogin.
 */
package com.sdk.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.facebook.FacebookLogin;

import com.c.sdk.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.sdk.api.SDKApi;
import com.sdk.customservice.NewsDialogActivity;
import com.sdk.google.GoogleLoginActivityApi;
import com.sdk.listener.LoginListener;

import google.GoogleSignOutListener;

import app.pay.ActivityUtil;
import app.pay.HashUtil;
import app.pay.LogUtil;
import app.pay.PopupMessages;
import app.pay.PrefsStorage;
import app.pay.ThrottleGuard;
import app.pay.ToastTask;

import java.io.File;
import java.io.FileInputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import pop.api.PopApi;

public class LoginDialogActivity extends Activity {
	/**
	 * Mirrors the notice checkbox and starts true; it is changed only by the checkbox click
	 * handler, and the account, Facebook and Google buttons each check it before acting.
	 */
	public boolean noticeAccepted = true;
	// Login entry flag handed on to the register and third-party login flows
	public String bindPoPLogin = "0";
	/**
	 * Static, so it is shared by every instance and set from outside this class; it is passed on
	 * to each login flow, and cancelLogin tolerates it being null.
	 */
	public static LoginListener loginListener;
	public ImageLoadListener imageListener = new ImageLoadListener();

	/**
	 * Fades an image in only the first time its URL finishes loading. The URL list is static and
	 * synchronized, so it is shared by all instances and loader threads, and a later load of the
	 * same URL shows with no animation.
	 */
	public static final class ImageLoadListener extends SimpleImageLoadingListener {
		public static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public final void onLoadingComplete(String url, View view, Bitmap loadedImage) {
			// A null bitmap means nothing was decoded, so nothing is animated or recorded.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;

				if (!loadedUrls.contains(url)) {
					FadeInBitmapDisplayer.animate (imageView, 500);
					loadedUrls.add(url);
				}
			}
		}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState) {
		final int sdkVersion = Build.VERSION.SDK_INT;

		LogUtil.showLog(" LoginDialogActivity-onCreate-sdk:" + sdkVersion);

		// setTheme has to run before super.onCreate and setContentView to take effect; only API 26
		// and 27 (O up to, but not including, P) get the alternate dialog style.
		if (sdkVersion >= Build.VERSION_CODES.O && sdkVersion < Build.VERSION_CODES.P) {
			LogUtil.showLog(" LoginDialogActivity-onCreate-sdk1");
			setTheme(R.style.MyDialogStyle2);
		}

		super.onCreate(savedInstanceState);

		// Resets the shared timestamp read by ThrottleGuard.isRapidRepeat, which the Facebook and
		// Google buttons consult before acting.
		ThrottleGuard.lastCallTime = 0;

		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// With FLAG_NOT_TOUCH_MODAL plus FLAG_WATCH_OUTSIDE_TOUCH, touches outside the dialog
		// window arrive as ACTION_OUTSIDE events in onTouchEvent instead of being blocked.
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
			WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
			WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);

		setContentView(R.layout.pop_login_dialog);

		final String loginPopLogo = PrefsStorage.getString (this, "loginPopLogo");
		final ImageView popIconImageView = (ImageView) findViewById (R.id.pop_loginaccount_head);
		// The logo file is looked up under this hashed name, appended directly to the files
		// directory path.
		final String bitMapName = HashUtil.md5Hex ("alsologin");
		Bitmap imageBitmap = null;

		// Prefer the locally stored logo, else load it from the stored address
		try {
			final File file = new File (getFilesDir() + bitMapName);

			LogUtil.showLog("FileUtil-getBitmapFromLocal-fileName:" +
				getFilesDir() + bitMapName);

			final FileInputStream logoStream = new FileInputStream (file);
			final Bitmap decodedBitmap = BitmapFactory.decodeStream(logoStream);
			logoStream.close();

			if (!decodedBitmap.equals(null)) {
				imageBitmap = decodedBitmap;
			}
		} catch (Exception e){
			LogUtil.showLog("FileUtil-getBitmapFromLocal-e:" + e.getMessage());
		}

		LogUtil.showLog("LoginDialogActivity-imageBitmap:" + imageBitmap);

		if (imageBitmap != null) {
			popIconImageView.setImageBitmap (imageBitmap);
		} else {
			// Caches in memory and on disk, clears the view before loading, and fades the result
			// in over 500 ms.
			final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory (true)
				.cacheOnDisk (true)
				.resetViewBeforeLoading (true)
				.displayer (new FadeInBitmapDisplayer (500))
				.build();

			// The ImageLoader must be initialized before displayImage, so the first use builds a
			// default configuration.
			if (ImageLoader.getInstance().isInited() == true) {
				ImageLoader.getInstance().displayImage (loginPopLogo,
					popIconImageView, imageOptions, imageListener);
			} else {
				// Runs at most once per process, because later calls see isInited() as true; the
				// configuration uses lowered thread priority, MD5 disk-cache file names and
				// last-in-first-out task order.
				ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder (this)
					.threadPriority (Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.diskCacheFileNameGenerator (new Md5FileNameGenerator())
					.tasksProcessingOrder (QueueProcessingType.LIFO)
					.writeDebugLogs()
					.build();

				ImageLoader.getInstance().init (configuration);

				ImageLoader.getInstance().displayImage (loginPopLogo,
					popIconImageView, imageOptions, imageListener);
			}
		}

		// Facebook login is initialized here, before its button can be pressed.
		FacebookLogin.init (this);

		// Registers this activity with PopApi alongside the other SDK screens.
		PopApi.getInstance().activities.add (this);

		final Bundle intentExtras = getIntent().getExtras();

		// The flag comes from the launching intent when it carries extras; otherwise the default
		// "0" stays.
		if (intentExtras != null) {
			this.bindPoPLogin = intentExtras.getString ("bindPoPLogin");
		}

		// The event name carries the flag, e.g. "loginInterfaceshow_0" for a plain login.
		SDKApi.sdkDataAnalysisCustomEvents (this,
		   "loginInterfaceshow_" + this.bindPoPLogin, "");

		final Button loginbtn2 = (Button) findViewById (R.id.signUpBtn);
		final Button loginbtnfb = (Button) findViewById (R.id.btn_login_fb);
		final Button loginbtngg = (Button) findViewById (R.id.btn_login_gg);
		final CheckBox checkBox = (CheckBox) findViewById (R.id.login_user_notice_checkbox);
		final Typeface customFont = Typeface.createFromAsset (getAssets(), PopupMessages.fontPath);

		loginbtn2.setTypeface (customFont);
		loginbtnfb.setTypeface (customFont);
		loginbtngg.setTypeface (customFont);

		checkBox.setOnClickListener (new OnClickListener(){
			@Override
			public final void onClick (final View arg0){
				if (checkBox.isChecked()){
				    noticeAccepted = true;
				}else{
				    noticeAccepted = false;
				}
			}
		});

		final TextView login_user_notice2 = (TextView) findViewById (R.id.login_user_notice2);

		// Reads FAQ articles stored as JSON in preferences and opens NewsDialogActivity for each
		// one titled "user notice", passing its title, content and flag 0. An absent or empty list
		// does nothing.
		login_user_notice2.setOnClickListener (new OnClickListener() {
			@Override
			public final void onClick (final View arg0) {
				final Activity mActivity = LoginDialogActivity.this;
				final String faqjson =
				    PrefsStorage.getString (mActivity, "faq_cumstomer_service_articles");
				final List<Map<String, Object>> articlelist = LogUtil.parseJsonList (faqjson);

				if (articlelist != null) {
				    if (articlelist.size() > 0) {
					for (int i = 0; i < articlelist.size(); i++){
					    final Map<String, Object> articlelistmap = articlelist.get(i);
					    final String title = articlelistmap.get ("title").toString();

					    if ("user notice".equals (title)) {
						final Intent intent = new Intent (mActivity, NewsDialogActivity.class);
						final Bundle bundle = new Bundle();

						bundle.putString ("title", articlelistmap.get ("title").toString());
						bundle.putString ("content", articlelistmap.get ("content").toString());
						bundle.putInt ("flag", 0);
						intent.putExtras (bundle);
						mActivity.startActivity (intent);
					    }
					}
				    }
				}
			}
		});

		// Account login proceeds only once the notice is accepted; otherwise a toast is shown,
		// unless the activity is already destroyed.
		loginbtn2.setOnClickListener (new OnClickListener(){
			@Override
			public final void onClick (final View arg0){
				if (noticeAccepted) {
				    SDKApi.sdkDataAnalysisCustomEvents (LoginDialogActivity.this,
					"agloginclick_" + bindPoPLogin, "");

					final Intent intent = LoginDialogActivity.this.getIntent();

					// This activity's own intent is reused, with its extras, and retargeted to
					// RegisterDialogActivity.
					intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);

					// bindPoPLogin must be numeric text; "1" becomes bindFlag 1.
					final int bindflag = Integer.parseInt (bindPoPLogin);

					// These statics are set before startActivity because RegisterDialogActivity
					// reads them instead of intent extras.
					RegisterDialogActivity.bindFlag = bindflag;
					RegisterDialogActivity.listener = loginListener;

					intent.setClass (LoginDialogActivity.this, RegisterDialogActivity.class);
					startActivity (intent);
					finish();
				} else {
					final String tip = getString (R.string.please_user_notice_isno);

					if (!ActivityUtil.isDestroyed (LoginDialogActivity.this)){
					    runOnUiThread (new ToastTask (LoginDialogActivity.this, tip));
					}
				}
			}
		});

		loginbtnfb.setOnClickListener (new OnClickListener(){
			@Override
			public final void onClick (final View arg0) {
				LogUtil.showLog ("XXXXLOGIN-2");

				// The click event is logged before the notice check, so refused clicks are counted
				// too.
				SDKApi.sdkDataAnalysisCustomEvents (LoginDialogActivity.this,
					"fbloginclick_" + bindPoPLogin, "");

			    if (noticeAccepted) {
				    if (!ThrottleGuard.isRapidRepeat()) {
						// The result comes back through onActivityResult, which forwards it to
						// FacebookLogin.
						FacebookLogin.login (LoginDialogActivity.this, 1, Integer.parseInt (bindPoPLogin),
							loginListener);
				    }
				} else {
					final String tip = getString (R.string.please_user_notice_isno);

					if (!ActivityUtil.isDestroyed (LoginDialogActivity.this)){
					    runOnUiThread (new ToastTask (LoginDialogActivity.this, tip));
					}
				}
			}
		});

		// Only with the notice accepted and no rapid repeat: if a Google id is stored, it first
		// signs out of the games sign-in client and leaves the next step to GoogleSignOutListener.
		// Otherwise it sets GoogleLoginActivityApi's static type and listener and starts it with
		// request code 1000, id "0" and score 0.
		loginbtngg.setOnClickListener (new OnClickListener() {
			@Override
			public final void onClick (final View arg0) {
				SDKApi.sdkDataAnalysisCustomEvents (LoginDialogActivity.this, "ggloginclick_" + bindPoPLogin, "");

			    if (noticeAccepted) {
				    if (!ThrottleGuard.isRapidRepeat()) {
				    	final String ggid = PrefsStorage.getString (LoginDialogActivity.this,
							"ggid");

						// An empty stored id means no earlier Google sign-in, so the login screen
						// opens directly.
						if(!"".equals (ggid)) {
							GoogleSignIn.getClient (LoginDialogActivity.this, GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).
								signOut().addOnCompleteListener (LoginDialogActivity.this, new GoogleSignOutListener
									(LoginDialogActivity.this));
					    } else {
							GoogleLoginActivityApi.loginType = Integer.parseInt (bindPoPLogin);
							GoogleLoginActivityApi.loginListener = loginListener;

							final Intent intent = new Intent (LoginDialogActivity.this, GoogleLoginActivityApi.class);
							final Bundle bundle = new Bundle();

							bundle.putInt ("gooleLoginRequestCode", 1000);
							bundle.putString ("id", "0");
							bundle.putLong ("score", 0);
							intent.putExtras (bundle);
							startActivity (intent);
						}
				    }
				} else {
					final String tip = getString (R.string.please_user_notice_isno);

					if (!ActivityUtil.isDestroyed (LoginDialogActivity.this)) {
					    runOnUiThread (new ToastTask (LoginDialogActivity.this, tip));
					}
				}
			}
		});

		final ImageButton loginbtnClose = (ImageButton) findViewById (R.id.pop_loginbtn_close);

		// Closing only finishes this dialog: unlike back or an outside touch, it neither notifies
		// the listener nor runs the PopApi cleanup.
		loginbtnClose.setOnClickListener (new OnClickListener(){
			@Override
			public final void onClick (final View v) {
				finish();
			}
		});
	}

	/**
	 * Back does not take the default path; it cancels the whole login through cancelLogin.
	 */
	@Override
	public final void onBackPressed() {
		LogUtil.showLog ("onBackPressed");
		cancelLogin();
	}

	@Override
	public final void onStart() {
		LogUtil.showLog ("XXXXLOGIN-onStart");
		super.onStart();
	}

	@Override
	public final void onResume() {
		LogUtil.showLog ("XXXXLOGIN-onResume");
		super.onResume();
	}

	@Override
	public final void onRestart() {
		LogUtil.showLog ("XXXXLOGIN-onRestart");
		super.onRestart();
	}

	@Override
	public final void onPause() {
		LogUtil.showLog ("XXXXLOGIN-onPause");
		super.onPause();
	}

	@Override
	public final void onDestroy() {
		LogUtil.showLog ("XXXXLOGIN-onDestroy");
		super.onDestroy();
	}

	@Override
	public final void onStop() {
		LogUtil.showLog ("XXXXLOGIN-onStop");
		super.onStop();}

	/**
	 * Every result is forwarded to FacebookLogin whatever its request code, and super is not
	 * called.
	 */
	@Override
	public final void onActivityResult (final int requestCode, final int resultCode, final Intent intent) {
		FacebookLogin.onActivityResult (requestCode, resultCode, intent);
	}

	@Override
	public final boolean onTouchEvent (final MotionEvent event) {
		LogUtil.showLog ("LoginDialogActivity-event:" + event.getAction ());

		// A touch outside the dialog window cancels the login
		if (MotionEvent.ACTION_OUTSIDE == event.getAction ()) {
			cancelLogin();
			// Returning true consumes the outside touch, so it goes no further.
			return true;
		}

		return super.onTouchEvent (event);
	}

	/**
	 * Tells the listener of a null result only when a listener is set and no game account is
	 * stored, so an already logged-in user gets no callback. Then it runs PopApi's static cleanup
	 * and finishes this activity.
	 */
	public final void cancelLogin() {
		LogUtil.showLog ("back");

		final String userId = PrefsStorage.getString (this, "game_account");

		if ((loginListener != null) && LogUtil.isEmpty (userId)) {
			loginListener.onLoginFinished (null);
		}

		// The callback above runs before this cleanup and before finish.
		PopApi.finishActivities();
		PopApi.dismissDialogs();

		this.finish();
	}
}
