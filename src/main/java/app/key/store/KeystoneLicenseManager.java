/*
 * Keeps an installation's license state in a LicenseRepository and syncs it with the licensing
 * server through KeystoneApi. The constructor builds one Retrofit client whose callbacks run on
 * the main thread. Check and redeem add their listener to a shared list, enqueue the request, pass
 * the outcome to every listed listener and then remove their own. Successful answers are copied
 * into the repository, whose active flag, term fields and next-check time drive queries such as
 * getLicenseType, isEntitlementValid and needsCheck. Every check, answered or failed, records its
 * time and schedules the next one a day ahead through AlarmManager.
 */
package app.key.store;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import machine.id.MachineIdDeferrer;
import api.errors.ApiErrorResponse;
import api.errors.ApiException;
import app.key.store.licensing.domain.listener.CheckListener;
import app.key.store.licensing.domain.listener.RedeemListener;
import app.key.store.licensing.domain.listener.RegistrationListener;
import app.key.store.licensing.domain.model.AccessState;
import app.key.store.licensing.domain.model.AppConfigStore;
import app.mobile.shared.licensing.domain.contract.DeviceIdentityProvider;
import app.mobile.shared.licensing.domain.contract.LicenseRepository;
import app.sso.env.SsoEnvironment;
import app.mobile.shared.licensing.domain.contract.TransactionSource;
import app.logging.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.malwarebytes.lib.keystone.data.OnCheckRequiredReceiver;
import org.malwarebytes.lib.keystone.domain.model.KeystoneCheckResponse;
import org.malwarebytes.lib.keystone.domain.model.KeystoneDate;
import org.malwarebytes.lib.keystone.domain.model.KeystoneEntitlement;
import org.malwarebytes.lib.keystone.domain.model.KeystoneInstallation;
import org.malwarebytes.lib.keystone.domain.model.KeystoneRedeemResponse;

/**
 * The repository holds all persisted state; this object holds only the API client, its settings
 * and the listener lists.
 */
public class KeystoneLicenseManager implements AppConfigStore
{
	public final LicenseRepository licenseStore;
	public final String productCode;
	public final String affiliateId;
	public final String productLanguage;
	public final String productVersion;
	/**
	 * Holds the DeviceIdentityProvider, which supplies the device name sent with checks, persists
	 * the machine id and fetches machine ids for registration.
	 */
	public final DeviceIdentityProvider taskRunner;
	/**
	 * Opened from onCheckSuccess: inactiveActivity when the entitlement is missing or abused, and
	 * activeActivity when an expired entitlement's auto-renew failed.
	 */
	public final Class<? extends Activity> inactiveActivity;
	public final Class<? extends Activity> activeActivity;
	/**
	 * Built once in the constructor, so every request shares its client, base URL and main-thread
	 * callbacks.
	 */
	public final KeystoneApi api;
	public final Gson gson;

	/**
	 * The listener lists are created lazily and may be null; each notifier treats null and empty
	 * alike and logs the failure instead.
	 */
	public List<RegistrationListener> registrationHandlers;
	public List<RedeemListener> redeemHandlers;
	public List<CheckListener> checkHandlers;

