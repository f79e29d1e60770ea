package de.brirotra.fflapp.controller.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.Window;

import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.exceptions.ServerNotAvailableException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.UUID;

/**
 * Caches images per URL either in memory as soft references or on disk as private files. Disk
 * files are tracked by URL in statefulBuffer. loadingList holds URLs currently being fetched, so
 * concurrent callers wait instead of downloading again.
 */
public class UrlImageBuffer implements Serializable {
    private static final long serialVersionUID = 2506536755888589565L;
    private Hashtable<String, String> statefulBuffer = new Hashtable<String, String>();
    /**
     * Transient, so it is null after deserialization. Every accessor recreates it lazily before
     * use.
     */
    private transient Hashtable<String, SoftReference<Bitmap>> runtimeBuffer;
    /**
     * Transient as well: a download running while the buffer is persisted does not run in the
     * next process, so its entry must not make that process wait.
     */
    private transient HashSet<String> loadingList = new HashSet<String>();

    public Bitmap getImage(String urlString, Context context, boolean persistToDisk) throws IOException {
        // Wenn das zu fetchende gerade in einem anderen Thread verarbeitet wird,
        // so wird gewartet, bis dieser Thread fertig ist, anstatt parallel dazu erneut eine Anforderung zu stellen...
        if (loadingListContainsKey(urlString)) {
            // Polls every 100 ms until the fetching thread removes the URL from loadingList.
            waitForLoadingFinished(urlString);
        }

        // Wenn der Bitmap gerade im RAM liegt, wird nur eine Referenz zurückgegeben...
        // The bitmap is held before the check, so it cannot be collected between check and return.
        SoftReference<Bitmap> reference = runtimeBufferGetReference(urlString);
        Bitmap buffered = reference == null ? null : reference.get();
        if (runtimeBufferContainsKey(urlString) && buffered != null) {
            return buffered;
        } else {
            if (statefulBufferContainsKey(urlString)) {
                // Wenn der Bitmap gerade auf dem Device liegt, wird er von dort gelesen...
                return loadBitmapFromDisk(context, urlString);
            } else {
                // Wenn der Bitmap weder im RAM, noch auf dem Device liegt, so wir eine vollständige Anfrage gestartet...
                loadingListAddEntry(urlString);
                // Every exit path removes the URL from loadingList. Otherwise threads waiting in
                // waitForLoadingFinished would never return.
                try {
                    Bitmap fetchedImage = fetchImage(urlString, context, persistToDisk);
                    loadingListRemoveEntry(urlString);
                    return fetchedImage;
                    // Wenn das Bild nicht lädt, wird es wieder aus dem Loading Hashset entfernt
                } catch (MalformedURLException e) {
                    loadingListRemoveEntry(urlString);
                    throw e;
                } catch (IOException e) {
                    loadingListRemoveEntry(urlString);
                    throw e;
                } catch (Exception e) {
                    loadingListRemoveEntry(urlString);
                    throw e;
                }
            }
        }
    }

