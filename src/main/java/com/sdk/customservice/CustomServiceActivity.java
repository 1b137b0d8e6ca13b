/*
 * Shows a list of customer-service articles read from stored JSON preferences, marks each one read
 * or unread, and opens a detail screen for a tapped item. onCreate sets up the shared image
 * loader. createDataList then parses the stored article JSON into newsList, reordered by each
 * item's "sort" value, and stores the comma-joined ids under "popnewall". If the list is
 * non-empty, NewsAdapter renders it and checks each id against the "newReadList" preference
 * string. Otherwise a toast is shown, PopApi is asked to search for news and the activity closes.
 * Tapping an item appends its id to "newReadList" and passes its title and content to
 * NewsDialogActivity.
 */
package com.sdk.customservice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.c.sdk.R;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import app.pay.ThrottleGuard;
import app.pay.PrefsStorage;
import app.pay.LogUtil;
import app.pay.ToastTask;
import app.pay.ActivityUtil;
import app.pay.PopupMessages;

import pop.api.PopApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CustomServiceActivity extends Activity {

	/**
	 * Raw list of HashMaps keyed "id", "pic", "title" and "info". createDataList fills it before
	 * the adapter is built, and the adapter reads it purely by position.
	 */
	public ArrayList newsList;

	public Button readAllButton;

	@Override
	public final void onBackPressed() {
		finish();
	}
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O
				&& android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.P) {
			this.setTheme(R.style.MyDialogStyle2);
		}
		super.onCreate(savedInstanceState);
		
		// Resets the shared ThrottleGuard timestamp each time this screen is created.
		ThrottleGuard.lastCallTime = 0;
		// requestWindowFeature must come before setContentView, which happens later in the
		// non-empty branch.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(CustomServiceActivity.this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
		
		// The loader must be initialised before getView calls displayImage on the singleton.
		ImageLoader.getInstance().init(config);
		
		// Must run before the emptiness check below, which reads newsList.
		createDataList();
		
		// Built before the branch because the read-all listener captures it.
		NewsAdapter adapter = new NewsAdapter(this);
		
		if(newsList!=null && newsList.size()>0){
			this.setContentView(R.layout.pop_custom_service_dialog);
			
			readAllButton = (Button)this.findViewById(R.id.cs_readAll);
			readAllButton.setVisibility(View.VISIBLE);
			
			//点击全部已读
			readAllButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// "popnewall" holds every listed id in the same leading-comma form that
					// getView parses. Copying it to "newReadList" marks all rows read; for example
					// ids 7 and 9 give ",7,9".
					String newall = PrefsStorage.getString(CustomServiceActivity.this,
			                "popnewall");
					PrefsStorage.putString(CustomServiceActivity.this, "newReadList", newall);
					adapter.notifyDataSetChanged();
				}
			});
			
			
			ListView newsListView = (ListView)this.findViewById(R.id.pop_service_customer_listView);
			newsListView.setAdapter(adapter);
		}else{
			// No articles could be parsed: show popup message 5 as a toast, but only while the
			// activity is not destroyed.
			String processing = PopupMessages.getPopupMessage(
					CustomServiceActivity.this, 5);
			if(!ActivityUtil.isDestroyed(CustomServiceActivity.this)){
				runOnUiThread(new ToastTask(CustomServiceActivity.this, processing));
			}
			
			// Requests a news search and then closes without ever showing the list.
			PopApi.getInstance().searchPopNews(CustomServiceActivity.this);
 			
			finish();
		}
	}

	public final class NewsAdapter extends BaseAdapter{
		public LayoutInflater inflater;
		public NewsAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}
		
		/**
		 * getItem returns null and getItemId returns 0, so rows are reached only through newsList
		 * positions.
		 */
		@Override
		public final int getCount() {
			return newsList.size();
		}

		@Override
		public final Object getItem(int arg0) {
			return null;
		}

		@Override
		public final long getItemId(int arg0) {
			return 0;
		}

		@Override
		public final View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// The holder is created once per inflated row and kept as its tag, so recycled rows
			// skip the findViewById lookups.
			if(convertView == null){
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.pop_custom_service_dialog_list, arg2, false);
				holder.icon = (ImageView)convertView.findViewById(R.id.cs_icon_imageview);
				holder.title = (TextView)convertView.findViewById(R.id.service_dialog_textview);
				holder.button = (Button)convertView.findViewById(R.id.cs_icon_button);
				convertView.setTag(holder);	
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(((Map) newsList.get(position)).get("pic").toString(), holder.icon, null, imageTracker);
			holder.title.setText(((Map) newsList.get(position)).get("title").toString());
			holder.button.setTag(position);
			
			// Reset to the unread icon first, because a recycled row may still show the read icon
			// from another item.
			holder.icon.setBackgroundResource(R.drawable.pop_service_news_file_red);

			String readFileInfo = PrefsStorage.getString(CustomServiceActivity.this,
	                "newReadList");
			if(!"".equals(readFileInfo)){
				// The list starts with a comma, so the first entry is empty
				String[] readFile = readFileInfo.split(",");
				// Starts at 1 to skip that empty entry; ",7,9" splits into "", "7", "9".
				for(int i=1; i<readFile.length; i++){
					if(((Map) newsList.get(position)).get("id").toString().equals(readFile[i])){
						holder.icon.setBackgroundResource(R.drawable.pop_service_news_file);
					}
				}
			}
			
			//点击显示详细信息
			holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
			        // The id is appended even if it is already there; duplicates simply match
			        // again in getView. An empty list "" becomes ",7".
			        String readList = PrefsStorage.getString(CustomServiceActivity.this,
			                "newReadList");
					StringBuffer sb = new StringBuffer(readList);
					sb.append(",");
					sb.append(((Map) newsList.get(position)).get("id").toString());
					PrefsStorage.putString(CustomServiceActivity.this, "newReadList", sb.toString());
					
					// Redraws the rows so this one switches to the read icon.
					notifyDataSetChanged();
					
					String window_title = ((Map) newsList.get(position)).get("title").toString();
					String window_content = ((Map) newsList.get(position)).get("info").toString();

					// For non-empty content, showNewInfo also finishes this activity.
					showNewInfo(window_title, window_content);

				}
			});
			
			return convertView;
		}
		

	}
	public final class ViewHolder{
		public ImageView icon;
		public TextView title;
		public Button button;
	}
	

	private void showNewInfo(String title, String content) {
		LogUtil.showLog("showNewInfo-title:" + title + "---------content:" + content);
		// With empty content nothing opens and the list stays on screen.
		if(!"".equals(content)){
			Intent intent = new Intent(CustomServiceActivity.this, NewsDialogActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("title", title);
			bundle.putString("content", content);
			// Flag 1 makes NewsDialogActivity call SDKApi when it closes.
			bundle.putInt("flag", 1);
			intent.putExtras(bundle);
			startActivity(intent);
			finish();
		}
	}

	private void createDataList() {
		String newall = PrefsStorage.getString(CustomServiceActivity.this,
                "faq_cumstomer_service_articles");

		ArrayList list = new ArrayList();
		List<Map<String, Object>> temp = LogUtil.parseJsonList(newall);

		LogUtil.showLog("XXXXXXXXXXXXXXXXXXXXXXXXXX2-data:" + newall);
		// Builds the list in two passes. The first picks sort values 0..n-1 and the second picks
		// n..2n-1, where n is the item count. For example, sorts 2, 0 and 4 with n=3 give the
		// order sort 0, sort 2, sort 4. Items whose sort falls outside 0..2n-1 are dropped, only
		// the first item is kept for a repeated sort, and a non-numeric sort makes parseInt throw.
		if(temp!=null && temp.size()>0){
			// Items are ordered by their "sort" value: first 0..n-1, then n..2n-1
			StringBuffer newall_id = new StringBuffer();
			for(int j=0; j<temp.size(); j++){
				// Ids are gathered in JSON order, one for every parsed item, including items the
				// sort filter drops.
				newall_id.append(",");
				newall_id.append(temp.get(j).get("id").toString());
				HashMap map = new HashMap();
				for(int i=0; i<temp.size(); i++){
					int num = Integer.parseInt(temp.get(i).get("sort").toString()); 
					if(j == num){
						map.put("id", temp.get(i).get("id"));
						map.put("pic", temp.get(i).get("logo"));
						map.put("title", temp.get(i).get("title"));
						map.put("info", temp.get(i).get("content"));
						list.add(map);
						break;
					}
				}
			}
			int pop_num = temp.size();
			
			for(int j=0; j<pop_num; j++){
				HashMap map = new HashMap();
				for(int i=0; i<temp.size(); i++){
					int num = Integer.parseInt(temp.get(i).get("sort").toString()); 
					if(pop_num + j == num){
						LogUtil.showLog("LIST-i:" + (pop_num + j) + "---j:" + i);
						map.put("id", temp.get(i).get("id"));
						map.put("pic", temp.get(i).get("logo"));
						map.put("title", temp.get(i).get("title"));
						map.put("info", temp.get(i).get("content"));
						list.add(map);
						break;
					}
				}
			}
			// Saved for the read-all button, which copies it into "newReadList".
			PrefsStorage.putString(CustomServiceActivity.this, "popnewall", newall_id.toString());
		}
		// Assigned even when empty, so onCreate sees size 0 rather than null.
		newsList = list;
	}
	

	public ImageLoadTracker imageTracker = new ImageLoadTracker();
	
	/**
	 * Fades an image in only the first time its URL finishes loading. The static synchronized list
	 * is shared by every instance and loader thread, and it grows by one entry for each distinct
	 * URL.
	 */
	public static final class ImageLoadTracker extends SimpleImageLoadingListener{
		public static final List<String> loadedUrls = Collections.synchronizedList(new LinkedList<String>());
		@Override
		public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A failed load with a null bitmap gets no animation and is not recorded.
			if(loadedImage != null){
				ImageView imageView = (ImageView)view;
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if(firstDisplay){
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}
			}
		}
	}
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		LogUtil.showLog("CustomServiceActivity-onTouchEvent:" + event.getAction());
		// An outside touch, or an ACTION_DOWN that no child view consumed, closes the list.
		if(MotionEvent.ACTION_OUTSIDE == event.getAction()){
			finish();
			return true;
		}
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			finish();
			return true;
		}
		return super.onTouchEvent(event);
	}

}
