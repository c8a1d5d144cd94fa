/*
 * Shows messages in a pull-to-refresh list, starting from the messages cached in the application
 * and fetching more from the server on pull. A refresh clears the list and fetches page 1,
 * inserting results at the top; a load-more appends the next page. Each response counts messages
 * with no read record in the database and reports that count, and a tap records a message as read,
 * both through OnMessageReadedListener. The flags sure and intentsure stay false while a refresh
 * waits for its reply.
 */
package com.lorravex.guoshoutongffg.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.MyApplication;
import com.lorravex.guoshoutongffg.MyFragment;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.activities.LoginActivity;
import com.lorravex.guoshoutongffg.activities.MessageDetailActivity;
import com.lorravex.guoshoutongffg.adapters.ListAdapter;
import com.lorravex.guoshoutongffg.adapters.MessListAdapter;
import com.lorravex.guoshoutongffg.db.DbHelper;
import com.lorravex.guoshoutongffg.models.Message;
import com.lorravex.guoshoutongffg.models.MessageListReq;
import com.lorravex.guoshoutongffg.network.NetAsyncThread;
import com.lorravex.guoshoutongffg.network.OnResponseListener;
import com.lorravex.guoshoutongffg.utils.DateUtil;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.JsonUtil;
import com.lorravex.guoshoutongffg.utils.LogUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;
import com.lorravex.guoshoutongffg.utils.ToastUtils;
import com.lorravex.guoshoutongffg.utils.UrlUtil;
import com.lorravex.guoshoutongffg.views.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class MessageFragment extends MyFragment implements RefreshListView.IXListViewListener, AdapterView.OnItemClickListener {

	private RefreshListView mListView;
	private ListAdapter<Message> mAdapter;
	private List<Message> items;
	private Handler mHandler;
	private static final int PER_PAGER_COUNT = 10;
	private int currentPage = 1;
	/**
	 * False from the start of a refresh until a reply arrives, so a second refresh in that time is
	 * skipped.
	 */
	private Boolean sure = true;
	/**
	 * Also false while a refresh waits; taps then still mark the message read but do not open its
	 * details.
	 */
	private Boolean intentsure=true;
	private MyApplication app;

	private OnMessageReadedListener mOnMessageReadedListener;
	
	@SuppressLint("ValidFragment")
	public MessageFragment(OnMessageReadedListener listener) {
		this.mOnMessageReadedListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_mes, null);
		init(view);
		return view;
	}

	private void init(View view) {
		mListView = (RefreshListView) view.findViewById(R.id.mes_list);
		mAdapter = new MessListAdapter(mActivity);
		app = (MyApplication) mActivity.getApplication();
		
		List<Message> messages = app.getMessages();
		
		// A null cache starts an empty list; items is the list handed to the adapter, and replies
		// add to it before notifying the adapter.
		items = messages==null?new ArrayList<Message>():messages;
		mAdapter.setList(items);
		mListView.setAdapter(mAdapter);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		mHandler = new Handler();
	}

	private void geneItems(int page,final int newType) {

		MessageListReq req = new MessageListReq();
		req.setOrgnum(((MyApplication) mActivity.getApplication()).getUserInfo().getOrgnum());
		req.setStatus(newType + "");
		// The page sent is the field currentPage, which onLoadMore has already raised by the time
		// this runs.
		req.setPage(currentPage + "");

		req.setBusinessType(LoginActivity.cellCode);
		
		// The time bound is the last item's time for a load-more (newType 0), the first item's for
		// any other type, and the current time when the list is empty, which is always so on a
		// refresh because onRefresh clears items first.
		if(items.size()!=0)
		if(newType==0){
			req.setTime(items.get(items.size()-1).getTime());
		}else{
			req.setTime(items.get(0).getTime());
		}
		else{
		  req.setTime(DateUtil.getCurrentDateTime());	
		}

		NetAsyncThread task = new NetAsyncThread(mActivity, UrlUtil.RequestType.MESSAGE_LIST, req, new OnResponseListener() {

			@Override
			public void onResult(String result) {

				// Runs before parsing, so both indicators stop and both flags reset even on an
				// empty or unreadable reply.
				onLoaded();
				
					if (!ResUtil.isEmpty(result)) {
						try {
							JSONArray ja = new JSONArray(result);

							if (ja.length() == 0) {
								ToastUtils.showToast(mActivity, "没有更多消息了");
								return;
							}
							
							LogUtil.i("ja.length()", ja.length() + "");
							JSONObject jo_item;
							Message message;
							
							int newCount = 0;
							int at = 0;
							DbHelper helper = ((MyApplication) mActivity.getApplication()).getDbHelper();
							for (int i = 0; i < ja.length(); i++) {
								jo_item = ja.getJSONObject(i);

								message = JsonUtil.fromJson(jo_item.toString(), Message.class);
								
								// An item that could not be read is left out.
								if(message==null)
									continue;
								if (!message.isReaded(helper, message.getNoticeId())) {
									newCount++;
								}
								
								
								if (newType==0) {
									items.add(message);
								} else {
									// Inserting at the next top index keeps the server's order at the top.
									// For example, items [c,d] and received [a,b] give [a,b,c,d].
									items.add(at++, message);
								}
							}
							
							// On page 1 the listener is told to clear before the new count is
							// added, so a refresh replaces the count while later pages add to it.
							if(newCount!=0){
								if(currentPage==1){
									mOnMessageReadedListener.onClear();
									mOnMessageReadedListener.onAddCount(newCount);
								}else{				
									mOnMessageReadedListener.onAddCount(newCount);
								}
							}
							
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

							// Runs after a JSONException too, so items parsed before the bad entry
							// stay shown.
							mAdapter.notifyDataSetChanged();

					} else {
						ToastUtils.showToast(mActivity, "没有更多消息了");
					}
				
			}

		});
		task.startReq(false);
	}

	private void onLoaded() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtil.getCurrentDateTime());
		sure = true;
		intentsure = true;
	}

	@Override
	public void onRefresh() {
		// The fetch starts after 1 second, and only if no refresh is already waiting for a reply.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (sure) {
					sure = false;
					intentsure=false;
					items.clear();
					currentPage = 1;
					geneItems(0,1);
				}
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// currentPage++ passes the old value but raises the field first, so after a
				// refresh sets page 1 the first load-more requests page 2.
				geneItems(currentPage++,0);
			}
		}, 1000);
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		TextView title = (TextView)view.findViewById(R.id.mes_title);
	
		
		
		// The title turns gray at once, before the read state is checked.
		title.setTextColor(mActivity.getResources().getColor(R.color.gray));
		
		Message mess = (Message) parent.getItemAtPosition(position);
		// The read record is written only once, and onReaded fires only for a message that was
		// unread.
		if (!mess.isReaded(app.getDbHelper(), mess.getNoticeId())) {
			mess.readMessage(app.getDbHelper(), mess);
			mOnMessageReadedListener.onReaded();
		}
		
		// 刷新进行中时不打开详情
		if (intentsure && mess.getTitle() != null && mess.getEditor() != null && mess.getContent() != null) {
			Intent i = new Intent(mActivity, MessageDetailActivity.class);
			
			i.putExtra("MESSAGE_NAME", mess.getTitle());
			
			i.putExtra("MESSAGE_TIME_EDITOR", mess.getEditor() + "   " + mess.getTime());
			i.putExtra("MESSAGE_DETAIL", mess.getContent());
			
			IntentUtil.startNewActivityWithData(mActivity, i);
		}
	}

	public interface OnMessageReadedListener {
		public void onClear();
		public void onReaded();
		public void onAddCount(int count);
	}
}
