/*
 * Holds the fields of the record keyed by tag and fills them from a raw byte array. initWithByte
 * reads a layout from the JSON asset LYNetMessage.json (the object under S2C, then under tag) and
 * parses it with Gson into LYNetMessage. It then walks the game_data entries in order and cuts one
 * slice of the byte array per entry at a running offset. setter stores each slice in the declared
 * field whose name equals the entry's value_name, converting it by the entry's value_type. The
 * @StructField orders play no part in this path: the JSON layout alone decides which fields get
 * values and from which bytes.
 */
package com.ixravel.xblive.games.ly.been.response;

import android.content.Context;

import com.google.gson.Gson;
import com.ixravel.xblive.games.ly.been.LYNetMessage;
import com.ixravel.xblive.games.ly.utils.ChatUtils;
import com.ixravel.xblive.games.ly.utils.FormatTransfer;
import com.ixravel.xblive.tools.FileUtils;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

import struct.StructClass;
import struct.StructField;

@StructClass
public class AuthenRes {
    /**
     * This key selects the layout object under S2C. If the asset has no entry under exactly this
     * string, getJSONObject throws JSONException, which is caught and printed, and no field is
     * set.
     */
    public static final String tag="0xA1";

    @StructField(order = 0)
    private byte cError;//	错误标示  1成功,0错误

    @StructField(order = 2)
    private int iPlayServerID;//房间ID

    @StructField(order = 3)
    private int iPlayGameID;//游戏ID


    @StructField(order = 4)
    private long lFirstMoney;//一级积分（G币）

    @StructField(order = 5)
    private int ulCurLevelExperience;//当前等级经验值

    @StructField(order = 6)
    private int ulNextLevelExperience; //升级所需经验值

    @StructField(order = 7)
    private int iSingalGameExperience;//本场经验值

    private byte ucSpecialIdentify;	//特殊身份

    @StructField(order = 8)
    private int iUserID;		//用户ID

    @StructField(order = 9)
    private int iSecondMony;//二级积分

    @StructField(order = 10)
    private int lThirdMoney;//三级级积分

    @StructField(order = 11)
    private int iYBNum;//元宝数量

    @StructField(order = 12)
    private int iPrizeNum;//奖券数量

    @StructField(order = 13)
    private int iAreaID;		//区域ID

    @StructField(order = 14)
    private int iMatchTicket;//比赛券信息

    @StructField(order = 15)
    private int iCompeteAmount;//局数

    @StructField(order = 16)
    private int iWinNum;//获胜次数

    @StructField(order = 17)
    private int iLostNum; //失败次数

    @StructField(order = 18)
    private int iDrawNum;//和局次数

    @StructField(order = 19)
    private int iDisNum;

    @StructField(order = 20)
    private int iLastResult;//0 负  1 胜 2 和


    @StructField(order = 21)
    private int iPhotoKey;//自定义头像

    @StructField(order = 22)
    private short iTableNum;

    @StructField(order = 23)
    private short usIconNum;

    @StructField(order = 24)
    private short usTableNumExtra;

    @StructField(order = 25)
    private short usExpLevel;

    @StructField(order = 26)
    private byte cSexType;

    @StructField(order = 27)
    private byte cVipType;

    @StructField(order = 28)
    private byte cPhotoVerify;

    @StructField(order = 29)
    private byte cMasterType;

    @StructField(order = 30)
    private byte cUserStatus;

    @StructField(order = 31)
    private byte cIfReady;//取值见下方注释

    @StructField(order = 32)
    private byte cDisconnectType;

    @StructField(order = 33)
    private String szUserName;

    @StructField(order = 34)
    private String szNickName;

    private String szAreaName;

    @StructField(order = 36)
    private byte cIsBindMobile;//取值见下方注释

    @StructField(order = 37)
    private byte cIsVisitor;//取值见下方注释

    /**
     * Declared last but given order 1. initWithByte finds fields by name from the JSON layout and
     * never reads these orders, so reordering declarations does not change what it decodes.
     */
    @StructField(order = 1)
    private byte[] bv1;

    /* 第一字节说明 GetIfReady()
     * enum IfReady
    {
        IS_NEW_USER		= 0,			// 新的用户
        IS_GIVE_UP_ONE	= 1,			// 放弃第一步（钱）
        IS_GIVE_UP_TWO	= 2,			// 放弃第二步（火柴）
        IS_GIVE_UP_DEF	= 3,			// 清空放弃
        IS_READY		= 4,			// 完成注册选项
        */

