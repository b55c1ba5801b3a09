/*
 * Static helpers for font loading. They copy a stream into a file, create a uniquely named temp
 * file in the cache directory, and map a file or a content Uri read-only into memory. Failures
 * become a false or null return rather than an exception, so callers must check the result. No
 * helper keeps any state.
 */
package app.font;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.StrictMode;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * File and buffer helpers for font loading.
 */
public final class FontFiles {

    /**
     * Closes {@code closeable} quietly.
     */
    public static void closeQuietly(Closeable closeable) {
        // A null argument is accepted and does nothing.
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // Intentionally empty.
        }
    }

    /**
     * Writes content of {@code is} to {@code tmpFile}; returns a success flag.
     */
    public static boolean writeStreamToFile(File tmpFile, InputStream is) {
        // Disk writes are allowed on this thread for the copy. The finally block restores the
        // previous policy even when the copy fails.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream os = null;
        try {
            // The append flag is false, so existing content in the file is overwritten from the
            // start.
            os = new FileOutputStream(tmpFile, false);
            byte[] buffer = new byte[1024];
            int readLen;
            // read returns -1 at end of stream; each partial read writes only readLen bytes of the
            // buffer.
            while ((readLen = is.read(buffer)) != -1) {
                os.write(buffer, 0, readLen);
            }
            return true;
        } catch (IOException e) {
            e.getMessage();
            return false;
        } finally {
            closeQuietly(os);
            StrictMode.setThreadPolicy(oldPolicy);
        }
    }

    /**
     * Creates a new temp font file in the cache directory, or returns null.
     */
    public static File createTempFontFile(Context context) {
        // The name combines the process id and thread id, for example ".font1234-5678-" plus a
        // counter, so concurrent callers pick different names.
        String id = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";

        // Tries suffixes 0 to 99. createNewFile returns false when the name already exists, and an
        // IOException also moves on to the next suffix. The method returns null only after all 100
        // attempts fail.
        for (int i = 0; i < 100; ++i) {
            File file = new File(context.getCacheDir(), id + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException ignored) {
            }
        }
        return null;
    }

    /**
     * Maps a content {@link Uri} to a read-only memory-mapped buffer, or null.
     */
    public static MappedByteBuffer mapContentUri(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        try (ParcelFileDescriptor parcelFileDescriptor =
                     resolver.openFileDescriptor(uri, "r", null)) {
            // The resolver may return null instead of throwing; that case also yields null.
            if (parcelFileDescriptor == null) {
                return null;
            }
            try (FileInputStream input =
                         new FileInputStream(parcelFileDescriptor.getFileDescriptor())) {
                FileChannel channel = input.getChannel();
                long size = channel.size();
                // Maps the whole content, from offset 0 to the channel's size.
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Maps {@code file} to a read-only memory-mapped buffer, or null on failure.
     */
    public static MappedByteBuffer mapFile(File file) {
        try {
            // A missing or unreadable file throws FileNotFoundException, which is an IOException,
            // so it yields null.
            try (FileInputStream input = new FileInputStream(file)) {
                FileChannel channel = input.getChannel();
                long size = channel.size();
                return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size);
            }
        } catch (IOException e) {
            return null;
        }
    }
}
