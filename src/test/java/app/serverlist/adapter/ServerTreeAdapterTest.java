/*
 * Builds countries from JSON with Gson and hands them to ServerTreeAdapter out of order. The
 * flattened rows must list each country, sorted by name, followed by its cities. Each row has its
 * own view type, and a row leads back to its country.
 */
package app.serverlist.adapter;

import static org.junit.Assert.*;

import com.google.gson.Gson;

import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import org.malwarebytes.lib.vos.data.model.servertree.MullvadCountry;

/** ServerTreeAdapter's rows: countries sorted by name, each header followed by its cities. */
@RunWith(RobolectricTestRunner.class)
public class ServerTreeAdapterTest {
    private static MullvadCountry country(String name, String... cities) {
        // Gson's default parsing accepts single quotes and unquoted names. ("B", "b1", "b2") gives
        // {name:'B',cities:[{name:'b1'},{name:'b2'}]}, and no cities gives an empty array.
        String json = "{name:'" + name + "',cities:[" + (cities.length == 0 ? "" : "{name:'" + String.join("'},{name:'", cities) + "'}") + "]}";
        return new Gson().fromJson(json, MullvadCountry.class);
    }

    @Test
    public void positionsAndViewTypesFollowTheSortedTree() {
        ServerTreeAdapter adapter = new ServerTreeAdapter();
        assertEquals(1, adapter.getItemCount());
        // With no countries the adapter still reports one row, of view type 6.
        assertEquals(6, adapter.getItemViewType(0));
        MullvadCountry b = country("B", "b1", "b2");
        MullvadCountry a = country("A", "a1");
        MullvadCountry c = country("C");
        adapter.setCountries(Arrays.asList(b, c, a));
        // Sorted as A, B, C: six rows, with headers typed 8 and cities typed 5. C has no cities,
        // so it is a header alone.
        Object[] rows = {a, a.cities.get(0), b, b.cities.get(0), b.cities.get(1), c};
        int[] types = {8, 5, 8, 5, 5, 8};
        assertEquals(rows.length, adapter.getItemCount());
        for (int row = 0; row < rows.length; row++) {
            assertEquals("row " + row, types[row], adapter.getItemViewType(row));
            assertSame("row " + row, rows[row], adapter.getItemAt(row));
        }
        assertSame(b, adapter.findCountryForPosition(4).first);
        // Row 4 is b2; its country is B, and the second value matches B's header at row 2.
        assertEquals(2, (int) adapter.findCountryForPosition(4).second);

        // A new list replaces the counted rows and header positions
        adapter.setCountries(Collections.singletonList(b));
        // Only B remains: its header and two cities make three rows.
        assertEquals(3, adapter.getItemCount());
        assertEquals(8, adapter.getItemViewType(0));
        assertEquals(5, adapter.getItemViewType(2));
        assertSame(b.cities.get(1), adapter.getItemAt(2));
    }
}
