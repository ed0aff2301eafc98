/*
 * Click handler that opens the server list screen for a result, so the reply comes back to the
 * holder under REQUEST_SERVER_LIST; requireActivity throws if the holder is detached.
 */
package app.connection.state;

import android.content.Intent;
import android.view.View;

import org.malwarebytes.harpocrates.ui.serverlist.ServerActivity;

public final class ServerListClickListener implements View.OnClickListener {
    public final ActivityHolder fragment;

    public ServerListClickListener(ActivityHolder activityHolder) {
        this.fragment = activityHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.fragment.startActivityForResult(new Intent(this.fragment.requireActivity(), ServerActivity.class), ActivityHolder.REQUEST_SERVER_LIST);
    }
}
