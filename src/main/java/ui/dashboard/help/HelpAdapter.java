/*
 * Lays out the help menu as one flat list: a link row per item, a separator row after each visible
 * item, and a footer row at the end. Row types are derived on demand from the position and cached.
 * getItem maps a position back to its item or footer by skipping the separators before it. Link
 * rows receive the shared click handler and their position, so HelpItemClickListener can look the
 * item up again when tapped.
 */
package ui.dashboard.help;

import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.connection.state.HelpListenerHolder;
import app.footer.FooterInfo;

import java.util.ArrayList;
import java.util.List;

import org.malwarebytes.harpocrates.R;

import vpn.backend.Identifiable;
import vpn.backend.MenuItem2;

public class HelpAdapter extends RecyclerView.Adapter {
    public final List<MenuItem2> items = new ArrayList<>();
    public FooterInfo footerItem;
    public HelpListenerHolder listener;
    public SparseIntArray viewTypeCache = new SparseIntArray();
    public HelpAdapterRef clickHandler;

    public HelpAdapter() {
        this.clickHandler = new HelpAdapterRef(this);
    }

    // one row per item plus the footer, and a separator row after each visible item
    @Override
    public int getItemCount() {
        int size = items.size() + 1;
        for (MenuItem2 item : items) {
            if (item.visible)
                size++;
        }
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        // SparseIntArray returns 0 for an absent key, and every real type here is positive, so 0
        // means the position is not cached yet.
        int viewType = viewTypeCache.get(position);
        if (viewType > 0) return viewType;

        // With no items the only row is the footer; otherwise the last position is the footer.
        if (items.isEmpty() || position == getItemCount() - 1) {
            viewType = 5;

        } else {
            boolean isPreviousItemVisibleLink = false;
            // A row is a separator exactly when the row before it is a visible item. With visible
            // items A and B the rows are 0 A, 1 separator, 2 B, 3 separator, 4 footer.
            // getItem(position - 1) may itself compute and cache the earlier row's type.
            if (position >= 1) {
                Identifiable model = getItem(position - 1);
                if (model instanceof MenuItem2) {
                    MenuItem2 menuItem = (MenuItem2) model;
                    isPreviousItemVisibleLink = menuItem.visible;
                }
            }

            if (isPreviousItemVisibleLink) {
                viewType = 6;
            } else {
                viewType = 8;
            }
        }
        // Each position's type is stored on first computation and returned from the cache on later
        // calls.
        viewTypeCache.put(position, viewType);
        return viewType;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {

        // Separator rows (type 6) match no case below and get nothing bound.
        HelpViewHolder holder = (HelpViewHolder) holder1;
        int viewType = getItemViewType(position);
        switch (viewType) {

            case 5: {
                HelpFooterHolder helpFooterHolder = (HelpFooterHolder) holder;
                FooterInfo model = (FooterInfo) getItem(position);
                if (model != null) {
                    helpFooterHolder.title.setText(model.footerTitle);
                    helpFooterHolder.appVersionTitle.setText(model.footerAppVersionTitle);
                    helpFooterHolder.appVersion.setText(model.footerAppVersionValue);
                } else {
                    helpFooterHolder.title.setText(null);
                    helpFooterHolder.appVersionTitle.setText(null);
                    helpFooterHolder.appVersion.setText(null);
                }
                break;
            }

            case 8: {
                HelpLinkHolder helpLinkHolder = (HelpLinkHolder) holder;
                MenuItem2 model = (MenuItem2) getItem(position);
                HelpAdapterRef helpAdapterRef = this.clickHandler;
                if (model != null) {
                    // The outward-link icon is shown only for items that carry a URL.
                    helpLinkHolder.outsourceIcon.setVisibility(model.url != null ? View.VISIBLE : View.GONE);
                    helpLinkHolder.icon.setImageResource(model.icon);
                    helpLinkHolder.title.setText(model.title);
                } else {
                    helpLinkHolder.outsourceIcon.setVisibility(View.GONE);
                    helpLinkHolder.icon.setImageDrawable(null);
                    helpLinkHolder.title.setText(null);
                }

                // Stored so the click listener can resolve the item through the adapter when the
                // row is tapped.
                helpLinkHolder.clickAction = helpAdapterRef;
                helpLinkHolder.position = position;
                break;
            }
        }


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {

            // Any type other than 6 and 8, including the footer's 5, inflates the footer layout.
            default: {
                View itemView = inflater.inflate(R.layout.li_help_footer, parent, false);
                viewHolder = new HelpFooterHolder((ViewGroup) itemView);
                break;
            }

            case 6: {
                View itemView = inflater.inflate(R.layout.li_help_separator, parent, false);
                viewHolder = new HelpSeparatorHolder(itemView);
                break;
            }

            case 8: {
                View itemView = inflater.inflate(R.layout.li_help_link, parent, false);
                viewHolder = new HelpLinkHolder((ViewGroup) itemView);
                break;
            }
        }
        return viewHolder;
    }


    public Identifiable getItem(int position) {
        int viewType = getItemViewType(position);
        int cursor = 0;
        int forwardCount = 0;
        int separatorCount = 0;

        switch (viewType) {

            case 8: {
                // count the separator rows before this position to find the item index
                while (cursor < position - 1 && forwardCount < items.size()) {
                    if (items.get(forwardCount).visible) {
                        separatorCount++;
                        cursor++;
                    }
                    cursor++;
                    forwardCount++;
                }
                // For position 2 in the A, B example, the loop sees A visible, counts one
                // separator and stops, so items.get(2 - 1) returns B.
                return items.get(position - separatorCount);
            }

            case 5:
                return footerItem;

                // Separator rows map to no model.
                default:
                    return null;

        }
    }


}
