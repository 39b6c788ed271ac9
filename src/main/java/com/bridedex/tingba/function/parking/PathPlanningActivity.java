/*
 * Shows the route between a start point and an end point passed in as CoordInfoBean extras, and
 * hands both to StartNavigationActivity. On open it asks the Baidu location client for one fix. A
 * usable fix replaces the start point with the device's position labelled "我的位置" and updates the
 * origin text, so navigation then starts from there.
 */
package com.bridedex.tingba.function.parking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.widget.CornerListView;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * description: 起点-终点路线规划
 */
public class PathPlanningActivity extends BaseActivity {
    @ViewInject(id = R.id.title)
    TextView titleView;

    @ViewInject(id = R.id.text_Origin)
    TextView originView;

    @ViewInject(id = R.id.text_Destination)
    TextView destinationView;

    @ViewInject(id = R.id.list)
    CornerListView routeList;

    /**
     * Both come from the "start" and "end" extras, and onCreate expects them to be present.
     * startCoord is changed in place by the location callback.
     */
    private CoordInfoBean startCoord, endCoord;

    private LocationClient mLocationClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_path_planning);

        Intent intent = getIntent();
        startCoord = (CoordInfoBean) intent.getSerializableExtra("start");
        endCoord = (CoordInfoBean) intent.getSerializableExtra("end");

        initViews();
        startLocating();
    }

    private void initViews() {
        titleView.setText(getString(R.string.activity_path_planning_titlebar));
        originView.setText(startCoord.getDesc());
        destinationView.setText(endCoord.getDesc());

        // Adds a static footer row below the route list.
        routeList.addFooterView(View.inflate(this,
                R.layout.layout_search_history_list_footer, null));
    }

    private void startLocating() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // Asks for coordinates in Baidu's bd09ll latitude/longitude type, plus a resolved address.
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setIsNeedAddress(true); // 需要解析地址

        final LocationClient locationClient = new LocationClient(this, option);
        mLocationClient = locationClient;
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Stopping in the first callback makes this a single fix and not continuous
                // tracking.
                locationClient.stop();
                // A null location maps to 0, which matches no accepted type, so the start point
                // stays as passed in.
                int locType = bdLocation != null ? bdLocation.getLocType() : 0;
                if (locType == BDLocation.TypeGpsLocation
                        || locType == BDLocation.TypeNetWorkLocation
                        || locType == BDLocation.TypeCacheLocation
                        || locType == BDLocation.TypeOffLineLocation) {
                    saveMyLocation(bdLocation);

                    // The start bean is changed in place, so a later navigation tap sends the
                    // device's position and not the original start.
                    startCoord.setLatitude(bdLocation.getLatitude());
                    startCoord.setLongitude(bdLocation.getLongitude());
                    startCoord.setDesc("我的位置");
                    originView.setText(startCoord.getDesc());
                }
            }
        });
        locationClient.start();
    }

    public void btnReturnOnClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the client in case the activity closes before any fix arrives.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    public void btnNavigationOnClick(View view) {
        Intent intent = new Intent(PathPlanningActivity.this, StartNavigationActivity.class);
        // Sends the current start and end beans, including any update from the location fix.
        intent.putExtra("start", startCoord);
        intent.putExtra("end", endCoord);
        startActivity(intent);
    }

    public void btnChoiseOnClick(View view) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected boolean onNetResponseSuc(NetResult result) {
        return false;
    }
}
