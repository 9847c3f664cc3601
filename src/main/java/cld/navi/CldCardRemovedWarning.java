/*
 * Listens for media broadcasts on the file scheme and compares each one's mount path with the card
 * path that NaviPath gave at construction. On the first match it sets a static flag, sends one
 * message to the engine and may show a modal dialog. The flag is static and volatile so
 * isSDCardRemoved can be read from any thread, and the constructor resets it. endCardMonitor has
 * to run before freeReference, because unregistering goes through mActivity.
 */
package cld.navi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;

import cld.custom.AppConfig;
import cld.navi.c3502.mainframe.R;

/**
 * Watches the map card. When its mount goes, the engine gets MSG_ID_SDCARD_REMOVED, input to it
 * stops, and the user is warned; OK ends the activity.
 */
public class CldCardRemovedWarning {

    /**
     * With a single constant, the dialog appears only when AppConfig.mCardRemovedWarning is
     * BothMethodPrompt, and the engine message is sent either way.
     */
    public enum CardRemovePromptMethod {
        BothMethodPrompt
    }

    /**
     * After the first match every later broadcast returns early, so the several actions one
     * removal can raise (eject, unmounted, removed) send only one message.
     */
    private static volatile boolean mIsSDCardRemoved = false;

    private Activity mActivity = null;
    private MainActivity.NaviMsgWrapper mNaviMsgWrapper = null;
    private String mCardPath = null;

    private BroadcastReceiver mCardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mount = intent.getData() == null ? null : intent.getData().getPath();
            // The mount is the broadcast's data path. With card path /mnt/sdcard/NaviOne and mount
            // /mnt/sdcard, the prefix test holds. With mount /mnt/sd it fails, because '/' is
            // appended first, so a sibling path sharing the same leading characters isn't taken
            // for the card.
            if (mIsSDCardRemoved || mount == null || mCardPath == null
                    || !(mCardPath.equals(mount) || mCardPath.startsWith(mount + "/"))) {
                return;
            }
            mIsSDCardRemoved = true;
            // Sent from the app thread id to the main thread id with no payload.
            mNaviMsgWrapper.packAndSendMessage(MainActivity.MSG_ID_SDCARD_REMOVED,
                    mNaviMsgWrapper.getAppThreadId(), mNaviMsgWrapper.getMainThreadId(), null);
            if (AppConfig.mCardRemovedWarning == CardRemovePromptMethod.BothMethodPrompt) {
                showWarningDialog();
            }
        }
    };

    public CldCardRemovedWarning(Activity activity, MainActivity.NaviMsgWrapper naviMsgWrapper) {
        mActivity = activity;
        mNaviMsgWrapper = naviMsgWrapper;
        mCardPath = NaviPath.getDefaultInstance(activity).getNaviOneCardPath();
        // Cleared here too, since an earlier instance in the same process may have left the static
        // flag set.
        mIsSDCardRemoved = false;

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media broadcasts carry a file: URI of the mount point, and a filter without a data
        // scheme would match none of them.
        filter.addDataScheme("file");
        activity.registerReceiver(mCardReceiver, filter);
    }

    public static boolean isSDCardRemoved() {
        return mIsSDCardRemoved;
    }

    private void showWarningDialog() {
        // setCancelable(false) and a key listener that consumes every key leave OK as the only way
        // out, and OK finishes the activity.
        new AlertDialog.Builder(mActivity)
        .setTitle("注意")
        .setIcon(R.drawable.message_dialog_icon)
        .setMessage("地图卡已被移除!")
        .setCancelable(false)
        .setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }})
            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mActivity.finish();
                }
            }).show();
    }

    public void endCardMonitor() {
        if (mCardReceiver != null) {
            mActivity.unregisterReceiver(mCardReceiver);
            // Nulled after unregistering, so a second call does nothing instead of unregistering
            // again.
            mCardReceiver = null;
        }
    }

    public void freeReference() {
        mActivity = null;
        mNaviMsgWrapper = null;
    }
}
