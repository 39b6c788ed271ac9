/*
 * Shows the user's reserve orders as a paged list in an XListView, ten per page. initViews loads
 * page 1 through loadNextPage. Pull-to-refresh requests page 1 with isRefreshing set, so onNetSuc
 * clears the list before appending. Load-more works out the next page from orders.size() and
 * totalRecords. Every response goes through onNetSuc, which appends rows, updates totalRecords and
 * turns load-more on or off. Any empty response switches the content to the empty layout. Tapping
 * a row opens its detail with request code 1001, and the return triggers a refresh.
 */
package com.belvimex.tingche.user.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.a.ErrorKind;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.bean.ReserveOrderBean;
import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpReserveOrderList;
import com.bridedex.tingba.net.rsp.NrReserveOrderList;
import com.bridedex.tingba.ui.xlist.XListView;
import com.bridedex.tingba.util.DateUtils;
import com.bridedex.tingba.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class UserOrderListActivity extends UserController implements XListView.XListViewListener {

    /**
     * View type passed to changeCViewTo and mapped to the empty layout in onCViewResId.
     */
    private int emptyViewType = 11;

    private XListView listView;
    private OrderAdapter adapter;
    private boolean ready;

    public static void startMe(Activity act) {
        Intent intent = new Intent(act, UserOrderListActivity.class);
        act.startActivity(intent);
    }

    @Override
    protected void onControllerInit(Bundle savedInstanceState) {
        ready = false;
    }

    @Override
    protected void onTitleInited() {
        setTitle("我的订单");
        setRightButton(0);
    }

    @Override
    protected int onDataType() {
        return 0;
    }

    @Override
    protected int onCViewResId(int vType) {
        if (vType == 1) {
            return R.layout.user_order_list;

        } else if (vType == emptyViewType) {
            return R.layout.user_order_empty;
        }
        return 0;
    }

    @Override
    protected void onCViewCreated(int vType, View cview) {
        if (vType == 1) {
            initViews();
        }
    }


    @Override
    protected void onCViewChanged(int vType, View cview) {
    }


    @Override
    protected boolean onGoback() {
        return false;
    }

    @Override
    protected void onRightBtClick() {
    }

    private void initViews() {
        listView = (XListView) findViewById(R.id.order_list);
        adapter = new OrderAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(adapter);
        listView.setPullRefreshEnable(true);
        // Load-more stays off until a response shows there are more records than are loaded.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        loadNextPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode){
            // Any return with code 1001 refreshes, whatever the resultCode.
            case 1001:
                onRefresh();
                break;
        }
    }

    private List<ReserveOrderBean> orders = new ArrayList<>();
    private int totalRecords = -1;// 总共多少条记录，-1为不知道，请求返回后更新

    private void loadNextPage() {

        // Cleared so that this page's response is appended instead of replacing the list.
        isRefreshing = false;

        final int pageSize = 10;
        final int curRecords = orders.size();// 当前有多少条数据
        // e.g. 25 loaded orders give (24/10)+1 = 3 pages, so nextPage is 4; with none loaded,
        // curPage is 0.
        final int curPage = curRecords > 0 ? ((curRecords - 1) / pageSize + 1) : 0;// 当前第几页（以「一页10条」计算）
        int nextPage = curPage + 1;


        int pageTo;
        // Before any response the total is unknown, so only page 1 is requested.
        if (totalRecords < 0) {
            nextPage = 1;
            pageTo = 1;
        } else {
            // e.g. totalRecords 25 gives pageTo 3; with 30 orders loaded nextPage is 4 > 3 and no
            // request is sent. A total of 0 gives pageTo 0, which also sends nothing.
            pageTo = totalRecords > 0 ? ((totalRecords - 1) / pageSize + 1) : 0;
        }

        if (nextPage <= pageTo) {// 还有下一页
            NpReserveOrderList np = new NpReserveOrderList();
            np.setPageIndex(nextPage);
            showLoadingDialog();
            netReq(np);
        }
    }

    @Override
    protected void onNetSuc(NetResult result) {
        dismissLoadingDialog();
        // Every success stops the load-more footer, whether the request came from load-more or
        // refresh.
        listView.stopLoadMore();
        NrReserveOrderList order = (NrReserveOrderList) result.returnObject;

        // A refresh response replaces the list rather than appending to page 1 again.
        if (isRefreshing) {
            orders.clear();
            listView.stopRefresh();
        }

        // Any empty or missing page, including a later one, switches the screen to the empty
        // layout.
        if (order == null || order.getList() == null || order.getList().size() <= 0) {
            changeCViewTo(emptyViewType);
        } else {
            orders.addAll(order.getList());
            totalRecords = order.getAllRecord();

            // The count already includes this page; e.g. 20 loaded of 25 keeps load-more on, and
            // 25 of 25 turns it off.
            boolean hasNext = adapter.getCount() < order.getAllRecord();
            listView.setPullLoadEnable(hasNext);
            adapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onNetError(NetResult result) {
        dismissLoadingDialog();
        // Both indicators are stopped because a failed request may have come from either gesture.
        listView.stopLoadMore();
        listView.stopRefresh();
        super.onNetError(result);
    }

    @Override
    protected void onNetConnectError(ErrorKind error) {
        dismissLoadingDialog();
        listView.stopLoadMore();
        listView.stopRefresh();
        super.onNetConnectError(error);
        ToastUtils.showToast4Fail(getApplicationContext(), "网络连接异常");
    }

    private boolean isRefreshing = false;//是否是下拉刷新事件

    @Override
    public void onRefresh() {
        // No loading dialog is shown for a refresh; the pull header shows progress instead.
        isRefreshing = true;
        NpReserveOrderList np = new NpReserveOrderList();
        np.setPageIndex(1);
        netReq(np);

        // The refresh label shows the NetParam.serverTimeEscape() value formatted as a date.
        listView.setRefreshTime(DateUtils.date2Str(DateUtils.getDateBySeconds(NetParam.serverTimeEscape()),
                "yyyy-MM-dd HH:mm:ss"));
    }

    @Override
    public void onLoadMore() {
        loadNextPage();
    }

    private class OrderAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {

        private Context context;

        public OrderAdapter(Context cxt) {
            context = cxt;
        }

        @Override
        public int getCount() {
            // The orders list is never reassigned, so the null check never matches in this code.
            return orders == null ? 0 : orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; onItemClick locates the order by position instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout;
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in their tag instead of looking the views
            // up again.
            if (convertView == null) {
                layout = View.inflate(context, R.layout.user_order_list_item, null);
                holder = new ViewHolder();
                holder.nameView = (TextView) layout.findViewById(R.id.parking_name);
                holder.timeView = (TextView) layout.findViewById(R.id.parking_time);
                holder.addressView = (TextView) layout.findViewById(R.id.parking_addr);
                holder.statusView = (TextView) layout.findViewById(R.id.parking_status);
                // Keeps the layout's own status colours so that a recycled row greyed out earlier
                // can be restored.
                holder.statusColors = holder.statusView.getTextColors();
                layout.setTag(holder);
            } else {
                layout = convertView;
                holder = (ViewHolder) layout.getTag();
            }

            bindItem(holder, orders.get(position));

            return layout;
        }

        private void bindItem(ViewHolder holder, ReserveOrderBean item) {
            holder.nameView.setText(item.getParkPoint().getParkPointName());
            // createTime is a string of seconds, parsed before conversion to a date.
            holder.timeView.setText(DateUtils.date2Str(DateUtils.getDateBySeconds(Long.valueOf(item.getCreateTime())), "MM月dd日 HH:mm"));
            holder.addressView.setText(item.getParkPoint().getAddress());
            // The status number indexes STATUS directly, so it must be within that array's range.
            holder.statusView.setText(ReserveOrderBean.STATUS[item.getStatus()]);
            // Statuses above 3 are greyed out; all others get the saved colours back, which undoes
            // the grey of a recycled row.
            if (item.getStatus() > 3) {
                holder.statusView.setTextColor(getResources().getColor(R.color.app_text_gray));
            } else {
                holder.statusView.setTextColor(holder.statusColors);
            }
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The click position is reduced by one to index orders, so position 1 opens the first
            // order. The detail is started with request code 1001 so that its return refreshes the
            // list.
            UserOrderDetailActivity.startMeForResult(UserOrderListActivity.this, 1001, orders.get(position - 1));
        }
    }

    /**
     * Caches one row's views and its original status colours for reuse by getView.
     */
    private class ViewHolder {
        TextView nameView;
        TextView timeView;
        TextView addressView;
        TextView statusView;
        ColorStateList statusColors;
    }
}
