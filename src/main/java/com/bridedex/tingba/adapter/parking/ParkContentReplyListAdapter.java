/*
 * Binds a list of replies to rows that show a round head image, the replier name, date, content
 * and a "good" count. Each bind starts an ImgTask that downloads the head on a background thread
 * and shares the mBitmaps cache with every other task, keyed by full URL. Tapping a name posts the
 * row index and replier name to replyToSbHandler. Tapping the good count posts only the index to
 * replyGoodHandler. onDestroy recycles every cached bitmap, so it should be the last call made on
 * the adapter.
 */
package com.bridedex.tingba.adapter.parking;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvimex.bihutingche.R;
import com.bridedex.tingba.bean.ReplyBean;
import com.bridedex.tingba.widget.CircleImageView;
import com.bridedex.tingba.widget.MTextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ParkContentReplyListAdapter extends BaseAdapter {

	protected static final Object CircleImageView = null;
	private Context context;
	private ArrayList<ReplyBean> arrReplys;
	/**
	 * Head images keyed by request URL, written from ImgTask.doInBackground. An empty or
	 * undecodable body stores null, so that URL is never fetched again and keeps the default head.
	 * A network error or a non-200 reply stores nothing, so the next bind tries again.
	 */
	private HashMap<String, Bitmap> mBitmaps = new HashMap<String, Bitmap>();
	private Handler replyToSbHandler;
	private Handler replyGoodHandler;

	public ParkContentReplyListAdapter(Context context,
			ArrayList<ReplyBean> arrReplys, Handler replyToSbHandler,
			Handler replyGoodHandler) {
		super();
		this.context = context;
		this.arrReplys = arrReplys;
		this.replyToSbHandler = replyToSbHandler;
		this.replyGoodHandler = replyGoodHandler;
	}

	/**
	 * Keeps the passed list itself and triggers a rebind of the visible rows, which also refreshes
	 * the position tags their click handlers read.
	 */
	public void updateReplysAndUi(ArrayList<ReplyBean> arrReplys) {
		this.arrReplys = arrReplys;
		this.notifyDataSetChanged();
	}

	/**
	 * The recycled bitmaps stay in mBitmaps, and a later bind would hand them back out through
	 * ImgTask, so no rows should be bound after this.
	 */
	public void onDestroy() {
		Iterator<Bitmap> iterator = mBitmaps.values().iterator();
		while (iterator.hasNext()) {
			Bitmap bit = iterator.next();
			if (bit != null) {
				bit.recycle();
			}
		}
	}

	@Override
	public int getCount() {
		return arrReplys.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		View layout;
		ViewHolder holder;

		if (convertView == null) {

			layout = View.inflate(context,
					R.layout.layout_park_content_reply_item, null);

			holder = new ViewHolder();
			holder.cirImg_Head = (CircleImageView) layout
					.findViewById(R.id.cirImg_HeadImg);

			holder.tv_BtnNickName = (TextView) layout
					.findViewById(R.id.text_BtnNickName);
			holder.tv_DateTime = (TextView) layout
					.findViewById(R.id.text_DateTime);
			holder.mtv_Content = (MTextView) layout
					.findViewById(R.id.mtext_Content);
			holder.tv_Good = (TextView) layout.findViewById(R.id.text_Good);

			layout.setTag(holder);
		} else {

			layout = convertView;
			holder = (ViewHolder) layout.getTag();
		}

		// The same string serves as the cache key, the download address and the tag compared in
		// onPostExecute.
		String headUrl = com.bridedex.tingba.Cons.URL.SERVERS + "/server/m/CallAction!downloadImg.action?path="
				+ arrReplys.get(position).getHeadUrl();
		// Records which URL this row wants now. Rebinding a recycled row overwrites it, so an
		// older task that finishes late sees a mismatch and leaves the image alone.
		holder.cirImg_Head.setTag(R.id.cirImg_HeadImg, headUrl);
		// A new task runs on every bind, even for a cached URL; a cache hit only skips the
		// network.
		new ImgTask(holder.cirImg_Head).execute(headUrl);

		holder.tv_BtnNickName.setText(arrReplys.get(position).getReplierName());
		holder.tv_DateTime.setText(arrReplys.get(position).getReplyDatetime());
		holder.mtv_Content.setMText(arrReplys.get(position).getReplyContent());
		holder.mtv_Content.setTextColor(context.getResources().getColor(
				R.color.app_text_gray));
		holder.tv_Good.setText(arrReplys.get(position).getGood() + "");

		// The handlers read the position from the tag, which each bind overwrites, so a recycled
		// row reports the reply it currently shows.
		holder.tv_BtnNickName.setTag(position);
		holder.tv_BtnNickName.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int position = (Integer) v.getTag();

				Message msg = new Message();
				// what carries the list index and obj the replier name.
				msg.what = position;
				msg.obj = arrReplys.get(position).getReplierName();

				replyToSbHandler.sendMessage(msg);
			}
		});

		holder.tv_Good.setTag(position);
		holder.tv_Good.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				int position = (Integer) v.getTag();

				// Only the index is sent, as msg.what.
				replyGoodHandler.sendEmptyMessage(position);
			}
		});

		return layout;
	}

	class ViewHolder {
		CircleImageView cirImg_Head;
		TextView tv_BtnNickName;
		TextView tv_DateTime;
		MTextView mtv_Content;
		TextView tv_Good;
	}

	class ImgTask extends AsyncTask<String, Void, Bitmap> {

		private CircleImageView imgView;
		private String url;

		public ImgTask(CircleImageView imgView) {
			super();
			this.imgView = imgView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {

			// url is kept for the tag check in onPostExecute.
			String imgUrl = url = params[0];

			Bitmap bitmap = null;

			if (mBitmaps.containsKey(imgUrl)) {
				bitmap = mBitmaps.get(imgUrl);
			} else {
				try {
					URL netUrl = new URL(imgUrl);
					HttpURLConnection urlConn = (HttpURLConnection) netUrl
							.openConnection();
					urlConn.setConnectTimeout(15000);
					urlConn.setReadTimeout(15000);

					bitmap = getBitmapFromUrl(imgUrl);
					mBitmaps.put(imgUrl, bitmap);
				} catch (Exception e) {
				}
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Null means no usable image, so the default head is shown. A row rebound to another
			// reply meanwhile keeps its own head.
			if (!url.equals(imgView.getTag(R.id.cirImg_HeadImg))) {
				return;
			}
			if (result != null) {
				imgView.setImageBitmap(result);
			} else {
				/* 表示使用默认头像 */
				imgView.setImageResource(R.drawable.img_head_default);
			}
		}

		// 通过一个url返回下载的bitmap
		private Bitmap getBitmapFromUrl(String url) throws Exception {
			byte[] bytes = getBytesFromUrl(url);
			Bitmap bitmap = byteToBitmap(bytes);
			return bitmap;
		}

		private byte[] getBytesFromUrl(String url) throws Exception {
			byte[] bytes = null;
			InputStream is = getRequest(url);
			if (is != null) {
				bytes = readInputStream(is);
			}
			return bytes;
		}

		private Bitmap byteToBitmap(byte[] byteArray) {
			Bitmap bitmap = null;
			// An empty body gives null and so the default head. A null array from a non-200 reply
			// throws here, and doInBackground catches it.
			if (byteArray.length != 0) {
				bitmap = BitmapFactory.decodeByteArray(byteArray, 0,
						byteArray.length);
			}
			return bitmap;
		}

		private InputStream getRequest(String path) throws Exception {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			// A 5 s connect timeout and a 15 s read timeout are set here.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(15000);
			InputStream inStream = null;
			// Only a 200 yields a stream; any other code disconnects and returns null.
			if (conn.getResponseCode() == 200) {
				inStream = conn.getInputStream();
			} else {
				conn.disconnect();
			}
			return inStream;
		}

		// 将一个InputStream里面的数据写入到byte数组中
		private byte[] readInputStream(InputStream inStream) throws Exception {
			ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
			// Copies in 4096-byte chunks until read returns -1. The finally block closes both
			// streams even when a read throws, and the exception still reaches the caller.
			byte[] buffer = new byte[4096];
			int len = 0;
			try {
				while ((len = inStream.read(buffer)) != -1) {
					outSteam.write(buffer, 0, len);
				}
			} finally {
				outSteam.close();
				inStream.close();
			}
			return outSteam.toByteArray();
		}
	}

}
