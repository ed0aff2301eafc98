package vpn.api;

import java.util.LinkedList;

import vpn.backend.MenuItem2;

/**
 * Contains metadata and content of the menu.
 */
public interface TunnelInfo {
    /**
     * Menu content as an ordered list of MenuItem2 entries.
     */
    LinkedList<MenuItem2> getMenuItems();
    int getFooterTitle();
    int getVersionLabel();
    String getTitle();
}
