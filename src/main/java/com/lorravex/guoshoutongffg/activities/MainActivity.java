/*
 * Runs the main screen, where a bottom radio group of tabs swaps fragments inside the container.
 * Each tab's fragment is created the first time the tab is chosen; after that it is hidden and
 * shown rather than rebuilt. On creation the screen selects the first tab, places the
 * unread-message badge and fills it from the database count, and asynchronously fetches a download
 * URL. The setting1 tab uses that URL when it launches another installed app or offers to download
 * it. The message fragment reports read, clear and add events back through the listener callbacks,
 * and these keep the count field and the badge in step.
 */
package com.lorravex.guoshoutongffg.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.Gloabals;
import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.fragments.MessageFragment;
import com.lorravex.guoshoutongffg.fragments.ProductFragment2;
import com.lorravex.guoshoutongffg.fragments.QueryFragment;
import com.lorravex.guoshoutongffg.fragments.SettingFragment;
import com.lorravex.guoshoutongffg.fragments.SettingFragment1;
import com.lorravex.guoshoutongffg.models.Message;
import com.lorravex.guoshoutongffg.models.YwyTjApkUrlReq;
import com.lorravex.guoshoutongffg.network.NetAsyncThread;
import com.lorravex.guoshoutongffg.network.OnResponseListener;
import com.lorravex.guoshoutongffg.utils.LogUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;
import com.lorravex.guoshoutongffg.utils.ToastUtils;
import com.lorravex.guoshoutongffg.utils.UrlUtil;
import com.lorravex.guoshoutongffg.utils.ViewUtil;
import com.lorravex.guoshoutongffg.views.UpdateTipDialog_YeWuYuan;

/**
 * Fields marked ChildViewInject are used right after super.onCreate returns, so these views must
 * already be bound by that call.
 */
@ViewUtil.ParentViewInject(R.layout.activity_main)
/**
 * 在这个类中进行菜单选项的选中，切换fragment
 */
