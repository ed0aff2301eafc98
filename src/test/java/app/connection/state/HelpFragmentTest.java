/*
 * Opens the dashboard on the help tab with a test installation token and registers a browser so
 * that https view intents resolve. It then reads the list rows, clicks each menu item and checks
 * the footer. An item with a url must start ACTION_VIEW of that url. An item without one must
 * start a chooser wrapping an ACTION_SEND whose text ends with details?id= and the package name.
 * The footer must show its title, the version label and the versionName reported by the package
 * manager.
 */
package app.connection.state;

import static org.junit.Assert.*;
import static org.malwarebytes.harpocrates.ui.dashboard.DashboardActivityTest.row;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vpn.backend.MenuItem2;

import org.malwarebytes.harpocrates.R;
import org.malwarebytes.harpocrates.TestHosts;
import org.malwarebytes.harpocrates.ui.dashboard.*;

/** The help tab: its rows, the items open their targets, the footer shows its title and the app version. */
@RunWith(RobolectricTestRunner.class)
public class HelpFragmentTest {
    @BeforeClass
    public static void hosts() throws Exception {
        TestHosts.start();
    }

    @Test
    public void rowsOpenTheirTargetsAndFooterShowsTheVersion() throws Exception {
        // open and row come from DashboardActivityTest; after the help tab is opened, the fragment
        // is the one in dashboard_container.
        DashboardActivity activity = DashboardActivityTest.open("test-installation-token", R.id.nav_help);
        HelpFragment help = (HelpFragment) activity.getSupportFragmentManager().findFragmentById(R.id.dashboard_container);
        // A browser, so that some app can open the web pages
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        // Registering the activity and a VIEW, DEFAULT, https filter in the shadow package manager
        // lets https view intents resolve to it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, web);

        // Each item, a separator after the visible ones, then the footer
        ViewGroup list = help.recyclerView;
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.li_help_link_title);
            // Each child is written as its title text, "footer" for any other ViewGroup, or "-"
            // for anything else, which the expected string uses for separators.
            rows.append(title != null ? title.getText() : list.getChildAt(i) instanceof ViewGroup ? "footer" : "-").append(',');
        }
        // The expected order is Support and User guide, a separator, Share the app, a separator,
        // the two legal links, a separator, then the footer.
        assertEquals("Support,User guide,-,Share the app,-,Licence agreement,Privacy policy,-,footer,", rows.toString());
        for (MenuItem2 item : help.tunnelInfo.getMenuItems()) {
            // row finds the child by the item's title string, and getNextStartedActivity returns
            // the intent that the click started.
            row(list, activity.getString(item.title)).performClick();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            if (item.url != null) {
                assertEquals(Intent.ACTION_VIEW, opened.getAction());
                assertEquals(item.url, opened.getDataString());
            } else {
                Intent share = opened.getParcelableExtra(Intent.EXTRA_INTENT);
                // Both actions are joined into one assertion, so a failure shows the chooser and
                // the inner action together.
                assertEquals(Intent.ACTION_CHOOSER + " " + Intent.ACTION_SEND, opened.getAction() + " " + share.getAction());
                assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=" + activity.getPackageName()));
            }
        }
        // The footer is the last child, matching the row order checked above.
        ViewGroup footer = (ViewGroup) list.getChildAt(list.getChildCount() - 1);
        assertEquals(activity.getString(R.string.help_footer_title) + " " + activity.getString(R.string.help_footer_app_version_label)
                + " " + activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName,
                ((TextView) footer.findViewById(R.id.li_help_footer_title)).getText() + " "
                + ((TextView) footer.findViewById(R.id.li_help_footer_appversion_title)).getText() + " "
                + ((TextView) footer.findViewById(R.id.li_help_footer_appversion)).getText());
    }
}
