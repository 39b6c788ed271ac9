/*
 * Lists the user's plates from the user info in SessionStore, using view type 1 for a swipe list
 * and type 11 for an empty state with an add button. Adding and editing both open
 * UserCarportEditActivity for a result, with request code 0 for a new plate and 1 for the tapped
 * one. onActivityResult merges the returned car into cars. A delete from the swipe menu sends a
 * request and removes selectedCar only when the action 30011 success arrives; cars, selectedCar
 * and the adapter are shared by all these paths.
 */
package com.belvimex.tingche.user.carport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.a.ErrorKind;
import com.belvimex.tingche.user.UserController;
import com.ralvoro.view.list.MenuCreator;
import com.ralvoro.view.list.MenuItem2;
import com.ralvoro.view.list.OnMenuItemClickListener;
import com.ralvoro.view.list.SwipeListView;
import com.ralvoro.view.list.SwipeMenu;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpUserCarDel;
import com.bridedex.tingba.net.rsp.NrUserInfo;
import com.bridedex.tingba.net.rsp.UserCar;

import java.util.ArrayList;

/**
 * 车位活动，主页
 * 
 */
public class UserCarportActivity extends UserController implements OnClickListener, SwipeListView.XListViewListener
{

	private View listContainer;
	private SwipeListView listView;
	private View emptyView;
	/**
	 * View type for the empty state; it must differ from the list's type 1 so that onCViewResId
	 * and onCViewCreated can tell them apart.
	 */
	private int emptyViewType = 11;
	private NrUserInfo userInfo;
	private ArrayList<UserCar> cars;
	private CarListAdapter carAdapter;
	private UserCar selectedCar;

	@Override
	protected void onControllerInit(Bundle savedInstanceState)
	{
		userInfo = SessionStore.getInstance().getUserInfo();
		cars = userInfo.getUserCar();
	}

	/**
	 * 跳转到我的车位页面
	 * 
	 * @param act
	 */
	public static void startMe(Activity act)
	{
		Intent i = new Intent(act, UserCarportActivity.class);
		act.startActivity(i);
	}

	@Override
	protected void onTitleInited()
	{
		setTitle("车牌管理");
		setRightButton(0);
	}

	@Override
	protected int onDataType()
	{
		return 0;
	}

	@Override
	protected int onCViewResId(int viewType)
	{
		return viewType == 1 ? R.layout.user_carport_list : (viewType == emptyViewType) ? R.layout.user_carport_empty : 0;
	}

	@Override
	protected void onCViewCreated(int viewType, View cview)
	{
		if (viewType == 1)
		{
			bindListView(cview);
		}
		else if (viewType == emptyViewType)
		{
			emptyView = cview;
			emptyView.findViewById(R.id.add_now).setOnClickListener(this);
		}
	}

	@Override
	protected void onCViewChanged(int viewType, View cview)
	{
		if (viewType == 1)
		{
			// Once the list view is shown, an empty or null list switches to the empty view; the
			// add button goes on the title bar only when at least one car exists.
			if (cars != null && cars.size() > 0)
			{
				setRightButton("添加");
			}
			else
			{
				changeCViewTo(emptyViewType);

			}
		}
		else if (viewType == emptyViewType)
		{

		}

	}
	/**
	 * Caps the list at 10 plates: with 10 cars a failure toast shows and nothing opens. Request
	 * code 0 with no car opens the editor in add mode.
	 */
	@Override
	protected void onRightBtClick() {
	    // 限制10个车牌
	    if (cars != null && cars.size() >= 10)
	    {
	        ToastUtils.showToast4Fail(this, getString(R.string.limit_car_port));
	        return;
	    }
	    UserCarportEditActivity.startMeForResult(this, 0, null);
	}
    private void bindListView(View v)
    {
        listContainer = v;
        listView = (SwipeListView) findViewById(R.id.list);
        setupListView();
    }

