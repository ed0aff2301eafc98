/*
 * Copies a native shared library out of the app's installed APKs into a target file. It gathers
 * the base APK and any split APKs, then tries each device ABI in preference order against every
 * APK, looking for the entry lib/<abi>/<mapped name>. The first match is streamed to the file,
 * synced to disk, and the method returns true. It returns false when no APK holds the library for
 * any supported ABI.
 */
package sdk.vpn.core.impl.data.tools;

import android.content.Context;
import android.os.Build;

import app.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class LibraryExtractor {
    public static final String TAG = "WireGuard/" + LibraryExtractor.class.getSimpleName();

    /**
     * Copies the native library {@code lib} for the first supported ABI found in the app's APKs to {@code f}.
     *
     * @return true if the library was found and copied, false otherwise
     */
    public static boolean extractLibrary(final Context context, final String lib,
            final File f) throws IOException {
        // A set merges the base and split paths without duplicates; its iteration order is not
        // defined, but the outer ABI loop still decides the preference.
        final HashSet<String> zips = new HashSet<>();
        if (context.getApplicationInfo().sourceDir != null)
            zips.add(context.getApplicationInfo().sourceDir);
        if (context.getApplicationInfo().splitSourceDirs != null)
            zips.addAll(Arrays.asList(context.getApplicationInfo().splitSourceDirs));
        // SUPPORTED_ABIS is in device preference order, so a library for the first ABI found in
        // any APK wins, e.g. arm64-v8a over armeabi-v7a.
        for (final String archName : Build.SUPPORTED_ABIS) {
            for (final String zip : zips) {
                final ZipFile zipFile;
                try {
                    zipFile = new ZipFile(new File(zip), ZipFile.OPEN_READ);
                } catch (final IOException thr) {
                    // An APK that cannot be opened ends the whole search with an unchecked
                    // exception instead of moving on to the next one.
                    throw new RuntimeException(thr);
                }
                // On Android this maps a name like "foo" to "libfoo.so", giving entries such as
                // lib/arm64-v8a/libfoo.so.
                final String libName = System.mapLibraryName(lib);
                final byte[] buffer = new byte[32768];

                final String fileName = "lib" + File.separatorChar + archName + File.separatorChar + libName;
                final ZipEntry zipEntry = zipFile.getEntry(fileName);
                if (zipEntry == null) {
                    zipFile.close();
                    continue;
                }

                Logger.d(TAG, "Extracting apk:/" + fileName + " to " + f.getAbsolutePath());
                // FileOutputStream truncates any existing file at f, and the sync makes the bytes
                // durable before true is returned.
                try (final FileOutputStream fos = new FileOutputStream(f); final InputStream is = zipFile.getInputStream(zipEntry)) {
                    int numBytesRead;
                    while ((numBytesRead = is.read(buffer)) != -1)
                        fos.write(buffer, 0, numBytesRead);
                    fos.getFD().sync();
                } finally {
                    try {
                        zipFile.close();
                    } catch (final IOException ignored) {
                    }
                }
                return true;
            }
        }
        return false;
    }
}
