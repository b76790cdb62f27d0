/*
 * Carries a flat set of profile strings (room id, nickname, avatar, birth, location, family name
 * and logo, and others), a nested LevelInfoBean and a list of CityListBean entries, and makes all
 * of them Parcelable so the object can cross Android component boundaries. Parcelling is
 * positional: the Parcel constructor must read exactly what writeToParcel writes, in the same
 * order. That order is eighteen strings, then the level parcelable, then the typed city list. Each
 * nested type follows the same pattern on its own fields and exposes its own CREATOR, which the
 * outer class relies on when reading.
 */
package com.ixravel.xblive.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

public class AnchorDetailBean implements Parcelable {
    /**
     * Every field from roomId through roomPwd is a String and is parcelled in declaration order;
     * adding or moving one means editing the Parcel constructor and writeToParcel together.
     */
    private String roomId;
    private String nickName;
    private String avatar;
    private String birth;
    private String location;
    private String cmanager;
    private String dayh;
    private String ldayh;
    private String monthd;
    private String monthh;
    private String lmonthd;
    private String lmonthh;
    private String familyName;
    private String familyLogo;
    private String isCert;
    private String isposer;
    private String usePwd;
    private String roomPwd;
    /**
     * Written with writeParcelable, which also accepts null, and read back with readParcelable, so
     * a missing level record survives the round trip as null.
     */
    private LevelInfoBean levelInfo;
    /**
     * Written with writeTypedList: a null list travels as a length of -1 and comes back null,
     * while an empty list comes back as an empty ArrayList.
     */
    private List<CityListBean> cityList;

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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirth() {
        return birth;
    }

