/*
 * Lets an activity get a bitmap from the gallery or from the camera through a popup menu shown at
 * the bottom of the screen. showPickMenu shows the menu, whose buttons call onClick; that launches
 * the chosen intent under one of two request codes and closes the menu. The host activity must
 * pass its onActivityResult through to this class, which turns the result into a Bitmap or null.
 * The camera file name is fixed when the object is built, so repeated captures by one instance
 * reuse one file.
 */
package com.belvimex.tingche.widget;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.ui.SelectPicPopupWindow;
import com.bridedex.tingba.utils.AppUtils;
import com.bridedex.tingba.utils.ImageCache;
import com.bridedex.tingba.utils.ToastUtils;

import java.io.File;

public class PickerImage implements View.OnClickListener
{
	/**
	 * These request codes tell the two launches apart when their results come back.
	 */
	public static final int REQUEST_CODE_PICK_IMAGE = 9001;
	public static final int REQUEST_CODE_CAPTURE_CAMEIA = 9002;

	private Activity mAct;
	private SelectPicPopupWindow menuWindow; // 自定义的头像编辑弹出框
	private Bitmap mBitmap;
	private String capturePath;

	private String outFileName;

	public PickerImage(Activity act)
	{
		mAct = act;
		// Chosen once per instance; both the capture launch and the camera result build their path
		// from this name.
		outFileName = System.currentTimeMillis() + "_temp.jpg";
	}
	
	/**
	 * 获取选择的图片
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 * @return
	 */
	public Bitmap onActivityResult(int requestCode, int resultCode, Intent data) {
		// Stays null when the result is not OK, the request code is neither of ours, or loading
		// fails.
		Bitmap bitmap = null;
		// 结果码不是RESULT_OK时不处理
		if (resultCode != mAct.RESULT_OK) {

		} else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
			try {
				// A picker that honours return-data may put a bitmap under the "data" extra;
				// otherwise the image is loaded from the file path that MediaStore reports for the
				// returned Uri.
				Bundle extras = data.getExtras();
				if (extras != null) {
					bitmap = extras.getParcelable("data");
				}
				if (bitmap == null) {
					ContentResolver cr = mAct.getContentResolver();
					Uri originalUri = data.getData();
					if (originalUri != null) {
						String[] proj = { MediaStore.Images.Media.DATA };
						Cursor c = MediaStore.Images.Media.query(cr,
								originalUri, proj);
						try {
							if (c != null && c.moveToFirst()) {
								// Column 0 is DATA, the only column in the projection.
								String pth = c.getString(0);
								bitmap = ImageCache.load(pth);
							}
						} finally {
							if (c != null) {
								c.close();
							}
						}
					}
				}
			} catch (Exception e) {
			    // The exception is swallowed, so the caller simply receives whatever bitmap was
			    // obtained, possibly null.
			    e.printStackTrace();
			}
		} else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
			// 从相机返回的数据
			try {
				String out_file_path = AppUtils.AppPath + "camera/";
				File dir = new File(out_file_path);
				if (!dir.exists())
				{
					dir.mkdirs();
				}
				String p = out_file_path + outFileName;
				bitmap = ImageCache.load(p);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			// Only the camera path shows a failure toast; a failed gallery pick returns null
			// silently.
			if (bitmap == null)
			{
				 ToastUtils.showToast4Fail(mAct, "拍照不成功");
			}
		}
		
		return bitmap;
	}
	
	/**
	 * 显示选择框
	 * @param locatingParnet
	 */
	public void showPickMenu(View locatingParnet){
		// 实例化SelectPicPopupWindow
		if (null == menuWindow)
			menuWindow = new SelectPicPopupWindow(mAct, this);
		
		// 显示窗口
		menuWindow.showAtLocation(locatingParnet, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
	}
	
	/**
	 * Requires showPickMenu to have run first, because menuWindow is created there.
	 */
	public void dismissMenu()
	{
		menuWindow.dismiss();
	}

	// 为弹出窗口实现监听类
	@Override
	public void onClick(View v)
	{
		// Only the two popup buttons act; clicks from any other view are ignored.
		switch (v.getId())
		{
		case R.id.btn_take_photo:
			this.getImageFromCamera4Ori();

			menuWindow.dismiss();
			break;

		case R.id.btn_pick_photo:
			this.getImageFromAlbum();

			menuWindow.dismiss();
			break;

		default:
			break;
		}
	}

	protected void getImageFromAlbum()
	{
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		intent.putExtra("return-data", true);
		mAct.startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
	}
	
	protected void getImageFromCamera4Ori()
	{
		String state = Environment.getExternalStorageState();
		// Capture proceeds only while external storage is mounted; otherwise a toast is shown and
		// nothing is launched.
		if (state.equals(Environment.MEDIA_MOUNTED))
		{
			Intent getImageByCamera = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			String out_file_path = AppUtils.AppPath + "camera/";
			File dir = new File(out_file_path);
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			String p = out_file_path + outFileName;
			capturePath = p;
			// With EXTRA_OUTPUT set, the camera writes the image to this file, and the result
			// handler loads it from the same path.
			getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(p)));
			mAct.startActivityForResult(getImageByCamera,
					REQUEST_CODE_CAPTURE_CAMEIA);
		} else
		{
			Toast.makeText(mAct.getApplicationContext(), "请确认已经插入SD卡",
					Toast.LENGTH_LONG).show();
		}
	}
}