	public KeystoneLicenseManager(LicenseRepository licenseRepository, SsoEnvironment environment, String keystoneAuthToken,
			String productVersion, String productLanguage, String affiliateId, String productCode, DeviceIdentityProvider deviceIdentityProvider,
			Gson gson, Interceptor okHttpInterceptor, Class<? extends Activity> inactiveActivity,
			Class<? extends Activity> activeActivity)
	{
		this.gson = gson;
		this.taskRunner = deviceIdentityProvider;
		this.productLanguage = productLanguage;
		this.licenseStore = licenseRepository;
		this.productVersion = productVersion;
		this.productCode = productCode;
		this.affiliateId = affiliateId;
		this.inactiveActivity = inactiveActivity;
		this.activeActivity = activeActivity;

		// the first environment is the staging server
		String keystoneServer = "https://";
		// This relies on declaration order, so reordering SsoEnvironment changes which server
		// is used.
		if (environment.ordinal() == 0)
		{
			keystoneServer += "licensing-staging.service.example/api/v1/";
		}
		else
		{
			keystoneServer += "licensing.service.example/api/v1/";
		}

		// Built before Retrofit so that the auth token and the optional interceptor apply to every
		// KeystoneApi call.
		OkHttpClient httpClient = this.getHttpClient(keystoneAuthToken, okHttpInterceptor);

		Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
		// When the keystone.base.url system property is set, it overrides the server picked above.
		retrofitBuilder.baseUrl(System.getProperty("keystone.base.url", keystoneServer));
		retrofitBuilder.client(httpClient);
		// Answers reach the listeners on the main thread, as on a device.
		retrofitBuilder.callbackExecutor(new Handler(Looper.getMainLooper())::post);

		// With no Gson passed in, a default Gson converter is used, but the gson field, possibly
		// null, is still what the error constructors receive.
		GsonConverterFactory gsonConverterFactory = gson == null ? GsonConverterFactory.create() : GsonConverterFactory.create(gson);

		retrofitBuilder.addConverterFactory(gsonConverterFactory);

		this.api = retrofitBuilder
				.build()
				.create(KeystoneApi.class);
	}

	/**
	 * True only when the stored transaction source names GOOGLE_PLAY exactly; a null source makes
	 * valueOf throw NullPointerException and an unknown name throws IllegalArgumentException, and
	 * both are logged and read as false.
	 */
	public boolean isGooglePlaySource()
	{
		try
		{
			String transactionSource = licenseStore.getTransactionSource();
			TransactionSource workingSource = TransactionSource.valueOf(transactionSource);
			return TransactionSource.GOOGLE_PLAY.equals(workingSource);
		}
		catch (NullPointerException | IllegalArgumentException e)
		{
			Logger.error(this, "Transaction source is not defined");
			return false;
		}
	}

	@Override
	public void setAutoRenew(boolean autoRenew)
	{
		licenseStore.setAutoRenew(autoRenew);
	}

	@Override
	public String getInstallationToken()
	{
		return licenseStore.getInstallToken();
	}

	@Override
	public boolean isRegistered()
	{
		return licenseStore.hasInstallToken();
	}

	@Override
	public void persistMachineId()
	{
		taskRunner.attemptPersistence();
	}

	@Override
	public String getLicenseKey()
	{
		return licenseStore.getLicenseKey();
	}

	@Override
	public boolean isTrial()
	{
		return licenseStore.isTrial();
	}

	@Override
	public boolean isSubscribed()
	{
		return licenseStore.isEntitlementActive();
	}

	@Override
	public boolean isOffline()
	{
		return licenseStore.isOffline();
	}

	/**
	 * Overwrites every stored installation field with the server's values, nulls included; a
	 * missing entitlement clears auto-renew status, term end, term type and transaction source.
	 */
	@Override
	public void updateInstallation(KeystoneInstallation installation)
	{
		licenseStore.setTrialStatus(installation.trialStatus);
		licenseStore.setInstallToken(installation.installToken);
		licenseStore.setLicenseKey(installation.licenseKey);
		licenseStore.setLastContact(installation.lastContactDateStr);
		licenseStore.setTrialEnd(installation.trialEndDateStr);
		licenseStore.setTrialStart(installation.trialStartDateStr);

		KeystoneEntitlement entitlement = installation.entitlement;
		licenseStore.setAutoRenewStatus((entitlement == null) ? null : entitlement.autoRenewStatus);
		licenseStore.setTermEnd((entitlement == null) ? null : entitlement.termEndDateStr);
		licenseStore.setTermType((entitlement == null) ? null : entitlement.termType);
		licenseStore.setTransactionSource(entitlement != null ? entitlement.getTransactionSource() : null);

		// The register date is only overwritten, never cleared, so an answer without one keeps the
		// earlier date.
		String registeredDateStr = installation.registeredDateStr;
		if (registeredDateStr != null)
		{
			licenseStore.setRegisterDate(registeredDateStr);
		}
	}

