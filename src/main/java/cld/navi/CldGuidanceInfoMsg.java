/*
 * Turns guidance values passed to an instance into broadcast Intents with the action
 * CLD.NAVI.MSG.GUIDANCEINFO. Each value is converted to a string and stored at a fixed index of a
 * String array, under the key GUIDANCE_ARRAY_PARAM. An int under ACTION_TYPE tells receivers which
 * kind of message it is: 15 for route guidance and 16 for speed cameras. The instance keeps the
 * Context given to its constructor and uses it for every send. freeReference clears that Context,
 * so it belongs after the last send. The basic guidance call also hands the raw values to
 * HZCustomGuidanceInfo before it broadcasts.
 */
package cld.navi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cld.navi.c3502.mainframe.HZCustomGuidanceInfo;

/**
 * Instance methods return 0 on every path. The static helpers build the Intent and do not depend
 * on any instance state.
 */
class CldGuidanceInfoMsg {

    /**
     * 导航信息广播动作
     */
    private static final String ACTION = "CLD.NAVI.MSG.GUIDANCEINFO";
    /**
     * 广播动作类型
     */
    private static final String ACTION_TYPE = "GUIDANCE_ACTION_TYPE";
    /**
     * This key is only present when a non-null array was passed. Receivers can therefore get a
     * type code with no array.
     */
    private static final String GUIDANCE_ARRAY_PARAM = "GUIDANCE_ARRAY_PARAM";

    /**
     * 导航信息类型
     * 行车方向
     */
    private static final int MSG_ID_GUIDANCEINFO_DIRECTION = 0;
    /**
     * 路口距离
     */
    private static final int MSG_ID_GUIDANCEINFO_DISTANCE = 1;
    /**
     * 到目的地剩余行程距离
     */
    private static final int MSG_ID_GUIDANCEINFO_REMAINDISTANCE = 2;
    /**
     * 到目的地总的行程距离
     */
    private static final int MSG_ID_GUIDANCEINFO_TOTALDISTANCE = 3;
    /**
     * 总的剩余行程时间
     */
    private static final int MSG_ID_GUIDANCEINFO_REMAINTIME = 4;
    /**
     * 总的行程时间
     */
    private static final int MSG_ID_GUIDANCEINFO_TOTALTIME = 5;
    /**
     * 当前道路路名
     */
    private static final int MSG_ID_GUIDANCEINFO_CURRENTROADNAME = 6;
    /**
     * 下一条道路路名
     */
    private static final int MSG_ID_GUIDANCEINFO_NEXTROADNAME = 7;
    /**
     * 当前道路类型
     */
    private static final int MSG_ID_GUIDANCEINFO_CURRENTROADTYPE = 8;
    /**
     * 当前速度
     */
    private static final int MSG_ID_GUIDANCEINFO_CURRENTSPEED = 9;
    /**
     * 当前段限速
     */
    private static final int MSG_ID_GUIDANCEINFO_CUREENTLIMITEDSPEED = 10;
    /**
     * 当前车辆gps角度
     */
    private static final int MSG_ID_GUIDANCEINFO_CURRENTGPSANGLE = 11;
    /**
     * 所在路口的第exitIndex条路
     */
    private static final int MSG_ID_GUIDANCEINFO_EXITINDEXROADS = 12;
    /**
     * 路口一共有numOfOutRoads条路
     */
    private static final int MSG_ID_GUIDANCEINFO_NUMOFOUTROADS = 13;
    /**
     * 当前区域
     */
    private static final int MSG_ID_GUIDANCEINFO_CURRENTAREA = 14;

    /**
     * 导航信息
     */
    private static final int MSG_ID_GUIDANCEINFO = 15;

    /**
     * 摄像头信息
     */
    private static final int MSG_ID_GUIDANCEINFO_CAMERA = 16;

    /* context */
    private Context mContext = null;
    /**
     * Controls whether camera messages are broadcast at all. The constructor sets it to true, and
     * nothing shown here sets it back to false.
     */
    private boolean mUseCameraInfo = false;

    /**
     * 初始化事件
     */
    CldGuidanceInfoMsg(Context context) {
        this.mContext = context;
        this.mUseCameraInfo = true;
    }

