package com.bridedex.tingba.function.parking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.base.BaseActivity;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * Shows one photo full screen. Opened for a result, it also offers delete, which answers RESULT_OK
 * (ParkingDetailUploadActivity then removes the photo); back or a tap on the photo answers
 * RESULT_CANCELED and the photo stays.
 */
public class ImageReviewActivity extends BaseActivity {

	@ViewInject(click = "btnReturnOnClick", id = R.id.image)
	ImageView imageView;
	@ViewInject(click = "btnDeleteOnClick", id = R.id.del)
	View deleteView;

	/**
	 * The bitmap is handed over through this static field, not the Intent. It is cleared when the
	 * screen finishes.
	 */
	private static Bitmap pendingBitmap;

	public static void startMe(Context context, Bitmap bitmap) {
		pendingBitmap = bitmap;
		context.startActivity(new Intent(context, ImageReviewActivity.class));
	}

	public static void startMe4Result(Activity act, Bitmap bitmap, int requestCode) {
		pendingBitmap = bitmap;
		Intent i = new Intent(act, ImageReviewActivity.class);
		i.putExtra("delete", true);
		act.startActivityForResult(i, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_review);
		imageView.setImageBitmap(pendingBitmap);
		deleteView.setVisibility(getIntent().getBooleanExtra("delete", false) ? View.VISIBLE : View.GONE);
	}

	public void btnReturnOnClick(View v) {
		finish();
	}

	public void btnDeleteOnClick(View v) {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (isFinishing()) {
			pendingBitmap = null;
		}
	}
}
