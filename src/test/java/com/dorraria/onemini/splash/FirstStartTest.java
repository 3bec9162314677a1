package com.dorraria.onemini.splash;

import com.dorraria.onemini.AppDriver;
import com.dorraria.onemini.HomeActivity;
import com.dorraria.onemini.guide.FirstGuideActivity;
import com.dorraria.onemini.search.view.FullActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FirstStartTest {

    @Test
    public void consentThenGuideThenSearchFindsTheHeadsetAndEntersHome() throws Exception {
        AppDriver driver = new AppDriver();
        driver.start();
        driver.step("tap:Agree");
        assertTrue(driver.top() instanceof FirstGuideActivity);
        driver.step("pick:3");
        driver.step("tap:Start");
        assertTrue(driver.top() instanceof FullActivity);
        assertTrue(driver.waitFor(15, () -> driver.top() instanceof HomeActivity));
    }
}
