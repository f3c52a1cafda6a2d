package com.evvelio.ime.phobos.liveupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Looper;
import com.evvelio.ime.phobos.ImeMenu;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HexFormat;
import java.util.Random;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import update.UpdateServer;

/**
 * Live update as ImeMenu drives it, against update.UpdateServer on 127.0.0.1:80: the pom's
 * argLine maps www.google.com to 127.0.0.1 and proxies the service's fixed address there.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveUpdateTest {
	private static final String ACTION = "com.evvelio.ime.phobos.liveupdate.";
	private static final byte[] APK = new byte[100000];
	private final Application mApp = RuntimeEnvironment.getApplication();

	/** The device's package installer, under another name than AOSP's. */
	private static final ComponentName INSTALLER = new ComponentName(
			"com.google.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");

	static {
		new Random(7).nextBytes(APK);
	}

	@Before
	public void addInstaller() throws Exception {
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("application/vnd.android.package-archive");
		shadowOf(mApp.getPackageManager()).addActivityIfNotPresent(INSTALLER);
		shadowOf(mApp.getPackageManager()).addIntentFilterForActivity(INSTALLER, filter);
	}

	/** Lists the task on top as Android does for this app. */
	private void onTop(ComponentName activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = activity;
		shadowOf(mApp.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(task));
	}

	/** Lets the install check's 3 s pass. */
	private static void checkInstall() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LiveUpdateConstant.TIME_TO_CHECK_INSTALL_STATUS));
	}

	/** Starts the service as ImeMenu.onCreate does, after its clean-up of a finished download. */
	private void startService() {
		Utils.deleteTempFolder(LiveUpdateConstant.TEMPORARY_FOLDER);
		Robolectric.buildService(LiveUpdateService.class).create().startCommand(0, 1);
	}

	/** Sends an ImeMenu request and waits (bounded) for the service's reply broadcast. */
	private String request(String action) throws InterruptedException {
		shadowOf(mApp).clearBroadcastIntents();
		mApp.sendBroadcast(new Intent(ACTION + action));
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Intent intent : shadowOf(mApp).getBroadcastIntents()) {
				String reply = intent.getAction().substring(ACTION.length());
				if (!reply.equals(action)) {
					return reply;
				}
			}
			Thread.sleep(10);
		}
		fail("no reply to " + action);
		return null;
	}

	private static UpdateServer offer(int code, String name, byte[] apk) throws Exception {
		UpdateServer server = new UpdateServer(80);
		String md5 = HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(apk));
		String fmoId = Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE.replace(".", "_");
		return server.serve("/location.ini", ("[" + fmoId + "]\nIMEURL=" + server.url("/phobos.ini") + "\n")
				.getBytes(StandardCharsets.UTF_8))
				.serve("/phobos.ini", ("[UPDATE]\nCODE=" + code + "\nNAME=" + name + "\nMD5="
						+ server.url("/phobos.md5") + "\nAPP=" + server.url("/phobos.apk") + "\n")
						.getBytes(StandardCharsets.UTF_8))
				.serve("/phobos.md5", (md5 + "  phobos.apk\n").getBytes(StandardCharsets.UTF_8))
				.serve("/phobos.apk", apk);
	}

	private void assertInstallerAsked() {
		Intent install = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(LiveUpdateConstant.TEMPORARY_FOLDER + "phobos.apk", install.getData().getPath());
	}

	@Test
	public void newerVersionIsDownloadedCheckedAndHandedToTheInstaller() throws Exception {
		try (UpdateServer server = offer(2, "1.1", APK)) {
			startService();
			assertEquals("needupdate", request("doliveupdate"));
			assertEquals("upgradeimebroadcastfinish", request("dostartliveupdate"));
		}
		assertInstallerAsked();
	}

	/**
	 * The package stays while the installer may still need it: while the installer is on top, and on
	 * a device that lists only the app's own tasks (and home), which never shows it. Once it was seen
	 * and is gone, the install failed and the package is deleted.
	 */
	@Test
	public void packageStaysWhileTheInstallerMayNeedIt() throws Exception {
		File apk = new File(LiveUpdateConstant.TEMPORARY_FOLDER, "phobos.apk");
		ComponentName home = new ComponentName("com.android.launcher3", "com.android.launcher3.Launcher");
		try (UpdateServer server = offer(2, "1.1", APK)) {
			startService();
			assertEquals("needupdate", request("doliveupdate"));
			assertEquals("upgradeimebroadcastfinish", request("dostartliveupdate"));
			onTop(INSTALLER);
			checkInstall();
			assertTrue(apk.exists());
			onTop(home);
			checkInstall();
			assertFalse(apk.exists());

			assertEquals("needupdate", request("doliveupdate"));
			assertEquals("upgradeimebroadcastfinish", request("dostartliveupdate"));
			onTop(home);
			checkInstall();
			assertTrue(apk.exists());
		}
	}

	/** A package left half downloaded is resumed from where it stopped. */
	@Test
	public void partPackageIsResumed() throws Exception {
		try (UpdateServer server = offer(2, "1.1", APK)) {
			startService();
			assertEquals("needupdate", request("doliveupdate"));
			Files.write(Paths.get(LiveUpdateConstant.TEMPORARY_FOLDER, "phobos.apk"),
					Arrays.copyOf(APK, APK.length / 2));
			assertEquals("upgradeimebroadcastfinish", request("dostartliveupdate"));
		}
		assertInstallerAsked();
	}

	@Test
	public void installedVersionIsNoUpdate() throws Exception {
		try (UpdateServer server = offer(1, "1.0", new byte[] { 1 })) {
			startService();
			assertEquals("noneedupdate", request("doliveupdate"));
		}
	}

	@Test
	public void noServerIsNoNetwork() throws Exception {
		startService();
		assertEquals("nonetwork", request("doliveupdate"));
	}

	/**
	 * A package that fails its checksum is reported to ImeMenu, the task on top as Android lists
	 * it, as a failed download, and the installer is not asked.
	 */
	@Test
	public void checksumMismatchIsReportedAndNotInstalled() throws Exception {
		onTop(new ComponentName(mApp, ImeMenu.class));
		try (UpdateServer server = offer(2, "1.1", new byte[] { 1 }).serve("/phobos.apk", APK)) {
			startService();
			assertEquals("needupdate", request("doliveupdate"));
			assertEquals("downloadfilefail", request("dostartliveupdate"));
		}
		assertNull(shadowOf(mApp).getNextStartedActivity());
	}
}
