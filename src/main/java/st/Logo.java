/*
 * Shows a splash sequence of the images named in Channel.IMAGE_FILE, one at a time. _init loads
 * every listed image from img/logores into imgLogo and also stores each in Res.imgPool under its
 * list position. In logo mode _timerTicker counts ticks, and advanceLogo moves the shared static
 * Channel.LogoIndex on. Once that index passes the last image, advanceLogo ends the splash through
 * GSPlay.onLoadEnd and unregisters this mode. _paint draws the current image over its BG_COLOR
 * entry, and _leaveMode releases the images when the previous mode was the logo mode.
 */
package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.GameMode;
import com.dralatec.pub.ScreenMetrics;
import com.dralatec.update.ErrorReporter;

import st.channel.Channel;

public class Logo implements GameMode {
    // 图片目录
    private final String FOLDER = "img/logores";
    private CachedImage[] imgLogo;
    private int count;
    private final int STEP = 2;

    public Logo() {
        _init();
    }

    private void advanceLogo() {
        // 切换
        Channel.LogoIndex++;
        count = 0;
        // Ends the splash once the index is at or beyond the image count. With two images, indices
        // 0 and 1 are shown and the increment to 2 ends it. The index is left past the end, and
        // _paint clamps it.
        if (Channel.LogoIndex > Channel.IMAGE_FILE.length - 1) {
            GSPlay.onLoadEnd();
            GSPlay.unRegisterPlayer(this);
            // 加载资源列表
            ErrorReporter.reportCode(3);
        }
        Gdx.app.log(this.getClass().getSimpleName(),
                "index ==== " + Channel.LogoIndex);

    }

    public void _changeMode() {
        if (GSPlay.mode == C.MODE_LOGO) {
            if (Channel.IMAGE_FILE == null) {
                GSPlay.setMode(C.MODE_LOADING);
            }
            Gdx.app.log(this.getClass().getSimpleName(),"Logo._changeMode()");
        }
    }

    public void _dispose() {
        if (imgLogo != null) {

            for (int i = 0; i < imgLogo.length; i++) {
                // Removes pool entries by the same keys 0..length-1 that _init stored them under,
                // so both methods must keep using list positions as keys.
                Res.imgPool.remove(i);
                imgLogo[i] = null;

            }
            imgLogo = null;
        }
        Gdx.app.log(this.getClass().getSimpleName(),"Logo._dispose()");
    }

    public boolean _fling(float arg0, float arg1, int arg2) {
        return false;
    }

    /**
     * Reads IMAGE_FILE.length only when IMAGE_FILE is non-null; with no list nothing is loaded
     * and _changeMode skips the splash. An index already past the end ends the splash at once.
     */
    public void _init() {
        ErrorReporter.reportCode(2);
        if (Channel.IMAGE_FILE != null && Channel.LogoIndex >= Channel.IMAGE_FILE.length) {
            advanceLogo();
        } else {
            if (imgLogo == null && Channel.IMAGE_FILE != null) {
                imgLogo = new CachedImage[Channel.IMAGE_FILE.length];
                for (int i = 0; i < Channel.IMAGE_FILE.length; i++) {
                    imgLogo[i] = CachedImage
                            .fromFile(FOLDER + "/" + Channel.IMAGE_FILE[i]);

                    Res.imgPool.put(i, imgLogo[i]);
                }
            }

            Gdx.app.log("logo","start");
        }
    }

    public boolean _keyDown(int arg0) {
        return false;
    }

    public boolean _keyUp(int arg0) {
        return false;
    }

    public void _leaveMode() {
        if (GSPlay.prevmode == C.MODE_LOGO) {
            this._dispose();
        }
    }

    public boolean _longPress(float arg0, float arg1) {
        return false;
    }

    public void _paint(Graphics g) {
        if (GSPlay.mode == C.MODE_LOGO) {
            if (imgLogo != null) {
                // 画logo
                int index = Math.min(imgLogo.length - 1, Channel.LogoIndex);

                g.setColor(Channel.BG_COLOR[index]);
                g.fillRect(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
                float scale;
                // Uses the larger of the two ratios: ratios 1.5 and 1.2 turn a 200 by 100 image
                // into 300 by 150, truncated to whole pixels by the int casts.
                if (ScreenMetrics.widthRatio > ScreenMetrics.heightRatio) {
                    scale = ScreenMetrics.widthRatio;
                } else
                    scale = ScreenMetrics.heightRatio;
                g.drawImage(imgLogo[index],
                        ScreenMetrics.screenWidth / 2, ScreenMetrics.screenHeight / 2,
                        (int) (imgLogo[index].width * scale),
                        (int) (imgLogo[index].height * scale), 3, 0);

            }
        }
    }

    public boolean _pan(float arg0, float arg1, float arg2, float arg3) {
        return false;
    }

    public void _pause() {
    }

    public boolean _pinch(Vector2 arg0, Vector2 arg1, Vector2 arg2, Vector2 arg3) {
        return false;
    }

    public void _resume() {

    }

    public void _sizeChanged(int arg0, int arg1) {

    }

    public boolean _tap(float arg0, float arg1, int arg2, int arg3) {
        return false;
    }

    // 时间控制
    public void _timerTicker() {
        if (GSPlay.mode == C.MODE_LOGO) {
            count++;
            // An image advances on the tick where count reaches 21, the first value above 10 *
            // STEP = 20, so each image stays on screen for 21 ticks.
            if (count > 10 * STEP) {
                advanceLogo();
            }
        }
    }

    public boolean _touchDown(int arg0, int arg1) {
        return false;
    }

    public boolean _touchDragged(int arg0, int arg1) {
        return false;
    }

    public boolean _touchUp(int arg0, int arg1) {
        return false;
    }

    public boolean _zoom(float arg0, float arg1) {
        return false;
    }

}
