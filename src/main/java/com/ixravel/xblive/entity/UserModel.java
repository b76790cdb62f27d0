/*
 * Represents a user profile with identity strings, level values, counters, balances, live and sign
 * flags, and organisation names. It is Parcelable so it can move between Android components.
 * Values arrive either through setters or through the Parcel constructor, and that constructor and
 * writeToParcel must stay in step field for field. isLiving derives its answer from liveStatus
 * alone.
 */
package com.ixravel.xblive.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class UserModel implements Parcelable {
    private String uid;
    private String userName;
    private String nickName;
    private String avatar;
    private String signature;
    private String telephone;
    private String roomId;
    private String familyId;
    /**
     * These three levels are strings while vipLevel is an int, so comparing levels needs a parse
     * for the strings only.
     */
    private String anchorLevel;
    private String richerLevel;
    private String fansLevel;
    private int vipLevel;
    /**
     * The counts are strings, so adding to them means parsing and then formatting again.
     */
    private String fanscount;
    private String focuscount;
    /**
     * cash, points, gameScore and income are doubles while coin is a long. A double can't hold
     * every decimal exactly; for example, 0.1 + 0.2 gives 0.30000000000000004, so display code
     * should round.
     */
    private double cash;
    private long coin;
    private double points;
    private double gameScore;
    private double income;
    private int liveStatus;
    private int isAlllive;
    /**
     * These flags are kept as ints, and apart from liveStatus no method here turns them into
     * booleans.
     */
    private int isOpenVideo;
    private int isgiftopen;
    /**
     * Unlike the neighbouring int flags, this one is a String.
     */
    private String isOpenSign;
    private int signAnchor;
    private int signLevel;
    private int signStatus;
    private int canSetPassword;
    /**
     * Stored as a String while canSetPassword is an int, so the two flags can't be tested the same
     * way.
     */
    private String canSetUserName;
    private String logo;
    private String name;
    private String shortName;
    /**
     * The only booleans; they travel through the Parcel as single bytes.
     */
    private boolean expenseRoom;
    private boolean fans;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public String getAnchorLevel() {
        return anchorLevel;
    }

    public void setAnchorLevel(String anchorLevel) {
        this.anchorLevel = anchorLevel;
    }

    public String getRicherLevel() {
        return richerLevel;
    }

    public void setRicherLevel(String richerLevel) {
        this.richerLevel = richerLevel;
    }

    public String getFansLevel() {
        return fansLevel;
    }

    public void setFansLevel(String fansLevel) {
        this.fansLevel = fansLevel;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getFanscount() {
        return fanscount;
    }

    public void setFanscount(String fanscount) {
        this.fanscount = fanscount;
    }

    public String getFocuscount() {
        return focuscount;
    }

    public void setFocuscount(String focuscount) {
        this.focuscount = focuscount;
    }

    public double getCash() {
        return cash;
    }

    public void setCash(double cash) {
        this.cash = cash;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public double getPoints() {
        return points;
    }

    public void setPoints(double points) {
        this.points = points;
    }

    public double getGameScore() {
        return gameScore;
    }

    public void setGameScore(double gameScore) {
        this.gameScore = gameScore;
    }

    public double getIncome() {
        return income;
    }

    public void setIncome(double income) {
        this.income = income;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getIsAlllive() {
        return isAlllive;
    }

    public void setIsAlllive(int isAlllive) {
        this.isAlllive = isAlllive;
    }

    public int getIsOpenVideo() {
        return isOpenVideo;
    }

    public void setIsOpenVideo(int isOpenVideo) {
        this.isOpenVideo = isOpenVideo;
    }

    public int getIsgiftopen() {
        return isgiftopen;
    }

    public void setIsgiftopen(int isgiftopen) {
        this.isgiftopen = isgiftopen;
    }

    public String getIsOpenSign() {
        return isOpenSign;
    }

    public void setIsOpenSign(String isOpenSign) {
        this.isOpenSign = isOpenSign;
    }

    public int getSignAnchor() {
        return signAnchor;
    }

    public void setSignAnchor(int signAnchor) {
        this.signAnchor = signAnchor;
    }

    public int getSignLevel() {
        return signLevel;
    }

    public void setSignLevel(int signLevel) {
        this.signLevel = signLevel;
    }

    public int getSignStatus() {
        return signStatus;
    }

    public void setSignStatus(int signStatus) {
        this.signStatus = signStatus;
    }

    public int getCanSetPassword() {
        return canSetPassword;
    }

    public void setCanSetPassword(int canSetPassword) {
        this.canSetPassword = canSetPassword;
    }

    public String getCanSetUserName() {
        return canSetUserName;
    }

    public void setCanSetUserName(String canSetUserName) {
        this.canSetUserName = canSetUserName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public boolean isExpenseRoom() {
        return expenseRoom;
    }

    public void setExpenseRoom(boolean expenseRoom) {
        this.expenseRoom = expenseRoom;
    }

    public boolean isFans() {
        return fans;
    }

    public void setFans(boolean fans) {
        this.fans = fans;
    }

    /**
     * Needed so code can create an empty model and fill it with setters; every field starts as
     * null, 0 or false.
     */
    public UserModel() {
    }

    /**
     * Reads every field in the same order that writeToParcel writes them. Parcel values carry no
     * names, so a new field needs its read and its write inserted at matching positions, or every
     * later value lands in the wrong field.
     */
    protected UserModel(Parcel in) {
        uid = in.readString();
        userName = in.readString();
        nickName = in.readString();
        avatar = in.readString();
        signature = in.readString();
        telephone = in.readString();
        roomId = in.readString();
        familyId = in.readString();
        anchorLevel = in.readString();
        richerLevel = in.readString();
        fansLevel = in.readString();
        // vipLevel is an int placed between strings, so readInt must sit exactly here for the
        // following readString calls to line up.
        vipLevel = in.readInt();
        fanscount = in.readString();
        focuscount = in.readString();
        cash = in.readDouble();
        // Uses readLong to match writeLong; reading it as an int would consume only part of its
        // bytes and misalign everything after it.
        coin = in.readLong();
        points = in.readDouble();
        gameScore = in.readDouble();
        income = in.readDouble();
        liveStatus = in.readInt();
        isAlllive = in.readInt();
        isOpenVideo = in.readInt();
        isgiftopen = in.readInt();
        isOpenSign = in.readString();
        signAnchor = in.readInt();
        signLevel = in.readInt();
        signStatus = in.readInt();
        canSetPassword = in.readInt();
        canSetUserName = in.readString();
        logo = in.readString();
        name = in.readString();
        shortName = in.readString();
        // Any nonzero byte decodes to true, and writeToParcel only ever emits 1 or 0.
        expenseRoom = in.readByte() != 0;
        fans = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the fields in the order the Parcel constructor reads them, so the two methods
        // mirror each other.
        dest.writeString(uid);
        dest.writeString(userName);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeString(signature);
        dest.writeString(telephone);
        dest.writeString(roomId);
        dest.writeString(familyId);
        dest.writeString(anchorLevel);
        dest.writeString(richerLevel);
        dest.writeString(fansLevel);
        dest.writeInt(vipLevel);
        dest.writeString(fanscount);
        dest.writeString(focuscount);
        dest.writeDouble(cash);
        dest.writeLong(coin);
        dest.writeDouble(points);
        dest.writeDouble(gameScore);
        dest.writeDouble(income);
        dest.writeInt(liveStatus);
        dest.writeInt(isAlllive);
        dest.writeInt(isOpenVideo);
        dest.writeInt(isgiftopen);
        dest.writeString(isOpenSign);
        dest.writeInt(signAnchor);
        dest.writeInt(signLevel);
        dest.writeInt(signStatus);
        dest.writeInt(canSetPassword);
        dest.writeString(canSetUserName);
        dest.writeString(logo);
        dest.writeString(name);
        dest.writeString(shortName);
        // Each boolean becomes one byte, 1 for true and 0 for false, which the constructor decodes
        // with its != 0 test.
        dest.writeByte((byte) (expenseRoom ? 1 : 0));
        dest.writeByte((byte) (fans ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that none of the written values are file descriptors.
        return 0;
    }

    /**
     * Required by Parcelable: createFromParcel rebuilds a model through the protected constructor,
     * and newArray returns an array of the requested size filled with nulls.
     */
    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }

        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    /**
     * True only when liveStatus is exactly 1, so 0 or 2 gives false. A model never given a status
     * reads 0 and also reports false.
     */
    public boolean isLiving() {
        return liveStatus == 1;
    }
}
