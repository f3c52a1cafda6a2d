/*
 * Holds the fixed values the live-update code shares: the update and installer package names,
 * lookup keys, a temporary download folder, timeouts, retry and polling limits, numeric step and
 * result codes, and action strings. Only TEMPORARY_FOLDER is computed, once, when the class is
 * first loaded.
 */
package com.evvelio.ime.phobos.liveupdate;

import android.os.Environment;

public class LiveUpdateConstant {
	public static final String PACKAGE_NAME = "com.evvelio.ime.phobos";
	public static final String INSTALL_APK_PACKAGE_NAME = "com.android.packageinstaller";
	public static final String VERSION_CODE_KEY = "CODE";
	public static final String VERSION_NAME_KEY = "NAME";
	public static final String INDORMATION_TAG = "UPDATE";
	public static final String INDORMATION_URL_KEY = "IMEURL";
	public static final String APP_URL_KEY = "APP";
	public static final String MD5_URL_KEY = "MD5";
	public static final String ZIP_PASSWORD = "evvelio_eBus";
	public static final String LOCATION_URL = "http://172.17.4.104/location.ini";
	/**
	 * The step codes DOWNLOAD_LOCATION through DOWNLOAD_APK run 0 to 4, while the result codes run
	 * 0 to 18. The same number therefore appears in both series (0 is both DOWNLOAD_LOCATION and
	 * DOWNLOAD_LOCATION_SUCCESS), so code that reads a value must already know which series it
	 * belongs to.
	 */
	public static final int DOWNLOAD_LOCATION = 0;
	/**
	 * Built from the external storage root when the class loads and ends in a slash, so callers
	 * can append a file name directly; a storage change after loading is not picked up.
	 */
	public static final String TEMPORARY_FOLDER = Environment.getExternalStorageDirectory()
			+ "/EvvelioIME_tmp_folder/";
	public static final int TIME_TO_CHECK_INSTALL_STATUS = 3000; // Unit: ms
	public static final int DOWNLOAD_LOCATION_SUCCESS = 0;
	public static final int DOWNLOAD_LOCATION_FAIL = 1;
	public static final int DOWNLOAD_INFORMATION = 1;
	public static final int DOWNLOAD_INFORMATION_SUCCESS = 2;
	public static final int DOWNLOAD_INFORMATION_FAIL = 3;
	public static final int DOWNLOAD_APK = 4;
	public static final int DOWNLOAD_MD5 = 2;
	public static final int DOWNLOAD_MD5_SUCCESS = 4;
	public static final int DOWNLOAD_MD5_FAIL = 5;
	public static final int DOWNLOAD_ZIP = 3;
	public static final int DOWNLOAD_ZIP_SUCCESS = 6;
	public static final int DOWNLOAD_ZIP_FAIL = 7;
	public static final int DOWNLOAD_APK_SUCCESS = 8;
	public static final int DOWNLOAD_APK_FAIL = 9;
	public static final int CHECKSUM_SUCCESS = 10;
	public static final int CHECKSUM_FAIL = 11;
	public static final int NETWORK_NOT_EXIST = 12;
	public static final int NO_NEED_UPDATE = 13;
	public static final int NEED_UPDATE = 14;
	public static final int UNZIP_SUCCESS = 15;
	public static final int UNZIP_FAIL = 16;
	public static final int INSTALL_PACKAGE_SUCCESS = 17;
	public static final int INSTALL_PACKAGE_FAIL = 18;
	public static final int MAX_RETRY_TIMES = 3;
	/**
	 * Every action string starts with the package name and ends in a distinct suffix; each must
	 * stay unique so the strings can be told apart when matched.
	 */
	public static final String DO_LIVE_UPDATE = "com.evvelio.ime.phobos.liveupdate.doliveupdate";
	public static final String RESPONSE_NEED_UPDATE = "com.evvelio.ime.phobos.liveupdate.needupdate";
	public static final String RESPONSE_NO_NEED_UPDATE = "com.evvelio.ime.phobos.liveupdate.noneedupdate";
	public static final String RESPONSE_NO_NETWORK = "com.evvelio.ime.phobos.liveupdate.nonetwork";
	public static final String UNZIP_START = "com.evvelio.ime.phobos.liveupdate.unzipstart";
	public static final String UNZIP_PROGRESS = "com.evvelio.ime.phobos.liveupdate.unzipprogress";
	public static final String UNZIP_PERCENTAGE = "com.evvelio.ime.phobos.liveupdate.unzippercentage";
	public static final String UNZIP_FINISH = "com.evvelio.ime.phobos.liveupdate.unzipfinish";
	public static final String UPGRADEDATABASE = "com.evvelio.ime.phobos.liveupdate.upgradedatabase";
	public static final String UPGRADEDATABASE_FINISH = "com.evvelio.ime.phobos.liveupdate.upgradedatabasefinish";
	public static final String RESPONSE_DOWNLOAD_FILE_FAIL = "com.evvelio.ime.phobos.liveupdate.downloadfilefail";
	public static final String DO_START_LIVE_UPDATE = "com.evvelio.ime.phobos.liveupdate.dostartliveupdate";
	public static final String DO_CANCEL_LIVE_UPDATE = "com.evvelio.ime.phobos.liveupdate.docancelliveupdate";
	public static final int NOTIFICATION_ID = 0x54;
	public static final String UPGRADE_IME_BROADCAST_FINISH = "com.evvelio.ime.phobos.liveupdate.upgradeimebroadcastfinish";
	/**
	 * Both timeouts are 3 * 1000 = 3000, the unit the URL connection setters take (milliseconds);
	 * Utils.isNetwork does not use them and sets its own 2000 ms connect timeout.
	 */
	public static final int CONNECT_SERVER_TIMES_OUT = 3 * 1000;
	public static final int READ_SERVER_TIMES_OUT = 3 * 1000;
	public static final int TIMES_TO_CHECK_UPDATE = 60 * 1000;
	public static final String TEST_NETWORK_WEBSITE = "www.google.com";
}
