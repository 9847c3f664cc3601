/*
 * Scans a folder for APK archives and offers to install one that is a newer build of the package
 * named by POSITON_SERVICE_NAME than the copy on the device. CheckUpdate walks the directory and
 * hands each archive to CheckVersion, which compares the archive's package name and version code
 * with getCurRunningSevVerCode. The first archive that qualifies goes to showUpdateDialog, whose
 * only button starts the system installer through installApk. The single shared state is the
 * Context given to the constructor; it supplies the PackageManager, shows the dialog and starts
 * activities, so it must be able to host a dialog. Two helpers also report this app's own version
 * code and name.
 */
package cld.navi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.KeyEvent;

import cld.navi.c3502.mainframe.R;

import java.io.File;
import java.util.List;

public class UpdateApk {
	/**
	 * Result codes for CheckVersion, which returns NOT_NEED_INSTALL or INSTALL_UPDATE; CheckUpdate
	 * acts only on INSTALL_UPDATE.
	 */
	private static int NOT_NEED_INSTALL = 1;
	private static int INSTALLED = 2;
	private static int INSTALL_UPDATE = 3;
	private static int UNINSTALL = 4;
	private static String POSITON_SERVICE_NAME = "cld.navi.position.frame";
	private Context context = null;

	public UpdateApk(Context context) {
		this.context = context;
	}

	/**
	 * Returns -1 when the lookup of this app's own package fails.
	 */
	public int getCurVersionCode() {
		PackageManager packageManager = context.getPackageManager();
		int versioncode = -1;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			versioncode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versioncode;
	}

	public String getCurVersionName() {
		PackageManager packageManager = context.getPackageManager();
		String versionname = null;
		try {
			PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			// Spaces are stripped, so "2.1 beta" becomes "2.1beta"; the result is null when the
			// lookup fails.
			versionname = packInfo.versionName.replace(" ", "");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionname;
	}

	public int CheckVersion(String apk_path) {
		PackageManager pm = context.getPackageManager();
		// Reads the archive without installing it; the result is null when the file cannot be
		// parsed.
		PackageInfo packageInfo = pm.getPackageArchiveInfo(apk_path, PackageManager.GET_ACTIVITIES);
		if (packageInfo == null) { // 无法解析的安装包
			return NOT_NEED_INSTALL;
		}
		String apkPackageName = packageInfo.packageName;
		int apkVersionCode = packageInfo.versionCode;
		// This is 0 when the service is not installed, so any archive of it with versionCode 1 or
		// more qualifies. With 5 installed, an archive at 6 returns INSTALL_UPDATE and one at 5
		// does not.
		int curVersionCode = getCurRunningSevVerCode();
		if (apkPackageName.equals(POSITON_SERVICE_NAME)) {
			if (apkVersionCode > curVersionCode && apkVersionCode >= 1) {// 版本号大于当前版本号且>=1
				return INSTALL_UPDATE;
			}
		} else { // 没检测到服务
			return NOT_NEED_INSTALL;
		}
		return NOT_NEED_INSTALL;
	}

	/**
	 * Returns false for a null path, a missing path or a plain file (listFiles gives null).
	 * Otherwise entries are tried in listFiles order, matching ".apk" case-insensitively, and the
	 * scan stops at the first archive that qualifies.
	 */
	public boolean CheckUpdate(String apkpackagepath) {
		if (null != apkpackagepath) {
			File f = new File(apkpackagepath);
			if (f.exists()) {
				File[] files = f.listFiles();
				for (int i = 0; files != null && i < files.length; i++) {
					if (files[i].isFile() && files[i].getName().toLowerCase().endsWith(".apk")) {
						String filePath = files[i].getAbsolutePath();
						int result = CheckVersion(filePath);
						if (result == INSTALL_UPDATE) {
							// True means the dialog is showing, not that the install has happened.
							showUpdateDialog(filePath);
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	public void showUpdateDialog(final String apkpath) {
		String updateMessage = "星途移动导航需要更新,点击\"确定\"按钮后开始更新";
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("更新提示");
		builder.setIcon(R.drawable.message_dialog_icon);
		builder.setMessage(updateMessage);
		// With the key listener below consuming every key, the confirm button is the only way to
		// close the dialog.
		builder.setCancelable(false);
		builder.setOnKeyListener( new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// 屏蔽所有按键，对话框不能被关闭
				return true;
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				installApk(apkpath);
			}
		});

		System.out.println("showUpdateDialog");
		builder.show();
	}

	void uninstallApk() {

		// Opens the system uninstall prompt for the service package.
		Uri packageURI = Uri.parse("package:" + POSITON_SERVICE_NAME);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		context.startActivity(uninstallIntent);
	}

	void installApk(String apk_path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type routes the file URI to the installer, and
		// FLAG_ACTIVITY_NEW_TASK allows the start from a non-Activity context.
		intent.setDataAndType(Uri.fromFile(new File(apk_path)), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * Scans every installed application for the service package and stops at the first match. It
	 * returns 0 when the package is absent or the lookup fails.
	 */
	public int getCurRunningSevVerCode() {
		int versionCode = 0 ;
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> mPackageInfo = pm.getInstalledApplications(0);
		try {
			for (ApplicationInfo app : mPackageInfo) {
				if (null != app.packageName && app.packageName.equals(POSITON_SERVICE_NAME)) {
					PackageInfo mPack = pm.getPackageInfo(app.packageName, 0);
					if (null != mPack) {
						versionCode = mPack.versionCode;
						break;
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	public int getNewSevVerCoce(String sevapkpath) {
		// Falls back to 1 when the archive cannot be parsed.
		int versionCode = 1;
		PackageInfo packageInfo = context.getPackageManager()
				.getPackageArchiveInfo(sevapkpath,
						PackageManager.GET_ACTIVITIES);
		if (null != packageInfo) {
			versionCode = packageInfo.versionCode;
		}
		return versionCode;
	}
}
