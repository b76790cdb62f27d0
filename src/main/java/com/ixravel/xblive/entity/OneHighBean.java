/*
 * Holds one item sold in shares: its price, total and remaining shares, per-person limit and the
 * user's own bet count. Besides plain accessors, it derives the number of shares already taken as
 * total minus remaining. setHasNums writes back through leftNums, so only totalNums and leftNums
 * are stored.
 */
package com.ixravel.xblive.entity;

import java.io.Serializable;

public class OneHighBean implements Serializable{
	private int myBetNum;		//投注数量
	private String description; //描述
	private double price;		//单价
	private int totalNums;      //总份数
	private int leftNums;		//剩余份数
	private int perPoint;		//每人限购多少回合
	private String id;
	private String img;			//图片地址
	private int perCash;		//单位多少cash
	private int type;
	private String name;
	private String times;
	public OneHighBean() {
		super();
	}
	/**
	 * Copies each argument straight into its field with no checks, so leftNums may exceed
	 * totalNums or go negative.
	 */
	public OneHighBean(int myBetNum, String description, double price,
			int totalNums, int leftNums, int perPoint, String id, String img,
			int perCash, int type, String name, String times) {
		super();
		this.myBetNum = myBetNum;
		this.description = description;
		this.price = price;
		this.totalNums = totalNums;
		this.leftNums = leftNums;
		this.perPoint = perPoint;
		this.id = id;
		this.img = img;
		this.perCash = perCash;
		this.type = type;
		this.name = name;
		this.times = times;
	}
	public int getMyBetNum() {
		return myBetNum;
	}
	public void setMyBetNum(int myBetNum) {
		this.myBetNum = myBetNum;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public int getTotalNums() {
		return totalNums;
	}
	public void setTotalNums(int totalNums) {
		this.totalNums = totalNums;
	}
	public int getLeftNums() {
		return leftNums;
	}
	public void setLeftNums(int leftNums) {
		this.leftNums = leftNums;
	}
	public int getPerPoint() {
		return perPoint;
	}
	public void setPerPoint(int perPoint) {
		this.perPoint = perPoint;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public int getPerCash() {
		return perCash;
	}
	public void setPerCash(int perCash) {
		this.perCash = perCash;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getTimes() {
		return times;
	}
	public void setTimes(String times) {
		this.times = times;
	}
	/**
	 * The taken-share count is not printed; it can be worked out from totalNums and leftNums.
	 */
	@Override
	public String toString() {
		return "OneHighBean [myBetNum=" + myBetNum + ", description="
				+ description + ", price=" + price + ", totalNums="
				+ totalNums + ", leftNums=" + leftNums + ", perPoint="
				+ perPoint + ", id=" + id + ", img=" + img + ", perCash="
				+ perCash + ", type=" + type + ", name=" + name + ", times="
				+ times + "]";
	}
	/**
	 * Derived, not stored: with totalNums 100 and leftNums 30 it returns 70.
	 */
	public int getHasNums() {
		return totalNums - leftNums;
	}
	/**
	 * Recomputes leftNums from the current totalNums, so call setTotalNums first. With totalNums
	 * 100 and hasNums 70, leftNums becomes 30; a hasNums above the total gives a negative
	 * leftNums.
	 */
	public void setHasNums(int hasNums) {
		this.leftNums = this.totalNums - hasNums;
	}
	
}
