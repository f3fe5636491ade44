/*
 * Checks the key background grid on the home screen. The test launches HomeActivity from its
 * launch intent, checks the grid's size and column count, then taps cells. After each tap it
 * checks two things: the tapped drawable id is stored under "item" in the "MYPREF" preferences,
 * and exactly one cell has a coloured background. The marked helper is shared by every check. The
 * final step recreates the activity and checks that the last choice is still marked on the rebuilt
 * grid.
 */
package app.keytheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lantavel.theme.Glitter.R;
import com.lantavel.theme.Glitter.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class KeyFragmentTest {

    // Index of the only marked cell among the first visible ones, -1 if none.
    static int marked(RecyclerView grid) {
        shadowOf(Looper.getMainLooper()).idle(); // the rebind after a tap runs on the next layout
        int found = -1;
        // Only the first ten children are scanned, so a mark further down the grid is never seen.
        // A second non-zero background fails the assertEquals on found, which is how "only" is
        // enforced. Colour 0 counts as unmarked, and a background that is not a ColorDrawable
        // throws ClassCastException.
        for (int i = 0; i < 10; i++) {
            if (((ColorDrawable) grid.getChildAt(i).getBackground()).getColor() != 0) {
                assertEquals(-1, found);
                found = i;
            }
        }
        return found;
    }

    @Test
    public void tapStoresKeyMovesMarkAndReopenShowsIt() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences prefs = app.getSharedPreferences("MYPREF", 0);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = home.get().findViewById(R.id.recycler_key_bg);
        // 103 items in 5 columns gives 21 rows: 20 full rows hold 100 items and the last row holds
        // 3.
        assertEquals(103, grid.getAdapter().getItemCount());
        assertEquals(5, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(-1, marked(grid)); // nothing stored yet
        // the literal first id is a real image
        assertEquals("btn000", app.getResources().getResourceEntryName(2131232557));
        assertNotNull(((ImageView) grid.getChildAt(0)).getDrawable());

        // Cell 2 is compared with the generated R.drawable.btn002 constant and cell 0 with the
        // literal id checked above, so both forms of the stored value are covered.
        grid.getChildAt(2).performClick();
        assertEquals(R.drawable.btn002, prefs.getInt("item", 0));
        assertEquals(2, marked(grid));
        grid.getChildAt(0).performClick();
        assertEquals(2131232557, prefs.getInt("item", 0));
        assertEquals(0, marked(grid));

        // Cell 1 is chosen last so the rebuilt grid must show the new choice, not the cell 0 mark
        // from before.
        grid.getChildAt(1).performClick();
        home.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        // The grid is looked up again because recreate builds a new activity, and the old
        // reference belongs to the destroyed one.
        grid = home.get().findViewById(R.id.recycler_key_bg);
        assertEquals(1, marked(grid));
    }
}
