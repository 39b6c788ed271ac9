/*
 * Shows the user's saved addresses: a home header, a company header and a swipeable list of other
 * entries, capped at 20. Every change follows the same cycle. A search screen is opened for a
 * result, and onActivityResult builds a UserAddress from the returned CoordInfoBean. saveAddress
 * or deleteAddress then sends a request, and onNetResponseSuc applies the reply. A successful save
 * always triggers a fresh loadAddresses, whose reply splits the list into homeAddress,
 * companyAddress and favAddresses and mirrors all three into SessionStore. The adapter reads
 * favAddresses directly, so that list must be changed before notifyDataSetChanged is called.
 */
package com.bridedex.tingba.function.parking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.ralvoro.view.list.MenuCreator;
import com.ralvoro.view.list.MenuItem2;
import com.ralvoro.view.list.OnMenuItemClickListener;
import com.ralvoro.view.list.SwipeListView;
import com.ralvoro.view.list.SwipeMenu;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.CoordInfoBean;
import com.bridedex.tingba.bean.UserAddress;
import com.bridedex.tingba.dialog.ConfirmDialog.ConfirmListener;
import com.bridedex.tingba.function.analytics.EventTracker;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpUserAddress;
import com.bridedex.tingba.net.param.NpUserAddressAdd;
import com.bridedex.tingba.net.param.NpUserAddressDel;
import com.bridedex.tingba.util.DialogManager;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;

import java.util.ArrayList;

public class UserAddressListActivity extends BaseActivity implements View.OnClickListener, SwipeListView.XListViewListener {
    private SwipeListView listView;
    private AddressAdapter addressAdapter;
    private View homeView;// 家
    private View companyView;// 公司

    private TextView homeNameView;
    private TextView homeAddressView;
    private TextView companyNameView;
    private TextView companyAddressView;

    private View homeDelView;
    private View companyDelView;

    private UserAddress homeAddress;
    private UserAddress companyAddress;
    private Button addButton;
    /**
     * Set when a list row is tapped for editing. It is cleared when the edit is cancelled, when it
     * is rejected as a duplicate, or when its old entry is deleted. isDuplicate skips it, and the
     * delete reply uses it to stay silent.
     */
    private UserAddress editingAddress;
    /**
     * Holds only entries that are neither home nor company. The adapter's count and rows come
     * straight from it, and the add limit of 20 is checked against its size.
     */
    private ArrayList<UserAddress> favAddresses = new ArrayList();
    /**
     * Becomes true at the end of onCreate, so onResume does not send a second load right after the
     * first one.
     */
    private boolean initialized = false;

    public static void startMe(Activity act) {
        Intent intent = new Intent(act, UserAddressListActivity.class);
        act.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_address_main);

        findViewById(R.id.imgbtn_Return).setOnClickListener(this);
        findViewById(R.id.add).setOnClickListener(this);
        addButton = (Button) findViewById(R.id.add);
        listView = (SwipeListView) findViewById(R.id.list_view);

        homeView = View.inflate(this, R.layout.user_address_head_home, null);
        {
            homeNameView = (TextView) homeView.findViewById(R.id.name);
            homeAddressView = (TextView) homeView.findViewById(R.id.address);
            homeDelView = homeView.findViewById(R.id.del);
        }

        View comV = View.inflate(this, R.layout.user_address_head_company, null);
        // The header added to the list is the inflated root comV, while visibility, click handling
        // and text go to its child companyView; the home header uses its root for both.
        companyView = comV.findViewById(R.id.address_company);
        {
            companyNameView = (TextView) companyView.findViewById(R.id.name);
            companyAddressView = (TextView) companyView.findViewById(R.id.address);
            companyDelView = companyView.findViewById(R.id.del);
        }

        // 添加头部
        listView.addHeaderView(homeView);
        listView.addHeaderView(comV);

        // 为列表添加适配器
        addressAdapter = new AddressAdapter(this);
        // The adapter must exist before setupListView, which registers it as the menu and row
        // click listener; swapping these two lines would register null.
        setupListView(listView);
        listView.setAdapter(addressAdapter);
        // Both headers stay hidden until refreshHeaderViews runs after a successful load or delete
        // reply and makes them visible, so a header is never shown before data has arrived.
        homeView.setVisibility(View.INVISIBLE);
        companyView.setVisibility(View.INVISIBLE);

        setHeaderTexts();

