/*
 * Turns JSON response text from the server into bean objects, lists and maps, and copies login
 * fields into SharedPreferences. Each method that takes the raw text builds its own JSONObject
 * from it and copies a field only when its key is present, so absent keys leave the bean's
 * defaults in place. JSON and number-format failures are caught and logged under the tag
 * "JsonUtils" instead of being thrown. Callers get a fallback instead: -100, null, "", or an empty
 * or partly filled collection. No state is kept between calls, so the status helpers and the bean
 * parsers can be run on the same response in any order.
 */
package com.bridedex.tingba.util;

import android.content.SharedPreferences;
import android.util.Log;

import com.bridedex.tingba.bean.AdBean;
import com.bridedex.tingba.bean.AroundShopBean;
import com.bridedex.tingba.bean.CoolCarInfoBean;
import com.bridedex.tingba.bean.DriverServiceBean;
import com.bridedex.tingba.bean.FootprintBean;
import com.bridedex.tingba.bean.GroupDetailBean;
import com.bridedex.tingba.bean.GroupInfoBean;
import com.bridedex.tingba.bean.IntegralBean;
import com.bridedex.tingba.bean.IntegralExchangeBean;
import com.bridedex.tingba.bean.MyEvaluationBean;
import com.bridedex.tingba.bean.MyOrderBean;
import com.bridedex.tingba.bean.ParkCollectBean;
import com.bridedex.tingba.bean.ParkDetailBean2;
import com.bridedex.tingba.bean.ReplyBean;
import com.bridedex.tingba.bean.SearchParkBean;
import com.bridedex.tingba.bean.ServerListBean;
import com.bridedex.tingba.bean.VersionBean;
import com.bridedex.tingba.bean.VouchersBean;
import com.bridedex.tingba.bean.WalletGrouponBean;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	/**
	 * Returns null when the text is not a JSON object, so callers must check for null before
	 * reading keys from the result; the parse error is only logged.
	 */
	public static JSONObject getJsonObj(String jsonContent) {
		JSONObject jsonObj = null;
		try {
			jsonObj = new JSONObject(jsonContent);
		} catch (Exception e) {
			Log.e("JsonUtils", "getJsonObj() -- " + e.getMessage().toString());
		}
		return jsonObj;
	}
	
	/**
	 * Returns null when the key is missing. org.json's getString also turns a number or boolean
	 * value into its text, so a value of 12 comes back as "12".
	 */
	public static String jsonGetString(JSONObject jsonObj, String key) {
		String result = null;
		
		try {
			result = jsonObj.getString(key);
		} catch (Exception e) {
			Log.e("JsonUtils", "jsonGetString() -- " + e.getMessage().toString());
		}
		
		return result;
	}

	/**
	 * Returns -100 when the value cannot be read as an int.
	 */
	public static int jsonGetInt(JSONObject jsonObj, String key) {
		// org.json's getInt coerces numeric strings and truncates fractions, so "7" and 7.9 both
		// give 7. A value that is really -100 cannot be told apart from a failed read.
		int result = -100;
		
		try {
			result = jsonObj.getInt(key);
		} catch (Exception e) {
			Log.e("JsonUtils", "jsonGetInt() -- " + e.getMessage().toString());
		}
		
		return result;
	}
	
	/**
	 * True only when the text parses, has "status" and that status reads as 0. {"status":"0"} is
	 * also true because getInt coerces the string. A missing status, a non-numeric one or
	 * unparsable text all give false.
	 */
	public static boolean hasStatusAndIsZero(String jsonContent) {
		boolean result = false;
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			if (jsonObj.has("status")) {
				int status = jsonObj.getInt("status");
				if (0 == status) {
					result = true;
				}
			}
		} catch (Exception e) {
			Log.e("JsonUtils", "hasStatusAndIsZero() -- " + e.getMessage().toString());
		}
		
		return result;
	}
	
	/**
	 * Checks only that the key exists, whatever its value, so {"status":5} gives true; unparsable
	 * text gives false.
	 */
	public static boolean hasStatus(String jsonContent) {
		boolean result = false;
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			if (jsonObj.has("status")) {
				result = true;
			}
		} catch (Exception e) {
			Log.e("JsonUtils", "hasStatus() -- " + e.getMessage().toString());
		}
		
		return result;
	}
	
	/**
	 * Returns -100 when the status cannot be read.
	 */
	public static int getStatus(String jsonContent) {
		// Unlike hasStatus, a missing "status" key also lands in the catch, so a missing key, a
		// non-numeric status and bad JSON all give -100.
		int result = -100;
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			result = jsonObj.getInt("status");
		} catch (Exception e) {
			Log.e("JsonUtils", "getStatus() -- " + e.getMessage().toString());
		}
		
		return result;
	}
	
	public static String getMsg(String jsonContent) {
		// Falls back to the empty string rather than null, so the result can be shown or
		// concatenated directly; a missing "msg" key also gives "".
		String result = "";
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			result = jsonObj.getString("msg");
		} catch (Exception e) {
			Log.e("JsonUtils", "getMsg() -- " + e.getMessage().toString());
		}
		
		return result;
	}

	public static int getCountUserNumber(String jsonContent) {
		// A response without "n" gives 0, the same as bad JSON, so 0 means either none or not
		// readable.
		int result = 0;
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			if (jsonObj.has("n")) {
				result = jsonObj.getInt("n");
			}
		} catch (Exception e) {
			Log.e("JsonUtils", "getCountUserNumber() -- " + e.getMessage().toString());
		}
		
		return result;
	}
	
	/**
	 * Copies the login response fields into the user preferences.
	 */
	public static boolean putLoginInfoToUserPreferences(String jsonContent, SharedPreferences prefs) {
		// Keys are renamed on the way in: "id" to "userId", "code" to "bindPhone", "name" to
		// "nickName", "plateNumber" to "plate"; "identity", "integral" and "headUrl" keep their
		// names. An absent key leaves the stored value unchanged. Result stays true unless the
		// catch runs.
		boolean result = true;
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			// All puts are staged on this one editor and written together by the commit below.
			SharedPreferences.Editor editor = prefs.edit();
			
			if (jsonObj.has("id")) {
				editor.putString("userId", jsonObj.getString("id"));
			}
			
			if (jsonObj.has("code")) {
				editor.putString("bindPhone", jsonObj.getString("code"));
			}
			
			if (jsonObj.has("name")) {
				editor.putString("nickName", jsonObj.getString("name"));
			}
			
			if (jsonObj.has("identity")) {
				// identity and integral are read with getInt, so a non-numeric value such as "vip"
				// throws here and jumps to the catch.
				editor.putInt("identity", jsonObj.getInt("identity"));
			}
			
			if (jsonObj.has("integral")) {
				editor.putInt("integral", jsonObj.getInt("integral"));
			}
			
			if (jsonObj.has("headUrl")) {
				editor.putString("headUrl", jsonObj.getString("headUrl"));
			}
			
			if (jsonObj.has("plateNumber")) {
				editor.putString("plate", jsonObj.getString("plateNumber"));
			}
			
			// Reached only after every field was read. If any read throws, for example
			// "integral":"abc", the commit is skipped, none of the staged values are saved and
			// false is returned. commit() writes synchronously.
			editor.commit();
		}catch (Exception e) {
			result = false;
			Log.e("JsonUtils", "getLoginUserInfo() -- " + e.getMessage().toString());
		}
		
		return result;
	}
	
	/**
	 * Parses nearby parks, keyed by park id.
	 */
	public static HashMap<String, ParkDetailBean2> getNearbyParkBeansFromJson(String jsonContent) {
		// Keyed by "parkId". A later entry with the same id replaces the earlier one, and the
		// HashMap's iteration order does not follow the order of "list".
		HashMap<String, ParkDetailBean2> parkBeans = new HashMap<String, ParkDetailBean2>();
		try {
			
			JSONObject jsonObj = new JSONObject(jsonContent);
			JSONArray jsonArray = jsonObj.getJSONArray("list");
			ParkDetailBean2 park = null;
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				try {
					// parkId is read with getString before the has() check below, so an item
					// without "parkId" throws a JSONException. The inner catch does not handle
					// that, so the outer catch ends the whole loop and the parks parsed so far are
					// returned. The has("parkId") check therefore always passes when it is
					// reached.
					String pId = obj.getString("parkId");
					park = new ParkDetailBean2();
					
					if (obj.has("parkId")) {
						park.setParkId(pId);
					}
					
					if (obj.has("parkName")) {
						park.setParkName(obj.getString("parkName"));
					}
					
					if (obj.has("cost4App")) {
						park.setCost4App(obj.getString("cost4App"));
					}
					
					if (obj.has("cost4Map")) {
						park.setCost4Map(obj.getString("cost4Map"));
					}
					
					if (obj.has("latitude")) {
						// The text is trimmed and then parsed. A non-numeric value, for example
						// "n/a", throws NumberFormatException, which the inner catch handles. That
						// drops only this park, since the put below is never reached, and the loop
						// moves on to the next item.
						park.setLatitude(Double.valueOf(obj.getString("latitude").trim()));
					}
					
					if (obj.has("longitude")) {
						park.setLongitude(Double.valueOf(obj.getString("longitude").trim()));
					}
					
					if (obj.has("latitude2")) {
						park.setLatitude2(obj.getString("latitude2"));
					}
					
					if (obj.has("longitude2")) {
						park.setLongitude2(obj.getString("longitude2"));
					}
					
					if (obj.has("latitude3")) {
						park.setLatitude3(obj.getString("latitude3"));
					}
					
					if (obj.has("longitude3")) {
						park.setLongitude3(obj.getString("longitude3"));
					}
					
					if (obj.has("addr")) {
						park.setAddr(obj.getString("addr"));
					}
					
					if (obj.has("direction")) {
						// A non-integer "direction" throws a JSONException, which ends the whole
						// loop rather than skipping just this park.
						park.setDirection(obj.getInt("direction"));
					}
					
					parkBeans.put(pId, park);
				} catch (NumberFormatException e) {
					Log.w("JsonUtils", e.getMessage().toString());
				}
			}
		} catch (JSONException e) {
			Log.e("JsonUtils", "getNearbyParkBeansFromJson() -- " + e.getMessage().toString());
		}
		
		// Never null: bad JSON or a missing "list" gives an empty map.
		return parkBeans;
	}
	
	public static ParkDetailBean2 getParkContentFromJson(String jsonContent) {
		// Stays null only when the text fails to parse. After the bean is created, a JSONException
		// on a later field, such as a non-integer "direction", returns the bean with only the
		// fields set before that point.
		ParkDetailBean2 park = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			park = new ParkDetailBean2();
			
			if (jsonObj.has("parkName")) {
				park.setParkName(jsonObj.getString("parkName"));
			}
			
			if (jsonObj.has("latitude")) {
				// Bad coordinate text is ignored field by field here: that coordinate keeps the
				// bean default and the remaining fields still load. The nearby-park parser instead
				// drops the whole park.
				try {
					park.setLatitude(Double.valueOf(jsonObj.getString("latitude").trim()));
				} catch (NumberFormatException e) {}
			}
			
			if (jsonObj.has("longitude")) {
				try {
					park.setLongitude(Double.valueOf(jsonObj.getString("longitude").trim()));
				} catch (NumberFormatException e) {}
			}
			
			if (jsonObj.has("latitude2")) {
				park.setLatitude2(jsonObj.getString("latitude2"));
			}
			
			if (jsonObj.has("longitude2")) {
				park.setLongitude2(jsonObj.getString("longitude2"));
			}
			
			if (jsonObj.has("latitude3")) {
				park.setLatitude3(jsonObj.getString("latitude3"));
			}
			
			if (jsonObj.has("longitude3")) {
				park.setLongitude3(jsonObj.getString("longitude3"));
			}
			
			if (jsonObj.has("addr")) {
				park.setAddr(jsonObj.getString("addr"));
			}
			
			if (jsonObj.has("type")) {
				park.setType(jsonObj.getString("type"));
			}
			
			if (jsonObj.has("parkNumDesc")) {
				park.setTotalParkNum(jsonObj.getString("parkNumDesc"));
			}
			
			if (jsonObj.has("openTime")) {
				park.setParkingTime(jsonObj.getString("openTime"));
			}
			
			if (jsonObj.has("price")) {
				park.setCost(jsonObj.getString("price"));
			}
			
			if (jsonObj.has("supply")) {
				park.setSupply(jsonObj.getString("supply"));
			}
			
			if (jsonObj.has("enterDesc")) {
				park.setEnterDesc(jsonObj.getString("enterDesc"));
			}
			
			if (jsonObj.has("landmark")) {
				park.setLandmark(jsonObj.getString("landmark"));
			}
			
			if (jsonObj.has("mark")) {
				park.setMark(jsonObj.getString("mark"));
			}
			
			if (jsonObj.has("isCollected")) {
				// Only the string "1", or the number 1 which getString turns into "1", marks the
				// park as collected. Any other value, such as "0" or "true", gives false.
				park.setCollected("1".equals(jsonObj.getString("isCollected")));
			}
			
			if (jsonObj.has("direction")) {
				park.setDirection(jsonObj.getInt("direction"));
			}
			
			if (jsonObj.has("parkImg")) {
				// Passes the raw text rather than jsonObj, so each helper re-parses the whole
				// response. The two lists are filled independently and line up index by index only
				// when every "parkImg" entry has both "url" and "desc". For example, entries
				// {url:a} and {url:b, desc:y} give urls [a, b] but descriptions [y].
				park.setArrParkImgs(getParkImgUrls(jsonContent));
				park.setArrParkImgsDesc(getParkImgDesc2(jsonContent));
			}
		} catch (JSONException e) {
			Log.e("JsonUtils", "getParkContentFromJson() -- " + e.getMessage().toString());
		}
		
		return park;
	}
	
	/**
	 * Collects each image entry's "url" in array order and skips entries without one. Any failure,
	 * such as "parkImg" not being an array, returns the urls read so far, possibly none.
	 */
	private static ArrayList<String> getParkImgUrls(String jsonContent) {
		ArrayList<String> parkImgUrls = new ArrayList<String>();
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			JSONArray jsonArray = jsonObj.getJSONArray("parkImg");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				if (obj.has("url")) {
					parkImgUrls.add(obj.getString("url"));
				}
			}
		} catch (Exception e) {
			Log.e("JsonUtils", "getParkImgUrl() -- " + e.getMessage().toString());
		}
		
		return parkImgUrls;
	}
	
	/**
	 * Same walk as getParkImgUrls, but over the "desc" key, so its length can differ from the url
	 * list.
	 */
	private static ArrayList<String> getParkImgDesc2(String jsonContent) {
		ArrayList<String> parkImgDesc = new ArrayList<String>();
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			JSONArray jsonArray = jsonObj.getJSONArray("parkImg");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				if (obj.has("desc")) {
					parkImgDesc.add(obj.getString("desc"));
				}
			}
		} catch (Exception e) {
			Log.e("JsonUtils", "getParkImgDesc() -- " + e.getMessage().toString());
		}
		
		return parkImgDesc;
	}
	
	public static ArrayList<ReplyBean> getReplys(String jsonContent) {
		// Unlike the other list parsers, the list is created only after "list" is found. Bad JSON
		// or a missing "list" returns null, so callers must check; a failure inside the loop
		// returns the replies read so far.
		ArrayList<ReplyBean> arrReplys = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			JSONArray jsonArray = jsonObj.getJSONArray("list");
			arrReplys = new ArrayList<ReplyBean>();
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);
				ReplyBean replyBean = new ReplyBean();
				
				if (obj.has("id")) {
					replyBean.setId(obj.getString("id"));
				}
				
				if (obj.has("topicId")) {
					replyBean.setTopicId(obj.getString("topicId"));
				}
				
				if (obj.has("content")) {
					replyBean.setReplyContent(obj.getString("content"));
				}
				
				if (obj.has("time")) {
					replyBean.setReplyDatetime(obj.getString("time"));
				}
				
				if (obj.has("up")) {
					// "up" is read with getInt, so a non-numeric count ends the loop with the
					// earlier replies kept.
					replyBean.setGood(obj.getInt("up"));
				}
				
				if (obj.has("name")) {
					replyBean.setReplierName(obj.getString("name"));
				}
				
				if (obj.has("headUrl")) {
					replyBean.setHeadUrl(obj.getString("headUrl"));
				}
				
				arrReplys.add(replyBean);
			}
		} catch (JSONException e) {
			Log.e("JsonUtils", "getReplys() -- " + e.getMessage().toString());
		}
		
		return arrReplys;
	}
	
	public static ArrayList<ParkCollectBean> getMyCollects(String jsonContent) {
		// Never null; bad JSON or a missing "list" gives an empty list.
		ArrayList<ParkCollectBean> arrMyCollects = new ArrayList<ParkCollectBean>();
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			JSONArray jsonArray = jsonObj.getJSONArray("list");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = (JSONObject) jsonArray.get(i);
				ParkCollectBean bean = new ParkCollectBean();
				
				if (obj.has("parkId")) {
					bean.setParkId(obj.getString("parkId"));
				}
				
				if (obj.has("parkName")) {
					bean.setParkName(obj.getString("parkName"));
				}
				
				if (obj.has("addr")) {
					bean.setAddress(obj.getString("addr"));
				}
				
				if (obj.has("latitude")) {
					// An unparsable coordinate is skipped silently; the park is still added with
					// its other fields and that coordinate left at the bean default.
					try {
						bean.setLatitude(Double.valueOf(obj.getString("latitude")));
					} catch (NumberFormatException e) {}
				}
				
				if (obj.has("longitude")) {
					try {
						bean.setLongitude(Double.valueOf(obj.getString("longitude")));
					} catch (NumberFormatException e) {}
				}
				
				arrMyCollects.add(bean);
			}
		} catch (JSONException e) {
			Log.e("JsonUtils", "getMyCollects() -- " + e.getMessage().toString());
		}
		
		return arrMyCollects;
	}
	
	public static ArrayList<AdBean> getAdImgUrlFromJson(String jsonContent) {
		// Each "list" entry becomes an AdBean even when it has neither key, so the result has one
		// ad per entry read. A failure part-way keeps the ads before it.
		ArrayList<AdBean> arrAdUrls = new ArrayList<AdBean>();
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			JSONArray jsonArray = jsonObj.getJSONArray("list");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				AdBean adBean = new AdBean();
				
				if (obj.has("imgUrl")) {
					adBean.setUrl(obj.getString("imgUrl"));
				}
				
				if (obj.has("webUrl")) {
					adBean.setWebUrl(obj.getString("webUrl"));
				}
				
				arrAdUrls.add(adBean);
			}
		} catch (Exception e) {
			Log.e("JsonUtils", "getAdImgUrlFromJson() -- " + e.getMessage().toString());
		}
		
		return arrAdUrls;
	}
	
	public static ArrayList<AroundShopBean> getParkAroundShop(String jsonContent) {
		ArrayList<AroundShopBean> arrShopBeans = new ArrayList<AroundShopBean>();
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			JSONArray jsonArray = jsonObj.getJSONArray("list");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				AroundShopBean shopBean = new AroundShopBean();
				
				if (obj.has("shopId")) {
					shopBean.setShopId(obj.getString("shopId"));
				}
				
				if (obj.has("desc")) {
					shopBean.setDesc(obj.getString("desc"));
				}
				
				if (obj.has("cost")) {
					shopBean.setCost(obj.getString("cost"));
				}
				
				if (obj.has("addr")) {
					shopBean.setAddr(obj.getString("addr"));
				}
				
				if (obj.has("latitude")) {
					// Coordinates are read with getDouble, which accepts JSON numbers and numeric
					// strings. A non-numeric value throws and the method-level catch ends the loop
					// with the shops read so far. distance goes through getInt, so 120.7 becomes
					// 120.
					shopBean.setLatitude(obj.getDouble("latitude"));
				}
				
				if (obj.has("longitude")) {
					shopBean.setLongitude(obj.getDouble("longitude"));
				}
				
				if (obj.has("distance")) {
					shopBean.setDistance(obj.getInt("distance"));
				}
				
				if (obj.has("tel")) {
					shopBean.setTel(obj.getString("tel"));
				}
				
				if (obj.has("img")) {
					shopBean.setImgUrl(obj.getString("img"));
				}
				
				if (obj.has("shopName")) {
					shopBean.setShopName(obj.getString("shopName"));
				}
				
				arrShopBeans.add(shopBean);
			}
		} catch (Exception e) {
			Log.e("JsonUtils", "getParkAroundShop() -- " + e.getMessage().toString());
		}
		
		return arrShopBeans;
	}
	
	public static ArrayList<FootprintBean> getMyFootprint(String jsonContent) {
		// Each entry keeps only its park id, park name and visit time. Bad JSON or a missing
		// "list" gives an empty list.
		ArrayList<FootprintBean> arrBeans = new ArrayList<FootprintBean>();
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			JSONArray jsonArray = jsonObj.getJSONArray("list");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				FootprintBean bean = new FootprintBean();
				
				if (obj.has("parkId")) {
					bean.setParkId(obj.getString("parkId"));
				}
				
				if (obj.has("parkName")) {
					bean.setParkName(obj.getString("parkName"));
				}
				
				if (obj.has("datetime")) {
					bean.setDatetime(obj.getString("datetime"));
				}
				
				arrBeans.add(bean);
			}
		} catch (Exception e) {
			Log.e("JsonUtils", "getMyFootprint() -- " + e.getMessage().toString());
		}
		
		return arrBeans;
	}
	
	/**
	 * Parses the group list; the top-level "now" value is copied into every bean.
	 */
	public static ArrayList<GroupInfoBean> getGroup(String jsonContent) {
		ArrayList<GroupInfoBean> arrBeans = new ArrayList<GroupInfoBean>();
		
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			// "now" is read once from the top level, outside "list". When present, every bean gets
			// the same value; when absent, no bean's "now" is set.
			String time = null;
			
			if (jsonObj.has("now")) {
				time = jsonObj.getString("now");
			}
			JSONArray jsonArray = jsonObj.getJSONArray("list");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				GroupInfoBean bean = new GroupInfoBean();
				
				if (obj.has("groupId")) {
					bean.setGroupId(obj.getString("groupId"));
				}
				
				// The key is read as "groupkName", the same spelling getGroupInfo uses, so a
				// change to one should be made in both.
				if (obj.has("groupkName")) {
					bean.setGroupName(obj.getString("groupkName"));
				}
				
				if (obj.has("cost4Group")) {
					bean.setCost4Group(obj.getString("cost4Group"));
				}
				
				if (obj.has("cost")) {
					bean.setCost(obj.getString("cost"));
				}
				
				if (obj.has("img")) {
					bean.setImgUrl(obj.getString("img"));
				}
				
				if (obj.has("max")) {
					// max and num are read as ints, so a non-numeric value ends the loop with the
					// groups read so far.
					bean.setMaxPeople(obj.getInt("max"));
				}
				
				if (obj.has("num")) {
					bean.setCurrPeople(obj.getInt("num"));
				}
				
				if (obj.has("addr")) {
					bean.setAddr(obj.getString("addr"));
				}
				
				if (obj.has("datetime")) {
					bean.setDatetime(obj.getString("datetime"));
				}
				
				if (obj.has("endDatetime")) {
					bean.setEndDatetime(obj.getString("endDatetime"));
				}
				
				if (obj.has("deadline")) {
					bean.setDeadline(obj.getString("deadline"));
				}
				
				if (obj.has("mark")) {
					bean.setMark(obj.getString("mark"));
				}
				
				if (obj.has("groupDesc")) {
					bean.setGroupDesc(obj.getString("groupDesc"));
				}
				
				if (obj.has("tel")) {
					bean.setTel(obj.getString("tel"));
				}
				
				if (obj.has("starNum")) {
					// starNum is a double, so fractional ratings such as 4.5 keep their fraction.
					bean.setStarNum(obj.getDouble("starNum"));
				}
				
				if (obj.has("area")) {
					bean.setArea(obj.getString("area"));
				}
				
				if (null != time) {
					bean.setNow(time);
				}
				
				arrBeans.add(bean);
			}
		} catch (Exception e) {
			Log.e("JsonUtils", "getGroup() -- " + e.getMessage().toString());
		}
		
		return arrBeans;
	}
	
	public static GroupInfoBean getGroupInfo(String jsonContent) {
		// bean stays null until both the "imgList" and "serverList" arrays have been read. A
		// response missing either array, or bad JSON, returns null; after that point a field error
		// returns a partly filled bean.
		GroupInfoBean bean = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			JSONArray imgJsonArray = jsonObj.getJSONArray("imgList");
			ArrayList<AdBean> imgList = new ArrayList<AdBean>();
			
			for (int i = 0; i < imgJsonArray.length(); i++) {
				JSONObject obj = imgJsonArray.getJSONObject(i);
				AdBean ad = new AdBean();
				
				// Image entries here use the key "url", while getAdImgUrlFromJson reads "imgUrl"
				// into the same AdBean setter.
				if (obj.has("url")) {
					ad.setUrl(obj.getString("url"));
				}
				
				if (obj.has("webUrl")) {
					ad.setWebUrl(obj.getString("webUrl"));
				}
				
				imgList.add(ad);
			}
			
			JSONArray serverJsonArray = jsonObj.getJSONArray("serverList");
			ArrayList<ServerListBean> serverList = new ArrayList<ServerListBean>();
			
			for (int i = 0; i < serverJsonArray.length(); i++) {
				JSONObject obj = serverJsonArray.getJSONObject(i);
				ServerListBean server = new ServerListBean();
				
				if (obj.has("name")) {
					server.setName(obj.getString("name"));
				}
				
				if (obj.has("cost")) {
					server.setCost(obj.getString("cost"));
				}
				
				serverList.add(server);
			}
			
			bean = new GroupInfoBean();
			// The image and service lists are attached before the scalar fields, so even a partly
			// filled bean returned after a later error carries both lists.
			bean.setImgList(imgList);
			bean.setServerList(serverList);
			
			if (jsonObj.has("groupId")) {
				bean.setGroupId(jsonObj.getString("groupId"));
			}
			
			if (jsonObj.has("groupkName")) {
				bean.setGroupName(jsonObj.getString("groupkName"));
			}
			
			if (jsonObj.has("cost4Group")) {
				bean.setCost4Group(jsonObj.getString("cost4Group"));
			}
			
			if (jsonObj.has("cost")) {
				bean.setCost(jsonObj.getString("cost"));
			}
			
			if (jsonObj.has("max")) {
				bean.setMaxPeople(jsonObj.getInt("max"));
			}
			
			if (jsonObj.has("num")) {
				bean.setCurrPeople(jsonObj.getInt("num"));
			}
			
			if (jsonObj.has("addr")) {
				bean.setAddr(jsonObj.getString("addr"));
			}
			
			if (jsonObj.has("datetime")) {
				bean.setDatetime(jsonObj.getString("datetime"));
			}
			
			if (jsonObj.has("endDatetime")) {
				bean.setEndDatetime(jsonObj.getString("endDatetime"));
			}
			
			if (jsonObj.has("deadline")) {
				bean.setDeadline(jsonObj.getString("deadline"));
			}
			
			if (jsonObj.has("shopName")) {
				bean.setShopName(jsonObj.getString("shopName"));
			}
			
			if (jsonObj.has("callCount")) {
				bean.setCallCount(jsonObj.getInt("callCount"));
			}
			
			if (jsonObj.has("starNum")) {
				bean.setStarNum(jsonObj.getDouble("starNum"));
			}
			
			if (jsonObj.has("groupDesc")) {
				bean.setGroupDesc(jsonObj.getString("groupDesc"));
			}
			
			if (jsonObj.has("tel")) {
				bean.setTel(jsonObj.getString("tel"));
			}
			
			// Here "now" sits in the same object as the group fields, whereas getGroup reads it
			// from the top level, beside "list".
			if (jsonObj.has("now")) {
				bean.setNow(jsonObj.getString("now"));
			}
		} catch (Exception e) {
			Log.e("JsonUtils", "getGroupInfo() -- " + e.getMessage().toString());
		}
		
		return bean;
	}
	
	public static ArrayList<DriverServiceBean> getDriverServiceInfo(String jsonContent) {
		// Entries are added in array order. A non-integer "num" ends the loop, and the services
		// read so far are returned.
		ArrayList<DriverServiceBean> arrBeans = new ArrayList<DriverServiceBean>();
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			JSONArray jsonArray = jsonObj.getJSONArray("list");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				DriverServiceBean bean = new DriverServiceBean();
				
				if (obj.has("drivingId")) {
					bean.setDrivingId(obj.getString("drivingId"));
				}
				
				if (obj.has("orgName")) {
					bean.setOrgName(obj.getString("orgName"));
				}
				
				if (obj.has("price")) {
					bean.setPrice(obj.getString("price"));
				}
				
				if (obj.has("addr")) {
					bean.setAddr(obj.getString("addr"));
				}
				
				if (obj.has("mob")) {
					bean.setMob(obj.getString("mob"));
				}
				
				if (obj.has("desc")) {
					bean.setDesc(obj.getString("desc"));
				}
				
				if (obj.has("num")) {
					bean.setCallNum(obj.getInt("num"));
				}
				
				if (obj.has("datetime")) {
					bean.setDatetime(obj.getString("datetime"));
				}
				
				if (obj.has("img")) {
					bean.setImgUrl(obj.getString("img"));
				}
				
				arrBeans.add(bean);
			}
		} catch (Exception e) {
			Log.e("JsonUtils", "getDriverServiceInfo() -- " + e.getMessage().toString());
		}
		
		return arrBeans;
	}
	
	public static ArrayList<CoolCarInfoBean> getCoolCarInfo(String jsonContent) {
		// The image address comes from the key "picUrl" and is stored through setImgUrl; a failure
		// part-way keeps the earlier items.
		ArrayList<CoolCarInfoBean> arrBeans = new ArrayList<CoolCarInfoBean>();
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			JSONArray jsonArray = jsonObj.getJSONArray("list");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				CoolCarInfoBean bean = new CoolCarInfoBean();
				
				if (obj.has("id")) {
					bean.setId(obj.getString("id"));
				}
				
				if (obj.has("title")) {
					bean.setTitle(obj.getString("title"));
				}
				
				if (obj.has("desc")) {
					bean.setDesc(obj.getString("desc"));
				}
				
				if (obj.has("picUrl")) {
					bean.setImgUrl(obj.getString("picUrl"));
				}
				
				if (obj.has("datetime")) {
					bean.setDatetime(obj.getString("datetime"));
				}
				
				arrBeans.add(bean);
			}
		} catch (Exception e) {
			Log.e("JsonUtils", "getCoolCarInfo() -- " + e.getMessage().toString());
		}
		
		return arrBeans;
	}
	
	public static ArrayList<SearchParkBean> getSearchParkBeans(String jsonContent) {
		// The visit time comes from the key "time" and is stored through setDatetime. Bad JSON or
		// a missing "list" gives an empty list.
		ArrayList<SearchParkBean> arrBeans = new ArrayList<SearchParkBean>();
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			JSONArray jsonArray = jsonObj.getJSONArray("list");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				SearchParkBean bean = new SearchParkBean();
				
				if (obj.has("parkName")) {
					bean.setParkName(obj.getString("parkName"));
				}
				
				if (obj.has("time")) {
					bean.setDatetime(obj.getString("time"));
				}
				
				if (obj.has("addr")) {
					bean.setAddr(obj.getString("addr"));
				}
				
				arrBeans.add(bean);
			}
		} catch (Exception e) {
			Log.e("JsonUtils", "getSearchParkBeans() -- " + e.getMessage().toString());
		}
		
		return arrBeans;
	}
	
	public static VersionBean getVersionUpdateBean(String jsonContent) {
		// Null only for unparsable text; an object with none of the keys gives a bean with
		// defaults. A non-numeric "force" aborts after version and url were set, and that bean is
		// still returned.
		VersionBean versionUpdateInfo = null;
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			versionUpdateInfo = new VersionBean();
			
			if (jsonObj.has("version")) {
				versionUpdateInfo.setVersionName(jsonObj.getString("version"));
			}
			
			if (jsonObj.has("url")) {
				versionUpdateInfo.setApkUrl(jsonObj.getString("url"));
			}
			
			if (jsonObj.has("force")) {
				versionUpdateInfo.setForce(jsonObj.getInt("force"));
			}
		} catch (Exception e) {
			Log.e("JsonUtils", "getVersionUpdateBean() -- " + e.getMessage().toString());
		}
		
		return versionUpdateInfo;
	}
	
	public static ArrayList<IntegralBean> getIntegralList(String jsonContent) {
		// "integral" is read as an int and "type" as a string. Entries keep their array order; a
		// failure part-way keeps the earlier items.
		ArrayList<IntegralBean> arrBeans = new ArrayList<IntegralBean>();
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			JSONArray jsonArray = jsonObj.getJSONArray("list");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				IntegralBean bean = new IntegralBean();
				
				if (obj.has("title")) {
					bean.setTitle(obj.getString("title"));
				}
				
				if (obj.has("mark")) {
					bean.setMark(obj.getString("mark"));
				}
				
				if (obj.has("integral")) {
					bean.setIntegral(obj.getInt("integral"));
				}
				
				if (obj.has("type")) {
					bean.setType(obj.getString("type"));
				}
				
				if (obj.has("datetime")) {
					bean.setDatetime(obj.getString("datetime"));
				}
				
				arrBeans.add(bean);
			}
		} catch (Exception e) {
			Log.e("JsonUtils", "getIntegralList() -- " + e.getMessage().toString());
		}
		
		return arrBeans;
	}
	
	public static ArrayList<WalletGrouponBean> getMyWalletGroup(String jsonContent) {
		// Each item's "status" is read as an int and belongs to that item. It is separate from the
		// response-level status checked by hasStatusAndIsZero.
		ArrayList<WalletGrouponBean> arrBeans = new ArrayList<WalletGrouponBean>();
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			JSONArray jsonArray = jsonObj.getJSONArray("list");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				WalletGrouponBean bean = new WalletGrouponBean();
				
				if (obj.has("id")) {
					bean.setId(obj.getString("id"));
				}
				
				if (obj.has("imgUrl")) {
					bean.setImgUrl(obj.getString("imgUrl"));
				}
				
				if (obj.has("name")) {
					bean.setName(obj.getString("name"));
				}
				
				if (obj.has("price")) {
					bean.setPrice(obj.getString("price"));
				}
				
				if (obj.has("status")) {
					bean.setStatus(obj.getInt("status"));
				}
				
				if (obj.has("deadline")) {
					bean.setDeadline(obj.getString("deadline"));
				}
				
				if (obj.has("flag")) {
					bean.setFlag(obj.getString("flag"));
				}
				
				if (obj.has("orderId")) {
					bean.setOrderId(obj.getString("orderId"));
				}
				
				if (obj.has("groupId")) {
					bean.setGroupId(obj.getString("groupId"));
				}
				
				arrBeans.add(bean);
			}
		} catch (Exception e) {
			Log.e("JsonUtils", "getMyWalletGroup() -- " + e.getMessage().toString());
		}
		
		return arrBeans;
	}
	
	public static ArrayList<VouchersBean> getMyVouchers(String jsonContent) {
		// "integral" and "status" are ints, so a non-numeric value in either ends the loop with
		// the vouchers read so far.
		ArrayList<VouchersBean> arrBeans = new ArrayList<VouchersBean>();
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			JSONArray jsonArray = jsonObj.getJSONArray("list");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				VouchersBean bean = new VouchersBean();
				
				if (obj.has("goodsName")) {
					bean.setGoodsName(obj.getString("goodsName"));
				}
				
				if (obj.has("integral")) {
					bean.setIntegral(obj.getInt("integral"));
				}
				
				if (obj.has("datetime")) {
					bean.setDatetime(obj.getString("datetime"));
				}
				
				if (obj.has("deadline")) {
					bean.setDeadline(obj.getString("deadline"));
				}
				
				if (obj.has("sn")) {
					bean.setSn(obj.getString("sn"));
				}
				
				if (obj.has("status")) {
					bean.setStatus(obj.getInt("status"));
				}
				
				if (obj.has("cost")) {
					bean.setCost(obj.getString("cost"));
				}
				
				if (obj.has("imgUrl")) {
					bean.setImgUrl(obj.getString("imgUrl"));
				}
				
				arrBeans.add(bean);
			}
		} catch (Exception e) {
			Log.e("JsonUtils", "getMyVouchers() -- " + e.getMessage().toString());
		}
		
		return arrBeans;
	}
	
	public static ArrayList<MyEvaluationBean> getMyEvaList(String jsonContent) {
		// "shopName" is stored through setName and "id" through setOrderId. Entries keep their
		// array order.
		ArrayList<MyEvaluationBean> arrBeans = new ArrayList<MyEvaluationBean>();
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			JSONArray jsonArray = jsonObj.getJSONArray("list");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				MyEvaluationBean bean = new MyEvaluationBean();
				
				if (obj.has("shopName")) {
					bean.setName(obj.getString("shopName"));
				}
				
				if (obj.has("datetime")) {
					bean.setDatetime(obj.getString("datetime"));
				}
				
				if (obj.has("isStar")) {
					int isStar = obj.getInt("isStar");
					// Only 1 counts as evaluated; 0, 2 or any other integer gives false. A
					// non-integer value aborts the loop.
					bean.setEva((1 == isStar) ? true : false);
				}
				
				if (obj.has("id")) {
					bean.setOrderId(obj.getString("id"));
				}
				
				if (obj.has("cost")) {
					bean.setCost(obj.getString("cost"));
				}
				
				if (obj.has("groupName")) {
					bean.setGroupName(obj.getString("groupName"));
				}
				
				arrBeans.add(bean);
			}
		} catch (Exception e) {
			Log.e("JsonUtils", "getMyEvaList() -- " + e.getMessage().toString());
		}
		
		return arrBeans;
	}
	
	public static ArrayList<IntegralExchangeBean> getIntegralGoods(String jsonContent) {
		// "integral" is an int and all other fields are strings. A non-numeric integral ends the
		// loop with the goods read so far.
		ArrayList<IntegralExchangeBean> arrBeans = new ArrayList<IntegralExchangeBean>();
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			JSONArray jsonArray = jsonObj.getJSONArray("list");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				IntegralExchangeBean bean = new IntegralExchangeBean();

				if (obj.has("goodsId")) {
					bean.setGoodsId(obj.getString("goodsId"));
				}
				
				if (obj.has("cost")) {
					bean.setCost(obj.getString("cost"));
				}
				
				if (obj.has("shopName")) {
					bean.setShopName(obj.getString("shopName"));
				}
				
				if (obj.has("addr")) {
					bean.setAddr(obj.getString("addr"));
				}
				
				if (obj.has("tel")) {
					bean.setTel(obj.getString("tel"));
				}
				
				if (obj.has("goodsName")) {
					bean.setGoodsName(obj.getString("goodsName"));
				}
				
				if (obj.has("integral")) {
					bean.setIntegral(obj.getInt("integral"));
				}
				
				if (obj.has("datetime")) {
					bean.setDatetime(obj.getString("datetime"));
				}
				
				if (obj.has("img")) {
					bean.setImgUrl(obj.getString("img"));
				}
				
				arrBeans.add(bean);
			}
		} catch (Exception e) {
			Log.e("JsonUtils", "getIntegralGoods() -- " + e.getMessage().toString());
		}
		
		return arrBeans;
	}
	
	public static GroupDetailBean getGroupSnInfo(String jsonContent) {
		// As in getGroupInfo, bean stays null until "serverList" has been read. Bad JSON or a
		// missing array returns null; later field errors return a partly filled bean.
		GroupDetailBean bean = null;
		try {
			JSONObject obj = new JSONObject(jsonContent);
			JSONArray serverJsonArray = obj.getJSONArray("serverList");
			ArrayList<ServerListBean> serverList = new ArrayList<ServerListBean>();
			
			for (int i = 0; i < serverJsonArray.length(); i++) {
				JSONObject jsonObj = serverJsonArray.getJSONObject(i);
				ServerListBean server = new ServerListBean();

				if (jsonObj.has("name")) {
					server.setName(jsonObj.getString("name"));
				}
				
				if (jsonObj.has("cost")) {
					server.setCost(jsonObj.getString("cost"));
				}
				
				serverList.add(server);
			}
			
			bean = new GroupDetailBean();
			// The service list is attached before the scalar fields, so a partly filled bean still
			// carries it.
			bean.setServerList(serverList);
			
			if (obj.has("id")) {
				bean.setId(obj.getString("id"));
			}
			
			if (obj.has("status")) {
				bean.setStatus(obj.getInt("status"));
			}
			
			if (obj.has("deadline")) {
				bean.setDeadline(obj.getString("deadline"));
			}
			
			if (obj.has("snCode")) {
				bean.setSnCode(obj.getString("snCode"));
			}
			
			if (obj.has("imgUrl")) {
				bean.setImgUrl(obj.getString("imgUrl"));
			}
			
			if (obj.has("name")) {
				bean.setName(obj.getString("name"));
			}
			
			if (obj.has("price")) {
				bean.setPrice(obj.getString("price"));
			}
			
			if (obj.has("paymentTime")) {
				// "paymentTime" is stored through setPayTime, and "status" is read as an int
				// above, so a non-numeric status stops before this point.
				bean.setPayTime(obj.getString("paymentTime"));
			}
			
			if (obj.has("orderId")) {
				bean.setOrderId(obj.getString("orderId"));
			}
			
			if (obj.has("desc")) {
				bean.setDesc(obj.getString("desc"));
			}
			
			if (obj.has("cost")) {
				bean.setCost(obj.getString("cost"));
			}
		} catch (Exception e) {
			Log.e("JsonUtils", "getGroupSnInfo() -- " + e.getMessage().toString());
		}
		
		return bean;
	}
	
	public static ArrayList<MyOrderBean> getMyOrder(String jsonContent) {
		// "num" and "status" are ints. A non-numeric value in either ends the loop with the orders
		// read so far; otherwise entries keep their array order.
		ArrayList<MyOrderBean> arrBeans = new ArrayList<MyOrderBean>();
		try {
			JSONObject jsonObj = new JSONObject(jsonContent);
			JSONArray jsonArray = jsonObj.getJSONArray("list");
			
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject obj = jsonArray.getJSONObject(i);
				MyOrderBean bean = new MyOrderBean();
				
				if (obj.has("orderId")) {
					bean.setOrderId(obj.getString("orderId"));
				}
				
				if (obj.has("orderName")) {
					bean.setOrderName(obj.getString("orderName"));
				}
				
				if (obj.has("orderPrice")) {
					bean.setOrderPrice(obj.getString("orderPrice"));
				}
				
				if (obj.has("orderDesc")) {
					bean.setOrderDesc(obj.getString("orderDesc"));
				}
				
				if (obj.has("num")) {
					bean.setNum(obj.getInt("num"));
				}
				
				if (obj.has("datetime")) {
					bean.setDatetime(obj.getString("datetime"));
				}
				
				if (obj.has("img")) {
					bean.setImgUrl(obj.getString("img"));
				}
				
				if (obj.has("status")) {
					bean.setStatus(obj.getInt("status"));
				}
				
				arrBeans.add(bean);
			}
		} catch (Exception e) {
			Log.e("JsonUtils", "getMyOrder() -- " + e.getMessage().toString());
		}
		
		return arrBeans;
	}
}