	@Override
	public boolean needsCheck()
	{
		// A check is due when the last one is at least 36 hours old or the next one lies 36 hours
		// or more ahead. Example: a last check 40 hours ago gives 144,000,000 ms, which passes the
		// 129,600,000 ms limit, so the result is true.
		long currentTime = System.currentTimeMillis();
		long lastCheck = currentTime - licenseStore.getLastCheckTs();
		// 36 hours
		return licenseStore.getNextCheckTs() - currentTime >= AlarmManager.INTERVAL_DAY + 43200000L
				|| lastCheck >= AlarmManager.INTERVAL_DAY + 43200000L;
	}

	@Override
	public boolean isTrialEndingSoon()
	{
		// Counts whole days between the stored term end and now in either direction, truncating. A
		// term end 3.5 days ahead gives 3 and true, 12 hours ahead gives 0 and false, and 3 days
		// past also gives true.
		Date termEndDate = getTermEndDate();
		Calendar termEndCal = Calendar.getInstance();
		termEndCal.setTime(termEndDate);
		long daysBetween = TimeUnit.MILLISECONDS.toDays(Math.abs(termEndCal.getTimeInMillis() - System.currentTimeMillis()));
		return daysBetween > 0 && daysBetween <= 5;
	}

	@Override
	public boolean isEntitlementValid()
	{
		// Valid only while the next check time is in the future; scheduleNextCheck stores 0 when
		// there is no alarm service, which makes this false.
		return licenseStore.getNextCheckTs() > System.currentTimeMillis();
	}

	@Override
	public void checkWithListener(final Context context, final CheckListener listener)
	{
		Logger.debug(this, "check(" + listener + ")");

		// A null listener is not stored, so the result of checkNow reaches only the listeners of
		// other pending calls, or else the log.
		if (listener != null)
		{
			if (checkHandlers == null)
				checkHandlers = new ArrayList<>();
			checkHandlers.add(listener);
		}

		// Sends the install token and the device name; the friendly name and the seat count are
		// passed as null.
		api.checkInstallation(licenseStore.getInstallToken(), this.taskRunner.getDeviceName(), null, null).enqueue(new retrofit2.Callback<KeystoneCheckResponse>()
		{
			@Override
			public void onFailure(retrofit2.Call<KeystoneCheckResponse> call, Throwable t)
			{
				Logger.debug(this, "check onFailure()");
				// Scheduling comes first in both callbacks, so a failed or rejected check still
				// records its time and pushes the next check a day ahead.
				scheduleNextCheck(KeystoneLicenseManager.this, context);
				notifyCheckFailure(KeystoneLicenseManager.this, new ApiException("Retrofit call to keystone failed", t));
				// The listener leaves the shared list only after all listeners have been notified;
				// while calls overlap, each listener also hears the results of the other calls.
				if (listener != null && checkHandlers != null)
					checkHandlers.remove(listener);
			}

			@Override
			public void onResponse(retrofit2.Call<KeystoneCheckResponse> call, Response<KeystoneCheckResponse> response)
			{
				Logger.debug(this, "check onResponse()");

				scheduleNextCheck(KeystoneLicenseManager.this, context);

				if (response.isSuccessful())
				{
					final KeystoneCheckResponse result = response.body();
					// A 2xx answer counts as success only with a body whose status is exactly
					// "ok"; a missing body or any other status takes the failure path.
					if (result == null)
						notifyCheckFailure(KeystoneLicenseManager.this, new ApiException("No response body was returned", response, gson));
					else if ("ok".equals(result.status))
						onCheckSuccess(context, result);
					else
						notifyCheckFailure(KeystoneLicenseManager.this, new ApiException("Status not OK", result.status));
				}
				else
				{
					// A 401 is reported as ApiErrorResponse so listeners can tell authentication
					// failures apart; other non-2xx codes use a plain ApiException.
					if (response.code() == 401)
					{
						notifyCheckFailure(KeystoneLicenseManager.this, new ApiErrorResponse("Authentication failure - Response was marked unsuccessful", response, gson));
					}
					else
					{
						notifyCheckFailure(KeystoneLicenseManager.this, new ApiException("Response was marked unsuccessful", response, gson));
					}
				}

				if (listener != null && checkHandlers != null)
					checkHandlers.remove(listener);
			}
		});
	}

