/*
 * Comment record for a parking lot: author id, nickname, avatar, text, star rating and time.
 * setUserId also derives seckName, a masked display name, and formatCreateTime is filled
 * separately rather than derived from CreateTime.
 */
package com.bridedex.tingba.bean;

/**
 * 评论实体
 *
 */
public class ParkComment {
	
	private String UserId;
	private String NickName;
	private String HeadImgUrl;
	private String Msg;
	private int Star;
	private String CreateTime;
	private String seckName;	//输出的用户名称（长号码中间打码）
	private String formatCreateTime;	//格式化后的创建时间
	
	
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
		if(userId!=null){
			// Example: "13812345678" becomes "138****5678", keeping characters 0-2 and 7-10.
			// Characters past the eleventh are dropped, shorter ids are shown unmasked, and a null
			// id leaves seckName unchanged.
			if(userId.length()>=11){					
				seckName = userId.substring(0, 3)+"****"+userId.substring(7, 11);
			}else{
				seckName = userId;
			}
		}
	}
	public String getNickName() {
		return NickName;
	}
	public void setNickName(String nickName) {
		NickName = nickName;
	}
	public String getHeadImgUrl() {
		return HeadImgUrl;
	}
	public void setHeadImgUrl(String headUrl) {
		HeadImgUrl = headUrl;
	}
	public String getMsg() {
		return Msg;
	}
	public void setMsg(String msg) {
		Msg = msg;
	}
	public int getStar() {
		return Star;
	}
	public void setStar(int star) {
		Star = star;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public String getSeckName() {
		return seckName;
	}
	/**
	 * Setting this directly replaces the masked name; a later setUserId with a non-null id
	 * overwrites it again.
	 */
	public void setSeckName(String seckName) {
		this.seckName = seckName;
	}
	public String getFormatCreateTime() {
		return formatCreateTime;
	}
	public void setFormatCreateTime(String formatCreateTime) {
		this.formatCreateTime = formatCreateTime;
	}
	
}
