/*
 * Loads Sound objects from the sound folder and keeps them in a fixed-size array indexed by id.
 * loadSound returns a new Sound without storing it, or null when neither the named file nor its
 * other-format twin exists. remove disposes one slot and clear does that for every filled slot.
 */
package com.dralatec.pub.cache;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.dralatec.cache.BinResource;

public class SoundPool {
	public Sound[] sounds = null;
	public SoundPool(int count) {
		this.sounds = new Sound[count];
	}
	public static Sound loadSound(String path){
		path = "sound/" + path;
		FileHandle fh = BinResource.resolveFile(path, true);
		if(!fh.exists()){
			// try the other audio format, keeping the original case of the path
			String lower = path.toLowerCase();
			if (lower.endsWith(".ogg")) {
				// For example, if "sound/Hit.OGG" is missing, cutting three characters gives
				// "sound/Hit." and the retry is "sound/Hit.mp3"; a path with any other extension
				// gets no retry.
				fh = BinResource.resolveFile(path.substring(0,lower.length()-3) + "mp3", true);
			} else if (lower.endsWith(".mp3")){
				fh = BinResource.resolveFile(path.substring(0,lower.length()-3) + "ogg", true);
			}
		}
		if(!fh.exists()) return null;
		return Gdx.audio.newSound(fh);
	}
	public void clear() {
		for (int i = sounds.length -1; i >= 0; i-- ){
			if(sounds[i] != null){
				try{
					remove(i);
				}catch (Exception e) {
				}
			}
		}
		Gdx.app.log(getClass().getSimpleName(), "clear..");
	}
	public void remove(int id) {
		if(id < 0 || id >= this.sounds.length){
			Gdx.app.error(getClass().getSimpleName(), "id is invalid.it may smaller than zero or bigger than the list length");
			return;
		}
		if (this.sounds[id] != null){
			this.sounds[id].dispose();
			this.sounds[id] = null;
			Gdx.app.log(getClass().getSimpleName(), "remove.." + id);
		}
	}
}
