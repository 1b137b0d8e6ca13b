/*
 * Runs one GET or form-encoded POST on a background thread through the shared TaskQueue. start
 * stores the request, adds the task to the pending list and launches it only while fewer than five
 * are running. run builds a client, sends the request and posts the body or "fail" to
 * ResponseHandler, which calls the Callback on the handler's thread. When run finishes, it removes
 * itself from the running list and starts the next pending task. Both lists are changed only while
 * the queue's lock is held.
 */
package app.pay;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.google.firebase.perf.network.FirebasePerfHttpClient;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

import pop.api.PopApi;

// Performs a single HTTP request on a background thread; at most five requests run at once.
public final class HttpTask implements Runnable {

	/**
	 * These fields are set by start and then read by run on the worker thread, so they must all be
	 * set before the task is queued.
	 */
	public Context context;
	public boolean reportErrors;
	public int requestType;
	public String baseUrl, path;
	public Map<String, Object> params;
	public Callback callback;

	public interface Callback {
		void onResult(String result);
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates this
	 * task. As a result, the callback runs on that thread, and the task must be built on a thread
	 * that has a Looper.
	 */
	public final ResponseHandler handler = new ResponseHandler();

	/**
	 * The caller provides everything about the request here. requestType 0 means GET and 1 means
	 * POST, and the final URL is baseUrl followed directly by path.
	 */
	public final void start(Context context, int requestType, String baseUrl, String path,
							Map<String, Object> params, boolean reportErrors, Callback callback) {
		this.requestType = requestType;
		this.path = path;
		this.baseUrl = baseUrl;
		this.params = params;
		this.callback = callback;
		this.context = context;
		this.reportErrors = reportErrors;

		// Creates the shared queue on first use, so that start and run both work with a single
		// instance.
		if (TaskQueue.instance == null) {
			TaskQueue.instance = new TaskQueue();
		}
		TaskQueue queue = TaskQueue.instance;
		// The lists are shared with the tasks' own threads, so they change only under the queue's
		// lock, as in startNext.
		synchronized (queue) {
			queue.pendingTasks.add(this);
			// Only five tasks may run at a time. When five are already running, this task stays
			// pending until a finishing task calls startNext.
			if (queue.runningTasks.size() < 5) {
				queue.startNext();
			}
		}
	}

