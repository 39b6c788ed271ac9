/*
 * Lays out a list of photo paths two per row, and FinalBitmap loads each one from
 * Cons.URL.DOWNLOAD_IMG plus the path. Row r shows photos 2r and 2r+1. Each image view is tagged
 * with its photo index, so a tap opens TouchImageActivity with the whole list and that index.
 */
package com.bridedex.tingba.adapter2;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.TouchImageActivity;

import java.util.ArrayList;

import net.tsz.afinal.FinalBitmap;

public class PhotoAdapter extends BaseAdapter implements View.OnClickListener
{

	private Context context;

	private ArrayList<String> photoUrls;

	private FinalBitmap bitmapLoader;

	public PhotoAdapter(Context context, ArrayList<String> arrPhotoUrls,
			FinalBitmap finalBitmap)
	{
		this.context = context;
		photoUrls = arrPhotoUrls;
		bitmapLoader = finalBitmap;
	}

	@Override
	public int getCount()
	{
		// Rows equal the photo count divided by two, rounded up: 5 photos give 3 rows, 4 give 2,
		// and none give 0.
		return photoUrls.size() % 2 == 0 ? photoUrls.size() / 2 : photoUrls
				.size() / 2 + 1;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View layout;
		PhotoPairViewHolder holder;
		if (convertView == null)
		{
			layout = View.inflate(context,
					R.layout.layout_driver_service_photo_list_item, null);
			holder = new PhotoPairViewHolder();
			holder.leftImage = (ImageView) layout
					.findViewById(R.id.img_PhotoLeft);
			holder.rightImage = (ImageView) layout
					.findViewById(R.id.img_PhotoRight);
			holder.rightContainer = layout.findViewById(R.id.layout_PhotoRight);
			layout.setTag(holder);
		}
		else
		{
			layout = convertView;
			holder = (PhotoPairViewHolder) layout.getTag();
		}
		bitmapLoader
				.display(
						holder.leftImage,
						com.bridedex.tingba.Cons.URL.DOWNLOAD_IMG
								+ photoUrls.get(position * 2));
		// Rewritten on each bind so a recycled row reports the photo it now shows.
		holder.leftImage.setTag(position * 2);
		holder.leftImage.setOnClickListener(this);
		// Only the last row of an odd-sized list has no right photo
		if (position * 2 + 1 >= photoUrls.size())
		{
			// INVISIBLE rather than GONE keeps the right slot's space in the row. With 5 photos,
			// for example, row 2 shows photo 4 and hides this slot because index 5 is past the
			// end.
			holder.rightContainer.setVisibility(View.INVISIBLE);
		}
		else
		{
			holder.rightContainer.setVisibility(View.VISIBLE);
			bitmapLoader.display(holder.rightImage,
					com.bridedex.tingba.Cons.URL.DOWNLOAD_IMG
					+ photoUrls.get(position * 2 + 1));
			holder.rightImage.setTag(position * 2 + 1);
			holder.rightImage.setOnClickListener(this);
		}
		return layout;
	}

	class PhotoPairViewHolder
	{
		ImageView leftImage;
		ImageView rightImage;
		View rightContainer;
	}

	@Override
	public void onClick(View v)
	{
		int position = (Integer) v.getTag();
		Intent intent = new Intent(context, TouchImageActivity.class);
		// The extras carry the whole path list, not just the tapped photo.
		intent.putExtra("URL", photoUrls);
		intent.putExtra("currentPosition", position);
		context.startActivity(intent);
	}

}
