/*
 * Posts share content through ShareSDK to Sina Weibo, WeChat chats or WeChat Moments, reporting
 * results to the caller's PlatformActionListener. Each share method initialises the SDK, fills a
 * ShareParams according to a shareType code, picks the platform by name and shares. The build
 * helpers return fixed Chinese title and text templates wrapped around a given name, address or
 * description.
 */
package com.bridedex.tingba.util;

import android.content.Context;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.belvimex.bihutingche.R;

public class ShareHelper {
	
	public static void shareToSinaWeibo(Context context, int shareType, String url, PlatformActionListener listener) {
		ShareSDK.initSDK(context);		
		Platform.ShareParams sp = new Platform.ShareParams();
    	// shareType 0, 1 and 2 each choose a fixed message with the URL appended; any other value
    	// falls back to the type 0 text.
    	switch(shareType) {
    	case 0:
    		sp.setText("本来要等很久，聪明的我用了 @停吧，找车位秒秒钟。车已停好，准备撤！感觉不赖，分享了：" + url);
    		break;
    	case 1:
    		sp.setText("我用 @停吧 寻了个好车位，你来或不来，它就在这里，默然等你，空位欢喜：" + url);
    		break;
    	case 2:
    		sp.setText("耶！抢到了！我刚刚在 @停吧 APP上团购了，准备去试试，一起吧~ " + url);
    		break;
    	default:
    		sp.setText("本来要等很久，聪明的我用了 @停吧，找车位秒秒钟。车已停好，准备撤！感觉不赖，分享了：" + url);
    		break;
    	}
    	
		//根据新浪微博id获取相应的平台对象	    
	    Platform weibo = ShareSDK.getPlatform(cn.sharesdk.sina.weibo.SinaWeibo.NAME);	    
	    weibo.setPlatformActionListener(listener);
	    weibo.share(sp);
	}
	
	public static void shareToWechatFriend(Context context, int shareType, String title, String content, String url, PlatformActionListener listener) {
		ShareSDK.initSDK(context);		
		Platform.ShareParams sp = new Platform.ShareParams();
		
		// Types 1 and 2 use the given title and content unchanged; 0 and any other value use fixed
		// app text and ignore both arguments.
		switch(shareType) {
		case 0:
			sp.setTitle("还好我用【停吧】找到车位了，推荐你用咯~");
			sp.setText("停吧APP为有车一族搜罗最便利、最省钱的优等停车位，专业解决您的停车难题。");			
    		break;
    	case 1:
    		sp.setTitle(title);
    		sp.setText(content);
    		break;
    	case 2:
    		sp.setTitle(title);
    		sp.setText(content);
    		break;
    	default:
    		sp.setTitle("还好我用【停吧】找到车位了，推荐你用咯~");
			sp.setText("停吧APP为有车一族搜罗最便利、最省钱的优等停车位，专业解决您的停车难题。");
    		break;
    	}
		
		// 4: 网页分享
		sp.setShareType(4);
		sp.setUrl(url);
		// The launcher icon is decoded again on each call and sent as the share image.
		sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
	    Platform plat = ShareSDK.getPlatform("Wechat");	    
	    plat.setPlatformActionListener(listener);
	    plat.share(sp);
	}
	
	/**
	 * Same steps as shareToWechatFriend; only the platform name differs.
	 */
	public static void shareToWechatMoments(Context context, int shareType, String title, String content, String url, PlatformActionListener listener) {
		ShareSDK.initSDK(context);		
		Platform.ShareParams sp = new Platform.ShareParams();
		
		switch(shareType) {
		case 0:
			sp.setTitle("还好我用【停吧】找到车位了，推荐你用咯~");
			sp.setText("停吧APP为有车一族搜罗最便利、最省钱的优等停车位，专业解决您的停车难题。");			
    		break;
    	case 1:
    		sp.setTitle(title);
    		sp.setText(content);
    		break;
    	case 2:
    		sp.setTitle(title);
    		sp.setText(content);
    		break;
    	default:
    		sp.setTitle("还好我用【停吧】找到车位了，推荐你用咯~");
			sp.setText("停吧APP为有车一族搜罗最便利、最省钱的优等停车位，专业解决您的停车难题。");
    		break;
    	}
		
		// 4: 网页分享
		sp.setShareType(4);
		sp.setUrl(url);
		sp.setImageData(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
	    Platform plat = ShareSDK.getPlatform("WechatMoments");	    
	    plat.setPlatformActionListener(listener);
	    plat.share(sp);
	}
	
	public static String buildShareParkTitle(String parkName) {
		return "【停吧】帮你找好车位了：" + parkName + " ，来嘛~";
	}
	
	public static String buildShareParkContent(String addr) {
		return "亲，赶紧的，来 " + addr + "，再不来没位置咯！";
	}
	
	public static String buildShareGroupTitle(String groupName) {
		return "停吧APP" + groupName + "团购好划算！";
	}
	
	public static String buildShareGroupContent(String groupDesc) {
		// Returns the description unchanged, including null.
		return groupDesc;
	}

}
