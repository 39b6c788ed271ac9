/*
 * Shows one parking spot owned by the user and lets them change its open status, edit its remark,
 * or move on to its period and grant screens. startMe packs a ParkPoint into the Intent, and
 * onControllerInit reads it back. Once the content view of type 1 exists, initViews binds the
 * widgets and loadDetail requests the full record. onNetSuc keeps the response in the static
 * detail field and fillDetail renders it, while the first image arrives later through
 * onNetImageLoaded. Status changes go through ParkingStatusPopup, whose buttons report to this
 * activity's onClick, and remark edits come back through onActivityResult.
 */
package com.belvimex.tingche.user.info;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.user.UserController;
import com.bridedex.tingba.bean.LockBean;
import com.bridedex.tingba.bean.ParkPoint;
import com.bridedex.tingba.util.ImageCache2;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpMyParkingLotDetail;
import com.bridedex.tingba.net.param.NpPeriodSet;
import com.bridedex.tingba.net.rsp.NrMyParkingLotDetail;

/**
 * Description:停车位详情
 */
public class UserMyParkingLotDetailActivity extends UserController implements View.OnClickListener,ImageCache2.ImageLoadCallback {
    /**
     * Read from the Intent built by startMe, and read by loadDetail.
     */
    private ParkPoint parkPoint;

    /**
     * The ParkPoint travels as a Serializable extra under "extra_item", the key onControllerInit
     * reads.
     */
    public static void startMe(Activity act, ParkPoint item) {
        Intent i = new Intent(act, UserMyParkingLotDetailActivity.class);
        i.putExtra("extra_item", item);
        act.startActivity(i);
    }

    @Override
    protected void onControllerInit(Bundle savedInstanceState) {
        // An Intent without the extra leaves parkPoint null, and loadDetail later dereferences it.
        parkPoint = (ParkPoint) getIntent().getSerializableExtra("extra_item");
    }

    @Override
    protected void onTitleInited() {
        setTitle("\u8f66\u4f4d\u8be6\u60c5");
        setRightButton(0);
    }

    @Override
    protected int onDataType() {
        return 0;
    }

    @Override
    protected int onCViewResId(int vType) {
        // Only view type 1 has a layout; any other type gets 0.
        if (vType == 1) {
            return R.layout.user_parking_lot_detail;
        }
        return 0;
    }

    @Override
    protected void onCViewCreated(int vType, View cview) {
        if (vType == 1) {
            // initViews runs before rootView is stored, which is fine because rootView is only
            // needed later, when onClick shows the status popup.
            initViews();
            rootView = cview;
        }

    }

    @Override
    protected void onCViewChanged(int vType, View cview) {

    }

    @Override
    protected boolean onGoback() {
        return false;
    }


    @Override
    protected void onRightBtClick() {
    }

