/*
 * Holds the game's wire vocabulary as compile-time constants: authentication failure codes with
 * their Chinese messages, and short identifiers for each client protocol message type. Callers
 * read the values straight from the class. The failure codes exist twice, as ERRORMSG entries and
 * as plain int constants with the same numbers, and the two sets must be kept equal by hand.
 * Message types are declared short, the same width as the type field of MsgHeader.
 */
package com.ixravel.xblive.games.ly.been;

public class LYConfig {

    /**
     * Pairs each authentication failure code with a readable message. The 18 codes run from 101 to
     * 118 in declaration order with no gaps, so ordinal() plus 101 equals code for every entry,
     * though nothing enforces this. For example, AUTHEN_SERVER_FULL_ERROR has ordinal 1 and code
     * 102.
     */
    public static enum ERRORMSG {
        AUTHEN_SERVER_CLOSE_ERROR(101, "房间被关闭"),
        AUTHEN_SERVER_FULL_ERROR(102, "房间满员"),
        AUTHEN_RADIUS_NOFIND_USERID(103, "用户名不存在"),
        AUTHEN_RADIUS_PASSWORD_ERROR(104, "密码错误"),
        AUTHEN_RADIUS_ACCOUNT_DISABLE(105, "账号被禁用"),
        AUTHEN_RADIUS_ALREADY_INGAME(106, "账号已经在游戏中"),
        AUTHEN_RADIUS_DB_ERROR(107, "数据库存在异常"),
        AUTHEN_NO_ENOUGH_MONEY(108, "帐号银子不够该房间限制"),
        AUTHEN_ANGIN_NOFIND_OLDNODE(109, "掉线重入找不到以前节点了"),

        AUTHEN_EXCEED_ONE_TIEM(110, "玩家非法发送认证消息，即为多次发送认证消息"),
        AUTHEN_INSERT_ONLINE_FAIL(111, "玩家插入在线状态,操作在线状态数据库失败"),
        AUTHEN_MACHINE_ERROR(112, "机器码错误"),
        AUTHEN_IP_ERROR(113, "IP错误 已经被禁用"),
        AUTHEN_DEFAULT_LOGIN(114, "固定机器码登陆"),
        AUTHEN_MONEY_OVER(115, "身上钱超过入房间上限"),
        AUTHEN_SPECIALROOM_FORBBIDEN(116, "特殊房间限制"),
        AUTHEN_COMPETE_ERROR(117, "比赛模块认证失败"),
        /**
         * The message for 118 has a tab character between its two clauses, so any display or log
         * of it carries that tab.
         */
        AUTHEN_COMPETE_SIGNUP_ERROR(118, "比赛模块参赛条件不匹配\t积分或元宝不足");


        /**
         * Callers read this field directly as the numeric code. Its value matches the int constant
         * of the same name declared further down, for example AUTHEN_MONEY_OVER is 115 in both
         * places.
         */
        public int code;
        public String message;

