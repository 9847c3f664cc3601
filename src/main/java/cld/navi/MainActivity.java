/*
 * Hosts a native navigation engine inside one full-screen activity. It builds the view, audio,
 * location and phone helpers, then starts a dedicated looper thread (MainThread) whose
 * NaviMainHandler passes every message to the native mainThreadEventHandler. UI-thread touch and
 * key events, timer ticks and broadcast intents are packed into small int buffers that start with
 * their own length, then posted through NaviMsgWrapper, which only delivers while that handler is
 * active. mEventFlag holds one counter per input type: it is raised when an input message is
 * queued and lowered once the message is handled or dropped, so bursts can be thrown away. Native
 * code calls back into the public methods for timers, dialogs, paths and broadcasts, and the
 * native handler's return code decides when to finish the activity and stop the loop.
 */
package cld.navi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.GpsStatus;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cld.navi.c3502.mainframe.R;
import cld.navi.position.frame.GpsDataParam;
import cld.navi.sign.SignatureInfo;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;

public class MainActivity extends Activity
{
    /**
     * Action shared by the Startup, Foreground, Background and Exit status broadcasts; the
     * send*Broadcast methods differ only in the "Status" extra they attach.
     */
    static private final String ACTIVITY_STATUS_ACTION_NAME = "android.NaviOne.ActivityStatusBroadcast";
    
    /**
     * Input event kinds. Values 1 to 6 index mEventFlag and are the type word written at offset 4
     * of touch and key buffers. CTL_TOTAL sizes that array, and CTL_NONE means no stored input,
     * which makes peekControlEvent return -1.
     */
    protected static final int CTL_NONE = 0;
    protected static final int CTL_TOUCH_DOWN = 1;
    protected static final int CTL_TOUCH_UP = 2;
    protected static final int CTL_TOUCH_MOVE = 3;
    protected static final int CTL_KEY_DOWN = 4;
    protected static final int CTL_KEY_UP = 5;
    protected static final int CTL_MTOUCH_MOVE = 6;
    protected static final int CTL_TOTAL = 7;

    private static final int CLD_TASK_NOTRUN = 0;
    private static final int CLD_TASK_RUN = 1;
    private static final int CLD_TASK_READY_TO_EXIT = 2;
    private static final int CLD_TASK_EXIT = 3;
    private static final int CLD_MAX_STATE_NUM = 4;

    /**
     * Dialog ids passed to showDialog and removeDialog and resolved back to instances in
     * onCreateDialog.
     */
    private static final int DIALOG_ID_MESSAGE = 0;
    private static final int DIALOG_ID_PROGRESS = 1;

    /**
     * Dialog types chosen by popupDialog: COMMON gets a single button and reports through its
     * dismiss listener; GPS_SETTING gets OK and cancel buttons wired to messageDialogCallback.
     */
    private static final int DIALOG_TYPE_COMMON = 0;
    private static final int DIALOG_TYPE_GPS_SETTING = 1;

    // TNC customer service broadcasts
    private static final String FG_TNC_SEND_SERVICE_NUM_KEY = "MSG_ID_CUSTOMER_SERVICE_NUMBER";
    private static final String FG_TNC_SEND_SERVICE_NUM_ACTION = "CLD.NAVI.MSG.CUSTOMER_SERVICE_NUMBER";
    private static final String FG_TNC_SEND_BINDED_NUM_KEY = "MSG_ID_BIND_NUMBER";
    private static final String FG_TNC_SEND_BINDED_NUM_ACTION = "CLD.NAVI.MSG.BINDED_NUMBER";
    private static final String FG_TNC_ON_CALL_ACTION = "CLD.NAVI.MSG.CALL_CUSTOMER_SERVICE";

    //主屏幕状态
    private static final int MAIN_SCREEN_STATE_OFF=0;            //主屏幕隐藏
    /**
     * While the state is OFF, dispatchTouchEvent and dispatchKeyEvent swallow all input; finish
     * switches it OFF before shutdown starts.
     */
    static final int MAIN_SCREEN_STATE_ON=1;             //主屏幕显示

    /**
     * Message.what codes posted to NaviMainHandler and passed unchanged to the native handler.
     * removeMessage only clears ids from MSG_ID_INIT_NAVI through MSG_ID_MAX, which is 0 to 31.
     */
    protected static final int MSG_ID_INIT_NAVI = 0;
    protected static final int MSG_ID_RESUME_NAVI = 1;
    protected static final int MSG_ID_PAUSE_NAVI = 2;
    protected static final int MSG_ID_STOP_NAVI = 3;
    protected static final int MSG_ID_EXIT_NAVI = 4;
    protected static final int MSG_ID_TOUCH_EVENT = 5;
    protected static final int MSG_ID_KEY_EVENT = 6;
    protected static final int MSG_ID_TIMER_EVENT = 7;
    protected static final int MSG_ID_EMU_NAVI = 8;
    protected static final int MSG_ID_GPS_LOCATION_EVENT = 9;
    protected static final int MSG_ID_GPS_DEVICE_EVENT = 10;
    protected static final int MSG_ID_SDCARD_REMOVED = 11;
    protected static final int MSG_ID_SCREEN_ORIENTATION_EVENT = 12;
    protected static final int MSG_ID_CONTACT_FEEDBACK = 13;
    protected static final int MSG_ID_USER_CONTROLLER = 14;
    protected static final int MSG_ID_VOICE_ORDER = 15;
    protected static final int MSG_ID_TNC_SMS = 16;
    protected static final int MSG_ID_TNC_XY = 17;
    protected static final int MSG_ID_TNC_KCODE = 18;
    protected static final int MSG_ID_CUSTOM_MES_EVENT = 19;
    protected static final int MSG_ID_USER_PHONESTATUS_CALLTALKING = 20;
    protected static final int MSG_ID_USER_PHONESTATUS_CALLCALLING = 21;
    protected static final int MSG_ID_USER_PHONESTATUS_CALLDISCONNECTED = 22;
    protected static final int MSG_ID_COMMON_MES_EVENT = 23;
    protected static final int MSG_ID_DR_EVENT = 24;
    protected static final int MSG_ID_VOLUME_CHANGED = 25;
    protected static final int MSG_ID_DELAY_SEND_TOUCH_DOWN = 26; //delayed touch down
    protected static final int MSG_ID_DELAY_SEND_TOUCH_UP = 27; //delayed touch up
    protected static final int MSG_ID_ROUTE_CANCEL = 28;
    protected static final int MSG_ID_CHANGEUI = 29;
    protected static final int MSG_ID_ACCOFF = 30;          //ACC OFF
    public static final int MSG_ID_GET_UPPOSION_PARAMS = 31;
    protected static final int MSG_ID_MAX = MSG_ID_GET_UPPOSION_PARAMS;

    /**
     * State codes accepted by sendNaviMsg; only some of them attach the state extra to the
     * broadcast.
     */
    private static final int eINITMSG = 1;
    private static final int eENDMSG = 2;
    private static final int eMINMSG = 3;
    private static final int ePLANROUTE = 6;
    private static final int eCANCELROUTE = 8;
    private static final int eARRIVEDDEST = 9;
    private static final int eSPEEDLIMIT = 10;
    private static final int eGOBACKSTART = 5;
    private static final int ePLANROUTESTART = 4;
    private static final int ePLANROUTFAILD = 7;
    private static final int eSTARTMSG = 0;

    /**
     * Command and parameter codes for native message buffers; InteractiveStdLightReceiver uses the
     * BIGLIGHT ones as message type and day/night parameter.
     */
    private static final int eCLD_KEY_DEST = 0x01;
    private static final int eCLD_KEY_MESTYPE = 0x01;
    private static final int eCLD_KEY_LOCAL = 0x02;
    private static final int eCLD_KEY_ZOOM_IN = 0x03;
    private static final int eCLD_KEY_ZOOM_OUT = 0x04;
    private static final int eCLD_KEY_MUTE_ON = 0x05;
    private static final int eCLD_KEY_MUTE_OFF = 0x06;
    private static final int eCLD_SW_SUSPEND = 0x01;
    private static final int eCLD_SW_WAKEUP = 0x02;
    private static final int eCLD_SW_MESTYPE = 0x03;
    private static final int eCLD_BIGLIGHT_DAY = 0x00;
    private static final int eCLD_BIGLIGHT_NIGHT = 0x01;
    private static final int eCLD_BIGLIGHT_MESTYPE = 0x02;
    /**
     * Posted by FeigeTncMesReceiver. Because 100 lies above MSG_ID_MAX, removeMessage never
     * removes it.
     */
    protected static final int MSG_ID_TNC_RET_MES_EVENT = 100;


    /**
     * Action and extra key of the state broadcast built by sendNaviMsg.
     */
    private static final String STATE_ACTION = "CLD.NAVI.MSG.NAVISTATE";
    private static final String STATE_EXTRA = "state";
    public static final int MAIN_VIEW_ID = 0x2710; 
    /**
     * Valid timer ids run from TIMER_ID_BASE to TIMER_ID_MAX - 1, that is 0 to 149; startTimer and
     * stopTimer reject anything else with -1.
     */
    private static final int TIMER_ID_BASE = 0;
    private static final int TIMER_ID_MAX = 150;

    private MainView mView;
    private HandwriteView mHandwriteView;
    private AlertDialog mMessageDialog = null;
    private ProgressDialog mProgressDialog = null;
    /**
     * Hold the next dialog's type, title and text between popupDialog and the UI-thread Runnable
     * that builds the dialog from them.
     */
    private int mDialogType = -1;
    private String mDialogTitle = null;
    private String mDialogContent = null;
    
    public static NaviState mNaviState;
    /**
     * Set once by CreateMainViewThreadCallback. Once it is non-null, a later callback does not
     * start a second loop thread.
     */
    private MainViewThread mMainViewThread;
    /**
     * Kernel thread id of the UI thread, taken with Process.myTid in onCreate and reported as the
     * sender of most posted messages.
     */
    private int mAppThreadId;
    protected ThreadGroup mThreadGroup;
    protected Thread mMainThread;
    /**
     * Stays 0 in this code. packAndSendMessage only delivers when the target equals this value,
     * and callers pass getMainThreadId() as the target.
     */
    private int mMainThreadId;
    /**
     * Created in onCreate and handed to the audio, location, phone and card-warning helpers, so
     * they all post to the loop thread through the same checks.
     */
    public NaviMsgWrapper mNaviMsgWrapper;
    protected NaviLocation mNaviLocation;
    protected NaviPhone mNaviPhone;
    private NaviPath mNaviPath;
    private NaviAudio mNaviAudio;
    protected CldGuidanceInfoMsg mCldGuidanceInfoMsg;
    protected CldCardRemovedWarning mCldCardRemovedWarning;
    protected NaviUtils mNaviUtils;

    // for Smart Timer
    protected NaviTimerTask[] mTimerTasks = null;
    /**
     * Single background thread named "NaviTimer" that runs every smart-timer task; freeAll cancels
     * it.
     */
    private Timer mTimer = null;

    /**
     * While non-zero, dispatchTouchEvent drops all input except a touch up with the volume slider
     * hidden. It is volatile so a value set on another thread is seen by the UI thread.
     */
    private volatile int mPeekControlLock = 0;
    /**
     * Only stored and returned here; nothing in this class acts on it.
     */
    private volatile int mListScrollLock = 0;

    /**
     * Per CTL type, the number of input messages queued for the loop thread and not yet handled.
     * takeControlEventDispose raises it, giveControlEventDispose lowers it, and removeMessage
     * zeroes it.
     */
    private volatile int[] mEventFlag = null;

    // touch contextual information
    protected int mTouchEventType = 0;
    /**
     * Newest accepted touch, in logical coordinates. dispatchTouchEvent writes these fields and
     * peekControlEvent reads them, both under mTouchEventSyn.
     */
    protected int mTouchEventCode = 0;
    protected int mTouchEventParam1 = 0;
    protected int mTouchEventParam2 = 0;
    protected int mTouchEventParam3 = 0;
    protected int mTouchEventParam4 = 0;

    /**
     * Copy of the touch event most recently posted to the loop thread. The move filters compare
     * against it, and it changes only when a message is actually sent.
     */
    protected int mTouchLastEventType = 0;
    protected int mTouchLastEventCode = 0;
    protected int mTouchLastEventParam1 = 0;
    protected int mTouchLastEventParam2 = 0;
    protected int mTouchLastEventParam3 = 0;
    protected int mTouchLastEventParam4 = 0;

    //Add for cache touch down up info, delay do it
    protected int mTouchCacheDownEventType = 0;
    /**
     * Browse-mode touch down held back for 150 ms before sendTouchDownEventInCache posts it.
     */
    protected int mTouchCacheDownEventCode = 0;
    protected int mTouchCacheDownEventParam1 = 0;
    protected int mTouchCacheDownEventParam2 = 0;
    protected int mTouchCacheDownEventParam3 = 0;
    protected int mTouchCacheDownEventParam4 = 0;


