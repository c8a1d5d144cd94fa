/*
 * Shows a fixed menu of eight query entries and opens the matching screen when one is tapped.
 * initUI fills querys with QueryAction objects, each holding a title, an icon resource and one of
 * the QUERY_ codes, then binds them to a RefreshListView with both pull gestures off.
 * QueryActionAdapter renders each row straight from querys by position. onItemClick reads the
 * tapped QueryAction and switches on its code. Seven codes start an activity with the title passed
 * as the TITLE extra, and QUERY_LIPEI calls Plugins.toClaimQuery instead.
 */
package com.lorravex.guoshoutongffg.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorravex.guoshoutongffg.MyActivity;
import com.lorravex.guoshoutongffg.MyFragment;
import com.lorravex.guoshoutongffg.R;
import com.lorravex.guoshoutongffg.activities.ClientQueryActivity2;
import com.lorravex.guoshoutongffg.activities.ClientQueryPiZhuActivity;
import com.lorravex.guoshoutongffg.activities.PolicyQueryActivity2;
import com.lorravex.guoshoutongffg.activities.PolicyQueryPiZhuActivity;
import com.lorravex.guoshoutongffg.activities.ShouruQueryActivity2;
import com.lorravex.guoshoutongffg.activities.YejiQueryActivity2;
import com.lorravex.guoshoutongffg.models.QueryAction;
import com.lorravex.guoshoutongffg.utils.IntentUtil;
import com.lorravex.guoshoutongffg.utils.ResUtil;
import com.lorravex.guoshoutongffg.views.RefreshListView;
import com.sylarix.mobilebiz.chinalife.Plugins;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询类的Fragment，各类查询的入口
 *
 */
public class QueryFragment extends MyFragment implements AdapterView.OnItemClickListener
{
	
	/**
	 * Backs the menu rows; row order follows the order of the adds in initUI, not the code values.
	 */
	private List<QueryAction> querys = new ArrayList<QueryAction>();

    /**
     * These codes are stored in each QueryAction and read only by the switch in onItemClick, so
     * they just need to be distinct. Dispatch goes by code, not by row position, so reordering the
     * adds changes the menu order without changing what a row opens.
     */
    private static final int QUERY_INSURED        = 0x01; // 保单
    private static final int QUERY_YEJI           = 0x02; // 业绩
    private static final int QUERY_SHOURU         = 0x03; // 收入
    private static final int QUERY_CLIENT         = 0x04; // 客户
    private static final int QUERY_LIPEI          = 0x05; // 理赔
    private static final int QUERY_WANGDIAN       = 0x06; // 网点查询
    private static final int QUERY_INSURED_PIZHU  = 0x07; // 保单批注查询
    private static final int QUERY_CLIENT_PIZHU   = 0x08; // 客户批注查询


	public QueryFragment()
	{
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Inflated without a parent; the fragment framework attaches the returned view.
		View view = inflater.inflate(R.layout.fragment_quer, null);
		initUI(view);
		return view;
	}

    private void initUI(View view) {
        // Entries are added in display order. QUERY_CLIENT (0x04) is added third and QUERY_SHOURU
        // (0x03) fourth, so the rows at positions 2 and 3 carry codes 4 and 3.
        querys.add(new QueryAction("\u4fdd\u5355\u67e5\u8be2", R.drawable.action_bd, QUERY_INSURED));
        querys.add(new QueryAction("\u4e1a\u7ee9\u67e5\u8be2", R.drawable.action_yj, QUERY_YEJI));
        querys.add(new QueryAction("\u5ba2\u6237\u67e5\u8be2", R.drawable.action_kh, QUERY_CLIENT));
        querys.add(new QueryAction("\u6536\u5165\u67e5\u8be2", R.drawable.action_sr, QUERY_SHOURU));
        querys.add(new QueryAction("\u7406\u8d54\u67e5\u8be2", R.drawable.action_lp, QUERY_LIPEI));
        querys.add(new QueryAction("\u7f51\u70b9\u67e5\u8be2", R.drawable.action_wd, QUERY_WANGDIAN));
        querys.add(new QueryAction("\u4fdd\u5355\u6279\u6ce8\u67e5\u8be2", R.drawable.policy_pizhu_query, QUERY_INSURED_PIZHU));
        querys.add(new QueryAction("\u5ba2\u6237\u6279\u6ce8\u67e5\u8be2", R.drawable.client_pizhu_query, QUERY_CLIENT_PIZHU));

        RefreshListView queryList = (RefreshListView) view.findViewById(R.id.list_query);
        // Both pull gestures are turned off, so this RefreshListView acts as a plain list for a
        // menu that never reloads.
        queryList.setPullRefreshEnable(false);
        queryList.setPullLoadEnable(false);
        queryList.setAdapter(new QueryActionAdapter());
        queryList.setOnItemClickListener(this);
    }

