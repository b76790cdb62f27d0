package com.ixravel.xblive.entity;

import java.io.Serializable;
import java.util.List;

public class OneHighInfo implements Serializable{
	public String uid;
	public int status;//状态 0=准备中 1=进行中 2=已截止 3=已开奖 4=流局 10=已删除
	public String openTime;	//开奖时间
	public double price;//价格
	public List<String> imgs;
	public int perCash;//金额
	public int type;//0=普通商品 1=cash刮刮卡商品 2=真实道具刮刮卡专用 3=虚拟道具刮刮卡专用 4=cash刮刮卡通用 5=真实道具刮刮卡通用 6=虚拟道具刮刮卡通用
	/**
	 * totalNums is a double here but an int in OneHighBean, so convert explicitly when copying.
	 */
	public double totalNums;//总份数
	public String times;//期号
	public int perPoint;// 每人限购回合
	public String id;
	public String img;// 商品图片
	public String name;//商品名
	public String description;//商品描述
}
