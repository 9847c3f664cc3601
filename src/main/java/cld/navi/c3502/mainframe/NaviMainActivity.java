/*
 * Full-screen entry activity that checks the map-card path each time it resumes. When NaviPath
 * reports no path, it shows a blocking warning whose button finishes the activity. Otherwise it
 * forwards the launch key code and the skin value to MainActivity and finishes. mNaviPath is
 * created in onCreate, which must run before onResume reads it.
 */
package cld.navi.c3502.mainframe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import cld.navi.MainActivity;
import cld.navi.NaviPath;

public class NaviMainActivity extends Activity {
  public NaviPath mNaviPath = null;
  private boolean mIsUpdateCheck = false;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Window features must be requested before any content is added to the window.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    mNaviPath = new NaviPath(this);
  }

  protected void onResume() {

    // Runs on every resume, so the card is checked again whenever the activity comes back to the
    // front.
    if (mNaviPath.getNaviOneCardPath() == null) {
      WarningPopDialog();
    } else {
      startUpMainActivity();
    }

    super.onResume();
  }

  /**
   * The dialog cannot be cancelled and swallows all keys, so pressing OK, which finishes the
   * activity, is the only exit.
   */
  public void WarningPopDialog() {
    new AlertDialog.Builder(this)
        .setTitle("注意")
        .setIcon(R.drawable.message_dialog_icon)
        .setMessage("地图文件不存在，请插入地图卡!")
        .setCancelable(false)
        .setOnKeyListener(new DialogInterface.OnKeyListener() {

          @Override
          public boolean onKey(DialogInterface dialog, int keyCode,
              KeyEvent event) {
            // 屏蔽所有按键
            return true;
          }
        })
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            finish();
          }
        }).show();

  }

  public void startUpMainActivity() {
    // ////////////////////////跳转到MainActivity///////////////////////////////

    int keyCode = getIntent().getIntExtra("KEYCODE", -1);
    // The key code, -1 when the KEYCODE extra is absent, is passed through a static field of
    // MainActivity rather than as an extra.
    MainActivity.mStartByKey = keyCode; // 记录启动时的按键值
    int skinval = -1;
    Intent rev_intent = getIntent();
    if (rev_intent.hasExtra("skinval")) {
      skinval = rev_intent.getIntExtra("skinval", -1);
    }
    Intent in = new Intent(this, MainActivity.class);
    // The skin value is forwarded only when the incoming Intent carried one other than -1.
    if (skinval != -1)
      in.putExtra("skinval", skinval);
    in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(in);
    // The extra is cleared from this activity's own Intent, so a later getIntent no longer returns
    // it.
    if (rev_intent.hasExtra("skinval"))
      rev_intent.removeExtra("skinval");
    finish();
  }

}
