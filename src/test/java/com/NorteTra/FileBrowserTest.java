/*
 * Checks that fileBrowser lists only the files, not subfolders, of the folder chosen by its intent
 * flags, sorted by name. A click on a row finishes the browser with RESULT_OK and the file name in
 * the "fileName" extra. The first flag that is true decides the folder and sets the prompt text.
 * With none of the flags set, it lists the app's own SignalSiteMap folder.
 */
package com.NorteTra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileBrowserTest {

    @Test
    public void listsTheSignalFolderSortedAndReturnsThePickedName() throws Exception {
        // The folder that SelSigFileFlag selects; the subfolder "sub" made below must not be
        // listed.
        File dir = new File(Environment.getExternalStorageDirectory(), "SignalSiteMap/SigRecord");
        dir.mkdirs();
        new File(dir, "b.txt").createNewFile();
        new File(dir, "a.txt").createNewFile();
        new File(dir, "sub").mkdir();
        Intent intent = new Intent().putExtra("SelSigFileFlag", true);
        fileBrowser browser = Robolectric.buildActivity(fileBrowser.class, intent).setup().get();
        ListView list = browser.findViewById(R.id.filelistView);
        // Two entries, because the subfolder is left out, and a.txt comes first even though it was
        // created after b.txt.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("a.txt", list.getAdapter().getItem(0));
        // Position 1 is b.txt in the sorted list, which becomes the returned file name.
        list.performItemClick(null, 1, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(browser).getResultCode());
        assertEquals("b.txt", shadowOf(browser).getResultIntent().getStringExtra("fileName"));
    }

    @Test
    public void theFirstTrueFlagPicksTheFolderAndNoFlagTheAppFolder() throws Exception {
        File root = new File(Environment.getExternalStorageDirectory(), "SignalSiteMap");
        new File(root, "CellMonitor").mkdirs();
        new File(root, "CellMonitor/list.csv").createNewFile();
        new File(root, "layer.csv").createNewFile();
        // SelSigFileFlag is present but false, so the next flag, SelCellMonitorFileFlag, picks the
        // CellMonitor folder.
        Intent intent = new Intent().putExtra("SelSigFileFlag", false).putExtra("SelCellMonitorFileFlag", true);
        fileBrowser browser = Robolectric.buildActivity(fileBrowser.class, intent).setup().get();
        ListView list = browser.findViewById(R.id.filelistView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("list.csv", list.getAdapter().getItem(0));
        assertEquals(" 请选择基站监测清单文件：", ((TextView) browser.findViewById(R.id.textViewfile)).getText().toString());
        // An extra that is none of the flags, so the browser falls back to the SignalSiteMap root.
        // There the CellMonitor folder is skipped and only layer.csv is listed.
        browser = Robolectric.buildActivity(fileBrowser.class, new Intent().putExtra("x", 1)).setup().get();
        list = browser.findViewById(R.id.filelistView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("layer.csv", list.getAdapter().getItem(0));
    }
}
