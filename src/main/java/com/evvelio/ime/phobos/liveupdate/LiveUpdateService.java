/*
 * Runs an in-app self-update as an Android Service that is driven by broadcast actions and a
 * Handler state machine. A doliveupdate broadcast probes the network and downloads a location
 * profile, then a per-device information profile. It compares the server's version code and name
 * with the installed package and broadcasts needupdate or noneedupdate. A later dostartliveupdate
 * broadcast downloads the MD5 file and then the APK, with resume and a progress notification,
 * verifies the checksum, launches the system installer and polls the front task to detect an
 * abandoned install. Each download runs on a FileDownloaderThread and reports a result code to
 * MessageHandler, which picks the next step; URLs, flags and the temp folder live in shared
 * fields, so the steps depend on running in this order within one service instance.
 */
package com.evvelio.ime.phobos.liveupdate;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;
import android.widget.RemoteViews;

import com.evvelio.ime.phobos.ImeMenu;
import com.evvelio.ime.phobos.R;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Holds all update state in instance fields that the receiver, the downloader threads, the handler
 * and the install-poll runnable read and write, from worker threads and from the handler's thread.
 */
public class LiveUpdateService extends Service {
	private final String TAG = "LiveUpdateService";
	/**
	 * Version code and name advertised by the server's information profile, filled in
	 * doInformationSuccess; mVersionCode and mVersionName below hold the installed package's
	 * values.
	 */
	private int versionCode;
	private String versionName;
	/**
	 * Installed version from getEnviroment; it stays 0 and empty if the package lookup fails,
	 * which makes most server versions compare as newer.
	 */
	private int mVersionCode = 0;
	private String mVersionName = "";
	/**
	 * Device key of the form MANUFACTURER_MODEL_RELEASE built in InitComponent, used as the
	 * section name looked up in the location profile.
	 */
	private String mFmoId = "";
	/**
	 * URLs read from the downloaded profiles: mInformationUrl from the location profile, mMd5Url
	 * and mApkUrl from the information profile; the last path segment of each is also its local
	 * file name in mTemporaryFolder.
	 */
	private String mInformationUrl = "";
	private String mZipUrl = "";
	private String mApkUrl = "";
	private String mMd5Url = "";
	/**
	 * Every temp path is this folder plus a name joined by plain concatenation, with no separator
	 * added in this class.
	 */
	private String mTemporaryFolder = LiveUpdateConstant.TEMPORARY_FOLDER;
	private NotificationManager mNotificationManager;
	private MessageHandler mMessageHandler;
	private LiveUpdateBroadcastReceiver mLiveUpdateBroadcastReceiver;
	/**
	 * Poll task scheduled by doInstall; it reads mIsKnownInstallSuccess, mInstallerPackage and
	 * mIsInstallerSeen, which doInstall, doChecksumSuccess and doInstallSuccess set.
	 */
	private InstallFailDeleteFileRunnable mInstallFailDeleteFileRunnable = null;
	private boolean mIsKnownInstallSuccess = false;
	private String mInstallerPackage = "";
	private boolean mIsInstallerSeen = false;
	private ActivityManager mActivityManager = null;
	/**
	 * Guard against overlapping checks: set when doliveupdate or dostartliveupdate arrives,
	 * cleared by the handler on terminal results and by a cancel request.
	 */
	private boolean mIsInLiveupdateFlow = false;
	/**
	 * Prefix put before each line of an imported .txt file in doUpgradeDatabase, so each line must
	 * supply the rest of the statement, such as a VALUES clause.
	 */
	private static final String INSERTSTRING = "INSERT INTO stops (_id, busline, goback, no, name, lat, lng) ";
	/**
	 * One progress notification reused across calls, so each update replaces the previous one
	 * under the same id.
	 */
	private Notification mUpdateNotification = null;

	/**
	 * Returns null, so the service can only be started, not bound.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	};

	/**
	 * Runs on each start request: InitComponent recreates the handler and poll runnable every
	 * time, while registerIntentFilter registers the receiver only once.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		InitComponent();
		registerIntentFilter();

		// permitAll lifts StrictMode's thread checks; the handler created here runs on this thread
		// and does file work such as verifyChecksum and doInstall.
		if (android.os.Build.VERSION.SDK_INT > 9) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}

	/**
	 * Unregisters the receiver and removes the temporary folder, so partial downloads are not kept
	 * across service instances.
	 */
	public void onDestroy() {
		super.onDestroy();
		unRegisterReceiver();
		Utils.deleteTempFolder(mTemporaryFolder);
	}

	/**
	 * The Handler binds to the looper of the calling thread, so messages sent from downloader
	 * threads are handled there. Key example: MANUFACTURER Maker, MODEL M1 and RELEASE 4.0.3 give
	 * Maker_M1_4_0_3.
	 */
	private void InitComponent() {
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mMessageHandler = new MessageHandler();
		mInstallFailDeleteFileRunnable = new InstallFailDeleteFileRunnable();
		mMessageHandler.removeCallbacks(mInstallFailDeleteFileRunnable);
		mActivityManager = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		mFmoId = new StringBuilder(String.valueOf(android.os.Build.MANUFACTURER)).append("_")
				.append(android.os.Build.MODEL).append("_")
				.append(android.os.Build.VERSION.RELEASE.replace(".", "_")).toString();
	}

