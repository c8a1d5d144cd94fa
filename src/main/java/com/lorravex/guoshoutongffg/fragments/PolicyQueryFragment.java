/*
 * Shows one kind of insurance policy as a paged, pull-to-refresh list fetched from the server. It
 * walks a comma-separated list of child risk codes in order. initData resets to page 1 of the
 * first code. Each response appends parsed Policy objects to the static items list, which every
 * instance shares. An empty page moves the walk to page 1 of the next code, and the last code ends
 * with a "no more policies" toast. Refresh and load-more fire after a one-second delay, and
 * onLoaded closes each round when a response arrives.
 */
package com.lorravex.guoshoutongffg.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lorravex.guoshoutongffg.MyApplication;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.activities.PolicyQueryActivity2;
import com.lorravex.guoshoutongffg.adapters.ListAdapter;
import com.lorravex.guoshoutongffg.adapters.PolicyListAdapter;
import com.lorravex.guoshoutongffg.models.Policy;
import com.lorravex.guoshoutongffg.models.PolicyReq2;
import com.lorravex.guoshoutongffg.network.NetAsyncThread;
import com.lorravex.guoshoutongffg.network.OnResponseListener;
import com.lorravex.guoshoutongffg.utils.DateUtil;
import com.lorravex.guoshoutongffg.utils.JsonUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;
import com.lorravex.guoshoutongffg.utils.ToastUtils;
import com.lorravex.guoshoutongffg.utils.UrlUtil;
import com.lorravex.guoshoutongffg.views.RefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class PolicyQueryFragment extends Fragment implements RefreshListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private View mView;
	private RefreshListView mListView;
	private RefreshListView listKey;
	private ListAdapter<Policy> mAdapter;

	/**
	 * Static, so every instance of this fragment shares one list, and a clear in initData or
	 * onRefresh empties it for all of them.
	 */
	public static List<Policy> items = new ArrayList<Policy>();
	private int currentPage = 1;
	private MyApplication app;
	private Handler mHandler = new Handler();
	/**
	 * The child risk code being paged, which is also what each request sends; static like
	 * listChildrisk and SouSuo, so it is shared across instances.
	 */
	public static String ChildriskCode;
	public static List<String> listChildrisk;
	/**
	 * Set true only when the empty-page walk moves on to code "05", and set false when it moves to
	 * any other code; initData and onRefresh leave it as it was.
	 */
	public static boolean SouSuo;
	private String currentGap;
	/**
	 * Cleared when a delayed refresh starts and set back by onLoaded, so refreshes that fire while
	 * a request is in flight are dropped.
	 */
	private Boolean sure = true;
	private String childCode;
	private String currentGaps;
	/**
	 * Set when initData runs before the adapter exists, so that onActivityCreated can run it
	 * later.
	 */
	private boolean pending;

	/**
	 * currentGap is sent as the kind code on every request, and childCode is the comma-separated
	 * child risk list that initData splits.
	 */
	public PolicyQueryFragment(String currentGap, String childCode) {
		super();
		this.currentGap = currentGap;
		this.childCode = childCode;
	}

	public void setGaps(String currentGaps) {
		this.currentGaps = currentGaps;
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(
				R.layout.activity_query_policy2_viewpager1, null);
		mListView = (RefreshListView) mView.findViewById(R.id.list_query_bd);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(this);
		return mView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		PolicyQueryActivity2 activity = (PolicyQueryActivity2) getActivity();
		// The application object is read from a static field on the host activity, so
		// PolicyQueryActivity2 must have set it before this runs.
		app = PolicyQueryActivity2.app;
		mAdapter = new PolicyListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		// Runs the load that initData deferred, now that mAdapter exists.
		if (pending) {
			pending = false;
			initData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	/**
	 * Restarts paging at page 1 on the first child risk code. mAdapter is only set in
	 * onActivityCreated (the pager adds its pages once it is on screen), so a call before that
	 * is held until then.
	 */
	public void initData() {
		if (mAdapter == null) {
			pending = true;
			return;
		}
		currentPage = 1;
		items.clear();
		mAdapter.notifyDataSetChanged();

		// childCode must be non-null; for example "01,05" gives ["01","05"], and this fixed-size
		// list stays in place until initData runs again.
		listChildrisk = Arrays.asList(new String(childCode).split(","));
		ChildriskCode = listChildrisk.get(0);
		findPolicyList(ChildriskCode);
	}

	private void findPolicyList(String childriskcode) {
		PolicyReq2 req = new PolicyReq2();
		req.setUserId(app.getUserId_2());
		req.setOrgnum(app.getUserInfo().getOrgnum());
		req.setOrgname(app.getUserInfo().getOrgname());
		req.setName(app.getUserInfo().getName());
		req.setRiskCode("");
		req.setState(ResUtil.isEmpty(currentGaps)?"":currentGaps);
		// The page travels as a decimal string, so currentPage 2 is sent as "2".
		req.setPage(currentPage + "");
		req.setKindCode(currentGap);
		req.setChildRiskCode(ChildriskCode);
		new NetAsyncThread(getActivity(), UrlUtil.RequestType.QUERY_POLICY, req, new OnResponseListener() {

			@Override
			public void onResult(String result) {
				// Called before the result is checked, so the list indicators stop and sure resets
				// on success, on failure and on an empty page alike.
				onLoaded();
				if (ResUtil.isEmpty(result)) {
					ToastUtils.showToast(getActivity(), "保单查询失败");
					mAdapter.notifyDataSetChanged();
				} else {
					JSONArray ja;
					try {
						ja = new JSONArray(result);
						// Example with ["01","05"] and "01" empty: i=0 matches and is not last, so
						// page 1 of "05" is requested and SouSuo becomes true; if "05" is then
						// empty, i=1 is last and only the toast shows.
						if (ja.length() == 0) {
							// Empty page: move on to the next child risk code, if any
							int n = listChildrisk.size();

							for (int i = 0; i < n; i++) {
								String mArraychildCode = listChildrisk.get(i);
								if (ChildriskCode.equals(mArraychildCode)) {
									if (i != listChildrisk.size() - 1) {
										currentPage = 1;
										ChildriskCode = listChildrisk.get(i + 1);
										if ("05".equals(ChildriskCode)) {
											SouSuo = true;
										} else {
											SouSuo = false;
										}
										findPolicyList(ChildriskCode);
										break;
									} else {
										ToastUtils.showToast(getActivity(),"没有更多保单了");
									}
								}
							}
							mAdapter.notifyDataSetChanged();
							return;
						}
						
						// Entries are appended in server order after any earlier pages, so
						// load-more grows the list.
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo_item = ja.getJSONObject(i);
							Policy policy = JsonUtil.fromJson(
									jo_item.toString(), Policy.class);
							if (currentPage == 0) {
								items.add(i, policy);
							} else {
								items.add(policy);
							}
						}
						mAdapter.setList(items);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					mAdapter.notifyDataSetChanged();
				}

			}
		}).startReq(true);
	}

	/**
	 * Stops both list indicators, stamps the refresh time and reopens refresh by setting sure.
	 */
	private void onLoaded() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtil.getCurrentDateTime());
		sure = true;
	}

	@Override
	public void onRefresh() {
		// After a one-second delay, restarts from page 1 of the first child code, provided no
		// refresh is already waiting on a response.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (sure) {
					sure = false;
					items.clear();
					currentPage = 1;
					mAdapter.notifyDataSetChanged();
		            ChildriskCode = listChildrisk.get(0);
		            findPolicyList(ChildriskCode);
				}
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		// After a one-second delay, requests the next page of the current child code; unlike
		// onRefresh, it does not check sure.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				currentPage = currentPage + 1;
	            findPolicyList(ChildriskCode);
			}
		}, 1000);
	}

}
