/*
 * Shows the user's parking footprints under three tabs: this week, this month and all. Each tab
 * has its own cached list that is fetched from the server the first time the tab is chosen
 * (datetime "0") and reused afterwards. mArrFootprints always points at the list being shown, and
 * the adapter refresh, the bottom load-more listener and item clicks all go through it. Only the
 * All tab enables load-more at the list bottom; it requests the next page using the datetime of
 * the last loaded item, and isAllFootprintHasMore turns it off once the server has nothing more.
 */
package com.bridedex.tingba.user.footprint;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.adapter.user.footprint.MyFootprintListAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.FootprintBean;
import com.bridedex.tingba.function.parking.ParkContentActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;
import com.bridedex.tingba.widget.DropDownListView;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

public class MyFootprintActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String TAG = "MyFootprintActivity";

    @ViewInject(id = R.id.titlebar)
    View mTitlebar;
    @ViewInject(id = R.id.title)
    TextView mTextTitle;
    @ViewInject(click = "btnReturnOnClick", id = R.id.imgbtn_Return)
    ImageButton mImgbtnReturn;

    @ViewInject(click = "btnWeekOnClick", id = R.id.text_BtnWeek)
    TextView mBtnWeek;
    @ViewInject(click = "btnMonthOnClick", id = R.id.text_BtnMonth)
    TextView mBtnMonth;
    @ViewInject(click = "btnAllOnClick", id = R.id.text_BtnAll)
    TextView mBtnAll;

    @ViewInject(id = R.id.dropDownListView)
    DropDownListView mListContent;

    /**
     * Reference to one of the three cached lists; ListBottomlistener compares it with == to tell
     * which tab is shown.
     */
    private ArrayList<FootprintBean> mArrFootprints;
    /**
     * These three lists are null until their tab is first chosen, and an empty list is set just
     * before the request so the response can append to it.
     */
    private ArrayList<FootprintBean> mArrWeekFootprints;
    private ArrayList<FootprintBean> mArrMonthFootprints;
    private ArrayList<FootprintBean> mArrAllFootprints;
    private MyFootprintListAdapter mAdaperFootprintList;

    /**
     * Tab identifiers used only by changeFootprintContent; the type strings below are the values
     * sent to the server.
     */
    private final int BUTTON_STATE_WEEK = 1;
    private final int BUTTON_STATE_MONTH = 2;
    private final int BUTTON_STATE_ALL = 3;
    private final String TYPE_WEEK = "W";
    private final String TYPE_MONTH = "M";
    private final String TYPE_ALL = "A";

    /**
     * Starts true and becomes false once an All request returns nothing, returns a short first
     * page, or returns status -2; after that the All tab no longer re-enables load-more.
     */
    private boolean isAllFootprintHasMore = true;

    private ListBottomlistener mListBottomlistener = new ListBottomlistener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_footprint);

        initUi();
    }

    private void initUi() {
        mTextTitle.setText(getString(R.string.activity_myfootprint_titlebar));
        mListContent.setOnItemClickListener(this);

        // The screen opens on the All tab, which also attaches the bottom listener and starts the
        // first fetch.
        btnAllOnClick(mBtnAll);
    }

    public void btnReturnOnClick(View v) {
        finish();
    }

    public void btnWeekOnClick(View v) {
        // Week and month show only their first fetch, so the bottom load-more style is switched
        // off for them.
        mListContent.setOnBottomStyle(false);
        changeFootprintContent(BUTTON_STATE_WEEK);
    }

    public void btnMonthOnClick(View v) {
        mListContent.setOnBottomStyle(false);
        changeFootprintContent(BUTTON_STATE_MONTH);
    }

    public void btnAllOnClick(View v) {
        if (isAllFootprintHasMore) {
            mListContent.setOnBottomStyle(true);
            mListContent.setOnBottomListener(mListBottomlistener);
        }
        changeFootprintContent(BUTTON_STATE_ALL);

    }

    /** 更新足迹列表 */
    private void updateFootprintList() {
        // The adapter is built once with whichever list loads first; later tab switches and pages
        // pass the current list through updateFootprintsAndUi.
        if (mAdaperFootprintList == null) {
            mAdaperFootprintList = new MyFootprintListAdapter(this, mArrFootprints);
            mListContent.setAdapter(mAdaperFootprintList);
        } else {
            mAdaperFootprintList.updateFootprintsAndUi(mArrFootprints);
        }
    }

    /** 改变足迹内容 */
    private void changeFootprintContent(int whichState) {

        switch (whichState) {
            case BUTTON_STATE_WEEK:
                mBtnWeek.setTextColor(getResources().getColor(R.color.app_style_color));
                mBtnMonth.setTextColor(getResources().getColor(R.color.app_text_gray));
                mBtnAll.setTextColor(getResources().getColor(R.color.app_text_gray));
                // A non-null cache means the tab was already requested, so it is shown without
                // another network call.
                if (mArrWeekFootprints != null) {
                    mArrFootprints = mArrWeekFootprints;
                    updateFootprintList();
                } else { // 为空就去后台取
                    mArrWeekFootprints = new ArrayList<FootprintBean>();
                    getFootprint(TYPE_WEEK, "0", false);
                }
                break;

            case BUTTON_STATE_MONTH:
                mBtnWeek.setTextColor(getResources().getColor(R.color.app_text_gray));
                mBtnMonth.setTextColor(getResources().getColor(R.color.app_style_color));
                mBtnAll.setTextColor(getResources().getColor(R.color.app_text_gray));
                if (mArrMonthFootprints != null) {
                    mArrFootprints = mArrMonthFootprints;
                    updateFootprintList();
                } else { // 为空就去后台取
                    mArrMonthFootprints = new ArrayList<FootprintBean>();
                    getFootprint(TYPE_MONTH, "0", false);
                }
                break;

            case BUTTON_STATE_ALL:
                mBtnWeek.setTextColor(getResources().getColor(R.color.app_text_gray));
                mBtnMonth.setTextColor(getResources().getColor(R.color.app_text_gray));
                mBtnAll.setTextColor(getResources().getColor(R.color.app_style_color));
                if (mArrAllFootprints != null) {
                    mArrFootprints = mArrAllFootprints;
                    updateFootprintList();

                } else { // 为空就去后台取
                    mArrAllFootprints = new ArrayList<FootprintBean>();
                    getFootprint(TYPE_ALL, "0", false);
                }
                break;

            default:
                break;
        }
    }

    /** 获取用户足迹 */
    private void getFootprint(String type, String datetime, final boolean isBottom) {
        // Bottom loads skip the blocking dialog; both callbacks call onBottomComplete to end the
        // list's bottom loading state.
        if (!isBottom) {
            showLoadingDialog();
        }

        // A datetime of "0" asks for the first page; for load-more it is the last item's datetime,
        // used as the paging cursor.
        String url = UrlUtils.buildGetUrl("getFootprint", getUserId_2(), type, datetime);
        mBaseFinalHttp.get(url, new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                Log.d(TAG, t);
                mListContent.onBottomComplete();
                if (!isBottom) {
                    dismissLoadingDialog();
                }

                if (JsonUtils.getJsonObj(t) == null) {
                    ToastUtils.showToast(MyFootprintActivity.this, getString(R.string.toast_services_connect_fail));
                    return;
                }

                if (JsonUtils.hasStatusAndIsZero(t)) {
                    ArrayList<FootprintBean> newInfo = JsonUtils.getMyFootprint(t);

                    // New items are appended to the list of the requested type, and that list
                    // becomes the shown one, even if the user has switched tabs while the request
                    // was running.
                    if (TYPE_WEEK.equals(type)) {
                        mArrWeekFootprints.addAll(newInfo);
                        mArrFootprints = mArrWeekFootprints;
                    }

                    if (TYPE_MONTH.equals(type)) {
                        mArrMonthFootprints.addAll(newInfo);
                        mArrFootprints = mArrMonthFootprints;
                    }

                    if (TYPE_ALL.equals(type)) {
                        mArrAllFootprints.addAll(newInfo);
                        mArrFootprints = mArrAllFootprints;

                        // Example: a first All page of 10 items is under 15, so load-more stops; a
                        // bottom page of 10 keeps it on, and only an empty bottom page stops it.
                        if (newInfo.isEmpty() || (!isBottom && newInfo.size() < 15)) { // 根据返回的数据，后台已经没有数据了
                            mListContent.setOnBottomStyle(false);
                            isAllFootprintHasMore = false;
                        }
                    }

                    updateFootprintList();

                } else if (JsonUtils.hasStatus(t) && JsonUtils.getStatus(t) == -2) {
                    if (TYPE_ALL.equals(type)) {
                        mListContent.setOnBottomStyle(false);
                        isAllFootprintHasMore = false;
                    }
                    if (TYPE_WEEK.equals(type)) {
                        mArrFootprints = mArrWeekFootprints;
                    }
                    if (TYPE_MONTH.equals(type)) {
                        mArrFootprints = mArrMonthFootprints;
                    }
                    if (TYPE_ALL.equals(type)) {
                        mArrFootprints = mArrAllFootprints;
                    }
                    updateFootprintList();
                } else {
                    ToastUtils.showToast(MyFootprintActivity.this, JsonUtils.getMsg(t));
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.d(TAG, "" + strMsg);
                mListContent.onBottomComplete();
                dismissLoadingDialog();
                if (!isBottom) {
                    dismissLoadingDialog();
                }

                if (AppUtils.isConnectedIfNotToToast(MyFootprintActivity.this)) {
                    ToastUtils.showToast(MyFootprintActivity.this, getString(R.string.toast_services_connect_fail));
                }
            }

        });
    }

    /** 底部点击监听 */
    class ListBottomlistener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Checks use reference identity, so only the list currently shown drives the request;
            // an empty list restarts from "0".
            if (mArrFootprints == mArrWeekFootprints) {
                if (mArrWeekFootprints.isEmpty()) {
                    getFootprint(TYPE_WEEK, "0", true);
                } else {
                    // The newest cursor is the datetime of the last item, so the server returns
                    // entries that come after it.
                    String dateTime = mArrWeekFootprints.get(mArrWeekFootprints.size() - 1).getDatetime();
                    getFootprint(TYPE_WEEK, dateTime, true);
                }
            }

            if (mArrFootprints == mArrMonthFootprints) {
                if (mArrMonthFootprints.isEmpty()) {
                    getFootprint(TYPE_MONTH, "0", true);
                } else {
                    String dateTime = mArrMonthFootprints.get(mArrMonthFootprints.size() - 1).getDatetime();
                    getFootprint(TYPE_MONTH, dateTime, true);
                }

            }

            if (mArrFootprints == mArrAllFootprints) {
                if (mArrAllFootprints.isEmpty()) {
                    getFootprint(TYPE_ALL, "0", true);
                } else {
                    String dateTime = mArrAllFootprints.get(mArrAllFootprints.size() - 1).getDatetime();
                    getFootprint(TYPE_ALL, dateTime, true);
                }

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Guards the lookup when no footprints are shown.
        if (mArrFootprints != null && !mArrFootprints.isEmpty()) {
            Intent intent = new Intent(this, ParkContentActivity.class);
            intent.putExtra("parkId", mArrFootprints.get(position).getParkId());
            startActivity(intent);
        }
    }
}
