/*
 * Stand-in for the host OS: runs the bootstrap on this Linux machine as if it were macOS or
 * Windows. Run as a single-file source program: java -cp target/classes stubs/HostOs.java
 *
 * The JDK reads os.name once for fonts, socket options and process launching, so these are set up
 * as Linux first; then os.name becomes the system property host.os (default "Mac OS X").
 */
import com.selrotec.bootstraper.Bootstrap;

import java.awt.Font;

public class HostOs {

	public static void main(String[] args) throws Exception {
		new Font(Font.DIALOG, Font.PLAIN, 12).getFamily();
		Class.forName("jdk.net.ExtendedSocketOptions");
		new ProcessBuilder("true").start().waitFor();
		// Only os.name changes; File.separator stays Linux.
		System.setProperty("os.name", System.getProperty("host.os", "Mac OS X"));
		Bootstrap.main(args);
	}
}