	@Override
	public final void run() {
		try {
			DefaultHttpClient httpClient = createHttpClient();
			HttpResponse response;
			HttpEntity entity;
			String resString;
			Message msg;
			Bundle bundle;
			// requestType：0 为 GET 请求；1 为带参数和 token 的 POST 请求
			switch (requestType) {
			// For GET, params and the token are ignored, and only the URL is used.
			case 0:
				HttpGet httpGet = new HttpGet(baseUrl + path);
				response = FirebasePerfHttpClient.execute(httpClient, httpGet);
				LogUtil.showLog("url:" + (baseUrl + path));
				if (isSuccess(response)) {
					String result = EntityUtils.toString(response.getEntity());
					// Every outcome is sent as message 2 with the callback as obj and the text
					// under "callbackkey". This is the format ResponseHandler reads. Any other
					// requestType sends no message, so its callback is not called.
					Message message = Message.obtain(handler, 2, callback);
					Bundle resultBundle = new Bundle();
					resultBundle.putString("callbackkey", result);
					message.setData(resultBundle);
					handler.sendMessage(message);
				} else {
					Message message = Message.obtain(handler, 2, callback);
					Bundle resultBundle = new Bundle();
					resultBundle.putString("callbackkey", "fail");
					message.setData(resultBundle);
					handler.sendMessage(message);
				}
				break;
				
			case 1:
				// When context is null, the token stays empty, and the header becomes "Bearer "
				// with nothing after it.
				String token = "";
				if (context != null)
					token = PrefsStorage.getString(context, "httpToken");
				LogUtil.showLog("url:" + baseUrl + path);
				HttpPost post = new HttpPost(baseUrl + path);

				post.addHeader("Authorization", "Bearer " + token);

				List<NameValuePair> pairs = new ArrayList<>();
				if (params != null) {
					for (String key : this.params.keySet()) {
						// Concatenating with "" turns every value into text; a null value becomes
						// "null".
						String value = "" + this.params.get(key);
						pairs.add(new BasicNameValuePair(key, value));
					}
				}
				post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
				response = FirebasePerfHttpClient.execute(httpClient, post);
				if (isSuccess(response)) {
					entity = response.getEntity();
					resString = EntityUtils.toString(entity);
					msg = Message.obtain(handler, 2, callback);
					bundle = new Bundle();
					bundle.putString("callbackkey", resString);
					msg.setData(bundle);
					handler.sendMessage(msg);
				} else {
					msg = Message.obtain(handler, 2, callback);
					bundle = new Bundle();
					bundle.putString("callbackkey", "fail");
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
				break;
			}
		} catch (Exception e) {
			LogUtil.showLog("HttpConnection-e:" + e.getMessage());
			// Only when reportErrors is set does a failure also show a toast and write 0 to
			// "ispoploginhttp". The callback gets "fail" in either case.
			if (reportErrors) {
				ToastUtil.show(context, "HttpConnection-e:" + e.getMessage());
				PrefsStorage.putInt(context, "ispoploginhttp", 0);
			}
			
			Message message = Message.obtain(handler, 2, callback);
			Bundle resultBundle = new Bundle();
			resultBundle.putString("callbackkey", "fail");
			message.setData(resultBundle);
			handler.sendMessage(message);
		}

		// Recreates the queue if it is absent, so that the cleanup below always has an instance.
		if (TaskQueue.instance == null)
			TaskQueue.instance = new TaskQueue();
	TaskQueue queue = TaskQueue.instance;
		synchronized (queue) {
			queue.runningTasks.remove(this);
		}
		// Runs outside the block above, but startNext takes the same lock itself. The slot freed
		// by this task lets one pending task start.
		queue.startNext();
	}

	/**
	 * Ignores messages other than 2 and skips the call when either the callback or the bundle is
	 * null.
	 */
	public static final class ResponseHandler extends Handler {
		@Override
		public final void handleMessage(Message message) {
			if (message.what == 2) {
				HttpTask.Callback callback = (HttpTask.Callback) message.obj;

				Bundle bundle = message.getData();
				if (callback != null && bundle != null) {
					callback.onResult(bundle.getString("callbackkey"));
				}
			}
		}
	}

	/**
	 * Side effect: when reportErrors is set, any code other than 200 shows a toast and resets
	 * "ispoploginhttp". This happens even when the code still counts as success.
	 */
	public final boolean isSuccess(HttpResponse response) {
		int statusCode = response.getStatusLine().getStatusCode();
		String statusReason = response.getStatusLine().getReasonPhrase();
		if (reportErrors && statusCode != 200) {
			ToastUtil.show(context, "HttpConnection-statusCode:" + statusCode);
			PrefsStorage.putInt(context, "ispoploginhttp", 0);
		}
		LogUtil.showLog("HttpConnection-statusCode:" + statusCode);

		// Treats any 2xx or 3xx code as success. For example, 302 returns true and 404 returns
		// false.
		if (statusCode > 199 && statusCode < 400) {
			return true;
		}
		return false;
	}

	public final DefaultHttpClient createHttpClient()
			throws UnrecoverableKeyException, NoSuchAlgorithmException, KeyStoreException, KeyManagementException, CertificateException, IOException {

		// The same 20000 ms limit applies to opening the connection and to waiting for data.
		final int CONNECTION_TIMEOUT = 20000;// 设置超时时间20s
		HttpParams httpParams = new BasicHttpParams();// 声明一个保存http的request参数的实例对象

		HttpConnectionParams.setConnectionTimeout(httpParams,CONNECTION_TIMEOUT);// 设置链接超时时间
		HttpConnectionParams.setSoTimeout(httpParams, CONNECTION_TIMEOUT);// 设置操作数据的超时时间
		LogUtil.showLog("SDK_INT:" + Build.VERSION.SDK_INT + "-------JELLY_BEAN:" + Build.VERSION_CODES.JELLY_BEAN);
		HttpProtocolParams.setUserAgent(httpParams, "androidsdk");

		ThreadSafeClientConnManager cm = null;
		DefaultHttpClient httpClient = null;
		// Both branches build the same client, with HTTP/1.1, UTF-8, port 80 for http and port 443
		// for https. They differ only in that failures in the non-sandbox branch are also reported
		// to the user.
		if (PopApi.sandboxMode) {
			try {
				KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
				trusted.load(null, null);

				SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
				HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(httpParams, "UTF-8");

				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				registry.register(new Scheme("https", sf, 443));

				cm = new ThreadSafeClientConnManager(httpParams, registry);
				
				// 获取一个最基本的HttpClient对象
				httpClient = new DefaultHttpClient(cm, httpParams);
			} catch (Exception e) {
				LogUtil.showLog("创建HttpClient对象失败，尝试创建普通HttpClient对象-e:" + e.getMessage());
			}
		} else {
			try {
				KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
				trusted.load(null, null);

				SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
				HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(httpParams, "UTF-8");

				SchemeRegistry registry = new SchemeRegistry();
				registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				registry.register(new Scheme("https", sf, 443));

				cm = new ThreadSafeClientConnManager(httpParams, registry);
				// 获取一个最基本的HttpClient对象
				httpClient = new DefaultHttpClient(cm, httpParams);
			} catch (Exception e) {
				if (reportErrors) {
					ToastUtil.show(context, "HttpClient对象-:" + e.getMessage());
					PrefsStorage.putInt(context, "ispoploginhttp", 0);
				}
				LogUtil.showLog("创建HttpClient对象失败，尝试创建普通HttpClient对象-e:" + e.getMessage());
			}
		}
		// Returns null if building the client threw in either branch.
		return httpClient;
	}

}
