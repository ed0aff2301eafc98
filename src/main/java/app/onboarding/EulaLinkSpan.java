/*
 * Makes a span of text act as a link: a click opens the EULA address through the purchase screen's
 * openUrl, and it is drawn as a link without the underline.
 */
package app.onboarding;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.malwarebytes.harpocrates.ui.onboarding.PurchaseScreenActivity;

/**
 * A clickable span that opens the EULA through
 * {@link PurchaseScreenActivity#openUrl(PurchaseScreenActivity, String)}.
 */
public class EulaLinkSpan extends ClickableSpan {

  public final PurchaseScreenActivity activity;

  public EulaLinkSpan(PurchaseScreenActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    PurchaseScreenActivity.openUrl(activity, "https://www.vendor.example/eula/");
  }

  @Override
  public void updateDrawState(TextPaint ds) {
    super.updateDrawState(ds);
    // super applies the link colour and underline first, so the underline can only be turned off
    // after it.
    ds.setUnderlineText(false);
  }
}