	@Override
	public void requestRegistration(MachineIdDeferrer machineIdDeferrer, RegistrationListener listener)
	{
		// Registration is handed to the identity provider: a KeystoneRegistrar bound to this
		// manager and the listener goes to fetchMachineIds together with the deferrer.
		taskRunner.fetchMachineIds(new KeystoneRegistrar(this, listener), machineIdDeferrer);
	}

	@Override
	public AccessState getLicenseType()
	{
		// A missing token or an inactive entitlement both mean UNENTITLED. Otherwise the term type
		// and dates choose trial or subscription, and the transaction source chooses Google Play
		// or external.
		if (!licenseStore.hasInstallToken())
		{
			return AccessState.UNENTITLED;
		}

		if (!licenseStore.isEntitlementActive())
		{
			return AccessState.UNENTITLED;
		}

		boolean inTrial = false;
		// A trial needs the term type "evaluation" and today strictly between term start and term
		// end; an evaluation term already past its end falls through to a subscription state.
		if ("evaluation".equals(licenseStore.getTermType()))
		{
			KeystoneDate startDate = new KeystoneDate(licenseStore.getTermStart());
			KeystoneDate endDate = new KeystoneDate(licenseStore.getTermEnd());
			Date today = new Date();

			if (today.after(startDate.getDateObj()) && today.before(endDate.getDateObj()))
			{
				inTrial = true;
			}
		}

		if (inTrial)
		{
			if (isGooglePlaySource())
			{
				return AccessState.TRIAL_GOOGLE_PLAY;
			}
			else
			{
				return AccessState.TRIAL_EXTERNAL;
			}
		}
		else
		{
			if (isGooglePlaySource())
			{
				return AccessState.SUBSCRIPTION_GOOGLE_PLAY;
			}
			else
			{
				return AccessState.SUBSCRIPTION_EXTERNAL_BUNDLE;
			}
		}
	}

	@Override
	public boolean isPerpetual()
	{
		String licenseType = licenseStore.getTermType();
		// Trims, drops newlines and lower-cases with the English locale, so " Perpetual" followed
		// by a newline still matches.
		return licenseType != null && "perpetual".equals(licenseType.trim().replaceAll("\n", "").toLowerCase(Locale.ENGLISH));
	}

	@Override
	public boolean isExpiringSoon()
	{
		// 4 hours
		return licenseStore.getNextCheckTs() < System.currentTimeMillis() + 14400000L;
	}

	@Override
	public long getExpiryTime()
	{
		return licenseStore.getNextCheckTs();
	}

	@Override
	public Date getTermEndDate()
	{
		// Parses the stored term end string through KeystoneDate on every call.
		return (new KeystoneDate(licenseStore.getTermEnd())).getDateObj();
	}

	@Override
	public String getStatusMessage()
	{
		return null;
	}

