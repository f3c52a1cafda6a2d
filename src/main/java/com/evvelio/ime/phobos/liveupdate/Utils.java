/*
 * Gathers stateless static helpers for the live-update flow: a connectivity check, recursive and
 * temp-folder deletion, a line-based ini reader, MD5 hashing of files, and file name filters by
 * extension. The filters back the temp-folder cleanup, which keeps .md5 and .apk files, and
 * getMD5Checksum builds on createChecksum.
 */
package com.evvelio.ime.phobos.liveupdate;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

public class Utils {
	/**
	 * When mobile is connected, the result is its availability and no probe is made. Only when
	 * mobile is not connected and Wi-Fi is does it open an HTTP connection with a 2000 ms connect
	 * timeout; any response code counts as reachable. Errors, or neither network connected, leave
	 * it false.
	 */
	public static boolean isNetwork(Context context) {
		boolean success = false;
		// Get Connectivity Manager
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Get network info - Mobile
		NetworkInfo mobile = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Get network info - WIFI
		NetworkInfo wifi = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mobile != null && mobile.isConnected()) {
			success = mobile.isAvailable(); // Check if network is available
		} else if (wifi != null && wifi.isConnected()) {
			try {
				URL url = new URL("http://" + LiveUpdateConstant.TEST_NETWORK_WEBSITE);
				HttpURLConnection urlc = (HttpURLConnection) url
						.openConnection(); // Connect to a URL
				urlc.setConnectTimeout(2000);
				urlc.connect(); // Establish it
				// Any response means the network is reachable
				urlc.getResponseCode();
				success = true;
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}
		}
		return success;
	}

	// Recursively delete a directory and its contents.
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int loopCnt = 0; loopCnt < children.length; loopCnt++) {
				boolean success = deleteDir(new File(dir, children[loopCnt]));
				if (!success) {
					return false;
				}
			}
		}
		return dir.delete();
	}

	// Function to read the ini file.
	// This function works like the Windows api GetPrivateProfileString().
	public static String getProfileString(String pathname, String section_name,
			String key_name, String default_value) throws IOException {
		String key_value = "";

		BufferedReader bf = new BufferedReader(new FileReader(pathname));
		String strLine = null;
		boolean key_found = false;
		try {
			while ((strLine = bf.readLine()) != null) {
				strLine = strLine.trim();
				if (strLine.trim().compareTo(
						new String("[" + section_name + "]").trim()) != 0)
					continue;

				while ((strLine = bf.readLine()) != null) {
					if (strLine.trim().startsWith("["))
						break;
					String key_data[] = strLine.split("=");
					if (key_data.length <= 0)
						continue;
					if (key_data[0].trim().compareTo(key_name.trim()) == 0) {
						key_found = true;
						break;
					}
				}
				if (key_found) {
					break;
				}
			}
		} finally {
			bf.close();
		}

		// strLine still holds the matching key line, because both loops break right after finding
		// it.
		if (key_found) {
			String key_data[] = strLine.split("=");
			// An empty value such as "CODE=" falls back to default_value, the same as a missing
			// key.
			if ((key_data.length >= 2) && (key_data[1].length() > 0))
				key_value = key_data[1];
			else
				key_value = default_value;
		} else {
			key_value = default_value;
		}
		return key_value;
	}

	public static long getLastModifyTime(String pathname) {
		return new File(pathname).lastModified();
	}

	public static boolean isFileExist(String pathname) {
		return new File(pathname).exists();
	}

	// Create the MD5 checksum.
	public static byte[] createChecksum(String filename) throws Exception {
		InputStream fis = new FileInputStream(filename);

		byte[] buffer = new byte[1024];
		MessageDigest complete = MessageDigest.getInstance("MD5");
		int numRead;

		do {
			numRead = fis.read(buffer);
			if (numRead > 0) {
				complete.update(buffer, 0, numRead);
			}
		} while (numRead != -1);

		fis.close();
		return complete.digest();
	}

	// Get MD5 Checksum.
	public static String getMD5Checksum(String filename) throws Exception {
		byte[] b = createChecksum(filename);
		String result = "";

		for (int i = 0; i < b.length; i++) {
			// Adding 0x100 forces three hex digits so the first can be dropped, keeping a leading
			// zero: 0x0a becomes 0x10a, then "10a", then "0a". The result is 32 lowercase hex
			// characters.
			result += Integer.toString((b[i] & 0xff) + 0x100, 16).substring(1);
		}
		return result;
	}

	public static class Md5Filter implements FilenameFilter {
		public boolean accept(File files, String filename) {
			return (filename.endsWith(".md5"));
		}
	}

	public static class ApkFilter implements FilenameFilter {
		public boolean accept(File files, String filename) {
			return (filename.endsWith(".apk"));
		}
	}

	public static class NonMd5AndApkFilter implements FilenameFilter {
		public boolean accept(File files, String filename) {
			return (!filename.endsWith(".md5") && (!filename.endsWith(".apk")));
		}
	}

	/**
	 * Deletes only the folder's direct entries, then the folder; a non-empty subdirectory
	 * survives, and then the folder itself is left too.
	 */
	public static void deleteTempFolder(String tmp_folder) {
		File folder = new File(tmp_folder);

		// clean the temporary folder.
		if (folder.isDirectory()) {
			String[] children = folder.list();
			int fileNum = children != null ? children.length : 0;
			for (int i = 0; i < fileNum; i++) {
				new File(folder, children[i]).delete();
			}
		}
		folder.delete();
	}

	public static void deleteNonMd5AndApkFilesInTempFolder(String tmp_folder) {
		File folder = new File(tmp_folder);
		if (folder.isDirectory()) {
			String[] filesName = folder.list(new NonMd5AndApkFilter());
			int fileCount = filesName != null ? filesName.length : 0;
			for (int i = 0; i < fileCount; i++) {
				new File(folder, filesName[i]).delete();
			}
		}
	}

}