    /* 第二字节 GetIsBindMobile()
      enum IsRegisterMob
    {
        BIND_MOBILE		= 0,			//	绑定手机
        UNKNOW_BIND		= 1,			//	未知标准
    };
    */
    /* 第三字节 GetIsVisitor()
    enum RegisterType
    {
        VISITOR_TYPE	= 0,			// 游客用户
        COMMON_TYPE		= 1,			// 普通用户
       */
    public byte[] getBv1() {
        // Returns the stored array itself, not a copy, so a caller that writes into it changes
        // this object's contents.
        return bv1;
    }

    public void setBv1(byte[] bv1) {
        // Keeps the caller's array reference, so later writes by the caller show up in this field.
        this.bv1 = bv1;
    }

    public byte getcError() {
        return cError;
    }

    public void setcError(byte cError) {
        this.cError = cError;
    }

    public int getiPlayServerID() {
        return iPlayServerID;
    }

    public void setiPlayServerID(int iPlayServerID) {
        this.iPlayServerID = iPlayServerID;
    }

    public int getiPlayGameID() {
        return iPlayGameID;
    }

    public void setiPlayGameID(int iPlayGameID) {
        this.iPlayGameID = iPlayGameID;
    }

    public long getlFirstMoney() {
        return lFirstMoney;
    }

    public void setlFirstMoney(long lFirstMoney) {
        this.lFirstMoney = lFirstMoney;
    }

    public int getUlCurLevelExperience() {
        return ulCurLevelExperience;
    }

    public void setUlCurLevelExperience(int ulCurLevelExperience) {
        this.ulCurLevelExperience = ulCurLevelExperience;
    }

    public int getUlNextLevelExperience() {
        return ulNextLevelExperience;
    }

    public void setUlNextLevelExperience(int ulNextLevelExperience) {
        this.ulNextLevelExperience = ulNextLevelExperience;
    }

    public int getiSingalGameExperience() {
        return iSingalGameExperience;
    }

    public void setiSingalGameExperience(int iSingalGameExperience) {
        this.iSingalGameExperience = iSingalGameExperience;
    }

    public byte getUcSpecialIdentify() {
        return ucSpecialIdentify;
    }

    public void setUcSpecialIdentify(byte ucSpecialIdentify) {
        this.ucSpecialIdentify = ucSpecialIdentify;
    }

    public int getiUserID() {
        return iUserID;
    }

    public void setiUserID(int iUserID) {
        this.iUserID = iUserID;
    }

    public int getiSecondMony() {
        return iSecondMony;
    }

    public void setiSecondMony(int iSecondMony) {
        this.iSecondMony = iSecondMony;
    }

    public int getlThirdMoney() {
        return lThirdMoney;
    }

    public void setlThirdMoney(int lThirdMoney) {
        this.lThirdMoney = lThirdMoney;
    }

    public int getiYBNum() {
        return iYBNum;
    }

    public void setiYBNum(int iYBNum) {
        this.iYBNum = iYBNum;
    }

    public int getiPrizeNum() {
        return iPrizeNum;
    }

    public void setiPrizeNum(int iPrizeNum) {
        this.iPrizeNum = iPrizeNum;
    }

    public int getiAreaID() {
        return iAreaID;
    }

    public void setiAreaID(int iAreaID) {
        this.iAreaID = iAreaID;
    }

    public int getiMatchTicket() {
        return iMatchTicket;
    }

    public void setiMatchTicket(int iMatchTicket) {
        this.iMatchTicket = iMatchTicket;
    }

    public int getiCompeteAmount() {
        return iCompeteAmount;
    }

    public void setiCompeteAmount(int iCompeteAmount) {
        this.iCompeteAmount = iCompeteAmount;
    }

    public int getiWinNum() {
        return iWinNum;
    }

    public void setiWinNum(int iWinNum) {
        this.iWinNum = iWinNum;
    }

    public int getiLostNum() {
        return iLostNum;
    }

    public void setiLostNum(int iLostNum) {
        this.iLostNum = iLostNum;
    }

    public int getiDrawNum() {
        return iDrawNum;
    }

    public void setiDrawNum(int iDrawNum) {
        this.iDrawNum = iDrawNum;
    }

    public int getiDisNum() {
        return iDisNum;
    }

    public void setiDisNum(int iDisNum) {
        this.iDisNum = iDisNum;
    }

    public int getiLastResult() {
        return iLastResult;
    }

    public void setiLastResult(int iLastResult) {
        this.iLastResult = iLastResult;
    }

    public int getiPhotoKey() {
        return iPhotoKey;
    }

    public void setiPhotoKey(int iPhotoKey) {
        this.iPhotoKey = iPhotoKey;
    }

