/*
 * Receives the android.NaviOne.KeyCodeReceiver broadcast, reads an int KEYCODE extra and passes it
 * to the map through MainActivity.sendKeyCodeToNavi. That call is posted on MainActivity.mHandler
 * instead of being made inside onReceive. Codes 1–4 depend on MainActivity.mIsInitOK: when it is
 * set, an APPEAR status broadcast goes out before the code is forwarded; when it is not,
 * NaviMainActivity is started with the code as an extra. Whenever a code is to be forwarded but
 * mHandler is null, it is dropped with no retry.
 */
package cld.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cld.navi.c3502.mainframe.NaviMainActivity;

/**
 * 接收KeyCode广播，发送给地图
 */
public class HZMessageReceiver extends BroadcastReceiver {

    private static final String ACTION = "android.NaviOne.KeyCodeReceiver";
    private static final String KEYCODE = "KEYCODE";

    /**
     * Only the range 1–4 (Dest to Map) is tested. The other constants document codes 5–8, which
     * take the generic path.
     */
    private static final int keyCode_Dest = 1;
    private static final int keyCode_Road = 2;
    private static final int keyCode_Setting = 3;
    private static final int keyCode_Map = 4;
    private static final int keyCode_Back = 5;
    private static final int keyCode_Backspace = 6;
    private static final int keyCode_ScaleAdd = 7;
    private static final int keyCode_ScaleDec = 8;

    public HZMessageReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ACTION)) {
            // -1 is the default when the extra is missing, so it means "no key" and the intent is
            // ignored.
            final int keyCode = intent.getIntExtra(KEYCODE, -1);
            if (keyCode != -1) {
                //按键1~4：地图已初始化则广播APPEAR后发送key值，否则启动地图并携带key值。
                //其它按键直接发送key值。
                if ((keyCode >= keyCode_Dest) && (keyCode <= keyCode_Map)) {
                    // Static state owned by MainActivity decides between bringing the map to the
                    // front and cold-starting it.
                    if (MainActivity.mIsInitOK) {
                        Intent statusIntent = new Intent(
                                "android.NaviOne.ActivityStatus");
                        statusIntent.putExtra("CMD", "APPEAR");
                        context.sendBroadcast(statusIntent);
                        Log.d("NaviOne", "KEYCODE = " + keyCode);
                        if (MainActivity.mHandler != null) {
                            // keyCode is final so the Runnable can capture it. The call then runs
                            // on the handler's thread after onReceive has returned.
                            MainActivity.mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    MainActivity.sendKeyCodeToNavi(keyCode);
                                }
                            });
                        }
                    } else {
                        Intent startIntent = new Intent(context, NaviMainActivity.class);
                        // A receiver's Context is not an Activity, so starting an Activity from it
                        // needs NEW_TASK.
                        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startIntent.putExtra(KEYCODE, keyCode);
                        context.startActivity(startIntent);
                    }
                } else {
                    // Any code other than -1 outside 1–4 lands here and is forwarded unchanged,
                    // with no init check. This includes 0, 9 and negative values.
                    Log.d("NaviOne", "KEYCODE = " + keyCode);
                    if (MainActivity.mHandler != null) {
                        MainActivity.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                MainActivity.sendKeyCodeToNavi(keyCode);
                            }
                        });
                    }
                }
            }
        }
    }
}
