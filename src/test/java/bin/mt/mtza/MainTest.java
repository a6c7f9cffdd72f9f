/*
 * Starts Main and checks that both panes exist and that the toolbar title is the left pane's
 * folder path.
 */
package bin.mt.mtza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void startShowsToolbarAndTwoPanes() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // The title follows the left pane's parentPath right after setup.
        assertEquals(main.leftList.parentPath, main.toolbarView.getTitle().toString());
        assertNotNull(main.findViewById(R.id.left_pane));
        assertNotNull(main.findViewById(R.id.right_pane));
    }
}
