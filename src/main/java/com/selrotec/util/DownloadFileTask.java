/*
 * Downloads the resource at a URL into a local file on a SwingWorker background thread, reporting
 * a 0–100 progress value plus "MaxLength" and "read" property changes. doInBackground opens both
 * streams, copies in 8192-byte chunks and sets success only after the copy and flush finish; any
 * exception is printed and leaves success false. done, which SwingWorker runs after doInBackground
 * ends, closes the streams kept in fields, so opening and closing are split across the two
 * methods.
 */
package com.selrotec.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

import javax.swing.SwingWorker;

public class DownloadFileTask extends SwingWorker<Void, Void> {

    private String urlStr = "";
    private String newFileName = "";

    BufferedInputStream bis;
    BufferedOutputStream bos;    

    /**
     * Read through isSuccess once the task has finished; stays false on any failure or
     * interruption.
     */
    boolean success = false;


    public DownloadFileTask(String urlStr, String newFileName) {
        this.urlStr = urlStr;
        this.newFileName = newFileName;
    }


    public boolean isSuccess() {
        return success;
    }


    @Override
    public Void doInBackground() {
        try {
            URL url = new URL(urlStr);
            URLConnection uc = url.openConnection();
            int max = uc.getContentLength();
            // getContentLength returns -1 when the server sends no length, so no "MaxLength" event
            // is fired then.
            if (max != -1) {
                System.out.println("length = " + max);
                firePropertyChange("MaxLength", 100, max);
            }
            bis = new BufferedInputStream(uc.getInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(newFileName));
            int BUFFER_SIZE = 8192;
            byte[] buffer = new byte[BUFFER_SIZE];
            int alreadyRead = 0;
            int count = 0;
            System.out.println(new Date() + " starts download, buffer=" + BUFFER_SIZE );
            while((count = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                bos.write(buffer, 0, count);
                // Keeps the previous total so the "read" event carries both old and new byte
                // counts.
                long old = alreadyRead;
                alreadyRead+=count;
                // Without a known content length no percentage can be computed
                int percent = (int) (max > 0 ? 100L * alreadyRead / max : 0L);
                System.out.println("read="+alreadyRead+",last read=" + count + ", max=" + max + " " + percent + "%");
                // Example: max=20000 and three 8192-byte reads give alreadyRead=24576; the second
                // read gives 100*16384/20000 = 81.
                setProgress(percent);
                firePropertyChange("read", old, alreadyRead);
            }
            // Flushed before success is set so a failed final write still counts as failure.
            bos.flush();

            success = true;
            System.out.println(new Date() + " ends download" );
        }
        catch(java.io.InterruptedIOException iioe) {
            System.out.println(new Date() + " InterruptedIOException during download" );
            iioe.printStackTrace();
        }
        catch(java.io.FileNotFoundException e) {
            System.err.println(new Date() + " FileNotFoundException" );
            e.printStackTrace();
        }
        catch(java.io.IOException e) {
            System.err.println(new Date() + " IOException" );
            e.printStackTrace();
        }
        catch(Exception e) {
            System.err.println(new Date() + " Exception" );
            e.printStackTrace();
        }
        return null ;
    }




    @Override
    public void done() {
        System.out.println("done");
        setProgress(0);

        // Either field may still be null if the connection or file could not be opened.
        if (bos != null) {
            try { bos.flush(); } catch (IOException e) { }
            try { bos.close(); } catch (IOException e) { }
        }
        if (bis != null) {
            try { bis.close(); } catch ( IOException e ) { }
        }
    }
}
