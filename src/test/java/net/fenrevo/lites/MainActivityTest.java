/*
 * Checks the main screen of a fresh install: eight tiles whose name, light and update-time views
 * are visible, and a header that shows the panel name saved as a preference.
 */
package net.fenrevo.lites;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: a fresh install shows the eight stations on the grid, and the saved panel name in
 * the header.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void freshInstallShowsEightStationsAndThePanelName() {
        // Saved before setupActivity so the value is already stored when the activity runs through
        // create, start and resume.
        CUtil.savePref(MyApp.getInstance(), CConst.panel_name, "Tehran office");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        GridView grid = (GridView) activity.findViewById(R.id.grid);
        assertEquals(8, grid.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            // Passing a null convertView makes the adapter build each tile anew, so every one of
            // the eight positions is checked even if the GridView never laid it out.
            View item = grid.getAdapter().getView(i, null, grid);
            assertEquals(View.VISIBLE, item.findViewById(R.id.name).getVisibility());
            assertEquals(View.VISIBLE, item.findViewById(R.id.light).getVisibility());
            assertEquals(View.VISIBLE, item.findViewById(R.id.updatetime).getVisibility());
        }
        assertEquals("Tehran office", ((TextView) activity.findViewById(R.id.tv_panel_header)).getText().toString());
    }
}
