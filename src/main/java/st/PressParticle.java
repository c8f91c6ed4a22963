/*
 * Records the latest touch position and a touch flag for the Particle held in p; down and up
 * change state only when p is set, while drag always stores the position.
 */
package st;

public class PressParticle {
    private int moveX;
    private int moveY;

    private Particle p = null;
    private boolean touch = false;

    private boolean bDraw = false;

    public void down(int x, int y) {
        if (p != null) {
            touch = true;
            moveX = x;
            moveY = y;

            bDraw = true;
        }

    }

    /**
     * 按下后滑动
     */
    public void drag(int x, int y) {
        moveX = x;
        moveY = y;
        touch = true;
    }

    public void draw(Graphics g) {

    }

    public void up(int x, int y) {
        if (p != null) {
            touch = false;
        }
    }
}
