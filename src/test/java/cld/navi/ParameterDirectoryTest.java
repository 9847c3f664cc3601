/*
 * Checks getParameterDirectory. While external storage is unmounted, it answers null and shows a
 * toast. Once storage is mounted, it answers the NaviUserInfo folder on storage and leaves a
 * directory there.
 */
package cld.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ParameterDirectoryTest extends AppTest {

    @Test
    public void givesTheFolderOnMountedStorageOnly() throws Exception {
        startNavi();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(activity.getParameterDirectory());
        assertEquals("ExternalStorage is not mounted", ShadowToast.getTextOfLatestToast());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "NaviUserInfo");
        assertEquals(folder.getAbsolutePath(), activity.getParameterDirectory());
        assertTrue(folder.isDirectory());
        folder.delete();
        // A plain file now stands where the folder was, and the call must still leave a directory
        // at that path.
        folder.createNewFile();
        assertEquals(folder.getAbsolutePath(), activity.getParameterDirectory());
        assertTrue(folder.isDirectory());
    }
}
