/*
 * Plays navigation voice prompts on two independent channels, main and slave, either from a file
 * through a MediaPlayer or from an in-memory WAV image through a PCMAudioTrack thread streaming 16
 * kHz mono 16-bit PCM. For buffer playback, the channel's direct ByteBuffer must hold the image
 * before playBuf is called; playBuf copies it into that channel thread's own array, and the thread
 * plays it. Every start and end of sound is announced with an "android.NaviOne.voiceprotocol"
 * broadcast carrying "play" or "stop". Volume is converted between the stream's integer
 * AudioManager steps and a 0..1 scale. Shutdown needs destroyAudioTrackPlayer, which joins both
 * threads, before freeReference releases their AudioTracks.
 */
package cld.navi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;

public class NaviAudio {

    /**
     * Channel ids: playFile and stopPlayFile return -1 for any other id, while playBuf ignores it
     * and returns 0.
     */
    private static final int MAIN_PLAYER_ID = 0;
    private static final int SLAVE_PLAYER_ID = 1;
    private static final boolean DETECT_BACKGRAND_MUSIC = false;
    /**
     * Shared lock object that serializes playFile and stopPlayFile across both MediaPlayers.
     */
    private String mPlayFileSyn = "Play File Synchronized";

    /**
     * Selects the audio stream used for playback (0..7, mapped to an
     * AudioManager stream type in the constructor)
     */
    public static int mUsePlayStreamType;
    private AudioManager mAudioManager = null;

    /**
     * The stream's volume scale in integer steps; the minimum stays 0, so the span used in
     * conversions is just the maximum.
     */
    private int mMaxAMVol = 0; // i.e. Max Audio Manager Volume
    private int mMinAMVol = 0; // Min Audio Manager Volume
    private int mCurrAMVol = 0; // Current Audio Manager Volume

    private float mMaxNaviVol = 1.0f; // Max Navi Volume(MaxVol=1.0 in android)
    private float mMinNaviVol = 0.0f; // Min Navi Volume
    private float mCurrNaviVol = 0.0f; // Current Navi Volume

    protected MediaPlayer mMainMediaPlayer = null;
    protected MediaPlayer mSlaveMediaPlayer = null;
    protected PCMAudioTrack mMainAudioTrackPlayer = null;
    protected PCMAudioTrack mSlaveAudioTrackPlayer = null;
    private ByteBuffer mMainMaxVoiceBuf = null;
    private ByteBuffer mSlaveMaxVoiceBuf = null;
    private VolumeChangedReceiver mVolumeChangedReceiver = null;
    /**
     * Starts true, so the first volume-change broadcast after construction is also skipped by
     * VolumeChangedReceiver.
     */
    private boolean mNaviSetVolume = true;
    /**
     * When its flag is set, playFile and playBuf return 0 without playing anything.
     */
    protected DallingCallBack mDallingCallBack = null;

    /**
     * Any mUsePlayStreamType outside 0..7 leaves this music default in place.
     */
    private int mPlayStreamType = AudioManager.STREAM_MUSIC;
    private Context mContext = null;
    private MainActivity.NaviMsgWrapper mNaviMsgWrapper = null;

