/*
 * Lets a user add details to a parking spot: free or paid, a fee rule, a remark and one photo, and
 * submits them once at least one of these is set. The photo comes from the gallery (request 1) or
 * the camera (request 2), or is cleared by the review screen (request 3). onActivityResult decodes
 * each result into a Bitmap and routes it through setPhoto or clearPhoto, which keep the photo
 * field, the preview image and the delete icon in step. submitOnClick packs the fields into an
 * NpParkDetailAddition and calls netReq, and the response overrides at the end show the outcome.
 */
package com.bridedex.tingba.function.parking;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.bean.ParkBean;
import com.bridedex.tingba.util.ImageCache;
import com.bridedex.tingba.util.SessionStore;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;
import com.bridedex.tingba.net.NetResult;
import com.bridedex.tingba.net.param.NpParkDetailAddition;
import com.bridedex.tingba.ui.PickPicMenuWindow;
import com.bridedex.tingba.user.login.forget.NewLoginActivity;

import java.io.File;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Description: 泊车点信息完善
 */
public class ParkingDetailUploadActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(id = R.id.limit)
    TextView limitView;
    @ViewInject(id = R.id.edit_text)
    EditText feeRuleEdit;
    @ViewInject(id = R.id.edit_remark)
    EditText remarkEdit;
    @ViewInject(id = R.id.image)
    ImageView imageView;

    String[] commentTips, commentContents;
    private ParkBean parkBean;
    private String photoPath;
    private PickPicMenuWindow photoPicker;
    private View freeView, feeView;

    /**
     * Puts the ParkBean into the "bean" extra, which onCreate reads back as the spot being edited.
     */
    public static void startMe(Activity act, ParkBean bean) {
        Intent i = new Intent(act, ParkingDetailUploadActivity.class);
        i.putExtra("bean", bean);
        act.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parking_detail_upload);
        Intent i = getIntent();
        if (i != null) {
            parkBean = (ParkBean) i.getSerializableExtra("bean");
        }
        commentTips = getResources().getStringArray(R.array.commnet_tips);
        commentContents = getResources().getStringArray(R.array.comment_contents);
        initViews();
    }

    private void  initViews(){
        ((TextView)findViewById(R.id.title)).setText(parkBean.getParkName());
        findViewById(R.id.image).setOnClickListener(this);
        freeView = findViewById(R.id.free);
        feeView = findViewById(R.id.fee);
        freeView.setOnClickListener(this);
        feeView.setOnClickListener(this);
        findViewById(R.id.del).setOnClickListener(this);
        feeRuleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the trimmed length against 200. For example, "  ab " shows
                // "2/200".
                String content = feeRuleEdit.getText().toString().trim();
                limitView.setText(content.length() + "/200");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        limitView.setText("0/200");
    }

    public void btnReturnOnClick(View view) {
        finish();
    }

    public void submitOnClick(View view) {
        String rule = feeRuleEdit.getText().toString().trim();
        String remark = remarkEdit.getText().toString().trim();
        boolean isSetFeeType = true;
        // The fee type counts as set only when one of the two toggle views is selected.
        if(!freeView.isSelected() && !feeView.isSelected()){
            isSetFeeType = false;
        }
        // Refuses to submit only when all four inputs are empty, so a photo alone or a fee type
        // alone is enough.
        if(StringUtils.isEmpty(rule) && StringUtils.isEmpty(remark) && !isSetFeeType && photo == null){
            ToastUtils.showToast4Fail(this, "至少填一项嘛~");
            return;
        }
        if(SessionStore.getInstance().isLogin()) {
            showLoadingDialog("提交中...");
            // RESULT_OK is set as soon as a logged-in submit starts, before any reply from the
            // server.
            setResult(RESULT_OK);
            NpParkDetailAddition np = new NpParkDetailAddition();
            np.setParkId(parkBean.getParkID());
            // isFee is 0 when no type was chosen, 1 for free and 2 for paid.
            if(!isSetFeeType){
                np.setIsFee(0);
            }else {
                if(freeView.isSelected()){
                    np.setIsFee(1);
                }else {
                    np.setIsFee(2);
                }
            }
            np.setFeeRule(rule);
            np.setRemark(remark);
            np.setImage(photo);

            netReq(np);
        }else {
            NewLoginActivity.startMe(this);
        }
    }

    // 从相册选取图片
    protected void pickPhotoFromGallery() {
        // Request code 1 is handled by the gallery branch of onActivityResult.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("return-data", true);
        // 跳转到相册界面
        startActivityForResult(intent, 1);
    }

    protected void takePhoto() {
        // 执行拍照前，应该先判断SD卡是否存在
        String SDState = Environment.getExternalStorageState();
        if (SDState.equals(Environment.MEDIA_MOUNTED)) {

            // 执行拍照
            Intent getImageByCamera = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);

            // 判断是否存在目录，没有则创建该目录
            String out_file_path = StringUtils.APP_DIR + "camera/";
            File dir = new File(out_file_path);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The camera always writes to the same fixed file, so each new shot overwrites the
            // previous one. Request code 2 reads that file back.
            String p = out_file_path + "p_temp.jpg";
            /*
             * 指定调用相机拍照后的照片存储的路径
             */
            photoPath = p;
            getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(new File(p)));
            startActivityForResult(getImageByCamera, 2);
        } else {
            Toast.makeText(getApplicationContext(), "请确认已经插入SD卡", 1).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored. Code 3 comes from the image review screen started in
        // onClick and clears the photo.
        if (resultCode == RESULT_OK) {
            if(requestCode==3){
                clearPhoto();
            } else if (requestCode == 1) { // 相册取图
                Bitmap bitmap = null;
                try {
                    // Uses the "data" bitmap extra when the picker supplies one. Otherwise the
                    // file path is looked up from the returned URI.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        bitmap = extras.getParcelable("data");
                    }

                    if (bitmap == null) {
                        ContentResolver cr = this.getContentResolver();
                        Uri originalUri = data.getData();
                        if (originalUri != null) {
                            // Asks MediaStore for the image's file path and loads it with
                            // ImageCache. The finally block closes the cursor even when loading
                            // throws.
                            Cursor c = MediaStore.Images.Media.query(cr,
                                    originalUri,
                                    new String[]{MediaStore.Images.Media.DATA});
                            if (c != null) {
                                try {
                                    if (c.moveToFirst()) {
                                        String pth = c.getString(0);
                                        bitmap = ImageCache.load(pth);
                                    }
                                } finally {
                                    c.close();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // If every step failed, bitmap is null and setPhoto clears the preview instead of
                // keeping an old photo.
                setPhoto(bitmap);
            } else if (requestCode == 2) { // 拍照结果
                Bitmap bitmap = null;
                try {
                    // Rebuilds the same path that takePhoto passed to the camera, so the shot can
                    // be loaded from disk.
                    String out_file_path = StringUtils.APP_DIR + "camera/";
                    File dir = new File(out_file_path);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    String p = out_file_path + "p_temp.jpg";
                    bitmap = ImageCache.load(p);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (bitmap == null) {
                    ToastUtils.showToast4Fail(this, "拍照不成功");
                }
                setPhoto(bitmap);
            }
        }
    }

    /**
     * The photo to upload. It is null when there is none, and onClick uses it to choose between
     * the picker and the review screen.
     */
    private Bitmap photo;

    /**
     * Resets the photo, puts the placeholder back and hides the delete icon, so the three always
     * agree.
     */
    private void clearPhoto(){
        photo = null;
        imageView.setImageResource(R.drawable.parking_upload_add_pic);
        findViewById(R.id.del).setVisibility(View.INVISIBLE);
    }
    private void setPhoto(Bitmap bitmap){
        if(bitmap == null){
            clearPhoto();
        }else{
            photo = bitmap;
            imageView.setImageBitmap(photo);
            findViewById(R.id.del).setVisibility(View.VISIBLE);
            Log.e("ParkingDetailUploadActivity", "size2:" + photo.getByteCount());
        }
    }


    @Override
    protected boolean onNetResponseError(NetResult result) {
        dismissLoadingDialog();
        // The base class handles the error first. This screen shows its own toast only if the base
        // did not handle it, using the server message when there is one and "提交失败" otherwise.
        boolean handled = super.onNetResponseError(result);
        if (!handled) {
            String s1 = "提交失败";
            if (result.errorMessage != null && !StringUtils.isEmpty(result.errorMessage)) {
                s1 = String.valueOf(result.errorMessage);
            }
            ToastUtils.showToast4Fail(this, s1);
        }
        // Returns true in every case, marking the error as handled by this screen.
        return true;
    }

    @Override
    protected boolean onNetResponseSuc(NetResult result) {
        dismissLoadingDialog();
        // Shows the thanks toast and closes only if the activity is not already finishing.
        if (!isFinishing()) {
            ToastUtils.showToast4Suc(this, "感谢您的提交！");
            finish();
        }

        return true;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (!isFinishing()) {
            dismissLoadingDialog();
            ToastUtils.showToast4Fail(this, "提交失败，请重试！");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.image:
                // With no photo, a tap opens the picker window. With a photo, it opens the review
                // screen for request 3, where the user can remove it.
                if(photo == null) {
                    photoPicker = new PickPicMenuWindow(this, this);
                    photoPicker.showAtLocation((View) findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }else {
                    ImageReviewActivity.startMe4Result(this, photo, 3);
                }
                break;
            case R.id.del:
                clearPhoto();
                break;
            // The picker's take and pick buttons are handled in this same switch, and each closes
            // the picker after starting its intent.
            case R.id.btn_take_photo:
                takePhoto();
                photoPicker.dismiss();
                break;
            case R.id.btn_pick_photo:
                pickPhotoFromGallery();
                photoPicker.dismiss();
                break;
            case R.id.free:
                // Free and paid are kept mutually exclusive by setting both views on every tap.
                freeView.setSelected(true);
                feeView.setSelected(false);
                break;
            case R.id.fee:
                freeView.setSelected(false);
                feeView.setSelected(true);
                break;
        }
    }
}
