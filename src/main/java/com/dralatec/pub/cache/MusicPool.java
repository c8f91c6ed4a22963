/*
 * Loads Music from the music folder and keeps tracks in a fixed-size array indexed by id.
 * loadMusic returns a new Music without storing it, or null when neither the named file nor its
 * other-format twin exists. remove disposes a track and empties its slot, and clear does that for
 * every filled slot.
 */
package com.dralatec.pub.cache;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.files.FileHandle;
import com.dralatec.cache.BinResource;

public class MusicPool {
	public Music[] tracks = null;
	public MusicPool(int count) {
		this.tracks = new Music[count];
	}
	public static Music loadMusic(String path) {
		path = "music/" + path;
		FileHandle fh = BinResource.resolveFile(path, true);
		if(!fh.exists()){
			// try the other audio format, keeping the original case of the path
			String lower = path.toLowerCase();
			if (lower.endsWith(".ogg")) {
				// For example, if "music/Theme.OGG" is missing, cutting its last three characters
				// gives "music/Theme." and the retry is "music/Theme.mp3", with a lowercase
				// extension; a path with any other extension gets no retry.
				fh = BinResource.resolveFile(path.substring(0,lower.length()-3) + "mp3", true);
			} else if (lower.endsWith(".mp3")){
				fh = BinResource.resolveFile(path.substring(0,lower.length()-3) + "ogg", true);
			}
		}
		if(!fh.exists()) return null;
		return Gdx.audio.newMusic(fh);
	}
	public void clear() {
		for (int i = tracks.length -1; i >= 0; i-- ){
			if(tracks[i] != null){
				try{
					remove(i);
				}catch (Exception e) {
				}
			}
		}
		Gdx.app.log(getClass().getSimpleName(), "clear..");
	}
	public void remove(int id) {
		if(id < 0 || id >= this.tracks.length){
			Gdx.app.error(getClass().getSimpleName(), "id is invalid.it may smaller than zero or bigger than the list length");
			return;
		}
		if (this.tracks[id] != null){
			this.tracks[id].dispose();
			this.tracks[id] = null;
			Gdx.app.log(getClass().getSimpleName(), "remove.." + id);
		}
	}
}
