package kr.co.solvemex.mobile.activities;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import kr.co.solvemex.mobile.Stub;

/** A5: the main screen after login, its drawer with the menus from the menu server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void mainScreenOpensAfterLogin() throws Exception {
        MainActivity main = Stub.start();
        assertNotNull(main);
    }
}
