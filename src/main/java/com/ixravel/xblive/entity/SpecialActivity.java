/*
 * Parcelable bundle of activity settings: reward box, bet points and red packet values as ints,
 * two URLs, a red packet game string, a list of RedPacketLucky entries, a TopLine headline and a
 * TopLineButton. The getters and setters are plain; the real contract is between writeToParcel and
 * the Parcel constructor, which must handle the same values in the same order with matching Parcel
 * calls.
 */
package com.ixravel.xblive.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SpecialActivity implements Parcelable {

    private int rewardBox;
    private int betPoints;
    private String vieUrl;
    private String reddetailUrl;
    private int redPacket;
    private int checkRedPacket;
    private String redPacketGame;

    public int getRewardBox() {
        return rewardBox;
    }

    public void setRewardBox(int rewardBox) {
        this.rewardBox = rewardBox;
    }

    public int getBetPoints() {
        return betPoints;
    }

    public void setBetPoints(int betPoints) {
        this.betPoints = betPoints;
    }

    public String getVieUrl() {
        return vieUrl;
    }

    public void setVieUrl(String vieUrl) {
        this.vieUrl = vieUrl;
    }

    public String getReddetailUrl() {
        return reddetailUrl;
    }

    public void setReddetailUrl(String reddetailUrl) {
        this.reddetailUrl = reddetailUrl;
    }

    public int getRedPacket() {
        return redPacket;
    }

    public void setRedPacket(int redPacket) {
        this.redPacket = redPacket;
    }

    public int getCheckRedPacket() {
        return checkRedPacket;
    }

    public void setCheckRedPacket(int checkRedPacket) {
        this.checkRedPacket = checkRedPacket;
    }

    public String getRedPacketGame() {
        return redPacketGame;
    }

    public void setRedPacketGame(String redPacketGame) {
        this.redPacketGame = redPacketGame;
    }

    public List<RedPacketLucky> getRedPacketLucky() {
        return redPacketLucky;
    }

    public void setRedPacketLucky(List<RedPacketLucky> redPacketLucky) {
        this.redPacketLucky = redPacketLucky;
    }

    public TopLine getHeadline() {
        return headline;
    }

    public void setHeadline(TopLine headline) {
        this.headline = headline;
    }

    public TopLineButton getSstGiftBtn() {
        return sttGiftBtn;
    }

    public void setSttGiftBtn(TopLineButton sttGiftBtn) {
        this.sttGiftBtn = sttGiftBtn;
    }

    /**
     * Returns the same static CREATOR that Android uses to rebuild instances.
     */
    public static Creator<SpecialActivity> getCREATOR() {
        return CREATOR;
    }

    /**
     * These three object fields are parceled last, after the scalar values, in this declaration
     * order.
     */
    private List<RedPacketLucky> redPacketLucky;
    private TopLine headline;
    private TopLineButton sttGiftBtn;

    public SpecialActivity() {
    }

    /**
     * Reads the four ints and three strings in their written order, then the list and two nested
     * objects; any change here needs the same change in writeToParcel or every later value shifts.
     */
    protected SpecialActivity(Parcel in) {
        rewardBox = in.readInt();
        betPoints = in.readInt();
        vieUrl = in.readString();
        reddetailUrl = in.readString();
        redPacket = in.readInt();
        checkRedPacket = in.readInt();
        redPacketGame = in.readString();
        // Pairs with writeTypedList: each element is rebuilt through RedPacketLucky.CREATOR, and a
        // list written as null comes back null rather than empty.
        redPacketLucky = in.createTypedArrayList(RedPacketLucky.CREATOR);
        // Nested objects are read with their own class loaders so their CREATORs can be found; a
        // null written for either reads back null.
        headline = in.readParcelable(TopLine.class.getClassLoader());
        sttGiftBtn = in.readParcelable(TopLineButton.class.getClassLoader());
    }

    public static final Creator<SpecialActivity> CREATOR = new Creator<SpecialActivity>() {
        @Override
        public SpecialActivity createFromParcel(Parcel in) {
            return new SpecialActivity(in);
        }

        @Override
        public SpecialActivity[] newArray(int size) {
            return new SpecialActivity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(rewardBox);
        parcel.writeInt(betPoints);
        parcel.writeString(vieUrl);
        parcel.writeString(reddetailUrl);
        parcel.writeInt(redPacket);
        parcel.writeInt(checkRedPacket);
        parcel.writeString(redPacketGame);
        // The typed list and nested parcelables go last, matching the read order; the flags i are
        // handed to both nested writes.
        parcel.writeTypedList(redPacketLucky);
        parcel.writeParcelable(headline,i);
        parcel.writeParcelable(sttGiftBtn,i);
    }
}
