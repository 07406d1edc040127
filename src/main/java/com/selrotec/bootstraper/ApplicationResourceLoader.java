package com.selrotec.bootstraper;

import com.selrotec.util.FileUtil;
import com.selrotec.util.StringUtil;
import com.selrotec.util.SwingUtil;
import com.selrotec.util.SysUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;

import javax.swing.ImageIcon;

/**
 * This class is use to isolate and assist other classes in finding out information it wants
 * to know about what product we are installing, if the installations are for different products
 * on different platforms, etc
 * 
 */

public class ApplicationResourceLoader {

    /**
     * The product ids we support
     */
    private static final String INTENNIS = "inTennis";
    private static final String AQUA_LOGIC = "AquaLogic";
    private static final String CLASS_MAESTRO = "ClassMaestro";

    private static final String CLIENT_ID_PREF = "clientId";
    private static final String PRODUCT_FILE = "product.txt";
    private static final String SAVED_CLIENT_LOGIN_FILE_NAME = "client.login.2.properties";

    /**
     * The following members are initialized for the correct Product/platform combination in the method
     * loadApplicationResources()
     */
    static String APP_INSTALL_DIR = "";
    static String APPLICATION = "";
    static String APP_PREFERENCE_DIR = "";
    static String PRODUCT_ID = INTENNIS;

    static String APP_ICON_FILE_NAME = "";
    static String DEFAULT_CLIENT_ID = "";
    static String PRODUCT_DISPLAY_NAME = "SelroTec - ";

    public static void loadApplicationResources() throws Exception {

        boolean isMac = SysUtil.isMac();
        boolean isWindows = SysUtil.isWindows();
        String productId = null;

        // read product.txt to determine the product
        BootstrapUtil.log("ApplicationResourceLoader.loadApplicationResources() - reading product.txt...");
        // The path is relative, so product.txt is looked up in the process working directory, not
        // next to the jar or exe.
        File instFile = new File(PRODUCT_FILE);
        if (instFile.exists() && instFile.isFile()) {
            try {
                productId = FileUtil.readTextFile(instFile);
            } catch (Exception e) {
                BootstrapUtil.log(e);
                BootstrapUtil.log("Error reading product.txt does not exist oris not a proper file. Show warning and exit.");
                SwingUtil.showWarning(null, "Cannot read file", "Cannot read the product file.. " +
                        "Please try again or contact SelroTec for a new installation");
                // Exit status 0 is used even though this is a failure, so a launcher checking the
                // exit code sees success.
                System.exit(0);
            }
        } else {
            BootstrapUtil.log("file product.txt does not exist or is not a proper file. Show warning and exit.");
            SwingUtil.showWarning(null, "File not found", "The product file does not exist in the installation. " +
                    "Please contact SelroTec for a new installation");
            System.exit(0);
        }

        String userHome = System.getProperty("user.home");
        if (StringUtil.isEmpty(userHome)) {
            throw new Exception("Cannot determine user.home!");
        }

        // depending on platform, the default installation location will differ from os to os
        String localAppBase = null;
        if (isWindows) {
            localAppBase = System.getenv("LOCALAPPDATA");
            if (localAppBase == null) {
                localAppBase = "C:\\SelroTec";
            }
        } else if (isMac) {
            // on mac, we just go to the users lib directory
            localAppBase = userHome + File.separator + "Library";
        } else {
            throw new Exception("Operating System not support!");
        }
        BootstrapUtil.log("localAppBase=[" + localAppBase + "]");

        // each supported product is handled in its own branch
        if (INTENNIS.equals(productId)) {
            // store the product id
            PRODUCT_ID = INTENNIS;

            // store the display name for the product
            PRODUCT_DISPLAY_NAME += "inTennis";

            // store the name of the icon file
            APP_ICON_FILE_NAME = "intennis.32x32.png";
            
            // store the installation dir
            APP_INSTALL_DIR = localAppBase + File.separator + "inTennis";

            // The platform is queried again here rather than reusing isWindows/isMac; the earlier
            // check already threw for any other OS, so one of these branches always runs.
            if (SysUtil.isWindows()){
                // store the name of the application that is stored based on installation dir
                APPLICATION = APP_INSTALL_DIR + File.separator + "inTennis.exe";

                // store the preferences directory based on the product Id
                APP_PREFERENCE_DIR = userHome + File.separator + "inTennis" + File.separator + "preferences";
            } else if (SysUtil.isMac()){
                // on mac, the application is the .app bundle inside the install dir
                APPLICATION = APP_INSTALL_DIR + File.separator + PRODUCT_ID + ".app"; 
                
                // store the preferences directory based on the product Id
                APP_PREFERENCE_DIR = userHome + "/Library/Application Support/inTennis/preferences";
            }
        } else if (CLASS_MAESTRO.equals(productId)) {
            PRODUCT_ID = CLASS_MAESTRO;
            PRODUCT_DISPLAY_NAME += "Class Maestro";
            APP_ICON_FILE_NAME = "class.maestro.icon.png";
            APP_INSTALL_DIR = localAppBase + File.separator + "Class Maestro";
            if (SysUtil.isWindows()){
                APPLICATION = APP_INSTALL_DIR + File.separator + "maestro.exe";
                APP_PREFERENCE_DIR = userHome + File.separator + "Class Maestro" + File.separator + "preferences";
            } else if (SysUtil.isMac()){
                // on mac, the application is the .app bundle inside the install dir
                APPLICATION = APP_INSTALL_DIR + File.separator + PRODUCT_ID + ".app"; 
                
                // store the preferences directory based on the product Id
                APP_PREFERENCE_DIR = userHome + "/Library/Application Support/Class Maestro/preferences";
            }
        } else if (AQUA_LOGIC.equals(productId)) {
            PRODUCT_ID = AQUA_LOGIC;
            PRODUCT_DISPLAY_NAME += AQUA_LOGIC;
            APP_ICON_FILE_NAME = "aqua.logic.64.png";
            APP_INSTALL_DIR = localAppBase + File.separator + AQUA_LOGIC;
            if (SysUtil.isWindows()){
                APPLICATION = APP_INSTALL_DIR + File.separator + "aqualogic.exe";
                APP_PREFERENCE_DIR = userHome + File.separator + "AquaLogic" + File.separator + "preferences";
            } else if (SysUtil.isMac()){
                // on mac, the application is the .app bundle inside the install dir
                APPLICATION = APP_INSTALL_DIR + File.separator + PRODUCT_ID + ".app"; 

                // store the preferences directory based on the product Id
                APP_PREFERENCE_DIR = userHome + "/Library/Application Support/AquaLogic/preferences";
            }
        } else {
            // Reached when product.txt names none of the three ids; the comparison is exact and
            // case-sensitive, so any surrounding whitespace or newline left by readTextFile also
            // lands here.
            throw new Exception("Unknown product [" + productId + "]!");
        }

        // load the saved client login id, if any, as the default login
        setDefaultLoginId();
        
        BootstrapUtil.log("--------------------------------");
        BootstrapUtil.log("PRODUCT_ID=" + PRODUCT_ID);
        BootstrapUtil.log("PRODUCT_DISPLAY_NAME=" + PRODUCT_DISPLAY_NAME);
        BootstrapUtil.log("APP_ICON_FILE_NAME=" + APP_ICON_FILE_NAME);
        BootstrapUtil.log("APP_PREFERENCE_DIR=" + APP_PREFERENCE_DIR);
        BootstrapUtil.log("APP_INSTALL_DIR=" + APP_INSTALL_DIR);
        BootstrapUtil.log("APPLICATION=" + APPLICATION);
        BootstrapUtil.log("DEFAULT_CLIENT_ID=" + DEFAULT_CLIENT_ID);
        BootstrapUtil.log("--------------------------------");
    }

