/*
 * Starts NaviMainActivity when the auto-start action arrives with CMD "Start", or three seconds
 * later with "Sys_Start". A missing CMD or any other value is ignored.
 */
package cld.navi.c3502.mainframe;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NaviMainBroadcastReceiver extends BroadcastReceiver {

	private final String ACTION = "android.NaviOne.AutoStartReceiver";
	private final String CMD = "CMD";
	private final String CMD_START = "Start";

	/**
	 * Public so that senders can use the same command string.
	 */
	public static final String SYS_START = "Sys_Start";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION)) {
			String FilterString = intent.getStringExtra(CMD);
			if (FilterString != null) {
				if (FilterString.equals(CMD_START)) {
					Intent in = new Intent(context, NaviMainActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(in);
				} else if (FilterString.equals(SYS_START)) {
					try {
						// The sleep blocks onReceive, which runs on the app's main thread by
						// default, for three seconds before the launch.
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Intent in = new Intent(context, NaviMainActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(in);
				}
			}
		}
	}
}
