/*
 * Lists joinable group deals fetched from the getGroup endpoint, pages through them with a
 * load-more footer, restarts from the first page when a keyword is submitted, and opens a deal's
 * detail on tap. loadGroups is the single fetch path: a first page shows a loading dialog, footer
 * loads do not, and each success appends to groupList, which the adapter displays directly. The id
 * of the last deal held is the cursor for the next page, so groupList must keep the server's
 * order.
 */
package com.bridedex.tingba.function.services;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.adapter.services.MyGrouponListAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.GroupInfoBean;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;
import com.bridedex.tingba.widget.ClearEditText;
import com.bridedex.tingba.widget.DropDownListView;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * @category 拼团：可参团的团购列表，按团购ID分页，可按团购或商家名称搜索，点击进入团购详情
 */
public class MyGroupActivity extends BaseActivity implements AdapterView.OnItemClickListener, TextView.OnEditorActionListener {

    @ViewInject(id = R.id.title)
    TextView titleText;

    @ViewInject(id = R.id.cedit_Search)
    ClearEditText searchEdit;

    @ViewInject(id = R.id.dropDownListView)
    DropDownListView listView;

    @ViewInject(id = R.id.text_Shadow)
    TextView shadowView;

    private MyGrouponListAdapter adapter;
    /**
     * Shared with the adapter by reference: entries are only added or cleared here, and the
     * adapter is then notified.
     */
    private ArrayList<GroupInfoBean> groupList = new ArrayList<GroupInfoBean>();
    /**
     * Trimmed search text, where empty means no filter; it goes through StringUtils.getUTF8String
     * into every page request, footer loads included.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_groupon);
        titleText.setText(getString(R.string.activity_my_groupon_titlebar));
        searchEdit.setOnEditorActionListener(this);
        listView.setOnBottomListener(new GroupBottomListener());
        listView.setOnItemClickListener(this);
        loadGroups("0", false);
    }

    /**
     * 搜索：重新从第一页加载
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Runs for any editor action the field reports, since actionId is not checked.
        keyword = searchEdit.getText().toString().trim();
        groupList.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // Dropping the adapter makes the next updateList create a new one bound to the new
        // keyword.
        adapter = null;
        // Re-enables the load-more footer that an earlier short page or -2 reply may have switched
        // off.
        listView.setOnBottomStyle(true);
        loadGroups("0", false);
        return true;
    }

    /**
     * groupId is the paging cursor: "0" for the first page, otherwise the id of the last deal held.
     */
    private void loadGroups(String groupId, final boolean isBottom) {
        if (!isBottom) {
            showLoadingDialog();
        }
        mBaseFinalHttp.get(UrlBuilder.buildGetUrl("getGroup", StringUtils.getUTF8String(keyword), groupId),
                new AjaxCallBack<String>() {

                    @Override
                    public void onSuccess(String t) {
                        Log.d("MyGroupActivity", t);
                        if (!isBottom) {
                            dismissLoadingDialog();
                        }
                        // The footer is released on every reply so it can be tapped again.
                        listView.onBottomComplete();

                        // The reply is checked in order: unparseable, status 0 with deals, status
                        // -2 for no deals, then any other status with its message.
                        if (JsonUtils.getJsonObj(t) == null) {
                            ToastUtils.showToast(MyGroupActivity.this, getString(R.string.toast_services_connect_fail));
                        } else if (JsonUtils.hasStatusAndIsZero(t)) {
                            ArrayList<GroupInfoBean> groups = JsonUtils.getGroup(t);
                            groupList.addAll(groups);
                            //一次满15条，以后每次满15条才代表还有记录
                            if (groups.size() < 15) {
                                // For example, a page of 9 deals ends paging at once; a page of
                                // exactly 15 keeps the footer, and the next tap may come back -2.
                                listView.setOnBottomStyle(false);
                            }
                            updateList();
                        } else if (JsonUtils.hasStatus(t) && JsonUtils.getStatus(t) == -2) {
                            listView.setOnBottomStyle(false);
                            // On a footer load, -2 only means the end was reached; on a first page
                            // it means an empty result, so the list is still built to show its
                            // empty state.
                            if (isBottom) {
                                ToastUtils.showToast(MyGroupActivity.this, getString(R.string.drop_down_list_footer_no_more_text));
                            } else {
                                updateList();
                            }
                        } else {
                            ToastUtils.showToast(MyGroupActivity.this, JsonUtils.getMsg(t));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        Log.d("MyGroupActivity", strMsg + "");
                        if (!isBottom) {
                            dismissLoadingDialog();
                        }
                        listView.onBottomComplete();
                        // The connection-failed toast appears only when this check returns true.
                        if (StringUtils.isConnectedIfNotToToast(MyGroupActivity.this)) {
                            ToastUtils.showToast(MyGroupActivity.this, getString(R.string.toast_services_connect_fail));
                        }
                    }
                });
    }

    private void updateList() {
        // A new search builds a new adapter, so its empty row says "no search result".
        if (adapter == null) {
            adapter = new MyGrouponListAdapter(this, groupList, mBaseFinalBitmap, !"".equals(keyword));
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The shadow view becomes visible after the first reply that builds or refreshes the list
        // and is never hidden here.
        shadowView.setVisibility(View.VISIBLE);
    }

    public void btnReturnOnClick(View v) {
        finish();
    }

    class GroupBottomListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // An empty list, such as after a failed first page, retries from the first page
            // instead of using a cursor.
            if (groupList.isEmpty()) {
                loadGroups("0", true);
            } else {
                // Cursor example: if the last deal held has groupId "45", the next request sends
                // "45" and gets the deals after it.
                loadGroups(groupList.get(groupList.size() - 1).getGroupId(), true);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Taps are ignored while groupList is empty, which covers the empty-state row.
        if (!groupList.isEmpty()) {
            Intent intent = new Intent(this, GroupDetailActivity.class);
            intent.putExtra("groupId", groupList.get(position).getGroupId());
            startActivity(intent);
        }
    }
}