    public static String getApplication() {
        return APPLICATION;
    }

    public static String getApplicationDir() {
        return APP_INSTALL_DIR;
    }

    public static ImageIcon getApplicatioIcon() {
        BootstrapUtil.log(APP_ICON_FILE_NAME);
        // The name has no leading slash, so it resolves relative to this class's package,
        // com/selrotec/bootstraper, on the classpath.
        URL imageURL = ApplicationResourceLoader.class.getResource(APP_ICON_FILE_NAME);

        if (imageURL != null) {
            return new ImageIcon(imageURL);
        }
        // Callers get null when the icon resource is not on the classpath.
        return null;

    }

    public static String getApplicationDisplayName() {
        return PRODUCT_DISPLAY_NAME;
    }

    /**
     * Any missing directory, missing file or read error leaves DEFAULT_CLIENT_ID as an empty
     * string, never null; a found value is trimmed.
     */
    private static void setDefaultLoginId() {

        File prefsDir = new File(APP_PREFERENCE_DIR);
        if (!prefsDir.exists()) {
            DEFAULT_CLIENT_ID = "";
            return;
        }
        
        try {

            File loginPropertiesFile = new File(prefsDir, SAVED_CLIENT_LOGIN_FILE_NAME);
            if (!loginPropertiesFile.exists()) {
                DEFAULT_CLIENT_ID = "";
                return;
            }

            Properties props = new Properties();
            try (InputStream is = new BufferedInputStream(new FileInputStream(loginPropertiesFile))) {
                props.load(is);
            }

            String clientId = props.getProperty(CLIENT_ID_PREF);
            DEFAULT_CLIENT_ID = (clientId == null) ? "" : clientId.trim();
            BootstrapUtil.log("default client id found = " + DEFAULT_CLIENT_ID);
        } catch (Exception e) {
            BootstrapUtil.log(e);
            DEFAULT_CLIENT_ID = "";
        }
    }

    /**
     * @param clientLoginId
     * @throws IOException
     */
    public static void saveClientLoginPropertiesFile(String clientLoginId) throws IOException {
        BootstrapUtil.log("ApplicationResourceLoader.saveClientLoginPropertiesFile clientId= " + clientLoginId);
        // if the prefs dir does not exist, just get out
        File prefsDir = new File(APP_PREFERENCE_DIR);
        if (!prefsDir.exists()) {
            return;
        }
        OutputStream os = null;
        try {
            Properties props = new Properties();

            File loginPropertiesFile = new File(prefsDir, SAVED_CLIENT_LOGIN_FILE_NAME);
            if (loginPropertiesFile.exists()) {
                try (InputStream is = new BufferedInputStream(new FileInputStream(loginPropertiesFile))) {
                    props.load(is);
                }
            }
            // Properties.setProperty rejects a null value with NullPointerException, so
            // clientLoginId must not be null.
            props.setProperty(CLIENT_ID_PREF, clientLoginId);

            os = new BufferedOutputStream(new FileOutputStream(loginPropertiesFile));
            props.store(os, null);

            BootstrapUtil.log("saveClientLoginPropertiesFile saved - " + loginPropertiesFile.getAbsolutePath());

        } finally {
            try {
                // If opening the file failed, os is still null here; the resulting
                // NullPointerException is swallowed by the catch below and the original
                // IOException propagates.
                os.flush();
                os.close();
            } catch (Exception ee) {
                // not much we can do.
            }
        }
    }

    public static String getDefaultLoginId() {
        return DEFAULT_CLIENT_ID;
    }
}
