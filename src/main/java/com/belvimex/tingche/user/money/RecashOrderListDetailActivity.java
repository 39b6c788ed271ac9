/*
 * Shows one cash-withdrawal order: the order number arrives in the launching Intent, is sent in an
 * NpRecashOrderDetail request, and the NrCashOrderDetail reply is kept in the detail field. On
 * success the screen switches to content view type 1. A header shows the total amount, times,
 * overall status and remark. FlowAdapter lists each sub-transaction as an expandable group whose
 * children are its processing steps. The header, the adapter and the holders all read the shared
 * detail field, so each refresh rebinds the header and then notifies the adapter.
 */
package com.belvimex.tingche.user.money;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.a.ErrorKind;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.util.FormatUtils;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpRecashOrderDetail;
import com.bridedex.tingba.net.rsp.NrCashOrderDetail;

public class RecashOrderListDetailActivity extends UserController {
    private ExpandableListView listView;
    private FlowAdapter adapter;
    /**
     * Order number taken from the launching Intent; it is the only input to requestDetail.
     */
    private String orderNo;
    /**
     * Latest server reply; it stays null until the first onNetSuc, and the adapter and header
     * treat null as "nothing to show yet".
     */
    private NrCashOrderDetail detail;
    private View headView;


    /**
     * The "extra_no" key must match the one onControllerInit reads back.
     */
    public static void startMe(Activity act, String orderNo) {
        Intent i = new Intent(act, RecashOrderListDetailActivity.class);
        i.putExtra("extra_no", orderNo);
        act.startActivity(i);
    }

    @Override
    protected void onControllerInit(Bundle savedInstanceState) {
        Intent i = getIntent();
        if (i != null) {
            // If the extra is absent, orderNo stays null and is sent that way in the request.
            orderNo = i.getStringExtra("extra_no");
        }
    }

    @Override
    protected void onTitleInited() {
        setTitle("提现详情");
        setRightButton(0);
    }

    @Override
    protected int onDataType() {
        return 0;
    }

    @Override
    protected int onCViewResId(int vType) {
        // Only view type 1 has a layout here; any other type gets 0.
        return (vType == 1 ? R.layout.recash_item_detail
                : 0);
    }

    @Override
    protected void onCViewCreated(int vType, View cview) {
        if (vType == 1) {
            initViews();
        }
    }