	/**
	 * Reads the installed versionCode and versionName; on NameNotFoundException it prints the
	 * stack trace and keeps the previous values.
	 */
	private void getEnviroment() {
		try {
			mVersionCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			mVersionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Registers for the three control actions; the null check stops repeated onStart calls from
	 * adding duplicate receivers.
	 */
	private void registerIntentFilter() {
		if (mLiveUpdateBroadcastReceiver == null) {
			mLiveUpdateBroadcastReceiver = new LiveUpdateBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("com.evvelio.ime.phobos.liveupdate.doliveupdate");
			intentFilter.addAction("com.evvelio.ime.phobos.liveupdate.dostartliveupdate");
			intentFilter.addAction("com.evvelio.ime.phobos.liveupdate.docancelliveupdate");
			registerReceiver(mLiveUpdateBroadcastReceiver, intentFilter);
		}
	}

	private void unRegisterReceiver() {
		if (mLiveUpdateBroadcastReceiver != null) {
			unregisterReceiver(mLiveUpdateBroadcastReceiver);
			mLiveUpdateBroadcastReceiver = null;
		}
	}

	/**
	 * Returns true when the folder already exists or could be created along with its parents.
	 */
	private boolean checkTemporaryFolder() {
		File temporaryFolder = new File(mTemporaryFolder);

		if (temporaryFolder.exists() || temporaryFolder.mkdirs()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Shows download progress for ZIP and APK downloads. The first call builds the notification
	 * with ongoing and no-clear flags so the user cannot dismiss it, and later calls only swap in
	 * fresh RemoteViews and the icon level. Posting under NOTIFICATION_ID replaces the previous
	 * notification, as do the install and failure notifications that share that id. Example: 2500
	 * of 10000 bytes at percent 25 sets the bar to 2500/10000 and the text to 25%.
	 */
	private void doLiveUpdateProgressNotification(
	        int fileLength,
	        int readLength,
	        long percent,
	        int iconLevel) {
	    if (mUpdateNotification == null) {
	        mUpdateNotification = new Notification();
	        mUpdateNotification.icon = R.drawable.live_update_icon;
	        mUpdateNotification.iconLevel = iconLevel;
	        mUpdateNotification.flags |= Notification.FLAG_ONGOING_EVENT;
	        mUpdateNotification.flags |= Notification.FLAG_NO_CLEAR;
	        RemoteViews expandedView =
	                new RemoteViews(
	                        getPackageName(),
	                        R.layout.download_progress);
	        expandedView.setProgressBar(R.id.progress_bar, fileLength,
	                readLength, false);
	        expandedView.setTextViewText(R.id.progress_text, new StringBuilder(
	                String.valueOf(percent)).append("%").toString());
	        expandedView.setImageViewResource(R.id.appIcon,
	                android.R.drawable.stat_sys_download);
	        mUpdateNotification.contentView = expandedView;

	        // Tapping sends a broadcast built from an explicit ImeMenu intent through
	        // getBroadcast, not an activity start.
	        Intent tempIntent = new Intent(this, ImeMenu.class);
	        PendingIntent contentIntent = PendingIntent
	                .getBroadcast(this, 0, tempIntent, 0);
	        mUpdateNotification.contentIntent = contentIntent;
	    } else {
	        mUpdateNotification.iconLevel = iconLevel;
	        RemoteViews expandedView =
	                new RemoteViews(
	                        getPackageName(),
	                        R.layout.download_progress);
	        expandedView.setProgressBar(R.id.progress_bar, fileLength,
	                readLength, false);
	        expandedView.setTextViewText(R.id.progress_text, new StringBuilder(
	                String.valueOf(percent)).append("%").toString());
	        expandedView.setImageViewResource(R.id.appIcon,
	                android.R.drawable.stat_sys_download);
	        mUpdateNotification.contentView = expandedView;
	        mUpdateNotification.contentView.setProgressBar(R.id.progress_bar,
	                fileLength, readLength, false);

	        Intent tempIntent = new Intent(this, ImeMenu.class);
	        PendingIntent contentIntent = PendingIntent
	                .getBroadcast(this, 0, tempIntent, 0);
	        mUpdateNotification.contentIntent = contentIntent;
	    }
	    mNotificationManager.notify(LiveUpdateConstant.NOTIFICATION_ID,
	            mUpdateNotification);
	}
	/**
	 * Posts a new-version notification under its own id 84, so it does not replace the progress
	 * notification. The tap target depends on the front task's top activity: one fixed class name
	 * gets an intent carrying only the needupdate extra, and every other case gets an ImeMenu
	 * intent started as a new task.
	 */
	private void doHaveNewUpdateNotification() {
        ActivityManager tActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns only the front task, and get(0) below reads it without
        // checking for an empty list.
        List<ActivityManager.RunningTaskInfo> taskInfo = tActivityManager.getRunningTasks(1);

        Notification tHaveNewUpdateNotification = new Notification();
        tHaveNewUpdateNotification.icon = R.drawable.stat_notify_new_update;
        tHaveNewUpdateNotification.tickerText = getString(R.string.live_update_stat_title);
        tHaveNewUpdateNotification.defaults = Notification.DEFAULT_ALL;
        tHaveNewUpdateNotification.flags = Notification.FLAG_AUTO_CANCEL;

        if (taskInfo.get(0).topActivity.getClassName().equals("com.turnonmedia.apps.ebusmaster.EBusMaster")) {
            Intent tempIntent = new Intent();
            tempIntent.putExtra(
                            "com.evvelio.ime.phobos.liveupdate.needupdate",
                            "com.evvelio.ime.phobos.liveupdate.needupdate");
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, tempIntent, 0);
            tHaveNewUpdateNotification.setLatestEventInfo(this,
                            getString(R.string.live_update_stat_title),
                            getString(R.string.live_update_dialog_have_new_version),
                            contentIntent);
        } else {
            Intent tempIntent = new Intent(this, ImeMenu.class);
            tempIntent.putExtra(
                            "com.evvelio.ime.phobos.liveupdate.needupdate",
                            "com.evvelio.ime.phobos.liveupdate.needupdate");

            tempIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, tempIntent, 0);
            tHaveNewUpdateNotification.setLatestEventInfo(this,
                            getString(R.string.live_update_stat_title),
                            getString(R.string.live_update_dialog_have_new_version),
                            contentIntent);
        }
        mNotificationManager.notify(
                84,
                tHaveNewUpdateNotification);
	}

	/**
	 * Sums the uncompressed sizes of file entries by walking the stream to its end, so the stream
	 * cannot be read again afterwards. An exception is logged and the sum so far is returned.
	 * Example: entries of 300 and 700 bytes plus one directory give 1000.
	 */
	private long getZipLength(ZipInputStream pZipInputStream) {
		ZipEntry zipEntry = null;
		long zipLength = 0;

		try {
			while ((zipEntry = pZipInputStream.getNextEntry()) != null) {
				if (!zipEntry.isDirectory()) {
					zipLength += zipEntry.getSize();
				}
			}
		} catch (Exception e) {
			Log.d(TAG, "getZipLength exception=" + e.getMessage());
		}

		return zipLength;
	}

	/**
	 * Extracts a password-protected archive into the temporary folder: ZipDecryptInputStream
	 * decrypts the raw file and ZipInputStream parses the result. It broadcasts unzipstart, then
	 * unzipprogress with a percentage after each chunk, then unzipfinish, and reports the outcome
	 * through the handler.
	 */
	private void unZipFileWithPassword(String pFileFullPath) {
		SimpleDateFormat simpleDateFormat = null;
		Calendar calendar = null;
		simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
		calendar = Calendar.getInstance();

		Intent intent = null;
		intent = new Intent("com.evvelio.ime.phobos.liveupdate.unzipstart");
		sendBroadcast(intent);

		try {
			FileInputStream fileInputStream = null;
			ZipDecryptInputStream zipDecryptInputStream = null;
			ZipInputStream zipInputStream = null;
			fileInputStream = new FileInputStream(pFileFullPath);
			zipDecryptInputStream = new ZipDecryptInputStream(fileInputStream,
					"ZIP_PASSWORD_PLACEHOLDER");
			zipInputStream = new ZipInputStream(zipDecryptInputStream);

			int bytesRead;
			float fileLengthReaded = 0;
			byte[] buffer;
			ZipEntry zipEntry = null;
			// Entries are copied in chunks of 10240 bytes.
			buffer = new byte[10240];

			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				if (zipEntry.isDirectory()) {
					// Directory entries are only created under the temp folder; file entries below
					// rely on them for their parent folders.
					dirCheck(zipEntry.getName());
				} else {
					float fileLengthToRead = zipEntry.getSize();
					FileOutputStream fileOutputStream = null;
					fileOutputStream = new FileOutputStream(
							new StringBuilder(mTemporaryFolder).append(
									zipEntry.getName()).toString());

					while ((bytesRead = zipInputStream.read(buffer, 0,
							10240)) != -1) {
						fileOutputStream.write(buffer, 0, bytesRead);
						fileLengthReaded += bytesRead;
						// Example: 5120 bytes read of a 10240-byte entry gives 50.
						int percent = Math
								.abs((int) ((fileLengthReaded / fileLengthToRead) * 100));
						intent = new Intent("com.evvelio.ime.phobos.liveupdate.unzipprogress");
						intent.putExtra(
								"com.evvelio.ime.phobos.liveupdate.unzippercentage",
								percent);
						sendBroadcast(intent);
					}

					fileOutputStream.close();
					zipInputStream.closeEntry();
				}
			}
			zipInputStream.close();
			intent = new Intent("com.evvelio.ime.phobos.liveupdate.unzipfinish");
			sendBroadcast(intent);
			calendar = Calendar.getInstance();

		} catch (Exception e) {
			Log.d(TAG, "unZipFileWithPassword exception=" + e.getMessage());
			sendMessage(LiveUpdateConstant.UNZIP_FAIL);
		}

		sendMessage(LiveUpdateConstant.UNZIP_SUCCESS);
	}

	/**
	 * Same extraction for an unencrypted archive, but it copies one byte per read and broadcasts
	 * unzipprogress after each byte.
	 */
	public void unZipFile(String pFileFullPath) {
		ZipEntry zipEntry = null;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss");

		try {
			Calendar calendar = Calendar.getInstance();
			FileInputStream fileInputStream = new FileInputStream(pFileFullPath);
			ZipInputStream zipInputStream = new ZipInputStream(fileInputStream);
			FileOutputStream outputStream;
			long fileLengthToRead = 0;
			long fileLengthReaded = 0;
			Intent intent = new Intent("com.evvelio.ime.phobos.liveupdate.unzipstart");
			sendBroadcast(intent);

			while ((zipEntry = zipInputStream.getNextEntry()) != null) {
				if (zipEntry.isDirectory()) {
					dirCheck(zipEntry.getName());
				} else {
					outputStream = new FileOutputStream(
							new StringBuilder(mTemporaryFolder).append(
									zipEntry.getName()).toString());
					for (int oneByte = zipInputStream.read(); oneByte != -1; oneByte = zipInputStream
							.read()) {
						outputStream.write(oneByte);
						fileLengthReaded += oneByte;
						int percent = Math.abs((int) (fileLengthReaded / fileLengthToRead) * 100);
						intent = new Intent("com.evvelio.ime.phobos.liveupdate.unzipprogress");
						intent.putExtra("com.evvelio.ime.phobos.liveupdate.unzippercentage", percent);
						sendBroadcast(intent);
					}

					zipInputStream.closeEntry();
					outputStream.close();
				}
			}
			zipInputStream.close();
			intent = new Intent("com.evvelio.ime.phobos.liveupdate.unzipfinish");
			sendBroadcast(intent);
			calendar = Calendar.getInstance();
		} catch (Exception e) {
			Log.d(TAG, "doLiveUpdateCompleted exception=" + e.getMessage());
			sendMessage(LiveUpdateConstant.UNZIP_FAIL);
		}

		sendMessage(LiveUpdateConstant.UNZIP_SUCCESS);
	}

	/**
	 * Creates the directory and any missing parents under the temp folder when it is not already a
	 * directory.
	 */
	private void dirCheck(String dir) {
		File file = new File(new StringBuilder(mTemporaryFolder).append(dir)
				.toString());
		if (!file.isDirectory()) {
			file.mkdirs();
		}
	}

	/**
	 * Reads up to 32 bytes of the downloaded MD5 file as the expected checksum text and compares
	 * it exactly with Utils.getMD5Checksum of the downloaded APK. A match sends CHECKSUM_SUCCESS;
	 * a mismatch or any exception sends CHECKSUM_FAIL. The two match only when the file starts
	 * with the 32 characters getMD5Checksum returns, in the same case.
	 */
	private void verifyChecksum() {
		final String md5_apk;
		final int BUF_SIZE = 32;
		byte[] buf = new byte[BUF_SIZE];
		final String md5_md5;
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = new FileInputStream(new StringBuilder(
					mTemporaryFolder).append(getUrlFileName(mMd5Url))
					.toString());

			// Read the expected MD5 from the downloaded file
			if (fileInputStream.read(buf) <= 0) {
				sendMessage(LiveUpdateConstant.CHECKSUM_FAIL);
			}
			fileInputStream.close();
			md5_md5 = new String(buf);
			md5_apk = Utils.getMD5Checksum(new StringBuilder(mTemporaryFolder)
					.append(getUrlFileName(mApkUrl)).toString());

			// Compare the MD5 with the downloaded one
			if (md5_md5.equals(md5_apk)) {
				sendMessage(LiveUpdateConstant.CHECKSUM_SUCCESS);
			} else {
				sendMessage(LiveUpdateConstant.CHECKSUM_FAIL);
			}
		} catch (Exception e) {
			// fileInputStream is still null if opening failed; the inner catch absorbs that.
			try {
				fileInputStream.close();
			} catch (Exception exception) {
			}
			sendMessage(LiveUpdateConstant.CHECKSUM_FAIL);
		}
	}