    private ParkingStatusPopup statusPopup;
    private View rootView;
    private TextView parkingLotNameView;
    private TextView lockNameView;
    private TextView authorizeCountView;
    private TextView periodStatusView;
    private TextView periodNumView;
    private TextView remarkView;
    private ImageView parkingLotImage;
    private String[] imgUrls;
    private String remark;
    /**
     * All ids are looked up on the activity, so the layout must already be attached. Taps on the
     * grant, period, status and remark rows, and on the remark text itself, go to onClick. The
     * detail request is fired last.
     */
    private void initViews() {

        parkingLotNameView = (TextView) findViewById(R.id.parking_lot_name);
        lockNameView = (TextView) findViewById(R.id.lock_name);
        authorizeCountView = (TextView) findViewById(R.id.authorize_count);
        periodStatusView = (TextView) findViewById(R.id.period_status);
        periodNumView = (TextView) findViewById(R.id.period_num);
        remarkView = (TextView) findViewById(R.id.remark);
        parkingLotImage = (ImageView) findViewById(R.id.parking_lot_img);

        findViewById(R.id.grant_user_layout).setOnClickListener(this);
        findViewById(R.id.period_layout).setOnClickListener(this);
        findViewById(R.id.status_layout).setOnClickListener(this);
        findViewById(R.id.remark_layout).setOnClickListener(this);
        findViewById(R.id.remark).setOnClickListener(this);
        loadDetail();
    }
    private void loadDetail() {
        NpMyParkingLotDetail np = new NpMyParkingLotDetail();
        // Only the id of the passed ParkPoint is sent; every other value shown on screen comes
        // from the response.
        np.setParkPointId(parkPoint.getParkPointID());
        showLoadingDialog("\u83b7\u53d6\u4e2d");
        netReq(np);
    }
    /**
     * Static. The remark, period and grant screens get a copy in their Intents; the remark
     * screen's change lands here through onActivityResult.
     */
    private static NrMyParkingLotDetail detail;
    @Override
    protected void onNetSuc(NetResult result) {
        dismissLoadingDialog();
        // A result with action 20012 replaces the whole detail and redraws it. Action 20013 only
        // copies the returned open status onto the existing detail. Any other action closes the
        // screen.
        if (result.action==20012) {
            detail = (NrMyParkingLotDetail) result.returnObject;
            fillDetail();
        } else if(result.action==20013) {
            // 开放状态更新成功，记下新状态，下次切换以它为准
            detail.setOpenStatus(((NrMyParkingLotDetail) result.returnObject).getOpenStatus());
        }else{
            finish();
        }
    }

    /**
     * A null detail leaves every view as it was.
     */
    private void fillDetail() {
        if (detail != null) {
            parkingLotNameView.setText(detail.getParkPointName());
            LockBean lb = detail.getLock();
            if (lb != null) {
                // Shows a fixed prefix followed by the lock's MAC; with no lock it shows the
                // prefix with a placeholder label.
                lockNameView.setText("\u8f66\u4f4d\u9501\uff1a" + lb.getMac());
            } else {
                lockNameView.setText("\u8f66\u4f4d\u9501\uff1a\u65e0");
            }
            // A count of 0 shows a fixed label instead of a number; a count of 3 shows "3".
            authorizeCountView.setText(detail.getAuthorizeCount() == 0 ? "\u672a\u6388\u6743" : detail.getAuthorizeCount() + "");
            // Shows how many periods are set, for example "2" for a list of two; a null or empty
            // list shows a prompt label instead.
            if (detail.getList() != null && detail.getList().size() > 0) {
                periodNumView.setText(detail.getList().size() + "");
            } else {
                periodNumView.setText("\u8bf7\u8bbe\u7f6e\u5f00\u653e\u65f6\u95f4");
            }
            // The regex matches a literal backslash followed by n, so a stored "a\nb" made of
            // plain characters is shown on two lines; the raw text is kept in remark.
            remarkView.setText(detail.getRemark() == null ? "" : detail.getRemark().replaceAll("\\\\n", "\n"));
            remark = detail.getRemark();
            // Status 1 shows the same label as the popup's first button; every other value shows
            // the second button's label.
            if (detail.getOpenStatus() == 1) {
                periodStatusView.setText("\u5f00\u653e");
                openStatusText = "\u5f00\u653e";
            } else {
                periodStatusView.setText("\u5173\u95ed");
                openStatusText = "\u5173\u95ed";
            }
            imgUrls = detail.getImgUrls();
            // Only the first URL is requested. The bitmap comes back asynchronously through
            // onNetImageLoaded, because this activity is the callback.
            if (imgUrls != null && imgUrls.length > 0) {
               ImageCache2.getInstance().getBitmap(this, imgUrls[0]);
            }
        }
    }

    @Override
    protected void onNetError(NetResult result) {
        // Any failed request, including a status change, closes the screen after showing the error
        // message.
        dismissLoadingDialog();
        ToastUtils.showToast4Fail(getApplicationContext(),result.errorMessage);
        finish();
    }

