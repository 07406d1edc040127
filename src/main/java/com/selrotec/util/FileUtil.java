/*
 * Static helpers that create a timestamp-named directory under the JVM temp directory and read a
 * whole local file or URL into a String.
 */
package com.selrotec.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Date;

public class FileUtil {

    private FileUtil() {

    }

    /**
     *
     * Return a temp directory, based on time.
     * @return a File pointing to the temp directory when successful.
     *         Otherwise null.
     *
     */
    public static File createTempDirectory() {
        System.out.println(new Date() + " createTempDirectory() begins " );
        File tmpDir = new File(System.getProperty("java.io.tmpdir"));
        // Named from the current millisecond, so two calls in the same millisecond produce the
        // same name.
        String dirName = "bootstrap_"  + new Date().getTime();
        System.out.println(new Date() + " createTempDirectory() makes dir " );
        File directory = new File(tmpDir, dirName);
        // mkdir returns false when the directory already exists or cannot be created, which leads
        // to the null return.
        boolean ok = directory.mkdir();
        System.out.println(new Date() + " createTempDirectory() finished make dir " );
        if (ok) {
            return directory;
        }
        return null ;
    }



    public static String readTextFile(File f) throws IOException {
        StringBuffer buf = new StringBuffer();

        // FileReader decodes with the platform default charset.
        BufferedReader in = new BufferedReader(new FileReader(f));
        char[] chars = new char[(1024 * 1024)];
        int n = 0;
        // read returns -1 at end of stream; each pass appends only the n chars actually read.
        while( (n=in.read(chars)) >= 0) {
            buf.append (chars, 0, n);
        }
        in.close();

        return buf.toString();
    }


    public static String readRemoteTextFile(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        StringBuffer buf = new StringBuffer();

        // try-with-resources closes the stream even when reading throws.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(url.openStream()))) {
            String inputLine;

            // readLine strips line terminators, so lines are joined with nothing between them:
            // "a\nb" becomes "ab". Each line is also echoed to standard output.
            while((inputLine=in.readLine()) != null) {
                System.out.println(inputLine);
                buf.append(inputLine);
            }
        }

        return buf.toString();
    }


    public static void main(String[] args) {
        try {
            String url = "http://www.puzzlers.org/pub/wordlists/pocket.txt";
            readRemoteTextFile(url);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
