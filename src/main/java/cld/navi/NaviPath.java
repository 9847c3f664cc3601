/*
 * Finds the storage root holding navigation data and derives the data and parameter directories
 * from it. The constructor tries the external storage directory first, then the roots from
 * AppConfig in order, and keeps the first one with a data marker file. getDefaultInstance(Context)
 * keeps one shared instance, rebuilt when a different context is passed. getParamsPath picks and
 * caches either the NaviUserInfo directory or the card's NaviOne directory.
 */
package cld.navi;

import android.content.Context;
import android.os.Environment;

import cld.custom.AppConfig;

import java.io.File;

public class NaviPath {

	// card path
	protected static String[] mCommonPath = null;
	int[] pathType = null;
	protected String strNaviOneCard = null;
	protected String strParamsPath = null;
	private Context mContext = null;
	private static NaviPath currentNaviPath;

	public NaviPath(Context context) {

		mContext = context;
		if (mCommonPath == null) {
			mCommonPath = AppConfig.NaviPath_mCommonPath;
		}

		// When set, its entries index mCommonPath and give the search order instead of the full
		// list.
		if (pathType != null) {
			int j = 0;
			for (j = 0; j < pathType.length; j++) {
				if (isNaviCardExists(mCommonPath[pathType[j]])) {

					strNaviOneCard = mCommonPath[pathType[j]];
					break;
				}
			}
		} else {

			// A match on external storage sets strNaviOneCard itself; if nothing matches,
			// strNaviOneCard stays null.
			if (!isNaviCardInExternalStorage()) {
				int i = 0;
				for (i = 0; i < mCommonPath.length; i++) {
					if (isNaviCardExists(mCommonPath[i])) {
						strNaviOneCard = mCommonPath[i];
						break;
					}
				}
			}
		}
	}

	/**
	 * Returns null until the Context overload has created an instance.
	 */
	public static NaviPath getDefaultInstance() {
		return currentNaviPath;
	}

	public static NaviPath getDefaultInstance(Context mContext) {

		if (currentNaviPath == null) {
			currentNaviPath = new NaviPath(mContext);
		} else if (currentNaviPath != null) {
			// A different context rebuilds the instance and repeats the card search.
			if (!currentNaviPath.mContext.equals(mContext)) {
				currentNaviPath = new NaviPath(mContext);
			}
		}

		return currentNaviPath;
	}

	public String getNaviOneCardPath() {
		return strNaviOneCard;
	}

	/**
	 * Null when no card root was found; otherwise the root plus "/NaviOne".
	 */
	public String getNaviOneDataPath() {

		String strNaviOneDataPath = null;

		if (strNaviOneCard != null) {
			strNaviOneDataPath = strNaviOneCard + "/NaviOne";
		}

		return strNaviOneDataPath;
	}

	/**
	 * Returns null unless external storage is mounted; otherwise ensures NaviUserInfo is a
	 * directory, deleting a plain file of that name first.
	 */
	public String getPrimitiveParameterDirectory() {
		String mPath = null;
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			mPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		}

		String strPath = null;

		if (mPath != null) {
			File file = new File(mPath + "/" + "NaviUserInfo");

			if (file.exists()) {
				if (file.isFile()) {
					file.delete();
					file.mkdir();
				}
			} else {

				file.mkdir();
			}

			strPath = file.getAbsolutePath();
		}

		return strPath;
	}

	/**
	 * The first non-null result is cached, so later changes to storage or to the MainActivity
	 * setting don't change the returned path.
	 */
	public String getParamsPath() {

		String strPath = null;

		if (strParamsPath != null) {
			strPath = strParamsPath;
		} else {

			if (MainActivity.needChangeParameterDirectory()) {
				strPath = getPrimitiveParameterDirectory();
				strParamsPath = strPath;
			} else {

				strPath = getNaviOneDataPath();
				strParamsPath = strPath;
			}
		}

		return strPath;
	}

	/**
	 * A root qualifies if NaviOne contains data1.ndz, any nvdd_*.ndz file, or navimap.cld.
	 */
	public boolean isNaviCardExists(String naviPath) {
		File file = new File(naviPath + "/NaviOne/data1.ndz");
		return file.exists()
				|| NaviUtils.regularExpFileExist(naviPath + "/NaviOne/nvdd_*.ndz")
				|| new File(naviPath + "/NaviOne/navimap.cld").exists();
	}

	public boolean isNaviCardExistEx(String naviPath) {
		boolean bExist = false;
		File fileOfNaviRes = new File(naviPath
				+ "/NaviOne/NaviResFile/NaviConfig.dll");
		if (fileOfNaviRes.exists()) {
			bExist = true;
		}
		return bExist;
	}

	private boolean isNaviCardInExternalStorage() {

		boolean blnNaviCardInExternalStorage = false;

		if (isNaviCardExists(Environment.getExternalStorageDirectory()
				.getPath())) {

			strNaviOneCard = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			blnNaviCardInExternalStorage = true;
		}

		return blnNaviCardInExternalStorage;
	}
}
