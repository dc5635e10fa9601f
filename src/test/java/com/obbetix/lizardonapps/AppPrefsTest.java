/*
 * Writes a string, an int and a long through AppPrefs, clears the cached instance, and reads each
 * value back through a new instance.
 */
package com.obbetix.lizardonapps;

import static org.junit.Assert.assertEquals;
import static org.robolectric.RuntimeEnvironment.getApplication;

import com.obbetix.lizardonapps.applock.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppPrefsTest {

    @Test
    public void valuesAreReadBackAfterARestart() {
        AppPrefs.mPrefs = null;
        AppPrefs prefs = AppPrefs.getInstance(getApplication());
        prefs.saveStringPrefs("name", "lizard");
        prefs.saveIntegerPrefs("count", 7);
        // 1L << 40 is beyond int range, so reading it back intact shows longs are not cut to 32
        // bits.
        prefs.saveLongPrefs("since", 1L << 40);

        AppPrefs.mPrefs = null;
        AppPrefs reopened = AppPrefs.getInstance(getApplication());
        assertEquals("lizard", reopened.getStringPrefs("name", null));
        assertEquals(7, reopened.getIntegerPrefs("count", 0));
        assertEquals(1L << 40, reopened.getLongPrefs("since", 0));
    }
}
