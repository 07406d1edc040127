/*
 * Runs ApplicationResourceLoader against a temporary user home with os.name set to Mac OS X,
 * writing the product id into product.txt before each load. Each test calls
 * loadApplicationResources itself and then reads the loader's static fields and getters, so no
 * test depends on state left by another.
 */
package com.selrotec.bootstraper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ApplicationResourceLoaderTest {

	@Rule
	public TemporaryFolder home = new TemporaryFolder();

	/**
	 * A relative path, so the file lands in the current working directory; tearDown deletes it so
	 * the next test starts without it.
	 */
	private final File productFile = new File("product.txt");
	private String osName;
	private String userHome;

	@Before
	public void setUp() {
		osName = System.getProperty("os.name");
		userHome = System.getProperty("user.home");
		// The paths expected below follow the macOS layout under Library in the temporary home.
		System.setProperty("os.name", "Mac OS X");
		System.setProperty("user.home", home.getRoot().getAbsolutePath());
	}

	@After
	public void tearDown() {
		System.setProperty("os.name", osName);
		System.setProperty("user.home", userHome);
		productFile.delete();
	}

	private void writeProduct(String productId) throws IOException {
		try (Writer w = new FileWriter(productFile)) {
			w.write(productId);
		}
	}

	@Test
	public void resolvesTheProductNamedInProductFile() throws Exception {
		writeProduct("ClassMaestro");
		ApplicationResourceLoader.loadApplicationResources();
		assertEquals("ClassMaestro", ApplicationResourceLoader.PRODUCT_ID);
		// The test expects the install folder to use the spaced name Class Maestro rather than the
		// product id.
		String installDir = home.getRoot() + "/Library/Class Maestro";
		assertEquals(installDir, ApplicationResourceLoader.getApplicationDir());
		assertEquals(installDir + "/ClassMaestro.app", ApplicationResourceLoader.getApplication());
		assertEquals(home.getRoot() + "/Library/Application Support/Class Maestro/preferences",
				ApplicationResourceLoader.APP_PREFERENCE_DIR);
		assertTrue(ApplicationResourceLoader.getApplicatioIcon() != null);
	}

	@Test
	public void refusesAnUnknownProduct() throws Exception {
		// The newline is written as is, and the expected message keeps it, so the id is expected
		// to be compared untrimmed.
		writeProduct("inTennis\n");
		try {
			ApplicationResourceLoader.loadApplicationResources();
			fail("product with a trailing newline accepted");
		} catch (Exception e) {
			assertEquals("Unknown product [inTennis\n]!", e.getMessage());
		}
	}

	@Test
	public void savedClientIdIsTheNextDefault() throws Exception {
		writeProduct("inTennis");
		// The test creates the preferences folder before saving; in the fresh temporary home
		// mkdirs returns true, so the assertion only fails if creation fails.
		assertTrue(new File(home.getRoot(), "Library/Application Support/inTennis/preferences").mkdirs());
		ApplicationResourceLoader.loadApplicationResources();
		ApplicationResourceLoader.saveClientLoginPropertiesFile("client42");
		ApplicationResourceLoader.loadApplicationResources();
		assertEquals("client42", ApplicationResourceLoader.getDefaultLoginId());
	}
}
