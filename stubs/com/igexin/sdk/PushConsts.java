// Stand-in for the Getui push SDK (not served): the extras key and the action codes of its broadcasts.
package com.igexin.sdk;

public class PushConsts {
    public static final String CMD_ACTION = "action";
    public static final int GET_MSG_DATA = 1;
    public static final int GET_CLIENTID = 2;
    public static final int THIRDPART_FEEDBACK = 3;
}
