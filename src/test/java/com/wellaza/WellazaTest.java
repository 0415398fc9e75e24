/*
 * Runs under Robolectric and checks two helpers against values the test works out itself: the SoC
 * name from /proc/cpuinfo, and the notch height from brand, SDK level and system feature.
 */
package com.wellaza;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;

import com.wellaza.Util.NotchUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class WellazaTest {

    @Test
    public void socNameIsTheHardwareLineOfCpuinfo() throws Exception {
        // Expects the trimmed text after the colon of the first line that starts with Hardware, or
        // "End" when no such line exists.
        String expected = Files.readAllLines(Paths.get("/proc/cpuinfo")).stream()
                .filter(line -> line.startsWith("Hardware"))
                .map(line -> line.substring(line.indexOf(':') + 1).trim())
                .findFirst().orElse("End");
        assertEquals(expected, CPUInfo.GetSocName());
    }

    @Test
    public void notchIsZeroWithoutCutoutAndTheBrandsHeightBelowApi28() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(0, NotchUtil.GetNotch(activity));

        int sdk = Build.VERSION.SDK_INT;
        // Forces API 27 so GetNotch is tested below API 28; SDK_INT is static, so the finally
        // block restores the saved level for later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.O_MR1);
        try {
            ShadowBuild.setBrand("OPPO");
            assertEquals(0, NotchUtil.GetNotch(activity));
            shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
            Resources resources = activity.getResources();
            int statusBar = resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android"));
            // OPPO plus the heteromorphism feature must give the framework's status_bar_height in
            // pixels, while the brand alone gave 0.
            assertEquals(statusBar, NotchUtil.GetNotch(activity));

            ShadowBuild.setBrand("nokia");
            assertEquals(0, NotchUtil.GetNotch(activity));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
