/*
 * Registered on the given context for one custom action, it turns each broadcast's text into a
 * length-prefixed payload for the engine.
 */
package cld.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.nio.charset.StandardCharsets;

/**
 * Hands the location SMS that InteractiveReceiverSMSTNC passes on to the engine as
 * MSG_ID_TNC_SMS: size, event type, the content's length, then the content in UTF-8.
 */
public class SmsHandlerReceiver extends BroadcastReceiver {

    static final String ACTION = "handle cldnavi sms";

    private Context mContext = null;
    private MainActivity.NaviMsgWrapper mNaviMsgWrapper = null;

    SmsHandlerReceiver(Context context, MainActivity.NaviMsgWrapper naviMsgWrapper) {
        mContext = context;
        mNaviMsgWrapper = naviMsgWrapper;
    }

    public void registerReceiver() {
        mContext.registerReceiver(this, new IntentFilter(ACTION));
    }

    public void unregisterReceiver() {
        mContext.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Expects the "sms content" extra to be present, since getStringExtra returns null without
        // it.
        byte[] content = intent.getStringExtra("sms content").getBytes(StandardCharsets.UTF_8);
        // The length counts bytes, not characters. Five ASCII characters give 5 bytes and nSize
        // 17, while each Chinese character takes 3 UTF-8 bytes.
        int nSize = 12 + content.length;
        byte[] extra = new byte[nSize];
        NaviUtils.int2byte(nSize, extra, 0);
        // The event type is 0 when that extra is missing.
        NaviUtils.int2byte(intent.getIntExtra("sms event type", 0), extra, 4);
        NaviUtils.int2byte(content.length, extra, 8);
        System.arraycopy(content, 0, extra, 12, content.length);
        mNaviMsgWrapper.packAndSendMessage(MainActivity.MSG_ID_TNC_SMS,
                mNaviMsgWrapper.getAppThreadId(), mNaviMsgWrapper.getMainThreadId(), extra);
    }
}
