/*
 * Stand-in for the product's application updater, AppUpdaterRun.jar, which the bootstrap runs on
 * macOS as: java -jar AppUpdaterRun.jar CLIENT PRODUCT
 * It prints the client id and product and exits with the status in APPUPDATER_EXIT (0 when unset):
 * 0 ok, 1 error, 2 cancelled, 3 invalid client id.
 */
public class AppUpdaterRun {

	public static void main(String[] args) {
		System.out.println("AppUpdaterRun stand-in: client id=" + args[0] + ", product=" + args[1]);
		String status = System.getenv("APPUPDATER_EXIT");
		System.exit(status == null ? 0 : Integer.parseInt(status));
	}
}
