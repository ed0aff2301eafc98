/*
 * Clickable text span on the purchase screen that opens the privacy policy through
 * PurchaseScreenActivity.openUrl and draws without an underline.
 */
package app.onboarding;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.malwarebytes.harpocrates.ui.onboarding.PurchaseScreenActivity;

public class PrivacyPolicySpan extends ClickableSpan
{

    public final PurchaseScreenActivity activity;

    public PrivacyPolicySpan(PurchaseScreenActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View widget)
    {
        PurchaseScreenActivity.openUrl(activity, "https://links.vendor.example/support/privacy_policy");
    }

    @Override
    public void updateDrawState(TextPaint ds)
    {
        // The super call applies the link colour and underline; the next line then removes only
        // the underline and keeps the colour.
        super.updateDrawState(ds);
        ds.setUnderlineText(false);
    }
}