	/**
	 * Removes the whole temp folder, including any partial file a later download could have
	 * resumed.
	 */
	private void doDownloadFail() {
		Utils.deleteTempFolder(mTemporaryFolder);
	}

	/**
	 * Clears the success flag before a new install, so a success from an earlier run does not stop
	 * the poll runnable.
	 */
	private void doChecksumSuccess() {
		mIsKnownInstallSuccess = false;
		doInstall();
	}

	/**
	 * Returns the text after the last '/', or the whole string when there is none; for example,
	 * a/b/app.apk gives app.apk.
	 */
	private String getUrlFileName(String pUrl) {
		return pUrl.substring(pUrl.lastIndexOf('/') + 1, pUrl.length());
	}

	/**
	 * Reads the IMEURL key from the section named by mFmoId in the downloaded location profile and
	 * starts the information download. If the device has no entry, the empty default URL makes the
	 * downloader thread throw and report DOWNLOAD_INFORMATION_FAIL.
	 */
	private void doLocationSuccess() {
		String fileFullPath = null;

		try {
			fileFullPath = new StringBuilder(mTemporaryFolder).append(
					getUrlFileName("http://203.0.113.10/location.ini")).toString();
			mInformationUrl = Utils.getProfileString(fileFullPath, mFmoId,
					"IMEURL", "");
			FileDownloaderThread fileDownloaderThread = new FileDownloaderThread(
					LiveUpdateConstant.DOWNLOAD_INFORMATION, mInformationUrl);
			fileDownloaderThread.start();
		} catch (Exception e) {
			sendMessage(LiveUpdateConstant.DOWNLOAD_INFORMATION_FAIL);
		}
	}

