/*
 * Holds one help link row's icon, outward-link icon and title views. It also holds the handler and
 * position that the adapter sets on each bind.
 */
package ui.dashboard.help;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import vpn.backend.MenuItem2;

import org.malwarebytes.harpocrates.R;

public class HelpLinkHolder extends HelpViewHolder<MenuItem2> {

    public ImageView icon, outsourceIcon;
    public TextView title;
    public HelpAdapterRef clickAction;
    public int position;

    public HelpLinkHolder(ViewGroup itemView) {
        super(itemView);
        this.icon = itemView.findViewById(R.id.li_help_icon);
        this.outsourceIcon = itemView.findViewById(R.id.li_help_link_outsource_icon);
        this.title = itemView.findViewById(R.id.li_help_link_title);
        // The listener is attached once and reads clickAction and position at tap time, so a
        // recycled holder acts on its latest binding.
        this.itemView.setOnClickListener(new HelpItemClickListener(this));
    }

}