    /**
     * 算法发送消息接口
     *
     * @param context 当前activity的context
     * @param info    消息参数
     */
    static void NaviSendGuidanceInfoMsg(Context context, String[] info) {
        // The type is written before the array. A receiver can read ACTION_TYPE = 15 even when the
        // array is missing.
        Bundle bundle = new Bundle();
        bundle.putInt(ACTION_TYPE, MSG_ID_GUIDANCEINFO);
        // A null info does not stop the broadcast; the Intent simply carries no
        // GUIDANCE_ARRAY_PARAM.
        if (info != null) {
            bundle.putStringArray(GUIDANCE_ARRAY_PARAM, info);
        }
        Intent intent = new Intent(ACTION);
        intent.putExtras(bundle);
        // The Intent has no package set. It goes to any receiver registered for this action, not
        // just to this app.
        context.sendBroadcast(intent);
    }

    /**
     * 算法Camera发送消息接口
     *
     * @param context 当前activity的context
     * @param info    消息参数
     */
    static void NaviSendGuidanceInfoMsgForCamera(Context context, String[] info) {
        Bundle bundle = new Bundle();
        // Same Intent shape as the general sender, but tagged 16. For this tag the array carries
        // type, speed and distance.
        bundle.putInt(ACTION_TYPE, MSG_ID_GUIDANCEINFO_CAMERA);
        if (info != null) {
            bundle.putStringArray(GUIDANCE_ARRAY_PARAM, info);
        }
        Intent intent = new Intent(ACTION);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    public native int InitFieldAndMethod();

    /**
     * @param lDirection            行车方向
     * @param lDistance             路口距离
     * @param lRemainDistance       到目的地剩余行程距离
     * @param lTotalDistance        到目的地总的行程距离
     * @param lRemainTime           总的剩余行程时间
     * @param lTotalTime            总的行程时间
     * @param szCurrentRoadName     当前道路路名
     * @param szNextRoadName        下一条道路路名
     * @param lCurrentRoadType      当前道路类型
     * @param lCurrentSpeed         当前速度
     * @param lCurrentLimitedSpeed  当前段限速
     * @param lCurrentGPSAngle      当前车辆gps角度
     * @param lExitIndexRoads       在多岔路口状态，所在路口的第exitIndex条路
     * @param lNumOfOutRoads        多岔路口，路口一共有numOfOutRoads条路
     * @param lReserve              保留字段
     * @return 0
     */
    public int sendGuidanceMessage(long lDirection, long lDistance, long lRemainDistance, long lTotalDistance, long lRemainTime,
                                   long lTotalTime, String szCurrentRoadName, String szNextRoadName, long lCurrentRoadType, long lCurrentSpeed,
                                   long lCurrentLimitedSpeed, long lCurrentGPSAngle, long lExitIndexRoads, long lNumOfOutRoads, long lReserve) {
        // Sixteen slots are allocated but only 0–14 are filled, so receivers get a null at index
        // 15. Indices 0–13 line up with the MSG_ID constants of the same value. Example:
        // lDirection=3 and lDistance=250 produce info[0]="3" and info[1]="250".
        String[] info = new String[16];
        info[0] = Long.toString(lDirection);
        info[1] = Long.toString(lDistance);
        info[2] = Long.toString(lRemainDistance);
        info[3] = Long.toString(lTotalDistance);
        info[4] = Long.toString(lRemainTime);
        info[5] = Long.toString(lTotalTime);
        // Road names are stored as given, so a null name leaves a null entry in the array.
        info[6] = szCurrentRoadName;
        info[7] = szNextRoadName;
        info[8] = Long.toString(lCurrentRoadType);
        info[9] = Long.toString(lCurrentSpeed);
        info[10] = Long.toString(lCurrentLimitedSpeed);
        info[11] = Long.toString(lCurrentGPSAngle);
        info[12] = Long.toString(lExitIndexRoads);
        info[13] = Long.toString(lNumOfOutRoads);
        info[14] = Long.toString(lReserve);
        //上报诱导信息
        HZCustomGuidanceInfo.sendGuidanceMessage(mContext, lDirection, lDistance, lRemainDistance, lTotalDistance, lRemainTime, lTotalTime,
                szCurrentRoadName, szNextRoadName, lCurrentRoadType, lCurrentSpeed, lCurrentLimitedSpeed, lCurrentGPSAngle, lExitIndexRoads, lNumOfOutRoads
                , lReserve);
        // The broadcast happens only after HZCustomGuidanceInfo has been given the values. If that
        // call throws, nothing is broadcast.
        NaviSendGuidanceInfoMsg(mContext, info);
        return 0;
    }

    /**
     * @param lDirection            行车方向
     * @param lDistance             路口距离
     * @param lRemainDistance       到目的地剩余行程距离
     * @param lTotalDistance        到目的地总的行程距离
     * @param lRemainTime           总的剩余行程时间
     * @param lTotalTime            总的行程时间
     * @param szCurrentRoadName     当前道路路名
     * @param szNextRoadName        下一条道路路名
     * @param lCurrentRoadType      当前道路类型
     * @param lCurrentSpeed         当前速度
     * @param lCurrentLimitedSpeed  当前段限速
     * @param lCurrentGPSAngle      当前车辆gps角度
     * @param lExitIndexRoads       在多岔路口状态，所在路口的第exitIndex条路
     * @param lNumOfOutRoads        多岔路口，路口一共有numOfOutRoads条路
     * @param lJVType               交通灯类型
     * @param lNotification         交通状况提醒类型
     * @param lHighWay              是否是高速路状态
     * @param szDestName            目的地名称
     * @param lReserve              保留字段
     * @return 0
     */
    public int sendGuidanceMessageEX(long lDirection, long lDistance, long lRemainDistance, long lTotalDistance, long lRemainTime,
                                     long lTotalTime, String szCurrentRoadName, String szNextRoadName, long lCurrentRoadType, long lCurrentSpeed,
                                     long lCurrentLimitedSpeed, long lCurrentGPSAngle, long lExitIndexRoads, long lNumOfOutRoads,
                                     long lJVType, long lNotification, long lHighWay, String szDestName, long lReserve) {
        // Twenty slots are allocated and 0–18 are filled, leaving index 19 null. Indices 0–13
        // match sendGuidanceMessage, but from index 14 the layout changes: light type,
        // notification, highway, destination name, then reserve. Both formats use type 15, so
        // array length (16 vs 20) is the only way a receiver can tell them apart. Unlike the basic
        // method, this one does not notify HZCustomGuidanceInfo.
        String[] info = new String[20];
        info[0] = Long.toString(lDirection);
        info[1] = Long.toString(lDistance);
        info[2] = Long.toString(lRemainDistance);
        info[3] = Long.toString(lTotalDistance);
        info[4] = Long.toString(lRemainTime);
        info[5] = Long.toString(lTotalTime);
        info[6] = szCurrentRoadName;
        info[7] = szNextRoadName;
        info[8] = Long.toString(lCurrentRoadType);
        info[9] = Long.toString(lCurrentSpeed);
        info[10] = Long.toString(lCurrentLimitedSpeed);
        info[11] = Long.toString(lCurrentGPSAngle);
        info[12] = Long.toString(lExitIndexRoads);
        info[13] = Long.toString(lNumOfOutRoads);
        info[14] = Long.toString(lJVType);
        info[15] = Long.toString(lNotification);
        info[16] = Long.toString(lHighWay);
        info[17] = szDestName;
        info[18] = Long.toString(lReserve);
        NaviSendGuidanceInfoMsg(mContext, info);
        return 0;
    }

    /**
     * 经过测速摄像头信息
     *
     * @param iType     测速摄像头类型
     * @param iSpeed    测速摄像头速度
     * @param lDistance 到测速摄像头的距离
     * @return 0
     */
    public int sendGuidanceMessageForCamera(short iType, short iSpeed, long lDistance) {
        // When the flag is off, the call still returns 0 but sends nothing.
        if (this.mUseCameraInfo) {
            // Example: type 2, speed 60, distance 350 become {"2","60","350"}.
            String[] info = {Short.toString(iType), Short.toString(iSpeed), Long.toString(lDistance)};
            NaviSendGuidanceInfoMsgForCamera(mContext, info);
        }
        return 0;
    }

    public void freeReference() {
        // Drops the Context so this object no longer keeps it reachable. Every send method reads
        // mContext, so call this only after the final send.
        this.mContext = null;
    }
}