	@Override
	public void redeemLicense(String licenseKey, final RedeemListener listener)
	{
		if (listener != null)
		{
			if (redeemHandlers == null)
				redeemHandlers = new ArrayList<>();
			redeemHandlers.add(listener);
		}

		// Redeems against the stored install token, which isRegistered reports as present or
		// absent.
		api.redeemKey(licenseStore.getInstallToken(), licenseKey).enqueue(new retrofit2.Callback<KeystoneRedeemResponse>()
		{
			@Override
			public void onFailure(retrofit2.Call<KeystoneRedeemResponse> call, Throwable t)
			{
				notifyRedeemFailure(KeystoneLicenseManager.this, "RedeemCall OnFailure", new ApiException("Retrofit call to keystone failed", t));
				if (listener != null && redeemHandlers != null)
					redeemHandlers.remove(listener);
			}

			@Override
			public void onResponse(retrofit2.Call<KeystoneRedeemResponse> call, Response<KeystoneRedeemResponse> response)
			{
				if (response.isSuccessful())
				{
					final KeystoneRedeemResponse result = response.body();
					if (result == null)
					{
						notifyRedeemFailure(KeystoneLicenseManager.this, "RedeemCall NoBody", new ApiException("No response body was returned", response, gson));
					}
					else if ("ok".equals(result.status))
					{
						onRedeemSuccess(result);
					}
					else
					{
						notifyRedeemFailure(KeystoneLicenseManager.this, "RedeemCall StatusNotOK", new ApiException("Status not OK", result.status));
					}

				}
				else
				{
					if (response.code() == 401)
					{
						Logger.errorWithCause(KeystoneLicenseManager.this, "Unhandled Keystone Failure", new ApiErrorResponse("Authentication failure - Response was marked unsuccessful", response, gson));
					}
					else
					{
						// The tag passed to listeners names the point of failure and, here, the
						// HTTP code, for example "RedeemCall BadResponseCode 500".
						notifyRedeemFailure(KeystoneLicenseManager.this, "RedeemCall BadResponseCode " + response.code(), new ApiException("Response was marked unsuccessful", response, gson));
					}
				}

				if (listener != null && redeemHandlers != null)
					redeemHandlers.remove(listener);
			}
		});
	}

	@Override
	public boolean isSandbox()
	{
		return false;
	}

	@Override
	public void checkNow(Context context)
	{
		Logger.debug(this, "check()");
		this.checkWithListener(context, null);
	}

	@Override
	public void applyEntitlement(KeystoneEntitlement entitlement)
	{
		// The entitlement must not be null, since nothing here guards it; only these four fields
		// change.
		licenseStore.setAutoRenewStatus(entitlement.autoRenewStatus);
		licenseStore.setTermEnd(entitlement.termEndDateStr);
		licenseStore.setTermType(entitlement.termType);
		licenseStore.setTransactionSource(entitlement.getTransactionSource());
	}

	private void onCheckSuccess(Context context, KeystoneCheckResponse result)
	{
		Logger.debug(this, "onCheckSuccess: " + result);

		// result.installation is dereferenced without a check, so an "ok" answer must carry an
		// installation.
		KeystoneEntitlement entitlement = result.installation.entitlement;
		// Computed before the branch so both outcomes can report it to listeners.
		boolean autoRenewFailed = entitlement != null && entitlement.isAutoRenewFailed();

		if (entitlement != null && !entitlement.isAbused)
		{
			// Term type and term end are stored before the validity test below, because
			// isPerpetual and getTermEndDate read them back from the repository.
			licenseStore.setAutoRenewStatus(entitlement.autoRenewStatus);
			licenseStore.setTermEnd(entitlement.termEndDateStr);
			licenseStore.setTermType(entitlement.termType);

			licenseStore.setLastContact(result.installation.lastContactDateStr);
			licenseStore.setLicenseKey(result.installation.licenseKey);

			if (result.installation.registeredDateStr != null)
				licenseStore.setRegisterDate(result.installation.registeredDateStr);

			licenseStore.setTrialEnd(result.installation.trialEndDateStr);
			licenseStore.setTrialStart(result.installation.trialStartDateStr);
			licenseStore.setTrialStatus(result.installation.trialStatus);

			Date now = new Date();

			// perpetual version or not expired
			boolean entitlementValid = isPerpetual() || getTermEndDate().after(now);

			if (entitlementValid)
			{
				licenseStore.setEntitlementActive(true);

				if (checkHandlers != null)
				{
					for (CheckListener handler : checkHandlers)
					{
						handler.onCheckSuccess(result);
					}
				}
			}
			else
			{
				licenseStore.setEntitlementActive(false);

				if (checkHandlers != null)
				{
					for (CheckListener handler : checkHandlers)
					{
						// Here the entitlement is neither missing nor abused; it has simply
						// expired, and the auto-renew result is passed along.
						handler.onEntitlementInactive(false, false, autoRenewFailed);
					}
				}

				// Only a failed auto-renew opens activeActivity; a plain expiry just informs the
				// listeners.
				if (autoRenewFailed)
				{
					Intent intent = new Intent(context, activeActivity);
					intent.addFlags(268468224);
					context.startActivity(intent);
				}
			}
		}
		else // entitlement missing or abused
		{
			Logger.error(this, "Entitlement shows inactive. " + (entitlement == null ? "Entitlement is null" : entitlement.isAbused ? "Key is abused." : "Key is not abused."));

			Logger.debug(this, "check deactivateEntitlement()");
			// Only the active flag changes here; the stored term and installation fields keep
			// their previous values.
			licenseStore.setEntitlementActive(false);

			// The activity is started before the listeners are told.
			Intent intent = new Intent(context, inactiveActivity);
			intent.addFlags(268468224);
			context.startActivity(intent);

			if (checkHandlers != null)
			{
				for (CheckListener handler : checkHandlers)
				{
					handler.onEntitlementInactive(entitlement == null, entitlement != null && entitlement.isAbused, autoRenewFailed);
				}
			}
		}
	}

