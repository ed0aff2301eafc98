/*
 * Turns an ApiException from licensing calls into an alert dialog whose title and message come
 * from string resources. showError sorts the exception into a kind of error. showLicenseError and
 * showMessage then fill in this builder and show it, and keep the final text in message for the
 * caller.
 */
package app.onboarding;

import android.content.Context;

import java.net.UnknownHostException;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import org.malwarebytes.harpocrates.R;

import api.errors.ApiException;

public class LicenseErrorDialog extends MaterialAlertDialogBuilder {
  /**
   * The message last shown, so a screen can also put it on its input.
   */
  public String message;

  public LicenseErrorDialog(Context context) {
    super(context);
  }

  public void showError(ApiException ex) {
    // Unknown hosts and codes 494-499 are shown as connection errors
    if (ex.getCause() instanceof UnknownHostException || (ex.code >= 494 && ex.code <= 499)) {
      // The error code is formatted into the internet message; for example, code 497 gets the
      // connection title, while code 500 goes on to the status switch below.
      showMessage(0, getContext().getString(R.string.err_dlg_internet, ex.code),
          R.string.err_dlg_title_internet);
      return;
    }

    // A switch on a null string throws NullPointerException, so getErrorStatus must return
    // non-null here; any status not listed gets the not-found message.
    switch (ex.getErrorStatus()) {
      case "blacklisted":
      case "failed":
      case "entitlement_abused":
        showLicenseError(0, R.string.err_dlg_failed);
        break;
      case "entitlement_expired":
        showLicenseError(0, R.string.err_dlg_expired);
        break;
      case "volume_maxed":
        showLicenseError(0, R.string.err_dlg_maxed);
        break;
      case "refunded":
      case "key_refunded":
        showLicenseError(0, R.string.err_dlg_refunded);
        break;
      case "entitlement_disabled":
      case "entitlement_not_found":
        showLicenseError(0, R.string.err_dlg_disabled);
        break;
      case "product_mismatch":
        showLicenseError(0, R.string.err_dlg_mismatch);
        break;
      case "installation_token_not_found":
      default:
        showLicenseError(0, R.string.err_dlg_entitlement_not_found);
    }
  }

  public final void showLicenseError(int code, int msgRes) {
    showMessage(code, getContext().getString(msgRes), R.string.err_dlg_title_license);
  }

  public final void showMessage(int code, String message, int titleRes) {
    // The calls shown here pass code 0, which leaves the message unchanged; a nonzero code such as
    // 12 is formatted into err_dlg_coded together with the message.
    if (code != 0) {
      message = getContext().getString(R.string.err_dlg_coded, message, code);
    }

    this.message = message;
    setMessage(message);
    setTitle(titleRes);

    // A null listener leaves the OK button with its default behaviour of dismissing the dialog.
    setPositiveButton(android.R.string.ok, null);

    // Show the dialog
    show();
  }
}