    public short getiTableNum() {
        return iTableNum;
    }

    public void setiTableNum(short iTableNum) {
        this.iTableNum = iTableNum;
    }

    public short getUsIconNum() {
        return usIconNum;
    }

    public void setUsIconNum(short usIconNum) {
        this.usIconNum = usIconNum;
    }

    public short getUsTableNumExtra() {
        return usTableNumExtra;
    }

    public void setUsTableNumExtra(short usTableNumExtra) {
        this.usTableNumExtra = usTableNumExtra;
    }

    public short getUsExpLevel() {
        return usExpLevel;
    }

    public void setUsExpLevel(short usExpLevel) {
        this.usExpLevel = usExpLevel;
    }

    public byte getcSexType() {
        return cSexType;
    }

    public void setcSexType(byte cSexType) {
        this.cSexType = cSexType;
    }

    public byte getcVipType() {
        return cVipType;
    }

    public void setcVipType(byte cVipType) {
        this.cVipType = cVipType;
    }

    public byte getcPhotoVerify() {
        return cPhotoVerify;
    }

    public void setcPhotoVerify(byte cPhotoVerify) {
        this.cPhotoVerify = cPhotoVerify;
    }

    public byte getcMasterType() {
        return cMasterType;
    }

    public void setcMasterType(byte cMasterType) {
        this.cMasterType = cMasterType;
    }

    public byte getcUserStatus() {
        return cUserStatus;
    }

    public void setcUserStatus(byte cUserStatus) {
        this.cUserStatus = cUserStatus;
    }

    public byte getcIfReady() {
        return cIfReady;
    }

    public void setcIfReady(byte cIfReady) {
        this.cIfReady = cIfReady;
    }

    public byte getcDisconnectType() {
        return cDisconnectType;
    }

    public void setcDisconnectType(byte cDisconnectType) {
        this.cDisconnectType = cDisconnectType;
    }

    public String getSzUserName() {
        return szUserName;
    }

    public void setSzUserName(String szUserName) {
        this.szUserName = szUserName;
    }

    public String getSzNickName() {
        return szNickName;
    }

    public void setSzNickName(String szNickName) {
        this.szNickName = szNickName;
    }

    public String getSzAreaName() {
        return szAreaName;
    }

    public void setSzAreaName(String szAreaName) {
        this.szAreaName = szAreaName;
    }

    public byte getcIsBindMobile() {
        return cIsBindMobile;
    }

    public void setcIsBindMobile(byte cIsBindMobile) {
        this.cIsBindMobile = cIsBindMobile;
    }

    public byte getcIsVisitor() {
        return cIsVisitor;
    }

    public void setcIsVisitor(byte cIsVisitor) {
        this.cIsVisitor = cIsVisitor;
    }

