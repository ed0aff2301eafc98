/*
 * Carries the server list screen to city click listeners, which read its activity field.
 */
package app.serverlist;

import org.malwarebytes.harpocrates.ui.serverlist.ServerActivity;

public final class ServerSelectionHandler {

  public final ServerActivity activity;

  public ServerSelectionHandler(ServerActivity activity) {
    this.activity = activity;
  }
}
