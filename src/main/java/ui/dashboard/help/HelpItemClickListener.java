/*
 * Handles taps on help link rows. It follows the holder's stored handler back to the adapter,
 * resolves the item at the holder's last bound position, and runs that item's action through the
 * fragment held by the adapter's listener. A click is dropped while the holder has no handler or
 * the adapter has no listener. Only link rows with a non-null model act on it.
 */
package ui.dashboard.help;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.connection.state.HelpListenerHolder;
import app.logging.Logger;

import androidx.fragment.app.Fragment;

import org.malwarebytes.harpocrates.R;

import vpn.backend.Identifiable;
import vpn.backend.MenuItem2;

public final class HelpItemClickListener implements View.OnClickListener {

    public final HelpLinkHolder holder;

    @Override public final void onClick(View v) {
        HelpLinkHolder holder = this.holder;
        HelpAdapterRef clickAction = holder.clickAction;
        // Null until the adapter first binds this holder.
        if (clickAction != null) {
            int position = holder.position;
            HelpAdapter adapter = clickAction.owner;
            HelpListenerHolder listenerHolder = adapter.listener;
            if (listenerHolder != null) {
                // The type and the item are read from the adapter again, using the position
                // recorded at the last bind.
                int viewType = adapter.getItemViewType(position);
                Identifiable menuItem = adapter.getItem(position);
                Fragment fragment = listenerHolder.fragment;
                Logger.debug(fragment, new StringBuilder().append("Item Clicked: vt=")
                    .append(viewType).append(", model=").append(menuItem).toString());
                if (menuItem != null && viewType == 8) {
                    MenuItem2 menuItem2 = (MenuItem2) menuItem;
                    // Actions other than the three below do nothing.
                    switch (menuItem2.action) {
                        // share the app
                        case 9878:
                            // requireActivity throws IllegalStateException if the fragment is not
                            // attached.
                            Context context = fragment.requireActivity();
                            String shareableLink = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
                            Intent intent = new Intent().setAction(Intent.ACTION_SEND);
                            // The calling package goes under both the AndroidX key and the older
                            // support-library key, so a receiver reading either one finds it.
                            intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", context.getPackageName());
                            intent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", context.getPackageName());
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                            Context current = context;
                            Activity activity = null;
                            // Walks the wrapper chain to the nearest Activity; if none is found,
                            // the calling-activity extras are left out.
                            while (current instanceof ContextWrapper) {
                                if (current instanceof Activity) {
                                    activity = (Activity) current;
                                    break;
                                }
                                current = ((ContextWrapper) current).getBaseContext();
                            }
                            if (activity != null) {
                                ComponentName componentName = activity.getComponentName();
                                intent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName);
                                intent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName);
                            }

                            intent.setType("text/plain");
                            // The chooser title comes from share_this_app, while the shared text
                            // is share_title formatted with the store link.
                            CharSequence share = context.getText(R.string.share_this_app);
                            intent.putExtra(Intent.EXTRA_TEXT, fragment.getString(R.string.share_title, shareableLink));
                            intent.setAction(Intent.ACTION_SEND);
                            // Only plain text is sent, so any stream extra, clip data and read-URI
                            // grant flag are cleared and no URI permission goes to the chosen app.
                            intent.removeExtra(Intent.EXTRA_STREAM);
                            intent.setClipData(null);
                            intent.setFlags(intent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            context.startActivity(Intent.createChooser(intent, share));
                            break;

                        // open the store listing, falling back to the web page
                        case 4534:

                            try {
                                // The market scheme needs an installed store app; without one,
                                // ActivityNotFoundException triggers the https fallback.
                                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + fragment.requireContext().getPackageName())));
                            } catch (ActivityNotFoundException anf) {
                                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + fragment.requireContext().getPackageName())));
                            }
                            break;

                        // open the item's link
                        case 4233:
                            if (menuItem2.url != null) {
                                Intent itx = new Intent(Intent.ACTION_VIEW);
                                itx.setData(Uri.parse(menuItem2.url));
                                // resolveActivity checks for a handler first, so a URL that no app
                                // can open is logged instead of throwing.
                                if (itx.resolveActivity(fragment.requireContext().getPackageManager()) != null)
                                    fragment.startActivity(itx);
                                else
                                    Logger.debug(fragment, new StringBuilder().append("No Intent available to handle link for: ").append(menuItem2).toString());

                            } else
                                Logger.warn(fragment, new StringBuilder().append("onLinkClicked called with no url: ").append(menuItem2).toString());
                            break;
                    }
                }
            }
        }
    }

    public HelpItemClickListener(HelpLinkHolder holder) {
        this.holder = holder;
    }
}