    public void initWithByte(Context context, byte[] bytes) {

        try {
            // The layout is read and parsed again on every call. The asset string must be JSON
            // with an S2C object holding an object under tag, otherwise JSONException ends the
            // method before any field is set.
            String byteString = FileUtils.getFromAssets(context, "LYNetMessage.json");
            JSONObject jsonObject = new JSONObject(byteString);
            jsonObject = jsonObject.getJSONObject("S2C");
            jsonObject = jsonObject.getJSONObject(tag);
            // This line prints the layout, and the lines below print each slice, each offset and
            // the final object, all to standard output on every call.
            System.out.println("s:" + jsonObject.toString());

            Gson gson = new Gson();
            // Gson maps the selected object onto LYNetMessage. Each game_data entry supplies a
            // field name, a value type, a byte count and an offset.
            LYNetMessage lyNetMessage = gson.fromJson(jsonObject.toString(), LYNetMessage.class);
            System.out.println("list:" + lyNetMessage.getGame_data().size());
            // Running start position in bytes. It advances only by each entry's value_offset,
            // never by value_byte, so offsets are gaps between successive starts and not absolute
            // positions. Example: offsets 0, 1, 4 with sizes 1, 4, 4 read from positions 0, 1 and
            // 5.
            int i = 0;
            // Values are written into this instance through reflection; no new object is created.
            AuthenRes authenRes = this;
            for (LYNetMessage.GameDataBean ld : lyNetMessage.getGame_data()) {
                i = i + ld.getValue_offset();
                // The slice takes value_byte bytes starting at i. If i plus that count exceeds
                // bytes.length, arraycopy throws IndexOutOfBoundsException, which the
                // JSONException catch does not handle; fields set by earlier entries keep their
                // new values and later ones keep their old ones.
                byte[] temp = new byte[ld.getValue_byte()];
                //复制数组
                System.arraycopy(bytes, i, temp, 0, temp.length);
                System.out.println("temp:" + ChatUtils.bytesToHexString(temp));
                System.out.println("leght:" + i);
                // Entries must be handled in list order, because i depends on every earlier
                // offset.
                setter(authenRes, ld, temp);
            }
            // The final dump goes through toString, so ucSpecialIdentify and bv1 never appear in
            // it.
            System.out.println(authenRes.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores one decoded value in the field of object named by dataBean. A missing field
     * (NoSuchFieldException) or a value that does not fit the field type
     * (IllegalArgumentException) is printed and leaves that field as it was, and the loop in
     * initWithByte goes on to the next entry.
     */
    private void setter(Object object, LYNetMessage.GameDataBean dataBean, byte[] bytes) {
        try {
            // getDeclaredField sees only fields declared in the class of object, not inherited
            // ones, and the name must match exactly.
            Field field = object.getClass().getDeclaredField(dataBean.getValue_name());
            try {
                //设置访问权限
                field.setAccessible(true);
                // 非常重要的，将对象的访问权限防止java的权限控制检查，只有与反射一起用时才有用！
                switch (dataBean.getValue_type()) {
                    // OP_CHAR and OP_BYTE both store only bytes[0] as a boxed Byte and ignore any
                    // further bytes. A zero-length slice throws ArrayIndexOutOfBoundsException,
                    // which none of the catches here handle.
                    case "OP_CHAR"://char
                        field.set(object, bytes[0]);
                        break;
                    case "OP_CS"://string
                        // The string decoder receives the entry's full byte count as its length.
                        field.set(object, ChatUtils.ByteArraytoString(bytes, dataBean.getValue_byte()));
                        break;
                    case "OP_BYTE"://byte
                        field.set(object, bytes[0]);
                        break;
                    // These four type names share the lBytesToInt conversion. Field.set unwraps
                    // the result and may widen it to a wider primitive field; a target field that
                    // cannot take it raises IllegalArgumentException, caught below.
                    case "OP_INT": //integer
                    case "OP_UINT":
                    case "OP_ULONG":
                    case "OP_LONG":
                        field.set(object, FormatTransfer.lBytesToInt(bytes));
                        break;
                    case "OP_USHORT"://ushort
                        field.set(object, FormatTransfer.lBytesToShort(bytes));
                        break;
                    // OP_LLONG alone goes through byteToLong. A value_type that matches no case
                    // leaves the field untouched and prints nothing.
                    case "OP_LLONG": //long
                        field.set(object, FormatTransfer.byteToLong(bytes));
                        break;
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }


    }

    /**
     * Lists every field except ucSpecialIdentify and bv1.
     */
    @Override
    public String toString() {
        return "AuthenRes{" +
                "cError=" + cError +
                ", iPlayServerID=" + iPlayServerID +
                ", iPlayGameID=" + iPlayGameID +
                ", lFirstMoney=" + lFirstMoney +
                ", ulCurLevelExperience=" + ulCurLevelExperience +
                ", ulNextLevelExperience=" + ulNextLevelExperience +
                ", iSingalGameExperience=" + iSingalGameExperience +
                ", iUserID=" + iUserID +
                ", iSecondMony=" + iSecondMony +
                ", lThirdMoney=" + lThirdMoney +
                ", iYBNum=" + iYBNum +
                ", iPrizeNum=" + iPrizeNum +
                ", iAreaID=" + iAreaID +
                ", iMatchTicket=" + iMatchTicket +
                ", iCompeteAmount=" + iCompeteAmount +
                ", iWinNum=" + iWinNum +
                ", iLostNum=" + iLostNum +
                ", iDrawNum=" + iDrawNum +
                ", iDisNum=" + iDisNum +
                ", iLastResult=" + iLastResult +
                ", iPhotoKey=" + iPhotoKey +
                ", iTableNum=" + iTableNum +
                ", usIconNum=" + usIconNum +
                ", usTableNumExtra=" + usTableNumExtra +
                ", usExpLevel=" + usExpLevel +
                ", cSexType=" + cSexType +
                ", cVipType=" + cVipType +
                ", cPhotoVerify=" + cPhotoVerify +
                ", cMasterType=" + cMasterType +
                ", cUserStatus=" + cUserStatus +
                ", cIfReady=" + cIfReady +
                ", cDisconnectType=" + cDisconnectType +
                ", szUserName=" + szUserName +
                ", szNickName=" + szNickName +
                ", szAreaName=" + szAreaName +
                ", cIsBindMobile=" + cIsBindMobile +
                ", cIsVisitor=" + cIsVisitor +
                '}';
    }
}
