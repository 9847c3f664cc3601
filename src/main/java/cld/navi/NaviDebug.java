package cld.navi;

/**
 * The engine's log switch: with mUseCommonLog it logs through Log.d.
 */
public class NaviDebug {

    public static boolean mUseCommonLog;

    public static native int InitStaticFieldAndMethod();
}
