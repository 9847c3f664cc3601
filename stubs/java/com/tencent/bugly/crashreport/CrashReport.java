/*
 * Stand-in for the crash-report SDK's CrashReport. The real client reports to a service that
 * can't be reached from here: this one keeps what it is given and sends nothing.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {

    private static String sAppId;
    private static UserStrategy sStrategy;
    private static String sUserId;

    public static class UserStrategy {
        private final Context mContext;
        private String mAppChannel;
        private String mAppVersion;

        public UserStrategy(Context context) {
            mContext = context;
        }

        public UserStrategy setAppChannel(String appChannel) {
            mAppChannel = appChannel;
            return this;
        }

        public UserStrategy setAppVersion(String appVersion) {
            mAppVersion = appVersion;
            return this;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug,
            UserStrategy strategy) {
        sAppId = appId;
        sStrategy = strategy;
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }
}
