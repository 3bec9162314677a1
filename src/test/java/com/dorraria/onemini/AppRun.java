/*
 * Runs the app under Robolectric, as the README's start command does (not a test; plain `mvn test`
 * leaves it out because of its name):
 *
 *     mvn -q test -Dtest=AppRun -Dsurefire.failIfNoSpecifiedTests=false -Drun="tap:Agree; pick:3; tap:Start; wait:5"
 *
 * AppDriver sets up the phone: Bluetooth and location on, the app's permissions granted, the headset
 * stand-in (stub.headset.OneMiniHeadset) powered on and its classic link to the phone made (paired). The
 * stand-in server is started by Maven before the tests. Robolectric creates the manifest's
 * Application; the driver starts the manifest's launcher activity and then every activity and
 * service the app starts (implicit intents to other apps are only reported), and destroys the
 * activities that finish.
 *
 * Steps, separated by ';':
 *   tap:TEXT | tap:@id      tap the view showing TEXT (case ignored; exact, else contained) or with that id
 *   longtap:TEXT | longtap:@id   press and hold the view showing TEXT (or with that id), or the row holding it
 *   type:@id=TEXT | type:TEXT   type into that field, or into the focused (else the first) field
 *   pick:N                  pick item N (from 0) of the list on screen, else page N of the pager
 *   key:person | key:mt-left | key:mt-right | key:mt-release | key:record   press a headset button
 *   drop                    the headset ends its BLE link
 *   back                    the back key
 *   wait:SECONDS            let the app run
 * After the start and each step it prints the top activity and the text on screen, and writes
 * target/run/NN-step.png.
 */
package com.dorraria.onemini;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppRun {

    @Test
    public void run() throws Exception {
        ShadowView.setUseRealDrawTraversals(true);
        AppDriver driver = new AppDriver();
        driver.start();
        System.out.println("Application: " + driver.app().getClass().getName());
        driver.report("start");
        for (String step : System.getProperty("run", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            try {
                driver.step(step);
            } catch (Exception | AssertionError e) {
                System.out.println("step failed: " + step + ": " + e);
                e.printStackTrace(System.out);
            }
            driver.report(step);
        }
        driver.headset().powerOff();
    }
}
