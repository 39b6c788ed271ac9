/*
 * Shows a paged list of driver-service entries loaded from the server and opens a detail screen
 * when one is tapped. onCreate loads the first page with the cursor "0". Each tap on the list's
 * bottom footer loads the next page, using the datetime of the last loaded entry as the cursor.
 * Every page is appended to driverServices, the same list the adapter displays, and refreshList
 * either creates that adapter once or tells it the data changed. The footer is switched off when a
 * page brings fewer than 15 entries or the server answers with status 2.
 */
package com.bridedex.tingba.function.services;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.adapter2.DriverServiceAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.DriverServiceBean;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;
import com.bridedex.tingba.widget.DropDownListView;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * @category 道路救援
 */
public class RoadRescueActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /* bind view */
    @ViewInject(id = R.id.title)
    TextView titleView;
    @ViewInject(id = R.id.dropDownListView)
    DropDownListView listView;
    @ViewInject(id = R.id.text_Shadow)
    TextView shadowText;

    /* view object */
    private DriverServiceAdapter adapter;

    /* parameter */
    private ArrayList<DriverServiceBean> driverServices = new ArrayList<DriverServiceBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_road_rescue);
        initViews();
        // First load: the cursor "0" asks for the start of the list, and isBottom false makes this
        // load show the modal loading dialog.
        loadServices("0", false);
    }

    private void initViews() {
        titleView.setText(getString(R.string.activity_road_rescue_titlebar));
        listView.setOnBottomListener(new BottomLoadListener());
        listView.setOnItemClickListener(this);
    }

    /**
     * isBottom separates footer-triggered loads, which show no dialog, from the first load, so the
     * dialog is only dismissed by the call that opened it.
     */
    private void loadServices(final String datetime, final boolean isBottom) {
        if (!isBottom)
            showLoadingDialog();
        // When getMyOfflineMapMorCityId returns -1 the fixed id "300" is sent; otherwise its
        // number is sent as a string, for example 21 becomes "21".
        String cityId = (getMyOfflineMapMorCityId() == -1) ? ("300") : (getMyOfflineMapMorCityId() + "");
        mBaseFinalHttp.get(UrlBuilder.buildGetUrl("getDriving", cityId, "S", datetime), new AjaxCallBack<String>() {
            @Override
            public void onSuccess(String response) {
                Log.d("RoadRescueActivity", response);
                if (!isBottom)
                    dismissLoadingDialog();
                // The footer is reset on every outcome, including errors, so it can be tapped
                // again.
                listView.onBottomComplete();
                // A body that does not parse as a JSON object is reported as a connection failure
                // and leaves the list unchanged.
                if (JsonUtils.getJsonObj(response) == null) {
                    ToastUtils.showToast(RoadRescueActivity.this, getString(R.string.toast_services_connect_fail));
                } else if (JsonUtils.hasStatusAndIsZero(response)) {
                    // Example: with 30 entries already loaded and a page of 12, the difference is
                    // 42 - 30 = 12, which is below 15, so the footer is disabled.
                    int sizeBefore = driverServices.size();
                    driverServices.addAll(JsonUtils.getDriverServiceInfo(response));
                    // This checks the size of the page just received, not of the whole list.
                    if (driverServices.size() - sizeBefore < 15)
                        listView.setOnBottomStyle(false);
                    refreshList();
                } else if (JsonUtils.hasStatus(response) && JsonUtils.getStatus(response) == 2) {
                    listView.setOnBottomStyle(false);
                    ToastUtils.showToast(RoadRescueActivity.this, getString(R.string.drop_down_list_footer_no_more_text));
                } else {
                    // Any other status shows the server's own message text.
                    ToastUtils.showToast(RoadRescueActivity.this, JsonUtils.getMsg(response));
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.d("RoadRescueActivity", strMsg + "");
                if (!isBottom)
                    dismissLoadingDialog();
                listView.onBottomComplete();
                // The connection-failure toast appears only when this check returns true.
                if (StringUtils.isConnectedIfNotToToast(RoadRescueActivity.this))
                    ToastUtils.showToast(RoadRescueActivity.this, getString(R.string.toast_services_connect_fail));
            }
        });
    }

    private void refreshList() {
        if (adapter == null) {
            // The adapter holds the same driverServices list, so later pages need only addAll
            // followed by notifyDataSetChanged.
            adapter = new DriverServiceAdapter(this, driverServices, mBaseFinalBitmap, mBaseFinalHttp);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        listView.onBottomComplete();
        shadowText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is used directly as the index into driverServices, so the list must not change
        // between display and click.
        if (!driverServices.isEmpty()) {
            Intent intent = new Intent(this, DriverServiceDetailActivity.class);
            intent.putExtra("tag", "R");
            intent.putExtra("info", driverServices.get(position));
            startActivity(intent);
        }
    }

    public void btnReturnOnClick(View v) {
        finish();
    }

    class BottomLoadListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // An empty list restarts from cursor "0"; otherwise the last entry's datetime asks for
            // the entries after it.
            if (driverServices.isEmpty())
                loadServices("0", true);
            else
                loadServices(driverServices.get(driverServices.size() - 1).getDatetime(), true);
        }
    }

}