    /**
     * Browse-mode touch up held back for 150 ms before sendTouchUpEventInCache posts it.
     */
    protected int mTouchCacheUpEventType = 0;
    protected int mTouchCacheUpEventCode = 0;
    protected int mTouchCacheUpEventParam1 = 0;
    protected int mTouchCacheUpEventParam2 = 0;
    protected int mTouchCacheUpEventParam3 = 0;
    protected int mTouchCacheUpEventParam4 = 0;
    /**
     * Lock object for the current touch fields; only its identity matters.
     */
    private String mTouchEventSyn = "Touch Event Synchronized";

    // keyboard contextual information
    protected int mKeyEventType = 0;
    /**
     * Last key seen by dispatchKeyEvent. The param fields are zeroed there but are never packed
     * into a message.
     */
    protected int mKeyEventCode = 0;
    protected int mKeyEventParam1 = 0;
    protected int mKeyEventParam2 = 0;
    protected int mKeyEventParam3 = 0;
    protected int mKeyEventParam4 = 0;

    /**
     * When true, single-finger moves are dropped; an up or a cancel clears it.
     */
    protected boolean mIsNeedFilterMoveMsg = false;
    /**
     * Time of the last move accepted by isMoveEffective, which enforces its 100 ms spacing.
     */
    protected long mLastMoveTimeMillion = 0;

    private SmsHandlerReceiver mSmsHandlerReceiver = null;
    private LCTNCHandlerReceiver mLCTNCHandlerReceiver = null;

    private InteractiveStdLightReceiver mInteractiveStdLightReceiver = null;
    private RouteCancelReceiver mRouteCancelReceiver = null;
    private NaviMainExitReceiver mNaviMainExitReceiver = null;
    private ActivityStatusReceiver mActivityStatusReceiver = null;
    private FeigeTncMesReceiver mFeigeTncMesReceiver = null;
    private uiChangeReceiver muiChangeReceiver = null;
    private accOffReceiver maccOffReceiver = null;

    //主屏幕状态
    private int mMainScreenState = MAIN_SCREEN_STATE_ON;

    /**
     * Static, and null until MainViewThread creates it; freeAll sets it null again.
     * packAndSendMessage checks it and its mActive flag before each post.
     */
    protected static NaviMainHandler mHandler = null;

    public static MainActivity locMainActivity = null;

    /**
     * Logical screen size, set in appConfigInit. In fitted mode touch coordinates are scaled into
     * this size and clamped to it.
     */
    private static int mMainScrWidth = 0;
    private static int mMainScrHeight = 0;
    private static int mHwScrWidth = 0;
    private static int mHwScrHeight = 0;

    /**
     * Selects the fittable layout and decides whether touch coordinates are divided by
     * MainView.msx and MainView.msy.
     */
    private static boolean mIsScreenFittable = false;

    /**
     * Set when the native INIT message returns 0. onResume only restarts GPS after that.
     */
    protected static boolean mIsInitOK = false;
    /**
     * True when NaviPath reports a card path. When false, onCreate builds nothing else, onResume
     * shows the warning dialog, and onDestroy skips all teardown.
     */
    protected static boolean mIsCardExist = false;

    //add this for touch down msg filter
    protected volatile static boolean mIsTouchDownMsgProcessing = false;
    /**
     * Flags and tasks for the 150 ms browse-mode delay. Down and up each have their own Timer
     * thread, so one pending tap half does not hold up the other.
     */
    private boolean touchDownTaskActived = false; //add for touch down delay process
    private Timer touchDownTimer = new Timer();
    private TimerTask touchDownTimerTask = null;
    private boolean touchUpTaskActived = false; //add for touch up delay process
    private Timer touchUpTimer = new Timer();
    private TimerTask touchUpTimerTask = null;

    private static boolean mIs3DAEncry = false;
    //start navi by key
    public static int mStartByKey = -1;

    /**
     * From the launch intent's "skinval" extra, -1 if absent; getCarType returns it.
     */
    public int skinval = -1;

    /**
     * Set in onCreate so the first onResume skips the GPS restart.
     */
    private boolean isFirstResume = false;
    /**
     * Launch extra; getIsFromTncFlag reads it once and then clears it.
     */
    private boolean isFromTnc = false;
    public long startTime = 0;
    public long consumingTime = 0;
    /**
     * Written only by SystemTimeMonitorRunnable to detect the wall clock going backwards.
     */
    private long lastSystemTime = 0;
    private long currentSystemTime = 0;
    /**
     * Loop condition of the time monitor; stopSystemTimeMonitor clears it.
     */
    private boolean isSystemTimeMonitorrun = true;
    private Thread mSystemTimeMonitorThread = null;

    /**
     * setRuidXY fills it, getRuidXY returns it, and clearUpParams empties it.
     */
    public GpsDataParam mGpsDataParam = new GpsDataParam();
    /**
     * kuid of -1 and an empty session are the cleared values that clearUpParams restores.
     */
    public int kuid = -1;
    public String session = "";  //session name 
    /**
     * Class name that getServiceExist looks for among running services.
     */
    public static String SERVICE_CLASS_NAME = "cld.navi.position.frame.MainService"; //service name

    /**
     * Fixes the build configuration in static fields: a 1024x600 logical screen, a 551x600
     * handwriting area shifted 150 down, fitted scaling on, and the 3D, stream, GPS-plus-BD and
     * common-log options off. It runs first in onCreate because the layout choice and touch
     * scaling read these values.
     */
    public void appConfigInit()
    {
  	
    	HandwriteView.hwOffsetx = 0;
    	HandwriteView.hwOffsety = 150;

    	mMainScrWidth = 1024;
    	mMainScrHeight = 600;

    	mHwScrWidth = 551;
    	mHwScrHeight = 600;

    	mIsScreenFittable = true;

    	//for 3DAccelerator
    	mIs3DAEncry = false;

    	//playstream config
    	NaviAudio.mUsePlayStreamType = 0;

    	//gps plus bd solution
    	NaviLocation.lIsGpsPlusBD = false;

    	//manage log in Log.d()
    	NaviDebug.mUseCommonLog = false;
    }
    
    /**
     * Sets up crash reporting with the native version string as the channel and "channel+revision"
     * as the version, the revision coming from the "Revision" value read by NaviUtils.getMetaData.
     * For example, channel "V1" and revision "42" give "V1+42". Reports are then tagged with the
     * UID from NaviUtils. getNaviVersion is native, so it needs the libraries loaded in the static
     * block.
     */
    public void buglyInit()
    {
        String channel = getNaviVersion();
        String revision = (String) NaviUtils.getMetaData(getApplicationContext(), "Revision");
        String version = channel + "+" + revision;

        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setAppChannel(channel);
        strategy.setAppVersion(version);

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

        // 上报UID
        String uid = NaviUtils.getUID(getApplicationContext());
        CrashReport.setUserId(uid);
    }

    /**
     * Configuration and crash reporting are set up before super.onCreate. If NaviPath finds no
     * card path, only mIsCardExist is cleared and every other field stays null. Otherwise it reads
     * the launch extras, builds the view, the helpers that share mNaviMsgWrapper, the receivers
     * and the time monitor, then runs native binding. The loop thread is started later, by
     * CreateMainViewThreadCallback.
     */
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
    	appConfigInit();
    	
    	// 初始化 bugly
        buglyInit();
        
        mNaviPath = NaviPath.getDefaultInstance(getBaseContext());
        
        super.onCreate(savedInstanceState);

        if (mNaviPath != null && mNaviPath.getNaviOneCardPath() != null)
        {
            mIsCardExist = true;
            
            // support skin choose
            Intent revintent = this.getIntent();
            // The extra is removed after reading, so later reads of this intent no longer see it.
            if(revintent.hasExtra("skinval"))
            {
            	skinval = revintent.getIntExtra("skinval",-1);                 	 	
                revintent.removeExtra("skinval");
            }           
            Log.i("init10", "---skinval=" + skinval);
            
            isFirstResume = true;
            // check is start up from TNC or not
            if(revintent.hasExtra("isFromTnc"))
            {
                isFromTnc = revintent.getBooleanExtra("isFromTnc", false);
            }
            
            // Window features must be requested before setContentView adds content, which the
            // platform requires.
            requestWindowFeature( Window.FEATURE_NO_TITLE );
            getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN );

            getWindow( ).setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

            // Both layouts are 1024x600; they differ only in the view ids found, and
            // mIsScreenFittable picks one.
            if( mIsScreenFittable )
            {
                setContentView( R.layout.fittable1024x600 );
                mView = (MainView) findViewById( R.id.fittable1024x600view );
                mHandwriteView = (HandwriteView) findViewById( R.id.fittable1024x600viewhw );
            }
            else
            {
                setContentView( R.layout.nonfittable1024x600 );
                mView = (MainView) findViewById(R.id.nonfittable1024x600view);
                mHandwriteView = (HandwriteView) findViewById(R.id.nonfittable1024x600viewhw);
            }

            mView.setKeepScreenOn(true); //keep the screen bright
            // Needs mView, so it must follow the findViewById calls; it passes the fixed logical
            // size from appConfigInit.
            changeScreenOrientation( getResources().getConfiguration() );
            mView.createViewPixel();

            mTouchEventType = CTL_NONE;
            mTouchEventCode = 0;
            mKeyEventType = CTL_NONE;
            mKeyEventCode = 0;

            // Sized CTL_TOTAL so every CTL type from 1 to 6 has its own counter.
            mEventFlag = new int[CTL_TOTAL];

            for( int i = 0; i < CTL_TOTAL; i++ )
            {
                mEventFlag[i] = 0;
            }

            mIsNeedFilterMoveMsg = false;

            // Created before any helper, because audio, location, phone and the card warning
            // receive it in their constructors.
            mNaviMsgWrapper = new NaviMsgWrapper();

            mNaviAudio = new NaviAudio(this, mNaviMsgWrapper);

            // mTimerTasks is sized TIMER_ID_MAX + 1 so that every valid id from 0 to 149 has a
            // slot.
            mTimer = new Timer( "NaviTimer" );
            mTimerTasks = new NaviTimerTask[TIMER_ID_MAX + 1];
            mThreadGroup = new ThreadGroup("NaviThreadGroup");
            // The UI thread id is recorded as the message sender; mMainThreadId is left at 0 and
            // is the target every post compares against.
            mAppThreadId = Process.myTid( );
            mMainThreadId = 0;

            // The loop thread starts only when MainView invokes this callback, so GL set-up
            // happens after the view exists.
            CreateMainViewThreadCallback callbackObj = new CreateMainViewThreadCallback();
            mView.setCreateMainViewThreadCallback(callbackObj);

            // NaviLocation registers its listeners through this callback, which moves the
            // registration onto the UI thread.
            GPSLocationRegisterCallback registerCallback = new GPSLocationRegisterCallback();
            mNaviLocation = new NaviLocation(this, mNaviMsgWrapper, registerCallback);
            mNaviLocation.startGpsMonitor();

            mNaviPhone = new NaviPhone(this, mNaviMsgWrapper, mNaviAudio);

            
            mSmsHandlerReceiver = new SmsHandlerReceiver( this, mNaviMsgWrapper );
            mSmsHandlerReceiver.registerReceiver( );

            // The Startup status broadcast is sent before the remaining receivers are registered.
            sendStartupBroadcast();

            mInteractiveStdLightReceiver = new InteractiveStdLightReceiver() ;
            IntentFilter InteractiveReceiverFeedbackIF = new IntentFilter(InteractiveStdLightReceiver.ACTION_NAME);
            registerReceiver(mInteractiveStdLightReceiver, InteractiveReceiverFeedbackIF) ;

            mRouteCancelReceiver = new RouteCancelReceiver();
            IntentFilter routeCancelIF = new IntentFilter( RouteCancelReceiver.ACTION );
            registerReceiver( mRouteCancelReceiver, routeCancelIF );
           
            muiChangeReceiver    = new uiChangeReceiver();
            IntentFilter uiChangeReceiverIF = new IntentFilter( uiChangeReceiver.SYSTEM_THEME_SKIN );
            registerReceiver( muiChangeReceiver, uiChangeReceiverIF );
            
            maccOffReceiver    = new accOffReceiver();
            IntentFilter accOffReceiverIF = new IntentFilter( accOffReceiver.ACC_CLOSE );
            registerReceiver( maccOffReceiver, accOffReceiverIF );
                  
            mNaviMainExitReceiver = new NaviMainExitReceiver();
            IntentFilter naviMainExitIF = new IntentFilter( NaviMainExitReceiver.ACTION_NAME );
            registerReceiver( mNaviMainExitReceiver, naviMainExitIF );

