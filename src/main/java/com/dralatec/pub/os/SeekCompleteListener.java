/*
 * Seek-complete callback that SurfaceVideo attaches in onPrepared; its body is empty.
 */
package com.dralatec.pub.os;

import android.media.MediaPlayer;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener
{
    final SurfaceVideo video;

    SeekCompleteListener(SurfaceVideo video)
    {
        this.video = video;
    }

    public void onSeekComplete(MediaPlayer player)
    {
    }
}
