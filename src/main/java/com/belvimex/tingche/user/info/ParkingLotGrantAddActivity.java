/*
 * Lets the user give a phone number access to one parking lot's lock and sends that grant to the
 * server. The lot detail comes in through the Intent, and initViews shows its lock name, MAC and
 * address. The phone number is typed in or picked from the contacts app through onActivityResult.
 * submitGrant sends the MAC shown on screen with the phone number, and onNetSuc finishes with
 * RESULT_OK once action 20020 comes back. Action 20018 fills lockItems, which the popup list and
 * its adapter read, and choosing a row there overwrites the lock shown on screen.
 */
package com.belvimex.tingche.user.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.a.ErrorKind;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.bean.LockBean;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpParkLockGrantADD;
import com.bridedex.tingba.net.rsp.NrMyParkingLotDetail;
import com.bridedex.tingba.net.rsp.NrParkLockList;
import com.bridedex.tingba.net.rsp.NrParkLockList.ParksLockItem;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Screen for granting a phone number access to one parking lot's lock. The lot arrives in the
 * Intent built by startMe4Result.
 */
public class ParkingLotGrantAddActivity extends UserController implements View.OnClickListener
{
    /**
     * Set from the Intent in onControllerInit before any view is built, so initViews can read it.
     */
    private NrMyParkingLotDetail parkingLotDetail;
    /**
     * Set only after initViews has run for view type 1.
     */
    private View contentView;
    /**
     * Assigned by the LockListPopup constructor, not by the activity itself.
     */
    private ListView lockList;
    
    private TextView lockNumView;
    private TextView lockMacView;
    private TextView lockAddrView;
    private EditText phoneEdit;
    
    /**
     * Shared with LockListAdapter, which reads it on every getCount and getItem call; null means
     * no rows.
     */
    private ArrayList<ParksLockItem> lockItems;
    
    /**
     * Created inside LockListPopup, so onNetSuc notifies it only if a popup has already been
     * built.
     */
    private LockListAdapter lockAdapter;
    
    /**
     * Null-checked in onItemClick before it is dismissed.
     */
    private LockListPopup lockPopup;
    
