package kr.co.solvemex.mobile;

/**
 * Test helper: the application Robolectric creates in place of BaseApplication for every test, as
 * it does for a class named Test plus the manifest's application name. As each test ends it lets
 * the app's work still under way finish first (Stub.settle).
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onTerminate() {
        Stub.settle();
        super.onTerminate();
    }
}
