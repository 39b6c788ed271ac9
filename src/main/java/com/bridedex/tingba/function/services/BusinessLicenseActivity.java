/*
 * Collects three business-license photos, each kept as a fixed JPEG file in the groupon storage
 * directory, and reports back whether all three exist. Tapping an empty slot records the target
 * file in pendingPhotoFile and shows a popup that drives the handler into either the camera or the
 * gallery. onActivityResult then passes the resulting URI to handlePhotoResult, which decodes it,
 * rewrites it as a JPEG into pendingPhotoFile and marks the matching slot filled. Tapping a filled
 * slot opens a full-screen viewer, and the clear buttons delete the file and reset the slot. The
 * per-slot boolean flags, not the files, decide the result sent on return or commit.
 */
package com.bridedex.tingba.function.services;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.AppConstants;
import com.bridedex.tingba.TouchImageActivity;
import com.bridedex.tingba.base.BaseActivity;
import com.bridedex.tingba.util.BitmapUtils;
import com.bridedex.tingba.util.PhotoPopup;
import com.bridedex.tingba.util.StringUtils;
import com.bridedex.tingba.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import net.tsz.afinal.annotation.view.ViewInject;

public class BusinessLicenseActivity extends BaseActivity {

    @ViewInject(id = R.id.title)
    TextView titleText;

    @ViewInject(id = R.id.img_1, click = "btnImgPhoto1OnClick")
    ImageView licenseImage1;

    @ViewInject(id = R.id.img_2, click = "btnImgPhoto2OnClick")
    ImageView licenseImage2;

    @ViewInject(id = R.id.img_3, click = "btnImgPhoto3OnClick")
    ImageView licenseImage3;

    @ViewInject(id = R.id.clear_img_1, click = "btnClearImg1OnClick")
    ImageView clearImage1;

    @ViewInject(id = R.id.clear_img_2, click = "btnClearImg2OnClick")
    ImageView clearImage2;

    @ViewInject(id = R.id.clear_img_3, click = "btnClearImg3OnClick")
    ImageView clearImage3;


    /**
     * Set only by refreshPhotos and handlePhotoResult and reset only by the clear handlers; they
     * decide both what a tap on a slot does and the result sent when the screen closes.
     */
    private boolean hasPhoto1;
    private boolean hasPhoto2;
    private boolean hasPhoto3;

    /**
     * Fixed slot files; handlePhotoResult matches a slot by comparing its path with
     * pendingPhotoFile's path.
     */
    private File photoFile1 = new File(AppConstants.StoragePaths.grouponDir, "BUSINESSLIC1.JPG");
    private File photoFile2 = new File(AppConstants.StoragePaths.grouponDir, "BUSINESSLIC2.JPG");
    private File photoFile3 = new File(AppConstants.StoragePaths.grouponDir, "BUSINESSLIC3.JPG");

