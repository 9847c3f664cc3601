/*
 * Handles the android.NaviOne.InteractiveReceiver broadcast that carries location-SMS text in the
 * CLDLOC extra. For a non-null text it starts MainActivity with isFromTnc=true. It then starts a
 * Timer that, 2000 ms later, sends a "handle cldnavi sms" broadcast to this app's own package with
 * the text. The receiver and its inner TimerTask share the mTimer and mTNCTimerTask fields. The
 * task calls stoptimer after its first run, so the repeating schedule results in a single send.
 */
package cld.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 接收位置短信广播，启动导航并转发短信内容
 */
public class InteractiveReceiverSMSTNC extends BroadcastReceiver {

    private static final String ACTION                    = "android.NaviOne.InteractiveReceiver";

    protected static final String TAG = "InteractiveReceiver(navi)";
    /**
     * Set up fresh on each locsms call and cancelled by stoptimer once the task has run.
     */
    protected Timer mTimer = null;

    private static final String ACTION_CLDLOC_SMS_NAME = "CLDLOC";

    private TNCTimerTask mTNCTimerTask = null;
    /**
     * 收到短信消息延迟时间 ms
     */
    private int delaymessagetime = 2000;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(TAG,"tnc intent.getAction() = "+intent.getAction());
        if (intent.getAction().equals(ACTION)){
            String tempsms = intent.getStringExtra(ACTION_CLDLOC_SMS_NAME);
            Log.i(TAG,"tnc tempsms = "+tempsms);
            if (tempsms !=null){
                locsms(context,tempsms);
            }
        }
    }

    /**
     * 位置短信处理：启动导航并延时发送短信内容
     */
    public void locsms(Context mcontext,String param){
        String tempinfo = "导航收到消息:\n";
        if (param !=null){
            tempinfo = tempinfo+"[位置短信]："+param;
        }
        // The activity is started first. The SMS text follows as a broadcast about 2 s later, on
        // the timer thread.
        function_startNavi(mcontext);
        starttimer_sentmessage(mcontext,param);
    }

    /**
     * 发送位置短信消息到cldnavisms
     */
    public void function_sentmessage(Context mcontext,String messagebody){

        Bundle arrivedBundle = new Bundle();
        // Event type 0 marks an arrived location SMS, and "sms content" carries the raw text.
        arrivedBundle.putInt("sms event type", 0);
        arrivedBundle.putString("sms content", messagebody);
        Intent arrivedIntent = new Intent("handle cldnavi sms");
        arrivedIntent.putExtras(arrivedBundle);
        // Setting the package restricts delivery to receivers inside this app.
        arrivedIntent.setPackage(mcontext.getPackageName());
        mcontext.sendBroadcast(arrivedIntent);
    }

    public void function_startNavi(Context context){
        Intent in = new Intent();
        // Marks the launch as coming from this TNC path; the flag is read wherever MainActivity
        // handles it.
        in.putExtra("isFromTnc", true);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        in.setClass(context, MainActivity.class);
        context.startActivity(in);
    }

    private void starttimer_sentmessage(Context mcontext,String param){
        mTimer = new Timer("navi_tnc");
        mTNCTimerTask = new TNCTimerTask(mcontext,param);
        // Both the first delay and the period are 2000 ms. Because run() cancels the timer on its
        // first pass, the message goes out once, at about 2000 ms.
        mTimer.schedule(mTNCTimerTask, delaymessagetime, delaymessagetime);
        Log.i(TAG,"starttimer");
    }
    private void stoptimer(){
        // The task reference doubles as the "timer running" marker. When it is null, this does
        // nothing and mTimer is left alone.
        if(mTNCTimerTask!=null){
            mTNCTimerTask.cancel();
            mTNCTimerTask=null;
            mTimer.cancel();
        }
    }
    private class TNCTimerTask extends TimerTask{
        public Context context = null;
        public String param = null;

        public TNCTimerTask(Context vcontext,String vparam) {
            super();
            context = vcontext;
            param = vparam;
        }
        @Override
        public void run() {
            System.out.println("TNCTimerTask run");
            // locsms is public, so param may be null here even though onReceive filters null. In
            // that case nothing is sent.
            if(param!=null&&context!=null){
                function_sentmessage(context,param);
            }
            // Runs whether or not a message was sent, so the task never runs a second time.
            stoptimer();
        }
    }
}
