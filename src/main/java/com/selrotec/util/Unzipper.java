package com.selrotec.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks a zip file into a directory.
 */
public class Unzipper {

    private Unzipper() { }

    /**
     * Extracts every entry, folders included, under outputDir, creating it and overwriting files.
     * @return true when all was written, false on an IOException.
     */
    public static boolean unZipIt(File zipFile, String outputDir) {
        try (ZipInputStream zis = new ZipInputStream(new FileInputStream(zipFile))) {
            File dir = new File(outputDir);
            dir.mkdirs();
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zis.getNextEntry()) != null) {
                // The entry name is used as given, relative to outputDir.
                File f = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    f.mkdirs();
                    continue;
                }
                // A zip may list a file without a folder entry for it, so the parent folders are
                // created here. The parent is never null, since f is built under dir.
                f.getParentFile().mkdirs();
                try (OutputStream os = new BufferedOutputStream(new FileOutputStream(f))) {
                    int n;
                    // read returns -1 at the end of the current entry, so each loop copies one
                    // entry only.
                    while ((n = zis.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            // Files written before the failure stay in place.
            e.printStackTrace();
            return false;
        }
    }
}
