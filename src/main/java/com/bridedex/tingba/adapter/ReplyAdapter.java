/*
 * Renders a list of replies with avatar, nickname, time, rich-text content and a like count.
 * Avatars are fetched over HTTP by one ImageLoadTask per bind and kept in a per-adapter cache that
 * maps URLs to bitmaps, and onDestroy recycles those bitmaps. Taps on a nickname and on the like
 * count go to the two Handlers from the constructor, with the row position as the message code.
 * updateReplysAndUi swaps the list and redraws.
 */
package com.bridedex.tingba.adapter;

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

public class ReplyAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<ReplyBean> replies;
	private Handler replyHandler;
	private Handler goodHandler;
	protected static final Object emptyLock = null;
	/**
	 * Keys are full download URLs. A value may be null when a download yields no bytes, and such a
	 * URL then shows the default head image without another fetch.
	 */
	private HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

	// 构造函数
	public ReplyAdapter(Context context, ArrayList<ReplyBean> arrReplys,
			Handler replyToSbHandler, Handler replyGoodHandler) {
		this.context = context;
		this.replies = arrReplys;
		this.replyHandler = replyToSbHandler;
		this.goodHandler = replyGoodHandler;
	}

	public void updateReplysAndUi(ArrayList<ReplyBean> arrReplys) {
		this.replies = arrReplys;
		notifyDataSetChanged();
	}

	/**
	 * Recycles every cached bitmap, so no view may draw them afterwards; call it only once the
	 * list is no longer shown.
	 */
	public void onDestroy() {
		Bitmap bit;
		Iterator<Bitmap> iterator = bitmapCache.values().iterator();
		while (iterator.hasNext()) {
			bit = iterator.next();
			if (bit != null)
				bit.recycle();
		}
	}

	@Override
	public int getCount() {
		return replies.size();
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
		ReplyHolder holder;

		// ListView的数据项逻辑
		if (convertView == null) {
			layout = View.inflate(context,
					R.layout.layout_park_content_reply_item, null);
			holder = new ReplyHolder();
			holder.headView = (CircleImageView) layout
					.findViewById(R.id.cirImg_HeadImg);
			holder.nickNameView = (TextView) layout
					.findViewById(R.id.text_BtnNickName);
			holder.dateView = (TextView) layout.findViewById(R.id.text_DateTime);
			holder.contentView = (MTextView) layout
					.findViewById(R.id.mtext_Content);
			holder.goodView = (TextView) layout.findViewById(R.id.text_Good);

			layout.setTag(holder);
		} else {
			layout = convertView;
			holder = (ReplyHolder) layout.getTag();
		}

		// 绑定数据
		String headUrl = com.bridedex.tingba.Cons.URL.SERVERS + "/parking/m/CallAction!downloadImg.action?path="
				+ replies.get(position).getHeadUrl();
		// The URL is stored on the avatar view under its own id, so the task can check on
		// completion that the row still wants this image.
		holder.headView.setTag(R.id.cirImg_HeadImg, headUrl);
		// A new task starts on every bind, including when a recycled row is rebound; a cached URL
		// returns at once without network access.
		new ImageLoadTask(holder.headView)
				.execute(new String[] { headUrl });
		holder.nickNameView.setText(replies.get(position).getReplierName());
		holder.dateView.setText(replies.get(position).getReplyDatetime());
		holder.contentView.setMText(replies.get(position).getReplyContent());
		holder.contentView.setTextColor(context.getResources().getColor(R.color.app_text_gray));
		// Concatenating with an empty string passes text. If getGood returns an int, setText would
		// otherwise read it as a string resource id.
		holder.goodView.setText(""+replies.get(position).getGood());

		// 事件绑定
		holder.nickNameView.setTag(position);
		holder.nickNameView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();

				// 通过Handler发送被回复人的昵称
				Message msg = new Message();
				// The reply handler gets the row position as what and the replier's name as obj;
				// the like handler below gets only the position as what.
				msg.what = position;
				msg.obj = replies.get(position).getReplierName();
				replyHandler.sendMessage(msg);
			}
		});

		holder.goodView.setTag(position);
		holder.goodView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = (Integer) v.getTag();
				goodHandler.sendEmptyMessage(position);
			}
		});

		return layout;
	}

	/**
	 * 异步任务显示图片
	 */
	class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {
		private CircleImageView imageView;
		private String url;

		public ImageLoadTask(CircleImageView imgView) {
			this.imageView = imgView;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			url = params[0];
			return loadBitmap(params);
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// Skips the result when the row has since been bound to another URL, so a slow
			// download cannot paint over a recycled row's newer avatar.
			if (url != null && url.equals(imageView.getTag(R.id.cirImg_HeadImg)))
				showBitmap(result);
		}

		protected Bitmap loadBitmap(String... params) {
			Bitmap bitmap = null;
			String imgUrl = params[0];

			// Using containsKey rather than a null check lets a cached null count as a hit.
			if (bitmapCache.containsKey(imgUrl)) {
				bitmap = bitmapCache.get(imgUrl);
			} else {
				try {
					URL netUrl = new URL(imgUrl);
					HttpURLConnection urlConn = (HttpURLConnection) netUrl
							.openConnection();
					urlConn.setConnectTimeout(15000);
					urlConn.setReadTimeout(15000);
					// Any failure lands in the catch and leaves the URL uncached, so a later bind
					// tries again. One example is a non-200 reply, where fetchBytes returns null
					// and decodeBitmap then fails on it.
					bitmap = fetchBitmap(imgUrl);
					bitmapCache.put(imgUrl, bitmap);
				} catch (Exception e) {

				}
			}
			return bitmap;
		}

		protected void showBitmap(Bitmap result) {
			if (result != null)
				this.imageView.setImageBitmap(result);
			else
				this.imageView.setImageResource(R.drawable.img_head_default);
		}

		// 获取网络图片
		private Bitmap fetchBitmap(String url) throws Exception {
			byte[] bytes = fetchBytes(url);
			return decodeBitmap(bytes);
		}

		// 根据图片的网络地址获取字节数组
		private byte[] fetchBytes(String url) throws Exception {
			InputStream ins = openStream(url);
			if (ins == null)
				return null;
			try {
				return readAllBytes(ins);
			} finally {
				ins.close();
			}
		}

		// 将字节数组转换成图片
		private Bitmap decodeBitmap(byte[] data) {
			// Empty data yields null, which showBitmap turns into the default head image.
			return data.length != 0 ? BitmapFactory.decodeByteArray(data, 0,
					data.length) : null;
		}

		// 获取输入流
		private InputStream openStream(String path) throws Exception {
			// 根据URL访问网络
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(15000);
			// Only HTTP 200 yields a stream; any other code disconnects and returns null.
			if (conn.getResponseCode() == 200)
				return conn.getInputStream();
			conn.disconnect();
			return null;
		}

		// 将输入流的图片数据转换成字节数组
		private byte[] readAllBytes(InputStream inStream) throws Exception {
			// 将inputstream转换成bytearray
			ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
			// 创建一个4kb的缓冲区
			byte[] buffer = new byte[1024 * 4];
			int len = 0;
			while ((len = inStream.read(buffer)) != -1) {
				outSteam.write(buffer, 0, len);
			}
			outSteam.close();
			inStream.close();
			return outSteam.toByteArray();
		}
	}

	class ReplyHolder {
		CircleImageView headView;
		TextView nickNameView;
		TextView dateView;
		MTextView contentView;
		TextView goodView;
	}
}
