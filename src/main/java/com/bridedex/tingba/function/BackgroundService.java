/*
 * Runs background work chosen by the intent action. The config action sends a request through
 * NetG. On a successful reply, ConfigResponseListener stores the key and related session values in
 * SessionStore, NetParam and SharedPreferences, and broadcasts when version info is present. The
 * address action sets options on a lazily created LocationClient and restarts it. The shared
 * listener stops the client after a result and broadcasts success or failure. onDestroy stops that
 * client and unregisters the listener.
 */
package com.bridedex.tingba.function;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.VolleyError;
import com.android.volley.Response;
import com.baidu.location.Address;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.belvimex.tingche.base.svr.LocInfo;
import com.belvimex.tingche.user.order.UserOrderDetailActivity;
import com.bridedex.tingba.dialog.ConfirmDialog2;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.net.NetErrorListener;
import com.bridedex.tingba.net.NetG;
import com.bridedex.tingba.net.NetParam;
import com.bridedex.tingba.net.NetReq;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpConfig;
import com.bridedex.tingba.net.rsp.NrConfig;
import com.bridedex.tingba.net.rsp.NrHasReserveOrder;

import java.util.List;

/**
 * A started, unbound service that dispatches on the intent action. Location results go out as
 * broadcasts on "com.belvimex.tingche.braod_gps_address".
 */
public class BackgroundService extends Service {
	

	/**
	 * 在启动 Service 的时候 启动获取 config 的请求
	 */
	public static void startMe4Cfg( Activity a ){
		// The action string must match the one tested in onStartCommand, or the start does no
		// work.
		Intent it = new Intent( a, BackgroundService.class );
		it.setAction( "com.belvimex.tingche.cfg" );
		a.startService( it );
	}
	
	/**
	 * 以指定的 action 启动 Service
	 */
    public static void startMe4( Activity a , String action ){
    	// Besides the config action, only the address action does work in onStartCommand; any
    	// other action only reaches super.
    	Intent it = new Intent( a, BackgroundService.class );
    	it.setAction( action );
    	
    	a.startService( it );
    }
	
	@Override
    public IBinder onBind(Intent intent) {
        // Returning null means callers can start this service but never bind to it.
        return null;
    }
	
	@Override
    public void onCreate() {
        super.onCreate();
    }
	
	@Override
	public void onDestroy() {
		// locationClient stays null until requestLocation has run, because getLocationClient
		// creates it lazily.
		if( locationClient != null ){
			locationClient.stop();
			
			if( locationListener != null ){
				locationClient.unRegisterLocationListener(locationListener);
			}
		}
		super.onDestroy();
	}
	
	private void requestConfig(){
		NpConfig np = new NpConfig();
		
		// One object serves as both success and error listener; its error method is empty, so a
		// failed request leaves every stored value unchanged.
		ConfigResponseListener nl = new ConfigResponseListener();
        NetReq req = new NetReq( np, nl, nl );
        NetG.req( req );
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent when it restarts a sticky service, so nothing is
        // dispatched then.
        if (intent != null) {
            String act = intent.getAction();
			if( "com.belvimex.tingche.cfg".equals( act ) ){
				requestConfig();
			} else if( "com.belvimex.tingche.gps_adress".equals( act ) ){  //获取当前位置的地址信息
				requestLocation();
			} else if( "com.belvimex.tingche.nav_dis".equals( act ) ){
				
			}
        }
        
        return super.onStartCommand(intent, flags, startId);
    }
	
	//@message 获取经纬度和地址的内部回调
	private BDLocationListener locationListener = new BDLocationListener(){
		// The client is stopped first, so one start yields one result; a null location sends no
		// broadcast at all. GPS, network, cache and offline types count as fixes, and any other
		// type or a fix without an address sends the failure broadcast.
		@Override
		public void onReceiveLocation(BDLocation location) {
			// 停止定位
			locationClient.stop();
			if( location != null ){
				Log.e( "BackgroundService", "方向: " + location.getDirection() );
				Log.e( "BackgroundService", "locType:" + location.getLocType() );
				
				// Stays false unless the success broadcast below was sent, so exactly one of the
				// two broadcasts goes out for a non-null location.
				boolean suc = false;
				if( location.getLocType() == BDLocation.TypeGpsLocation
						|| location.getLocType() == BDLocation.TypeNetWorkLocation
						|| location.getLocType() == BDLocation.TypeCacheLocation
						|| location.getLocType() == BDLocation.TypeOffLineLocation ){
					
					if( location.hasAddr() ){
						Address adr = location.getAddress();
						if( adr != null ){
							LocInfo bean = new LocInfo();
							bean.setLongitude( location.getLongitude() );
							bean.setLatitude( location.getLatitude() );
							bean.setDistrict( adr.district );
							bean.setStreet( adr.street );
							bean.setStreetNumber( adr.streetNumber );
							
							suc = true;
							// 发送成功广播
							Intent intent = new Intent();
							intent.setAction("com.belvimex.tingche.braod_gps_address");
							// Limits delivery to receivers in this app's package; the LocInfo
							// travels under "result_data".
							intent.setPackage( getPackageName() );
							intent.putExtra( "result", true );
							intent.putExtra( "result_data", bean );
							sendBroadcast(intent);
						}
					}
				} else {
					Log.d( "BackgroundService", "location fail" );
				}
				
				// The failure intent carries only "result" = false, so receivers must check
				// "result" before reading "result_data".
				if( ! suc ){
					// 发送失败广播
					Intent intent = new Intent();
					intent.setAction("com.belvimex.tingche.braod_gps_address");
					intent.putExtra( "result", false );
					sendBroadcast(intent);
				}
			}
		}
    };
    
