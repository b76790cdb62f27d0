/*
 * Describes one chat-stream event as a wide mutable bean. It has a type string and separate groups
 * of fields for sender identity and level, ChatUser user and manager objects, and raw userdata and
 * chatdata strings beside a RoomChatBean. It also holds gift, purchase and display details,
 * content, url and a new level. Nothing here ties fields to a given type, so a reader must branch
 * on type and treat unexpected fields as defaults: null for objects and 0 for numbers.
 */
package com.ixravel.xblive.entity;

public class ChatInfo {
    /**
     * Public with no accessors, unlike the private fields below, so any code holding the object
     * can change it; it defaults to 0.
     */
    public int sendStatu;
    /**
     * A double, while createTime below is a String; the two are not converted into each other
     * here.
     */
    public double showTime;
    private String type;
    private String uid;
    private String name;
    private String nickName;
    private int level;
    private ChatUser user;
    private ChatUser manager;
    /**
     * userdata and chatdata are kept as raw Strings next to chatBean, and no setter updates the
     * others, so changing one leaves the rest as they were.
     */
    private String userdata;
    private String chatdata;
    private RoomChatBean chatBean;
    private String giftName;
    /**
     * An int count that stays 0 unless setGiftCount is called.
     */
    private int giftCount;
    private String configName;
    /**
     * price and showPrice are Strings while counts are ints, so a total such as price times
     * giftCount needs parsing first; for example, "5" and 3 give 15 after Integer.parseInt.
     */
    private String price;
    private int littleFlag;
    private int littleSwf;
    private String createTime;
    private String buyUid;
    private String showName;
    private String showPrice;
    private String id;
    private String content;
    private String url;
    /**
     * newLevel is a String even though level above is an int, so comparing them needs a parse.
     */
    private String newLevel;
    private int runNum;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ChatUser getUser() {
        return user;
    }

    public void setUser(ChatUser user) {
        this.user = user;
    }

    public ChatUser getManager() {
        return manager;
    }

    public void setManager(ChatUser manager) {
        this.manager = manager;
    }

    public String getUserdata() {
        return userdata;
    }

    public void setUserdata(String userdata) {
        this.userdata = userdata;
    }

    public String getChatdata() {
        return chatdata;
    }

    public void setChatdata(String chatdata) {
        this.chatdata = chatdata;
    }

    public RoomChatBean getChatBean() {
        return chatBean;
    }

    public void setChatBean(RoomChatBean chatBean) {
        this.chatBean = chatBean;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public String getConfigName() {
        return configName;
    }

    public void setConfigName(String configName) {
        this.configName = configName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getLittleFlag() {
        return littleFlag;
    }

    public void setLittleFlag(int littleFlag) {
        this.littleFlag = littleFlag;
    }

    public int getLittleSwf() {
        return littleSwf;
    }

    public void setLittleSwf(int littleSwf) {
        this.littleSwf = littleSwf;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getBuyUid() {
        return buyUid;
    }

    public void setBuyUid(String buyUid) {
        this.buyUid = buyUid;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(String showPrice) {
        this.showPrice = showPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getNewLevel() {
        return newLevel;
    }

    public void setNewLevel(String newLevel) {
        this.newLevel = newLevel;
    }

    public int getRunNum() {
        return runNum;
    }

    public void setRunNum(int runNum) {
        this.runNum = runNum;
    }
}
