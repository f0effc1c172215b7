/*
 * Holds shared integer codes and string keys: two permission request codes, ten message codes and
 * three string keys grouped under a nested class.
 */
package com.obreto.study.happy.poetry.tang;

public class Constants {
    public static final int REQUEST_CODE_ASK_SINGLE_PERMISSION = 1;
    public static final int REQUEST_CODE_ASK_MUTI_PERMISSIONS = 2;
    /**
     * Message codes run 1 through 10 with no repeats, so one handler can switch on them, but 1 and
     * 2 also equal the request codes.
     */
    public static final int MSG_WX_SEND_AUTH_REQ = 1;
    public static final int MSG_WX_SEND_AUTH_REQ_SUCC = 2;
    public static final int MSG_WX_SHARE = 3;
    public static final int MSG_WX_SHARE_SUCC = 4;
    public static final int MSG_ALIPAY_RESULT = 5;
    public static final int MSG_WXPAY_RESULT = 6;
    public static final int MSG_XL_SEND_AUTH_REQ = 7;
    public static final int MSG_XL_SEND_AUTH_REQ_SUCC = 8;
    public static final int MSG_XL_SHARE = 9;
    public static final int MSG_XL_SHARE_SUCC = 10;
    /**
     * Each key has its own distinct string value.
     */
    public static class ShowMsgActivity {
        public static final String BAThumbData = "showmsg_thumb_data";
        public static final String STitle = "showmsg_title";
        public static final String SMessage = "showmsg_message";
    }
}
