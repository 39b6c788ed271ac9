/*
 * Loads the signed-in user's collected car parks from the server and shows them in a list, or
 * shows a no-data text when there are none. onCreate registers a broadcast receiver before the
 * first load, and each collect-change broadcast it gets reloads the list; onDestroy unregisters
 * it. mArrParkCollects is the one list shared by the adapter and the click handler, so a clicked
 * position indexes the same data the list shows. A click either hands the chosen park back to the
 * calling screen or opens that park's detail screen, depending on an intent extra.
 */
package com.bridedex.tingba.user.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.adapter.user.collect.MyCollectListAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.ParkCollectBean;
import com.bridedex.tingba.function.parking.ParkContentActivity;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.utils.UrlUtils;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

/** 最爱界面 */
public class MyCollectActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    public static final String TAG = "MyCollectActivity";
    /**
     * Result code sent back with the "park" extra when the screen was opened from the parking main
     * screen; the caller has to test for this exact value.
     */
    public static final int HAS_RESULT = 190001;

    @ViewInject(id = R.id.titlebar)
    View mTitlebar;
    @ViewInject(id = R.id.title)
    TextView mTextTitle;
    /**
     * The click attribute names the public method, taking a View, that the injection binds to this
     * button, so renaming that method means changing this string too.
     */
    @ViewInject(click = "btnReturnOnClick", id = R.id.imgbtn_Return)
    ImageButton mImgbtnReturn;
    @ViewInject(click = "btnEditOnClick", id = R.id.btn_titlebar_right)
    Button mBtnEdit;

    @ViewInject(id = R.id.list)
    ListView mListContent;
    @ViewInject(id = R.id.text_NoData)
    TextView mViewNoData;

    /** 存储所有收藏停车场的ArrayList */
    private ArrayList<ParkCollectBean> mArrParkCollects = new ArrayList<ParkCollectBean>();
    /**
     * Created lazily on the first non-empty result and bound to mArrParkCollects itself, so later
     * loads refill that list and only call notifyDataSetChanged.
     */
    private MyCollectListAdapter mAdapter;

    private ParkCollectChangeReceiver mCollectChangeReceiver;

    /**
     * Read once from the intent, false when the extra is absent; it decides what onItemClick does.
     */
    private boolean isFromParkingMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);

        isFromParkingMain = getIntent().getBooleanExtra("isFromParkingMain", false);

        // Registered before the first load, so any change broadcast received while this screen
        // exists triggers a full reload.
        mCollectChangeReceiver = new ParkCollectChangeReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ParkCollectChangeReceiver.INTENT_FILTER_STR);
        registerReceiver(mCollectChangeReceiver, filter);

        initUi();
        getMyCollect(getUserId_2());
    }

    @Override
    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate; leaving it out would keep the receiver
        // registered after the activity is gone.
        unregisterReceiver(mCollectChangeReceiver);
        super.onDestroy();
    }

    private void initUi() {
        mTextTitle.setText(getString(R.string.activity_mycollect_titlebar));

        mListContent.setOnItemClickListener(this);
    }

    private void getMyCollect(String userId) {
        showLoadingDialog("请稍候");
        mBaseFinalHttp.get(UrlUtils.buildGetUrl("getCollectsPark", userId), new AjaxCallBack<String>() {

            @Override
            public void onSuccess(String t) {
                Log.d(TAG, t);
                dismissLoadingDialog();

                // An unparseable response is treated as a connection failure and the previously
                // shown list is left as it was.
                if (JsonUtils.getJsonObj(t) == null) { // 连接服务器失败
                    ToastUtils.showToast(MyCollectActivity.this, getString(R.string.toast_services_connect_fail));
                    return;
                }

                if (JsonUtils.hasStatusAndIsZero(t)) { // 如果返回的status为0，说明请求成功
                    // Clearing and refilling the same ArrayList keeps the adapter's reference
                    // valid; assigning a new list to the field would leave the adapter showing
                    // stale data.
                    mArrParkCollects.clear();
                    mArrParkCollects.addAll(JsonUtils.getMyCollects(t));

                    if (mArrParkCollects.isEmpty()) { // 如果返回的ArrayList为空，显示无数据提示，并隐藏ListView
                        mViewNoData.setVisibility(View.VISIBLE);
                        mListContent.setVisibility(View.GONE);
                    } else { // 如果返回的ArrayList不为空，显示ListView，adapter为空就new一个新的，否则更新数据
                        mViewNoData.setVisibility(View.GONE);
                        mListContent.setVisibility(View.VISIBLE);

                        if (mAdapter == null) {
                            mAdapter = new MyCollectListAdapter(MyCollectActivity.this, mArrParkCollects);
                            mListContent.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }

                    }

                } else {
                    ToastUtils.showToast(MyCollectActivity.this, JsonUtils.getMsg(t));
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.d(TAG, "" + strMsg);
                dismissLoadingDialog();

                // The retry toast appears only when the helper reports a network connection.
                if (AppUtils.isConnectedIfNotToToast(MyCollectActivity.this)) {
                    ToastUtils.showToast(MyCollectActivity.this, "获取失败，请重试");
                }
            }

        });
    }

    public void btnReturnOnClick(View v) {
        finish();
    }

    public void btnEditOnClick(View v) {

    }

    /**
     * 收藏变化广播接收器
     */
    class ParkCollectChangeReceiver extends BroadcastReceiver {

        public static final String INTENT_FILTER_STR = "com.bridedex.tingba.park.collect.change";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Guards against other actions, although the filter registers only this one.
            if (INTENT_FILTER_STR.equals(intent.getAction())) {
                getMyCollect(getUserId_2());
            }
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (isFromParkingMain) {
            Intent intent = new Intent();
            // Passing the bean as an extra needs ParkCollectBean to be Serializable or Parcelable.
            intent.putExtra("park", mArrParkCollects.get(position));
            setResult(HAS_RESULT, intent);
            finish();
            // Called after finish so the closing screen uses these custom animations instead of
            // the default one.
            overridePendingTransition(R.anim.no_anim, R.anim.anim_search_result);
        } else {
            Intent intent = new Intent(this, ParkContentActivity.class);
            intent.putExtra("parkId", mArrParkCollects.get(position).getParkId());
            startActivity(intent);
        }
    }
}
