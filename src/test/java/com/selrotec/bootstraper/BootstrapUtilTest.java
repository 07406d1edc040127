/*
 * Checks that isNewerVersion compares parts as numbers and pads the shorter version with zero
 * parts.
 */
package com.selrotec.bootstraper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BootstrapUtilTest {

	@Test
	public void onlyAStrictlyNewerVersionNeedsAnUpdate() {
		assertTrue(BootstrapUtil.isNewerVersion("1.10", "1.9"));
		assertTrue(BootstrapUtil.isNewerVersion("1.2.1", "1.2"));
		assertFalse(BootstrapUtil.isNewerVersion("1.9", "1.10"));
		// 1.2 is padded to 1.2.0, which equals the current version, so no update is needed.
		assertFalse(BootstrapUtil.isNewerVersion("1.2", "1.2.0"));
	}
}
