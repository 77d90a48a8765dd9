/*
 * Searches the personal list after one Hangul-named contact has been added and a sync has run. The
 * search action reveals a text field. For each query, the shown row names are checked through
 * untilLater. The cancel button must then restore all four rows.
 */
package kr.co.solvemex.mobile.fragments.contact;

import static kr.co.solvemex.mobile.Stub.untilLater;
import static kr.co.solvemex.mobile.fragments.Screens.*;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kr.co.solvemex.mobile.R;
import kr.co.solvemex.mobile.activities.MainActivity;
import kr.co.solvemex.mobile.fragments.Screens;

/** The search of a contact list, by any part of a name, mail or company, and by Hangul initial consonants. */
@RunWith(RobolectricTestRunner.class)
public class ContactSearchTest {

    @After
    public void end() {
        Screens.end();
    }

    @Test
    public void searchByTextAndInitialConsonants() throws Exception {
        MainActivity main = start("Contacts");
        addPersonal("홍길동");
        contacts(main, "Personal");
        sync(main);
        ListView list = main.findViewById(R.id.list_view);
        // The search button is found through the fragment's ID_SEARCH constant, not a layout id.
        main.findViewById(BaseContactListFragment.ID_SEARCH).performClick();
        EditText word = main.findViewById(R.id.search_text);

        // The initial consonants of the name's first two syllables alone must find the contact.
        word.setText("ㅎㄱ");
        untilLater(() -> Collections.singletonList("홍길동").equals(names(list)));
        word.setText("길동");
        untilLater(() -> Collections.singletonList("홍길동").equals(names(list)));
        // An upper-case query finds the mixed-case name Hoseok.
        word.setText("HOSEOK");
        untilLater(() -> Collections.singletonList("Jung Hoseok").equals(names(list)));
        // "client" appears in neither name, so these two contacts are found through another of
        // their fields.
        word.setText("client");
        untilLater(() -> Arrays.asList("Choi Yuna", "Jung Hoseok").equals(names(list)));

        // After cancelling, the rows come back with the added contact first. The adapter count
        // must also be four, not just the laid-out children.
        main.findViewById(R.id.search_cancel_button).performClick();
        List<String> all = Arrays.asList("홍길동", "Choi Yuna", "Han Sora", "Jung Hoseok");
        untilLater(() -> all.equals(names(list)));
        assertEquals(4, list.getCount());
    }
}
