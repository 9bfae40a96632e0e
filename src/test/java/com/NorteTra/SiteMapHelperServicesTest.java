package com.NorteTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SiteMapHelperServicesTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @Test
    public void locatesAGsmCellThroughTheCellIdLookup() {
        CellSite cell = new SiteMapHelper().fixGsmCell(new CellSite(4123, 4465, 460, 0), 460, 0, "imei", false);
        assertEquals(39.915119, cell.lat, 1e-6);
        assertEquals(116.403963, cell.lon, 1e-6);
    }
}
