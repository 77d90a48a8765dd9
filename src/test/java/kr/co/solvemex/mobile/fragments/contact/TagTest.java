/*
 * Opens Contacts, syncs the personal list, then checks the Tags list. The list must have two
 * section headers, Personal then Shared. Clicking the tag row labelled Client(2) must start
 * TagContactListActivity, titled with the bare tag name and listing that tag's two contacts.
 */
package kr.co.solvemex.mobile.fragments.contact;

import static kr.co.solvemex.mobile.Stub.untilLater;
import static kr.co.solvemex.mobile.fragments.Screens.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.fragments.Screens;
import kr.co.solvemex.mobile.activities.TagContactListActivity;

/** The tags of the synced contacts, by personal and shared, and the contacts of a tag. */
@RunWith(RobolectricTestRunner.class)
public class TagTest {

    @After
    public void end() {
        Screens.end();
    }

    @Test
    public void tagsListedByKindAndOpenTheirContacts() throws Exception {
        MainActivity main = start("Contacts");
        contacts(main, "Personal");
        sync(main);
        ListView tags = contacts(main, "Tags");
        // Two laid-out children are awaited before the headers of child 0 and child 1 are read.
        untilLater(() -> tags.getChildCount() == 2);
        assertEquals("Personal", header(tags, 0));
        assertEquals("Shared", header(tags, 1));
        // The row label carries the contact count. Client(2) matches the two names asserted at the
        // end.
        View client = row(tags, "Client(2)");
        // The row view itself is passed, with the position and id given as 0.
        tags.performItemClick(client, 0, 0);
        TagContactListActivity tagged = next(main, TagContactListActivity.class);
        // The title drops the count that the row label shows.
        assertEquals("Client", text(tagged, R.id.action_title));
        ListView list = tagged.findViewById(R.id.list_view);
        untilLater(() -> list.getChildCount() == 2);
        assertEquals(Arrays.asList("Choi Yuna", "Jung Hoseok"), names(list));
    }

    /**
     * Reads the index-header text of the laid-out child at that child index, which is not an
     * adapter position.
     */
    private static String header(ListView list, int at) {
        return ((TextView) list.getChildAt(at).findViewById(R.id.index_header_text)).getText().toString();
    }
}
