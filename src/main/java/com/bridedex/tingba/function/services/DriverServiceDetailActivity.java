/*
 * Shows the detail page of one driving or rescue service passed in by the starting Intent, then
 * fetches that service's extra photos from the server and lists them. onCreate reads the "tag" and
 * "info" extras, fills the header views in showDetail and starts loadImageUrls. The request
 * callback appends each returned URL to imageUrls and hands the list to refreshImageList. The bean
 * in serviceInfo is read by every later step, including the two click handlers.
 */
package com.bridedex.tingba.function.services;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.TouchImageActivity;
import com.bridedex.tingba.adapter2.PhotoAdapter;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.DriverServiceBean;
import com.bridedex.tingba.util.JsonUtils;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.util.UrlBuilder;
import com.bridedex.tingba.widget.MTextView;

import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 代驾详情界面
 */
public class DriverServiceDetailActivity extends BaseActivity {
    @ViewInject(id = R.id.title) TextView titleView;
    @ViewInject(click = "btnImgOnClick", id = R.id.img) ImageView imageView;
    @ViewInject(id = R.id.text_OrgName) TextView orgNameView;
    @ViewInject(id = R.id.text_Price) TextView priceView;
    @ViewInject(id = R.id.text_Addr) TextView addrView;
    @ViewInject(id = R.id.text_CallNum) TextView callNumView;
    @ViewInject(id = R.id.mtext_Desc) MTextView descView;

    @ViewInject(id = R.id.list) ListView listView;
    /**
     * Set once in onCreate from the "info" extra and dereferenced by showDetail and both click
     * handlers, so the starting Intent must carry it.
     */
    private DriverServiceBean serviceInfo;
    private PhotoAdapter imageAdapter;
    /**
     * The same list instance is given to PhotoAdapter, so appending to it and calling
     * notifyDataSetChanged is enough to update the list view.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_service_detail);
        
        Intent intent = getIntent();
        String tag = intent.getStringExtra("tag");
        serviceInfo = (DriverServiceBean) intent.getSerializableExtra("info");

        // Any other tag, or none, leaves the title text from the layout unchanged.
        if("D".equals(tag)){
            titleView.setText("代驾公司详情");
        }
        if("R".equals(tag)){
            titleView.setText("救援公司详情");
        }

        showDetail();

        loadImageUrls();
	}

    /**
     * The stored image path is appended to the server's download action to form the full URL; the
     * address and call count are wrapped in fixed text, so a count of 12 reads as 已有12人呼叫过TA.
     */
    private void showDetail() {
        //显示图片
        mBaseFinalBitmap.display(imageView,
                com.bridedex.tingba.Cons.URL.SERVERS + "/service/m/CallAction!downloadImg.action?path=" + serviceInfo.getImgUrl());
        orgNameView.setText(serviceInfo.getOrgName());
        priceView.setText(serviceInfo.getPrice());
        addrView.setText("地址："+serviceInfo.getAddr());
        callNumView.setText("已有"+serviceInfo.getCallNum()+"人呼叫过TA");
        descView.setMText(serviceInfo.getDesc());
        descView.setTextColor(getResources().getColor(R.color.app_text_gray));
    }

    private void loadImageUrls() {
        // Both onSuccess and onFailure dismiss this dialog before any other handling.
        showLoadingDialog();

        mBaseFinalHttp.get(UrlBuilder.buildGetUrl("getDrivingImg", serviceInfo.getDrivingId()),
            new AjaxCallBack<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.d("DriverServiceDetailActivity", s);
                    dismissLoadingDialog();

                    // A body that does not parse as JSON is treated the same as a connection
                    // failure.
                    if (JsonUtils.getJsonObj(s) == null) {
                        ToastUtils.showToast(DriverServiceDetailActivity.this, 
                                getString(R.string.toast_services_connect_fail));
                        return;
                    }

                    if (JsonUtils.hasStatusAndIsZero(s)) {
                        JSONObject obj = JsonUtils.getJsonObj(s);
                        // If parsing throws midway, URLs read before the error stay in imageUrls
                        // and the list is still refreshed below; entries without a "url" key are
                        // skipped.
                        try {
                            JSONArray array = obj.getJSONArray("img");
                            JSONObject item;
                            // 使用for循环将数据放入list中.
                            for (int i = 0; i < array.length(); i++) {
                                item = (JSONObject) array.get(i);
                                if (item.has("url")) {
                                    imageUrls.add(item.getString("url"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        refreshImageList();
                    } else {
                        ToastUtils.showToast(DriverServiceDetailActivity.this, JsonUtils.getMsg(s));
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    Log.d("DriverServiceDetailActivity", "" + strMsg);
                    dismissLoadingDialog();
                    //判断是否连接网络
                    if (StringUtils.isConnectedIfNotToToast(DriverServiceDetailActivity.this)) {
                        ToastUtils.showToast(DriverServiceDetailActivity.this, 
                                getString(R.string.toast_services_connect_fail));
                    }
                }
            });
    }

    private void refreshImageList() {
        // The adapter is built on the first successful load only; later loads reuse it.
        if (imageAdapter == null) {
            imageAdapter = new PhotoAdapter(this, imageUrls, mBaseFinalBitmap);
            listView.setAdapter(imageAdapter);
        } else {
            imageAdapter.notifyDataSetChanged();
        }
    }

	public void btnReturnOnClick(View v){
		finish();
	}
    //点击大图显示
    public void btnImgOnClick(View v) {
        ArrayList<String> arrUrl = new ArrayList<String>();
        // The raw stored path is passed, not the server-prefixed URL that showDetail uses.
        arrUrl.add(serviceInfo.getImgUrl());
        Intent intent = new Intent(this, TouchImageActivity.class);
        intent.putExtra("URL", arrUrl);
        startActivity(intent);
    }
    public void btnContactOnClick(View v){
        // This request has no callback, so its result is ignored and dialing starts at once
        // without waiting for it.
        mBaseFinalHttp.get(UrlBuilder.buildGetUrl("callDriving", serviceInfo.getDrivingId()),
                null);
        StringUtils.phoneTo(this, serviceInfo.getMob());
    }
    
}