    /**
     * 开放状态
     */
    private String openStatusText;

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.open_status:
            case R.id.not_open_status:
                if (statusPopup != null) {
                    statusPopup.dismiss();
                }
                // The popup buttons carry the same labels fillDetail writes, so comparing the
                // texts tells whether the choice differs from the shown status; picking the
                // current status sends nothing.
                Button btn = (Button) v;
                if (!btn.getText().toString().equals(periodStatusView.getText().toString())) {
                    // The label changes before the request returns.
                    periodStatusView.setText(btn.getText().toString());
                    NpPeriodSet np = new NpPeriodSet();
                    np.setParkPointId(detail.getParkPointID());
                    // Flips between 1 and 2: with status 1 it sends 3-1=2, and with 2 it sends 1.
                    // detail itself is only updated when the 20013 success arrives.
                    np.setParkPointStatus(3-detail.getOpenStatus());
                    showLoadingDialog("\u66f4\u65b0\u4e2d");
                    netReq(np);
                }

                break;
            case R.id.remark_layout:
            case R.id.remark:
                // Request code 10001 is the one onActivityResult checks for the edited remark.
                UserMyParkingLotRemarkActivity.startMe4Result(this,10001,detail);
                break;
            case R.id.status_layout:

                // The popup is built once and reused; this activity is its click listener, so its
                // buttons land in the first case above.
                if (statusPopup == null) {
                    statusPopup = new ParkingStatusPopup(UserMyParkingLotDetailActivity.this, this);
                }
                statusPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.period_layout:
                PeriodListActivity.startMe(this, detail);
                break;
            case R.id.grant_user_layout:
                ParkingLotGrantActivity.startMe(this, detail);
                break;
        }
    }

    @Override
    public void onNetImageLoaded(String url, Bitmap bt) {
        // A null bitmap leaves the image view as it is.
        if (bt != null) {
            parkingLotImage.setImageBitmap(bt);
        }
    }

    /**
     * A full-width, focusable popup with two buttons. Its content view consumes every touch and
     * dismisses the popup when a tap ends above the button panel.
     */
    public class ParkingStatusPopup extends PopupWindow {

        private View popupView;

        private Button openStatusButton;
        private Button notOpenStatusButton;

        public ParkingStatusPopup(Activity context, View.OnClickListener itemsOnClick) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popupView = inflater.inflate(R.layout.menu_period_status, null);

            // 获取按钮
            openStatusButton = (Button) popupView.findViewById(R.id.open_status);
            notOpenStatusButton = (Button) popupView.findViewById(R.id.not_open_status);
            // 设置按钮文字和监听
            openStatusButton.setText("\u5f00\u653e");
            notOpenStatusButton.setText("\u5173\u95ed");
            openStatusButton.setOnClickListener(itemsOnClick);
            notOpenStatusButton.setOnClickListener(itemsOnClick);
            // 设置弹出窗体的View
            this.setContentView(popupView);
            // 设置弹出窗体的宽
            this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // 设置弹出窗体的高
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置弹出窗体可获取焦点
            this.setFocusable(true);
            // 实例化一个ColorDrawable颜色为半透明
            ColorDrawable dw = new ColorDrawable(0x90000000);
            // 设置弹出窗体的背景
            this.setBackgroundDrawable(dw);

            // 点击弹出内容以上的区域时关闭
            popupView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // The top of pop_layout is the boundary, in the popup view's own coordinates.
                    // With the panel's top at 300 px, a tap released at y=120 dismisses the popup
                    // and one released at y=400 does not.
                    int height = popupView.findViewById(R.id.pop_layout)
                            .getTop();
                    int y = (int) event.getY();
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (y < height) {
                            dismiss();
                        }
                    }
                    return true;
                }
            });
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a save confirmed with RESULT_OK updates the view; a remark screen closed without a
        // result changes nothing.
        if (requestCode==10001) {
            if (resultCode == RESULT_OK) {
                String s=data.getStringExtra(UserMyParkingLotRemarkActivity.EXTRA_RESULT_REMARK);
                // A literal replace with the same effect as the regex in fillDetail. The
                // unconverted text goes into detail, so the next remark screen opens with it.
                remarkView.setText(s==null?"":s.replace("\\n", "\n"));
                detail.setRemark(s);
            }
        }
    }
}
