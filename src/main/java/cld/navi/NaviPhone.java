/*
 * Follows the phone's call state through a PhoneStateListener that the constructor registers and
 * freeReference removes. Ringing and off-hook send their message each time they are reported. Idle
 * sends the disconnect message only when a call was in progress, which mInCall tracks. Each change
 * first passes the in-call flag to NaviAudio's dialling callback, then messages the engine.
 */
package cld.navi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Tells the engine of calls, and silences the voice prompts while one rings or is under way;
 * answers whether the network is connected.
 */
public class NaviPhone {

    private Context mContext = null;
    private MainActivity.NaviMsgWrapper mNaviMsgWrapper = null;
    private NaviAudio mNaviAudio = null;
    private TelephonyManager mTelephonyManager = null;
    private boolean mInCall = false;

    private final PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            int msgId;
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                msgId = MainActivity.MSG_ID_USER_PHONESTATUS_CALLCALLING;
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                msgId = MainActivity.MSG_ID_USER_PHONESTATUS_CALLTALKING;
            } else if (mInCall) {
                msgId = MainActivity.MSG_ID_USER_PHONESTATUS_CALLDISCONNECTED;
            } else {
                // Idle with no call in progress returns here, so the idle state reported on
                // registration sends nothing.
                return;
            }
            // True after ringing or off-hook and false after idle, so a missed call (ringing, then
            // idle) still sends the disconnect message.
            mInCall = state != TelephonyManager.CALL_STATE_IDLE;
            if (mNaviAudio != null) {
                mNaviAudio.mDallingCallBack.setDallingState(mInCall);
            }
            if (mNaviMsgWrapper != null) {
                mNaviMsgWrapper.packAndSendMessage(msgId, mNaviMsgWrapper.getAppThreadId(),
                        mNaviMsgWrapper.getMainThreadId(), null);
            }
        }
    };

    NaviPhone(Context context, MainActivity.NaviMsgWrapper naviMsgWrapper, NaviAudio naviAudio) {
        mContext = context;
        mNaviMsgWrapper = naviMsgWrapper;
        mNaviAudio = naviAudio;
        mTelephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Callbacks can start as soon as listening begins, which is why the listener checks the
        // audio and wrapper fields for null.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    /**
     * True when the active network is connected.
     */
    public boolean getNetworkStatus() {
        ConnectivityManager cm =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, and that counts as
        // not connected.
        return info != null && info.isConnected();
    }

    public void freeReference() {
        // Stops listening before the manager reference is dropped, since listen needs the manager.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        mTelephonyManager = null;
        mNaviAudio = null;
        mNaviMsgWrapper = null;
        mContext = null;
    }

    public native int InitFieldAndMethod();
}
