/*
 * Settings screen showing license details and the diagnostics switch. onAttach pulls its
 * collaborators from the application's purchase config, and onViewCreated binds the views.
 * onResume stamps the resume time, shows the spinner, restores the switch, draws the license views
 * and starts an account check. That check either posts DelayedHideTask, which redraws and hides
 * the spinner, or replaces the whole task with a failure or fallback activity. Storage permission
 * requests, made from the permission dialog listeners, end in onRequestPermissionsResult, which
 * starts export or turns the switch back off.
 */
package app.connection.state;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.switchmaterial.SwitchMaterial;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.malwarebytes.harpocrates.R;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import vpn.api.TunnelConfig;
import vpn.backend.VpnManager;
import app.purchase.config.ConfigProvider;
import app.purchase.config.PurchaseConfig;
import app.key.store.licensing.domain.model.AccessState;
import app.key.store.licensing.domain.model.AppConfigStore;
import core.license.callback.AccountStateListener;
import app.diagnostics.DiagnosticsManager;
import app.logging.Logger;

public class SettingsFragment extends Fragment {
    /**
     * onRequestPermissionsResult ignores permission results carrying any other code.
     */
    private static final int REQUEST_WRITE_STORAGE = 9462;
    public TextView activationDateView;
    /**
     * Source of the license type, key, term end date and trial flags that updateLicenseUi renders,
     * and of the account check started in onResume.
     */
    public AppConfigStore activator;
    /**
     * Launched by launchActivityAndFinish when the account check reports neither an update nor a
     * failure; taken from the config's success activity.
     */
    public Class<? extends Activity> fallbackActivity;
    /**
     * Launched when the account check reports a failure.
     */
    public Class<? extends Activity> failureActivity;
    public SwitchMaterial diagnosticsSwitch;
    /**
     * Created lazily by DelayedHideTask and used only to post the delayed spinner hide.
     */
    public transient Handler handler;
    /**
     * Wrapped by DoubleCheck.lazy, so the provider is invoked at most once, on the first get.
     */
    public Lazy<String> instanceId;
    public TextView licenseDescView;
    public TextView licenseKeyView;
    public DiagnosticsManager diagnosticsManager;
    public VpnManager vpnManager;
    public Button manageSubButton;
    public View manageSubscriptionLink;
    /**
     * Holds the diagnostics flag restored in onResume, and the flag that decides whether the
     * permission dialog sends the user to system settings.
     */
    public TunnelConfig preferences;
    public ImageView renewIcon;
    public TextView copyKeyView;
    public TextView exportView;
    /**
     * Made visible in each onResume and hidden only by DelayedHideTask, which runs only after an
     * account check reports an update.
     */
    public View spinner;
    /**
     * Built on first use in updateLicenseUi and then reused. Every shown caller runs on the UI
     * thread, which matters because SimpleDateFormat is not thread-safe.
     */
    public SimpleDateFormat dateFormat = null;
    /**
     * Set in onResume; DelayedHideTask measures the minimum spinner time from it.
     */
    public long resumeTimeMillis = 0;

    public SettingsFragment() {
    }

