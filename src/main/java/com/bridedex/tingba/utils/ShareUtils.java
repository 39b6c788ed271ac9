/*
 * Builds share payloads and posts them through ShareSDK to Sina Weibo, WeChat friends or WeChat
 * Moments. Each share method initializes the SDK with the given context, fills a ShareParams
 * object according to the type constant, attaches the caller's listener to the platform and calls
 * share, so the outcome is reported only through that listener. Weibo gets plain text with addr
 * appended. Both WeChat targets get a webpage share that links to addr and carries the launcher
 * icon. The build* helpers make the title and content strings that callers pass to the WeChat
 * methods for park and group shares.
 */
package com.bridedex.tingba.utils;

import android.content.Context;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.belvimex.bihutingche.R;

public class ShareUtils {
	/**
	 * Values for the type argument of the share methods; any other value takes the default branch,
	 * which uses the same text as SHARE_APP.
	 */
	public static final int SHARE_APP = 0;
	public static final int SHARE_PARK = 1;
	public static final int SHARE_GROUP = 2;

	// 0:分享app
	public static void shareToSinaWeibo(Context context, int type, String addr,
			PlatformActionListener listener) {
		// Initialization runs on every call, before getPlatform is used below.
		ShareSDK.initSDK(context);

		String content = "";
		Platform.ShareParams sp = new Platform.ShareParams();
		// The type picks a fixed sentence, and addr is appended to its end, so with SHARE_PARK and
		// addr "X" the posted text is the park sentence followed directly by "X".
		switch (type) {
		case SHARE_APP:
			content = "本来要等很久，聪明的我用了 @停吧，找车位秒秒钟。车已停好，准备撤！感觉不赖，分享了："
					+ addr;
			break;
		case SHARE_PARK:
			content = "我用 @停吧 寻了个好车位，你来或不来，它就在这里，默然等你，空位欢喜：" + addr;
			break;
		case SHARE_GROUP:
			content = "耶！抢到了！我刚刚在 @停吧 APP上团购了，准备去试试，一起吧~ " + addr;
			break;
		default:
			content = "本来要等很久，聪明的我用了 @停吧，找车位秒秒钟。车已停好，准备撤！感觉不赖，分享了："
					+ addr;
			break;

		}
		sp.setText(content);

		Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
		// The listener is set before share, so the callbacks for this share reach the caller.
		weibo.setPlatformActionListener(listener); // 设置分享事件回调
		// 执行图文分享
		weibo.share(sp);
	}

	// 0:分享app
	public static void shareToWechatFriend(Context context, int type,
			String title, String content, String addr,
			PlatformActionListener listener) {
		ShareSDK.initSDK(context);

		Platform.ShareParams sp = new Platform.ShareParams();
		// For SHARE_APP and unknown types the title and text are fixed, and the caller's title and
		// content are ignored; only park and group shares use them.
		switch (type) {
		case SHARE_APP:
			sp.setTitle("还好我用【停吧】找到车位了，推荐你用咯~");
			sp.setText("停吧APP为有车一族搜罗最便利、最省钱的优等停车位，专业解决您的停车难题。");
			break;
		case SHARE_PARK:
			sp.setTitle(title);
			sp.setText(content);
			break;
		case SHARE_GROUP:
			sp.setTitle(title);
			sp.setText(content);
			break;
		default:
			sp.setTitle("还好我用【停吧】找到车位了，推荐你用咯~");
			sp.setText("停吧APP为有车一族搜罗最便利、最省钱的优等停车位，专业解决您的停车难题。");
			break;

		}

		// As a webpage share, addr is the link target. The image is decoded from the launcher
		// drawable on each call.
		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setUrl(addr);

		sp.setImageData(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher));

		// 微信好友
		Platform plat = ShareSDK.getPlatform("Wechat");
		plat.setPlatformActionListener(listener); // 设置分享事件回调
		// 执行图文分享
		plat.share(sp);
	}

	// 0:分享app
	public static void shareToWechatMoments(Context context, int type,
			String title, String content, String addr,
			PlatformActionListener listener) {
		ShareSDK.initSDK(context);

		Platform.ShareParams sp = new Platform.ShareParams();
		// Content is chosen the same way as in shareToWechatFriend; only the platform name passed
		// to getPlatform differs.
		switch (type) {
		case SHARE_APP:
			sp.setTitle("还好我用【停吧】找到车位了，推荐你用咯~");
			sp.setText("停吧APP为有车一族搜罗最便利、最省钱的优等停车位，专业解决您的停车难题。");
			break;
		case SHARE_PARK:
			sp.setTitle(title);
			sp.setText(content);
			break;
		case SHARE_GROUP:
			sp.setTitle(title);
			sp.setText(content);
			break;
		default:
			sp.setTitle("还好我用【停吧】找到车位了，推荐你用咯~");
			sp.setText("停吧APP为有车一族搜罗最便利、最省钱的优等停车位，专业解决您的停车难题。");
			break;

		}

		sp.setShareType(Platform.SHARE_WEBPAGE);
		sp.setUrl(addr);

		sp.setImageData(BitmapFactory.decodeResource(context.getResources(),
				R.drawable.ic_launcher));

		// 微信朋友圈
		Platform plat = ShareSDK.getPlatform("WechatMoments");
		plat.setPlatformActionListener(listener); // 设置分享事件回调
		// 执行图文分享
		plat.share(sp);
	}

	public static String buildShareParkTitle(String parkName) {
		// For parkName "A", the name is placed between the fixed prefix and the closing phrase.
		return "【停吧】帮你找好车位了：" + parkName + " ，来嘛~";
	}

	public static String buildShareParkContent(String addr){
		return "亲，赶紧的，来 "+addr+"，再不来没位置咯！";
	}
	
	public static String buildShareGroupTitle(String groupName){
		return "停吧APP"+groupName+"团购好划算！";
	}
	
	public static String buildShareGroupContent(String groupDesc){
		// The description is returned unchanged as the share text.
		return groupDesc;
	}
}
