package com.NorteTra;

import org.robolectric.shadows.ShadowLooper;

/**
 * SiteMapHelper's "once" flags are static, so they outlive a test in the same sandbox, and a task
 * that ends after its test never clears its flag (Robolectric drops the test's looper queue).
 * A test that reaches the server starts with the tasks of the tests before it finished and the
 * flags down, as a new process would.
 */
final class Tasks {
    static void settle() throws InterruptedException {
        for (int i = 0; i < 100 && (SiteMapHelper.cellGpsSent || SiteMapHelper.cdmaInfoSent || SiteMapHelper.gsmInfoSent
                || SiteMapHelper.historyTaskStarted || SiteMapHelper.sendTaskStarted || SiteMapHelper.pushTaskStarted
                || SiteMapHelper.searchStarted || SiteMapHelper.cdmaSearchStarted || SiteMapHelper.gsmSearchStarted
                || SiteMapHelper.baiduSearchStarted); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        SiteMapHelper.cellGpsSent = SiteMapHelper.cdmaInfoSent = SiteMapHelper.gsmInfoSent = false;
        SiteMapHelper.historyTaskStarted = SiteMapHelper.sendTaskStarted = SiteMapHelper.pushTaskStarted = false;
        SiteMapHelper.searchStarted = SiteMapHelper.cdmaSearchStarted = SiteMapHelper.gsmSearchStarted = false;
        SiteMapHelper.baiduSearchStarted = false;
    }
}
