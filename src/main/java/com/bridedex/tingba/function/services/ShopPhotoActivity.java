/*
 * Lets the user fill up to four photo slots, each stored in a fixed JPEG file in the groupon
 * directory. A slot counts as filled when its number is in mSetFinishPhotoIndex, and on start any
 * file that already exists fills its slot. Tapping an empty slot shows PhotoPopup, whose camera or
 * gallery choice reaches photoHandler. Both routes target the lowest-numbered empty slot,
 * whichever slot was tapped, and end in a square crop that writes to pendingPhotoFile;
 * saveCroppedBitmap then re-encodes that file and updates the matching slot. Tapping a filled slot
 * opens a full-screen viewer, and a clear button deletes its file. Both return and commit send
 * back the filled slot numbers with result code 12401.
 */
package com.bridedex.tingba.function.services;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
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
import java.util.HashSet;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * @category 商家发团-照片选择
 */
public class ShopPhotoActivity extends BaseActivity {
	
	/* bind view */
	@ViewInject(id=R.id.title)
	TextView titleView;
	@ViewInject(id=R.id.img_1,click="btnImgPhoto1OnClick")
	ImageView photoView1; 
	@ViewInject(id=R.id.img_2,click="btnImgPhoto2OnClick")
	ImageView photoView2;
	@ViewInject(id=R.id.img_3,click="btnImgPhoto3OnClick")
	ImageView photoView3;
	@ViewInject(id=R.id.img_4,click="btnImgPhoto4OnClick")
	ImageView photoView4;
	@ViewInject(id=R.id.clear_img_1, click = "btnClearImg1OnClick")
	ImageView clearButton1;
	@ViewInject(id=R.id.clear_img_2, click = "btnClearImg2OnClick")
	ImageView clearButton2;
	@ViewInject(id=R.id.clear_img_3, click = "btnClearImg3OnClick")
	ImageView clearButton3;
	@ViewInject(id=R.id.clear_img_4, click = "btnClearImg4OnClick")
	ImageView clearButton4;
	/* params */
	private File pendingPhotoFile;// 临时保存拍照或裁剪过的照片
	/**
	 * Holds the slot numbers 1 to 4 that currently have a saved photo; this set is what gets
	 * returned to the caller.
	 */
	public HashSet<Integer> mSetFinishPhotoIndex = new HashSet<Integer>();// 记录照片状态，用来保存上一次签时打开的照片序号
	/**
	 * Each slot's file keeps its fixed name across visits, so a photo saved earlier reappears on
	 * the next open until it is cleared.
	 */
	private File photoFile1 = new File(AppConstants.StoragePaths.grouponDir, "SHOPPHOTO1.JPG");
	private File photoFile2 = new File(AppConstants.StoragePaths.grouponDir, "SHOPPHOTO2.JPG");
	private File photoFile3 = new File(AppConstants.StoragePaths.grouponDir, "SHOPPHOTO3.JPG");
	private File photoFile4 = new File(AppConstants.StoragePaths.grouponDir, "SHOPPHOTO4.JPG");
	