    /**
     * Created once and reused by every requestLocation call until the service is destroyed.
     */
    private LocationClient locationClient;
    private LocationClient getLocationClient(){
    	if( locationClient == null ){
    		LocationClientOption option = new LocationClientOption();
			option.setOpenGps( true );
			option.setCoorType("bd09ll"); // 设置定位结果类型
			
			// These options lack the address flag; requestLocation replaces them before every
			// start.
			locationClient = new LocationClient( this, option );
			locationClient.registerLocationListener( locationListener );
    	}
    	return locationClient;
    }
    
    private void requestLocation(){
    	LocationClient lc = getLocationClient();
    	
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps( true );
		option.setCoorType("bd09ll"); // 设置定位结果类型
		option.setIsNeedAddress(true);  //获得实际的地址信息
		lc.setLocOption( option );
		
		// Stopping a running client before start makes each call begin a fresh request with the
		// new options.
		if( lc.isStarted() ){
			lc.stop();
		}
		lc.start();
    }
	
	/**
	 * 返回config的监听器对象
	 */
	private class ConfigResponseListener implements NetErrorListener, Response.Listener<NetResult>{
		@Override
		public void onErrorResponseBase(VolleyError er) {
		}

		@Override
		public void onResponse( NetResult result) {
			if( result.isSuc() ){
				// Only a successful result with action 1 is treated as a config reply; anything
				// else is ignored.
				if( result.action == 1 ){
					NrConfig config = (NrConfig)result.returnObject;
					if( config != null ){
						// 保存key
						if( ! StringUtils.isEmpty( config.getKey() ) ){
							// These session values are saved only when the key is non-empty; an
							// empty key leaves the previous key and server time in place.
							SessionStore.getInstance().setServerTime( config.getSTime() );
							NetParam.setServerTime( config.getSTime() );
							SessionStore.getInstance().setReserveOrderRemark( config.getReserveOrderRemark() );
							SessionStore.getInstance().setChangeReserveParkPointRemark( config.getChangeReserveParkPointRemark() );
							SessionStore.getInstance().setReserveEachHourMoneyInter(config.getReserveEachHourMoneyInter());
							
							NetParam.NetKey = config.getKey();
							
							SharedPreferences sh = BackgroundService.this.getSharedPreferences( "my_setting", Activity.MODE_PRIVATE );
							SharedPreferences.Editor editor= sh.edit();
							// Persisting under "cfg_key" in "my_setting" keeps the key across
							// restarts; commit writes synchronously, unlike apply.
							editor.putString( "cfg_key", config.getKey() );
							editor.commit();
						}
						
						// 保存版本信息
						NrConfig.AppVersionInfo ver = config.getVerInfo();
						// Checked independently of the key, so version info is stored and
						// broadcast even when the key is empty.
						if( ver != null ){
							SessionStore.getInstance().setNewVersionInfo( ver );
							// 发送广播去处理新版本
							Intent intent = new Intent();
							intent.setAction("com.belvimex.tingche.broad_new_version");
							sendBroadcast(intent);
						}
					}
				}
			}
		}
	}

	/**
	 * True only when a process whose name equals the package name has IMPORTANCE_FOREGROUND;
	 * processes with other names do not count, and a null list gives false.
	 */
	public boolean isAppOnForeground() {
	    // Returns a list of application processes that are running on the device

	    ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
	    String packageName = getApplicationContext().getPackageName();

	    List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
	    if (appProcesses == null)
	        return false;

	    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
	        // The name of the process that this object is associated with.
	        if (appProcess.processName.equals(packageName)
	                && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	            return true;
	        }
	    }

	    return false;
	}
	
	static class OrderDialogCallback implements ConfirmDialog2.ConfirmCallback {
	    /**
	     * order and service must both be set before the dialog calls back, because onYes
	     * dereferences both.
	     */
	    NrHasReserveOrder order;
	    BackgroundService service;
	    
	    @Override
	    public void onYes() {
	        DialogManager.dismissMsgDialog();
	        
	        Intent it = new Intent(service.getApplicationContext(), UserOrderDetailActivity.class );
	        // NEW_TASK is needed because the activity is started from the Application context
	        // rather than from an Activity.
	        it.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
	        it.putExtra( "to_image_view", true );
	        it.putExtra( "order_no", order.getOrderNo() );
	        service.getApplication().startActivity(it);
	    }
	    
	    @Override
	    public void onNo() {
	        DialogManager.dismissMsgDialog();
	    }
	}
}
