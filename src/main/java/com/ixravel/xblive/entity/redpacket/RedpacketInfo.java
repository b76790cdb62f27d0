/*
 * Carries the state of one red packet: its id, type and content, a nickname, avatar and uid, its
 * status, flag count and cooling time, temporary tallies of what the current user grabbed, a
 * nested next packet and a list of grab log entries. It implements Parcelable so it can travel
 * between Android components. writeToParcel writes every field in a fixed order, the Parcel
 * constructor reads them back in that same order, and CREATOR is the hook Android calls to rebuild
 * instances and arrays.
 */
package com.ixravel.xblive.entity.redpacket;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 红包信息
 */

public class RedpacketInfo implements Parcelable {

    private String id;
    private int redType;//1拼人品 2拼手气

    private String redContent;//红包内容（钻石兑换蓝钻数，被人蓝钻兑换金币数）
    private int myTotalGet;//临时，我红包抢红包完成的总个数
    private int myTotalDoomGet;//临时，我红包厄运的数量
    private int myTotalLuckyGet;//临时，我红包幸运的数量
    private int redpacketResult;//新拼人品  命运  0未生成   1厄运   2 幸运
    private int sumCash;        //新拼人品  金额
    private int grabCash;       //临时，我抢到的金额
    private String nickName;
    private String avatar;
    private String num;
    private String uid;
    private int packetStatus; //红包状态 0 抢完 2当前正要失败 3结束 4重新开始计时
    private String myLastGet; //最后一个抢到的金额（临时过渡）
    private int hasNum;//新拼人品有多少个旗数量
    private int coolingTime;
    /**
     * Because it is written with writeParcelable, whatever type this field has must itself
     * implement Parcelable.
     */
    private RedpacketData nextRed;

    /**
     * Each entry is a RedpacketLogBean, which goes into the parcel through Java serialization
     * rather than field by field.
     */
    private List<RedpacketLogBean> redpacketLog;

    public int getMyTotalGet() {
        return myTotalGet;
    }

    public RedpacketData getNextRed() {
        return nextRed;
    }

