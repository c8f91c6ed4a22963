/*
 * Android-side overrides of the AndroidPlatform hooks. Exit is handed to Channel, analytics pause
 * and resume go through TalkingDataGA on STA.active, and the volume methods step the music stream
 * through STA.AM.
 */
package st;

import android.media.AudioManager;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.dralatec.analytics.AnalyticsClient;
import com.dralatec.pub.os.AndroidPlatform;
import com.tendcloud.tenddata.TalkingDataGA;

import st.channel.Channel;
import st.talkingdata.AndroidTalkingData;

public class AndroidFunction extends AndroidPlatform {

    public AndroidFunction(AndroidApplication application) {
        super(application);
    }

    @Override
    public void Exit() {
        Channel.Exit();
    }

    @Override
    public  void disableTalkingData()
    {
        // This only pauses the session and leaves Config.enableTalkingData as it is; only
        // enableTalkingData below writes that flag.
        TalkingDataGA.onPause(STA.active);//数据统计
    }

    @Override
    public  void enableTalkingData()
    {
        Config.enableTalkingData = true;
        TalkingDataGA.onResume(STA.active);//数据统计
    }

    @Override
    public AnalyticsClient getTalkingData() {
        return new AndroidTalkingData();
    }


    @Override
    public void volumeDown() {
        STA.AM.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_LOWER,
                AudioManager.FX_FOCUS_NAVIGATION_UP);//声音减小
        // The volume is read back after the adjustment, so STA.volume2 holds what the system
        // actually applied. For example, it stays unchanged when the volume is already at zero.
        STA.volume2 = STA.getNowVolumn();
    }

    @Override
    public void volumeUp() {
        STA.AM.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                AudioManager.ADJUST_RAISE, // 这里值也可以是0，0就是维持原来值的意思
                AudioManager.FX_FOCUS_NAVIGATION_UP); //声音增大
        STA.volume2 = STA.getNowVolumn();
    }

}
