/*
 * Checks that LogUtils writes nothing until it is switched on. Once on, each of its five levels
 * writes one line with the matching Log priority. A null message is logged as the text "null".
 */
package com.module.toolbox.utils;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LogUtilsTest {

    @Test
    public void writesToTheLogOnlyWhenSwitchedOn() {
        // Logging starts switched off, so this writes nothing.
        LogUtils.debug("tag", "off");
        assertTrue(ShadowLog.getLogsForTag("tag").isEmpty());
        LogUtils.setEnabled(true);
        LogUtils.verbose("tag", "v");
        LogUtils.debug("tag", "d");
        LogUtils.info("tag", "i");
        LogUtils.warn("tag", "w");
        LogUtils.error("tag", null);
        // The switch is static, so it is turned off again before the test ends.
        LogUtils.setEnabled(false);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("tag");
        int[] types = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR};
        String[] messages = {"v", "d", "i", "w", "null"};
        assertEquals(5, logs.size());
        for (int i = 0; i < 5; i++) {
            assertEquals(types[i], logs.get(i).type);
            assertEquals(messages[i], logs.get(i).msg);
        }
    }
}
