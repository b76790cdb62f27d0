/*
 * Serializable record of one treasure-draw item and its round, with every field public. It is
 * filled either by the full constructor or field by field after the no-arg one.
 */
package com.ixravel.xblive.entity;

import java.io.Serializable;

public class Treasure implements Serializable{
	public int type;//类型
	public String times;//期号
	public int totalNums;//总需参与人次
	public String id;//商品id
	public String name;//商品名称
	public double price;//商品总价
	public String img;//商品图片
	public String nickName;//参与用户名称
	public String uid;//用户id
	public String openTime;//开奖时间(时间戳)
	public int myBetNum;//我参与次数
	public int hasBetNums;//已经参与人次
	public int leftNums;//剩余人次
	public int winnerBetNums;//中奖人参与号码

	/**
	 * The first argument is totalNums and the second is type, which is not the field order, so
	 * positional callers must follow this parameter list.
	 */
	public Treasure(int totalNums, int type, String times, String id, String name, double price, String img, String nickName, String uid, String openTime, int myBetNum, int hasBetNums, int leftNums, int winnerBetNums) {
		this.totalNums = totalNums;
		this.type = type;
		this.times = times;
		this.id = id;
		this.name = name;
		this.price = price;
		this.img = img;
		this.nickName = nickName;
		this.uid = uid;
		this.openTime = openTime;
		this.myBetNum = myBetNum;
		this.hasBetNums = hasBetNums;
		this.leftNums = leftNums;
		this.winnerBetNums = winnerBetNums;
	}

	/**
	 * Leaves every field at its default (0, 0.0 or null) so the fields can be assigned one by one.
	 */
	public Treasure() {
	}
}
