/*
 * Shows a paged list of driver services for the current city, fetched from the server and extended
 * as the user reaches the bottom. loadDrivers requests one page keyed by a datetime cursor,
 * appends the parsed entries to driverList and refreshes the adapter. The bottom listener supplies
 * that cursor from the last loaded entry, and tapping an entry opens its detail screen.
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

public class CallDriverActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(id = R.id.title)
    TextView titleText;

    @ViewInject(id = R.id.dropDownListView)
    DropDownListView listView;

    @ViewInject(id = R.id.text_Shadow)
    TextView shadowView;

    /**
     * driverList only grows; the adapter is built on this same list, so notifyDataSetChanged is
     * enough to show appended entries.
     */
    private DriverServiceAdapter adapter;
    private ArrayList<DriverServiceBean> driverList = new ArrayList<DriverServiceBean>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_driver);
        initViews();
        loadDrivers("0", false);
    }

    private void initViews() {
        titleText.setText(getString(R.string.activity_call_driver_titlebar));
        listView.setOnBottomListener(new CallDriverBottomListener());
        listView.setOnItemClickListener(this);
    }

    /**
     * datetime is the paging cursor, "0" for the first page; isBottom marks a footer-triggered
     * load, which relies on the list's footer instead of the loading dialog.
     */
    private void loadDrivers(String datetime, final boolean isBottom) {
        if (!isBottom) {
            showLoadingDialog();
        }

        String cityId = "";
        // When the city id is -1, the fixed id 300 is sent instead.
        if (getMyOfflineMapMorCityId() == -1) {
            cityId = "300";
        } else {
            cityId = getMyOfflineMapMorCityId() + "";
        }

        mBaseFinalHttp.get(UrlBuilder.buildGetUrl("getDriving", cityId, "D", datetime),
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        Log.d("CallDriverActivity", t);

                        if (!isBottom) {
                            dismissLoadingDialog();
                        }
                        // The footer's loading state ends on every response, whatever its content.
                        listView.onBottomComplete();

                        if (JsonUtils.getJsonObj(t) == null) {
                            ToastUtils
                                    .showToast(CallDriverActivity.this, getString(R.string.toast_services_connect_fail));
                        } else {
                            if (JsonUtils.hasStatusAndIsZero(t)) {
                                driverList.addAll(JsonUtils.getDriverServiceInfo(t));
                                // Compares the accumulated list size with 15: a first page of 9
                                // entries gives 9 < 15, so the footer stops offering more.
                                if (driverList.size() < 15) {//一次满15条，以后每次满15条才代表还有记录
                                    listView.setOnBottomStyle(false);
                                }
                                updateList();
                            } else if (JsonUtils.hasStatus(t) && (JsonUtils.getStatus(t) == 2)) {
                                listView.setOnBottomStyle(false);
                                ToastUtils.showToast(CallDriverActivity.this,
                                        getString(R.string.drop_down_list_footer_no_more_text));
                            } else {
                                ToastUtils.showToast(CallDriverActivity.this, JsonUtils.getMsg(t));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Log.d("CallDriverActivity", strMsg + "");

                        if (!isBottom) {
                            dismissLoadingDialog();
                        }
                        listView.onBottomComplete();

                        // A toast is shown only when the connection check passes; the check itself
                        // handles the offline case.
                        if (StringUtils.isConnectedIfNotToToast(CallDriverActivity.this)) {
                            ToastUtils.showToast(CallDriverActivity.this,
                                    getString(R.string.toast_services_connect_fail));
                        }
                    }
                });

    }

    /**
     * Creates the adapter on the first successful load and afterwards only notifies it.
     */
    private void updateList() {
        if (adapter == null) {
            adapter = new DriverServiceAdapter(CallDriverActivity.this, driverList, mBaseFinalBitmap, mBaseFinalHttp);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        listView.onBottomComplete();
        shadowView.setVisibility(View.VISIBLE);
    }

    public void btnReturnOnClick(View view) {
        finish();
    }

    class CallDriverBottomListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            if (driverList.isEmpty()) {
                loadDrivers("0", true);
            } else {
                // The last entry's datetime is the cursor for the next page, so loading continues
                // after the last shown entry.
                loadDrivers(driverList.get(driverList.size() - 1).getDatetime(), true);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!driverList.isEmpty()) {
            Intent intent = new Intent(CallDriverActivity.this, DriverServiceDetailActivity.class);
            intent.putExtra("tag", "D");
            intent.putExtra("info", driverList.get(position));
            startActivity(intent);
        }
    }

}
