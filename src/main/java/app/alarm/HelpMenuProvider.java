/*
 * Supplies the help screen's title, its fixed list of menu entries, and the resource ids for the
 * footer title and version label.
 */
package app.alarm;

import java.util.LinkedList;

import org.malwarebytes.harpocrates.R;

import vpn.backend.MenuItem2;
import vpn.api.TunnelInfo;

/**
 * This module implements a data model for the help menu.
 */
public class HelpMenuProvider implements TunnelInfo {
    /**
     * Public and mutable; getTitle returns whatever value is current, including null.
     */
    public String title;

    public HelpMenuProvider(String title) {
        this.title = title;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public LinkedList<MenuItem2> getMenuItems() {
        // A new list is built on every call, so a caller can change it without affecting later
        // calls; entries keep the order in which they are added.
        LinkedList<MenuItem2> menuItems = new LinkedList<>();

        // Four entries pass 4233 as the first argument together with a web address. The share
        // entry differs: it passes 9878 and a null address.
        menuItems.add(new MenuItem2(
                4233,
                R.string.help_li_support,
                "https://links.vendor.example/support/privacy",
                R.drawable.ic_help_support,
                false));

        menuItems.add(new MenuItem2(
                4233,
                R.string.help_li_user_guide,
                "https://links.vendor.example/support/privacy/android/guide",
                R.drawable.ic_help_user_guide,
                true));

        menuItems.add(new MenuItem2(
                9878,
                R.string.help_li_share_app,
                null,
                R.drawable.ic_help_share_app,
                true));

        menuItems.add(new MenuItem2(
                4233,
                R.string.help_li_license_agreement,
                "https://www.vendor.example/eula/",
                R.drawable.ic_help_license_agreement,
                false));

        menuItems.add(new MenuItem2(
                4233,
                R.string.help_li_privacy_policy,
                "https://links.vendor.example/support/privacy_policy",
                R.drawable.ic_help_privacy_policy,
                true));

        return menuItems;
    }

    @Override
    public int getFooterTitle() {
        return R.string.help_footer_title;
    }

    @Override
    public int getVersionLabel() {
        return R.string.help_footer_app_version_label;
    }
}
