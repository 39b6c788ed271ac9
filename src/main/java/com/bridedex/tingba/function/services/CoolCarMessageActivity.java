/*
 * Shows a list of news entries that grows in both directions: pulling down fetches entries newer
 * than the first shown and prepends them, and reaching the bottom fetches older ones and appends
 * them. Both listeners call loadInfos with a datetime cursor taken from the list's first or last
 * entry and a type, "N" or "O". The type is sent to the server and also decides whether results
 * are prepended or appended. updateList and completeRefresh keep the adapter and the list's header
 * and footer states in step after each response, and tapping an entry opens its detail page by id.
 */
package com.bridedex.tingba.function.services;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.adapter2.CoolCarInfoAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.CoolCarInfoBean;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;
import com.bridedex.tingba.widget.DropDownListView;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class CoolCarMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(id = R.id.title)
    TextView titleText;

    @ViewInject(id = R.id.ddlist)
    DropDownListView dropDownListView;

    @ViewInject(id = R.id.text_Shadow)
    TextView shadowView;


    private CoolCarInfoAdapter adapter;
    /**
     * Kept in display order: index 0 supplies the cursor for pull-down loads, and the last index
     * the cursor for bottom loads.
     */
    private ArrayList<CoolCarInfoBean> infoList = new ArrayList<CoolCarInfoBean>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cool_car_message);

        initViews();
        loadInfos("0", "N", false, false);
    }

    private void initViews() {
        titleText.setText(getString(R.string.activity_cool_car_message_titlebar));
        dropDownListView.setOnDropDownListener(new CoolCarDropDownListener());
        dropDownListView.setOnBottomListener(new CoolCarBottomListener());
        dropDownListView.setOnItemClickListener(this);
    }

    public void btnReturnOnClick(View v) {
        finish();
    }


    /**
     * isDropDown and isBottom are both false only for the initial load, the only case that shows
     * the loading dialog.
     */
    private void loadInfos(String datetime, final String type, final boolean isDropDown, final boolean isBottom) {
        if (!isDropDown && !isBottom) {
            showLoadingDialog();
        }
        mBaseFinalHttp.get(UrlBuilder.buildGetUrl("getInfo", datetime, type),
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        Log.d("CoolCarMessageActivity", t);
                        // Header and footer states are reset together, since this callback does
                        // not track which of them started the request.
                        completeRefresh();//update drop bottom
                        if (!isDropDown && !isBottom) {
                            dismissLoadingDialog();
                        }

                        if (JsonUtils.getJsonObj(t) == null) {
                            ToastUtils
                                    .showToast(CoolCarMessageActivity.this, getString(R.string.toast_services_connect_fail));
                        } else {
                            if (JsonUtils.hasStatusAndIsZero(t)) {
                                ArrayList<CoolCarInfoBean> newInfos = JsonUtils.getCoolCarInfo(t);
                                //一次满15条，以后每次满15条才代表还有记录
                                if(!isDropDown && !isDropDown) {
                                    // A page with fewer than 15 entries turns off the footer's
                                    // load-more; for example, 8 new entries stop further bottom
                                    // loads.
                                    if (newInfos.size() < 15) {
                                        dropDownListView.setOnBottomStyle(false);
                                    }
                                }

                                // "O" results are appended after the existing entries, and every
                                // other type is inserted at the front, keeping newer entries on
                                // top. With an empty list, as on the first load, both give the
                                // same order.
                                if ("O".equals(type)) {
                                    infoList.addAll(newInfos);
                                } else {
                                    infoList.addAll(0, newInfos);
                                }

                                updateList();


                            } else if (JsonUtils.hasStatus(t) && (JsonUtils.getStatus(t) == -2)) {

                                // Status -2 means nothing new: a pull-down reports that the list
                                // is already current, and a bottom load disables the footer. On
                                // the initial load neither branch runs, so no message is shown.
                                if(isDropDown){
                                    ToastUtils.showToast(CoolCarMessageActivity.this,
                                            getString(R.string.drop_down_list_header_already_new));
                                    completeRefresh();
                                }

                                if(isBottom){
                                    ToastUtils.showToast(CoolCarMessageActivity.this,
                                            getString(R.string.drop_down_list_footer_no_more_text));
                                    dropDownListView.setOnBottomStyle(false);
                                }

                            } else {
                                // Any other status shows the server's own message.
                                ToastUtils.showToast(CoolCarMessageActivity.this, JsonUtils.getMsg(t));
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Log.d("CoolCarMessageActivity", strMsg + "");
                        completeRefresh();
                        if (!isDropDown && !isBottom) {
                            dismissLoadingDialog();
                        }

                        if (StringUtils.isConnectedIfNotToToast(CoolCarMessageActivity.this)) {
                            ToastUtils.showToast(CoolCarMessageActivity.this,
                                    getString(R.string.toast_services_connect_fail));
                        }
                    }
                });

    }

    private void updateList() {
        if (adapter == null) {
            adapter = new CoolCarInfoAdapter(CoolCarMessageActivity.this, infoList, mBaseFinalBitmap);
            dropDownListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        completeRefresh();
        shadowView.setVisibility(View.VISIBLE);
    }


    /**
     * Ends both the pull-down and the bottom loading states; called on every response and again by
     * updateList.
     */
    private void completeRefresh() {
        dropDownListView.onDropDownComplete();
        dropDownListView.onBottomComplete();
    }

    class CoolCarDropDownListener implements DropDownListView.OnDropDownListener {

        @Override
        public void onDropDown() {
            // An empty list has no cursor, so the pull-down starts from "0" like the initial load.
            if (infoList.size() == 0) {
                loadInfos("0", "N", true, false);
            } else {
                loadInfos(infoList.get(0).getDatetime(), "N", true, false);
            }
        }
    }

    class CoolCarBottomListener implements View.OnClickListener {

        @Override
        public void onClick(View arg0) {
            // With no entries yet, the bottom load also starts from "0" with type "N" instead of
            // asking for older entries.
            if (infoList.size() == 0) {
                loadInfos("0", "N", false, true);
            } else {
                loadInfos(infoList.get(infoList.size() - 1).getDatetime(),
                        "O", false, true);
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the entry id is passed; the detail screen builds its page URL from it.
        if (!infoList.isEmpty()) {
            Intent intent = new Intent(CoolCarMessageActivity.this, CoolCarMessageDetailActivity.class);
            intent.putExtra("id", infoList.get(position).getId());
            startActivity(intent);
        }
    }
}