	/**
	 * Refreshes the installed version, then reads CODE, NAME, MD5 and APP from the UPDATE section
	 * of the information profile. An update is offered only when both the code and the name are
	 * higher: installed 12 and 1.4 against server 13 and 1.5 gives NEED_UPDATE, while server 13
	 * and 1.4 gives NO_NEED_UPDATE. An empty or non-numeric CODE throws in parseInt and is
	 * reported as DOWNLOAD_INFORMATION_FAIL.
	 */
	private void doInformationSuccess() {
		String fileFullPath = null;

		try {
			getEnviroment();
			fileFullPath = new StringBuilder(mTemporaryFolder).append(
					getUrlFileName(mInformationUrl)).toString();
			versionCode = Integer.parseInt(Utils.getProfileString(
					fileFullPath, "UPDATE", "CODE", ""));
			versionName = Utils.getProfileString(fileFullPath, "UPDATE",
					"NAME", "");
			// These URLs stay in fields for the later dostartliveupdate request.
			mMd5Url = Utils.getProfileString(fileFullPath, "UPDATE", "MD5", "");
			mApkUrl = Utils.getProfileString(fileFullPath, "UPDATE", "APP", "");

			if ((versionCode > mVersionCode)
					&& (compareVersionNames(versionName, mVersionName) > 0)) {
				sendMessage(LiveUpdateConstant.NEED_UPDATE);
			} else {
				sendMessage(LiveUpdateConstant.NO_NEED_UPDATE);
			}
		} catch (Exception e) {
			sendMessage(LiveUpdateConstant.DOWNLOAD_INFORMATION_FAIL);
		}
	}

	/**
	 * Compares dot-separated parts left to right and pads the shorter name with 0. Numeric parts
	 * compare by value and return 1 or -1, so 1.10 beats 1.9. When either part is not a number,
	 * the parts compare as strings and the raw compareTo difference is returned. Examples: 1.2
	 * against 1.2.0 gives 0, and 1.2b against 1.2a gives 1.
	 */
	private int compareVersionNames(String pFirst, String pSecond) {
		String[] first = pFirst.split("\\.");
		String[] second = pSecond.split("\\.");
		for (int i = 0; i < Math.max(first.length, second.length); i++) {
			String a = i < first.length ? first[i].trim() : "0";
			String b = i < second.length ? second[i].trim() : "0";
			try {
				long x = Long.parseLong(a);
				long y = Long.parseLong(b);
				if (x != y) {
					return x > y ? 1 : -1;
				}
			} catch (NumberFormatException e) {
				int diff = a.compareTo(b);
				if (diff != 0) {
					return diff;
				}
			}
		}
		return 0;
	}

