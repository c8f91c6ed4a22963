package com.dralatec.globals;

import st.C;
import st.GSPlay;

public class Globals {
	/**
	 * Starts empty rather than null, so reads before loading see zero entries.
	 */
	public static String[] names = new String[0];
	public static int[] ids = new int[0];
	public static String[] pathList = null;
	public static boolean loaded = false;
	public static String dataPath = "";
	
	/**
	 * Lets the game begin by raising the shared start flag on GSPlay.
	 */
	public void allowBegin(){
		GSPlay.CanBeginGame = true;
	}

	/**
	 * Shows the SDK login again: the login mode starts over and opens the channel's login screen.
	 */
	public void showLogin(){
		GSPlay.setMode(C.MODE_SDKLogin);
	}
}