	/*
	 * Records the check time and schedules the next check one day ahead.
	 */
	public static void scheduleNextCheck(KeystoneLicenseManager manager, Context context)
	{
		// The last-check time is stored even when there is no alarm service, so needsCheck counts
		// from this attempt.
		manager.licenseStore.setLastCheckTs(System.currentTimeMillis());

		Logger.debug(manager, "check scheduleNextCheck()");
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		if (am != null)
		{
			// INTERVAL_DAY is 86,400,000 ms, so a check at noon is next due at noon the following
			// day.
			long nextCheckTime = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY;

			am.set(0, nextCheckTime,
					PendingIntent.getBroadcast(context,
							0, new Intent(context,
									OnCheckRequiredReceiver.class),
							0));

			// Stored after the alarm is set, so isEntitlementValid, isExpiringSoon and
			// getExpiryTime all read this same time.
			manager.licenseStore.setNextCheckTs(nextCheckTime);
			Logger.debug(manager, "[Check Sanity] Next check scheduled for " + Logger.formatTime(nextCheckTime));
		}
		else
		{
			// Zero makes the license due at once: isEntitlementValid returns false and
			// isExpiringSoon returns true.
			manager.licenseStore.setNextCheckTs(0);
			Logger.error(manager, "[Check Sanity] Failed to scheduleNextCheck - No Alarm Manager");
		}
	}

	public static void notifyCheckFailure(KeystoneLicenseManager manager, ApiException exception)
	{
		Logger.debug(manager, "onCheckFailure()");
		// With no listeners the failure is logged instead, so a failed checkNow with no other
		// pending call ends up in the log.
		if (manager.checkHandlers == null || manager.checkHandlers.isEmpty())
			Logger.errorWithCause(manager, "Unhandled Keystone Failure", exception);
		else
		{
			for (CheckListener handler : manager.checkHandlers)
				handler.onCheckFailure(exception);
		}
	}

	/*
	 * Passes the failure to the registration listeners, or logs it when none are set.
	 */
	public static void notifyRegistrationFailure(KeystoneLicenseManager manager, ApiException exception)
	{
		if (manager.registrationHandlers == null || manager.registrationHandlers.isEmpty())
			Logger.errorWithCause(manager, "Unhandled Keystone Failure", exception);
		else
		{
			for (RegistrationListener handler : manager.registrationHandlers)
				handler.onRegisterFailure(exception);
		}
	}

	public static void notifyRedeemFailure(KeystoneLicenseManager manager, String tag, ApiException exception)
	{
		// Same fallback as notifyCheckFailure; the tag reaches only the listeners, not the log.
		if (manager.redeemHandlers == null || manager.redeemHandlers.isEmpty())
			Logger.errorWithCause(manager, "Unhandled Keystone Failure", exception);
		else
		{
			for (RedeemListener handler : manager.redeemHandlers)
				handler.onRedeemFailure(tag, exception);
		}
	}

