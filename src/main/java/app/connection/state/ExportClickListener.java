/*
 * Shares the exported diagnostics file. A null export means the write failed, so only the failure
 * dialog appears. Otherwise the file is wrapped in a FileProvider content URI and offered through
 * a chooser.
 */
package app.connection.state;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;

import org.malwarebytes.harpocrates.R;

/**
 * Writes the diagnostics log and offers it to the share sheet; a failed write shows the export
 * failure dialog.
 */
public final class ExportClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public ExportClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        File file = fragment.diagnosticsManager.export();
        if (file == null) {
            fragment.showExportFailureDialog();
            return;
        }
        Context context = fragment.requireContext();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The authority is the package name plus ".fileprovider" and has to match the app's
        // declared provider. FileProvider throws IllegalArgumentException for a file outside its
        // configured paths.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file));
        // Lets the chosen receiver read the URI; without this flag it could not open the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        fragment.startActivity(Intent.createChooser(intent, fragment.getString(R.string.diag_export_share_title)));
    }
}