    public void setNextRed(RedpacketData nextRed) {
        this.nextRed = nextRed;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getRedType() {
        return redType;
    }

    public void setRedType(int redType) {
        this.redType = redType;
    }

    public String getRedContent() {
        return redContent;
    }

    public void setRedContent(String redContent) {
        this.redContent = redContent;
    }

    public void setMyTotalGet(int myTotalGet) {
        this.myTotalGet = myTotalGet;
    }

    public int getMyTotalDoomGet() {
        return myTotalDoomGet;
    }

    public void setMyTotalDoomGet(int myTotalDoomGet) {
        this.myTotalDoomGet = myTotalDoomGet;
    }

    public int getMyTotalLuckyGet() {
        return myTotalLuckyGet;
    }

    public void setMyTotalLuckyGet(int myTotalLuckyGet) {
        this.myTotalLuckyGet = myTotalLuckyGet;
    }

    public int getRedpacketResult() {
        return redpacketResult;
    }

    public void setRedpacketResult(int redpacketResult) {
        this.redpacketResult = redpacketResult;
    }

    public int getSumCash() {
        return sumCash;
    }

    public void setSumCash(int sumCash) {
        this.sumCash = sumCash;
    }

    public int getGrabCash() {
        return grabCash;
    }

    public void setGrabCash(int grabCash) {
        this.grabCash = grabCash;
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

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getPacketStatus() {
        return packetStatus;
    }

    public void setPacketStatus(int packetStatus) {
        this.packetStatus = packetStatus;
    }

    public String getMyLastGet() {
        return myLastGet;
    }

    public void setMyLastGet(String myLastGet) {
        this.myLastGet = myLastGet;
    }

    public int getCoolingTime() {
        return coolingTime;
    }

    public void setCoolingTime(int coolingTime) {
        this.coolingTime = coolingTime;
    }

    public int getHasNum() {
        return hasNum;
    }

    public void setHasNum(int hasNum) {
        this.hasNum = hasNum;
    }

    public List<RedpacketLogBean> getRedpacketLog() {
        return redpacketLog;
    }

    public void setRedpacketLog(List<RedpacketLogBean> redpacketLog) {
        this.redpacketLog = redpacketLog;
    }

    /**
     * One grab log entry. It implements Serializable rather than Parcelable, so writeList stores
     * every entry as a serialized object, and any field added here must itself be serializable.
     */
    public static class RedpacketLogBean implements Serializable {

        private int getCash;

        private String luckyCash;
        private String doomCash;
        private int getTime;
        private int type; //1 幸运王    2黑马王
        private String nickName;
        private String avatar;
        private String uid;
        private String status;

        private int isMax;

        public int getGetCash() {
            return getCash;
        }

        public void setGetCash(int getCash) {
            this.getCash = getCash;
        }

        public String getLuckyCash() {
            return luckyCash;
        }

        public void setLuckyCash(String luckyCash) {
            this.luckyCash = luckyCash;
        }

        public String getDoomCash() {
            return doomCash;
        }

        public void setDoomCash(String doomCash) {
            this.doomCash = doomCash;
        }

        public int getGetTime() {
            return getTime;
        }

        public void setGetTime(int getTime) {
            this.getTime = getTime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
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

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getIsMax() {
            return isMax;
        }

        public void setIsMax(int isMax) {
            this.isMax = isMax;
        }
    }


    /**
     * Returns 0 because no field holds a file descriptor, which is the only case Android reports
     * through these flags.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is a contract with the Parcel constructor: a parcel holds no field
     * names, only a sequence of values. If redContent, the third value, were read as an int, every
     * later field would be misaligned, so any field added or removed must change both methods in
     * the same place.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeInt(this.redType);
        dest.writeString(this.redContent);
        dest.writeInt(this.myTotalGet);
        dest.writeInt(this.myTotalDoomGet);
        dest.writeInt(this.myTotalLuckyGet);
        dest.writeInt(this.redpacketResult);
        dest.writeInt(this.sumCash);
        dest.writeInt(this.grabCash);
        dest.writeString(this.nickName);
        dest.writeString(this.avatar);
        dest.writeString(this.num);
        dest.writeString(this.uid);
        dest.writeInt(this.packetStatus);
        dest.writeString(this.myLastGet);
        dest.writeInt(this.hasNum);
        dest.writeInt(this.coolingTime);
        // Passes the flags through so the nested object sees the same write context as this one.
        dest.writeParcelable(this.nextRed, flags);
        // Writes the list length followed by each entry, and the constructor reads them back in
        // that order.
        dest.writeList(this.redpacketLog);
    }

    /**
     * Used when the object is filled through its setters rather than rebuilt from a parcel.
     */
    public RedpacketInfo() {
    }

    /**
     * Reads the values in exactly the order writeToParcel wrote them, mixing readString and
     * readInt to match each field's type.
     */
    protected RedpacketInfo(Parcel in) {
        this.id = in.readString();
        this.redType = in.readInt();
        this.redContent = in.readString();
        this.myTotalGet = in.readInt();
        this.myTotalDoomGet = in.readInt();
        this.myTotalLuckyGet = in.readInt();
        this.redpacketResult = in.readInt();
        this.sumCash = in.readInt();
        this.grabCash = in.readInt();
        this.nickName = in.readString();
        this.avatar = in.readString();
        this.num = in.readString();
        this.uid = in.readString();
        this.packetStatus = in.readInt();
        this.myLastGet = in.readString();
        this.hasNum = in.readInt();
        this.coolingTime = in.readInt();
        this.nextRed = in.readParcelable(NextRed.class.getClassLoader());
        // readList fills an existing list rather than returning one, so an empty list is created
        // first.
        this.redpacketLog = new ArrayList<RedpacketLogBean>();
        in.readList(this.redpacketLog, RedpacketLogBean.class.getClassLoader());
    }

    /**
     * Android finds this static field by its exact name CREATOR when unparceling, so renaming it
     * or making it non-static breaks rebuilding.
     */
    public static final Parcelable.Creator<RedpacketInfo> CREATOR = new Parcelable.Creator<RedpacketInfo>() {
        @Override
        public RedpacketInfo createFromParcel(Parcel source) {
            return new RedpacketInfo(source);
        }

        @Override
        public RedpacketInfo[] newArray(int size) {
            return new RedpacketInfo[size];
        }
    };
}
