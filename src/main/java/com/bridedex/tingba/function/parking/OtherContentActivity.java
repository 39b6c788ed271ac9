/*
 * Shows a garage's entry notes, an optional tip and nearby shops in three tabs that share one list
 * view. Tab taps call showTab, which stores currentType, restyles the tabs, and either creates the
 * single adapter or gives it the chosen list. Row actions reach the handler as messages carrying a
 * row position, and dialShop and previewShopImage look that position up in the list that matches
 * currentType. currentType is the shared state, so it must always name the list the adapter is
 * showing.
 */
package com.bridedex.tingba.function.parking;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.TouchImageActivity;
import com.bridedex.tingba.adapter.AroundShopAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.AroundShopBean;
import com.bridedex.tingba.bean.ParkDetailBean2;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.util.StringUtils;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 其他详细展示的主界面（周边商家，公告等）
 */
public class OtherContentActivity extends BaseActivity {
    /**
     * setupViews and showTab use these views, so they run only after setContentView in onCreate.
     */
    @ViewInject(id = R.id.title)
    TextView titleText;
    @ViewInject(id = R.id.text_EnterDesc)
    TextView enterDescText;
    @ViewInject(id = R.id.text_Mark)
    TextView markText;

    /**
     * The click attribute names the method run on a tap; each tab method passes its own type code
     * to showTab.
     */
    @ViewInject(click = "btnRecreationOnClick", id = R.id.text_BtnRecreation)
    TextView recreationTab;
    @ViewInject(click = "btnCateOnClick", id = R.id.text_BtnCate)
    TextView cateTab;
    @ViewInject(click = "btnServiceOnClick", id = R.id.text_BtnService)
    TextView serviceTab;

    @ViewInject(id = R.id.list)
    ListView listView;

    /**
     * Read once from the "park" extra in onCreate; only setupViews uses it.
     */
    private ParkDetailBean2 park;
    /**
     * Null until the first showTab call. After that, the same adapter serves all three tabs.
     */
    private AroundShopAdapter adapter;

    /**
     * These codes select which shop list and tab style showTab applies.
     */
    private final String cateType = "F";// 美食
    private final String recreationType = "P";// 休闲娱乐
    private final String serviceType = "C";// 汽车服务..

    /**
     * All three lists start empty.
     */
    private ArrayList<AroundShopBean> cateShops = new ArrayList<AroundShopBean>();// 美食
    private ArrayList<AroundShopBean> recreationShops = new ArrayList<AroundShopBean>();// 休闲娱乐
    private ArrayList<AroundShopBean> serviceShops = new ArrayList<AroundShopBean>();// 汽车服务..

    /**
     * Starts as recreation; setupViews calls showTab with it, which creates the adapter and
     * highlights that tab.
     */
    private String currentType = recreationType;

