/*
 * Finds the footer's title, version label and version value views once. The adapter then sets
 * their text on each bind, or clears it when the footer model is null.
 */
package ui.dashboard.help;

import android.view.ViewGroup;
import android.widget.TextView;

import app.footer.FooterInfo;

import org.malwarebytes.harpocrates.R;

/**
 * ViewHolder for the help list footer
 */
public class HelpFooterHolder extends HelpViewHolder<FooterInfo> {

    public TextView title, appVersionTitle, appVersion;

    public HelpFooterHolder(ViewGroup itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.li_help_footer_title);
        appVersionTitle = itemView.findViewById(R.id.li_help_footer_appversion_title);
        appVersion = itemView.findViewById(R.id.li_help_footer_appversion);
    }
}
