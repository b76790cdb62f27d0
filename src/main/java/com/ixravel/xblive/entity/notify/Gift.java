/*
 * Bean for a gift notice, built by Controltype from the data object of a gift message, with the
 * sender's and operator's ChatUser records attached. sameType tells whether two gifts are the same
 * kind of send, and clone returns a shallow copy.
 */
package com.ixravel.xblive.entity.notify;

import com.ixravel.xblive.entity.ChatUser;

public class Gift implements Cloneable {
	private String uid;//UID
	private String roomId;
	private String nickName;
	private String giftId;
	private int giftCount;
	private int hitsNum;//combo 第几连击
	private String createTime;
	/**
	 * Price is kept as text; numeric use needs parsing.
	 */
	private String price;
	private String hostUid;
	private String name;
	// littleFlag 属于升级特效，性感赠送的超级快乐后，红色背景特效,在弹幕中增加显示升级系统信息
	private String littleFlag;
	private String configName;
	private String littleSwf;
	/**
	 * An int, though toString prints it quoted like the string fields.
	 */
	private int giftSwfType;
	private ChatUser userdata;
	private ChatUser oper_userdata;
    private int top;//是否是定榜礼物
	
	
	public int getTop() {
		return top;
	}

	public void setTop(int top) {
		this.top = top;
	}

	public ChatUser getUserdata() {
		return userdata;
	}

	public void setUserdata(ChatUser userdata) {
		this.userdata = userdata;
	}

	public ChatUser getOper_userdata() {
		return oper_userdata;
	}

	public void setOper_userdata(ChatUser oper_userdata) {
		this.oper_userdata = oper_userdata;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getHostUid() {
		return hostUid;
	}

	public void setHostUid(String hostUid) {
		this.hostUid = hostUid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLittleFlag() {
		return littleFlag;
	}

	public void setLittleFlag(String littleFlag) {
		this.littleFlag = littleFlag;
	}

	public String getConfigName() {
		return configName;
	}

	public void setConfigName(String configName) {
		this.configName = configName;
	}

	public String getLittleSwf() {
		return littleSwf;
	}

	public void setLittleSwf(String littleSwf) {
		this.littleSwf = littleSwf;
	}

	public int getHitsNum() {
		return hitsNum;
	}

	public void setHitsNum(int hitsNum) {
		this.hitsNum = hitsNum;
	}


	public int getGiftSwfType() {
		return giftSwfType;
	}

	public void setGiftSwfType(int giftSwfType) {
		this.giftSwfType = giftSwfType;
	}

	@Override
	public String toString() {
		// Lists every field, nested users through their own toString; null fields print as null.
		return "Gift{" +
				"uid='" + uid + '\'' +
				", roomId='" + roomId + '\'' +
				", nickName='" + nickName + '\'' +
				", giftId='" + giftId + '\'' +
				", giftCount=" + giftCount +
				", createTime='" + createTime + '\'' +
				", price='" + price + '\'' +
				", hostUid='" + hostUid + '\'' +
				", name='" + name + '\'' +
				", littleFlag='" + littleFlag + '\'' +
				", configName='" + configName + '\'' +
				", littleSwf='" + littleSwf + '\'' +
				", giftSwfType='" + giftSwfType + '\'' +
				", userdata=" + userdata +
				", oper_userdata=" + oper_userdata +
				", hitsNum=" + hitsNum +
				", top=" + top +
				'}';
	}

	//同类型礼物
	public boolean sameType( Object obj) {

		// Null or non-Gift arguments are never the same type.
		if (obj == null) {
			return false;
		}
		if (!(obj instanceof Gift)) {
			return false;
		}

		Gift other = (Gift) obj;

		// Compares name and nickName with equals and giftCount exactly, ignoring hitsNum, uid and
		// the rest; e.g. two sends of gift "rose" by the same nickname with count 1 match even at
		// combo 1 and combo 5.
		return other.name.equals(this.name) && other.nickName.equals(this.nickName) && other.giftCount == this.giftCount;
	}

	/**
	 * Object.clone copies fields one by one, so the copy shares the same userdata and
	 * oper_userdata instances with the original; implementing Cloneable is what keeps super.clone
	 * from throwing.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return super.clone();
	}
}
