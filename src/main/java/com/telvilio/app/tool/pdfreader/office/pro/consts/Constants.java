package com.telvilio.app.tool.pdfreader.office.pro.consts;

/** App-wide settings. */
public class Constants {
    /** Whether the more-apps list is offered without the country check. */
    public static boolean isShowVN = false;
    /** Seconds after leaving the app before the unfinished-document reminder. */
    public static int timeNoti = 24 * 60 * 60;
    /** Seconds after leaving the app before the unread-files reminder. */
    public static int timeNotiOpenApp = 3 * 24 * 60 * 60;
}
