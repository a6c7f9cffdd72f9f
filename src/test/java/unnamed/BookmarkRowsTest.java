package unnamed;

import static org.junit.Assert.*;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import bin.mt.mtza.App;
import bin.mt.mtza.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class BookmarkRowsTest {

    @Test
    public void aBookmarkRowShowsItsFolderAndATapOpensItInTheActivePane() throws Exception {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        File dir = DexMergeTest.folder(main, "marked");
        App.preferences.edit().put("bookmarks", new String[]{dir.getPath()}).apply();
        TestPane pane = new TestPane(main, dir);
        main.leftList = pane;
        Main.leftActive = true;
        AlertDialogWrapper dialog = new AlertDialogWrapper(main);
        EntryListAdapter adapter = new EntryListAdapter(main.host, dialog, (byte) 0);
        assertEquals(1, adapter.getItemCount());
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(adapter);
        new FrameLayout(main).addView(list);
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        EntryViewHolder row = (EntryViewHolder) list.getChildViewHolder(list.getChildAt(0));
        assertEquals("marked", row.nameView.getText().toString());
        assertEquals(dir.getPath() + "/", row.pathView.getText().toString());
        row.itemView.performClick();
        assertEquals(dir.getPath(), pane.opened);
    }
}