	@SuppressLint("HandlerLeak")
	private Handler photoHandler = new Handler(){
		public void handleMessage(Message msg) {
			// 12301 and 12302 are the codes PhotoPopup sends for camera and gallery.
			switch (msg.what) {
			case 12301:
				takePhoto();
				break;
			case 12302:
				pickFromGallery();
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_photo);
		
		initViews();
	}
	
	private void initViews() {
		titleView.setText(getString(R.string.activity_business_begin_groupon_titlebar));
		loadExistingPhotos();
	}
	
	/**
	 * A slot is treated as filled whenever its file exists; the file's contents are not checked
	 * here.
	 */
	private void loadExistingPhotos(){
		if (photoFile1.exists()) {
			mSetFinishPhotoIndex.add(1);
			photoView1.setImageBitmap(BitmapUtils.getSmallBitmap(photoFile1.getAbsolutePath()));
			clearButton1.setVisibility(View.VISIBLE);
		}
		if (photoFile2.exists()) {
			mSetFinishPhotoIndex.add(2);
			photoView2.setImageBitmap(BitmapUtils.getSmallBitmap(photoFile2.getAbsolutePath()));
			clearButton2.setVisibility(View.VISIBLE);
		}
		if (photoFile3.exists()) {
			mSetFinishPhotoIndex.add(3);
			photoView3.setImageBitmap(BitmapUtils.getSmallBitmap(photoFile3.getAbsolutePath()));
			clearButton3.setVisibility(View.VISIBLE);
		}
		if (photoFile4.exists()) {
			mSetFinishPhotoIndex.add(4);
			photoView4.setImageBitmap(BitmapUtils.getSmallBitmap(photoFile4.getAbsolutePath()));
			clearButton4.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * The checks run from 4 down to 1 and the last match wins, so the lowest empty slot is chosen.
	 * Example: with slots 1 and 3 filled, 4 is set first, then 2 overrides it, giving
	 * SHOPPHOTO2.JPG. With all four filled, fileName stays null.
	 */
	private void choosePhotoFile(){
		String fileName = null;
		if(!mSetFinishPhotoIndex.contains(4))
			fileName = "SHOPPHOTO4.JPG";
		if(!mSetFinishPhotoIndex.contains(3))
			fileName = "SHOPPHOTO3.JPG";
		if(!mSetFinishPhotoIndex.contains(2))
			fileName = "SHOPPHOTO2.JPG";
		if(!mSetFinishPhotoIndex.contains(1))
			fileName = "SHOPPHOTO1.JPG";
		pendingPhotoFile = StringUtils.buildFilePathAndName(AppConstants.StoragePaths.grouponDir, fileName);
	}
	
	protected void takePhoto() {
		choosePhotoFile();
		Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The camera writes the full-size photo straight into pendingPhotoFile; the result comes
		// back under request code 2.
		intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pendingPhotoFile));
		startActivityForResult(intentFromCapture, 2);
	}

	private void pickFromGallery() {
		choosePhotoFile();
		Intent intentFromGallery = new Intent();
		// 设置文件类别
		intentFromGallery.setType("image/*");
		intentFromGallery.setAction(Intent.ACTION_GET_CONTENT);
		// The gallery returns a content Uri in the result data under request code 1, and that Uri
		// is then passed on to be cropped.
		startActivityForResult(intentFromGallery, 1);
	}

	/**
	 * Asks for a 1:1 crop scaled to 640x640 and written to pendingPhotoFile rather than returned
	 * in the intent (return-data false). The result comes back as request code 3. For camera
	 * photos the input and output are the same file.
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// crop为true是设置在开启的intent中设置显示的view可以剪裁  
		intent.putExtra("crop", "true");
		// aspectX,aspectY是宽高的比例  
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY是剪裁图片的宽高  
		intent.putExtra("outputX", 640);
		intent.putExtra("outputY", 640);
		intent.putExtra("return-data", false);
		intent.putExtra("scale", true);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(pendingPhotoFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);// no face detection  
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored for all three requests, so a cancelled crop keeps whatever
		// is already in pendingPhotoFile on disk without marking its slot filled.
		if(resultCode != Activity.RESULT_CANCELED) {
			switch (requestCode) {
			case 1:// 相册选择
				if (data != null) {
					// pendingPhotoFile can be null here after a failed save, which clears it, so a
					// target slot is chosen again before cropping.
					if (pendingPhotoFile == null)
						choosePhotoFile();
					startPhotoZoom(data.getData());
				} else {
					ToastUtils.showToast(ShopPhotoActivity.this, getString(R.string.toast_choose_photo_fail));
				}
				break;
			case 2:// 拍照
				try {
					// The file's existence confirms that the camera saved the photo. A null
					// pendingPhotoFile throws here and ends in the storage toast.
					if (pendingPhotoFile.exists())
						startPhotoZoom(Uri.fromFile(pendingPhotoFile));
					else
						ToastUtils.showToast(ShopPhotoActivity.this, getString(R.string.toast_get_photo_path_fail));
				} catch (Exception e) {
					ToastUtils.showToast(ShopPhotoActivity.this, "拍照保存失败，请确认存储卡是否已挂载");
				}
				break;
			case 3:// 裁剪
				try {
					if (pendingPhotoFile != null) {
						// The cropped file is read back from disk because the crop was asked to
						// write to the file instead of returning data.
						Bitmap bmp = decodeUri(Uri.fromFile(pendingPhotoFile));
						saveCroppedBitmap(bmp);
					}
				} catch (Exception e) {
					// Any failure while decoding or saving the crop shows the toast and closes the
					// whole screen.
					ToastUtils.showToast(ShopPhotoActivity.this, "本机型不支持裁剪图片");
					finish();
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns null when the Uri cannot be opened or decoded. In that case bm.compress throws
	 * inside saveCroppedBitmap, where it is caught and pendingPhotoFile is deleted.
	 */
	private Bitmap decodeUri(Uri selectedImage) {
		Bitmap bm = null;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(selectedImage);
			bm = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bm;
	}
	
	private void saveCroppedBitmap(Bitmap bm){
		FileOutputStream fileOutput = null;
		try {
			fileOutput = new FileOutputStream(pendingPhotoFile);
			// Re-encodes at JPEG quality 100 over the same file the bitmap was just decoded from.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fileOutput);
			// The slot is found by comparing paths with each fixed slot file; only the slot whose
			// path matches gets the thumbnail, the clear button and its number added.
			if (pendingPhotoFile.getPath().equals(photoFile1.getPath())) {
				photoView1.setImageBitmap(BitmapUtils.getSmallBitmap(pendingPhotoFile
						.getPath()));
				clearButton1.setVisibility(View.VISIBLE);
				mSetFinishPhotoIndex.add(1);
			}
			if (pendingPhotoFile.getPath().equals(photoFile2.getPath())) {
				photoView2.setImageBitmap(BitmapUtils.getSmallBitmap(pendingPhotoFile
						.getPath()));
				clearButton2.setVisibility(View.VISIBLE);
				mSetFinishPhotoIndex.add(2);
			}
			if (pendingPhotoFile.getPath().equals(photoFile3.getPath())) {
				photoView3.setImageBitmap(BitmapUtils.getSmallBitmap(pendingPhotoFile
						.getPath()));
				clearButton3.setVisibility(View.VISIBLE);
				mSetFinishPhotoIndex.add(3);
			}
			if (pendingPhotoFile.getPath().equals(photoFile4.getPath())) {
				photoView4.setImageBitmap(BitmapUtils.getSmallBitmap(pendingPhotoFile
						.getPath()));
				clearButton4.setVisibility(View.VISIBLE);
				mSetFinishPhotoIndex.add(4);
			}
		} catch (Exception e) {
			Log.e("ShopPhotoActivity", "getImageToView():");
			e.printStackTrace();
			ToastUtils.showToast(ShopPhotoActivity.this, "本机型不支持裁剪图片");
			// The partial file is deleted and the target cleared, so the next attempt chooses its
			// slot again.
			if (pendingPhotoFile != null)
				pendingPhotoFile.delete();
			pendingPhotoFile = null;
		} finally {
			if (fileOutput != null) {
				try {
					fileOutput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Sends back the same result as btnCommitOnClick, so leaving this way keeps the photos too.
	 * The list follows HashSet iteration order, not slot order.
	 */
	public void btnReturnOnClick(View v) {
		Intent intent = new Intent();
		ArrayList<Integer> arrFinishIndex = new ArrayList<Integer>();
		arrFinishIndex.addAll(mSetFinishPhotoIndex);
		intent.putIntegerArrayListExtra("finishIndexs", arrFinishIndex);
		setResult(12401, intent);
		finish();
	}
	
	public void btnImgPhoto1OnClick(View v) {
		// A filled slot opens the viewer with a one-item path list under "URI"; an empty slot
		// shows the camera or gallery popup anchored to R.id.layout.
		if(mSetFinishPhotoIndex.contains(1)){
			ArrayList<String> arrUri = new ArrayList<String>();
			arrUri.add(photoFile1.getPath());
			Intent intent = new Intent(this, TouchImageActivity.class);
			intent.putExtra("URI", arrUri);
			startActivity(intent);
		} else {
			PhotoPopup.showPhotoPopupWindow(this, findViewById(R.id.layout), photoHandler);
		}
	}
	
	public void btnImgPhoto2OnClick(View v) {
		if(mSetFinishPhotoIndex.contains(2)){
			ArrayList<String> arrUri = new ArrayList<String>();
			arrUri.add(photoFile2.getPath());
			Intent intent = new Intent(this, TouchImageActivity.class);
			intent.putExtra("URI", arrUri);
			startActivity(intent);
		} else {
			PhotoPopup.showPhotoPopupWindow(this, findViewById(R.id.layout), photoHandler);
		}
	}
	
	public void btnImgPhoto3OnClick(View v) {
		if(mSetFinishPhotoIndex.contains(3)){
			ArrayList<String> arrUri = new ArrayList<String>();
			arrUri.add(photoFile3.getPath());
			Intent intent = new Intent(this, TouchImageActivity.class);
			intent.putExtra("URI", arrUri);
			startActivity(intent);
		} else {
			PhotoPopup.showPhotoPopupWindow(this, findViewById(R.id.layout), photoHandler);
		}
	}
	
	public void btnImgPhoto4OnClick(View v) {
		if(mSetFinishPhotoIndex.contains(4)){
			ArrayList<String> arrUri = new ArrayList<String>();
			arrUri.add(photoFile4.getPath());
			Intent intent = new Intent(this, TouchImageActivity.class);
			intent.putExtra("URI", arrUri);
			startActivity(intent);
		} else {
			PhotoPopup.showPhotoPopupWindow(this, findViewById(R.id.layout), photoHandler);
		}
	}
	
	public void btnClearImg1OnClick(View v) {
		// Once the file is deleted and the number removed, the next choosePhotoFile can pick this
		// slot again.
		photoFile1.delete();
		mSetFinishPhotoIndex.remove(1);
		photoView1.setImageResource(R.drawable.img_make_photo);
		clearButton1.setVisibility(View.GONE);
	}
	
	public void btnClearImg2OnClick(View v) {
		photoFile2.delete();
		mSetFinishPhotoIndex.remove(2);
		photoView2.setImageResource(R.drawable.img_make_photo);
		clearButton2.setVisibility(View.GONE);
	}
	
	public void btnClearImg3OnClick(View v) {
		photoFile3.delete();
		mSetFinishPhotoIndex.remove(3);
		photoView3.setImageResource(R.drawable.img_make_photo);
		clearButton3.setVisibility(View.GONE);
	}
	
	public void btnClearImg4OnClick(View v) {
		photoFile4.delete();
		mSetFinishPhotoIndex.remove(4);
		photoView4.setImageResource(R.drawable.img_make_photo);
		clearButton4.setVisibility(View.GONE);
	}
	
	/**
	 * Only slot numbers are returned; the receiver must rebuild the file paths from the same fixed
	 * names.
	 */
	public void btnCommitOnClick(View v) {
		Intent intent = new Intent();
		ArrayList<Integer> arrFinishIndex = new ArrayList<Integer>();
		arrFinishIndex.addAll(mSetFinishPhotoIndex);
		intent.putIntegerArrayListExtra("finishIndexs", arrFinishIndex);
		setResult(12401, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Requests a garbage collection before teardown.
		System.gc();
		super.onDestroy();
	}
	
}