	/**
	 * With the MD5 file in place, starts the APK download, which resumes from any partial APK left
	 * in the temp folder.
	 */
	private void doMd5Success() {
		FileDownloaderThread fileDownloaderThread = new FileDownloaderThread(
				LiveUpdateConstant.DOWNLOAD_APK, mApkUrl);
		fileDownloaderThread.start();
	}

	private void doZipSuccess() {
		verifyChecksum();
	}

	/**
	 * Downloads one URL into the temp folder under its last path segment and reports a SUCCESS or
	 * FAIL code chosen by mDownloadType. ZIP and APK downloads resume with an HTTP Range header
	 * and show a progress notification; the other types are fetched afresh.
	 */
	class FileDownloaderThread extends Thread {
		private String mUrl;
		private int mDownloadType;
		private int mIconLevel;

		public FileDownloaderThread(int pDownloadType, String pUrl) {
			mUrl = pUrl;
			mDownloadType = pDownloadType;
		}

		@Override
		public void run() {
			RandomAccessFile randomFileToSave = null;
			InputStream inputStream = null;
			HttpURLConnection httpURLConnection = null;
			URL downloadUrl = null;
			try {
				// create url
				downloadUrl = new URL(mUrl);
				// create url connection
				httpURLConnection = (HttpURLConnection) downloadUrl
						.openConnection();
				httpURLConnection
						.setConnectTimeout(LiveUpdateConstant.CONNECT_SERVER_TIMES_OUT);
				httpURLConnection
						.setReadTimeout(LiveUpdateConstant.READ_SERVER_TIMES_OUT);
				// set file to save folder
				File fileToSave = new File(new StringBuilder(mTemporaryFolder)
						.append(getUrlFileName(mUrl)).toString());
				// delete the file if it exists, except for zip and apk downloads, which resume
				if (fileToSave.exists()
						&& ((mDownloadType != LiveUpdateConstant.DOWNLOAD_ZIP)
						&& (mDownloadType != LiveUpdateConstant.DOWNLOAD_APK))) {
					// Profile and MD5 files are removed so that an old copy is not treated as a
					// partial download; ZIP and APK files are kept for resuming.
					fileToSave.delete();
				}
				// instance a java.io.RandomAccessFile
				randomFileToSave = new RandomAccessFile(fileToSave, "rw");

				// Resume example: with 4000 bytes already saved, the request asks for bytes=4000-
				// and a 6000-byte reply makes the total 10000, so progress starts at 40 percent.
				int bytesRead = 0;
				// Counts bytes on disk plus bytes received, and also serves as the resume offset.
				int fileLengthReaded = 0;

				// set the file read pointer
				if (fileToSave.exists() && (randomFileToSave.length() > 0)) {
					// set fileLengthReaded
					fileLengthReaded = (int) randomFileToSave.length();

					// set read pointer to readed file length
					randomFileToSave.seek(fileLengthReaded);

					// set request property
					httpURLConnection.setRequestProperty("Range", "bytes="
							+ Long.toString(fileLengthReaded) + "-");
				} else {
					randomFileToSave.seek(0);
				}

				// get the length which needs to be download
				int fileLengthToDownload = httpURLConnection
						.getContentLength() + fileLengthReaded;
				// open inputStream for reading
				inputStream = httpURLConnection.getInputStream();
				byte[] bufferToReceive = new byte[25600];

				long lastPercent = 0;
				long percent = 0;
				// Cycles 0 through 5, one step per read, and is passed as the notification's
				// iconLevel.
				mIconLevel = 0;

				while (true) {
					lastPercent = percent;
					// Integer percent of the total; the notification is refreshed only when this
					// value changes, so there are at most about a hundred updates per download.
					percent = (fileLengthReaded * 100) / fileLengthToDownload;
					if ((lastPercent != percent)
							&& ((mDownloadType == LiveUpdateConstant.DOWNLOAD_ZIP)
							|| (mDownloadType == LiveUpdateConstant.DOWNLOAD_APK))) {
						doLiveUpdateProgressNotification(
								fileLengthToDownload, fileLengthReaded, percent,
								mIconLevel);
					}
					// A result of -1 at end of stream takes the else branch, which sends the
					// success code and leaves the loop.
					bytesRead = inputStream.read(bufferToReceive);
					fileLengthReaded += bytesRead;
					mIconLevel++;
					if (mIconLevel > 5) {
						mIconLevel = 0;
					}
					if (bytesRead > 0) {
						randomFileToSave.write(bufferToReceive, 0, bytesRead);
					} else {
						// download finished: report success for this download type
						switch (mDownloadType) {
						case LiveUpdateConstant.DOWNLOAD_LOCATION:
							sendMessage(LiveUpdateConstant.DOWNLOAD_LOCATION_SUCCESS);
							break;

						case LiveUpdateConstant.DOWNLOAD_INFORMATION:
							sendMessage(LiveUpdateConstant.DOWNLOAD_INFORMATION_SUCCESS);
							break;

						case LiveUpdateConstant.DOWNLOAD_MD5:
							sendMessage(LiveUpdateConstant.DOWNLOAD_MD5_SUCCESS);
							break;

						case LiveUpdateConstant.DOWNLOAD_ZIP:
							// Success for ZIP and APK first removes the progress notification.
							mNotificationManager
									.cancel(LiveUpdateConstant.NOTIFICATION_ID);
							sendMessage(LiveUpdateConstant.DOWNLOAD_ZIP_SUCCESS);
							break;

						case LiveUpdateConstant.DOWNLOAD_APK:
							mNotificationManager
									.cancel(LiveUpdateConstant.NOTIFICATION_ID);
							sendMessage(LiveUpdateConstant.DOWNLOAD_APK_SUCCESS);
							break;

						default:
							break;
						}
						break;
					}
				}
				randomFileToSave.close();
				inputStream.close();
				httpURLConnection.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				// On any exception, the progress notification is removed, each resource is closed
				// with its own errors ignored, and the type's FAIL code is sent; the partial file
				// stays on disk.
				mNotificationManager
						.cancel(LiveUpdateConstant.NOTIFICATION_ID);
				try {
					randomFileToSave.close();
				} catch (Exception exception) {
				}
				try {
					inputStream.close();
				} catch (Exception exception) {
				}
				try {
					httpURLConnection.disconnect();
				} catch (Exception e2) {
				}

				// report failure for this download type
				switch (mDownloadType) {
				case LiveUpdateConstant.DOWNLOAD_LOCATION:
					sendMessage(LiveUpdateConstant.DOWNLOAD_LOCATION_FAIL);
					break;

				case LiveUpdateConstant.DOWNLOAD_INFORMATION:
					sendMessage(LiveUpdateConstant.DOWNLOAD_INFORMATION_FAIL);
					break;

				case LiveUpdateConstant.DOWNLOAD_MD5:
					sendMessage(LiveUpdateConstant.DOWNLOAD_MD5_FAIL);
					break;

				case LiveUpdateConstant.DOWNLOAD_ZIP:
					mNotificationManager
							.cancel(LiveUpdateConstant.NOTIFICATION_ID);
					sendMessage(LiveUpdateConstant.DOWNLOAD_ZIP_FAIL);
					break;

				case LiveUpdateConstant.DOWNLOAD_APK:
					mNotificationManager
							.cancel(LiveUpdateConstant.NOTIFICATION_ID);
					sendMessage(LiveUpdateConstant.DOWNLOAD_APK_FAIL);
					break;

				default:
					break;
				}
			}
		}
	}