    // Runtime Buffer (für normalen Ram Speicher)
    private synchronized boolean runtimeBufferContainsKey(String key) {
        if (runtimeBuffer == null) {
            runtimeBuffer = new Hashtable<String, SoftReference<Bitmap>>();
        }
        if (runtimeBuffer.containsKey(key)) {
            // A cleared soft reference counts as absent, and its entry is dropped.
            if (runtimeBufferGetReference(key).get() == null) {
                runtimeBuffer.remove(key);
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    private synchronized SoftReference<Bitmap> runtimeBufferGetReference(String key) {
        if (runtimeBuffer == null) {
            runtimeBuffer = new Hashtable<String, SoftReference<Bitmap>>();
        }
        return runtimeBuffer.get(key);
    }

    private synchronized void runtimeBufferPut(String key, SoftReference<Bitmap> reference) {
        if (runtimeBuffer == null) {
            runtimeBuffer = new Hashtable<String, SoftReference<Bitmap>>();
        }
        runtimeBuffer.put(key, reference);
    }

    // Stateful Buffer (für Buffer auf Handy Speicher)
    private synchronized boolean statefulBufferContainsKey(String key) {
        if (statefulBuffer == null) {
            statefulBuffer = new Hashtable<String, String>();
        }
        return statefulBuffer.containsKey(key);
    }

    private synchronized String statefulBufferGetFileName(String key) {
        if (statefulBuffer == null) {
            statefulBuffer = new Hashtable<String, String>();
        }
        return statefulBuffer.get(key);
    }

    private synchronized void statefulBufferPut(String key, String value) {
        if (statefulBuffer == null) {
            statefulBuffer = new Hashtable<String, String>();
        }
        statefulBuffer.put(key, value);
    }

    // Loading List (für Laufende Transfers)
    private synchronized boolean loadingListContainsKey(String key) {
        if (loadingList == null) {
            loadingList = new HashSet<String>();
        }
        return loadingList.contains(key);
    }

    private synchronized void loadingListRemoveEntry(String key) {
        if (loadingList == null) {
            loadingList = new HashSet<String>();
        }
        loadingList.remove(key);
    }

    private synchronized void loadingListAddEntry(String key) {
        if (loadingList == null) {
            loadingList = new HashSet<String>();
        }
        loadingList.add(key);
    }

    private void waitForLoadingFinished(String urlString) {
        Log.i(MasterController.getInstance().getFoundation().getLogTagName(), "Waiting that Loading is finished for " + urlString);
        // An interrupt is logged and ignored, so only removal of the entry ends the wait.
        while (loadingListContainsKey(urlString)) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        Log.i(MasterController.getInstance().getFoundation().getLogTagName(), "Waiting finished for " + urlString);
    }


    /**
     * Reads the full response into memory, then decodes it twice: once for bounds, once scaled.
     * Throws ServerNotAvailableException whenever no bitmap results, including after an
     * OutOfMemoryError.
     */
    private Bitmap fetchImage(String urlString, Context context, boolean persistToDisk) throws IOException {
        Bitmap bmp = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inDither = false;                     //Disable Dithering mode
        options.inPurgeable = true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
        options.inInputShareable = true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
        options.inTempStorage = new byte[16 * 1024];

        try {
            URL url = new URL(urlString);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(true);
            BufferedInputStream bis = new BufferedInputStream(connection.getInputStream());
            // The body is buffered because bitmapScaleFactor closes the stream it reads, and the
            // real decode needs a second pass.
            StreamDuplicator streamDuplicator = new StreamDuplicator(bis);
            options.inSampleSize = bitmapScaleFactor(streamDuplicator.getInputStream(), context);
            bmp = BitmapFactory.decodeStream(streamDuplicator.getInputStream(), null, options);
        } catch (OutOfMemoryError e) {
            // The error is swallowed here. bmp stays null, and the check below turns that into an
            // exception.
            System.gc();
            Log.w(MasterController.getInstance().getFoundation().getLogTagName(), "Out-of-Memory Eror while loading " + urlString);
        }

        if (bmp == null) {
            Log.w(MasterController.getInstance().getFoundation().getLogTagName(), "Picture could not be loaded: " + urlString);
            throw new ServerNotAvailableException();
        }
        Log.i(MasterController.getInstance().getFoundation().getLogTagName(), "Picture loaded successfull: " + urlString);

        if (persistToDisk) {
            // In File Buffer legen...
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Disk copies are re-encoded as JPEG at quality 20, so they are smaller and lossy. A
            // random UUID keeps each file name unique.
            bmp.compress(Bitmap.CompressFormat.JPEG, 20, baos);
            String filename = UUID.randomUUID().toString() + ".bmp";

            FileOutputStream os = context.openFileOutput(filename, Context.MODE_PRIVATE);
            try {
                os.write(baos.toByteArray());
            } finally {
                os.close();
            }
            // The mapping is recorded only after the file is written and closed, so a stored name
            // refers to a complete file.
            statefulBufferPut(urlString, filename);

            MasterController.getInstance().persistData();
        } else {
            // Oder in den Buffer im Runtime lassen...
            runtimeBufferPut(urlString, new SoftReference<Bitmap>(bmp));
        }

        MasterController.getInstance().persistData(true);
        return bmp;
    }

    private Bitmap loadBitmapFromDisk(Context context, String urlString) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        BufferedInputStream bis = null;
        try {
            options.inDither = false;                     //Disable Dithering mode
            options.inPurgeable = true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
            options.inInputShareable = true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
            options.inTempStorage = new byte[16 * 1024];

            // The file name comes from statefulBuffer, looked up again for the second open below.
            FileInputStream fis = context.openFileInput(statefulBufferGetFileName(urlString));
            bis = new BufferedInputStream(fis);

            Bitmap foundBitmap = null;
            try {
                // bitmapScaleFactor schließt den Stream, daher wird die Datei erneut geöffnet
                options.inSampleSize = bitmapScaleFactor(bis, context);
                fis = context.openFileInput(statefulBufferGetFileName(urlString));
                bis = new BufferedInputStream(fis);
                foundBitmap = BitmapFactory.decodeStream(bis, null, options);
            } catch (OutOfMemoryError e) {
                System.gc();
                Log.w(MasterController.getInstance().getFoundation().getLogTagName(), "Out-of-Memory Eror while loading " + urlString);
            }

            // foundBitmap is null when decoding fails or runs out of memory. getImage then returns
            // null to its caller.
            if (foundBitmap != null) {
                return foundBitmap;
            } else {
                return null;
            }
        } finally {
            if (bis != null) {
                bis.close();
            }
        }
    }

    public boolean pictureAvailable(String imageURLKey) {
        // Reads the maps without synchronization and does not check for cleared references. So
        // true does not guarantee that getImage avoids a download.
        if (runtimeBuffer != null && runtimeBuffer.containsKey(imageURLKey)) {
            return true;
        } else {
            if (statefulBuffer != null) {
                return statefulBuffer.containsKey(imageURLKey);
            } else {
                return false;
            }
        }
    }

    /**
     * Returns floor(longer image side / longer content-view side) as inSampleSize. For example, a
     * 3000 px image in a 1280 px view gives 2.34, so 2. Returns 1 when the image is smaller than
     * the view, when the view has no size yet, when context is not an Activity, or on
     * OutOfMemoryError.
     */
    private int bitmapScaleFactor(InputStream is, Context context) {
        BitmapFactory.Options bfo = new BitmapFactory.Options();
        // Only bounds are decoded, so no pixel memory is allocated for this pass.
        bfo.inJustDecodeBounds = true;

        try {
            BitmapFactory.decodeStream(is, null, bfo);
        } catch (OutOfMemoryError e) {
            System.gc();
            Log.w(MasterController.getInstance().getFoundation().getLogTagName(), "Out-of-Memory Eror while calculating Bitmap Scale");
            return 1;
        } finally {
            try {
                // The stream is always closed here, so callers must open a new one for the actual
                // decode.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        double imageSize;
        if (bfo.outHeight > bfo.outWidth) {
            imageSize = bfo.outHeight;
        } else {
            imageSize = bfo.outWidth;
        }

        if (context instanceof Activity) {
            Window w = ((Activity) context).getWindow();
            double screenSize = w.findViewById(Window.ID_ANDROID_CONTENT).getWidth();
            if (w.findViewById(Window.ID_ANDROID_CONTENT).getHeight() > screenSize) {
                screenSize = w.findViewById(Window.ID_ANDROID_CONTENT).getHeight();
            }

            // A content view not laid out yet has no size to scale to.
            if (screenSize > imageSize || screenSize == 0) {
                return 1;
            } else {
                double scaleFactor = imageSize / screenSize;
                Log.i(MasterController.getInstance().getFoundation().getLogTagName(), "Scale-Factor for Bitmap: " + Math.floor(scaleFactor));
                return (int) Math.floor(scaleFactor);
            }
        } else {
            return 1;
        }
    }

    /**
     * The constructor reads the whole stream into memory and closes it, also when reading fails.
     * Each getInputStream call returns a new, independent stream over the same bytes.
     */
    public class StreamDuplicator {
        private ByteArrayOutputStream baos;

        public StreamDuplicator(InputStream is) throws IOException {
            byte[] buffer = new byte[1024];

            baos = new ByteArrayOutputStream();
            int len;

            try {
                while ((len = is.read(buffer)) != -1) {
                    baos.write(buffer, 0, len);
                }
            } finally {
                is.close();
            }
            baos.flush();
        }

        public InputStream getInputStream() {
            return new ByteArrayInputStream(baos.toByteArray());
        }
    }
}