    /**
     * Must run after mUsePlayStreamType is set, because the chosen stream fixes the volume scale,
     * both AudioTracks and both MediaPlayers.
     */
    NaviAudio(Context context, MainActivity.NaviMsgWrapper naviMsgWrapper) {
        mContext = context;

        mNaviMsgWrapper = naviMsgWrapper;
        if (mUsePlayStreamType == 0) {
            mPlayStreamType = AudioManager.STREAM_MUSIC;
        } else if (1 == mUsePlayStreamType) {
            mPlayStreamType = AudioManager.STREAM_NOTIFICATION;

        } else if (2 == mUsePlayStreamType) {
            mPlayStreamType = AudioManager.STREAM_SYSTEM;
        } else if (3 == mUsePlayStreamType) {
            mPlayStreamType = AudioManager.STREAM_RING;
        } else if (4 == mUsePlayStreamType) {
            mPlayStreamType = AudioManager.STREAM_ALARM;
        } else if (5 == mUsePlayStreamType) {
            mPlayStreamType = AudioManager.STREAM_VOICE_CALL;
        } else if (6 == mUsePlayStreamType) {
            mPlayStreamType = AudioManager.STREAM_DTMF;
        } else if (7 == mUsePlayStreamType) {
            // USE_DEFAULT_STREAM_TYPE is no stream that a track can play on; the default is music.
            mPlayStreamType = AudioManager.STREAM_MUSIC;
        }

        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        mMaxAMVol = mAudioManager.getStreamMaxVolume(mPlayStreamType); // i.e.
                                                                       // Audio
                                                                       // Manager's
                                                                       // Max
                                                                       // Volume
        mMinAMVol = 0;
        mCurrAMVol = mAudioManager.getStreamVolume(mPlayStreamType);

        mMaxNaviVol = 1.0f; // In android Max Vol is 1.0
        mMinNaviVol = 0.0f;
        // Worked example: a stream with max 15 at step 9 gives 9 / 15 * 1.0 = 0.6.
        mCurrNaviVol = (float) mCurrAMVol / (mMaxAMVol - mMinAMVol)
                * (mMaxNaviVol - mMinNaviVol);

        // 512 KB per channel, the same size as each thread's mVoiceBuf, so startplay's bulk get
        // copies the whole buffer without underflow.
        mMainMaxVoiceBuf = ByteBuffer.allocateDirect(512 * 1024);
        mSlaveMaxVoiceBuf = ByteBuffer.allocateDirect(512 * 1024);
        mMainAudioTrackPlayer = new PCMAudioTrack();
        // The threads start at once and idle, polling every 50 ms until startplay sets
        // m_keep_running.
        mMainAudioTrackPlayer.start();
        mSlaveAudioTrackPlayer = new PCMAudioTrack();
        mSlaveAudioTrackPlayer.start();
        // Initial gain on both tracks is 0.9 until setVolume changes it.
        mMainAudioTrackPlayer.setStereoVolume(0.90f);
        mSlaveAudioTrackPlayer.setStereoVolume(0.90f);

        mDallingCallBack = new DallingCallBack();

        // Both players share the stream type and the listeners that send the play and stop
        // broadcasts.
        mMainMediaPlayer = new MediaPlayer();
        mSlaveMediaPlayer = new MediaPlayer();
        for (MediaPlayer player : new MediaPlayer[] { mMainMediaPlayer, mSlaveMediaPlayer }) {
            player.setAudioStreamType(mPlayStreamType);
            player.setOnCompletionListener(mCompleteListener);
            player.setOnPreparedListener(mPrepareListener);
        }
    }

    public class DallingCallBack {
        private boolean isDalling = false;

        public void setDallingState(boolean isDal) {
            this.isDalling = isDal;
        }

        public boolean getDallingState() {
            return isDalling;
        }
    }

    /**
     * One streaming thread per channel; the owning NaviAudio drives it with startplay and
     * stopplay, and ends it with cancelAudioTrackThreadRun followed by join.
     */
    class PCMAudioTrack extends Thread {
        File file;
        FileInputStream in;
        int mVoiceBuflen = 0;
        /**
         * m_play_flag is true while run is inside a playback pass, and m_keep_running asks for a
         * pass to start or continue; both are written from caller threads and read by run, so they
         * are volatile.
         */
        protected volatile boolean m_play_flag = false;
        protected volatile boolean m_keep_running;
        protected AudioTrack mAudioTrack = null;
        protected byte[] mOutBufferByteArray = null;
        boolean mAudioTrackThreadRun = true;
        protected int mOutBufferSize;
        private byte[] mVoiceBuf;

