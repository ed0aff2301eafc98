/*
 * Checks that formatBytes writes a dot and binary units even under a German default locale, where
 * a decimal comma could appear. The default locale is restored in finally so later tests run
 * unchanged.
 */
package vpn.tunnel;

import static org.junit.Assert.assertEquals;

import app.alarm.AlarmBase;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TunnelStatsTest {
    @Test
    public void bytesAreWrittenInBinaryUnitsInAnyLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            TunnelStats stats = new TunnelStats(new AlarmBase());
            assertEquals("1023 B", stats.formatBytes(1023));
            // 1536 is 1.5 × 1024, so it shows as 1.50 KiB. 3L << 29 is 1.5 × 2^30, so it shows as
            // 1.50 GiB. 1023 stays in bytes without decimals.
            assertEquals("1.50 KiB", stats.formatBytes(1536));
            assertEquals("1.00 MiB", stats.formatBytes(1 << 20));
            assertEquals("1.50 GiB", stats.formatBytes(3L << 29));
            assertEquals("2.00 TiB", stats.formatBytes(2L << 40));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
