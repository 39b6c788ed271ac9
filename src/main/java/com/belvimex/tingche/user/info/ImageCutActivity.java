/*
 * Shows a bitmap in a zoomable clip view, crops it on request, and uploads the crop as the user's
 * new head image. The bitmap comes in through the static pendingBitmap, which startMeForResult
 * sets before the launch and initViews reads, and onStop clears it once the screen finishes. chip
 * caches the crop, copies nickname, age and sex from the session user into an update request, and
 * sends it. onNetSuc then stores the returned head image URL and finishes with RESULT_OK.
 */
package com.belvimex.tingche.user.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.belvimex.bihutingche.R;
import com.belvimex.tingche.base.ctl.BaseViewController;
import com.belvimex.tingche.user.info.view.ClipImageLayout;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.ImageCache;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpUserInfoUpdate;
import com.bridedex.tingba.net.rsp.NrUserInfo;

public class ImageCutActivity extends BaseViewController implements
        View.OnClickListener {

    private ClipImageLayout clipImageLayout;
    /**
     * Static, so the bitmap reaches the new instance without going through the Intent. It is
     * shared by every instance and held until onStop clears it.
     */
    private static Bitmap pendingBitmap;
    private NrUserInfo userInfo = null;

    public static void startMeForResult(Activity act, int requestCode,
                                        Bitmap bitmap) {
        Intent i = new Intent(act, ImageCutActivity.class);
        // Set before the launch so that initViews finds it when the layout is built.
        pendingBitmap = bitmap;
        act.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onControllerInit(Bundle savedInstanceState) {
    }

    @Override
    protected void onTitleInited() {
        setTitle("头像剪切");
    }

    @Override
    protected int onDataType() {
        return 0;
    }

    @Override
    protected int onCViewResId(int vType) {
        if (vType == 1) {
            return R.layout.activity_image_cut;
        }
        return 0;
    }

    @Override
    protected void onCViewCreated(int vType, View cview) {
        if (vType == 1) {
            initViews();
        }

    }

    private void initViews() {
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.chip).setOnClickListener(this);
        clipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        // Shows whatever bitmap startMeForResult left, including null if the screen was opened
        // another way.
        clipImageLayout.getZoomImageView().setImageBitmap(pendingBitmap);
    }

    @Override
    protected void onCViewChanged(int vType, View cview) {
    }

    /**
     * 截取
     */
    public void chip() {
        Bitmap bitmap = clipImageLayout.clip();
        // The cropped bitmap is stored under this fixed key before the upload, whatever the
        // upload's outcome.
        ImageCache.put("ImageCutActivity.IMAGE_CUT_URL", bitmap);
        // Assigns the field. The local declared next shadows it, so the next three lines need
        // this.userInfo to read the session values.
        userInfo = SessionStore.getInstance().getUserInfo();
        NpUserInfoUpdate userInfo = new NpUserInfoUpdate();
        userInfo.setNickName(this.userInfo.getNickName());
        userInfo.setAge(this.userInfo.getAge());
        userInfo.setSex(this.userInfo.getSex());
        // Only the head image is new. The other three fields are copied so that the update does
        // not change them.
        userInfo.setHeadImage(bitmap);
        showLoadingDialog("头像保存中");
        // The reply is handled in onNetSuc, which closes the loading dialog.
        netReq(userInfo);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Cleared only when the screen is really closing, so a screen that is merely stopped can
        // still show the bitmap when it returns.
        if (this.isFinishing()) {
            pendingBitmap = null;
        }
    }

    @Override
    protected boolean onGoback() {
        return false;
    }

    @Override
    protected void onRightBtClick() {
    }

    @Override
    protected void onNetSuc(NetResult result) {
        dismissLoadingDialog();
        if (result.action == 10010) {
            NrUserInfo info = (NrUserInfo) result.returnObject;
            // userInfo is the session object fetched in chip, and it is updated in place with the
            // returned URL.
            if (userInfo != null) {
                userInfo.setHeadImgUrl(info.getHeadImgUrl());
            }

        }
        // Any successful reply ends the screen with RESULT_OK, whatever its action value.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                // Finishes without setResult, so the caller gets the platform default,
                // RESULT_CANCELED.
                finish();
                break;
            case R.id.chip:
                chip();
                break;
            default:
                break;
        }

    }

}