    /**
     * Replaces the whole task with the given activity. The new-task plus clear-task flags drop the
     * existing back stack, the VPN is left with leaveVpn(true), and the host activity finishes.
     * When the fragment is detached nothing happens at all, and the VPN is not left either.
     */
    public static void launchActivityAndFinish(SettingsFragment fragment, Class cls) {
        Activity activityG = fragment.getActivity();
        if (activityG != null) {
            Intent intent = new Intent(activityG, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            fragment.startActivity(intent);
            fragment.vpnManager.leaveVpn(true);
            activityG.finish();
        }
    }

    /**
     * Redraws every license view from the store's current license type. UNENTITLED resets the
     * views to dashes. Ordinals 1 to 4 pick a layout from the perpetual and trial-ending-soon
     * flags, and any other ordinal leaves the views as they were. The copy-key listener is set on
     * every path except UNENTITLED, which keeps whatever listener an earlier call set.
     */
    public final void updateLicenseUi() {
        AccessState status = this.activator.getLicenseType();
        if (AccessState.UNENTITLED.equals(status)) {
            this.activationDateView.setTextColor(requireContext().getColor(R.color.colorBlack));
            this.activationDateView.setText("-");
            this.renewIcon.setVisibility(View.GONE);
            this.licenseDescView.setVisibility(View.GONE);
            this.licenseDescView.setText("-");
            this.manageSubscriptionLink.setVisibility(View.GONE);
            this.manageSubButton.setVisibility(View.GONE);
            this.licenseKeyView.setText("-");
            return;
        }
        // The format gives an abbreviated English month, an unpadded day and a four-digit year,
        // read in UTC so the shown day does not shift with the device's time zone.
        if (this.dateFormat == null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM d, yyyy", Locale.US);
            this.dateFormat = simpleDateFormat;
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }
        // The end date is formatted on every non-UNENTITLED path, even where the perpetual
        // branches show the lifetime text instead.
        String strFormat = this.dateFormat.format(this.activator.getTermEndDate());
        int iOrdinal = status.ordinal();
        // Ordinal 1: perpetual shows the lifetime text; ending soon shows the date in the error
        // color with the renew icon and text; anything else shows the plain date. The renew button
        // is hidden in all three cases.
        if (iOrdinal == 1) {
            if (this.activator.isPerpetual()) {
                this.activationDateView.setTextColor(requireContext().getColor(R.color.colorBlack));
                this.activationDateView.setText(getString(R.string.settings_fragment_subscription_expires_on, getString(R.string.settings_fragment_subscription_lifetime)));
                this.renewIcon.setVisibility(View.GONE);
                this.licenseDescView.setVisibility(View.GONE);
                this.manageSubscriptionLink.setVisibility(View.GONE);
            } else if (this.activator.isTrialEndingSoon()) {
                this.activationDateView.setTextColor(requireContext().getColor(R.color.colorError));
                this.activationDateView.setText(getString(R.string.settings_fragment_subscription_expires_on, strFormat));
                this.renewIcon.setVisibility(View.VISIBLE);
                this.licenseDescView.setVisibility(View.VISIBLE);
                this.licenseDescView.setText(R.string.settings_fragment_subscription_renew);
                this.manageSubscriptionLink.setVisibility(View.GONE);
                this.manageSubscriptionLink.setOnClickListener(new ManageSubscriptionClickListener(this));
            } else {
                this.activationDateView.setTextColor(requireContext().getColor(R.color.colorBlack));
                this.activationDateView.setText(getString(R.string.settings_fragment_subscription_date, strFormat));
                this.renewIcon.setVisibility(View.GONE);
                this.licenseDescView.setVisibility(View.GONE);
                this.manageSubscriptionLink.setVisibility(View.GONE);
            }
            this.manageSubButton.setVisibility(View.GONE);
            this.licenseKeyView.setText(this.activator.getLicenseKey());
        } else if (iOrdinal == 2) {
            if (this.activator.isPerpetual()) {
                this.activationDateView.setTextColor(requireContext().getColor(R.color.colorBlack));
                this.activationDateView.setText(getString(R.string.settings_fragment_subscription_expires_on, getString(R.string.settings_fragment_subscription_lifetime)));
                this.renewIcon.setVisibility(View.GONE);
                this.licenseDescView.setVisibility(View.GONE);
                this.manageSubscriptionLink.setVisibility(View.GONE);
            } else if (this.activator.isTrialEndingSoon()) {
                this.activationDateView.setTextColor(requireContext().getColor(R.color.colorError));
                this.activationDateView.setText(getString(R.string.settings_fragment_subscription_expires_on, strFormat));
                this.renewIcon.setVisibility(View.VISIBLE);
                this.licenseDescView.setVisibility(View.VISIBLE);
                this.licenseDescView.setText(R.string.settings_fragment_subscription_renew);
                this.manageSubscriptionLink.setVisibility(View.GONE);
                this.manageSubButton.setOnClickListener(new RenewClickListener(this));
                this.manageSubButton.setVisibility(View.VISIBLE);
            } else {
                this.activationDateView.setTextColor(requireContext().getColor(R.color.colorBlack));
                this.activationDateView.setText(getString(R.string.settings_fragment_subscription_date, strFormat));
                this.renewIcon.setVisibility(View.GONE);
                this.licenseDescView.setVisibility(View.GONE);
                this.manageSubscriptionLink.setVisibility(View.GONE);
                this.manageSubButton.setOnClickListener(new RenewClickListener(this));
                this.manageSubButton.setVisibility(View.VISIBLE);
            }
            this.licenseKeyView.setText(this.activator.getLicenseKey());
        } else if (iOrdinal == 3) {
            if (this.activator.isTrialEndingSoon()) {
                this.activationDateView.setTextColor(requireContext().getColor(R.color.colorError));
                this.activationDateView.setText(getString(R.string.settings_fragment_trial_expires_on, strFormat));
                this.renewIcon.setVisibility(View.VISIBLE);
                this.licenseDescView.setVisibility(View.VISIBLE);
                this.licenseDescView.setText(R.string.settings_fragment_trial_upgrade);
                this.manageSubscriptionLink.setVisibility(View.GONE);
                this.manageSubButton.setVisibility(View.VISIBLE);
                this.manageSubButton.setOnClickListener(new RenewClickListener(this));
            } else {
                this.activationDateView.setTextColor(requireContext().getColor(R.color.colorBlack));
                this.activationDateView.setText(getString(R.string.settings_fragment_trial_expires_on, strFormat));
                this.renewIcon.setVisibility(View.GONE);
                this.licenseDescView.setVisibility(View.GONE);
                this.manageSubscriptionLink.setVisibility(View.GONE);
                this.manageSubButton.setVisibility(View.GONE);
            }
            this.licenseKeyView.setText(this.activator.getLicenseKey());
        } else if (iOrdinal == 4) {
            this.activationDateView.setText(getString(R.string.settings_fragment_trial_expires_on, strFormat));
            if (this.activator.isTrialEndingSoon()) {
                this.licenseDescView.setText(R.string.settings_fragment_trial_upgrade);
                this.activationDateView.setTextColor(requireContext().getColor(R.color.colorError));
                this.renewIcon.setVisibility(View.VISIBLE);
            } else {
                this.licenseDescView.setText(R.string.settings_fragment_trial_manage_subscription);
                this.activationDateView.setTextColor(requireContext().getColor(R.color.colorBlack));
                this.renewIcon.setVisibility(View.GONE);
            }
            this.licenseDescView.setVisibility(View.VISIBLE);
            this.manageSubscriptionLink.setVisibility(View.GONE);
            this.manageSubButton.setVisibility(View.VISIBLE);
            this.manageSubButton.setOnClickListener(new RenewClickListener(this));
            this.licenseKeyView.setText(this.activator.getLicenseKey());
        }
        // Registered again on each redraw, replacing the previous listener.
        this.copyKeyView.setOnClickListener(new CopyLicenseKeyListener(this));
    }

    /**
     * Keeps export clickable exactly while the switch is checked. It reads the switch, so it must
     * run after any setChecked it should reflect.
     */
    public final void updateExportEnabled() {
        this.exportView.setEnabled(this.diagnosticsSwitch.isChecked());
    }

    /**
     * Throws IllegalStateException when not attached. The result comes back with code 9462.
     */
    public final void requestStoragePermission() {
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        requestPermissions(permissions, REQUEST_WRITE_STORAGE);
    }

    /**
     * The dialog's negative button, labelled OK, unchecks the diagnostics switch through
     * UncheckOnOkListener; requireActivity throws if the fragment is detached.
     */
    public final void showExportFailureDialog() {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
        builder.setTitle(R.string.title_diag_export_fail);
        builder.setMessage(R.string.desc_diag_export_fail);
        builder.setNegativeButton(android.R.string.ok, new UncheckOnOkListener(this));
        builder.create().show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The application context must implement ConfigProvider with a PurchaseConfig config, or
        // the casts throw.
        PurchaseConfig purchaseConfig = (PurchaseConfig) ((ConfigProvider) context.getApplicationContext()).getConfig();
        this.activator = purchaseConfig.callback;
        this.diagnosticsManager = purchaseConfig.diagnosticsManager;
        TunnelConfig tunnelConfig = purchaseConfig.vpnComponent.getSettings();
        // requireNonNull makes a null component result fail at attach time instead of at first
        // use.
        Objects.requireNonNull(tunnelConfig, "Cannot return null from a non-@Nullable component method");
        this.preferences = tunnelConfig;
        this.instanceId = DoubleCheck.lazy(purchaseConfig.instanceId);
        this.fallbackActivity = purchaseConfig.successActivity;
        this.failureActivity = purchaseConfig.failureActivity;
        VpnManager vpnManager = purchaseConfig.vpnComponent.getVpnManager();
        Objects.requireNonNull(vpnManager, "Cannot return null from a non-@Nullable component method");
        this.vpnManager = vpnManager;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Logger.debug(this, "Settings Screen Launch");
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_settings, viewGroup, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removed here and re-attached in onResume.
        this.diagnosticsSwitch.setOnCheckedChangeListener(null);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results are matched by permission name, not position. A granted result starts export
        // and turns diagnostics on and stores them as enabled. Any other value turns the
        // switch off.
        if (requestCode == REQUEST_WRITE_STORAGE) {
            // An interrupted request delivers empty arrays, so the loop runs zero times and the
            // switch keeps its state.
            for (int index = 0; index < permissions.length; index++) {
                String permission = permissions[index];
                if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
                    Logger.debug(this, "Found permission result for WRITE_EXTERNAL_STORAGE at position " + index);
                    // grantResults is read at the same index as the matching permission name.
                    if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                        this.diagnosticsManager.export();
                        this.diagnosticsManager.setEnabled(true);
                        this.preferences.setDiagnosticsEnabled(true);
                        updateExportEnabled();
                    } else {
                        Logger.error(this, "Write-External permission rejected");
                        // The switch is unchecked before updateExportEnabled so that export is
                        // disabled to match.
                        this.diagnosticsSwitch.setChecked(false);
                        updateExportEnabled();
                    }
                } else {
                    Logger.debug(this, "Skipped permission result " + index + ": " + permission);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(this, "Settings Screen Resume");
        this.resumeTimeMillis = System.currentTimeMillis();
        // The spinner stays visible until a check reports an update; a failed or fallback result
        // replaces the activity instead.
        this.spinner.setVisibility(View.VISIBLE);
        // The stored flag is applied before the listener is attached, so restoring it does not
        // fire DiagnosticsToggleListener; onPause removed the previous listener, so none is
        // attached at this point.
        this.diagnosticsSwitch.setChecked(this.preferences.isDiagnosticsEnabled());
        this.diagnosticsSwitch.setUseMaterialThemeColors(true);
        this.diagnosticsSwitch.setOnCheckedChangeListener(new DiagnosticsToggleListener(this));
        updateExportEnabled();
        this.exportView.setOnClickListener(new ExportClickListener(this));
        // Draws the cached license state right away; the account check below may redraw it later
        // through DelayedHideTask.
        updateLicenseUi();
        this.activator.check(requireActivity(), new AccountStateListener() {
            @Override // core.license.callback.AccountStateListener
            public void onAccountState(boolean updated, boolean failed) {
                Activity fragmentActivityG = SettingsFragment.this.getActivity();
                // A result arriving after the fragment has detached is dropped, so neither the
                // spinner nor the activity changes.
                if (fragmentActivityG != null) {
                    if (updated) {
                        // runOnUiThread makes the redraw and the spinner hide run on the UI
                        // thread, whatever thread delivered the callback.
                        fragmentActivityG.runOnUiThread(new DelayedHideTask(SettingsFragment.this));
                    } else if (failed) {
                        SettingsFragment fragment = SettingsFragment.this;
                        SettingsFragment.launchActivityAndFinish(fragment, fragment.failureActivity);
                    } else {
                        SettingsFragment fragment = SettingsFragment.this;
                        SettingsFragment.launchActivityAndFinish(fragment, fragment.fallbackActivity);
                    }
                }
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Binds every view the other methods use. They all assume these fields are set, which the
        // lifecycle ensures because onViewCreated runs before onResume.
        this.activationDateView = (TextView) view.findViewById(R.id.settings_subscription_date);
        this.licenseKeyView = (TextView) view.findViewById(R.id.settings_license_key_value);
        this.copyKeyView = (TextView) view.findViewById(R.id.settings_copy_key);
        this.licenseDescView = (TextView) view.findViewById(R.id.settings_subscription_description);
        this.renewIcon = (ImageView) view.findViewById(R.id.settings_exclamation_icon);
        this.manageSubscriptionLink = view.findViewById(R.id.settings_link_manage_subscription_wrapper);
        this.manageSubButton = (Button) view.findViewById(R.id.settings_btn_renew_subscription);
        this.exportView = (TextView) view.findViewById(R.id.diagnostics_export);
        this.diagnosticsSwitch = (SwitchMaterial) view.findViewById(R.id.diagnostics_switch);
        this.spinner = view.findViewById(R.id.settings_spinner);
    }
}