    public void setBirth(String birth) {
        this.birth = birth;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getCmanager() {
        return cmanager;
    }

    public void setCmanager(String cmanager) {
        this.cmanager = cmanager;
    }

    public String getDayh() {
        return dayh;
    }

    public void setDayh(String dayh) {
        this.dayh = dayh;
    }

    public String getLdayh() {
        return ldayh;
    }

    public void setLdayh(String ldayh) {
        this.ldayh = ldayh;
    }

    public String getMonthd() {
        return monthd;
    }

    public void setMonthd(String monthd) {
        this.monthd = monthd;
    }

    public String getMonthh() {
        return monthh;
    }

    public void setMonthh(String monthh) {
        this.monthh = monthh;
    }

    public String getLmonthd() {
        return lmonthd;
    }

    public void setLmonthd(String lmonthd) {
        this.lmonthd = lmonthd;
    }

    public String getLmonthh() {
        return lmonthh;
    }

    public void setLmonthh(String lmonthh) {
        this.lmonthh = lmonthh;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public String getFamilyLogo() {
        return familyLogo;
    }

    public void setFamilyLogo(String familyLogo) {
        this.familyLogo = familyLogo;
    }

    public String getIsCert() {
        return isCert;
    }

    public void setIsCert(String isCert) {
        this.isCert = isCert;
    }

    public String getIsposer() {
        return isposer;
    }

    public void setIsposer(String isposer) {
        this.isposer = isposer;
    }

    public String getUsePwd() {
        return usePwd;
    }

    public void setUsePwd(String usePwd) {
        this.usePwd = usePwd;
    }

    public String getRoomPwd() {
        return roomPwd;
    }

    public void setRoomPwd(String roomPwd) {
        this.roomPwd = roomPwd;
    }

    public LevelInfoBean getLevelInfo() {
        return levelInfo;
    }

    public void setLevelInfo(LevelInfoBean levelInfo) {
        this.levelInfo = levelInfo;
    }

    public List<CityListBean> getCityList() {
        return cityList;
    }

    public void setCityList(List<CityListBean> cityList) {
        this.cityList = cityList;
    }

    /**
     * Leaves every field null so the setters can fill it; it has to be declared because declaring
     * the Parcel constructor removes the implicit no-arg constructor.
     */
    public AnchorDetailBean() {
    }

    /**
     * Rebuilds an instance positionally from a Parcel, so each read must match the write at the
     * same position in writeToParcel. For example, dropping the read of cmanager would leave dayh
     * holding cmanager's value and shift every later string by one, and the level read would then
     * misparse.
     */
    protected AnchorDetailBean(Parcel in) {
        roomId = in.readString();
        nickName = in.readString();
        avatar = in.readString();
        birth = in.readString();
        location = in.readString();
        cmanager = in.readString();
        dayh = in.readString();
        ldayh = in.readString();
        monthd = in.readString();
        monthh = in.readString();
        lmonthd = in.readString();
        lmonthh = in.readString();
        familyName = in.readString();
        familyLogo = in.readString();
        isCert = in.readString();
        isposer = in.readString();
        usePwd = in.readString();
        roomPwd = in.readString();
        // Passes LevelInfoBean's class loader so the framework can resolve that class and its
        // CREATOR when unmarshalling.
        levelInfo = in.readParcelable(LevelInfoBean.class.getClassLoader());
        // Uses CityListBean.CREATOR directly, mirroring writeTypedList, so no class names are
        // stored in the parcel for the list items.
        cityList = in.createTypedArrayList(CityListBean.CREATOR);
    }

    /**
     * Writes the fields in the order the Parcel constructor reads them; flags are passed on only
     * to the nested level parcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeString(birth);
        dest.writeString(location);
        dest.writeString(cmanager);
        dest.writeString(dayh);
        dest.writeString(ldayh);
        dest.writeString(monthd);
        dest.writeString(monthh);
        dest.writeString(lmonthd);
        dest.writeString(lmonthh);
        dest.writeString(familyName);
        dest.writeString(familyLogo);
        dest.writeString(isCert);
        dest.writeString(isposer);
        dest.writeString(usePwd);
        dest.writeString(roomPwd);
        dest.writeParcelable(levelInfo, flags);
        dest.writeTypedList(cityList);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static field the Parcelable framework looks up by name, so it must stay public static final
     * and named CREATOR.
     */
    public static final Creator<AnchorDetailBean> CREATOR = new Creator<AnchorDetailBean>() {
        @Override
        public AnchorDetailBean createFromParcel(Parcel in) {
            return new AnchorDetailBean(in);
        }

        @Override
        public AnchorDetailBean[] newArray(int size) {
            return new AnchorDetailBean[size];
        }
    };

    /**
     * Level values for the outer bean; vipLevel is an int while the other three are Strings, so it
     * alone uses writeInt and readInt.
     */
    public static class LevelInfoBean implements Parcelable {
        private int vipLevel;
        private String anchorLevel;
        private String richerLevel;
        private String fansLevel;

        public int getVipLevel() {
            return vipLevel;
        }

        public void setVipLevel(int vipLevel) {
            this.vipLevel = vipLevel;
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

        public LevelInfoBean() {
        }

        /**
         * Reads the int first and then the three strings, the same order writeToParcel writes
         * them.
         */
        protected LevelInfoBean(Parcel in) {
            vipLevel = in.readInt();
            anchorLevel = in.readString();
            richerLevel = in.readString();
            fansLevel = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(vipLevel);
            dest.writeString(anchorLevel);
            dest.writeString(richerLevel);
            dest.writeString(fansLevel);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<LevelInfoBean> CREATOR = new Creator<LevelInfoBean>() {
            @Override
            public LevelInfoBean createFromParcel(Parcel in) {
                return new LevelInfoBean(in);
            }

            @Override
            public LevelInfoBean[] newArray(int size) {
                return new LevelInfoBean[size];
            }
        };
    }

    /**
     * One named city entry, parcelled as a single string and rebuilt through its CREATOR by the
     * outer createTypedArrayList call.
     */
    public static class CityListBean implements Parcelable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public CityListBean() {
        }

        protected CityListBean(Parcel in) {
            name = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<CityListBean> CREATOR = new Creator<CityListBean>() {
            @Override
            public CityListBean createFromParcel(Parcel in) {
                return new CityListBean(in);
            }

            @Override
            public CityListBean[] newArray(int size) {
                return new CityListBean[size];
            }
        };
    }
}
