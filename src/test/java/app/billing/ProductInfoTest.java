/*
 * Builds SkuDetails from hand-made JSON under Robolectric and checks the description, ctaLabel and
 * getIntroPrice of the ProductInfo made from it.
 */
package app.billing;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.SkuDetails;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ProductInfo's call-to-action split of the description and its intro-price fallback. */
@RunWith(RobolectricTestRunner.class)
public class ProductInfoTest {
    /**
     * Only productId, description, price and introductoryPrice are set, and every case uses the
     * same product id.
     */
    static ProductInfo info(String description, String price, String introductoryPrice) throws Exception {
        return new ProductInfo(new SkuDetails(new JSONObject().put("productId", "sku").put("description", description)
                .put("price", price).put("introductoryPrice", introductoryPrice).toString()));
    }

    @Test
    public void ctaIsTakenFromDescriptionAndIntroPriceFallsBackToPrice() throws Exception {
        // A leading {…} group becomes the call to action, with its inner spaces trimmed and the
        // following space or newline dropped from the description. Text without a leading brace
        // has no call to action, and a brace group elsewhere stays in the text.
        String[][] cases = { // description, what is left of it, call-to-action
                {"{Start now} Cancel any time", "Cancel any time", "Start now"},
                {"{ Start trial}\nGet more", "Get more", "Start trial"},
                {"No call to action", "No call to action", null},
                {"Ends with {Go}", "Ends with {Go}", null}};
        for (String[] c : cases) {
            ProductInfo info = info(c[0], "$4.99", "");
            assertEquals(c[0], c[1], info.description);
            assertEquals(c[0], c[2], info.ctaLabel);
        }
        // An empty or blank introductory price falls back to the regular price, while a non-blank
        // one is returned as it is.
        assertEquals("$4.99", info("", "$4.99", "").getIntroPrice());
        assertEquals("$4.99", info("", "$4.99", "  ").getIntroPrice());
        assertEquals("$0.99", info("", "$4.99", "$0.99").getIntroPrice());
    }
}
