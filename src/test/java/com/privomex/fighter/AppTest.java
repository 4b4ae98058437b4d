package com.privomex.fighter;

import coinserver.CoinServer;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the tests that run the app under Robolectric: the stand-in coin server starts before the first App of the
 * sandbox, since the backend client reads its address once, and it runs until the JVM ends.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @BeforeClass
    public static void startCoinServer() throws Exception {
        CoinServer.start();
    }
}