            // TNC messages
            mFeigeTncMesReceiver = new FeigeTncMesReceiver();
            // One receiver handles both the customer-service result action and the connected
            // action.
            IntentFilter FeigeTncMesFeedbackIF = new IntentFilter(FeigeTncMesReceiver.ACTION_TNC_RESULT);
            FeigeTncMesFeedbackIF.addAction(FeigeTncMesReceiver.ACTION_TNC_CONNECTED);
            registerReceiver(mFeigeTncMesReceiver, FeigeTncMesFeedbackIF);

            mActivityStatusReceiver = new ActivityStatusReceiver();
            IntentFilter activityStatusReceiverIF = new IntentFilter(ActivityStatusReceiver.ACTION);
            registerReceiver( mActivityStatusReceiver, activityStatusReceiverIF );

            mCldGuidanceInfoMsg = new CldGuidanceInfoMsg(this);
            mCldCardRemovedWarning = new CldCardRemovedWarning(this, mNaviMsgWrapper);

            mNaviUtils = new NaviUtils((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));

            // Starts the once-a-second check that reschedules timers when the wall clock goes
            // backwards.
            startSystemTimeMonitor();
            // Native binding runs after every helper exists, because it calls InitFieldAndMethod
            // on each one that is not null.
            initFieldAndMethodOfAllClass();
            
