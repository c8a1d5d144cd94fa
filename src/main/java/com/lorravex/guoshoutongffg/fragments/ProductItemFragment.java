/*
 * Lists the products of one insurance type, whose code is given to the constructor, in a
 * pull-to-refresh list loaded page by page. init wires up the list, the adapter and a Handler,
 * then requests page 1. Pull-to-refresh and load-more each post a request one second later through
 * that Handler. Every response is parsed as a JSON array of Product and appended to items, and
 * onLoaded stops the list's refresh and load indicators. Tapping a row opens ProductDetailActivity
 * with that product's name and description.
 */
package com.lorravex.guoshoutongffg.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lorravex.guoshoutongffg.MyFragment;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Silences the lint warning for a fragment whose only constructor takes an argument.
 */
@SuppressLint("ValidFragment")
public class ProductItemFragment extends MyFragment implements RefreshListView.IXListViewListener, AdapterView.OnItemClickListener
{
	/**
	 * Sent as the insure type of every product request.
	 */
	private String code;

	private RefreshListView mListView;
	private ListAdapter<Product> mAdapter;
	private List<Product> items = new ArrayList<Product>();
	private Handler mHandler;
	// 当前页面
	private int currentPage = 1;
	/**
	 * Guards refresh: it is false while a refresh request is out, and onLoaded sets it back to
	 * true after any response. Pulls made in between are ignored.
	 */
	private Boolean sure = true;
	
	// 构造函数
	@SuppressLint("ValidFragment")
	public ProductItemFragment(String code)
	{
		this.code = code;
	}
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.fragment_pro_item, null);
		
		init(view);
		
		return view;
	}
	
	private void init(View view) 
	{
		
		mListView 	= (RefreshListView)view.findViewById(R.id.product_list);
		mListView.setXListViewListener(this);
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		mListView.setOnItemClickListener(this);
		
		
		mAdapter = new ProductListAdapter(mActivity);
		
		// items is handed to the adapter and later changed in place, and every change is followed
		// by notifyDataSetChanged.
		mAdapter.setList(items);
		
		mListView.setAdapter(mAdapter);
		
		// Created on the thread running onCreateView, so the delayed refresh and load tasks run
		// there.
		mHandler = new Handler();
		
		// The first request and a refresh use page 1; load-more increments currentPage before it
		// requests.
		geneItems(code, currentPage);
	}

	// 下拉刷新
	@Override
	public void onRefresh() 
	{
		// Waits one second, then clears the list and requests page 1, unless an earlier refresh is
		// still waiting for its response.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() 
			{
				if(sure)
				{
					sure = false;
					items.clear();
					mAdapter.notifyDataSetChanged();
					currentPage = 1;
					geneItems(code, currentPage);
				}
			}
		}, 1000);
		
	}
	// 上拉加载
	@Override
	public void onLoadMore()
	{
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() 
			{
				// Unlike onRefresh, this does not check sure. currentPage is incremented before
				// the request, so the first load-more after page 1 asks for page 2.
				geneItems(code, ++currentPage);
			}
		}, 1000);
	}

	// 按页码请求产品列表
	private void geneItems(String code, int page) 
	{
		ProductReq req = new ProductReq();
		// The page number is sent as a string, for example "2".
		req.setPage(page+"");
		req.setInsureType(code);
		
		new NetAsyncThread(mActivity, UrlUtil.RequestType.PRODUCTS, req, new OnResponseListener(){

			@Override
			public void onResult(String result)
			{

				// Called before the result is checked, so an empty or unparsable response still
				// ends both indicators and resets sure.
				onLoaded();
				if(ResUtil.isEmpty(result))
				{
					ToastUtils.showToast(mActivity, "没有更多产品了");
				}
				else{
					
					JSONArray ja;
					try
					{
						Product product;
						ja = new JSONArray(result);
						if(ja.length()==0)
						{
							ToastUtils.showToast(mActivity, "没有更多产品了");
							// An empty array returns here without touching items or the adapter.
							return;
						}
						for (int i = 0; i < ja.length(); i++) 
						{
							JSONObject jo_item 	= ja.getJSONObject(i);
							product				= JsonUtil.fromJson(jo_item.toString(), Product.class);
							items.add(product);
						}
					} 
					catch (JSONException e)
					{
						// A parse failure is only printed. Products added before it stay, and the
						// adapter is still notified below.
						e.printStackTrace();
					}
					
					mAdapter.notifyDataSetChanged();
				}
				
			}
		}).startReq(false);;
		
	}
	
	private void onLoaded() 
	{
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime(DateUtil.getCurrentDateTime());
		sure = true;
	}
	
	// item点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) 
	{
		Intent i = new Intent(mActivity, ProductDetailActivity.class);
		// The clicked Product is read through the list's adapter, and both extras come from it,
		// through getpName and getDes.
		i.putExtra("PRODUCT_NAME", ((Product)parent.getItemAtPosition(position)).getpName());
		i.putExtra("PRODUCT_CONTENT", ((Product)parent.getItemAtPosition(position)).getDes());
		IntentUtil.startNewActivityWithData(mActivity, i);
	}

}