public class MainActivity extends MyActivity implements View.OnClickListener,
		MessageFragment.OnMessageReadedListener {
	@ViewUtil.ChildViewInject(value = R.id.bottom_tabs, tag = "tabs")
	private RadioGroup rg;
	@ViewUtil.ChildViewInject(value = R.id.product, tag = "产品中心")
	private RadioButton productRb;
	@ViewUtil.ChildViewInject(value = R.id.query, tag = "业务查询")
	private RadioButton queryRb;
	@ViewUtil.ChildViewInject(value = R.id.message, tag = "消息中心")
	private RadioButton messageRb;
	@ViewUtil.ChildViewInject(value = R.id.setting, tag = "系统配置")
	private RadioButton settingRb;
	@ViewUtil.ChildViewInject(value = R.id.setting1, tag = "系统配置")
	private RadioButton settingRb1;

	@ViewUtil.ChildViewInject(value = R.id.titleView, tag = "title")
	private TextView title;
	@ViewUtil.ChildViewInject(value = R.id.go_back, tag = "返回")
	private TextView back;

	/**
	 * 主界面上装fragment的容器
	 */
	@ViewUtil.ChildViewInject(value = R.id.container, tag = "container")
	private LinearLayout container;

	// 新消息提示
	@ViewUtil.ChildViewInject(value = R.id.count, tag = "消息提示")
	private TextView mesCount;
	/**
	 * Unread count behind the badge, set in initMessage and then changed only by onReaded, onClear
	 * and onAddCount.
	 */
	private int count;
	/**
	 * Display cap for the badge: any count above it is shown as "99+".
	 */
	public static final int COUNT_WEIDU = 99;

	/**
	 * Each fragment stays null until its tab is first clicked; hideFragments skips the null ones.
	 */
	private ProductFragment2 productFrag;
	private QueryFragment queryFrag;
	private MessageFragment messageFrag;
	private SettingFragment settingFrag;
	private SettingFragment1 settingFrag1;

	/**
	 * Time of the last back press that showed the exit toast. For example, a press at 0 ms shows
	 * the toast, a second press at 1500 ms exits because 1500 < waitTime, and a second press at
	 * 2500 ms only shows the toast again.
	 */
	private long touchTime = 0;
	private long waitTime = 2000;
	/**
	 * Index of the child of rg that is clicked at start-up; 0 selects the first tab.
	 */
	private int currentindex = 0;
	private PackageInfo packageInfo;
	/**
	 * Stays null until the URL request answers; the setting1 tab refuses to open while it is
	 * empty.
	 */
	private String apkUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		back.setVisibility(View.GONE);
		initUI();
		getApkUrl();
	}

	private void getApkUrl() {
		NetAsyncThread netAsyncThread = new NetAsyncThread(MainActivity.this,
				UrlUtil.RequestType.YWY_TJ_APK_URL, new YwyTjApkUrlReq(),
				new OnResponseListener() {

					@Override
					public void onResult(String result) {
						// The length check keeps the substring below from throwing. A 3-character
						// reply "x" in quotes becomes x, while a bare pair of quotes becomes an
						// empty string, which setting1 treats as unavailable.
						if (ResUtil.isEmpty(result) || result.length() < 2) {
							return;
						}
						// 去掉返回结果两端的引号
						apkUrl = result.substring(1, result.length() - 1);
					}
				});
		netAsyncThread.startReq(true);
	}

	private void initUI() {
		productRb.setOnClickListener(this);
		queryRb.setOnClickListener(this);
		messageRb.setOnClickListener(this);
		settingRb.setOnClickListener(this);
		settingRb1.setOnClickListener(this);
		// 设置默认选择项
		rg.getChildAt(currentindex).performClick();
		initMessage();
	}

	private void initMessage() {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mesCount
				.getLayoutParams();
		// 消息提示的左边距，按屏幕宽度的比例计算
		int leftMargin = screenWidth * 65 / 120;
		params.leftMargin = leftMargin;

		// 底部tab菜单的高度
		int tabHight = (int) getResources().getDimension(R.dimen.tab_bar_height);

		// 消息提示的下边距，按底部标签栏高度的比例计算
		int bottomMargin = tabHight * 5 / 8;
		// For example, a tab height of 80 gives 80*5/8 = 50.
		params.bottomMargin = bottomMargin;
		mesCount.setLayoutParams(params);

		// 在这里取得新消息数量，根据这个数字是否为0，判断是否需要显示这个提示button，以及button里的数字是否需要显示99以上
		count = new Message().getNewMessageCount(app.getDbHelper(),
				app.getMessages());
		LogUtil.i("新消息条数", count + "条");
		// With a count of 0 the badge keeps its layout default visibility; a count of 150 shows
		// "99+".
		if (count > 0) {
			mesCount.setVisibility(View.VISIBLE);
			if (count <= COUNT_WEIDU) {
				mesCount.setText(count + "");
			} else {
				mesCount.setText(COUNT_WEIDU + "+");
			}
		}
	}

	@Override
	public void onClick(View radioButton) {
		// One transaction per click: every existing fragment is hidden first, then the chosen one
		// is added or shown.
		FragmentTransaction ft = mFragmentManager.beginTransaction();
		hideFragments(ft);

		switch (radioButton.getId()) {
		case R.id.product:
			title.setText(productRb.getText().toString());
			container.setBackgroundColor(0xffffffff);
			if (productFrag == null) {
				productFrag = new ProductFragment2();
				ft.add(R.id.container, productFrag);
			} else {
				ft.show(productFrag);
			}
			// commitAllowingStateLoss lets the switch go through even after the activity's state
			// has been saved, at the cost of the change not being restored.
			ft.commitAllowingStateLoss();
			break;
		case R.id.query:
			title.setText(queryRb.getText().toString());
			container.setBackgroundColor(0xf6f6f6f6);
			if (queryFrag == null) {
				queryFrag = new QueryFragment();
				ft.add(R.id.container, queryFrag);
			} else {
				ft.show(queryFrag);
			}
			ft.commitAllowingStateLoss();
			break;
		case R.id.message:
			title.setText(messageRb.getText().toString());
			container.setBackgroundColor(0xffffffff);
			if (messageFrag == null) {
				messageFrag = new MessageFragment(this);
				ft.add(R.id.container, messageFrag);
			} else {
				ft.show(messageFrag);
			}
			ft.commitAllowingStateLoss();
			break;
		// No fragment is hosted here. Re-selecting the product tab runs a nested onClick that
		// commits its own transaction, so the transaction opened in this call is never committed.
		case R.id.setting1:
			productRb.performClick();
			if (ResUtil.isEmpty(apkUrl)) {
				ToastUtils.showToast(this, "无法打开");
				return;
			}
			// getPackageInfo throws NameNotFoundException when the package is absent, and the
			// catch turns that into a null packageInfo.
			try {
				packageInfo = MainActivity.this.getPackageManager()
						.getPackageInfo("com.example.chinalife_clerk", 0);
			} catch (PackageManager.NameNotFoundException e) {
				packageInfo = null;
				e.printStackTrace();
			}
			// Only cell types "02" and "01" act. "02" sends Frag S with BussChannel and Jobno,
			// "01" sends Frag C with Idcode, and any other type stops after the switch to the
			// product tab.
			if ("02".equals(app.getCellType())) {
				if (packageInfo != null) {

					// The explicit component starts the named activity in the other package
					// directly, with no intent resolution.
					ComponentName cp = new ComponentName(
							"com.example.chinalife_clerk",
							"com.example.chinalife_clerk.MainActivity");
					Intent intent = new Intent();
					intent.putExtra("Frag", "S");
					intent.putExtra("BussChannel", "01");
					intent.putExtra("Jobno", app.getUserId_2());
					intent.putExtra("Environmental", "TEST");
					intent.setComponent(cp);

					startActivity(intent);
				} else {
					// When the app is not installed, the dialog is given apkUrl so it can offer
					// the download.
					UpdateTipDialog_YeWuYuan yewuyuan = new UpdateTipDialog_YeWuYuan(
							this, "是否下载？", apkUrl, R.style.myDialog_loading);
					yewuyuan.setUpdateType("0");
					yewuyuan.show();
				}

			} else if ("01".equals(app.getCellType())) {

				if (packageInfo != null) {

					ComponentName cp = new ComponentName(
							"com.example.chinalife_clerk",
							"com.example.chinalife_clerk.MainActivity");
					Intent intent = new Intent();
					intent.putExtra("Frag", "C");
					intent.putExtra("Idcode", app.getUserId_2());
					 intent.putExtra("Environmental", "TEST");
					intent.setComponent(cp);

					startActivity(intent);
				} else {
					UpdateTipDialog_YeWuYuan yewuyuan = new UpdateTipDialog_YeWuYuan(
							this, "是否下载？", apkUrl,R.style.myDialog_loading);
					yewuyuan.setUpdateType("0");
					yewuyuan.show();
				}
			}
			break;
		case R.id.setting:
			title.setText(settingRb.getText().toString());
			container.setBackgroundColor(0xf6f6f6f6);
			if (settingFrag == null) {
				settingFrag = new SettingFragment();
				ft.add(R.id.container, settingFrag);
			} else {
				ft.show(settingFrag);
			}
			ft.commitAllowingStateLoss();
			break;
		default:
			break;
		}
	}

	/**
	 * settingFrag1 is not hidden here because setting1 never adds a fragment.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (productFrag != null) {
			transaction.hide(productFrag);
		}
		if (queryFrag != null) {
			transaction.hide(queryFrag);
		}
		if (messageFrag != null) {
			transaction.hide(messageFrag);
		}
		if (settingFrag != null) {
			transaction.hide(settingFrag);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean res = false;

		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& KeyEvent.KEYCODE_BACK == keyCode) {
			// 在等待时间内连按两次返回键退出程序
			long nowTime = System.currentTimeMillis();
			// touchTime starts at 0, so the first press always reaches this branch: the current
			// epoch milliseconds far exceed waitTime.
			if (nowTime - touchTime >= waitTime) {
				ToastUtils.showToast(this, Gloabals.AGAIN);
				touchTime = nowTime;
			} else {
				// Clears app data and finishes, then System.exit ends the whole process.
				app.clearData();
				this.finish();
				System.exit(0);
			}
			// The back key is consumed in both branches, so the first press does not fall through
			// to the default finish.
			res = true;
		} else {
			res = super.onKeyDown(keyCode, event);
		}

		return res;
	}

	@Override
	public void onReaded() {
		// Stepping down from the cap: 100 becomes 99 and shows "99", 101 becomes 100 and keeps
		// "99+", and reaching 0 hides the badge.
		count--;
		if (count <= COUNT_WEIDU) {
			if (count == 0) {
				mesCount.setVisibility(View.GONE);
			} else {
				mesCount.setVisibility(View.VISIBLE);
				mesCount.setText(count + "");
			}
		} else {
			mesCount.setText(COUNT_WEIDU + "+");
		}
	}

	@Override
	public void onClear() {
		this.count = 0;
		mesCount.setVisibility(View.GONE);
	}

	@Override
	public void onAddCount(int addend) {
		// The badge is shown whatever the resulting count is, and the text is capped the same way
		// as in initMessage.
		count += addend;
		mesCount.setVisibility(View.VISIBLE);
		if (count > COUNT_WEIDU) {
			mesCount.setText(COUNT_WEIDU + "+");
		} else {
			mesCount.setText(count + "");
		}
	}

}
