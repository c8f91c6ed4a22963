/*
 * Runs the loading step as a GameMode. When _changeMode finds the current mode equal to
 * C.MODE_LOADING, it starts a worker thread. That thread calls gs._loading with each step number
 * and then GSPlay.onLoadEnd. While the mode stays loading, _paint clears the screen with colour 0.
 * The GSPlay passed to the constructor is the instance the worker drives; every input handler
 * returns false and the lifecycle hooks are empty.
 */
package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.dralatec.pub.GameMode;
import com.dralatec.pub.ScreenMetrics;

public class Load implements GameMode {
    GSPlay gs;
    public Load(GSPlay gs){
        this.gs=gs;
    }
    public void _changeMode() {
        if(GSPlay.mode==C.MODE_LOADING){
            Gdx.app.log(this.getClass().getSimpleName(),"Load._changeMode()");
            // The work runs off the calling thread, so onLoadEnd is also invoked from the worker
            // thread. A second call while the mode is still loading starts another worker.
            Load.LoadThread thread=new Load.LoadThread(this);
            (new Thread(thread)).start();
        }

    }

    public void _dispose() {

    }

    public boolean _fling(float arg0, float arg1, int arg2) {
        return false;
    }

    public void _init() {

    }

    public boolean _keyDown(int arg0) {
        return false;
    }

    public boolean _keyUp(int arg0) {
        return false;
    }

    public void _leaveMode() {

    }

    public boolean _longPress(float arg0, float arg1) {
        return false;
    }

    public void _paint(Graphics g) {
        if(GSPlay.mode==C.MODE_LOADING) {
            g.setColor(0);
            g.fillRect(0, 0, ScreenMetrics.screenWidth, ScreenMetrics.screenHeight);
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

    public void _timerTicker() {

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
    private class LoadThread implements Runnable{
        private int step;
        final Load load;
        LoadThread(Load load){
            this.load=load;
        }
        public void run() {
            // With the bound of 1 the loop runs once: it calls _loading(0), pauses 100 ms and
            // ends; an interrupt only cuts the pause short, since step still advances.
            while(step<1){
                load.gs._loading(step);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                step++;
            }
            GSPlay.onLoadEnd();
        }
    }
}
