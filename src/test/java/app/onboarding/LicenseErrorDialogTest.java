/*
 * Feeds ApiExceptions into LicenseErrorDialog.showError and reads the message field it sets. The
 * checks cover the mapping from server status to string resource, and that connection failures
 * override the status.
 */
package app.onboarding;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.ContextThemeWrapper;

import java.net.UnknownHostException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import api.errors.ApiException;

import org.malwarebytes.harpocrates.R;

/** LicenseErrorDialog's table from the licence server's status to the message shown. */
@RunWith(RobolectricTestRunner.class)
public class LicenseErrorDialogTest {
    final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    String shown(ApiException ex) {
        LicenseErrorDialog dialog = new LicenseErrorDialog(context);
        dialog.showError(ex);
        return dialog.message;
    }

    /**
     * Code 99 lies outside 494 to 499, so in the table only the status decides the message.
     */
    String shown(String status, int code) {
        ApiException ex = new ApiException("refused", status);
        ex.code = code;
        return shown(ex);
    }

    @Test
    public void statusPicksMessageAfterConnectionProblems() {
        // Each row holds the expected message resource, then every status that must map to it. An
        // unrecognised status and a null status both take the last row's message.
        Object[][] table = {{R.string.err_dlg_failed, "blacklisted", "failed", "entitlement_abused"},
                {R.string.err_dlg_expired, "entitlement_expired"}, {R.string.err_dlg_maxed, "volume_maxed"},
                {R.string.err_dlg_refunded, "refunded", "key_refunded"},
                {R.string.err_dlg_disabled, "entitlement_disabled", "entitlement_not_found"},
                {R.string.err_dlg_mismatch, "product_mismatch"},
                {R.string.err_dlg_entitlement_not_found, "installation_token_not_found", "unknown", null}};
        for (Object[] row : table) {
            for (int i = 1; i < row.length; i++) {
                // The status serves as the assertion message, so a failing row names itself.
                assertEquals((String) row[i], context.getString((Integer) row[0]), shown((String) row[i], 99));
            }
        }
        // codes 494-499 and an unknown host are connection problems whatever the status
        for (int code : new int[]{493, 494, 499, 500}) {
            // 493 and 500 fall just outside the range and give the failed message. The expected
            // text is formatted with the code, so 494 must appear in the internet message.
            int expected = code >= 494 && code <= 499 ? R.string.err_dlg_internet : R.string.err_dlg_failed;
            assertEquals(context.getString(expected, code), shown("failed", code));
        }
        // An UnknownHostException cause counts as a connection problem even with status failed.
        ApiException noHost = new ApiException("no host", new UnknownHostException());
        noHost.errorStatus = "failed";
        assertEquals(context.getString(R.string.err_dlg_internet, 99), shown(noHost));
    }
}