        loadAddresses();
        initialized = true;
    }

    /**
     * Turns off pull-to-refresh and load-more, which leaves onRefresh and onLoadMore empty. Every
     * row gets one red delete item 90 dp wide, and menu and row clicks are routed to the adapter.
     */
    private void setupListView(SwipeListView listV) {
        listV.setPullRefreshEnable(false);
        listV.setPullLoadEnable(false);
        listV.setXListViewListener(this);
        MenuCreator creator = new MenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                MenuItem2 deleteItem = new MenuItem2(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dpToPx(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        listV.setMenuCreator(creator);
        listV.setOnMenuItemClickListener(addressAdapter);
        listV.setOnSwipeListener(new SwipeListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {
            }

            @Override
            public void onSwipeEnd(int position) {
            }
        });

        listV.setOnListItemClickListener(addressAdapter);
    }

    private void setHeaderTexts() {
        homeNameView.setText(R.string.family);
        companyNameView.setText(R.string.company);
    }

    /**
     * 刷新家、单位两个头部及添加按钮的状态。地址类型adr_type 1：家，2：单位，3：普通地址，普通地址个数不超过20个
     */
    private void refreshHeaderViews() {
        // Each header shows the title, or the raw address when the title is empty, in the normal
        // colour. With no address it shows the "click to set" prompt in the set colour. Both
        // branches attach the same click listener, so tapping a header always opens the search
        // screen, whether it sets or replaces.
        if (homeAddress != null) {
            String title = homeAddress.getAdrTitle();
            if (StringUtils.isEmpty(title)) {
                title = homeAddress.getAddress();
            }
            homeAddressView.setText(title);
            homeAddressView.setTextColor(getResources().getColor(R.color.user_address_normal_color));
            homeView.setOnClickListener(this);// 可复位和编辑
        } else {
            // 设置为地址为点击设置
            homeAddressView.setText(R.string.click_set);
            homeAddressView.setTextColor(getResources().getColor(R.color.user_address_set_color));
            homeView.setOnClickListener(this);
        }

        if (companyAddress != null) {
            String title = companyAddress.getAdrTitle();
            if (StringUtils.isEmpty(title)) {
                title = companyAddress.getAddress();
            }
            companyAddressView.setText(title);
            companyAddressView.setTextColor(getResources().getColor(R.color.user_address_normal_color));
            companyView.setOnClickListener(this);
        } else {
            companyAddressView.setText(R.string.click_set);
            companyAddressView.setTextColor(getResources().getColor(R.color.user_address_set_color));
            companyView.setOnClickListener(this);
        }

        homeView.setVisibility(View.VISIBLE);
        companyView.setVisibility(View.VISIBLE);

        // The add button only changes colour at the limit, and onClick enforces it. With 20 list
        // entries the button turns gray; with 19 it keeps the title colour.
        if (addressAdapter.getCount() >= 20) {
            addButton.setTextColor(getResources().getColor(R.color.user_address_gray));
        } else {
            addButton.setTextColor(getResources().getColor(R.color.title_text));
        }
    }

    private void loadAddresses() {
        // The reply arrives in onNetResponseSuc, and the loading dialog is closed there or in
        // onNetResponseError.
        showLoadingDialog();
        NpUserAddress param = new NpUserAddress();
        netReq(param);
    }

    /**
     * The reply is handled under action 10008, which reads the address back from the request
     * parameter, so the object passed here is the one removed from the list.
     */
    private void deleteAddress(UserAddress ads) {
        showLoadingDialog("");
        NpUserAddressDel param = new NpUserAddressDel();
        param.setUserAddress(ads);
        netReq(param);
    }

    /**
     * Types 1 and 2 and any edit count as "setting" rather than "adding". The 10006 success branch
     * applies the same test to pick its toast, and isEdit travels in the request so the reply can
     * read it back.
     */
    private void saveAddress(UserAddress ads, boolean isEdit) {
        // 设置
        if (ads.getAdrType() == 1 || ads.getAdrType() == 2 || isEdit) {
            showLoadingDialog("设置中...");
        } else {
            showLoadingDialog("添加中...");
        }
        NpUserAddressAdd param = new NpUserAddressAdd();
        param.setUserAddress(ads);
        param.isEdit = isEdit;
        netReq(param);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate already issued the first load, so this only reloads on later returns to the
        // screen; if the user has logged out meanwhile, the screen closes.
        if (initialized) {
            if (!SessionStore.getInstance().isLogin()) {
                finish();
            } else {
                loadAddresses();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Each request code opened here selects one branch in onActivityResult: 80001 for home,
        // 80002 for company, 80003 for a new list entry.
        if (v == companyView) {
            // 点击单位设置
            AddressSearchActivity.startMe4Result(this, 80002);
            EventTracker.onEvent(this, "30301");
        } else if (v == homeView) {
            // 点击家设置
            AddressSearchActivity.startMe4Result(this, 80001);
            EventTracker.onEvent(this, "30302");
        } else {
            switch (v.getId()) {
                case R.id.imgbtn_Return:
                    finish();
                    break;

                case R.id.add:
                    // 检查上限
                    if (addressAdapter.getCount() >= 20) {
                        ToastUtils.showToast4Fail(this, getString(R.string.limit_user_addresses));
                        return;
                    }

                    // 点击＋添加
                    AddressSearchActivity.startMe4Result(this, 80003);
                    EventTracker.onEvent(this, "30300");
                    break;

                case R.id.del:
                    // 删除
                    UserAddress ads = (UserAddress) v.getTag();
                    deleteAddress(ads);
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch copies the address, the description as title, latitude and longitude from
        // the returned bean, then sets the type: 1 for home, 2 for company, 3 for a list entry.
        // Any result code other than 160023 changes nothing, except that 80004 also clears
        // editingAddress.
        switch (requestCode) {
            case 80001:
                // 选择地址－>添加家
                if (resultCode == 160023) {
                    CoordInfoBean bean = (CoordInfoBean) data.getSerializableExtra("bean");
                    UserAddress ads = new UserAddress();
                    ads.setAddress(bean.getAddr());
                    ads.setAdrTitle(bean.getDesc());
                    ads.setLat(bean.getLatitude());
                    ads.setLon(bean.getLongitude());
                    ads.setAdrType(1);
                    // Home and company saves pass isEdit true, so the progress and success
                    // messages use the setting wording.
                    saveAddress(ads, true);
                }
                break;
            case 80002:
                // 选择地址－>公司
                if (resultCode == 160023) {
                    CoordInfoBean bean = (CoordInfoBean) data.getSerializableExtra("bean");
                    UserAddress ads = new UserAddress();
                    ads.setAddress(bean.getAddr());
                    ads.setAdrTitle(bean.getDesc());
                    ads.setLat(bean.getLatitude());
                    ads.setLon(bean.getLongitude());
                    ads.setAdrType(2);
                    saveAddress(ads, true);
                }

                break;
            case 80003:
                // 选择地址->添加一般地址
                if (resultCode == 160023) {
                    CoordInfoBean bean = (CoordInfoBean) data.getSerializableExtra("bean");
                    UserAddress ads = new UserAddress();
                    ads.setAddress(bean.getAddr());
                    ads.setAdrTitle(bean.getDesc());
                    ads.setLat(bean.getLatitude());
                    ads.setLon(bean.getLongitude());
                    ads.setAdrType(3);
                    // A new list entry is sent only if isDuplicate finds no match in favAddresses.
                    // Home and company are not checked because they were removed from that list.
                    if (!isDuplicate(ads)) {
                        saveAddress(ads, false);
                    } else {
                        ToastUtils.showToast4Fail(this, "该地址已存在");
                    }

                }
                break;
            case 80004:
                // 选择地址->添加一般地址->取回
                if (resultCode == 160023 && editingAddress != null) {
                    CoordInfoBean bean = (CoordInfoBean) data.getSerializableExtra("bean");
                    UserAddress ads = new UserAddress();
                    ads.setAddress(bean.getAddr());
                    ads.setAdrTitle(bean.getDesc());
                    ads.setLat(bean.getLatitude());
                    ads.setLon(bean.getLongitude());
                    ads.setAdrType(3);
                    // An edit is a delete of editingAddress followed by a save of the new entry,
                    // both sent back to back. The delete reply sees editingAddress, clears it and
                    // skips its toast, and the save reply shows the setting message and reloads.
                    // Because isDuplicate skips editingAddress, picking the entry's own current
                    // place is not rejected.
                    if (!isDuplicate(ads)) {
                        // 先删除
                        deleteAddress(editingAddress);
                        // 再添加
                        saveAddress(ads, true);
                    } else {
                        editingAddress = null;
                        ToastUtils.showToast4Fail(this, "该地址已存在");
                    }
                } else {
                    editingAddress = null;
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns true when an entry other than editingAddress is the same object, has exactly the
     * same latitude and longitude, or has both an equal address and an equal title, with two nulls
     * counting as equal. Example: a stored entry with address "A" and title null matches a new one
     * with address "A" and title null, but not one titled "B" unless the coordinates match. An
     * empty list or a null argument yields false.
     */
    private boolean isDuplicate(UserAddress address) {
        ArrayList<UserAddress> lst = favAddresses;
        boolean rtn = false;
        if (lst != null && !lst.isEmpty() && address != null) {
            for (UserAddress ad : lst) {
                // The entry being edited is not a duplicate of its own new place.
                if (ad == editingAddress) {
                    continue;
                }
                if (ad != address) {
                    if (ad.getLat() == address.getLat() && ad.getLon() == address.getLon()) {
                        rtn = true;
                        break;
                    } else {
                        String adStr1 = ad.getAddress();
                        String adStr2 = ad.getAdrTitle();
                        String addressStr1 = address.getAddress();
                        String addressStr2 = address.getAdrTitle();
                        // A field differs when the references differ and the stored value is null
                        // or not equal, so a stored null against a non-null new value counts as
                        // different; either field differing moves on to the next entry.
                        if ((adStr1 != addressStr1 && (adStr1 == null || !adStr1.equals(addressStr1)))
                                || (adStr2 != addressStr2 && (adStr2 == null || !adStr2.equals(addressStr2)))) {
                            continue;
                        }

                        rtn = true;
                        break;
                    }
                } else {
                    rtn = true;
                    break;
                }
            }
        }
        return rtn;
    }

    @Override
    protected boolean onNetResponseError(NetResult result) {
        // The dialog is only dismissed while the screen is alive. The error toast appears only
        // when the base class reports it did not handle the error, and true is returned in every
        // case.
        if (!isFinishing()) {
            dismissLoadingDialog();
        }
        boolean b = super.onNetResponseError(result);
        if (!b) {
            ToastUtils.showToast4Fail(this, result.errorMessage);
        }
        return true;
    }

    @Override
    protected boolean onNetResponseSuc(NetResult result) {
        if (!isFinishing()) {
            dismissLoadingDialog();
        }
        // Action 10005 carries the address list, 10006 confirms a save and 10008 confirms a
        // delete; any other action falls through and still returns true.
        switch (result.action) {
            case 10005:
                if (result.isSuc()) {
                    ArrayList<UserAddress> lst = (ArrayList<UserAddress>) result.returnObject;
                    favAddresses.clear();
                    if (lst != null) {
                        favAddresses.addAll(lst);
                    }
                    this.homeAddress = null;
                    this.companyAddress = null;
                    // When several entries share type 1 or 2, the last one wins. Only that one is
                    // removed from favAddresses below, so the others stay in the list.
                    for (int i = 0; lst != null && i < lst.size(); i++) {
                        UserAddress ads = lst.get(i);
                        if (ads.getAdrType() == 1) {
                            this.homeAddress = ads;
                        } else if (ads.getAdrType() == 2) {
                            this.companyAddress = ads;
                        }
                    }
                    // Home and company are taken out so the adapter shows only other entries; when
                    // one of them is null, remove looks for a null element instead.
                    favAddresses.remove(this.homeAddress);
                    favAddresses.remove(this.companyAddress);
                    // SessionStore is kept in step with these fields here and again after each
                    // delete reply.
                    SessionStore.getInstance().setHomeAddress(this.homeAddress);
                    SessionStore.getInstance().setCompanyAddress(this.companyAddress);
                    SessionStore.getInstance().setFavAddresses(favAddresses);

                    if (!isFinishing()) {
                        refreshHeaderViews();
                        addressAdapter.notifyDataSetChanged();
                    }
                }

                break;
            case 10006:
                NpUserAddressAdd param2 = (NpUserAddressAdd) result.param;
                UserAddress ads = param2.getUserAddress();
                if (ads.getAdrType() == 1 || ads.getAdrType() == 2 || param2.isEdit) {
                    ToastUtils.showToast4Suc(this, "设置成功");
                } else {
                    ToastUtils.showToast4Suc(this, "添加成功");
                }
                // No local change is made on save; the reload rebuilds both headers and the list
                // from the reply.
                loadAddresses();
                break;
            case 10008:
                NpUserAddressDel np = (NpUserAddressDel) result.param;
                ads = np.getUserAddress();

                // The delete is applied locally without a reload. The entry leaves the list, and
                // the home or company field is cleared if it held the same object.
                favAddresses.remove(ads);
                addressAdapter.notifyDataSetChanged();
                if (homeAddress == ads) {
                    homeAddress = null;
                }
                if (companyAddress == ads) {
                    companyAddress = null;
                }

                // During an edit the delete is only the first half, so its header refresh and
                // "deleted" toast are skipped; the save reply that follows reports and reloads.
                boolean ignor = false;
                if (editingAddress == ads) {
                    editingAddress = null;
                    ignor = true;
                }
                SessionStore.getInstance().setHomeAddress(this.homeAddress);
                SessionStore.getInstance().setCompanyAddress(this.companyAddress);
                SessionStore.getInstance().setFavAddresses(favAddresses);

                if (!isFinishing() && !ignor) {
                    refreshHeaderViews();
                    ToastUtils.showToast4Suc(this, "删除成功");
                }
                break;
        }
        return true;
    }

    /**
     * Serves rows from favAddresses by index and also handles row taps, which start an edit, and
     * swipe menu taps, which ask for confirmation before deleting. Positions index straight into
     * favAddresses.
     */
    private class AddressAdapter extends BaseAdapter implements View.OnClickListener, SwipeListView.OnListItemClickListener, OnMenuItemClickListener {
        private Context context;

        public AddressAdapter(Context cxt) {
            context = cxt;
        }

        @Override
        public int getCount() {
            return favAddresses == null ? 0 : favAddresses.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View layout;
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when no convertView is given. Its
            // ViewHolder is stored in the tag so later reuses skip the findViewById lookup.
            if (convertView == null) {
                layout = View.inflate(context, R.layout.user_address_list_item, null);
                holder = new ViewHolder();
                {
                    holder.nameView = (TextView) layout.findViewById(R.id.name);
                }

                layout.setTag(holder);
            } else {
                layout = convertView;
                holder = (ViewHolder) layout.getTag();
            }
            // 绑定数据
            final UserAddress cmt = favAddresses.get(position);
            bindHolder(holder, cmt);

            return layout;
        }

        private void bindHolder(ViewHolder holder, UserAddress v) {
            // Same title-or-address fallback as the headers use.
            String title = v.getAdrTitle();
            if (StringUtils.isEmpty(title)) {
                title = v.getAddress();
            }
            holder.nameView.setText(title);
        }

        @Override
        public void onClick(View v) {
            final UserAddress ads = (UserAddress) v.getTag();
            DialogManager.showConfirmDialogDialog(UserAddressListActivity.this, new ConfirmListener() {
                @Override
                public void onYes() {
                    DialogManager.dismissConfirmDialog();
                    showLoadingDialog("删除中...");
                    deleteAddress(ads);
                }

                @Override
                public void onNo() {
                    DialogManager.dismissConfirmDialog();
                }
            }, "确定删除此地址？", "取消", "删除");
        }

        @Override
        public void OnListItemClick(int position) {
            // 跳到编辑地址
            UserAddress ads = favAddresses.get(position);
            // Remembered so the 80004 result can delete this entry and so isDuplicate ignores it;
            // a cancelled search clears it.
            editingAddress = ads;
            AddressSearchActivity.startMe4Result(UserAddressListActivity.this, 80004);
        }

        @Override
        public void onMenuItemClick(int position, SwipeMenu menu, int index) {
            Log.e("list", "onMenuItemClick");
            // The address is captured as final before the dialog opens, so the confirm callback
            // deletes the entry that was swiped even if the list changes before the user answers.
            final UserAddress ads = favAddresses.get(position);
            DialogManager.showConfirmDialogDialog(UserAddressListActivity.this, new ConfirmListener() {
                @Override
                public void onYes() {
                    DialogManager.dismissConfirmDialog();
                    showLoadingDialog("删除中...");
                    deleteAddress(ads);
                }

                @Override
                public void onNo() {
                    DialogManager.dismissConfirmDialog();
                }
            }, "确定删除此地址？", "取消", "删除");
        }
    }

    private class ViewHolder {
        TextView nameView;
    }

    private int dpToPx(int dp) {
        // Converts density-independent pixels using the screen's display metrics; at a density of
        // 2.0, dpToPx(90) gives 180, the swipe delete width.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

}
