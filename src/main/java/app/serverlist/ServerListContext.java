/*
 * Bundles the server list screen with a holder for it so both can be passed as one object; nothing
 * checks that the two refer to the same screen.
 */
package app.serverlist;

import org.malwarebytes.harpocrates.ui.serverlist.ServerActivity;

/**
 * Groups related {@link ServerActivity} objects.
 */
public final class ServerListContext {

  public final ServerActivity activity;

  public final ServerActivityHolder activityHolder;

  public ServerListContext(ServerActivity activity, ServerActivityHolder holder) {
    this.activity = activity;
    this.activityHolder = holder;
  }
}
