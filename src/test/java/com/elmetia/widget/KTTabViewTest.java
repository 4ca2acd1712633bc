/*
 * Robolectric tests of KTTabView: setUp turns a three-item ArrayAdapter into tabs and records each
 * selection and click listener call in heard, so the tests can check which events fired and in
 * what order. One test drives selection by clicking tab views, the other refuses a position
 * through the availability listener.
 */
package com.elmetia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KTTabViewTest {

    private KTTabView tabs;
    private final List<String> heard = new ArrayList<String>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Built in code with no attributes, as a layout-free view.
        tabs = new KTTabView(activity, null);
        // The three items give tabs at positions 0 to 2.
        tabs.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
                new String[] {"Bag", "Shop", "Map"}));
        tabs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                heard.add("selected " + position);
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        tabs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                heard.add("clicked " + position);
            }
        });
    }

    @Test
    public void adapterItemsBecomeTabsAndClicksSelectThem() {
        // container is read directly: one child view per adapter item.
        assertEquals(3, tabs.container.getChildCount());

        // Two clicks on the same tab must give one selection event followed by one click event;
        // selection moves to tab 1 and only that tab view is marked selected.
        tabs.getTabView(1).performClick();
        tabs.getTabView(1).performClick();

        assertEquals(1, tabs.getSelection());
        assertTrue(tabs.getTabView(1).isSelected());
        assertFalse(tabs.getTabView(0).isSelected());
        assertEquals("[selected 1, clicked 1]", heard.toString());
    }

    @Test
    public void refusingSelectionListenerBlocksIt() {
        // Refuses only position 2 and records each refusal.
        tabs.setOnIsAvailableListener(new KTTabView.SelectionListener() {
            public boolean canSelect(int position) {
                return position != 2;
            }

            public void onSelectionBlocked() {
                heard.add("blocked");
            }
        });

        // Position 0 is allowed and fires "selected 0"; position 2 is refused, so
        // onSelectionBlocked runs instead of the selection listener and tab 0 stays selected.
        tabs.setSelection(0);
        tabs.setSelection(2);

        assertEquals(0, tabs.getSelection());
        assertFalse(tabs.getTabView(2).isSelected());
        assertEquals("[selected 0, blocked]", heard.toString());
    }
}
