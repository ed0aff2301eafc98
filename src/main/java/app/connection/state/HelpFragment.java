package app.connection.state;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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
import core.log.Logger;

/**
 * Help screen. It lists tunnel menu items with a version footer and rebuilds its adapter on every
 * c0.
 */
public class HelpFragment extends c.k.b.m {
    public TunnelInfo tunnelInfo;
    public RecyclerView recyclerView;
    public HelpAdapter adapter;

    public HelpFragment() {
    }

    @Override // c.k.b.m
    public void K(Context context) {
        super.K(context);
        TunnelInfo info = ((PurchaseConfig) ((ConfigProvider) context.getApplicationContext()).getConfig()).store.getTunnelInfo();
        // Fails fast here, because c0 reads tunnel info without a null check.
        Objects.requireNonNull(info, "Cannot return null from a non-@Nullable component method");
        this.tunnelInfo = info;
    }

    @Override // c.k.b.m
    public void N(Bundle bundle) {
        super.N(bundle);
        Logger.debug(this, "Help Screen Launch");
    }

    @Override // c.k.b.m
    public View Q(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_help, viewGroup, false);
    }

    @Override // c.k.b.m
    public void Y() {
        this.G = true;
        // Drops the back-reference so the adapter stops calling into this screen; c0 sets a fresh
        // one.
        this.adapter.listener = null;
    }

    @Override // c.k.b.m
    public void c0() {
        this.G = true;
        Logger.debug(this, "Help Screen Resume");
        int iVersionTitle = this.tunnelInfo.getVersionTitle();
        int iVersionValue = this.tunnelInfo.getVersionValue();
        String stringFooterTitle = this.tunnelInfo.getFooterTitle();
        // A new adapter is built on each resume and replaces the one on the list.
        this.adapter = new HelpAdapter();
        LinkedList<MenuItem2> list = this.tunnelInfo.getItems();
        FooterInfo info = new FooterInfo(iVersionTitle, iVersionValue, stringFooterTitle);
        HelpAdapter adapter = this.adapter;
        // Caches and items are cleared before refilling, so repeated resumes never duplicate rows.
        adapter.viewTypeCache.clear();
        adapter.items.clear();
        adapter.items.addAll(list);
        adapter.footerItem = info;
        adapter.notifyDataSetChanged();
        // The listener is attached only after the data is loaded.
        this.adapter.listener = new HelpListenerHolder(this);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(k(), 1, false));
        this.recyclerView.setAdapter(this.adapter);
    }

    @Override // c.k.b.m
    public void g0(View view, Bundle bundle) {
        // c0 uses this view, so it must be bound first.
        this.recyclerView = (RecyclerView) view.findViewById(R.id.help_recycler);
    }
}
