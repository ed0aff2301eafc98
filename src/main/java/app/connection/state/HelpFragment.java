/*
 * Help screen whose content comes from the tunnel info fetched when attaching. onViewCreated binds
 * the recycler view. Each onResume builds a new adapter and fills it with the menu item list plus
 * a footer of two label resources and a version string. It then attaches a listener holder and
 * installs the adapter with a vertical linear layout, and onPause clears that listener again.
 */
package app.connection.state;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedList;
import java.util.Objects;

import org.malwarebytes.harpocrates.R;

import vpn.api.TunnelInfo;
import vpn.backend.MenuItem2;
import ui.dashboard.help.HelpAdapter;
import app.footer.FooterInfo;
import app.purchase.config.ConfigProvider;
import app.purchase.config.PurchaseConfig;
import app.logging.Logger;

/**
 * Help screen. It lists tunnel menu items with a version footer and rebuilds its adapter on every
 * onResume.
 */
public class HelpFragment extends Fragment {
    /**
     * Obtained once in onAttach from the application's purchase config and reused on every resume.
     */
    public TunnelInfo tunnelInfo;
    public RecyclerView recyclerView;
    /**
     * Replaced on each resume, so onPause only ever clears the listener of the current adapter.
     */
    public HelpAdapter adapter;

    public HelpFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context must implement ConfigProvider and its config must be a
        // PurchaseConfig, otherwise the casts throw ClassCastException.
        TunnelInfo info = ((PurchaseConfig) ((ConfigProvider) context.getApplicationContext()).getConfig()).vpnComponent.getInfo();
        // Fails fast here, because onResume reads tunnel info without a null check.
        Objects.requireNonNull(info, "Cannot return null from a non-@Nullable component method");
        this.tunnelInfo = info;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.debug(this, "Help Screen Launch");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_help, viewGroup, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the back-reference so the adapter stops calling into this screen; onResume sets a
        // fresh one.
        this.adapter.listener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(this, "Help Screen Resume");
        int footerTitle = this.tunnelInfo.getFooterTitle();
        int appVersionTitle = this.tunnelInfo.getVersionLabel();
        String appVersionValue = this.tunnelInfo.getTitle();
        this.adapter = new HelpAdapter();
        LinkedList<MenuItem2> list = this.tunnelInfo.getMenuItems();
        FooterInfo info = new FooterInfo(footerTitle, appVersionTitle, appVersionValue);
        HelpAdapter adapter = this.adapter;
        // The view type cache is cleared together with the items, so no type cached for an old
        // position survives into the new list.
        adapter.viewTypeCache.clear();
        adapter.items.clear();
        adapter.items.addAll(list);
        adapter.footerItem = info;
        // Notifying before setAdapter is harmless, because no RecyclerView observes this fresh
        // adapter yet.
        adapter.notifyDataSetChanged();
        this.adapter.listener = new HelpListenerHolder(this);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // onResume uses this view, so it must be bound first.
        this.recyclerView = (RecyclerView) view.findViewById(R.id.help_recycler);
    }
}
