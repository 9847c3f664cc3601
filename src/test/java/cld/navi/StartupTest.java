package cld.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StartupTest extends AppTest {

    @Test
    public void startsTheEngineOnTheCard() throws Exception {
        startNavi();
        assertEquals("INIT card path " + card().getAbsolutePath(), awaitEngine("INIT card path"));
        assertTrue(broadcasts().contains("android.NaviOne.StartOK"));
        assertTrue(MainActivity.mIsInitOK);
        exit();
        awaitEngine("MSG 4 ");
        assertTrue(broadcasts().contains("android.NaviOne.NaviExit"));
    }
}