    /**
     * Target of the capture in progress: assigned when an empty slot is tapped, handed to the
     * camera as its output file, and overwritten with the recompressed image. It stays set across
     * the camera or gallery round trip, so a result lands in the slot that was last tapped.
     */
    private File pendingPhotoFile;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 12301:
                    //打开相机，拍照
                    BusinessLicenseActivity.this.launchCamera();
                    break;
                case 12302:
                    //打开相册，选择照片
                    BusinessLicenseActivity.this.openGallery();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_license);
        initViews();
    }


    /**
     * Restores slot state from disk: a slot whose file already exists gets a thumbnail, a visible
     * clear button and its flag set, so photos stored in an earlier session still count. A missing
     * file leaves its slot untouched rather than resetting it.
     */
    private void refreshPhotos() {

        if (photoFile1.exists()) {
            hasPhoto1 = true;
            licenseImage1.setImageBitmap(BitmapUtils.getSmallBitmap(photoFile1.getAbsolutePath()));
            clearImage1.setVisibility(View.VISIBLE);
        }

        if (photoFile2.exists()) {
            hasPhoto2 = true;
            licenseImage2.setImageBitmap(BitmapUtils.getSmallBitmap(photoFile2.getAbsolutePath()));
            clearImage2.setVisibility(View.VISIBLE);
        }

        if (photoFile3.exists()) {
            hasPhoto3 = true;
            licenseImage3.setImageBitmap(BitmapUtils.getSmallBitmap(photoFile3.getAbsolutePath()));
            clearImage3.setVisibility(View.VISIBLE);
        }
    }

    private void initViews() {
        titleText.setText(getString(R.string.activity_business_begin_groupon_titlebar));
        refreshPhotos();
    }

    /**
     * Reports true only when all three flags are set; with slots 1 and 3 filled and slot 2 empty,
     * the extra is false. The result code and extra key are the same as in btnCommitOnClick.
     */
    public void btnReturnOnClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("isBusinessLicenseFinish", hasPhoto1 && hasPhoto2 && hasPhoto3);
        setResult(12411, intent);
        finish();
    }

    /**
     * A filled slot opens the viewer with a one-element list holding its file path; an empty slot
     * first picks its target file and then offers camera or gallery. Slots 2 and 3 follow the same
     * pattern with their own files.
     */
    public void btnImgPhoto1OnClick(View view) {
        if (hasPhoto1) {
            ArrayList<String> arrUri = new ArrayList<String>();
            arrUri.add(photoFile1.getPath());
            Intent intent = new Intent(this, TouchImageActivity.class);
            intent.putExtra("URI", arrUri);
            startActivity(intent);
        } else {
            //弹出照相或相册popwindow
            pendingPhotoFile = StringUtils
                    .buildFilePathAndName(AppConstants.StoragePaths.grouponDir, "BUSINESSLIC1.JPG");
            PhotoPopup.showPhotoPopupWindow(BusinessLicenseActivity.this, findViewById(R.id.layout), handler);
        }

    }

    public void btnImgPhoto2OnClick(View view) {
        if (hasPhoto2) {
            ArrayList<String> arrUri = new ArrayList<String>();
            arrUri.add(photoFile2.getPath());
            Intent intent = new Intent(this, TouchImageActivity.class);
            intent.putExtra("URI", arrUri);
            startActivity(intent);
        } else {
            //弹出照相或相册popwindow
            pendingPhotoFile = StringUtils
                    .buildFilePathAndName(AppConstants.StoragePaths.grouponDir, "BUSINESSLIC2.JPG");
            PhotoPopup.showPhotoPopupWindow(BusinessLicenseActivity.this, findViewById(R.id.layout), handler);
        }
    }

    public void btnImgPhoto3OnClick(View view) {
        if (hasPhoto3) {
            ArrayList<String> arrUri = new ArrayList<String>();
            arrUri.add(photoFile3.getPath());
            Intent intent = new Intent(this, TouchImageActivity.class);
            intent.putExtra("URI", arrUri);
            startActivity(intent);
        } else {
            //弹出照相或相册popwindow
            pendingPhotoFile = StringUtils
                    .buildFilePathAndName(AppConstants.StoragePaths.grouponDir, "BUSINESSLIC3.JPG");
            PhotoPopup.showPhotoPopupWindow(BusinessLicenseActivity.this, findViewById(R.id.layout), handler);
        }
    }

    /**
     * Deletes the stored photo and restores the placeholder image, so a later tap offers camera or
     * gallery again; slots 2 and 3 clear the same way.
     */
    public void btnClearImg1OnClick(View view) {
        photoFile1.delete();
        hasPhoto1 = false;
        licenseImage1.setImageResource(R.drawable.img_make_photo);
        clearImage1.setVisibility(View.GONE);
    }

    public void btnClearImg2OnClick(View view) {
        photoFile2.delete();
        hasPhoto2 = false;
        licenseImage2.setImageResource(R.drawable.img_make_photo);
        clearImage2.setVisibility(View.GONE);
    }

    public void btnClearImg3OnClick(View view) {
        photoFile3.delete();
        hasPhoto3 = false;
        licenseImage3.setImageResource(R.drawable.img_make_photo);
        clearImage3.setVisibility(View.GONE);
    }

    /**
     * The "output" extra asks the camera to write the full image straight into pendingPhotoFile,
     * which is why the result handler for request code 2 reads that file rather than the returned
     * intent.
     */
    protected void launchCamera() {
        Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
        getImageByCamera.putExtra("output", Uri.fromFile(pendingPhotoFile));
        startActivityForResult(getImageByCamera, 2);
    }


    /**
     * The result arrives under request code 1, with the chosen image's URI in the returned
     * intent's data.
     */
    private void openGallery() {
        Intent intentFromGallery = new Intent();
        intentFromGallery.setType("image/*"); // 设置文件类型
        intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intentFromGallery, 1);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result from either request is ignored and leaves the slots unchanged.
        if (resultCode == RESULT_CANCELED) {
            //Nothing happened
        } else {
            switch (requestCode) {
                case 2:
                    try {
                        // The camera returns no URI here, so success is judged by whether it wrote
                        // the expected file.
                        if (pendingPhotoFile.exists()) {
                            Uri uri = Uri.fromFile(pendingPhotoFile);
                            handlePhotoResult(uri);
                        } else {
                            ToastUtils.showToast(this, getString(R.string.toast_get_photo_path_fail));
                        }
                    } catch (Exception e) {
                        ToastUtils.showToast(this, "拍照保存失败，请确认存储卡是否已挂载");
                    }
                    break;
                case 1:
                    // Without a returned intent there is no URI to read, so the user is told the
                    // selection failed.
                    if (data == null) {
                        ToastUtils.showToast(this, getString(R.string.toast_choose_photo_fail));
                    } else {
                        Uri uri = data.getData();
                        handlePhotoResult(uri);
                    }

                    break;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    //处理拍照，图库照片
    private void handlePhotoResult(Uri uri) {

        Bitmap smallBitmap = null;
        try {
            // Decoding finishes and closes its input before the output stream is opened; for a
            // camera photo both are the same file, and opening FileOutputStream first would
            // truncate it before it was read.
            smallBitmap = decodeUri(uri);
            if (smallBitmap == null) {
                throw new IOException("decode failed");
            }

            FileOutputStream out = new FileOutputStream(pendingPhotoFile);//压缩后的照片存放路径
            try {
                // Recompresses at JPEG quality 70, so the stored slot file is a JPEG whatever the
                // gallery image's original format.
                smallBitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            } finally {
                out.close();
            }

            // Only the slot whose file path equals pendingPhotoFile's path is updated; if none
            // matches, the file is written but no slot changes.
            if (pendingPhotoFile.getPath().equals(photoFile1.getPath())) {
                licenseImage1.setImageBitmap(BitmapUtils.getSmallBitmap(pendingPhotoFile.getPath()));
                clearImage1.setVisibility(View.VISIBLE);
                hasPhoto1 = true;
            }
            if (pendingPhotoFile.getPath().equals(photoFile2.getPath())) {
                licenseImage2.setImageBitmap(BitmapUtils.getSmallBitmap(pendingPhotoFile.getPath()));
                clearImage2.setVisibility(View.VISIBLE);
                hasPhoto2 = true;
            }
            if (pendingPhotoFile.getPath().equals(photoFile3.getPath())) {
                licenseImage3.setImageBitmap(BitmapUtils.getSmallBitmap(pendingPhotoFile.getPath()));
                clearImage3.setVisibility(View.VISIBLE);
                hasPhoto3 = true;
            }

        } catch (Exception e) {
            Log.e("BusinessLicenseActivity", "getImageToView():");
            e.printStackTrace();
            // Any failure, including a null decode, skips the slot updates above, and the pending
            // target is then dropped.
            pendingPhotoFile = null;
        }

    }

    /**
     * Returns null when the URI cannot be opened or decoded. The caller then stops before
     * writing, and its catch handles it.
     */
    private Bitmap decodeUri(Uri uri) {
        Bitmap bitmap = null;

        try {
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Same outcome as the back button: the extra is true only when every slot holds a photo.
     */
    public void btnCommitOnClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("isBusinessLicenseFinish", hasPhoto1 && hasPhoto2 && hasPhoto3);
        setResult(12411, intent);
        finish();
    }


    @Override
    protected void onDestroy() {
        System.gc();
        super.onDestroy();
    }
}