    private void setupListView()
    {
        carAdapter = new CarListAdapter(this);
	    listView.setAdapter(carAdapter);
	    // Pull-to-refresh and load-more are off, so onRefresh and onLoadMore stay empty.
	    listView.setPullRefreshEnable(false);
	    listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        
        // Each row gets a single delete item, a red strip 90 dp wide; it is index 0 in
        // onMenuItemClick.
        MenuCreator creator = new MenuCreator(){
        	@Override
        	public void create(SwipeMenu menu){
      		  MenuItem2 deleteItem = new MenuItem2(getApplicationContext());
      		  		//背景
      		  		deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
      		  		//宽度
      		  		deleteItem.setWidth(dpToPx(90));
      		  		//icon
      		  		deleteItem.setIcon(R.drawable.ic_delete);
      		  		menu.addMenuItem(deleteItem);
        	}
      	  };

        listView.setMenuCreator(creator);
        // The adapter handles both the swipe-menu clicks and the row taps, so a row position maps
        // straight into cars.
        listView.setOnMenuItemClickListener(carAdapter);
        listView.setOnSwipeListener(new SwipeListView.OnSwipeListener() {
			
			@Override
			public void onSwipeStart(int position) {
				
			}
			
			@Override
			public void onSwipeEnd(int position) {
				
				
			}
		});
        listView.setOnListItemClickListener(carAdapter);
    }
    
    
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){

        // Cancelled edits return nothing to merge; only RESULT_OK is handled.
        if(resultCode==RESULT_OK)
        {
            if(requestCode==0){
                //返回来的ucar对象
                UserCar car = (UserCar) UserCarportEditActivity.getResultData(data);
                //添加成功
                if(car!=null){
                    boolean isFistAdd = false;
                    if (cars == null)
                    {
                        cars = new ArrayList<UserCar>();
                    }
                    
                    // With no cars the empty view is showing, so the first added car must switch
                    // back to view type 1 before the adapter refresh.
                    if(cars.isEmpty()){
                        //之前车牌集合里没车的情况下，添加一个
                        isFistAdd = true;

                    }
                    
                    cars.add(car);
                    
                    if(isFistAdd){
                        changeCViewTo(1);
                    }
                    carAdapter.notifyDataSetChanged();
                }
            }
                //编辑
            else if(requestCode==1){
                // selectedCar was set by OnListItemClick and is the same object held in cars, so
                // updating it in place and notifying the adapter redraws that row.
                UserCar car = (UserCar) UserCarportEditActivity.getResultData(data);
                //编辑成功
                if(car!=null && selectedCar!=null){
                    selectedCar.update(car);
                    carAdapter.notifyDataSetChanged();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The empty view's add button applies the same 10-plate limit as the title bar button.
		case R.id.add_now:
			// 限制10个车牌
			if (cars != null && cars.size() >= 10)
			{
				ToastUtils.showToast4Fail(this, getString(R.string.limit_car_port));
				return;
			}
			UserCarportEditActivity.startMeForResult(this, 0, null);
			break;
		}
	}

    @Override
    public void onRefresh()
    {
    
    }
    

    @Override
    public void onLoadMore()
    {
    
    }
	private class CarListAdapter extends BaseAdapter implements SwipeListView.OnListItemClickListener, OnMenuItemClickListener {

		private Context context;

		public CarListAdapter(Context c)
		{
			this.context = c;
		}

		@Override
		public int getCount()
		{
			// A null list counts as empty, so the list can render before any car exists.
			return cars == null ? 0 : cars.size();
		}

		@Override
		public Object getItem(int position)
		{
			return cars.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			CarViewHolder holder = null;
			View layout = null;
			// Reuses a recycled row and its holder from the tag; only fresh rows are inflated.
			if (convertView == null)
			{
				layout = View.inflate(this.context, R.layout.user_carport_list_item, null);
				holder = new CarViewHolder();
				holder.initView(layout);
				layout.setTag(holder);
			}
			else
			{
				layout = convertView;
				holder = (CarViewHolder) layout.getTag();
			}

			UserCar item = cars.get(position);

			holder.bindCar(item);

			return layout;
		}

		@Override
		public void OnListItemClick(int position)
		{
			UserCar car = (UserCar) getItem(position);
			// Remembered so that onActivityResult can update this car when the editor returns with
			// request code 1.
			selectedCar = car;
			UserCarportEditActivity.startMeForResult(UserCarportActivity.this, 1, car);
		}

		@Override
		public void onMenuItemClick(int position, SwipeMenu menu, int index) {
			switch (index) {
			// Index 0 is the only menu item, the delete item. selectedCar is kept so onNetSuc can
			// remove that car once the server confirms, and the loading dialog stays up until the
			// reply or an error.
			case 0:
				// delete
            	UserCar car = (UserCar) getItem(position);
                selectedCar = car;

    			showLoadingDialog();

    			NpUserCarDel del = new NpUserCarDel();
    			del.setCarNos(car.getCarNo());
    			netReq(del);
    			
				break;
			}
			
		}

	}

	private class CarViewHolder implements OnClickListener
	{
		TextView nameText;
		View rootLayout;

		private void bindCar(UserCar item)
		{
			nameText.setText(item.getCarNo());
		}

		@Override
		public void onClick(View v)
		{

		}

		public void initView(View layout)
		{
			nameText = (TextView) layout.findViewById(R.id.name);
			rootLayout = layout;
		}
	}

	/**
	 * Converts dp to pixels with the display density and truncates; e.g. 90 dp gives 180 px at
	 * density 2.0 and 135 px at 1.5.
	 */
	private int dpToPx(int dp) {

		  Resources r = getResources();
		  int px = (int) TypedValue.applyDimension(
		          TypedValue.COMPLEX_UNIT_DIP,
		          dp,
		          r.getDisplayMetrics()
		  );
		  return px;
		}
	@Override
	protected void onNetSuc(NetResult result) {
		
		// 30011 is the delete reply. cars.remove matches by equals, and when the list empties the
		// screen switches to the empty view instead of refreshing the adapter.
		if (result.action == 30011) {
			//删车
			dismissLoadingDialog();
			Intent i = new Intent();
			cars.remove(selectedCar);
            if (cars != null && cars.size() > 0)
            {
            	carAdapter.notifyDataSetChanged();
            }
            else
            {
                changeCViewTo(emptyViewType);
            }
		}
	}
	@Override
	protected void onNetError(NetResult result) {
	    // Closes the loading dialog from the delete request before the base handler runs.
	    dismissLoadingDialog();
		super.onNetError(result);
	}
	@Override
	protected void onNetConnectError(ErrorKind error) {
        dismissLoadingDialog();
		super.onNetConnectError(error);
	}
}
