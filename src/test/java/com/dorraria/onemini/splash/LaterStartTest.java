/*
 * Checks later launches: after consent the guide shows, and a relaunch then passes through
 * FullActivity to HomeActivity. A relaunch after that lands on HomeActivity at once. Each relaunch
 * uses the package's own launch intent and is followed by driver.pump(500) before the top activity
 * is read, so the new activity has time to come up.
 */
package com.dorraria.onemini.splash;

import android.app.Activity;
import android.content.Intent;

import com.dorraria.onemini.AppDriver;
import com.dorraria.onemini.HomeActivity;
import com.dorraria.onemini.guide.FirstGuideActivity;
import com.dorraria.onemini.search.view.FullActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaterStartTest {
    private final AppDriver driver = new AppDriver();

    @After
    public void tearDown() {
        driver.close();
    }

    /** Consent given and the guide seen: the next start goes to the search; once home was reached, straight home. */
    @Test
    public void laterStartsSkipWhatIsDone() throws Exception {
        driver.start();
        driver.step("tap:Agree");
        assertTrue(driver.top() instanceof FirstGuideActivity);

        // The intent the package manager gives for starting this package, the same one a launcher
        // would fire; it is built once and reused for both relaunches.
        Intent launcher = driver.app().getPackageManager().getLaunchIntentForPackage(driver.app().getPackageName());
        driver.launch(launcher);
        driver.pump(500);
        assertTrue(driver.top() instanceof FullActivity);
        assertTrue(driver.waitFor(15, () -> driver.top() instanceof HomeActivity));

        // Keeps the activity reached after the first relaunch so the next check can tell a new
        // instance from the old one.
        Activity home = driver.top();
        driver.launch(launcher);
        driver.pump(500);
        assertTrue(driver.top() instanceof HomeActivity);
        // A different HomeActivity object shows that the second launch went through a new start
        // rather than leaving the old activity on top.
        assertNotSame(home, driver.top());
    }
}
