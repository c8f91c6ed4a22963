/*
 * Public, mutable static strings naming this build: environment tag, game id, package name and
 * launcher activity class.
 */
package game;

public class Game {

    public static String test = "dev";
    public static String gid = "1012";
    public static String packageName = "com.cndcolor.m4.dsz.c1wan";

    public static String mainActivityName = "st.STA";
    public static String intentStr = "game.sdk.com.cndcolor.m4.c1wan";

}
