/*
 * Event object that pairs a GiftEventType tag with an untyped data payload. Receivers decide how
 * to cast data by checking type. Either constructor can build it, and the setters allow reuse.
 */
package com.ixravel.xblive.entity.gift;

public class GiftEvent {

    private GiftEventType type;
    /**
     * Declared as Object, so the payload's real type depends on the event type. Casting it to the
     * wrong class throws ClassCastException.
     */
    private Object data;

    public GiftEvent() {

    }

    public GiftEvent(GiftEventType type, Object data){
        this.type=type;
        this.data=data;
    }

    public GiftEventType getType() {
        return type;
    }

    public void setType(GiftEventType type) {
        this.type = type;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Per the inline notes, most constants are marked global. ordinal() follows declaration order,
     * so inserting a constant shifts the ordinals of every constant after it.
     */
    public enum GiftEventType {
        SHOPGIFTLIST,//礼物列表回调－全局
        BASEDATAINIT,//基础数据加载完成－全局
        UPDATAUSERINFO,//更新用户信息－全局（麦位）
        SHOWGIFT,//显示礼物窗口－全局
        SENDGIFT,//射击冲锋枪－全局
        SENDSTAR,//烟花－全局
        COMBOSTATUSCHANGE,//combo状态改变－全局
        COMBOCOUNTDOWN,//combo倒计时－全局
        CURRENTGIFTCHANGE,//当前礼物改变－全局
        SELECTORGIFTCHANGE,//选择礼物改变－全局
        FREEGIFTCHANGE,//用户名和消耗改变－全局（麦位）
        REDPACKETCHANGE,//使用狂赠红包－全局
        TOAST,//弹出公告-全局
        TIPDIALOG, //充值弹框－全局
        BIGGIFTTIP,
        //宝箱
        GETBOXGIFT,//领取宝箱
        REFRESHBAG,//刷新背包
        GOLDLESS,//金币不足
        //大作战
        NOHAVEGAMESCORE,//还没积分
        SPECIALGIFT,//开启大作战－全局（麦位）
        GETBOXRED //宝箱开奖
    }
}