	/**
	 * Starts the package installer for the downloaded APK and records which package resolves the
	 * view intent, so the poll runnable can recognise it on top. It schedules the first poll after
	 * TIME_TO_CHECK_INSTALL_STATUS. The finish broadcast goes out right after launch, before the
	 * install outcome is known.
	 */
	private void doInstall() {
		File file = new File(new StringBuilder(mTemporaryFolder).append(
				getUrlFileName(mApkUrl)).toString());
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
		mInstallerPackage = getPackageManager().resolveActivity(intent,
				PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
		mIsInstallerSeen = false;
		mMessageHandler.postDelayed(mInstallFailDeleteFileRunnable,
				LiveUpdateConstant.TIME_TO_CHECK_INSTALL_STATUS);

		Intent finishIntent = new Intent("com.evvelio.ime.phobos.liveupdate.upgradeimebroadcastfinish");
		sendBroadcast(finishIntent);
	}

	/**
	 * Installs the APK with pm install -r in a child process and returns its standard error, a
	 * newline, then its standard output as one string. It returns an empty string if starting or
	 * reading fails, and the process is destroyed in finally either way.
	 */
	private String doInstallByCommand() {
		final String fileName = new StringBuilder(mTemporaryFolder).append(
				getUrlFileName(mApkUrl)).toString();

		String returnStr = "";
		String[] strings = { "pm", "install", "-r", fileName };
		ProcessBuilder processBuilder = new ProcessBuilder(strings);
		Process process = null;
		InputStream errIs = null;
		InputStream inIs = null;
		try {
			int read = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			process = processBuilder.start();
			errIs = process.getErrorStream();
			while ((read = errIs.read()) != -1) {
				baos.write(read);
			}
			baos.write('\n');
			inIs = process.getInputStream();
			while ((read = inIs.read()) != -1) {
				baos.write(read);
			}
			byte[] data = baos.toByteArray();
			returnStr = new String(data);
		} catch (IOException e) {
			e.printStackTrace();

		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			try {
				if (errIs != null) {
					errIs.close();
				}
				if (inIs != null) {
					inIs.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (process != null) {
				process.destroy();
			}
		}
		return returnStr;
	}

	/**
	 * With the APK complete, verifies it against the MD5 file before installing.
	 */
	private void doApkSuccess() {
		verifyChecksum();
	}

	/**
	 * Accepts names ending in .txt; the match is case-sensitive.
	 */
	class TxTFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			return name.endsWith(".txt");
		}
	}

	/**
	 * Imports each .txt file in the temp folder into the app's database file under its data
	 * directory, in the name order given by Arrays.sort. Every line becomes one INSERTSTRING
	 * statement, and each file runs in its own transaction on a newly opened connection. An IO
	 * error skips setTransactionSuccessful, so finally rolls back that file's inserts while the
	 * other files still run.
	 */
	private void doUpgradeDatabase() {
		final File tFile = new File(mTemporaryFolder);
		File tTxTFile = null;
		final FilenameFilter tTxTFilter = new TxTFilter();
		final String[] tFilelist = tFile.list(tTxTFilter);
		Arrays.sort(tFilelist);
		String[] tQuerys;
		InputStream tInputStream;
		SQLiteDatabase tSQLiteDatabase = null;

		Intent intent = new Intent("com.evvelio.ime.phobos.liveupdate.upgradedatabase");
		sendBroadcast(intent);

		for (final String element : tFilelist) {
			tTxTFile = new File(new StringBuilder(mTemporaryFolder).append(element)
					.toString());
			tSQLiteDatabase = SQLiteDatabase.openDatabase(Environment
					.getDataDirectory()
					+ "/data/"
					+ getApplication().getPackageName()
					+ "/databases/eBus.db", null,
					SQLiteDatabase.OPEN_READWRITE);
			try {
				tInputStream = new BufferedInputStream(new FileInputStream(
						tTxTFile));
				final StringBuilder queryString = new StringBuilder();
				final BufferedReader reader = new BufferedReader(
						new InputStreamReader(tInputStream, "UTF-8"), 1024);
				String tLine = "";
				// readLine strips line ends, so splitting on newline below recovers one statement
				// per input line.
				while ((tLine = reader.readLine()) != null) {
					queryString.append(INSERTSTRING).append(tLine).append("\n");
				}
				tInputStream.close();
				tQuerys = queryString.toString().split("\n");

				tSQLiteDatabase.beginTransaction();
				execMultipleSQL(tSQLiteDatabase, tQuerys);
				tSQLiteDatabase.setTransactionSuccessful();

			} catch (final FileNotFoundException e) {
				e.printStackTrace();
			} catch (final UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (final IOException e) {
				e.printStackTrace();
			} finally {
				// endTransaction commits only if setTransactionSuccessful ran; the connection is
				// closed after each file.
				tSQLiteDatabase.endTransaction();
				tSQLiteDatabase.close();
			}
		}
	}

	/**
	 * Runs each statement in order and skips blank entries; an SQLException from execSQL
	 * propagates to the caller.
	 */
	private void execMultipleSQL(final SQLiteDatabase db, final String[] sql) {
		for (final String element : sql) {
			if (element.trim().length() > 0) {
				db.execSQL(element);
			}
		}
	}

	private void doNeedUpdate() {
		Intent intent = new Intent("com.evvelio.ime.phobos.liveupdate.needupdate");
		sendBroadcast(intent);
	}

	private void doNoNeedUpdate() {
		Intent intent = new Intent("com.evvelio.ime.phobos.liveupdate.noneedupdate");
		sendBroadcast(intent);
	}

	/**
	 * Removes the progress notification and every file in the temp folder.
	 */
	private void doCancelUpdate() {
		mNotificationManager.cancel(LiveUpdateConstant.NOTIFICATION_ID);
		Utils.deleteTempFolder(mTemporaryFolder);
	}

	/**
	 * Handles the three control actions, on the main thread by default.
	 */
	public class LiveUpdateBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String actionString = intent.getAction();

			// A check request is ignored while a flow is already running.
			if (actionString.equals("com.evvelio.ime.phobos.liveupdate.doliveupdate") && !mIsInLiveupdateFlow) {
				mIsInLiveupdateFlow = true;

				// The connectivity probe opens a TCP connection to port 80 of a public host, which
				// is network I/O and so runs on its own thread. If the socket connects, the temp
				// folder is ensured and the location profile download starts; otherwise
				// NETWORK_NOT_EXIST is sent.
				new Thread() {
					@Override
					public void run() {
						boolean isConnectNetwork = false;
						try {
							Socket socket = new Socket("www.google.com", 80);
							isConnectNetwork = socket.isConnected();
							socket.close();
						} catch (UnknownHostException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}

						if (isConnectNetwork) {
							checkTemporaryFolder();
							FileDownloaderThread fileDownloaderThread = new FileDownloaderThread(
									LiveUpdateConstant.DOWNLOAD_LOCATION,
									"http://203.0.113.10/location.ini");
							fileDownloaderThread.start();
						} else {
							sendMessage(LiveUpdateConstant.NETWORK_NOT_EXIST);
						}
					}
				}.start();
			} else if (actionString.equals("com.evvelio.ime.phobos.liveupdate.dostartliveupdate")) {
				// This branch does not check the flag, and it uses mMd5Url, which only an earlier
				// successful information step in this service instance fills.
				mIsInLiveupdateFlow = true;
				mNotificationManager.cancel(LiveUpdateConstant.NOTIFICATION_ID);
				FileDownloaderThread fileDownloaderThread = new FileDownloaderThread(
						LiveUpdateConstant.DOWNLOAD_MD5, mMd5Url);
				fileDownloaderThread.start();
			}else if (actionString
					.equals("com.evvelio.ime.phobos.liveupdate.docancelliveupdate")) {
				mIsInLiveupdateFlow = false;
				doCancelUpdate();
			}
		}
	}