        ERRORMSG(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    enum LYMessage {
    }

    /**
     * Message-type identifiers follow, each a distinct short, since two kinds sharing a value
     * could not be told apart by type alone. Literals such as 204 need no cast because a constant
     * int within range narrows to short implicitly.
     */
    public static final short AI_AUNTEN_REQ_MSG = 204;
    public static final short TABLE_BASEINFO_MSG = 205;
    public static final short AUTHEN_REQ_MSG = (short) 160; //手机端认证请求消息
    public static final short AUTHEN_RES_MSG = (short) 161; //手机端认证返回消息
    public static final short AGAIN_LOGIN_RES_MSG = (short) 162; // 再次登录响应
    public static final short AGAIN_LOGIN_OTHER_NOTICE_MSG = (short) 163;
    public static final short KICK_OUT_SERVER_MSG = 177;
    public static final short CLIENT_NET_ERROR_MSG = 174;   //手机端请求客户端进行网络检测

    /**
     * Plain int copies of the ERRORMSG codes, one for each of its 18 entries. Changing a code in
     * one place and not the other leaves the two out of step.
     */
    public static final int AUTHEN_SERVER_CLOSE_ERROR = 101;
    public static final int AUTHEN_SERVER_FULL_ERROR = 102;
    public static final int AUTHEN_RADIUS_NOFIND_USERID = 103;
    public static final int AUTHEN_RADIUS_PASSWORD_ERROR = 104;
    public static final int AUTHEN_RADIUS_ACCOUNT_DISABLE = 105;
    public static final int AUTHEN_RADIUS_ALREADY_INGAME = 106;
    public static final int AUTHEN_RADIUS_DB_ERROR = 107;
    public static final int AUTHEN_NO_ENOUGH_MONEY = 108;
    public static final int AUTHEN_ANGIN_NOFIND_OLDNODE = 109;
    public static final int AUTHEN_EXCEED_ONE_TIEM = 110;
    public static final int AUTHEN_INSERT_ONLINE_FAIL = 111;
    public static final int AUTHEN_MACHINE_ERROR = 112;
    public static final int AUTHEN_IP_ERROR = 113;
    public static final int AUTHEN_DEFAULT_LOGIN = 114;
    public static final int AUTHEN_MONEY_OVER = 115;
    public static final int AUTHEN_SPECIALROOM_FORBBIDEN = 116;
    public static final int AUTHEN_COMPETE_ERROR = 117;
    public static final int AUTHEN_COMPETE_SIGNUP_ERROR = 118;

    public static final short SITDOWN_REQ_MSG = (short) 164; //坐下请求消息
    public static final short BIND_SITDOWN_REQ_MSG = (short) 165;
    public static final short SITDOWN_RES_MSG = (short) 166; //坐下响应消息
    /**
     * Values below 100, such as 64 here and 65 below, share the short space with the 160 to 205
     * block and collide with no other constant in this class.
     */
    public static final short SEND_BANKER_CONSECUTIVE_WIN_COUNT = (short) 64; //连庄数

    public static final short TABLE_PLAYER_JOIN_MSG = (short) 167; //广播坐下玩家信息消息
    public static final short TABLE_PLAYER_LEAVE_MSG = (short) 168; //广播玩家起立或离开房间消息
    public static final short TABLE_PLAYER_LEAVE_NOTICE = (short) 181;

    public static final short READY_REQ_MSG = (short) 169; //玩家发送各自准备消息
    public static final short READY_NOTICE_MSG = (short) 170; //游戏开始通知准备倒计时广播通知消息
    public static final short READY_NOTICE_EX = (short) 65; //扩展准备广播通知
    public static final short TABLE_CHAT_INFO_MSG = (short) 171; //聊天消息
    public static final short TABLE_PLAYER_DELAY_KICK_MSG = 172;

    /**
     * Banker and betting messages use the small values 21 to 23 and 53 and 57. They interleave
     * with the notices at 54 to 56, which are declared further down.
     */
    public static final short BANKER_REQ_MSG = (short) 22;
    public static final short UNBANKER_REQ_MSG = (short) 23;
    public static final short BANKER_RES_NOTICE_MSG = (short) 57;
    public static final short SEND_BET_REQ_MSG = (short) 21;
    public static final short SEND_BET_NOTICE_MSG = (short) 53;
    public static final short USER_REGISTER_MSG = (short) 70;

    public static final short SHOUT_INFO_RES_MSG = (short) 188;
    /**
     * Negative identifiers come from the cast. -12029 belongs to the -12031 to -12026 range, whose
     * other members are declared at the end of the class.
     */
    public static final short TABLE_USER_INFOS_NOTIFY = (short) -12029;
    public static final short SEND_TABLE_CHAT_INFO_MSG = (short) 194; //聊天消息包
    public static final short ONLINE_TEST_NET_MSG = (short) 183;

    public static final short PLAYER_SITDOWN_TABLESTATU_NOTCIE = (short) -20461;
    public static final short SIT_DOWN_SUCCESS_MSG = (short) 202;

    public static final short UPDATE_TABLE_PLAYER_STATUS = (short) -24573;

    /**
     * The expression folds at compile time: -(10000 + 14575) is -24575, which fits in a short.
     * This places it next to -24574 and -24573, which are used elsewhere in the class.
     */
    public static final short USER_SCORE_INFO_MSG = (short) (-(10000 + 14575));

    public static final short GAME_START_NOTICE_MSG = (short) 200;
    /**
     * Likewise, -(20000 + 463) is -20463. It sits between -20464 (PLAYER_DELETE_FRIEND_LIST_RES)
     * and -20462 (PLAYER_SITDOWN_ERR_IN_OTHERBLACKLIS), both declared below.
     */
    public static final short PLAYER_ADD_FRIEND_LIST_RES = (short) (-(20000 + 463));

    public static final short SEND_BET_SINGLE_RES_NOTICE_MSG = (short) 54;
    public static final short SEND_BET_RES_NOTICE_MSG = (short) 55;
    public static final short OPEN_CARD_NOTICE_MSG = (short) 56;
    public static final short BANK_GETCOIN_REFLESHBET_MSG = (short) 66;
    public static final short SHEEP_WIN_TOP_TEN = (short) 67;
    public static final short USER_CHIPSNUM_MSG = (short) 68;

    public static final short INVITE_OTHER_USER_REQ = (short) 178;
    public static final short CHECK_SITDOWN_PASSWD_REQ = (short) 179;
    public static final short SET_TABLE_BASEPOINT_REQ = (short) 180;
    public static final short SEND_ALL_USERINFO_TO_CLIENT = (short) 182;
    public static final short KEEP_ALIVE_MSG = (short) 184;
    public static final short GAME_RESULT_SERVER_MSG = (short) 185;
    public static final short GAME_BULL_NOTICE_MSG = (short) 186;
    public static final short URGR_CARD_MSG = (short) 187;
    public static final short BASE_ROOM_INFO_MSG = (short) 189;
    public static final short SEND_GAME_ROOM_INFO = (short) 190;
    public static final short SEND_ALL_TABLE_INFO = (short) 191;
    public static final short SET_BASE_POINT_SERVER = (short) 192;
    public static final short SEND_ALLUSER_STATUS_MSG = (short) 193;
    public static final short SEND_TABLE_STAUTS_TO_CLIENT = (short) 195;
    public static final short SEND_TABLE_LOCKED_TO_CLIENT = (short) 196;
    public static final short SEND_TABLE_LEVEL_TO_CLIENT = (short) 197;
    public static final short SEND_TABLE_SETTING_TO_CLIENT = (short) 198;
    public static final short SEND_TABLE_ANTE_TO_CLIENT = (short) 199;
    public static final short GAME_PRESENT_MSG = (short) 201;
    public static final short GAME_SERVER_APPLY_MSG = (short) 203;

    /**
     * This block runs from -24574 to -24556 and skips -24566 through -24561. It interleaves with
     * -24575 and -24573 declared above, so any new value must be checked against those as well.
     */
    public static final short JOIN_TABLE_AS_VISITOR = (short) -24574;
    public static final short ROOM_CHAT_INFO = (short) -24572;
    public static final short ROOM_CHAT_INFO2 = (short) -24571;
    public static final short PLAYER_SET_JOIN_RULE = (short) -24570;
    public static final short VIP_KICKOUT_PLAYER_REQ = (short) -24569;
    public static final short VIP_KICKOUT_PLAYER_RES = (short) -24568;
    public static final short SEND_LOCAL_SPEAKER_REQ = (short) -24567;
    public static final short SEND_LOCAL_SPEAKER_RES = (short) -24560;
    public static final short SEND_GLOBAL_SPEAKER_RES = (short) -24559;
    public static final short SEND_GLOBAL_SPEAKER_REQ = (short) -24558;
    public static final short TABLE_SET_PLAYER_NUMBER = (short) -24557;
    public static final short BIGTABLE_ALL_PLAYER_INFO = (short) -24556;

    /**
     * Friend and blacklist messages run upward from -20479 and skip -20470 through -20465. The
     * sequence continues in -20464 to -20460, some of which are declared elsewhere in the class.
     */
    public static final short PLAYER_ADD_BACK_LIST_REQ = (short) -20479;
    public static final short PLAYER_ADD_BLACK_LIST_RES = (short) -20478;
    public static final short PLAYER_DELETE_BLACK_LIST_REQ = (short) -20477;
    public static final short PLAYER_DELETE_BLACK_LIST_RES = (short) -20476;
    public static final short CLIENT_LOAD_BLACK_LIST = (short) -20475;
    public static final short CLIETN_LOAD_FRIEND_LIST = (short) -20474;
    public static final short CLIENT_CHARGE_REFRESH_MONEY_REQ = (short) -20473;
    public static final short PLAYER_ADD_FRIEND_LIST_REQ = (short) -20472;
    public static final short PLAYER_DELETE_FRIEND_LIST_REQ = (short) -20471;
    public static final short PLAYER_DELETE_FRIEND_LIST_RES = (short) -20464;
    public static final short PLAYER_SITDOWN_ERR_IN_OTHERBLACKLIS = (short) -20462;
    public static final short TABLE_WATCHING_PLAYER_LIST = (short) -20460;

    public static final short USER_HEAD_INFO_NOTIFY = (short) -12031;
    public static final short OTHER_HEAD_INFOS_NOTIFY = (short) -12030;
    public static final short GAME_RESULT_SERVER_LIMIT_MSG = (short) -12028;
    public static final short GAME_OPEN_RANKING_NOTIFY = (short) -12027;
    public static final short GAME_USER_PROPEX_MSG = (short) -12026;
}
