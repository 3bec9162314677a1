/*
 * Drives a first launch of the app under Robolectric with native graphics through AppDriver's
 * string step commands. Agreeing to the consent prompt opens FirstGuideActivity, and after
 * "pick:3" the test waits for a Start button. Tapping it opens FullActivity, which must give way
 * to HomeActivity within the waitFor limit of 15.
 */
package com.dorraria.onemini.splash;

import com.dorraria.onemini.AppDriver;
import com.dorraria.onemini.HomeActivity;
import com.dorraria.onemini.guide.FirstGuideActivity;
import com.dorraria.onemini.search.view.FullActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstStartTest {

    /**
     * Each test instance gets its own driver, and tearDown closes it so nothing it opened outlives
     * the test.
     */
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.close();
    }

    @Test
    public void consentThenGuideThenSearchFindsTheHeadsetAndEntersHome() throws Exception {
        driver.start();
        driver.step("tap:Agree");
        assertTrue(driver.top() instanceof FirstGuideActivity);
        driver.step("pick:3");
        // the last page's button shows once its page is laid out
        assertTrue(driver.waitFor(5, () -> driver.find("Start") != null));
        driver.step("tap:Start");
        assertTrue(driver.top() instanceof FullActivity);
        assertTrue(driver.waitFor(15, () -> driver.top() instanceof HomeActivity));
    }
}