        PCMAudioTrack() {
            int OutBufferWorkCount = 2;
            mAudioTrackThreadRun = true;
            // Doubling the minimum gives two chunks of headroom, and every write is exactly one
            // chunk of this size.
            mOutBufferSize = AudioTrack.getMinBufferSize(16000, AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT);
            mOutBufferSize *= OutBufferWorkCount;
            mOutBufferByteArray = new byte[mOutBufferSize];
            // Holds the copied WAV image, including its 44-byte header; mVoiceBuflen says how much
            // of it is valid.
            mVoiceBuf = new byte[512 * 1024];
            // Stream-mode track whose buffer is exactly one write chunk, so each write blocks
            // until the track has room.
            mAudioTrack = new AudioTrack(mPlayStreamType, 16000,
                    AudioFormat.CHANNEL_CONFIGURATION_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, mOutBufferSize,
                    AudioTrack.MODE_STREAM);
        }

        protected int setStereoVolume(float vol) {
            return mAudioTrack.setStereoVolume(vol, vol);
        }

        /**
         * Asks the pass to end, then polls every 10 ms until run leaves its inner loop; if no pass
         * has begun, it returns at once.
         */
        public void stopplay() {
            m_keep_running = false;
            while (m_play_flag) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Copies the chosen channel's whole 512 KB buffer and records the valid length in bytes;
         * m_keep_running is written last, so the run thread sees the buffer and length once it
         * observes the flag.
         */
        public void startplay(int len, int playerID) {
            if (playerID == MAIN_PLAYER_ID) {
                if (null != mMainMaxVoiceBuf) {
                    mMainMaxVoiceBuf.position(0);
                    mMainMaxVoiceBuf.get(mVoiceBuf);
                }
                mVoiceBuflen = len;
                m_keep_running = true;
            } else {
                if (null != mSlaveMaxVoiceBuf) {
                    mSlaveMaxVoiceBuf.position(0);
                    mSlaveMaxVoiceBuf.get(mVoiceBuf);
                }
                mVoiceBuflen = len;
                m_keep_running = true;
            }
        }

        public void cancelAudioTrackThreadRun() {
            mAudioTrackThreadRun = false;
        }

        /**
         * Releases the track, so it may only follow the end of run, as destroyAudioTrackPlayer
         * ensures.
         */
        public void freeReference() {
            mOutBufferByteArray = null;
            mVoiceBuf = null;
            mAudioTrack.release();
            mAudioTrack = null;
        }

        /**
         * Loops until cancelAudioTrackThreadRun; each pass plays mVoiceBuf from byte 44 to
         * mVoiceBuflen in fixed chunks, bracketed by play and stop broadcasts.
         */
        public void run() {
            while (mAudioTrackThreadRun) {
                if (m_keep_running == true) {
                    m_play_flag = true;
                    Intent i = new Intent("android.NaviOne.voiceprotocol");
                    i.putExtra("VOICEPROTOCOL", "play");
                    mContext.sendBroadcast(i);
                    // Skip the 44-byte WAV header
                    int poslen = 44;
                    mAudioTrack.play();
                    while (m_keep_running) {
                        try {

                            // Copies the next full chunk starting at poslen; poslen then marks the
                            // end of that chunk.
                            System.arraycopy(mVoiceBuf, poslen,
                                    mOutBufferByteArray, 0,
                                    mOutBufferByteArray.length);
                            poslen = poslen + mOutBufferByteArray.length;
                            // Data remains past this chunk, so it is written whole and the loop
                            // continues.
                            if (mVoiceBuflen > poslen) {
                                mAudioTrack.write(mOutBufferByteArray, 0,
                                        mOutBufferByteArray.length);
                            } else {

                                // cleanpos is how many real bytes the last chunk holds. Example:
                                // chunk 2560 and length 10000 give poslen 44, 2604, 5164, 7724,
                                // 10284; at 10284, cleanpos = 2560 - 284 = 2276, and bytes
                                // 2276..2559 are zeroed.
                                int cleanpos = mOutBufferByteArray.length
                                        - (poslen - mVoiceBuflen);
                                // Clamped to 1..chunk size, so at least one byte is kept and the
                                // fill range stays inside the array.
                                if (cleanpos < 1) {
                                    cleanpos = 1;
                                }
                                if (cleanpos > mOutBufferByteArray.length) {
                                    cleanpos = mOutBufferByteArray.length;
                                }
                                java.util.Arrays.fill(mOutBufferByteArray,
                                        cleanpos, mOutBufferByteArray.length,
                                        (byte) 0);
                                mAudioTrack.write(mOutBufferByteArray, 0,
                                        mOutBufferByteArray.length);
                                // Ends the pass after this final write and rewinds to just past
                                // the header.
                                m_keep_running = false;
                                poslen = 44;
                                try {
                                    // Waits up to 200 ms, scaled by the share of real data in the
                                    // last chunk, before the track is stopped; the example above
                                    // gives 2276 * 200 / 2560 = 177 ms.
                                    Thread.sleep((cleanpos * 200)
                                            / mOutBufferByteArray.length);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Clearing the flag releases a waiting stopplay; the track stop and stop
                    // broadcast follow afterwards.
                    m_play_flag = false;
                    mAudioTrack.stop();
                    Intent i1 = new Intent("android.NaviOne.voiceprotocol");
                    i1.putExtra("VOICEPROTOCOL", "stop");
                    mContext.sendBroadcast(i1);
                } else {
                    try {
                        // Idle poll while no pass is requested.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

    }

    /**
     * Announces the end of a file played by either MediaPlayer.
     */
    MediaPlayer.OnCompletionListener mCompleteListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            Intent i = new Intent("android.NaviOne.voiceprotocol");
            i.putExtra("VOICEPROTOCOL", "stop");
            mContext.sendBroadcast(i);
        }
    };

    /**
     * Announces playback when either MediaPlayer reports that it is prepared.
     */
    MediaPlayer.OnPreparedListener mPrepareListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            Intent i = new Intent("android.NaviOne.voiceprotocol");
            i.putExtra("VOICEPROTOCOL", "play");
            mContext.sendBroadcast(i);

        }
    };

    /**
     * Returns -1 for an unknown id; otherwise stops the player if it is playing (broadcasting
     * stop), resets it to idle and returns 0.
     */
    public int stopPlayFile(int mediaPlayerId) {
        synchronized (mPlayFileSyn) {
            int iRet = -1;
            MediaPlayer mediaPlayer = null;
            switch (mediaPlayerId) {
            case MAIN_PLAYER_ID:
                mediaPlayer = mMainMediaPlayer;
                break;
            case SLAVE_PLAYER_ID:
                mediaPlayer = mSlaveMediaPlayer;
                break;
            }

            if (null != mediaPlayer) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    Intent i = new Intent("android.NaviOne.voiceprotocol");
                    i.putExtra("VOICEPROTOCOL", "stop");
                    mContext.sendBroadcast(i);
                }
                mediaPlayer.reset();
                iRet = 0;
            }
            return iRet;
        }
    }

    /**
     * Returns 0 without playing while the DallingCallBack flag is set, -1 for an unknown id or on
     * any exception, and 0 once the file has started.
     */
    public int playFile(String meidaPath, int mediaPlayerId) {
        int iRet = -1;
        if (null != mDallingCallBack && mDallingCallBack.getDallingState()) {
            return 0;
        }

        synchronized (mPlayFileSyn) {
            MediaPlayer mediaPlayer = null;
            switch (mediaPlayerId) {
            case MAIN_PLAYER_ID:
                mediaPlayer = mMainMediaPlayer;
                break;
            case SLAVE_PLAYER_ID:
                mediaPlayer = mSlaveMediaPlayer;
                break;
            }

            if (null == mediaPlayer) {
                return iRet;
            }

            try {
                // Interrupts a prompt still playing on this player, announcing its stop and
                // pausing 100 ms while holding the lock, before loading the new file.
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    Intent i = new Intent("android.NaviOne.voiceprotocol");
                    i.putExtra("VOICEPROTOCOL", "stop");
                    mContext.sendBroadcast(i);
                    Thread.sleep(100);
                }
                // reset, setDataSource, prepare, start is the order the MediaPlayer state machine
                // needs; prepare blocks until the file is ready.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(meidaPath);
                mediaPlayer.prepare();
                mediaPlayer.start();

                iRet = 0;

            } catch (Exception e) {
                iRet = -1;
            }

            return iRet;
        }
    }

    /*
     * judge whether another sound source is playing; detection is disabled,
     * so this always reports 0 (not playing)
     */
    public int isBackgrandPlaying() {
        return 0;
    }

    /**
     * Replaces any prompt on the channel: stopplay first waits for the current pass to leave its
     * loop, and only then does startplay overwrite the array it reads.
     */
    public int playBuf(int len, int playerID) {
        if (null != mDallingCallBack && mDallingCallBack.getDallingState()) {
            return 0;
        }

        if (playerID == MAIN_PLAYER_ID) {
            if (null != mMainAudioTrackPlayer) {
                mMainAudioTrackPlayer.stopplay();
                mMainAudioTrackPlayer.startplay(len, playerID);
            }

        } else if (playerID == SLAVE_PLAYER_ID) {
            if (null != mSlaveAudioTrackPlayer) {
                mSlaveAudioTrackPlayer.stopplay();
                mSlaveAudioTrackPlayer.startplay(len, playerID);
            }
        }
        return 0;
    }

    /**
     * Re-reads the stream volume on each call, so changes made outside the app are reflected; for
     * example, step 9 of 15 gives 0.6.
     */
    public float getVolume() {
        mCurrAMVol = mAudioManager.getStreamVolume(mPlayStreamType);
        mCurrNaviVol = (float) mCurrAMVol / (mMaxAMVol - mMinAMVol)
                * (mMaxNaviVol - mMinNaviVol);
        return mCurrNaviVol; // Return Volume is [0,1.0]
    }

    /**
     * Result depends on the native GetVolumeType: 3 sets the gain of both AudioTracks, 4 sets the
     * system stream volume, and any other value changes nothing; the method always returns 0.
     */
    public int setVolume(float vol) {
        // vol : [0, 1.0]
        mNaviSetVolume = true; // Global variable is for VolumeChangedReceiver

        int volumeType = GetVolumeType();
        if (volumeType == 3) {
            // Caps the gain at 1.0 and leaves the system stream volume untouched.
            if (vol < mMaxNaviVol) {
                mMainAudioTrackPlayer.setStereoVolume(vol);
                mSlaveAudioTrackPlayer.setStereoVolume(vol);
            } else {
                mMainAudioTrackPlayer.setStereoVolume(mMaxNaviVol);
                mSlaveAudioTrackPlayer.setStereoVolume(mMaxNaviVol);
            }
        } else if (volumeType == 4) {
            if (vol < mMaxNaviVol) {
                mCurrNaviVol = vol;
            } else {
                mCurrNaviVol = mMaxNaviVol;
            }
            // Converts to a step, rounding half up: 0.5 on a 15-step stream gives 0.5 * 15 + 0.5 =
            // 8.0, so step 8; an input of 1.2 is first capped to 1.0, giving step 15.
            mCurrAMVol = (int) (mCurrNaviVol / (mMaxNaviVol - mMinNaviVol) * (mMaxAMVol - mMinAMVol) + 0.5);
            mAudioManager.setStreamVolume(mPlayStreamType, mCurrAMVol, 0);

            // Broadcast that the system volume was adjusted
            Intent intent = new Intent("android.NaviOne.SetSystemVolume");
            // Carries the configured index 0..7, not the AudioManager stream constant.
            intent.putExtra("Stream", mUsePlayStreamType);
            intent.putExtra("Volume", mCurrAMVol);
            mContext.sendBroadcast(intent);
        }

        return 0;
    }

    /**
     * For each live thread, ends the current pass, stops the outer loop and joins, so no thread
     * still uses its AudioTrack when freeReference releases it.
     */
    void destroyAudioTrackPlayer() {
        if (null != mMainAudioTrackPlayer && mMainAudioTrackPlayer.isAlive()) {
            mMainAudioTrackPlayer.stopplay();
            mMainAudioTrackPlayer.cancelAudioTrackThreadRun();
            try {
                mMainAudioTrackPlayer.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (null != mSlaveAudioTrackPlayer && mSlaveAudioTrackPlayer.isAlive()) {
            mSlaveAudioTrackPlayer.stopplay();
            mSlaveAudioTrackPlayer.cancelAudioTrackThreadRun();
            try {
                mSlaveAudioTrackPlayer.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fixed at 1, meaning AudioTrack as per the legend below.
     */
    int getPlayerType() {
        // 0: MediaPlayer; 1:AudioTrack
        return 1;
    }

    /**
     * Releases both MediaPlayers, unregisters the volume receiver if one is set, and releases both
     * AudioTracks; after this, every field used by playback is null, so the object can't be
     * reused.
     */
    void freeReference() {
        if (null != mMainMediaPlayer) {
            mMainMediaPlayer.release();
        }

        if (null != mSlaveMediaPlayer) {
            mSlaveMediaPlayer.release();
        }

        if (null != mVolumeChangedReceiver) {
            mContext.unregisterReceiver(mVolumeChangedReceiver);
            mVolumeChangedReceiver = null;
        }

        if (null != mMainAudioTrackPlayer) {
            mMainAudioTrackPlayer.freeReference();
        }

        if (null != mSlaveAudioTrackPlayer) {
            mSlaveAudioTrackPlayer.freeReference();
        }

        mAudioManager = null;
        mMainMediaPlayer = null;
        mSlaveMediaPlayer = null;
        mMainAudioTrackPlayer = null;
        mSlaveAudioTrackPlayer = null;
        mMainMaxVoiceBuf = null;
        mSlaveMaxVoiceBuf = null;
        mContext = null;

    }

    public native int InitFieldAndMethod();

    private native int GetVolumeType();

    /**
     * Skips the first volume change after setVolume. Any later change on the play stream whose
     * value differs is forwarded as MSG_ID_VOLUME_CHANGED.
     */
    public class VolumeChangedReceiver extends BroadcastReceiver {

        /**
         * Missing extras read as -1, so all three must be present; a real change on the play
         * stream posts MSG_ID_VOLUME_CHANGED from the app thread to the main thread without a
         * payload.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(VOLUME_CHANGED_ACTION)) {
                if (mNaviSetVolume) {
                    mNaviSetVolume = false; // This VOLUME_CHANGE_ACTION comes
                                            // from Navi's setVolume
                } else {
                    // This VOLUME_CHANGE_ACTION comes from system's Volume
                    int stream_type = intent.getIntExtra(EXTRA_VOLUME_STREAM_TYPE, -1);
                    int stream_value = intent.getIntExtra(EXTRA_VOLUME_STREAM_VALUE, -1);
                    int prev_stream_value = intent.getIntExtra(EXTRA_PREV_VOLUME_STREAM_VALUE, -1);
                    if (stream_type != -1 && stream_value != -1 && prev_stream_value != -1) {
                        if (stream_type == mPlayStreamType) { // Android系统音量变化
                            if (stream_value != prev_stream_value) {
                                mNaviMsgWrapper.packAndSendMessage(MainActivity.MSG_ID_VOLUME_CHANGED,
                                        mNaviMsgWrapper.getAppThreadId(),
                                        mNaviMsgWrapper.getMainThreadId(), null);
                            }
                        }
                    }
                }
            }
        }

        /**
         * Action and extra keys read from the system volume-change broadcast.
         */
        public static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

        public static final String EXTRA_VOLUME_STREAM_TYPE = "android.media.EXTRA_VOLUME_STREAM_TYPE";

        public static final String EXTRA_VOLUME_STREAM_VALUE = "android.media.EXTRA_VOLUME_STREAM_VALUE";

        public static final String EXTRA_PREV_VOLUME_STREAM_VALUE = "android.media.EXTRA_PREV_VOLUME_STREAM_VALUE";

    }

}
