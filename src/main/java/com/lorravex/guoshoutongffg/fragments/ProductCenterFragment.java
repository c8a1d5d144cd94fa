/*
 * Shows a paged, pull-to-refresh list of products of one type, and opens a product's detail screen
 * when its row is tapped. initData or a refresh requests page 1, load-more requests the next page,
 * and each response appends its Product entries to items before handing the list to the adapter.
 * Three flags keep requests apart. sure gates refresh, footsure gates load-more, and intentsure
 * blocks row taps while either kind of request is pending. onLoaded sets all three back to true
 * when any response arrives.
 */
package com.lorravex.guoshoutongffg.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.activities.ProductDetailActivity;
import com.lorravex.guoshoutongffg.adapters.ListAdapter;
import com.lorravex.guoshoutongffg.adapters.ProductListAdapter;
import com.lorravex.guoshoutongffg.models.Product;
import com.lorravex.guoshoutongffg.models.ProductReq;
import com.lorravex.guoshoutongffg.network.NetAsyncThread;
import com.lorravex.guoshoutongffg.network.OnResponseListener;
import com.lorravex.guoshoutongffg.utils.DateUtil;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.JsonUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;
import com.lorravex.guoshoutongffg.utils.ToastUtils;
import com.lorravex.guoshoutongffg.utils.UrlUtil;
import com.lorravex.guoshoutongffg.views.RefreshListView;
import com.lorravex.guoshoutongffg.views.RefreshListViewFooter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ProductCenterFragment extends Fragment implements RefreshListView.IXListViewListener, AdapterView.OnItemClickListener {
	private View mView;
	private RefreshListView mListView;
	private ListAdapter<Product> mAdapter;
	private int currentPage = 1;
	private List<Product> items = new ArrayList<Product>();
	private Handler mHandler = new Handler();
	private String currentGap;
	/**
	 * False from the moment a delayed refresh starts until onLoaded, so overlapping refreshes are
	 * skipped.
	 */
	private Boolean sure = true;
	/**
	 * Does the same for load-more, independently of sure.
	 */
	private Boolean footsure = true;
	/**
	 * Cleared by both refresh and load-more, so row taps do nothing until the response comes back.
	 */
	private Boolean intentsure = true;
	private RefreshListViewFooter mListViewFooter;
	private View mFooterView;
	private View mContentView;
	private View mProgressBar;
	private TextView mHintView;

	/**
	 * currentGap is sent as the product type on every request.
	 */
	public ProductCenterFragment(String currentGap) {
		super();
		this.currentGap = currentGap;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// A separate footer object and footer view; geneItems uses both to hide the footer when
		// the list is short.
		mListViewFooter = new RefreshListViewFooter(getActivity());
		mFooterView = inflater.inflate(R.layout.listview_footer, null);
		mContentView = mFooterView.findViewById(R.id.listview_footer_content);
		mProgressBar = mFooterView.findViewById(R.id.listview_footer_progressbar);
		mHintView = (TextView) mFooterView.findViewById(R.id.listview_footer_hint_textview);
		mView = inflater.inflate(R.layout.fragment_pro2, null);
		mListView = (RefreshListView) mView.findViewById(R.id.product_list);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(this);
		// Created here, so initData must not run before onCreateView, since the response callback
		// uses mAdapter and mListView.
		mAdapter = new ProductListAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		return mView;
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Product product = (Product) parent.getItemAtPosition(position);
		if (intentsure) {
			// A detail screen opens only when name, description and risk code are all non-null;
			// the two HTML fields are passed on even when null.
			if (product.getpName() != null && product.getDes() != null && product.getRiskCode() != null) {
				Intent i = new Intent(getActivity(), ProductDetailActivity.class);
				i.putExtra("PRODUCT_NAME", product.getpName());
				i.putExtra("PRODUCT_CONTENT", product.getDes());
				i.putExtra("RISKCODE", product.getRiskCode());
				i.putExtra("ISHTML", product.getIsHtml());
				i.putExtra("ISHTMLURL", product.getIsHtmlUrl());
				IntentUtil.startNewActivityWithData(getActivity(), i);
			}
		}
	}

	/**
	 * Resets to page 1, drops earlier products and fetches again; the adapter is not notified
	 * until the response arrives.
	 */
	public void initData(){
		currentPage=1;
		items.clear();
		geneItems();
	}
	private void geneItems() {
		ProductReq req = new ProductReq();
		req.setPage(currentPage + "");
		// The same fixed flag string goes with every page request.
		req.setFeiGaiFlag("0,2");
		req.setType(currentGap);
		NetAsyncThread task = new NetAsyncThread(getActivity(), UrlUtil.RequestType.PRODUCTS, req, new OnResponseListener() {

			@Override
			public void onResult(String result) {
				onLoaded();
				// An empty body and an empty array get the same "no more products" toast, and in
				// both cases nothing is added.
				if (ResUtil.isEmpty(result)) {
					ToastUtils.showToast(getActivity(), "没有更多产品了");
					mAdapter.notifyDataSetChanged();
				} else {
					JSONArray ja;
					try {
						ja = new JSONArray(result);
						if (ja.length() == 0) {
							ToastUtils.showToast(getActivity(), "没有更多产品了");
							mAdapter.notifyDataSetChanged();
							return;
						}
						for (int i = 0; i < ja.length(); i++) {
							JSONObject jo_item = ja.getJSONObject(i);
							Product product = JsonUtil.fromJson(jo_item.toString(), Product.class);
							items.add(product);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Checks the total of all loaded items, not the page size: 5 products on page
					// 1 hides the footer, while 10 products followed by an empty page 2 returns
					// early above and leaves the footer as it was.
					if (items.size() < 7) {
						mFooterView.setVisibility(View.GONE);
						mListView.footergone();
						mListViewFooter.loading1();
					}
					mAdapter.setList(items);
					mAdapter.notifyDataSetChanged();
				}
			}
		});

		// Only the first page is started with true; every later page uses false.
		if (currentPage == 1) {
			task.startReq(true);
		} else {
			task.startReq(false);
		}
	}

	/**
	 * Runs first in every response, so the indicators stop and all three gates reopen even when
	 * the result is empty or fails to parse.
	 */
	private void onLoaded() {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtil.getCurrentDateTime());
		sure = true;
		intentsure = true;
		footsure = true;
	}

	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// After a one-second delay, clears the list and refetches page 1, unless a refresh
				// is already waiting on a response.
				if (sure) {
					intentsure = false;
					sure = false;
					items.clear();
					mAdapter.notifyDataSetChanged();
					currentPage = 1;
					geneItems();
				}
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (footsure) {
					intentsure = false;
					footsure = false;
					// The page number goes up only when the request actually starts, so a
					// load-more skipped by footsure does not skip a page.
					currentPage = currentPage + 1;
					geneItems();
				}
			}
		}, 1000);
	}

}
