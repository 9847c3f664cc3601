/*
 * Calls the guidance sender with fixed values and reads back the broadcasts it sent. One is a
 * custom-action broadcast with named long and string extras. The other is the general guidance
 * broadcast, which carries an action type and every value as a string array. The lastSent helper
 * picks the latest intent with the given action, so each test sees its own call's broadcast.
 */
package cld.navi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;

public class GuidanceInfoTest extends AppTest {

    private Intent lastSent(String action) {
        // The last position of the action in broadcasts() is used as the index into the sent
        // intents.
        return shadowOf(app).getBroadcastIntents().get(broadcasts().lastIndexOf(action));
    }

    private String[] guidance(int type, int values) {
        Intent sent = lastSent("CLD.NAVI.MSG.GUIDANCEINFO");
        assertEquals(type, sent.getIntExtra("GUIDANCE_ACTION_TYPE", -1));
        // Only the first values entries are compared. A shorter array is padded with nulls and so
        // fails the comparison.
        return Arrays.copyOf(sent.getStringArrayExtra("GUIDANCE_ARRAY_PARAM"), values);
    }

    @Test
    public void broadcastsTheGuidance() throws Exception {
        startNavi();
        activity.mCldGuidanceInfoMsg.sendGuidanceMessage(3, 250, 12000, 30000, 900, 2400, "Jiefang Rd",
                "Renmin Rd", 2, 48, 60, 270, 1, 4, 7);
        // The custom broadcast names only some of the arguments. The first is direction, the
        // second is distance, the third is remainDistance and the last is located, while 270, 1
        // and 4 become gpsAngle, exitIndexRoad and numOfOutRoads.
        Intent custom = lastSent("CLD.NAVI.MSG.GUIDANCEINFO.HZCUSTOM");
        assertEquals(12000, custom.getLongExtra("remainDistance", -1));
        assertEquals(7, custom.getLongExtra("located", -1));
        assertEquals(3, custom.getLongExtra("direction", -1));
        assertEquals(250, custom.getLongExtra("distance", -1));
        assertEquals(270, custom.getLongExtra("gpsAngle", -1));
        assertEquals("Jiefang Rd", custom.getStringExtra("curRoadName"));
        assertEquals(4, custom.getLongExtra("numOfOutRoads", -1));
        assertEquals(1, custom.getLongExtra("exitIndexRoad", -1));
        assertArrayEquals(new String[] {"3", "250", "12000", "30000", "900", "2400", "Jiefang Rd", "Renmin Rd",
                "2", "48", "60", "270", "1", "4", "7"}, guidance(15, 15));
    }

    @Test
    public void broadcastsTheExtendedGuidance() throws Exception {
        startNavi();
        activity.mCldGuidanceInfoMsg.sendGuidanceMessageEX(3, 250, 12000, 30000, 900, 2400, "Jiefang Rd",
                "Renmin Rd", 2, 48, 60, 270, 1, 4, 6, 8, 0, "Station", 7);
        // The extended call adds four values before the last argument, and the type stays 15.
        assertArrayEquals(new String[] {"3", "250", "12000", "30000", "900", "2400", "Jiefang Rd", "Renmin Rd",
                "2", "48", "60", "270", "1", "4", "6", "8", "0", "Station", "7"}, guidance(15, 19));
    }

    @Test
    public void broadcastsTheSpeedCamera() throws Exception {
        startNavi();
        activity.mCldGuidanceInfoMsg.sendGuidanceMessageForCamera((short) 1, (short) 80, 350);
        // The speed camera uses type 16 with its three values.
        assertArrayEquals(new String[] {"1", "80", "350"}, guidance(16, 3));
    }
}