	private void onRedeemSuccess(final KeystoneRedeemResponse result)
	{
		Logger.debug(this, "onRedeemSuccess: " + result);

		// Proceeds when the installation or entitlement is absent or the entitlement is enabled;
		// only a present, disabled entitlement goes straight to the inactive branch.
		if (result.installation == null
				|| result.installation.entitlement == null
				|| result.installation.entitlement.isEnabled)
		{
			// An abused entitlement is rejected before anything is stored, so all earlier
			// repository values stay except the active flag.
			if (result.isEntitlementAbused())
			{
				Logger.error(this, "Entitlement is inactive. " + (result.getEntitlement() == null ? "Entitlement is null" : result.isEntitlementAbused() ? "Key is abused." : "Key is not abused."));
				licenseStore.setEntitlementActive(false);

				if (redeemHandlers != null)
				{
					for (RedeemListener handler : redeemHandlers)
					{
						handler.onEntitlementInactive(result.getEntitlement() == null, result.getEntitlement() != null && result.isEntitlementAbused());
					}
				}
				return;
			}

			// Each field falls back to null when the installation or entitlement is missing, and
			// the entitlement is still marked active further down.
			licenseStore.setAutoRenewStatus((result.installation == null || result.installation.entitlement == null) ? null : result.installation.entitlement.autoRenewStatus);
			licenseStore.setTermEnd((result.installation == null || result.installation.entitlement == null) ? null : result.installation.entitlement.termEndDateStr);
			licenseStore.setTermType((result.installation == null || result.installation.entitlement == null) ? null : result.installation.entitlement.termType);
			licenseStore.setLastContact((result.installation == null) ? null : result.installation.lastContactDateStr);
			licenseStore.setLicenseKey((result.installation == null) ? null : result.installation.licenseKey);

			if ((result.installation == null ? null : result.installation.registeredDateStr) != null)
				licenseStore.setRegisterDate((result.installation == null ? null : result.installation.registeredDateStr));

			licenseStore.setTrialEnd((result.installation == null) ? null : result.installation.trialEndDateStr);
			licenseStore.setTrialStart((result.installation == null) ? null : result.installation.trialStartDateStr);
			licenseStore.setTrialStatus((result.installation == null) ? null : result.installation.trialStatus);

			// The active flag and the source are stored before the listeners run, so their
			// onRedeemSuccess sees the new state.
			licenseStore.setEntitlementActive(true);
			licenseStore.setTransactionSource((result.installation == null ? null : result.installation.entitlement == null ? null : result.installation.entitlement.getTransactionSource()));

			if (redeemHandlers != null)
			{
				for (RedeemListener handler : redeemHandlers)
				{
					handler.onRedeemSuccess(result);
				}
			}
		}
		else
		{
			Logger.error(this, "Entitlement is inactive. " + (result.getEntitlement() == null ? "Entitlement is null" : result.isEntitlementAbused() ? "Key is abused." : "Key is not abused."));
			licenseStore.setEntitlementActive(false);

			if (redeemHandlers != null)
			{
				for (RedeemListener handler : redeemHandlers)
				{
					handler.onEntitlementInactive(result.getEntitlement() == null, result.getEntitlement() != null && result.isEntitlementAbused());
				}
			}
		}
	}

	private OkHttpClient getHttpClient(String keystoneAuthToken, Interceptor okHttpInterceptor)
	{
		OkHttpClient.Builder builder = new OkHttpClient.Builder();

		// Applied separately to connect, write and read, so one call may take longer than nine
		// seconds overall.
		long timeout = 9;

		builder.connectTimeout(timeout, TimeUnit.SECONDS);
		builder.writeTimeout(timeout, TimeUnit.SECONDS);
		builder.readTimeout(timeout, TimeUnit.SECONDS);
		// Added before the optional interceptor, so OkHttp runs it first on each request.
		builder.addInterceptor(new AuthInterceptor(keystoneAuthToken));

		// The caller's interceptor is optional; null adds nothing.
		if (okHttpInterceptor != null)
		{
			builder.addInterceptor(okHttpInterceptor);
		}

		return builder.build();
	}
}