	/**
	 * Marks the install as successful, which stops the poll runnable at its next run, then removes
	 * temp files and posts a notification under NOTIFICATION_ID that opens ImeMenu.
	 */
	private void doInstallSuccess() {
		mIsKnownInstallSuccess = true;
		Utils.deleteTempFolder(mTemporaryFolder);

		Notification notification = new Notification();
		notification.icon = R.drawable.stat_live_update_install_success;
		notification.tickerText = getString(R.string.live_update_install_success);
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		Intent tempIntent = new Intent(this, ImeMenu.class);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0, tempIntent, 0);

		notification.setLatestEventInfo(
		                this,
		                getString(R.string.live_update_install_success),
		                getString(R.string.live_update_install_success_notify_content),
		                contentIntent);
		mNotificationManager.notify(LiveUpdateConstant.NOTIFICATION_ID, notification);
	}

	/**
	 * Removes temp files and posts a failure notification whose tap intent names no target.
	 */
	private void doInstallFail() {
		Utils.deleteTempFolder(mTemporaryFolder);

		Notification notification = new Notification();
		notification.icon = R.drawable.stat_live_update_install_success;
		notification.tickerText = getString(R.string.live_update_install_fail);
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent tempIntent = new Intent();
		PendingIntent contentIntent = android.app.PendingIntent.getActivity(this, 0, tempIntent, 0);
		notification.setLatestEventInfo(this,
				getString(R.string.live_update_install_fail),
				getString(R.string.live_update_install_fail_notify_content), contentIntent);
		mNotificationManager.notify(LiveUpdateConstant.NOTIFICATION_ID, notification);
	}

	private void doUpgradeDatabaseSuccess() {
		Intent intent = new Intent("com.evvelio.ime.phobos.liveupdate.upgradedatabasefinish");
		sendBroadcast(intent);
	}

	/**
	 * Always returns true; nothing is checked.
	 */
	private boolean isStartLiveUpdate()
	{
	    return true;
	}

	/**
	 * Lets worker threads hand a result code to MessageHandler, which processes codes one at a
	 * time on its own thread, in order of arrival.
	 */
	private void sendMessage(int pMessage) {
		Message message = mMessageHandler.obtainMessage(pMessage);
		mMessageHandler.sendMessage(message);
	}

	private void sendBroadcast(String broacast){
		Intent intent = new Intent(broacast);
		sendBroadcast(intent);
	}

	/**
	 * Central state machine: each success code starts the next step, and the failure and final
	 * codes it handles clear mIsInLiveupdateFlow and report through a broadcast or a notification.
	 */
	public class MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LiveUpdateConstant.DOWNLOAD_LOCATION_SUCCESS:
				doLocationSuccess();
				break;

			case LiveUpdateConstant.DOWNLOAD_LOCATION_FAIL:
				// Location or information failures end the check by deleting temp files and
				// broadcasting noneedupdate.
				mIsInLiveupdateFlow = false;
				Utils.deleteTempFolder(mTemporaryFolder);
				sendBroadcast("com.evvelio.ime.phobos.liveupdate.noneedupdate");
				break;

			case LiveUpdateConstant.DOWNLOAD_INFORMATION_SUCCESS:
				doInformationSuccess();
				break;

			case LiveUpdateConstant.DOWNLOAD_INFORMATION_FAIL:
				mIsInLiveupdateFlow = false;
				Utils.deleteTempFolder(mTemporaryFolder);
				sendBroadcast("com.evvelio.ime.phobos.liveupdate.noneedupdate");
				break;

			case LiveUpdateConstant.DOWNLOAD_MD5_SUCCESS:
				doMd5Success();
				break;

			case LiveUpdateConstant.DOWNLOAD_MD5_FAIL:
				mIsInLiveupdateFlow = false;
				Utils.deleteTempFolder(mTemporaryFolder);
				sendBroadcast("com.evvelio.ime.phobos.liveupdate.downloadfilefail");
				break;

			case LiveUpdateConstant.DOWNLOAD_APK_SUCCESS:
				doApkSuccess();
				break;

			// The partial APK is not deleted here, so a later APK download resumes from it. The
			// user is told by broadcast when ImeMenu is on top, otherwise by notification.
			case LiveUpdateConstant.DOWNLOAD_APK_FAIL:
				mIsInLiveupdateFlow = false;
				if (isImeMenuRunning()) {
					sendBroadcast("com.evvelio.ime.phobos.liveupdate.downloadfilefail");
				} else {
					notificationForDownloadFailed();
				}
				break;

			case LiveUpdateConstant.CHECKSUM_SUCCESS:
				mIsInLiveupdateFlow = false;
				doChecksumSuccess();

				break;

			// A checksum mismatch deletes the APK and MD5 files, so the next attempt downloads
			// both from scratch.
			case LiveUpdateConstant.CHECKSUM_FAIL:
				mIsInLiveupdateFlow = false;
				Utils.deleteTempFolder(mTemporaryFolder);
				if (isImeMenuRunning()) {
					sendBroadcast("com.evvelio.ime.phobos.liveupdate.downloadfilefail");
				} else {
					notificationForDownloadFailed();
				}
				break;

			case LiveUpdateConstant.NETWORK_NOT_EXIST:
				mIsInLiveupdateFlow = false;
				sendBroadcast("com.evvelio.ime.phobos.liveupdate.nonetwork");
				break;

			case LiveUpdateConstant.NO_NEED_UPDATE:
				mIsInLiveupdateFlow = false;
				Utils.deleteTempFolder(mTemporaryFolder);
				doNoNeedUpdate();
				break;

			case LiveUpdateConstant.NEED_UPDATE:
				mIsInLiveupdateFlow = false;
				// Temp files are pruned through Utils.deleteNonMd5AndApkFilesInTempFolder instead
				// of the whole folder being deleted.
				Utils.deleteNonMd5AndApkFilesInTempFolder(mTemporaryFolder);
				doNeedUpdate();
				break;

			case LiveUpdateConstant.INSTALL_PACKAGE_SUCCESS:
				mIsInLiveupdateFlow = false;
				doInstallSuccess();
				break;

			case LiveUpdateConstant.INSTALL_PACKAGE_FAIL:
				mIsInLiveupdateFlow = false;
				doInstallFail();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The install failed once the installer, seen on top, is gone. A device that lists only the
	 * app's own tasks never shows it, so there the package stays until ImeMenu cleans it up.
	 */
	private class InstallFailDeleteFileRunnable implements Runnable {
		/**
		 * Each run checks the front task. While the installer's package is on top, it marks the
		 * installer seen and reschedules itself. Once the installer has been seen and something
		 * else is on top, it sends INSTALL_PACKAGE_FAIL and stops. If the installer never
		 * appeared, or success is already known, it stops without sending anything.
		 */
		@Override
		public void run() {
			if (!mIsKnownInstallSuccess) {
				List<ActivityManager.RunningTaskInfo> taskInfo = mActivityManager
						.getRunningTasks(1);
				if (taskInfo.get(0).topActivity.getPackageName().equals(
						mInstallerPackage)) {
					mIsInstallerSeen = true;
					mMessageHandler.postDelayed(
							mInstallFailDeleteFileRunnable, LiveUpdateConstant.TIME_TO_CHECK_INSTALL_STATUS);
				} else if (mIsInstallerSeen) {
					sendMessage(LiveUpdateConstant.INSTALL_PACKAGE_FAIL);
				}
			}
		}
	}

	/**
	 * True when the front task's top activity is ImeMenu; the handler uses this to choose between
	 * a broadcast to that screen and a notification.
	 */
	private boolean isImeMenuRunning() {
		return (mActivityManager
				.getRunningTasks(1).get(0).topActivity.getClassName()
				.equals(ImeMenu.class.getName()));
	}

	/**
	 * Posts under NOTIFICATION_ID, replacing any progress notification, with empty detail text and
	 * a tap intent that names no target.
	 */
	private void notificationForDownloadFailed() {
		Notification notification = new Notification();
		notification.icon = R.drawable.stat_live_update_install_success;
		notification.tickerText = getString(R.string.live_update_download_file_fail);
		notification.defaults = Notification.DEFAULT_ALL;
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		Intent tempIntent = new Intent();
		PendingIntent contentIntent = android.app.PendingIntent.getActivity(this, 0, tempIntent, 0);
		notification.setLatestEventInfo(
		                this,
		                getString(R.string.live_update_download_file_fail),
		                "",
		                contentIntent);
		mNotificationManager.notify(LiveUpdateConstant.NOTIFICATION_ID, notification);
	}
}
