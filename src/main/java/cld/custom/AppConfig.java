/*
 * Compile-time switches and numbers for the navigation app, read by other classes through static
 * access: feature flags, screen and offset values, audio play modes, how card removal is prompted,
 * and a list of candidate storage roots. Each boolean and int here is a static final constant with
 * a literal value, so Java copies it into every class that reads it, and any change needs those
 * classes to be rebuilt as well. The enum value and the path array are different: they are plain
 * static fields, set up when this class is first loaded.
 */
package cld.custom;

import cld.navi.CldCardRemovedWarning;

/**
 * APP常量配置文件
 * 格式 总类别（文件名）_参数名
 */
public class AppConfig {
    //配置app是否为在线版本
    public static final boolean mIsOnlineVersion = false;

    //是否使用摄像头转向信息
    public static final boolean mUseCameraTurnInfo = true;

    //是否接收 和 广播Activity状态
    public static final boolean mActivityStatusReceiver = true;

    public static final boolean mActivityStatusBroadcast = true;

    //TNC 开关
    public static final boolean mUseLCTNC = false;
    /**
     * Of the three TNC switches, only the STD one is on. The LC and SMS ones stay off.
     */
    public static final boolean mUseSMSTNC = false;
    public static final boolean mUseSTDTNC = true;

    //MainActivity中是否进行适屏操作
    public static final boolean MainActivity_mIsScreenFittable = false;

    //是否使用1024x600的UI，以下为宽度和高度需要使用的数值
    public static final boolean MainActivity_mIs1024x600Ver = true;

    /**
     * These four sizes sit under the 1024x600 comment as the width and height values it refers to.
     * The main screen is 800x480 and the handwriting area is 426x421.
     */
    public static final int MainActivity_mMainScrWidth = 800;
    public static final int MainActivity_mMainScrHeight = 480;
    public static final int MainActivity_mHwScrWidth = 426;
    public static final int MainActivity_mHwScrHeight = 421;

    //是否需要更改参数文件夹
    public static final boolean MainActivity_NeedChangeParameterDirectory = false;

    public static final boolean MainActivity_mIs3DAEncry = false;

    public static final boolean mIsBuglyDebug = false;

    //MainActivity 偏移值
    public static final int MainActivity_dx = 20;
    public static final int MainActivity_dy = 20;

    //handwrite 偏移值
    public static final int HandwriteView_hw_offsetx = 4;
    public static final int HandwriteView_hw_offsety = 54;

    /**
     * 是否支持按键事件预览的开关
     */
    public static final boolean mSupportKeyEventPeek = false;

    public static final int NaviAudio_mUsePlayType = 1;

    /**
     * mUsePlayStreamType,导航播报模式设定.
     */
    public static final int NaviAudio_mUsePlayStreamType = 0;

    public static final boolean NaviDebug_mUseCommonLog = false;

    public static final boolean NaviLocation_lIsGpsPlusBD = false;

    public static final boolean mIsUsePositionSev = false;

    public static final boolean mUseVolumeChangedSync = false;

    /**
     * This enum field is not a compile-time constant. Reading it makes sure both this class and
     * CldCardRemovedWarning are loaded.
     */
    public static final CldCardRemovedWarning.CardRemovePromptMethod mCardRemovedWarning =
            CldCardRemovedWarning.CardRemovePromptMethod.BothMethodPrompt;

    /**
     * Candidate storage root paths, kept in a fixed order. Positions 0–89 hold path strings and
     * positions 90–95 are null, which matches the "90~95" note inside the array. The last path
     * sits at index 96, so the length is 97. Any loop over this array has to skip the null slots.
     * The array reference is final, but its elements can still be reassigned at runtime.
     */
    public static final String[] NaviPath_mCommonPath = new String[] {
            "/sdcard",
            "/mnt/sdcard",
            "/nand",
            "/flash",
            "/mnt/flash",
            "/mnt/D",
            "/mnt/sdcard/tflash",
            "/sdcard/extsd",
            "/tflash",
            "/sdcard/tflash",
            "/extsd",
            "/mnt/extsd",
            "/sdcard/external_sd",
            "/sdcard2",
            "/mnt/sdcard2",
            "/mnt/sdcard-ext",
            "/mnt/ext_sd",
            "/storage/sdcard0",
            "/mnt/sdcard1",
            "/sdcard/sdcard2",
            "/mnt/sdcard/extra_sd",
            "/sdcard/sd",
            "/storage/sdcard1",
            "/mnt/sdcard/external_sd",
            "/mnt/external1",
            "/mnt/sdcard/extern_sd",
            "/mnt/extSdCard",
            "/mnt/sdcard/sdcard1",
            "/storage/extSdCard",
            "/mnt/sdcard/extStorages/SdCard",
            "/sdcard/extStorages/SdCard",
            "/mnt/ext_sdcard",
            "/mnt/ext_card",
            "/mnt/external_sd",
            "/emmc",
            "/sdcard/extern_sd",
            "/mnt/emmc",
            "/sdcard/ext_sd",
            "/sdcard/_ExternalSD",
            "/sdcard/extra_sd",
            "/sdcard/removable_sdcard",
            "/sdcard/emmc",
            "/mnt/usbdisk",
            "/external_sdcard",
            "/_ExternalSD",
            "/extern-sd",
            "/sdcard/external-sd",
            "/storage/external_SD",
            "/sdcard/external_sdcard",
            "/storage/udisk",
            "/storage/ext_sd",
            "/mnt/externalsd",
            "/sdcard/ext_sdcard",
            "/mnt/extrasd_bind",
            "/storage/sdcard2",
            "/mnt/usb",
            "/storage/sdcard",
            "/mnt/sdcard/sdcard2",
            "/mnt/sdcard/removable_sdcard",
            "/mnt/navi_sd",
            "/mnt/exernal_sdcard",
            "/storage/emulated/0",
            "/extsdcard",
            "/Removable/MicroSD",
            "/exernal_sdcard",
            "/exSdCard",
            "/external1",
            "/mnt/external-sd",
            "/sdcard/exernal_sdcard",
            "/sdcard/sd_card",
            "/sdcard1",
            "/mnt/mapSD",
            "/storage/sdcard_ext",
            "/mnt/sdcard-ext_sd",
            "/storage/emulated/0/Sdcard",
            "/storage/external",
            "/storage/sdcard()",
            "/mnt/usb/sda1",
            "/udisk",
            "/extrasd_bind",
            "/ext_sd",
            "/mnt/extsd/179_21",
            "/mnt/extsd/179_5",
            "/mnt/sdcard/external_sdcard",
            "/mnt/mediaSD",
            "/storage/UsbDriveA",
            "/mnt/UsbDriveA",
            "/mnt/usb/USBC3-1-5",
            "/storage/usb",
            "/storage/usb",
            //90~95 未使用
            null,
            null,
            null,
            null,
            null,
            null,
            "/mnt/storage/usbotg"
    };
}