            // Runs only when mIs3DAEncry is true, and appConfigInit sets it false.
            if(getIs3DAEncry() && mNaviLocation != null) 
            {
                mNaviLocation.init3DASysEnv();
            }
        }
        else
        {
            // Without a card, nothing else is initialised; onResume then shows the warning dialog.
            mIsCardExist = false;
        }
    }

    /**
     * Runs the native field and method binding for this activity first, then for each helper that
     * exists (skipping nulls), and finally re-creates NaviDebug's static objects.
     */
    public void initFieldAndMethodOfAllClass()
    {
        InitFieldAndMethod(); 

        if(mView != null) 
        {
            mView.InitFieldAndMethod();
        }

        if(mHandwriteView != null) 
        {
            mHandwriteView.InitFieldAndMethod();
        }

        if(mNaviAudio != null) 
        {
            mNaviAudio.InitFieldAndMethod();
        }

        if(mNaviLocation != null) 
        {
            mNaviLocation.InitFieldAndMethod();
        }

        if(mNaviPhone != null) 
        {
            mNaviPhone.InitFieldAndMethod();
        }

        if(mCldGuidanceInfoMsg != null) 
        {
            mCldGuidanceInfoMsg.InitFieldAndMethod();
        }

        if(mNaviUtils != null)
        {
            mNaviUtils.InitFieldAndMethod();
        }

        //退出导航时候会释放NaviDebug的 static对象，需重新初始化
        NaviDebug.InitStaticFieldAndMethod();
    }

    /**
     * Broadcasts Foreground, then either shows the card warning or resumes the view and posts
     * RESUME to the loop thread. From the second resume on, and only once native init has
     * succeeded, GPS is closed, fetched again, reopened and its monitor restarted.
     */
    @Override
    public void onResume()
    {
        super.onResume();

        sendForegroundBroadcast();

        if( !mIsCardExist )
        {
            CardNonexistWarningPopDialog( );        //地图卡不存在，提示对话框
        }
        else
        {
            // Clearing the stored types makes peekControlEvent return -1 until new input arrives.
            mTouchEventType = CTL_NONE;
            mKeyEventType = CTL_NONE;

            if( mView != null )
            {
                mView.setFocusable( true );
                mView.onResume();
            }

            if( mNaviMsgWrapper != null )
            {
                mNaviMsgWrapper.packAndSendMessage( MSG_ID_RESUME_NAVI, mNaviMsgWrapper.getAppThreadId(),
                        mNaviMsgWrapper.getMainThreadId(), null );
            }
        }

        // The first resume follows onCreate, which already started the GPS monitor, so only later
        // resumes restart GPS.
        if( isFirstResume ) {
            isFirstResume = false;
        } else {
            if( mNaviLocation != null && mIsInitOK) {
                mNaviLocation.closeGPS();
                mNaviLocation.getGPS();
                mNaviLocation.openGPS();
                mNaviLocation.startGpsMonitor();
                Log.d( "CldNavi", "onResume----reinitGPS" );
            }
        }
    }

    /**
     * Broadcasts Background, adds an Exit broadcast when the activity is finishing (onDestroy
     * sends Exit again), pauses the view and posts PAUSE. The wrapper drops that PAUSE if the
     * handler is not yet active.
     */
    @Override
    public void onPause( )
    {
        super.onPause( );

        sendBackgroundBroadcast( );

        if( isFinishing( ) )
        {
            sendExitBroadcast( );
        }    

        if( mView != null )
        {
            mView.onPause( );
        }

        if( mNaviMsgWrapper != null )
        {
            mNaviMsgWrapper.packAndSendMessage(MSG_ID_PAUSE_NAVI, mNaviMsgWrapper.getAppThreadId(), 
                    mNaviMsgWrapper.getMainThreadId(), null);
        }
    }

    /**
     * Drops references at the end of onDestroy. Each helper frees its own references and is
     * nulled, the view's draw bitmap is recycled, the smart Timer is cancelled so its thread ends,
     * and the static mHandler is cleared so later posts are not delivered. It ends with System.gc.
     */
    public void freeAll() {
        mEventFlag = null;

        if (mView != null) {
            mView.freeReference();
            mView.mDrawBitmap.recycle();
            mView.mDrawBitmap = null;
            mView = null;
        }

        if (mHandwriteView != null) {
            mHandwriteView.freeReference();
            mHandwriteView = null;
        }

        mMainThread = null;
        mThreadGroup = null;
        mTimerTasks = null;
        if (mTimer != null)
        {
            mTimer.cancel( );
            mTimer = null;
        }

        if(mNaviAudio != null) {
            mNaviAudio.freeReference();
            mNaviAudio = null;
        }

        if(mNaviLocation != null)
        {
            mNaviLocation.freeReference();
            mNaviLocation = null;
        }

        if(mNaviPhone != null) {
            mNaviPhone.freeReference();
            mNaviPhone = null;
        }

        if(mCldGuidanceInfoMsg != null) {
            mCldGuidanceInfoMsg.freeReference();
            mCldGuidanceInfoMsg = null;
        }
        
        if(mCldCardRemovedWarning != null) 
        {
            mCldCardRemovedWarning.freeReference();
            mCldCardRemovedWarning = null;
        }
        
        if(mNaviUtils != null) 
        {
            mNaviUtils.freeReference();
            mNaviUtils = null;
        }

        mMessageDialog = null;
        mProgressDialog = null;
        mHandler = null;
        mNaviMsgWrapper = null;
        maccOffReceiver = null;
        mSmsHandlerReceiver = null;
        mLCTNCHandlerReceiver = null;
        mInteractiveStdLightReceiver = null;
        mNaviMainExitReceiver = null;
        mActivityStatusReceiver = null;
        mRouteCancelReceiver = null;
        muiChangeReceiver    = null;
        mFeigeTncMesReceiver = null;

        System.gc();
    }

    /**
     * With a card present, it stops the card monitor, unregisters the receivers, and waits without
     * a timeout for MainThread to end, both before and after destroying the audio player. It then
     * destroys the thread group and frees everything. The process is killed at the end in either
     * case, so all static state starts fresh on the next launch.
     */
    @Override
    public void onDestroy( )
    {         
        if( mIsCardExist )
        {
            if (mCldCardRemovedWarning != null)
            {
                mCldCardRemovedWarning.endCardMonitor();
            }

            if( mSmsHandlerReceiver != null )
            {               
                mSmsHandlerReceiver.unregisterReceiver( );
            }

            sendExitBroadcast();
            unregisterReceiver(mInteractiveStdLightReceiver) ;
            unregisterReceiver(mNaviMainExitReceiver);
            unregisterReceiver(mRouteCancelReceiver);            
            unregisterReceiver(muiChangeReceiver);
            unregisterReceiver(maccOffReceiver);

            unregisterReceiver(mActivityStatusReceiver);

            if(mFeigeTncMesReceiver != null) 
            {
                unregisterReceiver(mFeigeTncMesReceiver);
            }

            // join has no timeout, so it returns only when MainThread ends, which happens after
            // its looper quits on native return code 2.
            try
            {
                if (mMainThread != null && mMainThread.isAlive())
                {
                    mMainThread.join();
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            if(mNaviAudio != null ) {
                mNaviAudio.destroyAudioTrackPlayer();
            }

            try
            {
                if (mMainThread != null && mMainThread.isAlive())
                {
                    mMainThread.join();
                }
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            if (mThreadGroup != null)
            {
                mThreadGroup.destroy();
            }

            freeAll();
        }

        super.onDestroy( );

        // Killing the process also ends the Timer and touch-delay threads, which are not cancelled
        // elsewhere in this path.
        Process.killProcess( Process.myPid( ) );
    }

    /**
     * Turns input off, stops the GPS and time monitors, broadcasts NaviExit and posts EXIT_NAVI,
     * then waits at most one second for MainThread before the normal finish. NaviMainHandler also
     * reaches it through runOnUiThread when the native handler returns 1.
     */
    @Override
    public void finish() {
        setMainScreenState(MAIN_SCREEN_STATE_OFF);
        if(mNaviLocation != null)
        {
            mNaviLocation.stopGpsMonitor();
        }
        stopSystemTimeMonitor();
        sendNaviExitMsg();

        if (mNaviMsgWrapper != null)
        {
            mNaviMsgWrapper.packAndSendMessage(MSG_ID_EXIT_NAVI, mNaviMsgWrapper.getAppThreadId(),
                    mNaviMsgWrapper.getMainThreadId(), null);
        }

        try {
            if (mMainThread != null) {
                // The one-second bound keeps the UI thread from blocking for long if the loop
                // thread has not quit yet.
                mMainThread.join(1000);
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }

        super.finish();
    }

    /**
     * Ignores newConfig and always hands the view the fixed logical size set by appConfigInit.
     */
    public void changeScreenOrientation(Configuration newConfig) {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        wm.getDefaultDisplay( );

        mView.changeScreenOrientation( mMainScrWidth, mMainScrHeight );
    }

    /**
     * Synchronized on the activity, like the counter methods. It drops queued messages of one
     * type, but only when some are queued. Touch and key removal also zero their counters, because
     * the dropped messages will never reach giveControlEventDispose. Other ids from 0 to
     * MSG_ID_MAX are removed without touching any counter, and ids outside that range are ignored.
     */
    public synchronized void removeMessage(int iType)
    {
        if( (mHandler != null) && (mHandler.hasMessages(iType)) )
        {
            if (iType == MSG_ID_TOUCH_EVENT)
            {
                mHandler.removeMessages( MSG_ID_TOUCH_EVENT );
                mEventFlag[CTL_TOUCH_MOVE] = 0;
                mEventFlag[CTL_TOUCH_DOWN] = 0;
                mEventFlag[CTL_TOUCH_UP] = 0;
                mEventFlag[CTL_MTOUCH_MOVE] = 0;
            }
            else if (iType == MSG_ID_KEY_EVENT)
            {
                mHandler.removeMessages( MSG_ID_KEY_EVENT );
                mEventFlag[CTL_KEY_UP] = 0;
                mEventFlag[CTL_KEY_DOWN] = 0;
            }
            else if (iType >= MSG_ID_INIT_NAVI && iType <= MSG_ID_MAX)
            {
                mHandler.removeMessages(iType);
            }
        }
    }

    //**************增加判断主屏幕是否显示的方法*****************
    public int getMainScreenState(){
        return mMainScreenState;
    }

    /**
     * Setting OFF makes both dispatch methods swallow all input and clear the stored event type.
     */
    public void setMainScreenState(int state){
        mMainScreenState=state;
    }

    /**
     * Turns each MotionEvent into a CTL type and up to two points, scales them to logical
     * coordinates, and runs several drop filters. In browse mode on the map it holds taps back for
     * 150 ms. Whatever survives is packed into a 24-byte buffer and posted as MSG_ID_TOUCH_EVENT.
     * Every path returns true, so touches never reach the views.
     */
    @Override
    public boolean dispatchTouchEvent( MotionEvent event )
    {
        //增加判断主屏幕是否显示的部分
        int nSize = 24;

        // Buffer layout: int words for the size (24), type, x1, y1, x2 and y2 at offsets 0, 4, 8,
        // 12, 16 and 20. The code field is not packed.
        byte[] extra = new byte[nSize];

        // With the screen off, the stored types are cleared as well, so peekControlEvent also
        // reports nothing.
        if(getMainScreenState()==MAIN_SCREEN_STATE_OFF){
            mTouchEventType=CTL_NONE;
            mTouchLastEventType=CTL_NONE;
            return true;
        }
        //*****************End************************
        int type = 0;
        int code = 0;
        int param1 = 0;
        int param2 = 0;
        int param3 = 0;
        int param4 = 0;

        switch( event.getAction() )
        {
        // A cancel is sent as an up so the native side sees the gesture end; the move filter flag
        // is cleared just as on a real up.
        case MotionEvent.ACTION_CANCEL:
            if( getIsNeedFilterMoveMsg() )
            {
                setIsNeedFilterMoveMsg( false );
            }
            type = CTL_TOUCH_UP;
            param1 = (int)event.getX();
            param2 = (int)event.getY();
            break;
        case MotionEvent.ACTION_UP:
            if( getIsNeedFilterMoveMsg() )
            {
                setIsNeedFilterMoveMsg( false );
            }
            type = CTL_TOUCH_UP;
            param1 = (int)event.getX();
            param2 = (int)event.getY();
            break;
        case MotionEvent.ACTION_DOWN:
            type = CTL_TOUCH_DOWN;
            param1 = (int)event.getX();
            param2 = (int)event.getY();
            break;
        case MotionEvent.ACTION_MOVE:
            // Jitter filter for the first move after a posted down. The raw point is divided by
            // the scale and compared with the last posted position. For example, a down at
            // (100,100) followed by a move at logical (102,101) differs by less than 3 on both
            // axes, so the move is dropped.
            if(mTouchEventType == CTL_TOUCH_DOWN) {
                float scaleX = mIsScreenFittable ? MainView.msx : 1.0f;
                float scaleY = mIsScreenFittable ? MainView.msy : 1.0f;
                if((Math.abs(event.getX() / scaleX - mTouchLastEventParam1) < 3.0f) && (Math.abs(event.getY() / scaleY - mTouchLastEventParam2) < 3.0f)) {
                    return true;
                }
            }
            param1 = (int)event.getX();
            param2 = (int)event.getY( );
            // With two or more pointers and the map not moving, the event becomes a multi-touch
            // move carrying the second pointer. While the map is moving, the second finger is
            // ignored and the event is treated as a single move.
            if (event.getPointerCount() >= 2 && !isMapMoving())
            {
                type = CTL_MTOUCH_MOVE;
                param3 = (int)event.getX(1);
                param4 = (int)event.getY(1);
                // Both points must fall on the map view, checked in logical coordinates in fitted
                // mode; otherwise the event is swallowed.
                if(mIsScreenFittable)
                {
                    if (!isTouchOnMapView((int)(param1/MainView.msx), (int)(param2/MainView.msy))
                            || !isTouchOnMapView((int)(param3/MainView.msx), (int)(param4/MainView.msy)))
                    {
                        return true;
                    }
                }
                else
                {
                    if (!isTouchOnMapView(param1, param2)
                            || !isTouchOnMapView(param3, param4))
                    {
                        return true;
                    }
                }
            }
            else
            {
                // Single-finger moves are swallowed while the filter flag set through
                // setIsNeedFilterMoveMsg is on.
                type = CTL_TOUCH_MOVE;
                if( getIsNeedFilterMoveMsg() )
                {
                    return true;
                }
            }
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
        // An extra finger going down becomes a multi-touch move under the same conditions as in
        // ACTION_MOVE; otherwise it is swallowed without posting.
        case MotionEvent.ACTION_POINTER_2_DOWN:
        case MotionEvent.ACTION_POINTER_3_DOWN:
            param1 = (int)event.getX();
            param2 = (int)event.getY();
            if (event.getPointerCount() >= 2 && !isMapMoving())
            {
                type = CTL_MTOUCH_MOVE;
                param3 = (int)event.getX(1);
                param4 = (int)event.getY(1);
                if(mIsScreenFittable)
                {
                    if (!isTouchOnMapView((int)(param1/MainView.msx), (int)(param2/MainView.msy))
                            || !isTouchOnMapView((int)(param3/MainView.msx), (int)(param4/MainView.msy)))
                    {
                        return true;
                    }
                }
                else
                {
                    if (!isTouchOnMapView(param1, param2)
                            || !isTouchOnMapView(param3, param4))
                    {
                        return true;
                    }
                }
            }
            else
            {
                return true;
            }
            break;

        // Other actions, such as a pointer going up, are consumed and never posted.
        default:
            return true;
        }

        // The fields are written under the lock so peekControlEvent never reads a half-written
        // event.
        synchronized(mTouchEventSyn)
        {
            mTouchEventType = type;
            mTouchEventCode = code;
            mTouchEventParam1 = param1;
            mTouchEventParam2 = param2;
            mTouchEventParam3 = param3;
            mTouchEventParam4 = param4;

            // Example: if msx is 1.5, a raw x of 1600 becomes 1066 and is clamped to 1023. Only
            // the upper bound is clamped.
            if(mIsScreenFittable)
            {
                mTouchEventParam1 = (int)(mTouchEventParam1 / MainView.msx);
                mTouchEventParam2 = (int)(mTouchEventParam2 / MainView.msy);
                mTouchEventParam3 = (int)(mTouchEventParam3 / MainView.msx);
                mTouchEventParam4 = (int)(mTouchEventParam4 / MainView.msy);

                if (mTouchEventParam1 >= mMainScrWidth)
                {
                    mTouchEventParam1 = mMainScrWidth - 1;
                }

                if (mTouchEventParam2 >= mMainScrHeight)
                {
                    mTouchEventParam2 = mMainScrHeight - 1;
                }

                if (mTouchEventParam3 >= mMainScrWidth)
                {
                    mTouchEventParam3 = mMainScrWidth - 1;
                }

                if (mTouchEventParam4 >= mMainScrHeight)
                {
                    mTouchEventParam4 = mMainScrHeight - 1;
                }
            }
        }

        //filter too much move event
        //if moved in browse mode, and move event count is too much , drop it
        if ((mTouchLastEventType == CTL_TOUCH_MOVE && mTouchEventType == CTL_TOUCH_MOVE
                && !(isMoveEffective())) && isBrowseMode())
        {
            // Dropping here leaves mTouchLast* unchanged, so the next move is measured against the
            // last move that was actually posted.
            return true;
        }

        //Remove click event if click or scroll too fast.
        if (((type == CTL_TOUCH_UP) || (type == CTL_TOUCH_DOWN)) && checkControlEventDispose(CTL_TOUCH_UP) >= 3)
        {
            // Both downs and ups are checked against the count of queued touch-up messages; if
            // three or more are still waiting, the new event is dropped.
            return true;
        }

        //filter msgs when list scrolling.
        if (getPeekControlLock() != 0)
        {
            //When move, up and down event conflict, down and touch lock maybe be 1
            if (type == CTL_TOUCH_UP && !isVolumeSliderVisible())
            {
                //touch up passes while the volume slider is hidden
            }
            else
            {
                // With the peek lock set, everything else is dropped, including an up while the
                // volume slider is visible.
                return true;
            }
        }

        //just for browse mode, cache first
        if(isBrowseMode() && isTouchOnMapView(mTouchEventParam1, mTouchEventParam2)) {
            //touch down or touch down cache it first
            if (type == CTL_TOUCH_DOWN) {
                // If an earlier down is still pending, it is posted at once and its task is
                // cancelled before the new down replaces the cache, so the old timer cannot later
                // send the new cache a second time.
                if (touchDownTaskActived) {
                    sendTouchDownEventInCache();
                }
                if (touchDownTaskActived) {
                    if(touchDownTimerTask != null) {
                        touchDownTimerTask.cancel();
                        touchDownTaskActived = false;
                    }
                }
                mTouchCacheDownEventType = mTouchEventType;
                mTouchCacheDownEventCode = mTouchEventCode;
                mTouchCacheDownEventParam1 = mTouchEventParam1;
                mTouchCacheDownEventParam2 = mTouchEventParam2;
                mTouchCacheDownEventParam3 = mTouchEventParam3;
                mTouchCacheDownEventParam4 = mTouchEventParam4;

                // This task runs on touchDownTimer's thread and only posts
                // MSG_ID_DELAY_SEND_TOUCH_DOWN; NaviMainHandler then calls
                // sendTouchDownEventInCache on MainThread.
                touchDownTimerTask = new TimerTask() {
                    public void run() {
                        Message msg = new Message();
                        msg.what = MSG_ID_DELAY_SEND_TOUCH_DOWN;
                        mHandler.sendMessage(msg);
                        touchDownTaskActived = false;
                    }
                };
                // The held-back down is not counted by takeControlEventDispose until
                // sendTouchDownEventInCache posts it.
                touchDownTimer.schedule(touchDownTimerTask, 150);
                touchDownTaskActived = true;
                return true;
            } else if(type == CTL_TOUCH_UP) {
                // Same replacement rule as for downs: a pending up is sent first, then its timer
                // is cancelled.
                if (touchUpTaskActived) {
                    sendTouchUpEventInCache();
                }
                if (touchUpTaskActived) {
                    if(touchUpTimerTask != null) {
                        touchUpTimerTask.cancel();
                        touchUpTaskActived = false;
                    }
                }
                mTouchCacheUpEventType = mTouchEventType;
                mTouchCacheUpEventCode = mTouchEventCode;
                mTouchCacheUpEventParam1 = mTouchEventParam1;
                mTouchCacheUpEventParam2 = mTouchEventParam2;
                mTouchCacheUpEventParam3 = mTouchEventParam3;
                mTouchCacheUpEventParam4 = mTouchEventParam4;

                touchUpTimerTask = new TimerTask() {
                    public void run() {
                        Message msg = new Message();
                        msg.what = MSG_ID_DELAY_SEND_TOUCH_UP;
                        mHandler.sendMessage(msg);
                        touchUpTaskActived = false;
                    }
                };
                touchUpTimer.schedule(touchUpTimerTask, 150);
                touchUpTaskActived = true;

                return true;
            } else if (type == CTL_MTOUCH_MOVE) {
                //clear down up event first
                if (touchDownTaskActived) {
                    // Pending down and up are cancelled without being sent, so the start of a
                    // two-finger gesture does not reach the native side as a tap.
                    if (touchDownTimerTask != null) {
                        touchDownTimerTask.cancel();
                        touchDownTaskActived = false;
                    }
                }
                if (touchUpTaskActived) {
                    if (touchUpTimerTask != null) {
                        touchUpTimerTask.cancel();
                        touchUpTaskActived = false;
                    }
                }
            }
        }

        //以下事件保存队列中进行执行
        NaviUtils.int2byte(nSize, extra, 0);
        // The counter is raised before posting; if the wrapper cannot deliver, it lowers the
        // counter again using the type at offset 4.
        NaviUtils.int2byte(mTouchEventType, extra, 4);
        NaviUtils.int2byte(mTouchEventParam1, extra, 8);
        NaviUtils.int2byte(mTouchEventParam2, extra, 12);
        NaviUtils.int2byte(mTouchEventParam3, extra, 16);
        NaviUtils.int2byte(mTouchEventParam4, extra, 20);
        takeControlEventDispose(mTouchEventType);
        mNaviMsgWrapper.packAndSendMessage(MSG_ID_TOUCH_EVENT, mNaviMsgWrapper.getAppThreadId(), mNaviMsgWrapper.getMainThreadId(), extra);

        // Recorded only after posting, so every filter above compares against events the native
        // side has received.
        mTouchLastEventType = mTouchEventType;
        mTouchLastEventCode = mTouchEventCode;
        mTouchLastEventParam1 = mTouchEventParam1;
        mTouchLastEventParam2 = mTouchEventParam2;
        mTouchLastEventParam3 = mTouchEventParam3;
        mTouchLastEventParam4 = mTouchEventParam4;

        return true;
    }

    /**
     * Posts the cached down in the same 24-byte layout and makes it the last-posted event. It is
     * called by the handler when the delay expires, and by dispatchTouchEvent when a newer down
     * arrives first. It leaves the current touch fields alone.
     */
    public void sendTouchDownEventInCache() {
        int nSize = 24;
        byte[] extra = new byte[nSize];

        NaviUtils.int2byte(nSize, extra, 0);
        NaviUtils.int2byte(mTouchCacheDownEventType, extra, 4);
        NaviUtils.int2byte(mTouchCacheDownEventParam1, extra, 8);
        NaviUtils.int2byte(mTouchCacheDownEventParam2, extra, 12);
        NaviUtils.int2byte(mTouchCacheDownEventParam3, extra, 16);
        NaviUtils.int2byte(mTouchCacheDownEventParam4, extra, 20);
        takeControlEventDispose(mTouchCacheDownEventType);
        mNaviMsgWrapper.packAndSendMessage(MSG_ID_TOUCH_EVENT, mNaviMsgWrapper.getAppThreadId(), mNaviMsgWrapper.getMainThreadId(), extra);

        mTouchLastEventType = mTouchCacheDownEventType;
        mTouchLastEventCode = mTouchCacheDownEventCode;
        mTouchLastEventParam1 = mTouchCacheDownEventParam1;
        mTouchLastEventParam2 = mTouchCacheDownEventParam2;
        mTouchLastEventParam3 = mTouchCacheDownEventParam3;
        mTouchLastEventParam4 = mTouchCacheDownEventParam4;

    }

    /**
     * Posts the cached up like the down version, and also copies it into the current touch fields
     * under the lock (with code set to 0), so peekControlEvent reports the up.
     */
    public void sendTouchUpEventInCache() {
        int nSize = 24;
        byte[] extra = new byte[nSize];

        NaviUtils.int2byte(nSize, extra, 0);
        NaviUtils.int2byte(mTouchCacheUpEventType, extra, 4);
        NaviUtils.int2byte(mTouchCacheUpEventParam1, extra, 8);
        NaviUtils.int2byte(mTouchCacheUpEventParam2, extra, 12);
        NaviUtils.int2byte(mTouchCacheUpEventParam3, extra, 16);
        NaviUtils.int2byte(mTouchCacheUpEventParam4, extra, 20);
        takeControlEventDispose(mTouchCacheUpEventType);
        mNaviMsgWrapper.packAndSendMessage(MSG_ID_TOUCH_EVENT, mNaviMsgWrapper.getAppThreadId(), mNaviMsgWrapper.getMainThreadId(), extra);

        synchronized(mTouchEventSyn)
        {
            mTouchEventType = mTouchCacheUpEventType;
            mTouchEventCode = 0;
            mTouchEventParam1 = mTouchCacheUpEventParam1;
            mTouchEventParam2 = mTouchCacheUpEventParam2;
            mTouchEventParam3 = mTouchCacheUpEventParam3;
            mTouchEventParam4 = mTouchCacheUpEventParam4;
        }

        mTouchLastEventType = mTouchCacheUpEventType;
        mTouchLastEventCode = mTouchCacheUpEventCode;
        mTouchLastEventParam1 = mTouchCacheUpEventParam1;
        mTouchLastEventParam2 = mTouchCacheUpEventParam2;
        mTouchLastEventParam3 = mTouchCacheUpEventParam3;
        mTouchLastEventParam4 = mTouchCacheUpEventParam4;

    }

    /**
     * Accepts a move only if at least 100 ms have passed since the last accepted one and it has
     * travelled 20 or more logical pixels on either axis from the last posted event. Accepting it
     * restarts the clock. For example, a 30-pixel shift 80 ms after the last accepted move is
     * rejected, while the same shift at 120 ms passes.
     */
    boolean isMoveEffective(){
        long curTimeMillion = System.currentTimeMillis();
        int xMoved = Math.abs(mTouchEventParam1 - mTouchLastEventParam1);
        int yMoved = Math.abs(mTouchEventParam2 - mTouchLastEventParam2);
        boolean moveEffect = false;
        if((curTimeMillion - mLastMoveTimeMillion >= 100)
                && (xMoved >= 20 || yMoved >= 20)){
            mLastMoveTimeMillion = curTimeMillion;
            moveEffect = true;
        }
        return moveEffect;
    }

    /**
     * Home and the volume keys go through normal dispatch. Every other key is consumed and, unless
     * it is a repeat or is throttled, posted as a 12-byte buffer holding size 12, type and key
     * code. Consumed keys return true even when nothing is posted.
     */
    @Override
    public boolean dispatchKeyEvent( KeyEvent event )
    {
        boolean bResult = true;
        int nSize = 12;
        byte[] extra = new byte[nSize];

        if(getMainScreenState()==MAIN_SCREEN_STATE_OFF){
            mKeyEventType=CTL_NONE;
            return bResult;
        }

        if( KeyEvent.KEYCODE_HOME != event.getKeyCode() &&
                KeyEvent.KEYCODE_VOLUME_DOWN != event.getKeyCode() &&
                KeyEvent.KEYCODE_VOLUME_UP != event.getKeyCode() )
        {
            switch( event.getAction() )
            {
            case KeyEvent.ACTION_DOWN:
                mKeyEventType = CTL_KEY_DOWN;
                mKeyEventCode = event.getKeyCode();
                mKeyEventParam1 = 0;
                mKeyEventParam2 = 0;
                // Auto-repeated downs update the stored key but are not posted, so holding a key
                // produces a single down.
                if( event.getRepeatCount() > 0 )
                {
                    //keep send event count not to exceed 1.

                    break;
                }

                // If three or more downs are still waiting in the queue, this one is dropped.
                if (checkControlEventDispose(CTL_KEY_DOWN) >= 3)
                {
                    //Remove key event if click too fast.

                    bResult = true;
                    break;
                }

                NaviUtils.int2byte(nSize, extra, 0);
                NaviUtils.int2byte(mKeyEventType, extra, 4);
                NaviUtils.int2byte(mKeyEventCode, extra, 8);
                takeControlEventDispose(mKeyEventType);
                mNaviMsgWrapper.packAndSendMessage(MSG_ID_KEY_EVENT, mNaviMsgWrapper.getAppThreadId(), mNaviMsgWrapper.getMainThreadId(), extra);

                break;

            case KeyEvent.ACTION_UP:
                mKeyEventType = CTL_KEY_UP;
                mKeyEventCode = event.getKeyCode();
                mKeyEventParam1 = 0;
                mKeyEventParam2 = 0;

                if (checkControlEventDispose(CTL_KEY_UP) >= 3)
                {
                    //Remove key event if click too fast.

                    bResult = true;
                    break;
                }

                NaviUtils.int2byte(nSize, extra, 0);
                NaviUtils.int2byte(mKeyEventType, extra, 4);
                NaviUtils.int2byte(mKeyEventCode, extra, 8);
                takeControlEventDispose(mKeyEventType);
                mNaviMsgWrapper.packAndSendMessage(MSG_ID_KEY_EVENT, mNaviMsgWrapper.getAppThreadId(), mNaviMsgWrapper.getMainThreadId(), extra);
                break;

            default:
                break;
            }
        }
        else
        {
            bResult = super.dispatchKeyEvent(event);
        }

        return bResult;
    }

    //Filter touch|key down|up event
    public synchronized int takeControlEventDispose(int evtType)
    {
        // Only types 1 to 6 are counted; any other value, including CTL_NONE, returns -1 and
        // changes nothing.
        if (evtType > CTL_NONE && evtType < CTL_TOTAL)
        {
            mEventFlag[evtType]++;    
        }
        else
        {
            return -1;
        }

        return 0;
    }

    /**
     * Lowers a counter once the handler has finished a message or the wrapper has dropped one. It
     * is synchronized on the activity, like takeControlEventDispose, checkControlEventDispose and
     * removeMessage, so all counter changes are serialized.
     */
    public synchronized int giveControlEventDispose(int evtType)
    { 
        if (evtType > CTL_NONE && evtType < CTL_TOTAL)
        {
            mEventFlag[evtType]--;       
        }
        else
        {
            return -1;
        }

        return 0;
    }

    /**
     * Returns how many messages of this type are pending, or -1 for an invalid type.
     */
    public synchronized int checkControlEventDispose(int evtType)
    {
        if (evtType > CTL_NONE && evtType < CTL_TOTAL)
        {
            return mEventFlag[evtType];
        }
        return -1;
    }

    public void setIsNeedFilterMoveMsg(boolean b)
    {
        mIsNeedFilterMoveMsg = b;
    }

    public boolean getIsNeedFilterMoveMsg()
    {
        return mIsNeedFilterMoveMsg;
    }

    public void setPeekControlLock(int flag)
    {
        mPeekControlLock = flag;
    }

    public int getPeekControlLock()
    {
        return mPeekControlLock;
    }

    public void setListScrollLock(int flag)
    {
        mListScrollLock = flag;
    }

    public int getListScrollLock()
    {
        return mListScrollLock;
    }

    /**
     * Copies the current touch into params[0..5] as type, code, x1, y1, x2, y2 and returns 0. It
     * returns -1 and leaves params untouched when CldCardRemovedWarning.isSDCardRemoved() is true,
     * when the array has fewer than 6 slots, or when no touch is stored. Nothing is cleared, so
     * two calls without new input return the same event.
     */
    public int peekControlEvent( int[] params )
    {
        int result = -1;

        if(CldCardRemovedWarning.isSDCardRemoved())
        {
            return result;
        }

        if( (params.length < 6) || (CTL_NONE == mTouchEventType) )
        {
            return result;
        }

        synchronized(mTouchEventSyn)
        {
            params[0] = mTouchEventType;
            params[1] = mTouchEventCode;
            params[2] = mTouchEventParam1;
            params[3] = mTouchEventParam2;
            params[4] = mTouchEventParam3;
            params[5] = mTouchEventParam4;
            result = 0;
        }

        return result;
    }

    /**
     * Posts RESUME again after a configuration change; the wrapper drops it if the handler is not
     * active.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) 
    {
        super.onConfigurationChanged(newConfig);
        if (mNaviMsgWrapper != null)
        {
            mNaviMsgWrapper.packAndSendMessage( MSG_ID_RESUME_NAVI, mNaviMsgWrapper.getAppThreadId(), 
                    mNaviMsgWrapper.getMainThreadId(), null );
        }
    }

    /**
     * Starts MainThread in mThreadGroup with a requested stack of 50*1024 = 51200 bytes. Only the
     * first call starts it; later calls find mMainViewThread set and do nothing.
     */
    private class CreateMainViewThreadCallback implements MainView.CreateThreadCallback
    {
        @Override
        public void createMainViewThread() {
            //create thread after MainView is created.
            if (mMainViewThread == null) {
                mMainViewThread = new MainViewThread();
                mMainThread = new Thread(mThreadGroup, mMainViewThread, "MainThread", 50*1024);
                mMainThread.start();
            }
        }
    }

    // restarts the timers when the system clock goes backwards
    public void startSystemTimeMonitor()
    {
        // Stopping first means at most one monitor thread runs, even if this is called twice.
        stopSystemTimeMonitor();
        isSystemTimeMonitorrun = true;
        mSystemTimeMonitorThread = new Thread(new SystemTimeMonitorRunnable());
        mSystemTimeMonitorThread.start();
    }

    /**
     * Clears the loop flag and joins the thread, which can block for up to about a second while
     * the loop sleeps.
     */
    public void stopSystemTimeMonitor()
    {
        if(mSystemTimeMonitorThread != null && mSystemTimeMonitorThread.isAlive())
        {
            isSystemTimeMonitorrun = false;
            try
            {
                mSystemTimeMonitorThread.join();
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        mSystemTimeMonitorThread = null;
    }

    /**
     * Samples the wall clock once a second. A negative difference means the clock went back, and
     * resetTimer then reschedules every active timer from now. On the first pass lastSystemTime is
     * 0, so the difference is positive. For example, readings of 10,000 then 4,000 give -6,000 and
     * trigger a reset.
     */
    class SystemTimeMonitorRunnable implements Runnable
    {
        long interval = 0;

        public void run()
        {
            while(isSystemTimeMonitorrun)
            {
                currentSystemTime = System.currentTimeMillis();
                interval = currentSystemTime - lastSystemTime;
                lastSystemTime = currentSystemTime;

                if(interval < 0)
                {
                    resetTimer();
                }

                NaviUtils.sleepThread(1000);
            }
        }
    }

    //smart timer
    public int startTimer(int timerId, int delay)
    {
        // Valid ids are 0 to 149 and the delay must not be negative; anything else returns -1
        // without scheduling.
        if(timerId < TIMER_ID_BASE || timerId >= TIMER_ID_MAX || delay < 0)
        {
            return -1;
        }

        // Any active task for this id is cancelled first, so starting a timer again replaces it
        // rather than adding a second one.
        stopTimer(timerId);
        mTimerTasks[timerId] = new NaviTimerTask(timerId, delay);
        // A positive delay repeats at that period, first firing after one period; a delay of 0
        // runs once at once. For example, startTimer(5, 200) fires at about 200, 400, 600 ms and
        // so on.
        if(delay > 0) 
        {
            mTimer.schedule(mTimerTasks[timerId], delay, delay);
        } 
        else if(delay == 0)
        {
            mTimer.schedule(mTimerTasks[timerId], delay);
        }

        return 0;
    }

    /**
     * Cancels and clears only an active task. Bad ids return -1; a missing task still returns 0.
     */
    public int stopTimer(int timerId) {
        if(timerId < TIMER_ID_BASE || timerId >= TIMER_ID_MAX) {
            return -1;
        }

        if(mTimerTasks[timerId] != null && mTimerTasks[timerId].mActived == true) {
            mTimerTasks[timerId].cancel();
            mTimerTasks[timerId] = null;
        }

        return 0;
    }

    /**
     * For each active slot, it saves the delay, cancels the task and starts a new one, so its
     * period counts again from now.
     */
    public void resetTimer() {

        for(int i = TIMER_ID_BASE; i < TIMER_ID_MAX; i++) {
            if(mTimerTasks[i] != null && mTimerTasks[i].mActived == true) {
                int delay = mTimerTasks[i].mdelay;
                mTimerTasks[i].cancel();
                mTimerTasks[i] = null;
                startTimer(i, delay);
            }
        }
    }

    /**
     * mExecuted gates each timer: run posts only when it is true and then clears it, and
     * NaviMainHandler sets it back after the native side handles that timer's message. So at most
     * one message per timer waits in the queue, and ticks that arrive meanwhile are skipped. The
     * sender id is the Timer thread's tid.
     */
    public class NaviTimerTask extends TimerTask {
        int mTimerId = -1;
        boolean mActived = false;
        boolean mExecuted = false;
        int mdelay = 0;

        public NaviTimerTask(int timerId, int delay) {
            this.mTimerId = timerId;
            this.mActived = true;
            this.mExecuted = true;
            mdelay = delay;
        }

        public void run( )
        {
            if( mTimerId != -1 && mActived && mExecuted )
            {
                int nSize = 8;
                byte[] extra = new byte[nSize];
                mExecuted = false;

                NaviUtils.int2byte(nSize, extra, 0);
                NaviUtils.int2byte(mTimerId, extra, 4);

                mNaviMsgWrapper.packAndSendMessage(MSG_ID_TIMER_EVENT, Process.myTid(), 
                        mNaviMsgWrapper.getMainThreadId(), extra);
            }
        }
    }

    /**
     * Writes the card path as ASCII bytes into buffer, with no terminator, and returns the byte
     * count. It returns -3 with buffer untouched if length is too small, and -1 if there is no
     * path. For example, a 12-character path with length 10 returns -3.
     */
    public int getExternalStoragePath(byte[] buffer, int length)
    {
        int result = -1;
        String path = mNaviPath.getNaviOneCardPath();
        if (path != null)
        {
            try {
                byte[] bytes = path.getBytes("ASCII");
                if(length < bytes.length)
                {
                    return -3;
                }

                //copy bytes to buffer
                System.arraycopy(bytes, 0, buffer, 0, bytes.length);
                result = bytes.length;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Closes both dialogs, stores the type, title and text, and builds the chosen dialog on the UI
     * thread, showing it through the activity's managed-dialog calls. It returns 0 before the
     * dialog appears. A common dialog reports 1 through messageDialogCallback on any dismissal; a
     * GPS-setting dialog reports 0 for OK and 1 for cancel. A progress dialog is a non-cancelable
     * spinner.
     */
    public int popupDialog(final int id, int type, String title, String content)
    {
        // The close Runnables are queued before the build Runnable, so old instances are removed
        // before the new one is shown.
        closeDialog(DIALOG_ID_MESSAGE);
        closeDialog(DIALOG_ID_PROGRESS);

        mDialogType = type;
        mDialogTitle = title;
        mDialogContent = content;

        runOnUiThread( new Runnable() {
            public void run() {
                switch(id)
                {
                case DIALOG_ID_MESSAGE:
                    mMessageDialog = new AlertDialog.Builder(MainActivity.this).create();
                    mMessageDialog.setIcon(R.drawable.message_dialog_icon);
                    mMessageDialog.setTitle(mDialogTitle);
                    mMessageDialog.setMessage(mDialogContent);
                    mMessageDialog.setCancelable(false);

                    switch(mDialogType)
                    {
                    case DIALOG_TYPE_COMMON:
                        mMessageDialog.setButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick( DialogInterface dialog, int whichButton ) {
                            }
                        });
                        mMessageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            public void onDismiss(DialogInterface dialog) {
                                messageDialogCallback(1);
                            }
                        });
                        showDialog(id);
                        break;
                    case DIALOG_TYPE_GPS_SETTING:
                        mMessageDialog.setButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick( DialogInterface dialog, int whichButton ) {
                                messageDialogCallback(0);
                            }
                        });

                        mMessageDialog.setButton2("取消", new DialogInterface.OnClickListener () {
                            public void onClick( DialogInterface dialog, int whichButton ) {
                                messageDialogCallback(1);
                            }
                        });
                        showDialog(id); 
                        break;
                    default: 
                        showDialog(id); 
                        break;
                    }
                    break;
                // No break here: the progress case falls through to default, which calls
                // showDialog.
                case DIALOG_ID_PROGRESS:
                    mProgressDialog = new ProgressDialog(MainActivity.this);
                    mProgressDialog.setTitle(mDialogTitle);
                    mProgressDialog.setMessage(mDialogContent);
                    mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    mProgressDialog.setCancelable(false);
                default:
                    showDialog(id);
                    break;
                }
            }

        } );
        return 0;
    }

    /**
     * Accepts only the two dialog ids. removeDialog, run on the UI thread, discards the cached
     * instance, so the next showDialog calls onCreateDialog again and picks up the newly built
     * dialog. Other ids return -1.
     */
    public int closeDialog(final int id)
    {
        boolean validflag = false;

        switch (id)
        {
        case DIALOG_ID_MESSAGE:
            validflag = true;
            break;
        case DIALOG_ID_PROGRESS:
            validflag = true;
            break;
        default:
            break;
        }

        if (validflag)
        {
            runOnUiThread( new Runnable() {
                public void run() {
                    removeDialog(id);
                }
            });
        }
        else
        {
            return -1;
        }

        return 0;
    }

    /**
     * Returns the instance that popupDialog has just built, or null for any other id.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog = null;
        switch (id)
        {
        case DIALOG_ID_MESSAGE:
            dialog = mMessageDialog;
            break;
        case DIALOG_ID_PROGRESS:
            dialog = mProgressDialog;
            break;
        default:
            break;
        }
        return dialog;
    }

    /**
     * Clears queued touch and key messages (zeroing their counters), brings the home screen
     * forward in a new task, and broadcasts RunToBack.
     */
    public void StartHomeIntent()
    {
        removeMessage(MSG_ID_TOUCH_EVENT);
        removeMessage(MSG_ID_KEY_EVENT);

        //show home screen if in back
        Intent mHomeIntent = new Intent(); 
        mHomeIntent.setAction(Intent.ACTION_MAIN);
        mHomeIntent.addCategory(Intent.CATEGORY_HOME);
        mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mHomeIntent);
        Intent i = new Intent("android.NaviOne.RunToBack");  
        sendBroadcast(i);
    }

    public static boolean getIsScreenFittable() {
        return mIsScreenFittable;
    }

    public static boolean getIs3DAEncry()
    {
        return mIs3DAEncry;
    }

    /**
     * Same buffer convention as getExternalStoragePath: returns the ASCII byte count, -3 if the
     * buffer is too short, or -1 if the package lookup fails.
     */
    public int getCurPackageName(byte[] buffer, int length)
    {
        int result = -1;
        String packName = null;
        try
        {
            packName = this.getPackageManager( ).getPackageInfo(this.getPackageName( ), 0).packageName;
            if (packName == null)
            {
                return result;
            }
        }
        catch (PackageManager.NameNotFoundException e1)
        {
            e1.printStackTrace();
            return result;
        }

        try
        {
            byte[] bytes = packName.getBytes( "ASCII" );
            if (length < bytes.length)
            {
                return -3;
            }
            else
            {
                System.arraycopy(bytes, 0, buffer, 0, bytes.length);
            }
            result = bytes.length;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Relies on the view's surface flag; returns false once the view is freed, or when no card was
     * found and the view was never created.
     */
    public boolean isAppOnForeground(){
        boolean result = false;
        if(mView != null){
            result = mView.surfaceOnForeGround;
        }
        return result;
    }

    /**
     * The dialog cannot be cancelled and its key listener consumes every key, so only the OK
     * button, which calls finish, closes it.
     */
    public void CardNonexistWarningPopDialog()
    {
        new AlertDialog.Builder(this)
        .setTitle("注意")
        .setIcon(R.drawable.message_dialog_icon)
        .setMessage("地图文件不存在，请插入地图卡!")
        .setCancelable(false)
        .setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
                return true;
            }})
            .setPositiveButton( "确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            }).show();
    }

    /**
     * The four status broadcasts share ACTIVITY_STATUS_ACTION_NAME and carry Exit, Startup,
     * Foreground or Background in the "Status" extra.
     */
    public void sendExitBroadcast() {
        Intent intent = new Intent(ACTIVITY_STATUS_ACTION_NAME);
        intent.putExtra("Status", "Exit");
        sendBroadcast(intent);
    }

    public void sendStartupBroadcast() {
        Intent intent = new Intent(ACTIVITY_STATUS_ACTION_NAME);
        intent.putExtra("Status", "Startup");
        sendBroadcast(intent);
    }

    public void sendForegroundBroadcast() {
        Intent intent = new Intent(ACTIVITY_STATUS_ACTION_NAME);
        intent.putExtra("Status", "Foreground");
        sendBroadcast(intent);
    }

    public void sendBackgroundBroadcast() {
        Intent intent = new Intent(ACTIVITY_STATUS_ACTION_NAME);
        intent.putExtra("Status", "Background");
        sendBroadcast(intent);
    }

    /**
     * Returns the absolute path of primary external storage when it is mounted; otherwise it shows
     * a long toast and returns null.
     */
    private String getPrimitiveExternalStorage() {
        String mPrimExternalStoragePath = null;

        String status = Environment.getExternalStorageState( );
        if (Environment.MEDIA_MOUNTED.equals(status)) {
            mPrimExternalStoragePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else {
            Toast.makeText( getBaseContext( ), "ExternalStorage is not mounted", Toast.LENGTH_LONG ).show();
            mPrimExternalStoragePath = null;
        }
        return mPrimExternalStoragePath;
    }

    /**
     * Makes sure a NaviUserInfo folder exists under external storage, deleting a plain file of
     * that name and creating a directory in its place. Returns its absolute path, or null when
     * storage is not mounted.
     */
    public String getParameterDirectory() {
        String mPath = getPrimitiveExternalStorage();
        String dir = null;
        if (mPath != null) {
            File parameterDir = new File(mPath + "/NaviUserInfo");
            if (parameterDir.exists()) {
                if (parameterDir.isFile()) {
                    parameterDir.delete();
                    parameterDir.mkdir();
                }
            } else {
                parameterDir.mkdir();
            }
            dir = parameterDir.getAbsolutePath();
        } else {
            dir = null;
        }
        return dir;
    }

    public static int getAndroidSDKVersion()
    { 
        return Build.VERSION.SDK_INT;
    }

    /**
     * Returns false on every SDK level.
     */
    public static boolean needChangeParameterDirectory() {

        if ( getAndroidSDKVersion() < 11 ) {
            return false;
        } else {
            return false;
        }
    }

    public String getCertificateMD5() {
        return SignatureInfo.getCertificateMD5(this);
    }

    /**
     * NaviLocation supplies the manager, listeners, provider and latch. Registration is posted to
     * the UI thread because requestLocationUpdates without a Looper argument delivers updates
     * through the calling thread's looper. The latch is counted down in finally, so a caller
     * waiting on it resumes even when registration throws or an argument is null.
     */
    private class GPSLocationRegisterCallback implements NaviLocation.GPSRegisterCallback
    {
        @Override
        public void registerGPS(final LocationManager lm, final GpsStatus.Listener lsn, final String provider,
                final long lUpdateTime, final float fUpdateDist, final LocationListener locLsn, final CountDownLatch latch)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        if(lm != null && lsn != null && locLsn != null)
                        {
                            lm.addGpsStatusListener(lsn); 
                            lm.requestLocationUpdates(provider, lUpdateTime, fUpdateDist, locLsn);  
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e("NaviOne", "requestLocationUpdates", e);
                    }
                    finally
                    {
                        if( latch != null )
                        {
                            latch.countDown();
                        }
                    }
                }
            });
        }
    }

    /**
     * Body of MainThread. It initialises GL for the view, makes this a looper thread, creates the
     * static mHandler, and queues INIT then RESUME, which the loop handles in that order.
     * Looper.loop returns only after the handler quits on native return code 2, and GL is then
     * torn down on this same thread.
     */
    public class MainViewThread implements Runnable {

        public void run() {
            mView.gl = mView.initGL();

            Looper.prepare();
            mHandler = new NaviMainHandler( );

            mNaviMsgWrapper.packAndSendMessage( MSG_ID_INIT_NAVI, mNaviMsgWrapper.getAppThreadId(), 
                    mNaviMsgWrapper.getMainThreadId( ), null );
            mNaviMsgWrapper.packAndSendMessage( MSG_ID_RESUME_NAVI, mNaviMsgWrapper.getAppThreadId(), 
                    mNaviMsgWrapper.getMainThreadId( ), null );
            Looper.loop();

            mView.deinitGL();
            mView.gl = null;
        }
    }

    /**
     * The only delivery path to MainThread; all senders pass the UI thread id and mMainThreadId
     * through it.
     */
    public class NaviMsgWrapper 
    {
        public int getAppThreadId( ) {
            return mAppThreadId;
        }

        public int getMainThreadId( ) {
            return mMainThreadId;
        }

        /**
         * Wraps extra in a Bundle under "extra" and returns 0 once the message is queued. If the
         * handler is missing or inactive and this is a touch or key message, it reads the type at
         * offset 4, lowers that counter to match the caller's earlier raise, and returns -1. Any
         * other message also returns -1 when the target differs from mMainThreadId or the handler
         * is not active.
         */
        public int packAndSendMessage( int msgId, int from, int to, byte[] extra ) 
        {
            Bundle b = null;
            int result = -1;

            if( extra != null ) {
                b = new Bundle();
                b.putByteArray("extra",  extra);
            }

            if( ( (mHandler == null) || ! mHandler.mActive ) && 
                    ( (msgId == MSG_ID_KEY_EVENT) || (msgId == MSG_ID_TOUCH_EVENT) ) )
            {
                int evtType = NaviUtils.byte2int(extra, 4);
                giveControlEventDispose(evtType);
                return result;
            }

            if( to == mMainThreadId && (mHandler != null) && mHandler.mActive)
            {
                Message msg = mHandler.obtainMessage( msgId, from, to, b );
                mHandler.sendMessage( msg );
                result = 0;
            }

            return result;
        }

        /**
         * Same delivery rules, but the Bundle is always created, so the handler always finds one.
         * A given CustomLatch is stored under "CustomLatch" with the extra.
         */
        public int packAndSendMessage( int msgId, int from, int to, byte[] extra, CustomLatch mLatch) 
        {
            Bundle b = new Bundle();
            int result = -1;

            if( extra != null ) {
                b.putByteArray("extra",  extra);
            }

            if ( mLatch != null ) {
                b.putSerializable("CustomLatch",  mLatch);
            }

            if( ( (mHandler == null) || ! mHandler.mActive ) && 
                    ( (msgId == MSG_ID_KEY_EVENT) || (msgId == MSG_ID_TOUCH_EVENT) ) )
            {
                int evtType = NaviUtils.byte2int(extra, 4);
                giveControlEventDispose(evtType);
                return result;
            }

            if( to == mMainThreadId && (mHandler != null) && mHandler.mActive)
            {
                Message msg = mHandler.obtainMessage( msgId, from, to, b );
                mHandler.sendMessage( msg );
                result = 0;
                System.out.println("kldtest---packAndSendMessage--1-from=" + from + ",to=" + to);
            }

            return result;
        }
    }

    /**
     * Runs on MainThread. mActive is true from construction until the native handler returns 2.
     */
    public class NaviMainHandler extends Handler {

        public boolean mActive = false;

        NaviMainHandler( ) {
            mActive = true;
        }

        /**
         * Passes what, sender, target and extra to the native handler, then does the Java
         * follow-up for the message type. Return code 1 finishes the activity on the UI thread; 2
         * marks the handler inactive and quits the looper.
         */
        @Override
        public void handleMessage( Message msg )
        {
            byte[] extra = null;
            Bundle b = (Bundle)msg.obj;
            if( b != null ) 
            { 
                extra = b.getByteArray("extra");
            }
            int ret = mainThreadEventHandler( msg.what, msg.arg1, msg.arg2, extra );

            // Lowering the counter here pairs with the takeControlEventDispose call made before
            // the message was posted.
            if (msg.what == MSG_ID_KEY_EVENT)
            {
                int evtType = NaviUtils.byte2int(extra, 4);
                giveControlEventDispose(evtType);
            }
            else if (msg.what == MSG_ID_TOUCH_EVENT)
            {
                int evtType = NaviUtils.byte2int(extra, 4);
                giveControlEventDispose(evtType);

                // After an up, any touch messages still queued are removed and their counters
                // zeroed, so stale moves do not arrive after the finger lifts.
                if (evtType == CTL_TOUCH_UP)
                {
                    removeMessage(MSG_ID_TOUCH_EVENT);
                }
            } 
            else if (msg.what == MSG_ID_TIMER_EVENT)
            {
                // Re-arms the timer's gate so its next tick can post again.
                int timerId = NaviUtils.byte2int(extra, 4);
                if(mTimerTasks[timerId] != null)
                {
                    mTimerTasks[timerId].mExecuted = true;
                }
            }
            else if (msg.what == MSG_ID_INIT_NAVI && ret == 0)
            {
                sendNaviStartMsg();
                mIsInitOK = true;
            }
            else if(msg.what == MSG_ID_DELAY_SEND_TOUCH_DOWN)
            {
                sendTouchDownEventInCache();
            }
            else if(msg.what == MSG_ID_DELAY_SEND_TOUCH_UP)
            {
                sendTouchUpEventInCache();
            }

            // finish joins MainThread for up to a second, so it is handed to the UI thread rather
            // than called here, where it would wait on its own thread.
            if (ret == 1)
            {
                // finish() Should be run in UI_THREAD
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run() { finish(); }
                });
            }
            else if (ret == 2) {
                // Once mActive is false the wrapper refuses new posts. Quitting ends Looper.loop,
                // MainViewThread tears down GL, and the thread ends, which releases onDestroy's
                // join.
                mActive = false;
                getLooper().quit();
            }

            // The byte array is dropped from the Bundle once the native handler and the follow-up
            // have used it.
            if( b != null ) 
            {
                b.remove("extra");
            }
        }
    }

    /**
     * Broadcast after the native INIT message returns 0.
     */
    public void sendNaviStartMsg() {
        Intent intent = new Intent("android.NaviOne.StartOK");
        sendBroadcast(intent);
    }

    public void sendNaviExitMsg() {
        Intent i = new Intent("android.NaviOne.NaviExit"); 
        sendBroadcast(i); 
    }

    /**
     * CMD "APPEAR" asks the auto-start receiver to start the app when it is not in the foreground;
     * "HIDE" goes to the home screen when it is. Other commands and a missing CMD are ignored.
     */
    public class ActivityStatusReceiver extends BroadcastReceiver
    {
        public static final String ACTION = "android.NaviOne.ActivityStatus";

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (intent.getAction().equals(ACTION)) {
                String command = intent.getStringExtra("CMD") ;
                if( command != null ) {
                    if( command.equals("APPEAR" ) ){
                        if( !isAppOnForeground( ) ){
                            //send broadcast to startup
                            Intent in = new Intent("android.NaviOne.AutoStartReceiver");
                            in.putExtra("CMD", "Start");
                            sendBroadcast(in);
                        }
                    } else if( command.equals("HIDE" ) ){
                        if( isAppOnForeground( ) ){
                            StartHomeIntent( );
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards the broadcast to the native side as MSG_ID_ROUTE_CANCEL with no extra.
     */
    public class RouteCancelReceiver extends BroadcastReceiver {

        public static final String ACTION = "android.NaviOne.RouteCancel";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION)) {
                mNaviMsgWrapper.packAndSendMessage( MSG_ID_ROUTE_CANCEL, mNaviMsgWrapper.getAppThreadId(),
                        mNaviMsgWrapper.getMainThreadId(), null );
            }
        }
    }

    /**
     * Finishes the activity when the AutoExitReceiver action arrives.
     */
    public class NaviMainExitReceiver extends BroadcastReceiver {

        private static final String ACTION_NAME = "android.NaviOne.AutoExitReceiver";

        @Override
        public void onReceive( Context context, Intent intent ) 
        {  
            if(intent.getAction( ).equals( ACTION_NAME )) 
            {  
                finish( );  
            }
        }
    }

    /**
     * A "MODE_DAY" or "MODE_NIGHT" value in the CLDLIGHT extra is posted as a 12-byte buffer of
     * length 12, message type eCLD_BIGLIGHT_MESTYPE (2), and parameter 0 for day or 1 for night.
     * Any other value is ignored. The sender id is the receiving thread's tid.
     */
    public class InteractiveStdLightReceiver extends BroadcastReceiver {

        private static final String CLD_LIGHT = "CLDLIGHT";
        private static final String ACTION_NAME = "android.NaviOne.CldStdLightReceiver";

        @Override
        public void onReceive( Context context, Intent intent ) 
        {  
            int msgLen = 12;
            int mMes = eCLD_BIGLIGHT_MESTYPE;
            int mParam = 0;
            byte[] extra = new byte[msgLen];
            NaviUtils.int2byte(msgLen, extra, 0);

            if( intent.getAction( ).equals( ACTION_NAME ) ) 
            {  
            	String bufferStr = intent.getStringExtra( CLD_LIGHT ) ;
            	if( bufferStr.equals( "MODE_DAY" ) ){
            		NaviUtils.int2byte(bufferStr.length(), extra, 4);
            		mParam = eCLD_BIGLIGHT_DAY;
                    NaviUtils.int2byte(msgLen, extra, 0);
                    NaviUtils.int2byte(mMes, extra, 4);
                    NaviUtils.int2byte(mParam, extra, 8);
                    mNaviMsgWrapper.packAndSendMessage(MSG_ID_COMMON_MES_EVENT, Process.myTid(), mNaviMsgWrapper.getMainThreadId(), extra);
            	} else if ( bufferStr.equals( "MODE_NIGHT" ) ){
            		NaviUtils.int2byte(bufferStr.length(), extra, 4);
            		mParam = eCLD_BIGLIGHT_NIGHT;
                    NaviUtils.int2byte(msgLen, extra, 0);
                    NaviUtils.int2byte(mMes, extra, 4);
                    NaviUtils.int2byte(mParam, extra, 8);
                    mNaviMsgWrapper.packAndSendMessage(MSG_ID_COMMON_MES_EVENT, Process.myTid(), mNaviMsgWrapper.getMainThreadId(), extra);
            	}
            }
        }  
    }

    public void sendDestNameBroadcast(String destName) {
        Intent intent = new Intent("android.NaviOne.DestName");
        intent.putExtra("DestName", destName);
        sendBroadcast(intent);
    }

    public String getApkFileList(String dir)
    {
        return NaviUtils.getFileListEndsWith(dir, ".apk");
    }

    //APK更新
    public void installApk(String APKname)
    {
        NaviUtils.installAPK(this, APKname);
    }

    public String getInstalledAppList()
    {
        String str = null;
        try {
            str = NaviUtils.getInstalledAppList(this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return str;
    }

    public void startAppWithPackage(String packageName)
    {
        NaviUtils.startAppWithPackage(this, packageName);
    }

    public String getGpsLogFileList(String dir)
    {
        return NaviUtils.getFileListEndsWith(dir, ".log");
    }

    /**
     * Broadcasts the FM rate as a long "Rate" extra with FMControl set to "setFMRate".
     */
    public void setFMRate(long FMRate) {
        Intent i = new Intent("android.NaviOne.FM");
        i.putExtra("FMControl", "setFMRate");
        i.putExtra("Rate", FMRate);
        sendBroadcast(i);
    }

    /**
     * Writes "1" when NaviPhone reports a network and "0" otherwise, as one ASCII byte. It returns
     * 1, or -3 when length is 0.
     */
    public int getNetWorkState(byte[] buffer, int length)
    {
        String strNetWorkState = "0";
        int result = -1;

        if(mNaviPhone.getNetworkStatus()) {
            strNetWorkState = "1";
        }

        if (strNetWorkState != null)
        {
            try {
                byte[] bytes = strNetWorkState.getBytes("ASCII");
                if(length < bytes.length)
                {
                    return -3;
                }

                System.arraycopy(bytes, 0, buffer, 0, bytes.length);
                result = bytes.length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    // TNC customer service messages
    public class FeigeTncMesReceiver extends BroadcastReceiver {
        /**
         * ACTION_TNC_RESULT is the same string as FG_TNC_ON_CALL_ACTION, so fgTncOnCall's own
         * broadcast also arrives here; carrying no int extra, it reads as -99 and is ignored.
         */
        public static final String ACTION_TNC_CONNECTED = "CLD.NAVI.MSG.NOTIFY_SERVICE_CONNECTED";
        public static final String MSG_KEY_TNC_CONNECTED = "MSG_ID_NOTIFY_SERVICE_CONNECTED";
        public static final String ACTION_TNC_RESULT = "CLD.NAVI.MSG.CALL_CUSTOMER_SERVICE";
        public static final String MSG_KEY_TNC_RESULT = "MSG_ID_CALL_CUSTOMER_SERVICE_RESULT";

        @Override
        public void onReceive(Context context, Intent intent) {
            String mes_key;
            int mes_ret;
            Log.d("NaviOne", "Action - " + intent.getAction());
            if (intent.getAction().equals(ACTION_TNC_RESULT)) {
                //接收一键通返回值MSG_ID_CALL_CUSTOMER_SERVICE_RESULT
                mes_key = MSG_KEY_TNC_RESULT;
                // -99 marks a missing result extra; only real values are forwarded.
                mes_ret = intent.getIntExtra(mes_key, -99);
                if(mes_ret != -99) { //相应处理
                    ChangeAndSentFeigeTncMessage2Navi(mes_key, mes_ret);
                }

            } else if (intent.getAction().equals(ACTION_TNC_CONNECTED)) {
                //接收一键通挂断消息
                mes_key = MSG_KEY_TNC_CONNECTED;
                mes_ret = 1;
                ChangeAndSentFeigeTncMessage2Navi(mes_key, mes_ret);
            }
        }

        /**
         * A result is sent with key 0 and its value; a connected notice is sent with key 1 and
         * value 1. The 12-byte buffer holds length, key and value, and it is posted only when both
         * key and value differ from -1, so a result of -1 is dropped. For example, a result of 3
         * gives the words 12, 0, 3.
         */
        public void ChangeAndSentFeigeTncMessage2Navi(String meskey, int mesret)
        {
            int imes = -1;
            int ikey = -1;

            if(meskey != null) {
                if (meskey.equals(MSG_KEY_TNC_RESULT)) {
                    ikey = 0;
                    imes = mesret;
                    System.out.println("MSG_ID_TNC_RET_MES_EVENT--->" + ACTION_TNC_RESULT + "一键通返回值" + mesret);
                } else if (meskey.equals(MSG_KEY_TNC_CONNECTED)) {
                    ikey = 1;
                    imes = mesret;
                    System.out.println("MSG_ID_TNC_RET_MES_EVENT--->" + ACTION_TNC_CONNECTED + "一键通挂断消息");
                }
            }

            if (ikey != -1 && imes != -1)
            {
                int msgLen = 12;
                byte[] extra = new byte[msgLen];
                NaviUtils.int2byte(msgLen, extra, 0);
                NaviUtils.int2byte(ikey, extra, 4);
                NaviUtils.int2byte(imes, extra, 8);
                mNaviMsgWrapper.packAndSendMessage(MSG_ID_TNC_RET_MES_EVENT, mNaviMsgWrapper.getAppThreadId(), mNaviMsgWrapper.getMainThreadId(), extra);
                }
            }
    }

    /**
     * Broadcasts the customer-service number for the TNC side to pick up.
     */
    public void fgTncSendServiceNum(String serviceNum) {
        Intent intent = new Intent(FG_TNC_SEND_SERVICE_NUM_ACTION);
        intent.putExtra(FG_TNC_SEND_SERVICE_NUM_KEY, serviceNum);
        sendBroadcast(intent);
        System.out.println("fgTncSendServiceNum()-serviceNum=" + serviceNum + "--" + ">" + FG_TNC_SEND_SERVICE_NUM_ACTION);
    }

    public void fgTncSendBindedNum(String bindedNum) {
        Intent intent = new Intent(FG_TNC_SEND_BINDED_NUM_ACTION);
        intent.putExtra(FG_TNC_SEND_BINDED_NUM_KEY, bindedNum);
        sendBroadcast(intent);
        System.out.println("fgTncSendBindedNum()-bindednum=" + bindedNum + "--" + ">" + FG_TNC_SEND_BINDED_NUM_ACTION);
    }

    public void fgTncOnCall() {
        Intent intent = new Intent(FG_TNC_ON_CALL_ACTION);
        sendBroadcast(intent);
        System.out.println("fgTncOnCall()--->" + FG_TNC_ON_CALL_ACTION);
    }

    /**
     * Same as getNetWorkState: one ASCII byte, "1" or "0", with return codes 1 or -3.
     */
    public int fgGetNetWorkState(byte[] buffer, int length)
    {
        String strNetWorkState = "0";
        int result = -1;

        if(mNaviPhone.getNetworkStatus()) {
            strNetWorkState = "1";
        }

        if (strNetWorkState != null)
        {
            try {
                byte[] bytes = strNetWorkState.getBytes("ASCII");
                if(length < bytes.length)
                {
                    return -3;
                }

                System.arraycopy(bytes, 0, buffer, 0, bytes.length);
                result = bytes.length;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

/**
 * Sends the same start request that ActivityStatusReceiver sends on APPEAR.
 */
private void showNavi(){
    Intent intent = new Intent("android.NaviOne.AutoStartReceiver");
    intent.putExtra("CMD", "Start");
    sendBroadcast(intent);
}

public int getKuid() {
		return kuid;
}

public void setKuid(int kuid) {
		this.kuid = kuid;
}

public GpsDataParam getRuidXY() {
	return mGpsDataParam; 
}

/**
 * The arguments are passed to setParam in a different order, with ruid last. Nothing happens if
 * mGpsDataParam is null.
 */
public void setRuidXY(int ruid, int x, int y, int speed, short high, short derection, int time) {
	  if (mGpsDataParam!=null) {
    	      mGpsDataParam.setParam(x, y, speed, high, derection, time, ruid);
      }
}

public String getSession() {
		return session;
}

public void setSession(String session) {
		this.session = session;
}

/**
 * Resets the GPS data, kuid and session to their initial values.
 */
public void clearUpParams() {
	   if(mGpsDataParam!=null) {
	      mGpsDataParam.clearParam();
    }

    kuid = -1;
		session = "";
}

/**
 * Scans the running services and returns true at the first one whose class name matches; an empty
 * list gives false.
 */
public boolean isServiceRunning(Context context, String className) {

    boolean isRunning = false;
    ActivityManager activityManager = (ActivityManager)context.
    getSystemService(Context.ACTIVITY_SERVICE);
    List<ActivityManager.RunningServiceInfo> serviceList =activityManager.getRunningServices(Integer.MAX_VALUE);

    if (serviceList.size()<=0) {
	      return false;
    }

    for (int i = 0 ; i < serviceList.size(); i++) {
	      if (serviceList.get(i).service
        .getClassName().equals(className) == true) {
		       isRunning = true;
		       break;
	      }
    }

    return isRunning;
}

public boolean getServiceExist() {
        return this.isServiceRunning(this, SERVICE_CLASS_NAME);
}

/**
 * setPackage limits the start request to services in that package.
 */
public void startUpServ() {
		Intent mIntent = new Intent("cld.navi.mirrtalk.startService");
    mIntent.setPackage("cld.navi.position.frame");
    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    this.startService(mIntent);
}

/**
 * Stores duid in the private "upservice" preferences; commit writes synchronously and blocks until
 * the value is saved.
 */
public void saveDuidToPref(int duid) {
    		SharedPreferences share = getSharedPreferences("upservice", Context.MODE_PRIVATE);
    		Log.i("log30", "saveDuidToPref-1-duid=" + duid);
    		if (share != null) {
    			  Log.i("kldtest", "saveDuidToPref-2");
        		SharedPreferences.Editor editor = share.edit();
        		editor.putInt("duid", duid);
        		editor.commit();
    		}
}


/**
 * extra stays null, so MSG_ID_ACCOFF is posted without a Bundle and the native handler receives a
 * null extra.
 */
public class accOffReceiver extends BroadcastReceiver {

    public static final String ACC_CLOSE = "com.hazens.homescreen.ACC_CLOSE";
    byte extra[] = null;

    @Override
    public void onReceive(Context context, Intent intent) {
    	
       if ( intent.getAction().equals( ACC_CLOSE) ){

           mNaviMsgWrapper.packAndSendMessage( MSG_ID_ACCOFF, mNaviMsgWrapper.getAppThreadId(), 
                   mNaviMsgWrapper.getMainThreadId( ), extra);
       }
    }
}
/**
 * Skin "si" is posted as index 0 and "vti" as index 1, in an 8-byte buffer of length and index;
 * other skin values are ignored.
 */
public class uiChangeReceiver extends BroadcastReceiver {
	
	public static final String SYSTEM_THEME_SKIN = "com.hazens.homescreen.SYSTEM_THEME_SKIN";
	public static final String SYSTEM_THEME_SKIN_CHOICE = "skin";
	public static final String SYSTEM_THEME_SKIN_SI = "si";
	public static final String SYSTEM_THEME_SKIN_VTI = "vti";
	
	int msgLen = 8;
    @Override
    public void onReceive(Context context, Intent intent) {
       byte[] extra = new byte[msgLen];
       
       if ( intent.getAction().equals( SYSTEM_THEME_SKIN) ){
    	   String skinParam = intent.getStringExtra( SYSTEM_THEME_SKIN_CHOICE );
    	   if(skinParam.equals( SYSTEM_THEME_SKIN_SI) ){
    		   		Log.i("init5", "red----");
        		NaviUtils.int2byte(msgLen, extra, 0);
            NaviUtils.int2byte(0, extra, 4);
            mNaviMsgWrapper.packAndSendMessage( MSG_ID_CHANGEUI, mNaviMsgWrapper.getAppThreadId(), 
                     mNaviMsgWrapper.getMainThreadId( ), extra);
    	   }else if(skinParam.equals( SYSTEM_THEME_SKIN_VTI) ){
    		   	Log.i("init5", "blue----");
        		NaviUtils.int2byte(msgLen, extra, 0);
            NaviUtils.int2byte(1, extra, 4);
            mNaviMsgWrapper.packAndSendMessage( MSG_ID_CHANGEUI, mNaviMsgWrapper.getAppThreadId(), 
                     mNaviMsgWrapper.getMainThreadId( ), extra);
    	   }
       }
    }
}

/**
 * Always broadcasts STATE_ACTION and returns 0. The state extra is attached only for eSTARTMSG,
 * eINITMSG, ePLANROUTE, eCANCELROUTE and eARRIVEDDEST, so any other code yields a broadcast
 * without it. For example, type 8 sends state=8, while type 10 sends no extra.
 */
public int sendNaviMsg(int type) {
	   
	  Intent intent = new Intent(STATE_ACTION);
    switch(type) {
	      case eINITMSG:
	            intent.putExtra(STATE_EXTRA, type);
		    break;
	      case eENDMSG:
                    break;
	      case eMINMSG:
                    break;
	      case ePLANROUTE:
	            intent.putExtra(STATE_EXTRA, type);
		    break;
        case eCANCELROUTE:
            intent.putExtra(STATE_EXTRA, type);
            break;
	      case eARRIVEDDEST:
            intent.putExtra(STATE_EXTRA, type);
		    break;
      	case eSPEEDLIMIT:
		    break;
      	case eGOBACKSTART:
		    break;
      	case ePLANROUTESTART:
		    break;
      	case ePLANROUTFAILD:
		    break;
      	case eSTARTMSG:
	   	   intent.putExtra(STATE_EXTRA, type);
           break;
	      default:
		    break;
	   }
	
    this.sendBroadcast(intent);
    return 0;
}

/**
 * Returns the skin value read from the launch intent, or -1 when it was absent.
 */
int getCarType() {
	   Log.i("init10", "*******skinval==" + skinval);
	   return skinval;
}

/**
 * Implemented in the libraries loaded by the static block. isBrowseMode, isMapMoving,
 * isTouchOnMapView and isVolumeSliderVisible are queried on the UI thread while filtering touches.
 */
private native int CldTaskState();
private native int InitFieldAndMethod();
public static native int sendKeyCodeToNavi(int keyCode);
private native int msgFilter();
private native int mainThreadEventHandler( int what, int arg1, int arg2, byte[] extra );
private native int messageDialogCallback(int result);
private native boolean isBrowseMode();
private native boolean isMapMoving();
private native boolean isTouchOnMapView(int x, int y);
private native boolean isVolumeSliderVisible();
private native String getNaviVersion();


public int getStartByKey(){
	   
	  Log.d( "NaviOne", "--------mStartByKey" + mStartByKey + "------------");
	  
	  return mStartByKey;
}

    static {
        // Loads navione, then cldnavi. A load failure is only printed, and any later native call
        // would then throw UnsatisfiedLinkError.
        try {
            System.loadLibrary( "navione" );
            System.loadLibrary( "cldnavi" );
        } catch(UnsatisfiedLinkError e) {
            e.printStackTrace();
        }

        MainActivity.mNaviState = NaviState.uninit;
        MainActivity.locMainActivity = null;
        //service name
        SERVICE_CLASS_NAME = "cld.navi.position.frame.MainService";
    }

    public enum NaviState {
        uninit,
        initing,
        inited
    }
    
    /**
     * Returns the launch flag and clears it, so only the first call can see true.
     */
    public boolean getIsFromTncFlag() {  
    	   boolean tempIsFromTnc = isFromTnc;
    	   isFromTnc = false;
    	   return tempIsFromTnc;
    }
    
    
    /**
     * Serializable so the second packAndSendMessage overload can store it in a Bundle with
     * putSerializable.
     */
    public class CustomLatch implements Serializable {

    private CountDownLatch mCountDownLatch = null;

    public CustomLatch(int count) {

        mCountDownLatch = new CountDownLatch(count);
    }

    public CountDownLatch getLatch() {
        return mCountDownLatch;
    }

    /**
     * Waits until the count reaches zero or two seconds pass. The boolean returned by await is
     * discarded, so the caller cannot tell a timeout from a countdown.
     */
    public void okhWait() throws InterruptedException {

        mCountDownLatch.await(2, TimeUnit.SECONDS);
    }

    public void latchCutDown() {

        mCountDownLatch.countDown();
    }

}
}
