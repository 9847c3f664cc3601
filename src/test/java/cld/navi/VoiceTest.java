/*
 * Tests the activity's NaviAudio and supplies helpers that the phone test shares. audio reads the
 * private instance by reflection, playPrompt fills the voice buffer the way the engine would and
 * plays it, and voiceProtocol collects the play and stop broadcasts. The tests cover prompt
 * playback, mapping a 0-to-1 volume onto the music stream, the stream selector fallback and voice
 * file playback.
 */
package cld.navi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class VoiceTest extends AppTest {

    static NaviAudio audio(MainActivity activity) throws Exception {
        Field field = MainActivity.class.getDeclaredField("mNaviAudio");
        field.setAccessible(true);
        return (NaviAudio) field.get(activity);
    }

    /** Writes a WAV prompt of len bytes into the voice buffer and has it played, as the engine does. */
    static void playPrompt(NaviAudio audio, int len) throws Exception {
        Field field = NaviAudio.class.getDeclaredField("mMainMaxVoiceBuf");
        field.setAccessible(true);
        ByteBuffer buffer = (ByteBuffer) field.get(audio);
        // Rewinds so the prompt starts at index 0 whatever the buffer held; len must be at least 4
        // and must fit the buffer's capacity.
        buffer.position(0);
        buffer.put("RIFF".getBytes("ASCII")).put(new byte[len - 4]);
        audio.playBuf(len, 0);
    }

    /** The VOICEPROTOCOL values broadcast so far, once count of them are there or after 5 s. */
    static List<String> voiceProtocol(Application app, int count) throws InterruptedException {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        List<String> found = new ArrayList<String>();
        // Each check rebuilds the list from scratch so repeated tries don't add duplicates; a
        // count of 0 is met on the first check.
        idleUntil(() -> {
            found.clear();
            // Iterates under the list's monitor, so an add from another thread that locks it can't
            // change the list mid-loop.
            synchronized (sent) {
                for (Intent intent : sent) {
                    if ("android.NaviOne.voiceprotocol".equals(intent.getAction())) {
                        found.add(intent.getStringExtra("VOICEPROTOCOL"));
                    }
                }
            }
            return found.size() >= count;
        });
        return found;
    }

    @Test
    public void playsTheEnginesPrompt() throws Exception {
        startNavi();
        playPrompt(audio(activity), 44 + 6400);
        assertEquals(Arrays.asList("play", "stop"), voiceProtocol(app, 2));
    }

    @Test
    public void setsTheSystemVolume() throws Exception {
        startNavi();
        NaviAudio audio = audio(activity);
        AudioManager manager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        audio.setVolume(0.5f);
        // Half of the 15-step range is 7.5, stored as 8, which is also broadcast with stream 0;
        // getVolume then reads back 8 / 15, about 0.533.
        assertEquals(8, manager.getStreamVolume(AudioManager.STREAM_MUSIC));
        int last = broadcasts().lastIndexOf("android.NaviOne.SetSystemVolume");
        Intent sent = shadowOf(app).getBroadcastIntents().get(last);
        assertEquals(0, sent.getIntExtra("Stream", -1));
        assertEquals(8, sent.getIntExtra("Volume", -1));
        assertEquals(8 / 15f, audio.getVolume(), 1e-6);
        // Values above 1 end at the top step, 15.
        audio.setVolume(1.5f);
        assertEquals(15, manager.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void defaultStreamSelectorUsesTheMusicStream() throws Exception {
        startNavi();
        // The field is static, so it is set just for this constructor and reset at once to keep
        // other instances unaffected; type 7 must fall back to the music stream, whose volume the
        // main instance reports.
        NaviAudio.mUsePlayStreamType = 7;
        NaviAudio audio = new NaviAudio(activity, activity.mNaviMsgWrapper);
        NaviAudio.mUsePlayStreamType = 0;
        audio.destroyAudioTrackPlayer();
        assertEquals(audio(activity).getVolume(), audio.getVolume(), 0f);
    }

    @Test
    public void playsVoiceFiles() throws Exception {
        startNavi();
        NaviAudio audio = audio(activity);
        String path = new File(card(), "NaviOne/voice/turn.mp3").getPath();
        // Registers the file with the shadow player as 800 ms long, so idling for 1 s lets the
        // first play finish and broadcast stop before the second.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(800, 0));
        assertEquals(0, audio.playFile(path, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, audio.playFile(path, 0));
        idle();
        assertEquals(0, audio.stopPlayFile(0));
        assertEquals(Arrays.asList("play", "stop", "play", "stop"), voiceProtocol(app, 4));
        // A second argument of 2 makes both calls return -1.
        assertEquals(-1, audio.playFile(path, 2));
        assertEquals(-1, audio.stopPlayFile(2));
    }
}