    /**
     * The handler is passed to every AroundShopAdapter that showTab creates. Message code 11 opens
     * the shop image and 12 dials the shop, with the row position in arg1; any other code is
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For example, a message with what 12 and arg1 2 while the service tab is active calls
            // dialShop(2), which dials the number of serviceShops.get(2).
            switch (msg.what) {
                case 11:
                    int position2 = msg.arg1;
                    previewShopImage(position2);
                    break;
                case 12:
                    int position = msg.arg1;
                    dialShop(position);
                    break;
                default:
                    break;
            }
            // The base handler runs after the switch for every message, known code or not.
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_content);

        // The cast needs a ParkDetailBean2 under "park". If the extra is missing, park is null and
        // setupViews throws at getEnterDesc.
        park = (ParkDetailBean2) getIntent().getSerializableExtra("park");

        setupViews();
    }

    private void setupViews() {
        titleText.setText(getString(R.string.activity_park_content_other));

        // 设置入场说明
        enterDescText.setText(park.getEnterDesc());

        // 设置温馨提示
        if (park.getMark() != null && !"".equals(park.getMark()) && !"无".equals(park.getMark())) {
            // The tip row is shown only when the mark is non-null, non-empty and not "无";
            // otherwise it keeps its layout visibility.
            findViewById(R.id.text_MarkLine).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_Mark).setVisibility(View.VISIBLE);
            markText.setText(park.getMark());
        }

        // On startup this passes the recreation code, so the adapter is built around
        // recreationShops.
        showTab(currentType);
    }

    public void btnReturnOnClick(View v) {
        finish();
    }

    public void btnRecreationOnClick(View v) {
        showTab(recreationType);
    }

    public void btnCateOnClick(View v) {
        showTab(cateType);
    }

    public void btnServiceOnClick(View v) {
        showTab(serviceType);
    }

    /**
     * Exactly one of the three branches below matches a known type; an unknown type changes only
     * currentType.
     */
    private void showTab(String type) {
        // This is set before the branches, so later row actions index the same list that the
        // adapter was given here.
        currentType = type;

        // The chosen tab gets the solid app colour and the other two get the stroke outline, so
        // exactly one tab looks selected.
        if (cateType.equals(type)) {
            // 设置选择的tab样式
            cateTab.setBackgroundColor(getResources().getColor(R.color.app_style_color));
            recreationTab.setBackgroundResource(R.drawable.shape_stroke);
            serviceTab.setBackgroundResource(R.drawable.shape_stroke);

            // The first tab tap creates the single adapter, with the handler attached; later taps
            // swap its data through resetListData.
            if (adapter == null) {
                adapter = new AroundShopAdapter(
                        OtherContentActivity.this,
                        cateShops,
                        mBaseFinalBitmap,
                        handler);
                listView.setAdapter(adapter);
            } else {
                // The existing adapter is handed the food list instead of being rebuilt, so the
                // list view keeps the same adapter.
                adapter.resetListData(cateShops);
            }
        }

        if (recreationType.equals(type)) {
            // 设置选择的tab样式
            recreationTab.setBackgroundColor(getResources().getColor(R.color.app_style_color));
            cateTab.setBackgroundResource(R.drawable.shape_stroke);
            serviceTab.setBackgroundResource(R.drawable.shape_stroke);

            if (adapter == null) {
                adapter = new AroundShopAdapter(
                        OtherContentActivity.this,
                        recreationShops,
                        mBaseFinalBitmap,
                        handler);
                listView.setAdapter(adapter);
            } else {
                adapter.resetListData(recreationShops);
            }
        }

        if (serviceType.equals(type)) {
            // 设置选择的tab样式
            serviceTab.setBackgroundColor(getResources().getColor(R.color.app_style_color));
            cateTab.setBackgroundResource(R.drawable.shape_stroke);
            recreationTab.setBackgroundResource(R.drawable.shape_stroke);

            if (adapter == null) {
                adapter = new AroundShopAdapter(
                        OtherContentActivity.this,
                        serviceShops,
                        mBaseFinalBitmap,
                        handler);
                listView.setAdapter(adapter);
            } else {
                adapter.resetListData(serviceShops);
            }
        }
    }

    /*
     * 打电话给某个商家
     */
    protected void dialShop(int position) {
        // The list of the current tab supplies the number.
        if (cateType.equals(currentType)) {
            // The position must be valid for the current tab's list; an out-of-range index makes
            // ArrayList.get throw IndexOutOfBoundsException.
            StringUtils.phoneTo(OtherContentActivity.this, cateShops.get(position).getTel());
        }
        if (recreationType.equals(currentType)) {
            StringUtils.phoneTo(OtherContentActivity.this, recreationShops.get(position).getTel());
        }
        if (serviceType.equals(currentType)) {
            StringUtils.phoneTo(OtherContentActivity.this, serviceShops.get(position).getTel());
        }
    }

    /**
     * 预览某个商家的商家图片
     * 
     * @param position 在列表中的位置
     */
    protected void previewShopImage(int position) {
        // The image viewer receives the URL list under the "URL" extra.
        Intent intent = new Intent(OtherContentActivity.this, TouchImageActivity.class);
        // Exactly one URL goes in, taken from the list of the current tab.
        ArrayList<String> arrUrl = new ArrayList<String>();// 图片地址列表，目前只传一张
        if (currentType.equals(cateType)) {
            arrUrl.add(cateShops.get(position).getImgUrl());
        }
        if (currentType.equals(recreationType)) {
            arrUrl.add(recreationShops.get(position).getImgUrl());
        }
        if (currentType.equals(serviceType)) {
            arrUrl.add(serviceShops.get(position).getImgUrl());
        }
        intent.putExtra("URL", arrUrl);
        startActivity(intent);
    }

    /**
     * 子类继承此方法，处理网络API响应结果
     * 
     * @return true：已处理；false：不处理
     */
    @Override
    protected boolean onNetResponseSuc(NetResult result) {
        // No requests are sent from this screen, so every response is reported as not handled.
        return false;
    }
}