    /**
     * The detail travels in the Intent so that initViews can read it. It must not be null,
     * because initViews dereferences it and its lock.
     */
    public static void startMe4Result(Activity act, int requestCode, NrMyParkingLotDetail detail)
    {
        // The detail is put in as a Serializable extra under "extra_detail", the same key
        // onControllerInit reads.
        Intent i = new Intent(act, ParkingLotGrantAddActivity.class);
        i.putExtra("extra_detail", detail);
        act.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onControllerInit(Bundle savedInstanceState)
    {
        parkingLotDetail = (NrMyParkingLotDetail) this.getIntent().getSerializableExtra("extra_detail");
    }

    @Override
    protected void onTitleInited()
    {
        setTitle("新增授权");
        setRightButton(0);
    }

    @Override
    protected int onDataType()
    {
        return 0;
    }

    @Override
    protected void onDataNetReq()
    {
        super.onDataNetReq();
    }

    @Override
    protected int onCViewResId(int vType)
    {
        // Only view type 1 has a layout; 0 is returned for every other type.
        return (vType == 1) ? R.layout.grant_user_add : 0;
    }

    @Override
    protected void onCViewCreated(int vType, View cview)
    {
        if(vType == 1)
        {
            // initViews looks up views through the activity rather than through cview, so it
            // depends on the layout already being attached.
            initViews();
            contentView = cview;
        }
        
    }

    @Override
    protected void onCViewChanged(int vType, View cview)
    {
        
    }

    @Override
    protected boolean onGoback()
    {
        return false;
    }

    @Override
    protected void onRightBtClick()
    {
        
    }
    
    private void initViews()
    {
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.user_select).setOnClickListener(this);
        
        lockNumView=(TextView)findViewById(R.id.lock_num);
        lockMacView=(TextView)findViewById(R.id.lock_mac);
        lockAddrView=(TextView)findViewById(R.id.lock_addr);
        
        phoneEdit=(EditText)findViewById(R.id.edit_text);
        
        // A null lock would throw here, so the detail passed in must carry one.
        LockBean lock = parkingLotDetail.getLock();
        
        String name=lock.getName();
        
        // A blank name falls back to the MAC alone; otherwise the MAC is added in brackets, so
        // name "A1" with MAC "AA:BB" shows "A1(AA:BB)".
        if(name==null||"".equals(name.trim()))
        {
            name=lock.getMac();
        }else
        {
            name=name+"("+lock.getMac()+")";
        }
        
        lockNumView.setText(name);
        // The bare MAC goes in its own view because submitGrant reads the MAC back from this view,
        // not from the detail.
        lockMacView.setText(parkingLotDetail.getLock().getMac());
        lockAddrView.setText(parkingLotDetail.getAddress());
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
            case R.id.user_select:
                // The contact picker returns under request code 10001, which onActivityResult
                // handles.
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                startActivityForResult(intent, 10001);
                break;
            case R.id.save:
                submitGrant();
                break;
        }
    }
    
    private void submitGrant()
    {
        // The MAC comes from the on-screen view, so it is either the lot's own lock or whichever
        // row was last chosen in the lock popup.
        String mac=lockMacView.getText().toString();
        String phone=this.phoneEdit.getText().toString();
        
        // Checks run in order (MAC, empty phone, phone format), and only the first failure is
        // shown as a toast.
        if(StringUtils.isEmpty(mac))
        {
            ToastUtils.showToast4Fail(this, getString(R.string.parking_lot_grant_2_sel));
        }
        else if(StringUtils.isEmpty(phone))
        {
            ToastUtils.showToast4Fail(this, getString(R.string.toast_activity_login_phone_not_null));
        }
        else if(!StringUtils.phoneNumberIsTrue(phone))
        {
            ToastUtils.showToast4Fail(this, getString(R.string.toast_activity_login_phone_error));
        }
        else
        {
            NpParkLockGrantADD np=new NpParkLockGrantADD();
            np.setDeviceMac(mac);
            np.setMobileNo(phone);
            showLoadingDialog();
            // The reply arrives in onNetSuc, onNetError or onNetConnectError, and each of them
            // closes the loading dialog opened just above.
            netReq(np);
        }
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10001:
			String phoneNumber = "";
			// A cancelled pick leaves the phone field unchanged.
			if (resultCode == RESULT_OK) {
				Uri contactData = data.getData();
				if (contactData != null) {
					// Reads the contact row chosen in the picker so its _ID and HAS_PHONE_NUMBER
					// columns can be taken.
					Cursor cursor = managedQuery(contactData, null, null, null,
							null);

					if (cursor.moveToFirst()) {

						String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

						String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));

						// The column holds "1" when the contact has a number; it is turned into
						// "true"/"false" for Boolean.parseBoolean.
						if(hasPhone.equalsIgnoreCase("1"))
						{
							hasPhone="true";
						}else
						{
							hasPhone="false";
						}
						
						if (Boolean.parseBoolean(hasPhone)) 
						{
							// Asks the phone data table for every number whose CONTACT_ID equals
							// the picked contact's _ID.
							Cursor phones = getContentResolver().query(
									ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
									new String[] { id }, 
									null);
							
							// Each row overwrites phoneNumber, so when a contact has several
							// numbers the last row returned is the one kept.
							while (phones.moveToNext()) 
							{
								phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							}
							phones.close();
						}
					}
					// Dashes and spaces are removed, so "138-0000 0000" becomes "13800000000"; a
					// contact with no number clears the field to "".
					phoneEdit.setText(phoneNumber.replaceAll("-", "").replaceAll(" ", ""));
				}
				
			}
			break;
		}
	}

    @Override
    protected void onNetSuc(NetResult result)
    {
        dismissLoadingDialog();
        // Action 20020 is the grant reply: the caller gets RESULT_OK and this screen closes.
        if(result.action==20020)
        {
            setResult(RESULT_OK);
            
            ToastUtils.showToast4Suc(this, "授权成功");
            
            finish();
        }
        else if(result.action==20018)
        {
            NrParkLockList item = (NrParkLockList) result.returnObject;
            if(item != null)
            {
                lockItems = item.getList();
                if(lockAdapter != null)
                {
                    lockAdapter.notifyDataSetChanged();
                }
                this.changeCViewTo(1);
            }
        }
    }

    @Override
    protected void onNetError(NetResult result)
    {
        dismissLoadingDialog();
        // Shows the server's own error message.
        ToastUtils.showToast4Fail(getApplicationContext(), result.errorMessage);
    }

    @Override
    protected void onNetConnectError(ErrorKind error)
    {
        dismissLoadingDialog();
        // The dialog is closed first, and the rest is left to UserController's handling.
        super.onNetConnectError(error);
    }

    ///////////////////////////////////////
    // INNER CLASSES
    private class LockItemHolder {
        TextView nameText;
        TextView macText;
        TextView addrText;
    }
    
    public class LockListPopup extends PopupWindow {
        private View popupView;
        
        /**
         * Besides building the window, this sets the outer lockList and lockAdapter, and the
         * activity's lock selection relies on those fields.
         */
        public LockListPopup(final Activity context, View.OnClickListener itemsOnClick) {
            super(context);

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);

            popupView = inflater.inflate(R.layout.menu_lock_list, null);
            lockList = (ListView) popupView.findViewById(R.id.lock_list);
            lockAdapter = new LockListAdapter(context);
            lockList.setAdapter(lockAdapter);
            lockList.setOnItemClickListener(lockAdapter);

            // 设置弹出窗体的View
            this.setContentView(popupView);
            // 设置弹出窗体的宽
            this.setWidth(LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可点击
            this.setFocusable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x90000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);
            // popupView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
            popupView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The top of pop_layout inside the popup view marks where the visible panel
                    // begins.
                    int height = popupView.findViewById(R.id.pop_layout).getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        // Releasing a touch above the panel closes the popup. Returning true
                        // consumes every touch on the popup view either way.
                        if (y < height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }
    }
    
    private class LockListAdapter extends BaseAdapter implements View.OnClickListener, AdapterView.OnItemClickListener {
        private Context context;

        public LockListAdapter(Context cxt) {
            this.context = cxt;
        }

        @Override
        public int getCount() 
        {
            // A null list gives an empty popup instead of failing.
            return lockItems == null ? 0 : lockItems.size();
        }

        @Override
        public Object getItem(int position) {
            return lockItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are not used; every row reports 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout;
            LockItemHolder holder;
            // convertView is reused when given, and its holder comes back from the tag set below.
            if (convertView == null) {
                layout = View.inflate(context, R.layout.menu_lock_list_item, null);

                holder = new LockItemHolder();
                holder.nameText = (TextView) layout.findViewById(R.id.lock_num);
                holder.macText = (TextView) layout.findViewById(R.id.lock_mac);
                holder.addrText = (TextView) layout.findViewById(R.id.lock_addr);
                layout.setTag(holder);
            } else {
                layout = convertView;
                holder = (LockItemHolder) layout.getTag();
            }
            
            ParksLockItem item = (ParksLockItem) getItem(position);

            bindItem(holder, item);

            return layout;
        }

        private void bindItem(LockItemHolder holder, ParksLockItem item) {
            String name=item.Name;
            // Uses the same rule as initViews: a blank name shows the MAC, otherwise "name(MAC)".
            if(name==null||"".equals(name.trim()))
            {
                name=item.Mac;
                holder.nameText.setText(name);
            }else
            {
                name+="("+item.Mac+")";
                holder.nameText.setText(name);
            }
            
            holder.addrText.setText(item.Address);
            holder.macText.setText(item.Mac);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped row's holder already holds its display text, so its three texts are
            // copied straight onto the screen's lock views.
            LockItemHolder holder = (LockItemHolder) view.getTag();

            lockNumView.setText(holder.nameText.getText().toString());
            // This replaces the MAC that submitGrant will send.
            lockMacView.setText(holder.macText.getText().toString());
            lockAddrView.setText(holder.addrText.getText().toString());
            
            if(lockPopup != null)
                lockPopup.dismiss();
        }

        @Override
        public void onClick(View v) {
        }
    }
    
}
