package app.vpn.input;

import android.text.Editable;
import android.text.TextWatcher;

import app.onboarding.LicenseKeyListener;

/**
 * Adds formatting for an input in groups of 5 chars separated by dashes (at most 4 dashes).
 * Adjusts the string preemptively, and calls the existing watcher's method after it's done doing
 * its job.
 * <b>
 * I.e. if you type 'ABCDEFGHIJ', it would appear like this
 * 'ABCDE-FGHIJ', but with whatever other modifications are done by the watcher being delegated to.
 * </b>
 */

public class CodeFormatWatcher implements TextWatcher {

    /**
     * The text watcher that this object will be used as a decorator for
     */
    public TextWatcher delegate;

    /**
     * Must be a LicenseKeyListener when set, because afterTextChanged casts it.
     */
    public InputListener listener;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (delegate != null) {
            delegate.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (delegate != null) {
            delegate.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = String.valueOf(s.subSequence(0, s.length()));
        int prevLength = str.length();
        // Limit input to alphanumeric and hyphen
        str = str.replaceAll("[^A-Za-z0-9\\-]", "");
        // Walks backwards so deleting a character never shifts indices still to visit.
        for (int i = str.length() - 1; i >= 0; i--) {
            boolean isHyphenIndex = false;
            for (int j = 1; j <= 4; j++) {
                // Hyphen slots are indices 5, 11, 17 and 23: five characters, then a dash.
                if ((j - 1) + j * 5 == i) {
                    isHyphenIndex = true;
                    break;
                }
            }
            if (!isHyphenIndex && str.charAt(i) == '-') {
                str = str.substring(0, i) + str.substring(i + 1);
            }
        }
        // Skipped when nothing was removed, since replace re-enters this watcher.
        if (str.length() != prevLength) {
            s.replace(0, s.length(), str);
        }
        for (int i = 1; i <= 4; i++) {
            int pos = (i - 1) + i * 5;
            if (s.length() > pos) {
                if (s.charAt(pos) != '-') {
                    // Inserting one dash shifts later text right by one, e.g. 'ABCDEFGHIJK'
                    // becomes 'ABCDE-FGHIJK'.
                    s.insert(pos, "-");
                }
            }
        }

        if (delegate != null) {
            delegate.afterTextChanged(s);
        }

        if (listener != null) {
            String text = s.toString();
            ((LicenseKeyListener) listener).activity.activateButton.setEnabled(!text.isEmpty());
        }
    }
}
