/*
 * Answers questions about the host machine by reading JVM system properties. Most OS checks
 * lowercase os.name and test it by prefix or substring, while getHostName asks InetAddress to
 * resolve the local host.
 */
package com.selrotec.util;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 *
 * Utility methods to answer questions about the system that contains this java process.
 */
public class SysUtil {

	/**
	 * "mac os" is a prefix of "mac os x", so isMac is true whenever isMacOSX is.
	 */
	private static final String MAC_OS = "mac os";
    private static final String MAC_OS_X = "mac os x";
	private static final String WINDOWS_OS = "windows";
    /**
     * Matched as a substring anywhere in the lowercased OS name, not as a prefix.
     */
    private static final String LINUX_OS = "nux";


    private SysUtil() {

    }


	public static boolean isMac() {
		String os = getOS().toLowerCase();
		return os.startsWith(MAC_OS);
	}


    public static boolean isMacOSX() {
		String os = getOS().toLowerCase();
		return os.startsWith(MAC_OS_X);
	}


	public static boolean isWindows() {
		String os = getOS().toLowerCase();
		return os.startsWith(WINDOWS_OS);
	}


    public static boolean isWindowsXP() {
		String os = getOS().toLowerCase();
		return os.startsWith(WINDOWS_OS) && os.contains("xp");
	}

    public static boolean isWindowsVista() {
		String os = getOS().toLowerCase();
		return os.startsWith(WINDOWS_OS) && os.contains("vista");
	}

    public static boolean isWindows7() {
		String os = getOS().toLowerCase();
		// True for any Windows name that contains the digit 7 anywhere.
		return os.startsWith(WINDOWS_OS) && os.contains("7");
	}


    public static boolean isWindows8() {
		String os = getOS().toLowerCase();
		// True for any Windows name containing the digit 8, so "windows 8.1" also matches.
		return os.startsWith(WINDOWS_OS) && os.contains("8");
	}


    public static boolean isLinux() {
		String os = getOS().toLowerCase();
		return os.contains(LINUX_OS);
	}


    public static String getLineSeparator() {
        return System.getProperty("line.separator");
    }


    public static String getJavaHome() {
		return System.getProperty("java.home");
	}


	public static String getJavaVersion() {
		return System.getProperty("java.version");
	}


    public static String getJavaJVMInfo() {
		return "JVM=" + System.getProperty("java.vm.name") + ", " + System.getProperty("java.vm.vendor")
			+ ", " + System.getProperty("java.vm.version");
	}


	public static String getTmpDir() {
		// Reads the same property as System.getProperty("java.io.tmpdir").
		return System.getProperties().getProperty("java.io.tmpdir");
	}


	public static String getOS() {
		return System.getProperty("os.name");
	}


    public static String getUserHome() {
		return System.getProperty("user.home");
	}


    public static String getUserName() {
		return System.getProperty("user.name");
	}


    public static String getHostName() {
		try {
            return InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e) {
            // "?" is returned instead of throwing when the local host name cannot be resolved.
            return "?";
        }
	}


    public static boolean isAwtHeadless() {
        // equalsIgnoreCase returns false for a null argument, so an unset property yields false.
        return "true".equalsIgnoreCase( System.getProperty("java.awt.headless") );
    }


    public static boolean isDPIAware() {
        // Same rule as isAwtHeadless: only a case-insensitive "true" counts.
        return "true".equalsIgnoreCase( System.getProperty("sun.java2d.dpiaware") );
    }



}