    @Override
    protected void onCViewChanged(int viewType, View v) {
        if (viewType == 1){
            bindHeadView();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDataNetReq() {
        requestDetail();
    }

    private void initViews() {
        listView = (ExpandableListView) findViewById(R.id.list_view);
        // The header is kept in a field so bindHeadView can look up its children later; header and
        // footer are added before setAdapter, which older Android versions require.
        headView = LayoutInflater.from(this).inflate(R.layout.recash_item_detail_head, null);
        View footView = LayoutInflater.from(this).inflate(R.layout.recash_item_detail_foot, null);
        listView.addHeaderView(headView);
        listView.addFooterView(footView);
        // Removes the default expand indicator, because GroupHolder draws its own up/down arrow.
        listView.setGroupIndicator(null);
        adapter = new FlowAdapter(this);
        listView.setAdapter(adapter);

        requestDetail();
    }

    private void bindHeadView(){
        // Before the first reply arrives, the header keeps whatever its layout defines.
        if (detail != null) {
            TextView balanceV = (TextView) headView.findViewById(R.id.balance);
            TextView timeCreateV = (TextView) headView.findViewById(R.id.time_create);
            TextView timeExamineV = (TextView) headView.findViewById(R.id.time_examine);
            TextView remarkV = (TextView) headView.findViewById(R.id.remark);
            TextView stateV = (TextView) headView.findViewById(R.id.examine_state);
            CheckBox checkV = (CheckBox) headView.findViewById(R.id.check);
            TextView flowsV = (TextView) headView.findViewById(R.id.sum_flow);

            // The amount comes in cents and is divided by 100, e.g. 12345 becomes 123.45, before
            // formatting.
            balanceV.setText(FormatUtils.getFormatAmount(Float.valueOf(detail.getMoney()/100F)));
            timeCreateV.setText(detail.getCreateTime());
            timeExamineV.setText(detail.getCommitTime());
            // Statuses 1, 2 and 3 have their own label and tick the check box; any other value
            // shows the under-review text with the box cleared.
            int state = detail.getStatus();
            String s = "审核中";
            if (state == 1){
                s = "提现成功";
                checkV.setChecked(true);
            }else if (state == 2){
                s = "审核不通过";
                checkV.setChecked(true);
            }else if (state == 3){
                s = "审核通过";
                checkV.setChecked(true);
            }else {
                checkV.setChecked(false);
            }
            stateV.setText(s);
            String remark = detail.getRemark();
            // An empty remark hides the view rather than leaving a blank line.
            if (!StringUtils.isEmpty(remark)){
                remarkV.setText(remark);
                remarkV.setVisibility(View.VISIBLE);
            }else {
                remarkV.setVisibility(View.GONE);
            }
            // The summary line appears only when there are sub-transactions, e.g. a count of 3
            // produces a text saying the withdrawal is split into 3 parts.
            int count = detail.getDetailListCount();
            if (count > 0){
                String cs = "提现申请分为以下"+count+"笔处理";
                flowsV.setVisibility(View.VISIBLE);
                flowsV.setText(cs);
            }else {
                flowsV.setVisibility(View.GONE);
                flowsV.setText("");
            }
        }
    }

    /**
     * The loading dialog shown here is dismissed by onNetSuc, onNetError and onNetConnectError,
     * whichever ends the request.
     */
    private void requestDetail() {
        NpRecashOrderDetail param = new NpRecashOrderDetail();
        showLoadingDialog();

        param.setOrderNo(orderNo);
        netReq(param);
    }

    @Override
    protected void onNetSuc(NetResult result) {
        dismissLoadingDialog();

        // The reply object is cast straight to the expected response type and replaces any earlier
        // detail.
        detail = (NrCashOrderDetail) result.returnObject;

        // The first successful reply switches to the content view; later replies only rebind the
        // existing views.
        if (getCViewType() != 1)
            changeCViewTo(1);

        bindHeadView();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onNetError(NetResult result) {
        dismissLoadingDialog();
        super.onNetError(result);
    }

    @Override
    protected void onNetConnectError(ErrorKind error) {
        dismissLoadingDialog();
        super.onNetConnectError(error);
    }

    /**
     * Adapts detail to ExpandableListView: each group is a CashDetailItem, and each child is one
     * CashDetailItemStatus step inside it.
     */
    private class FlowAdapter extends BaseExpandableListAdapter {
        private Context context;

        @Override
        public int getGroupCount() {
            // Zero groups while detail is null, so only the header and footer are drawn before the
            // reply.
            return (detail != null ? detail.getDetailListCount() : 0);
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Reads detail without a null check; group positions come from getGroupCount, which
            // reports 0 while detail is null.
            NrCashOrderDetail.CashDetailItem item = detail.getDetail(groupPosition);
            return (item!=null ? item.getCount() : 0);
        }

        @Override
        public Object getGroup(int groupPosition) {
            return detail.getDetail(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return detail.getDetail(groupPosition).getItem(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are all 0; hasStableIds returns false, so the list does not rely on them.
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            View layout;
            GroupHolder holder;

            // Standard view recycling: a new view gets a GroupHolder stored in its tag, and a
            // recycled one reuses that holder.
            if (convertView == null) {
                layout = View.inflate(context, R.layout.recash_item_detail_flow_p, null);

                holder = new GroupHolder();
                holder.initLayout(layout);

                layout.setTag(holder);
            } else {
                layout = convertView;
                holder = (GroupHolder) layout.getTag();
            }

            NrCashOrderDetail.CashDetailItem item = (NrCashOrderDetail.CashDetailItem) getGroup(groupPosition);
            holder.setValue(item, isExpanded);

            return layout;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                                 View convertView, ViewGroup parent) {
            // The type is computed first so a newly inflated view uses the matching layout;
            // because getChildTypeCount reports the types, recycled views arrive with the same
            // layout.
            final int type = getChildType(groupPosition, childPosition);
            View layout;
            ChildHolder holder;

            if (convertView == null) {
                int viewId = R.layout.recash_item_detail_flow_0;
                if (type == 1)
                    viewId = R.layout.recash_item_detail_flow_1;
                else if (type == 2)
                    viewId = R.layout.recash_item_detail_flow_2;

                layout = View.inflate(context, viewId, null);

                holder = new ChildHolder();
                holder.initLayout(layout);

                layout.setTag(holder);
            } else {
                layout = convertView;
                holder = (ChildHolder) layout.getTag();
            }

            NrCashOrderDetail.CashDetailItemStatus item = (NrCashOrderDetail.CashDetailItemStatus) getChild(groupPosition, childPosition);
            // Type 2 marks the group's last step; ChildHolder uses this to choose the
            // final-success wording.
            holder.setValue(item, (type==2));

            return layout;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            int type;

            // Example with 3 children: child 0 is type 0, child 1 is type 1 and child 2 is type 2.
            // With a single child the first test fails, and since 0 equals count-1, that child is
            // type 2.
            if (childPosition == 0 && getChildrenCount(groupPosition) > 1)
                type = 0;
            else {
                NrCashOrderDetail.CashDetailItem itemP = (NrCashOrderDetail.CashDetailItem) getGroup(groupPosition);
                int count = itemP.getCount();
                if (childPosition == count-1)
                    type = 2;
                else
                    type = 1;
            }

            return type;
        }

        @Override
        public int getChildTypeCount() {
            // Must cover the three values getChildType returns (0, 1 and 2).
            return 3;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        public FlowAdapter(Context cxt) {
            context = cxt;
        }
    }

    /**
     * Caches the group row's views so getGroupView skips repeated lookups.
     */
    private class GroupHolder {
        TextView nameView, balanceView, stateView;
        ImageView arrowView;

        public void initLayout(View layout) {
            nameView = (TextView) layout.findViewById(R.id.name);
            balanceView = (TextView) layout.findViewById(R.id.balance);
            stateView = (TextView) layout.findViewById(R.id.state);
            arrowView = (ImageView) layout.findViewById(R.id.arrow);
        }

        public void setValue(NrCashOrderDetail.CashDetailItem item, boolean isExpan) {
            nameView.setText(item.getTitle());

            // Cents to yuan with a currency sign, e.g. 500 is shown as ￥ plus the formatted 5.
            String balance = "￥"+FormatUtils.getFormatAmount(Float.valueOf(item.getMoney()/100F));
            balanceView.setText(balance);
            // Only opStatus 1 counts as success; every other value shows the in-progress text.
            int state = item.getOpStatus();
            String s = "处理中";
            if (state == 1)
                s = "提现成功";

            stateView.setText(s);
            // The arrow follows the isExpanded flag passed by getGroupView, so it updates on every
            // rebind.
            if (isExpan)
                arrowView.setImageResource(R.drawable.arrow_up_min);
            else
                arrowView.setImageResource(R.drawable.arrow_down_min);
        }
    }

    private class ChildHolder {
        TextView nameView, timeView, stateView, remarkView;
        CheckBox checkBox;

        public void initLayout(View layout) {
            nameView = (TextView) layout.findViewById(R.id.name);
            timeView = (TextView) layout.findViewById(R.id.time);
            remarkView = (TextView) layout.findViewById(R.id.remark);
            stateView = (TextView) layout.findViewById(R.id.state);
            checkBox = (CheckBox) layout.findViewById(R.id.check);
        }

        /**
         * Binds one step; it reads the item's public fields directly.
         */
        public void setValue(NrCashOrderDetail.CashDetailItemStatus item, boolean isEnd) {
            nameView.setText(item.Title);

            timeView.setText(item.CreateTime);

            String remark = item.ReMark;
            if (StringUtils.isEmpty(remark))
                remarkView.setVisibility(View.GONE);
            else {
                remarkView.setVisibility(View.VISIBLE);
                remarkView.setText(item.ReMark);
            }

            String s = "处理中";
            int state = item.OpStatus;
            // A completed step shows the withdrawal-success text only when it is the last one;
            // earlier completed steps show the step-done text.
            if (state == 1) {
                if (isEnd)
                    s = "提现成功";
                else
                    s = "处理完成";

                checkBox.setChecked(true);
            }else {
                checkBox.setChecked(false);
            }

            stateView.setText(s);
        }
    }
}
