/*
 * Holds a reference to the server list screen so that other objects can reach it.
 */
package app.serverlist;

import org.malwarebytes.harpocrates.ui.serverlist.ServerActivity;

public final class ServerActivityHolder {

  public final ServerActivity activity;

  public ServerActivityHolder(ServerActivity activity) {
    this.activity = activity;
  }
}
