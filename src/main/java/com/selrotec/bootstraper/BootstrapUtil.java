package com.selrotec.bootstraper;

import com.selrotec.util.StringUtil;
import com.selrotec.util.SysUtil;

import java.util.Date;

/**
 * Logging, version and update server helpers of the bootstrap.
 */
public class BootstrapUtil {

	/**
	 * The system property that holds the base URL of the update server.
	 */
	private static final String SERVER_URL_PROPERTY = "bootstrap.server.url";

	private BootstrapUtil() { }

	public static void log(String msg) {
		System.out.println(new Date() + " " + msg);
	}

	public static void log(Throwable t) {
		// print rather than println, so the stack trace starts on the same line as the date.
		System.out.print(new Date() + " ");
		t.printStackTrace(System.out);
	}

	public static void printJavaInfo() {
		log("Java version=" + SysUtil.getJavaVersion());
		log(SysUtil.getJavaJVMInfo());
		log("java.home=" + SysUtil.getJavaHome());
		log("OS=" + SysUtil.getOS());
		log("user.home=" + SysUtil.getUserHome());
		log("tmp dir=" + SysUtil.getTmpDir());
	}

	public static String trim(String s) {
		return StringUtil.trim(s);
	}

	/**
	 * True when latest is a strictly newer dotted version than current, compared number by number;
	 * a missing part counts as 0.
	 */
	public static boolean isNewerVersion(String latest, String current) {
		// The split takes a regex, so the dot is escaped. Every part must be a plain integer, or
		// parseInt throws NumberFormatException. Example: "1.10" against "1.9" compares 10 with 9
		// and gives true, where a string comparison would give false.
		String[] latestParts = latest.split("\\.");
		String[] currentParts = current.split("\\.");
		for (int i = 0; i < Math.max(latestParts.length, currentParts.length); ++i) {
			int l = i < latestParts.length ? Integer.parseInt(latestParts[i]) : 0;
			int c = i < currentParts.length ? Integer.parseInt(currentParts[i]) : 0;
			if (l != c) {
				return l > c;
			}
		}
		// All parts equal, with missing parts counted as 0, so "1.2" against "1.2.0" is not newer.
		return false;
	}

	public static String getUpdaterVersonURL(String productId) {
		// Version files and the updater zip sit under the product id, for example
		// <base>/ClassMaestro/appupdater.zip. JRE zips are shared by all products under /jre/.
		return getServerURL() + "/" + productId + "/appupdater.version.txt";
	}

	public static String getUpdaterDownloadURL(String productId) {
		return getServerURL() + "/" + productId + "/appupdater.zip";
	}

	public static String getJreVersonURL(String productId) {
		return getServerURL() + "/" + productId + "/jre.version.txt";
	}

	public static String getJreDownloadURL(String jreVersion) {
		return getServerURL() + "/jre/" + jreVersion + ".zip";
	}

	private static String getServerURL() {
		// The property must be set before any URL getter is called.
		return System.getProperty(SERVER_URL_PROPERTY);
	}
}
