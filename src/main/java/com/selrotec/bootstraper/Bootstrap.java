/*
 * Shows a client id window, then on OK runs a fixed sequence: make sure the updater in the
 * application directory is present and current, on Windows make sure the JRE folder named by a
 * remote version file exists, run the updater as a child process and wait for its exit code, save
 * the client id, and start the application. main loads the resources, sets network timeouts and
 * builds the window on the event thread. The OK listener runs that whole sequence on the event
 * dispatch thread. The static frame is the parent of every dialog and is hidden while the updater
 * runs. Each outcome of the sequence ends in System.exit.
 */
package com.selrotec.bootstraper;

import com.selrotec.util.DownloadFileTask;
import com.selrotec.util.FileUtil;
import com.selrotec.util.SwingUtil;
import com.selrotec.util.SwingWorkerDialog;
import com.selrotec.util.SysUtil;
import com.selrotec.util.Unzipper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutionException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class Bootstrap {		

	/**
	 * Exit codes compared with the updater process result in doRunUpdateAndLaunch: 0 continues to
	 * launch, 2 warns of a user cancel and exits, 3 exits with no message, and any other value
	 * warns of an error and exits.
	 */
	private static int PROCESS_VALUE_OK = 0;
	private static int PROCESS_VALUE_ERROR = 1;
	private static int PROCESS_VALUE_USER_CANCEL = 2;
	private static int PROCESS_VALUE_INVALID_CLIENT_ID = 3;
	
	/**
	 * Name of the local version file in the application directory; if it is missing, the updater
	 * is always downloaded again.
	 */
	private static final String APP_UPDATER_VERSION_FILE = "appupdater.version.txt";
	
	/**
	 * Null until createAndShowBootsrapGUI runs, so a failure in main before the window exists
	 * passes null as the warning's parent.
	 */
	private static ClientIdFrame frame;
	
	/**
	 * Must run on the event dispatch thread, which is why main schedules it with invokeLater. The
	 * icon is applied only when the loader returns one. The default client id from the loader is
	 * prefilled so the user can just press OK.
	 */
	private static void createAndShowBootsrapGUI() {
		String title = ApplicationResourceLoader.getApplicationDisplayName();		
		String defaultClientId = ApplicationResourceLoader.getDefaultLoginId();
		BootstrapUtil.log("default client id=" + defaultClientId);
		ImageIcon icon = ApplicationResourceLoader.getApplicatioIcon();
		frame = new ClientIdFrame(title);
		if (icon != null) {
			frame.setIconImage(icon.getImage());
			frame.setTitleIcon(icon);
		}
		frame.setClientId(defaultClientId);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

		// set OK button action
		frame.getOKButton().addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {						
				String clientId = frame.getClientId();
				BootstrapUtil.log("OK button pressed, with clientId=" + clientId);
				// A blank or whitespace-only id such as "   " trims to empty, so only a message is
				// shown and the window stays open for another try.
				if (clientId == null || clientId.trim().isEmpty()) {
					JOptionPane.showMessageDialog(frame, "Please enter the client login id", "Empty Client Id", JOptionPane.INFORMATION_MESSAGE);
				} else {
					// Disabling is queued rather than done inline. doRunUpdater also disables both
					// buttons directly before hiding the frame.
					SwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							BootstrapUtil.log("disable buttons...");
							frame.getOKButton().setEnabled(false);
							frame.getCancelButton().setEnabled(false);
						}
					});
					// The trimmed id is passed on, so the updater and the application both receive
					// it without surrounding spaces.
					doRunUpdateAndLaunch(clientId.trim(), ApplicationResourceLoader.PRODUCT_ID);	
				}
			}
		});

		// set cancel button action
		frame.getCancelButton().addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				BootstrapUtil.log("cancel action from user, close bootstrap");
				// Cancel exits with code 0 before any download or process is started.
				doNormalSystemExit();
			}
			
		});
		// pack sizes the frame to its components, and setLocationRelativeTo(null) centres it on
		// the screen.
		frame.pack();		
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/**
	 * 1. To run the bootstrap the minun attribute is the client id.
	 * 2. Check if the application updater upgrade is required or not. If yes, perform upgrade. Exit the boostrap if failed.
	 * 3. Run the AppUpdater to update the application.
	 * 4. Start the application with the clientId
	 */
	private static void doRunUpdateAndLaunch(String clientId, String productId) {
		
		BootstrapUtil.log("Bootstrap.doRunUpdateAndLaunch()");
		
		BootstrapUtil.log("1. checkAndUpgradeUpdater ----------");
		boolean isUpdaterOk = checkAndUpgradeUpdater(clientId, productId);
		// System.exit does not return, so a failed updater check stops the sequence here.
		if (!isUpdaterOk) {
			SwingUtil.showWarning(frame, "Application Updater Error", "Cannot download the application updater.");
			BootstrapUtil.log("checkAndUpgradeUpdater failed. exiting bootstrap");
			doNormalSystemExit();
		}
		
		// The JRE check runs only on Windows, and its failure only warns, because the updater may
		// still run with whatever Java is present.
		if (SysUtil.isWindows()) {
			BootstrapUtil.log("2. checkAndUpgradeJre ----------");
			boolean isJreOk = checkAndUpgradeJre(clientId, productId);
			if (!isJreOk) {
				// note: we show warning but do not fail
				SwingUtil.showWarning(frame, "Application Updater Error", "Cannot download the jre for the application updater.");
				BootstrapUtil.log("checkAndUpgradeJre failed.");
				BootstrapUtil.log("bootstrap will continue to attempt running the updater");
			}
		}		
		
		BootstrapUtil.log("3. doRunUpdater and wait ----------");
		// Blocks until the updater process ends. A failure to start the process also arrives here
		// as 1 and takes the error branch.
		int processValue = doRunUpdater(clientId, productId);
		if (processValue == PROCESS_VALUE_USER_CANCEL) {
			SwingUtil.showWarning(frame, "User Exit", "The application updater is cancelled. ");
			BootstrapUtil.log("doRunUpdater returns value=" + processValue + ", user pressed cancelled in appupdater. exiting bootstrap");
			doNormalSystemExit();
		} else if (processValue == PROCESS_VALUE_INVALID_CLIENT_ID) {
			BootstrapUtil.log("doRunUpdater returns value=" + processValue + ", clien tid is invalid. exiting bootstrap");
			doNormalSystemExit();
		} else if (processValue != PROCESS_VALUE_OK) {
			SwingUtil.showWarning(frame, "Application Updater Error", "The application updater returns with error");
			BootstrapUtil.log("doRunUpdater failed. exiting bootstrap");
			doNormalSystemExit();
		}

		// A failure to save the login properties is only logged; the launch still goes ahead.
		try {
			ApplicationResourceLoader.saveClientLoginPropertiesFile(clientId.trim());
		} catch (IOException e) {
			BootstrapUtil.log(e);
		}

		try {			
			// startApplication only starts the process and does not wait for it, so the bootstrap
			// exits 0 right after. An exception exits with 1 instead.
			BootstrapUtil.log("4. startApplication ----------");
			startApplication(clientId);
			BootstrapUtil.log("startApplication returns. Exiting bootstrap");
			doNormalSystemExit();
		} catch (Exception e) {			
			BootstrapUtil.log("startApplication returns with error.");
			BootstrapUtil.log(e);
			doErrorSystemExit();
		}
	}	
	
	/**
	 * Code 0 is used both for success and for stops caused by the user or the updater. Code 1 is
	 * kept for launch failures and errors in main.
	 */
	private static void doNormalSystemExit() {
		BootstrapUtil.log("Bootstrap - System exit(0)");
		System.exit(0);
	}
	
	private static void doErrorSystemExit() {
		BootstrapUtil.log("Bootstrap - System exit(1)");
		System.exit(1);
	}
	
	
	/**
	 * See if AppUpdater require upgrade 
	 * Update will be required when either the version file does not exists, or 
	 * the remote version file on the server indicates the updater update is required.
	 * 
	 * @return true if AppUpdater download required
	 */
	private static boolean isUpdaterUpdateRequired(String productId) {		
		String remoteUpdaterVersionUrl = BootstrapUtil.getUpdaterVersonURL(productId);
		File versionFile = new File(ApplicationResourceLoader.getApplicationDir() + File.separator + APP_UPDATER_VERSION_FILE);
		boolean updateRequired = false;
		// Any exception, whether reading the local file, fetching the remote one or comparing
		// them, counts as "update required". An offline run therefore tries a fresh download. The
		// remote version is passed first and the local one second.
		if (versionFile.exists() && versionFile.isFile()) {
			try {
				String currentUpdaterVersion = BootstrapUtil.trim(FileUtil.readTextFile(versionFile));
				String latestUpdaterVersion = BootstrapUtil.trim(FileUtil.readRemoteTextFile(remoteUpdaterVersionUrl));
				updateRequired = BootstrapUtil.isNewerVersion(latestUpdaterVersion, currentUpdaterVersion);
				BootstrapUtil.log("required=" + latestUpdaterVersion + ", existing" + currentUpdaterVersion + ", downlaod updater= " + updateRequired);
				return updateRequired;				
			} catch (Exception e) {
				BootstrapUtil.log(e);
				BootstrapUtil.log("error reading appupdater.version.txt or remote version file, AppUpdater download required = true");
				return true;
			}
		} else {
			BootstrapUtil.log("appupdater.version.txt does not exist, AppUpdater download required = true");
			return true;
		}
		
	}
	
	/**
	 * Each call makes its own temporary directory with one file in it. An IOException yields null,
	 * which both callers treat as a failed step.
	 */
	private static File getTempFile(String filePrefix, String fileSuffix) {
		try {			
			File tempDir = FileUtil.createTempDirectory();			
			File tempFile = File.createTempFile(filePrefix, fileSuffix, tempDir);
			// make sure to delete on jvm exit
			tempDir.deleteOnExit();
			tempFile.deleteOnExit();
			return tempFile;
		} catch (IOException e) {			
			return null;
		}		
	}
	
	/**
	 * The remote version text names a folder: if it reads X, then <applicationDir>/X must be a
	 * directory, otherwise the zip from the matching download URL is fetched and unzipped into the
	 * application directory. A network error reading the version also ends in false. The dialog is
	 * disposed in finally on every path.
	 */
	private static boolean checkAndUpgradeJre(String clientId, String productId) {
		boolean updateRequired = false;
		SwingWorkerDialog dlg = null;		
		try {
			String remoteVersionUrl = BootstrapUtil.getJreVersonURL(productId);
			String preferredJreVersion = BootstrapUtil.trim(FileUtil.readRemoteTextFile(remoteVersionUrl));
			BootstrapUtil.log("preferred jre version for appUpdater = " + preferredJreVersion + ", read from file " + remoteVersionUrl);
			File jreDir = new File(ApplicationResourceLoader.getApplicationDir() + File.separator + preferredJreVersion);
			if (jreDir.exists() && jreDir.isDirectory()) {
				updateRequired = false;
			} else {
				updateRequired = true;
			}
			BootstrapUtil.log("download appupdater jre = " + updateRequired);
			if (!updateRequired) {
				BootstrapUtil.log("no jre update (for appupdater) required");				
				return true;
			}
			String filePrefix = productId + "_jre_";
			String fileSuffix = ".zip";
			File tempZipFile = getTempFile(filePrefix, fileSuffix);
			if (tempZipFile == null) {
				BootstrapUtil.log("Cannot create tempfile for jre update.");
				return false;
			}			
			String jreDownloadURL = BootstrapUtil.getJreDownloadURL(preferredJreVersion);				
			BootstrapUtil.log("start swing worker to download jre ");
			// download working dialog
			DownloadFileTask worker = new DownloadFileTask(jreDownloadURL, tempZipFile.getAbsolutePath());
			dlg = new SwingWorkerDialog(frame, "Download Java Jre", "Please Wait ...",
					worker, true, true);
			dlg.setInfoText("Downloading " + preferredJreVersion);
			dlg.setUseWorkerProgress(true);
			dlg.setSize(600, 300);				
			SwingUtil.center(dlg);				
			BootstrapUtil.log("downloading from " + jreDownloadURL + "...");
			dlg.startWork();				
			// Cancellation is checked before get(), because get() on a cancelled SwingWorker
			// throws CancellationException instead of returning.
			if (worker.isCancelled()) {
				BootstrapUtil.log("Jre download Cancelled manually");
				return false;
			}
			// get() rethrows any exception from the worker as an ExecutionException, which leads
			// to the logged false result below.
			worker.get();
			if (!worker.isSuccess()) {
				BootstrapUtil.log("Jre download failed");
				return false;
			} else {
				BootstrapUtil.log("jre " + preferredJreVersion + " download completed");				
				String targetLocationDir = ApplicationResourceLoader.getApplicationDir();
				BootstrapUtil.log("unzipping " + tempZipFile.getAbsolutePath() + " to " + targetLocationDir + "...");
				boolean unzipSuccess = Unzipper.unZipIt(tempZipFile, targetLocationDir);
				BootstrapUtil.log("unzip success=" + unzipSuccess);				
				return unzipSuccess;
			}
		} catch (InterruptedException e) {
			BootstrapUtil.log(e);
		} catch (ExecutionException e) {
			BootstrapUtil.log(e);
		} catch (Exception e) {
			BootstrapUtil.log(e);
		} finally {
			if (dlg != null) {
				dlg.dispose();
			}
		}
		
		// Reached only after one of the catch blocks above.
		return false;
	}	
	
	/**
	 * Downloads the updater zip through a progress dialog and unzips it into the application
	 * directory, but only when isUpdaterUpdateRequired says so. Unzipping happens after the
	 * finally block, so the dialog is already disposed by then. Cancel, a failed download, or an
	 * interrupted or failed get() all return false.
	 */
	private static boolean checkAndUpgradeUpdater(String clientId, String productId) {
		BootstrapUtil.log("check updater");
		boolean isUpdateRequired = isUpdaterUpdateRequired(productId);
		if (!isUpdateRequired) {
			BootstrapUtil.log("No updater upgrade is required");
			return true;
		}
		String filePrefix = productId + "_appUpdater_";
		String fileSuffix = ".zip";				
		File tempZipFile = getTempFile(filePrefix, fileSuffix);
		if (tempZipFile == null) {
			BootstrapUtil.log("cannot create tempfile for download, checkAndUpgradeUpdater fails");
			return false;
		}
		String url = BootstrapUtil.getUpdaterDownloadURL(productId);
		SwingWorkerDialog dlg = null;			
		try {						
			// note: use SwingWorkerDialog and DownloadFileTask to see a progress dialog				
			DownloadFileTask worker = new DownloadFileTask(url, tempZipFile.getAbsolutePath());
			dlg = new SwingWorkerDialog(frame, "Download Updater", "Please Wait ...",
					worker, true, true);
			dlg.setInfoText("Downloading app updater");
			dlg.setUseWorkerProgress(true);
			dlg.setSize(600, 300);				
			SwingUtil.center(dlg);				
			BootstrapUtil.log("downloading " + url + "...");
			dlg.startWork();				
			if (worker.isCancelled()) {
				BootstrapUtil.log("Cancelled updater download manually.");
				return false;
			}
			worker.get();
			if (!worker.isSuccess()) {
				BootstrapUtil.log("Download app updater failed");
				return false;
			}
		} catch (InterruptedException e) {
			BootstrapUtil.log(e);
			return false;
		} catch (ExecutionException e) {
			BootstrapUtil.log(e);
			return false;
		} finally {
			if (dlg != null) {
				dlg.dispose();
			}
		}
		
		BootstrapUtil.log("Download appupdater completed.");						
		String targetLocationDir = ApplicationResourceLoader.getApplicationDir();
		BootstrapUtil.log("Unpacking the appupdater zip file from " + tempZipFile.getAbsolutePath() + " to " + targetLocationDir + "...");
		boolean unzipSuccess = Unzipper.unZipIt(tempZipFile, targetLocationDir);
		BootstrapUtil.log("unpack appupdater completed with status=" + unzipSuccess);	
		return unzipSuccess;
	}
		
	/**
	 * Builds the command for the platform: on Windows AppUpdater.exe from the application
	 * directory; on macOS java -jar AppUpdaterRun.jar with the application directory as working
	 * directory. Both get the client id and product id as arguments. Any exception while starting
	 * or waiting returns PROCESS_VALUE_ERROR (1).
	 */
	private static int doRunUpdater(String clientId, String productId) {
		BootstrapUtil.log("ok action from user");				
		BootstrapUtil.log("launching updater for " + productId + ", client id=" + clientId);
		ProcessBuilder pb = null;
		String[] params = null;
		if (SysUtil.isWindows()) {
			params = new String[3];
			params[0] = ApplicationResourceLoader.getApplicationDir() + File.separator + "AppUpdater.exe";
			params[1] = clientId;
			params[2] = productId;
			BootstrapUtil.log("calling Processbuilder.start() with args: " + params[0] + " " + params[1] + " " + params[2]);
			pb = new ProcessBuilder(params);
		} else if (SysUtil.isMac()) {
			// prefer the java of the browser plug-in when it is installed
			File javaFile = new File("/Library/Internet Plug-Ins/JavaAppletPlugin.plugin/Contents/Home/bin/java");
			
			params = new String[5];
			// The plug-in's java is used only if that file exists; otherwise "java" must be found
			// on the PATH.
			if (javaFile.isFile()) {
				String javaPath = javaFile.getAbsolutePath();
				BootstrapUtil.log("Java path=" + javaPath);
				params[0] = javaPath;
			} else {
				// attempt to use standard java
				params[0] = "java";
			}
			
			params[1] = "-jar";
			params[2] = ApplicationResourceLoader.getApplicationDir() + File.separator + "AppUpdaterRun.jar";			
			params[3] = clientId;
			params[4] = productId;
			
			BootstrapUtil.log("calling Processbuilder.start() with args: " + params[0] + " " + params[1] + " " + params[2] + " " + params[3] + " " + params[4]);
						
			pb = new ProcessBuilder(params);
			
			// set the working directory for AppUpdaterRun
			pb.directory(new File(ApplicationResourceLoader.getApplicationDir()));
		}
		try {						
			// Merging stderr into stdout leaves a single stream to drain.
			pb.redirectErrorStream(true);
			
			final Process p = pb.start(); 
			
			// consume all output from the called program, in order			
			Thread consumeOutput = new Thread(new Runnable() {				
				@Override
				public void run() {
					try (BufferedReader in = new BufferedReader (new InputStreamReader (p.getInputStream ()))) {
						String line = null;
						while ((line = in.readLine()) != null) {
							System.out.println(line);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println("Exit consumeOutput thread.");
				}
			});
			consumeOutput.start();
			
			// disable buttons - so to avoid user clicking on it and start another process
			frame.getOKButton().setEnabled(false);
			frame.getCancelButton().setEnabled(false);
			
			BootstrapUtil.log("setting bootstrap frame invisible");
			// The frame is hidden, not disposed, so it can still serve as the parent of the
			// warnings shown after the updater returns.
			frame.setVisible(false);
			int processReturnVal = p.waitFor();			
			BootstrapUtil.log("appupdater returns with value = " + processReturnVal);
			return processReturnVal;
		} catch (Exception e) {
			BootstrapUtil.log(e);
			return PROCESS_VALUE_ERROR;
		}
	}
	   
    /**
     * Checks that the application directory and the application file exist, and otherwise warns
     * and exits with 1. It then starts the application with "-clientLoginId=<id>" (for id abc,
     * "-clientLoginId=abc") and does not wait for it. Exceptions are warned about and rethrown, so
     * the caller exits with 1.
     */
    private static void startApplication(String clientId)  throws Exception {
    	String application = ApplicationResourceLoader.getApplication();
    	String applicationDir = ApplicationResourceLoader.getApplicationDir();
		try {			
  			File workingDir = new File(applicationDir);
			File applicatioFile = new File(application);
			if (!workingDir.exists() || !workingDir.isDirectory() || !applicatioFile.exists()) {
				BootstrapUtil.log("File or dir not found: " + application + ", cannot launch application");
				SwingUtil.showWarning(frame, "Cannot find application", "Cannot find " + ApplicationResourceLoader.getApplicationDisplayName() + " to launch");
				doErrorSystemExit();
			}
			
			String[] params = null;
			if (SysUtil.isWindows()) {
				params = new String[2];
				params[0] = application;
				params[1] = "-clientLoginId=" + clientId;
			} else if (SysUtil.isMac()) {
				params = new String[5];
				// The macOS open command: -n starts a new instance even if one is already running,
				// and --args passes the rest to the application.
				params[0] =  "open";
				params[1] = "-n";
				params[2] = application;					
				params[3] = "--args";
				params[4] = "-clientLoginId=" + clientId;				
			}			
			
			 BootstrapUtil.log("call Processbuilder.start() with args: ");
			 for (int i=0;i<params.length;++i) {
				 BootstrapUtil.log("arg[" + i + "]=[" + params[i] + "]");
			 }
			ProcessBuilder pb = new ProcessBuilder(params);
			 // The application's working directory is the application directory, the same one the
			 // updater fills.
			 pb.directory(workingDir);
			pb.start();			
		} catch (Exception e) {
			String errorMsg = "there was a problem starting " + ApplicationResourceLoader.getApplicationDisplayName();
			BootstrapUtil.log(e);			
			SwingUtil.showWarning(frame, "Error starting application", errorMsg);			
			throw e;
		}
    }

	/**
	 * Startup errors from the look and feel are only logged. Errors from resource loading show a
	 * warning and exit with 1.
	 */
	public static void main(String[] args) {
		
		//Use the system look and feel.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception ex) {
			BootstrapUtil.log(ex);
		}
		
		try {
			BootstrapUtil.printJavaInfo();
			// These JDK properties set the default read and connect timeouts for URL connections
			// to 60000 ms (60 s), so a stalled server fails the version reads and downloads
			// instead of hanging.
			System.setProperty("sun.net.client.defaultReadTimeout", "60000");
			System.setProperty("sun.net.client.defaultConnectTimeout", "60000");
			// Resources must be loaded before the window is built, since createAndShowBootsrapGUI
			// reads the title, default id and icon from the loader.
			ApplicationResourceLoader.loadApplicationResources();
	        SwingUtilities.invokeLater(new Runnable() {
	            public void run() {
	            	createAndShowBootsrapGUI();
	            }
	        });			
		} catch (Exception  e) {			
			BootstrapUtil.log(e);
			SwingUtil.showWarning(frame, "Error", "Exception occurred: " + e.getMessage());			
			doErrorSystemExit();
		}			
	}
	

}
