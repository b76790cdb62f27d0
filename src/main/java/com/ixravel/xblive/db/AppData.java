/*
 * Holds process-wide state as public static fields that any class can read or overwrite directly.
 * The fields cover login identity and session, screen size, location, chat throttling lists, robot
 * chat settings, gift and cash settings, and one shared image-loading configuration. Nothing here
 * saves them to storage, so they last only as long as the process. Two checks count a value as
 * present only when it is non-null and non-empty. getRandomTip walks the tips list in order, using
 * a private cursor.
 */
package com.ixravel.xblive.db;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixravel.xblive.entity.ChatInfo;
import com.ixravel.xblive.entity.GiftConfig;
import com.ixravel.xblive.entity.RegeditGift;
import com.ixravel.xblive.entity.RicherConfig;
import com.ixravel.xblive.entity.SayInterval;
import com.ixravel.xblive.entity.UserModel;

import java.util.ArrayList;
import java.util.List;

public class AppData {
    public static String poster;
    public static String hostId;
    public static boolean refreshLogged = false;// 是否需要重新登陆
    public static int LiveRankTime = 30;
    public static int maxCash = 0, minCash = 0, defuatCash = 0;
    public static boolean isInPayRoom = false;
    public static boolean expenseRoom = false;
    public static List<SayInterval> vipInterval;
    public static List<SayInterval> richerInterval;
    public static List<SayInterval> guardInterval;
    public static String roomid = "";
    public static UserModel userModel;
    public static int isNeedLogin = 0;
    public static String JPUSHREGISTRATIONID;
    public static List<String> tips = new ArrayList<>();

    public static boolean thirdLogin = true;
    public static int screenWidth;
    public static int screenHeight;
    public static RicherConfig richerConfig;
    public static String sessionID;
    public static int liveXB;
    /**
     * Starts as an empty array rather than null, so it can be read before anything assigns it.
     */
    public static String[] robotNames = new String[0];
    public static int robotIncrementDelay;

    public static int robotChatDelay;
    /**
     * 间隔ms
     */
    public static int intervalDuration;
    public static List<String> listRobotChats;
    public static double latitude;
    public static double longitude;
    public static int status;
    public static int liveStatus;
    private static String wxPayCode;

    public static String uid;
    /**
     * Shared Universal Image Loader settings: honour EXIF orientation, scale exactly to the target
     * view, cache in memory and on disk, and decode as RGB_565, which uses 2 bytes per pixel
     * instead of 4 and has no alpha.
     */
    public static final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .considerExifParams(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    public static List<String> robotChats = new ArrayList<>();
    public static String isRec;
    public static List<GiftConfig> giftConfigs = new ArrayList<>();
    public static List<Integer> giftCounts = new ArrayList<>();
    public static int cash = 0;
    public static int coinTime;
    public static int freeBean;
    public static int payPlayStatus;
    public static int goldHorn;
    public static int siliverHorn;
    public static boolean isSigned = false;
    public static boolean loginPopisShow = false;
    public static boolean hasRegeditGift = false;
    public static List<RegeditGift> regeditGifts = new ArrayList<>();
    public static int turntable;

    public static int PlayMediaTimeout;
    public static int FetchIPTimeout;

    public static boolean isSessionIDExist() {
        return sessionID != null && !"".equals(sessionID);
    }

    /**
     * Login is judged by uid alone; sessionID is not consulted.
     */
    public static boolean isLogined() {
        return uid != null && !"".equals(uid);
    }

    /**
     * Begins with an ampersand, so the result is meant to be appended after an existing query
     * parameter.
     */
    public String addSessinUrl() {
        return "&PHPSESSID=" + sessionID;
    }

    public static String getWxPayCode() {
        return wxPayCode;
    }

    public static void setWxPayCode(String wxPayCode) {
        AppData.wxPayCode = wxPayCode;
    }

    /**
     * Cursor into tips shared by every caller of getRandomTip; it is not reset when tips is
     * replaced, so the bounds check there also handles a list that has shrunk.
     */
    private static int tipCount = 0;

    /**
     * Cycles through tips in order rather than at random: with three tips, successive calls return
     * indexes 0, 1, 2, 0. Returns null when tips is empty, so callers must check the result before
     * use.
     */
    public static ChatInfo getRandomTip() {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType("tips");

        if (tips.size() == 0) {
            chatInfo = null;
        } else {
            // Wraps the cursor back to the start once it reaches the end, or when the list has
            // shrunk below it.
            if (tipCount >= tips.size()) {
                tipCount = 0;
            }
            chatInfo.setChatdata(tips.get(tipCount));
            tipCount++;
        }

        return chatInfo;
    }

}