	/**
	 * Reads the enclosing fragment's querys. Count, item and view all index that list by row
	 * position, and the item id is the position itself.
	 */
	private class QueryActionAdapter extends BaseAdapter
	{

		public QueryActionAdapter()
		{
		}

		@Override
		public int getCount()
		{
			return querys.size();
		}

		@Override
		public Object getItem(int position)
		{
			return querys.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Inflates a new row on each call and fills it from the entry at position. The title
			// comes from getTitle, and the icon resource is set as the image view's background.
			View view = ResUtil.getView(mActivity, R.layout.query_list_item);
			TextView title = (TextView) view.findViewById(R.id.query_title);
			title.setText(querys.get(position).getTitle().toString());
			ImageView iamge = (ImageView) view.findViewById(R.id.query_logo);
			iamge.setBackgroundResource(querys.get(position).getDrawableId());
			return view;
		}

	}

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // getItemAtPosition returns the QueryAction from getItem, so the switch sees the code of
        // the tapped row and not its position.
        QueryAction action = (QueryAction)parent.getItemAtPosition(position);

        switch(action.getCode())
        {
            case QUERY_CLIENT:
            {
                Intent query_client = new Intent(mActivity, ClientQueryActivity2.class);
                // Each launched query screen receives the entry's title under the TITLE key.
                query_client.putExtra("TITLE", action.getTitle());
                IntentUtil.startNewActivityWithData(mActivity, query_client);

                break;
            }

            case QUERY_YEJI:
            {
                Intent query_yeji = new Intent(mActivity, YejiQueryActivity2.class);
                query_yeji.putExtra("TITLE", action.getTitle());
                IntentUtil.startNewActivityWithData(mActivity, query_yeji);

                break;
            }

            case QUERY_INSURED_PIZHU:
            {
                Intent query_insured_pizhu = new Intent(mActivity, PolicyQueryPiZhuActivity.class);
                query_insured_pizhu.putExtra("TITLE", action.getTitle());
                IntentUtil.startNewActivityWithData(mActivity, query_insured_pizhu);

                break;
            }
            case QUERY_CLIENT_PIZHU:
            {
                Intent query_client_pizhu = new Intent(mActivity, ClientQueryPiZhuActivity.class);
                query_client_pizhu.putExtra("TITLE", action.getTitle());
                IntentUtil.startNewActivityWithData(mActivity, query_client_pizhu);

                break;
            }
            case QUERY_INSURED:
            {
                Intent query_insured = new Intent(mActivity, PolicyQueryActivity2.class);
                query_insured.putExtra("TITLE", action.getTitle());
                IntentUtil.startNewActivityWithData(mActivity, query_insured);

                break;
            }
            case QUERY_LIPEI:
            {
                // 直接调用plugins模块的理赔查询
                Plugins mPlugins = new Plugins();
                // This entry starts no activity here and passes no TITLE. It calls
                // Plugins.toClaimQuery with the user id from MyActivity.app.getUserId_2() and
                // fixed string arguments.
                mPlugins.toClaimQuery(mActivity, "1", MyActivity.app.getUserId_2(), "0", "1");

                break;
            }
            case QUERY_SHOURU:
            {
                Intent query_shouru = new Intent(mActivity, ShouruQueryActivity2.class);
                query_shouru.putExtra("TITLE", action.getTitle());
                IntentUtil.startNewActivityWithData(mActivity, query_shouru);

                break;
            }
            case QUERY_WANGDIAN:
            {
                Intent query_wangdian = new Intent(mActivity, WangdianQueryActivity.class);
                // Follows the same pattern as the other entries, with WangdianQueryActivity as the
                // target.
                query_wangdian.putExtra("TITLE", action.getTitle());
                IntentUtil.startNewActivityWithData(mActivity, query_wangdian);

                break;
            }

            // A code outside the eight constants does nothing.
            default:break;
        }
    }


}
