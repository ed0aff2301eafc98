/*
 * Implements BackendProvider by holding the NativeBackend passed to its constructor and returning
 * it from getBackend. A static block checks the process PATH for the listed system binary
 * directories when the class loads.
 */
package sdk.vpn.core.impl.data.tools;

import android.content.Context;

import vpn.backend.BackendProvider;
import vpn.backend.NativeBackend;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public final class SuPathProvider implements BackendProvider {
    /**
     * Listed in search order: /system/xbin is checked before /system/bin.
     */
    public static final File[] binPaths;
    public NativeBackend mNativeBackend;

    // Scans PATH for one of the system binary directories; the result is not kept.
    static {
        binPaths = new File[]{
                new File("/system/xbin"),
                new File("/system/bin")
        };

        try {
            final String paths = System.getenv("PATH");
            if (paths == null) {
                final File binPath = binPaths[0];
            } else {
                // Entries are compared as exact strings, so a PATH entry "/system/bin/" with a
                // trailing slash does not match "/system/bin".
                final List<String> pathList = Arrays.asList(paths.split(":"));
                for (final File binPath : binPaths) {
                    try {
                        // isDirectory can throw SecurityException; catching it per entry lets the
                        // loop go on to the next directory.
                        if (pathList.contains(binPath.getPath()) && binPath.isDirectory())
                            break;
                    } catch (final SecurityException ignored) {
                    }
                }
            }
        } catch (final SecurityException ignored) {
        }
    }

    public SuPathProvider(final Context context, final NativeBackend nativeBackend, final String dir,
            final int versionCode) {
        new File(context.getCodeCacheDir(), "bin");
        // getBackend returns this field as it stands, including any later reassignment, since it
        // is public and not final.
        mNativeBackend = nativeBackend;
    }

    @Override
    public NativeBackend getBackend() {
        return mNativeBackend;
    }
}
