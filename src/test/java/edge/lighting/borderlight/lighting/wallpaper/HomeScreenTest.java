/*
 * Checks the home screen's grid of themes and what tapping a cell stores. A theme is stored before
 * MainActivity starts, so the grid's first bind already marks that theme as chosen.
 */
package edge.lighting.borderlight.lighting.wallpaper;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static edge.lighting.borderlight.lighting.wallpaper.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeScreenTest {
    MainActivity home;
    RecyclerView grid;

    @Before
    public void start() {
        // "2.gif" is the second theme, so the cell at position 1 should show the done marker.
        prefs().edit().putString(Consts.PREF_GIF_NUM, "2.gif").apply();
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        grid = home.findViewById(R.id.rec_bordertheme);
    }

    @Test
    public void homeListsTheEightThemesWithTheStoredOneDone() {
        assertEquals(8, grid.getAdapter().getItemCount());
        // Only the first three positions are checked; findViewHolderForAdapterPosition returns
        // null for cells that are not laid out.
        for (int position = 0; position < 3; position++) {
            GiflistAdapter.ViewHolder cell = (GiflistAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(position);
            assertEquals((position + 1) + ".gif", cell.txt_themename.getText().toString());
            // In each cell exactly one of lin_done and lin_settheme is visible.
            assertEquals(position == 1 ? View.VISIBLE : View.GONE, cell.lin_done.getVisibility());
            assertEquals(position == 1 ? View.GONE : View.VISIBLE, cell.lin_settheme.getVisibility());
        }
    }

    @Test
    public void tappingACellStoresThatThemeAndOpensThemeActivity() {
        // Tapping position 4 stores the fifth theme, "5.gif", together with its background
        // drawable id.
        TestSupport.tapItem(grid, 4);

        assertEquals("5.gif", prefs().getString(Consts.PREF_GIF_NUM, null));
        assertEquals(R.drawable.golden_fish_bg, prefs().getInt(Consts.PREF_GIF_IMAGE, 0));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), next.getComponent().getClassName());
    }
}
