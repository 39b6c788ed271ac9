/*
 * Lets the user pick one of their cars, or add a new one, and returns the chosen plate number to
 * the caller. The car list and the caller's request code are passed through static fields set in
 * startMeForResult, not through the Intent. View type 1 shows the list; if the list is null or
 * empty, onCViewChanged switches to an empty view whose button opens the car editor. Picking a
 * row, or adding a car in the editor, puts carNo in the result and finishes. The caller's request
 * code is used as the result code.
 */
package com.belvimex.tingche.reserve;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.base.ctl.BaseViewController;
import com.belvimex.tingche.user.carport.UserCarportEditActivity;
import com.bridedex.tingba.net.rsp.UserCar;
import com.bridedex.tingba.utils.ToastUtils;

import java.util.ArrayList;

public class ReserveOrderCarSelectActivity extends BaseViewController implements View.OnClickListener
{
	/**
	 * Static and shared with the adapter. The caller's list object itself is stored here, so
	 * cars.add in onActivityResult also changes the caller's list.
	 */
	private static ArrayList<UserCar> cars;
	/**
	 * Passed to setResult as the result code, so the caller gets back its own request code instead
	 * of RESULT_OK.
	 */
	private static int callerRequestCode;
	/**
	 * View type of the empty-list layout, passed to the base controller through changeCViewTo.
	 */
	private int emptyViewType = 11;
	private View addCarView;
	private ListView carListView;
	private CarAdapter adapter;

	public static void startMeForResult(Activity act, final int requestCodes, ArrayList<UserCar> items)
	{
		callerRequestCode = requestCodes;
		cars = items;
		Intent i = new Intent(act, ReserveOrderCarSelectActivity.class);
		act.startActivityForResult(i, requestCodes);
	}

	@Override
	protected void onControllerInit(Bundle savedInstanceState)
	{

	}

	@Override
	protected void onTitleInited()
	{
		setTitle("选择车辆");
		setRightButton("添加");
	}

	@Override
	protected int onDataType()
	{
		return 0;
	}

	@Override
	protected int onCViewResId(int vType)
	{
		if (vType == 1)
			return R.layout.reserve_select_car_list;
		else if (vType == emptyViewType)
			return R.layout.user_carport_empty;
		else
			return 0;
	}

	@Override
	protected void onCViewChanged(int vType, View cview)
	{
		if (vType == 1)
		{
			// When there is nothing to pick, switches to the empty view with its add button.
			if (cars != null && cars.size() > 0)
				setRightButton("添加");
			else
				changeCViewTo(emptyViewType);
		}
	}

	@Override
	protected void onCViewCreated(int vType, View cview)
	{
		if (vType == 1)
		{
			initCarList();
		} else if (vType == emptyViewType)
		{
			addCarView = cview;
			addCarView.findViewById(R.id.add_now).setOnClickListener(this);
		}
	}

	@Override
	protected boolean onGoback()
	{
		return false;
	}

	@Override
	protected void onRightBtClick()
	{
		UserCarportEditActivity.startMeForResult(this, 0, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Request code 0 is the one used by both calls that open UserCarportEditActivity.
		if (resultCode == Activity.RESULT_OK && requestCode == 0)
		{
			UserCar car = (UserCar) UserCarportEditActivity.getResultData(data);
			if (car != null)
			{
				boolean isFistAdd = false;
				if (cars == null)
					cars = new ArrayList<UserCar>();

				// isFistAdd marks the move from an empty list to one car, so the list view is
				// brought back.
				if (cars != null && cars.isEmpty())
					isFistAdd = true;
				cars.add(car);
				if (isFistAdd)
				{
					changeCViewTo(1);
				}
				adapter.notifyDataSetChanged();
				Intent i = new Intent();
				i.putExtra("carNo", car.getCarNo());
				// Mirrors onItemClick: the newly added car counts as the chosen car right away.
				setResult(callerRequestCode, i);
				finish();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initCarList()
	{
		carListView = (ListView) findViewById(R.id.car_list);
		adapter = new CarAdapter(this);
		carListView.setAdapter(adapter);
		carListView.setOnItemClickListener(adapter);
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.add_now:
			// Adding from the empty view is refused with a toast once 10 or more cars are present.
			if (cars != null && cars.size() >= 10)
			{
				ToastUtils.showToast4Fail(this, getString(R.string.limit_car_port));
			} else
			{
				UserCarportEditActivity.startMeForResult(this, 0, null);
			}
			break;
		}
	}

	private class CarAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener
	{
		private Context context;

		public CarAdapter(Context cxt)
		{
			context = cxt;
		}

		@Override
		public int getCount()
		{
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
			// Row ids are not used; onItemClick looks cars up by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Reuses a recycled row and the holder stored in its tag, and inflates a new row only
			// when none is passed in.
			View layout = convertView;
			CarViewHolder holder;
			if (layout == null)
			{
				layout = View.inflate(context, R.layout.reserve_select_car_list_item, null);
				holder = new CarViewHolder();
				holder.carNoText = (TextView) layout.findViewById(R.id.car_no);
				layout.setTag(holder);
			} else
			{
				holder = (CarViewHolder) layout.getTag();
			}
			bindView(holder, cars.get(position));
			return layout;
		}

		private void bindView(CarViewHolder holder, UserCar item)
		{
			holder.carNoText.setText(item.getCarNo());
		}

		@Override
		public void onClick(View v)
		{
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// position indexes the static cars list directly, because the adapter adds no header
			// rows.
			UserCar car = cars.get(position);
			Intent i = new Intent();
			i.putExtra("carNo", car.getCarNo());
			setResult(callerRequestCode, i);
			finish();
		}
	}

	private class CarViewHolder
	{
		TextView carNoText;
	}
}
