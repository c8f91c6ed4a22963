/*
 * Static front end over libGDX audio. Effects are loaded lazily by index from SoundPool and
 * cached, while only one Music track is held at a time. initSound builds the cache array and the
 * name-to-index maps, and must run before any play, stop or lookup call. The shared volume and the
 * musicOn and soundOn flags gate playback. The stop methods return early when their flag is off,
 * so the flag order in the setters matters.
 */
package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.dralatec.pub.cache.MusicPool;
import com.dralatec.pub.cache.SoundPool;

import java.util.HashMap;

public class Sound {
	/**
	 * Lazily filled cache of loaded effects, indexed like S.sounds.
	 */
	private static com.badlogic.gdx.audio.Sound[] sound;
	private static HashMap soundNames;
	private static HashMap musicNames;
	private static float soundVolume = 1;
	private static boolean soundOn = true;
	private static Music music;
	/**
	 * Index of the current track, or -1 when there is none; playMusic uses it to skip restarting
	 * the same track while it plays.
	 */
	private static int musicLoopingID = -1;
	private static float musicVolume = 1;
	private static boolean musicOn = true;
	public static void alterVolume(float per)
	{
		// Only the music value is kept: it is truncated to one decimal and copied into
		// soundVolume. For example, 0.5 + 0.25 = 0.75 becomes 0.7. Likewise, 0.05 - 0.2 = -0.15
		// becomes -0.1, clamps to 0 and stops all effects.
		soundVolume+=per;
		musicVolume+=per;
		musicVolume=(int)(musicVolume*10)/10f;
		soundVolume=musicVolume;
		if(soundVolume<0)
		{
			soundVolume=0;
			stopSound();
		}
		else if(soundVolume>1)
			soundVolume=1;
		if(musicVolume<0)
			musicVolume=0;
		else if(musicVolume>1)
			musicVolume=1;
		setMusicVolume(musicVolume);
	}
	
	public static boolean bMusicOn()
	{
		return musicOn;
	}
	
	public static boolean bSoundOn()
	{
		return soundOn;
	}
	
	public static int getMusicIDByName(String name)
	{
		// The exact name is tried first; the fallback lowercases even names without an audio
		// extension, so Theme.OGG is looked up as theme.mp3. The method returns -1 when neither
		// name matches.
		if (!musicNames.containsKey(name)) {
			String n = name.toLowerCase();
			// fall back to the same name with the other audio extension
			if(n.endsWith(".ogg"))
			{
				n=n.substring(0, n.length()-3)+"mp3";
			}
			else if(n.endsWith(".mp3"))
			{
				n=n.substring(0, n.length()-3)+"ogg";
			}
			if (!musicNames.containsKey(n))
				return -1;
			else
				return (Integer) musicNames.get(n);
		}
		return (Integer) musicNames.get(name);
	}
	
	public static float getMusicVolume()
	{
		return musicVolume;
	}
	public static int getSoundIDByName(String name)
	{
		// Same lookup and extension fallback as getMusicIDByName, over the effect names.
		if (!soundNames.containsKey(name)) {
			String n = name.toLowerCase();

			if(n.endsWith(".ogg"))
			{
				n=n.substring(0, n.length()-3)+"mp3";
			}
			else if(n.endsWith(".mp3"))
			{
				n=n.substring(0, n.length()-3)+"ogg";
			}
			if (!soundNames.containsKey(n))
				return -1;
			else
				return (Integer) soundNames.get(n);
		}
		return (Integer) soundNames.get(name);
	}
	public static float getSoundVolume()
	{
		return soundVolume;
	}
	public static void hideNotify() {
	}
	private static boolean isHideNotify;
	private static int hideNotifyID;
	public static void initSound() {
		sound = new com.badlogic.gdx.audio.Sound[S.sounds.length];
		soundNames = new HashMap();
		for (int i = 0; i < S.sounds.length; i++)
		soundNames.put(S.sounds[i], i);
		musicNames = new HashMap();
		for (int i = 0; i < S.musics.length; i++)
		musicNames.put(S.musics[i], i);
	}

	public static void loopSound(int id) {
		if (!soundOn || id < 0 || id > sound.length - 1)
			return;
		// An effect is loaded from SoundPool on first use and reused afterwards.
		if (sound[id] != null)
			sound[id].loop(soundVolume);
		else {
			sound[id] = SoundPool.loadSound(S.sounds[id]);
			sound[id].loop(soundVolume);
		}

	}

	public static void pauseMusic() {
		if (!musicOn )
			return;
		else if (music != null)
			music.pause();
	}

	public static void playMusic(int id, boolean loop) {
		if (!musicOn || id < 0 || id > S.musics.length - 1
				|| (music != null && music.isPlaying() && id == musicLoopingID))
			return;
		stopMusic();
		music = MusicPool.loadMusic(S.musics[id]);
		if (music != null) {
			music.setVolume(musicVolume);
			music.setLooping(loop);
			music.play();
		} else{
			if(music == null)
				Gdx.app.log("Sound", "music :"+S.musics[id]+" is null");
		}
		// The id is recorded even when loading failed.
		musicLoopingID = id;
	}

	public static void playSound(int id) {
		if (!soundOn || id < 0 || id > sound.length - 1)
			return;
		if (sound[id] != null)
			sound[id].play(soundVolume);
		else {
			sound[id] = SoundPool.loadSound(S.sounds[id]);
			sound[id].play(soundVolume);
		}

	}

	public static void setMusicOff() {
		// stopMusic does nothing once musicOn is false, so the track must be stopped before the
		// flag is cleared.
		stopMusic();
		musicOn = false;
	}

	public static void setMusicOn(int id, boolean loop) {
		musicOn = true;
		playMusic(id, loop);
	}

	public static void setMusicVolume(float volume) {
		// This applies only to the current track and leaves musicVolume unchanged, so a temporary
		// mute is undone by the next playMusic.
		if (music != null)
			music.setVolume(volume);
	}

	public static void setSoundOff() {
		// As with music, effects are stopped before soundOn is cleared, because stopSound returns
		// early once it is false.
		stopSound();
		soundOn = false;
	}

	public static void setSoundOn(int id) {
		soundOn = true;
		playSound(id);
	}

	public static void setVolume(float volume) {
		// The value is clamped to [0, 1] and shared by effects and music.
		if (volume < 0)
			volume = 0;
		else if (volume > 1)
			volume = 1;
		soundVolume = volume;
		musicVolume = volume;
		setMusicVolume(musicVolume);
	}

	public static void showNotify() {
	}

	public static void stopMusic() {
		if (!musicOn)
			return;
		if (music != null) {
			music.stop();
			music.dispose();
			music = null;
		}
		musicLoopingID = -1;
	}

	public static void stopSound() {
		if (!soundOn)
			return;

		for (int i = 0; i < sound.length; i++)
			if (sound[i] != null)
				sound[i].stop();
	}

	public static void stopSound(int id) {
		if (!soundOn || id < 0 || id > sound.length - 1)
			return;
		if (sound[id] != null)
			sound[id].stop();
	}

}
