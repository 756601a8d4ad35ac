/*
 * Lists sent place tasks from the local database page by page and shows emptyView when there are
 * none. The first page loads in init. Scrolling to the last row while the adapter's isEND is false
 * makes han load the next page after 500 ms. Tapping a task that has an x value opens the
 * navigation dialog. A navigation broadcast passes the stored task to the adapter's set_up.
 */
package com.tortanix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.tortanix.adapter.MessageAdapter;
import com.tortanix.db.SendPoiTask_Bean_db;
import com.tortanix.jpush.BroadcastReceiverPaths;
import com.tortanix.mylisten.R;
import com.tortanix.responsebean.SendPoiTask_Bean;
import com.tortanix.tool.BaseActivity;

public class MessageActivity extends BaseActivity{
	private ListView mlistView;
	private RelativeLayout emptyView;
	private MessageAdapter  mMessageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		SetTitleBar(R.string.userinfo_mess, true);
		init();
	}
	private void init() {
		mlistView = (ListView) $(R.id.listView);
		emptyView = (RelativeLayout) $(R.id.emptyView);
		mlistView.setEmptyView(emptyView);
		
		mMessageAdapter = new MessageAdapter(this);
		mlistView.setAdapter(mMessageAdapter);
		mlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Checks the position against the adapter's list before reading it; tasks without an x
			// value open nothing.
			if(mMessageAdapter.mlist.size()> position){
				SendPoiTask_Bean task = mMessageAdapter.getItem(position);
				if(task != null){
					if(task.getX() != null){
						mNaviDialog.show(task,location);
					}
				}
			}
			
		}});
		
		mMessageAdapter.set(SendPoiTask_Bean_db.queryPage(this, 0));
		
		mlistView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			
			
			public void onScrollStateChanged(AbsListView view, int scrollState) {	
				
				
			}
			
			
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				// Because the top is tested first, a list that starts at row 0 never loads more,
				// even when all of its rows fit on screen.
				if (firstVisibleItem == 0) {
					Log.d("ListView", "##### 滚动到顶部 #####");
				} else if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
					// 滚动到底部且未加载完时，延迟加载下一页
					if(mMessageAdapter.isEND == false){
						// Clearing pending messages first means a burst of scroll events at the
						// bottom starts only one load, 500 ms after the last event.
						han.removeMessages(0);
						han.sendEmptyMessageDelayed(0, 500);
					}
				}
			}
		});
		
		mReceiverTool.setIBtn_UP_Navi(new BroadcastReceiverPaths.IBtn_UP_Navi() {
			
			@Override
			public void Receiver(int id) {
				
				SendPoiTask_Bean task = mMyPreference.getNavi();
				if(task != null){
					if(task.getX() != null){
						mMessageAdapter.set_up(task);
					}
				}
				
			}

		});
		
	}
	Handler han = new Handler() {
		public void handleMessage(Message msg) {
			
			
			
			// Passes the number of rows already listed, so each load continues after them; the
			// first page in init passes 0.
			mMessageAdapter.set(SendPoiTask_Bean_db.queryPage(MessageActivity.this , mMessageAdapter.mlist.size()));
		};
	};
}
