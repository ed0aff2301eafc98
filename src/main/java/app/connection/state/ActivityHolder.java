package app.connection.state;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.malwarebytes.harpocrates.R;
import org.malwarebytes.harpocrates.ui.keywidget.KeyWidgetView;
import org.malwarebytes.harpocrates.ui.map.MapView;
import org.malwarebytes.lib.vos.data.model.servertree.MullvadCity;

import app.key.store.licensing.domain.model.AppConfigStore;
import app.keywidget.listeners.KeyWidgetClickListener;
import app.keywidget.listeners.KeyWidgetStateListener;
import app.purchase.config.ConfigProvider;
import app.purchase.config.PurchaseConfig;
import app.vpn.core.vos.data.source.TunnelProfileProvider;
import vpn.api.TunnelController;
import vpn.api.TunnelObserver;
import vpn.api.result.OperationCallback;
import vpn.api.result.VpnResult;
import vpn.backend.VpnHost;
import vpn.backend.VpnManager;

/**
 * The dashboard's connection tab: the key widget that connects and disconnects, the map with the
 * chosen server, the server button and the public IP. It is the host that receives the VPN
 * permission and server list results.
 */
public class ActivityHolder extends Fragment implements VpnHost {
    /** Request code of the VPN permission dialog (TunnelManager). */
    private static final int REQUEST_VPN_PERMISSION = 23491;
    /** Request code of the server list (ServerListClickListener). */
    static final int REQUEST_SERVER_LIST = 9738;
    /** Server list result when the server changed while connected (ServerCityClickListener). */
    public static final int RESULT_SERVER_CHANGED = 87009;
    /** Time between two handshake checks. */
    private static final long HANDSHAKE_CHECK_DELAY_MS = 2000L;

    public TunnelController vpnController;
    public TunnelObserver observer;
    public AppConfigStore licenseChecker;
    public VpnManager vpnManager;
    public TunnelProfileProvider profileProvider;
    public Class<? extends Activity> failureActivity;
    public KeyWidgetView keyWidget;
    public MapView mapView;
    public Button serverButton;
    public TextView ipView;
    /** True until the key refresh started on resume answers; the server button waits for it. */
    public boolean refreshing;
    public final Handler handler = new Handler(Looper.getMainLooper());

    public ActivityHolder() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        PurchaseConfig config = (PurchaseConfig) ((ConfigProvider) context.getApplicationContext()).getConfig();
        this.vpnController = config.vpnComponent.getController();
        this.observer = config.vpnComponent.getObserver();
        this.vpnManager = config.vpnComponent.getVpnManager();
        this.licenseChecker = config.callback;
        this.profileProvider = config.tunnelProfileProvider;
        this.failureActivity = config.failureActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_dashboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        this.keyWidget = view.findViewById(R.id.dashboard_key_widget);
        this.mapView = view.findViewById(R.id.dashboard_map);
        this.serverButton = view.findViewById(R.id.dashboard_server_button);
        this.ipView = view.findViewById(R.id.dashboard_ip);
        this.keyWidget.setOnClickListener(new KeyWidgetClickListener(this.keyWidget, new ConnectionCallbackHolder(this)));
        this.serverButton.setOnClickListener(new ServerListClickListener(this));
    }

    /**
     * Asks the controller to refresh the key; LicenseCheckListener shows the state and redraws.
     */
    @Override
    public void onResume() {
        super.onResume();
        setRefreshing(true);
        refreshToggles();
        this.vpnController.rotateKey(this, new LicenseCheckListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VPN_PERMISSION) {
            // Connecting stopped to ask for consent without calling back; the answer brings the
            // tunnel up here.
            this.vpnController.onVpnPermissionResult(requestCode, resultCode);
            showState(this.vpnController.isRunning() ? 1 : 0);
        } else if (requestCode == REQUEST_SERVER_LIST) {
            if (resultCode == RESULT_SERVER_CHANGED) {
                this.vpnController.reconnect(this, new LicenseUpdateListener(this));
            } else {
                refreshUi();
            }
        }
    }

    /**
     * Called through the key widget: connects when the tunnel is down, disconnects when it is up.
     */
    public void toggleConnection() {
        this.vpnController.toggleConnection(this, new OperationCallback() {
            @Override
            public void onResult(int state, boolean rotationSkipped, VpnResult result) {
                showState(state);
            }
        });
    }

    /**
     * Applies a reported state with the tunnel stats as they are now.
     */
    public void showState(int state) {
        new ConnectionStateCallback(this, state, new KeyWidgetStateListener(this.keyWidget))
                .onConnectionChanged(this.vpnController.getStatistics());
    }

    /**
     * Used for state 3, connected without a handshake: the widget shows it and the handshake is
     * checked again, at most three times.
     */
    public void setState(int state) {
        this.keyWidget.setConnectedState(state);
        checkHandshake(2);
    }

    public void checkHandshake(final int retriesLeft) {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    new ConnectionStateHandler(ActivityHolder.this, vpnController.isRunning() ? 1 : 0, retriesLeft)
                            .onConnectionChanged(vpnController.getStatistics());
                }
            }
        }, HANDSHAKE_CHECK_DELAY_MS);
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void refreshUi() {
        // An answer may arrive after the tab was left
        if (!isAdded()) {
            return;
        }
        refreshConnectionInfo();
        refreshLocation();
    }

    public void refreshToggles() {
        this.serverButton.setEnabled(!this.refreshing);
    }

    /**
     * Shows the chosen city and starts an IP check, whose answer IpResultRunnable shows.
     */
    public void refreshConnectionInfo() {
        MullvadCity city = this.profileProvider.getSelectedCity();
        this.serverButton.setText(city != null ? city.name : getString(R.string.dashboard_choose_server));
        this.observer.scheduleIpCheck(0, new IpResultCallback(this));
    }

    /**
     * Moves the map to the chosen city.
     */
    public void refreshLocation() {
        float[] coordinates = this.profileProvider.getCoordinates();
        this.mapView.setLocation(coordinates[0], coordinates[1]);
    }

    public void showErrorDialog(String title, String message) {
        new MaterialAlertDialogBuilder(requireActivity()).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).show();
    }

    public void showError(VpnResult result, int messageRes, int titleRes) {
        if (!isAdded()) {
            return;
        }
        showErrorDialog(getString(titleRes), getString(R.string.err_dlg_coded, getString(messageRes), result.code));
    }
}
