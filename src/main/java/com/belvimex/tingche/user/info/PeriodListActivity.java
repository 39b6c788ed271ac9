/*
 * Lists the open time periods of one parking lot and opens PeriodSetActivity to add or edit one of
 * them. The lot detail comes in through the Intent, and its period list backs the adapter through
 * the shared periodList field. Both the "新增" button and a row tap start the editor with request
 * code 20012; the button passes a null period and a row tap passes that row's period. When the
 * editor returns result code 20012 with the lot id, the detail is fetched again and onNetSuc swaps
 * in the new list.
 */
package com.belvimex.tingche.user.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpMyParkingLotDetail;
import com.bridedex.tingba.net.rsp.NrMyParkingLotDetail;
import com.bridedex.tingba.net.rsp.NrMyParkingLotDetail.OpenTimePeriod;

import java.util.List;

public class PeriodListActivity extends UserController
{
    
    /**
     * Must not be null: onControllerInit reads its list right away, and the editor launches read
     * its id and open status.
     */
    private NrMyParkingLotDetail parkDetail;
    /**
     * The adapter reads this field each time, so reassigning it and calling notifyDataSetChanged
     * is enough to refresh the rows.
     */
    private List<OpenTimePeriod> periodList;
    private ListView periodListView;
    private PeriodListAdapter adapter;
    
    public static void startMe(Activity act, NrMyParkingLotDetail detail)
    {
        Intent i = new Intent(act, PeriodListActivity.class);
        i.putExtra("extra_detail", detail);
        act.startActivity(i);
    }
    
    @Override
    protected void onControllerInit(Bundle savedInstanceState)
    {
        parkDetail = (NrMyParkingLotDetail) getIntent().getSerializableExtra("extra_detail");
        periodList = parkDetail.getList();
    }
    
    @Override
    protected void onTitleInited()
    {
        setTitle("时间段列表");
        setRightButton("新增");
    }

    @Override
    protected int onDataType()
    {
        return 0;
    }

    @Override
    protected int onCViewResId(int vType)
    {
        // Only view type 1 has a layout.
        return (vType == 1) ? R.layout.period_list : 0;
    }

    @Override
    protected void onCViewCreated(int vType, View cview)
    {
        if(vType == 1)
        {
            initViews();
                
        }
    }
    
    private void initViews()
    {
        periodListView = (ListView) findViewById(R.id.period_list);
        adapter = new PeriodListAdapter(this);
        periodListView.setAdapter(adapter);
        // The adapter also handles row taps.
        periodListView.setOnItemClickListener(adapter);
        
    }

    @Override
    protected void onCViewChanged(int vType, View cview)
    {
        
    }

    @Override
    protected boolean onGoback()
    {
        return false;
    }

    @Override
    protected void onRightBtClick()
    {
        // A null period tells PeriodSetActivity to create a new entry.
        PeriodSetActivity.startMeForResult(this, 20012, parkDetail.getParkPointID(), parkDetail.getOpenStatus(), null);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        switch(requestCode)
        {
            case 20012:
                // The result code is checked against 20012 because PeriodSetActivity returns its
                // own request code as the result code.
                if(resultCode == 20012)
                {
                    // -1 is the default when the extra is missing, and in that case no refresh is
                    // requested.
                    int id=data.getIntExtra("id",-1);
                    if(id!=-1)
                    {
                        NpMyParkingLotDetail np=new NpMyParkingLotDetail();
                        np.setParkPointId(id);
                        this.showLoadingDialog("刷新中");
                        this.netReq(np);
                    }
                }
                break;
        }
    }

    @Override
    protected void onNetSuc(NetResult result)
    {
        dismissLoadingDialog();
        
        // The reply is taken as a full lot detail; both the detail and its period list are
        // replaced before the rows are redrawn.
        parkDetail=(NrMyParkingLotDetail) result.returnObject;
        periodList=parkDetail.getList();
        
        adapter.notifyDataSetChanged();
    }

    ///////////////////////////////////////
    // INNER CLASSES
    private class PeriodItemHolder {
        TextView timeText;
        TextView dayText;
        TextView statusText;
    }
    
    private class PeriodListAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
        private Context context;

        public PeriodListAdapter(Context cxt) {
            this.context = cxt;
        }

        @Override
        public int getCount() {
            // A null list shows no rows.
            return periodList == null ? 0 : periodList.size();
        }

        @Override
        public Object getItem(int position) {
            return periodList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout;
            PeriodItemHolder holder;
            if (convertView == null) {
                layout = View.inflate(context, R.layout.period_list_item, null);

                holder = new PeriodItemHolder();
                holder.timeText = (TextView) layout.findViewById(R.id.period_time);
                holder.dayText = (TextView) layout.findViewById(R.id.period_day);
                holder.statusText = (TextView) layout.findViewById(R.id.period_status);
                layout.setTag(holder);
            } else {
                layout = convertView;
                holder = (PeriodItemHolder) layout.getTag();
            }

            OpenTimePeriod item = periodList.get(position);

            bindItem(holder, item);

            return layout;
        }
        
        private void bindItem(PeriodItemHolder holder, OpenTimePeriod item) {
            // Shows "begin-end" from the two time strings as stored.
            holder.timeText.setText(item.getBeginTime()+"-"+item.getEndTime());
            holder.dayText.setText(OpenTimePeriod.getWeeksShow(item.getWeeks()));
            // The status is used as an index into OpenTimePeriod.STATUS, so it must fall within
            // that array.
            holder.statusText.setText(OpenTimePeriod.STATUS[item.getStatus()]);
        }
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped row's period is passed, so the editor opens in edit mode with delete
            // available.
            PeriodSetActivity.startMeForResult(PeriodListActivity.this, 20012, parkDetail.getParkPointID(), parkDetail.getOpenStatus(), periodList.get(position));
        }

        @Override
        public void onClick(View v) {
        }
    }
    
}
