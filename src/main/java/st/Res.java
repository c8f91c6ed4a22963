/*
 * Holds the game's resources in static pools, one per kind, and reads the UI and resource name
 * lists. init must run before any getter. Each getter indexes the pool's array directly, so an
 * index outside the capacity given in init throws, and a call after dispose finds a null pool.
 * loadResList fills UINames from ui/uilist. Only when that file exists does it hand data/Reslist
 * to loadBin, which splits the names by type into the two name arrays held in Tools.
 */
package st;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.dralatec.cache.BinResource;
import com.dralatec.pub.CachedImage;
import com.dralatec.pub.cache.ElementPool;
import com.dralatec.pub.cache.FontPool;
import com.dralatec.pub.cache.MusicPool;
import com.dralatec.pub.cache.ObjectPool;
import com.dralatec.pub.cache.ParticlePool;
import com.dralatec.pub.cache.SoundPool;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

/**
 * 加载资源
 */
public class Res {
    // 存放原始数据
    public static ObjectPool binPool = null;

    public static ElementPool imgPool = null;

    // 粒子
    public static ParticlePool pPool = null;
    // 字体
    public static FontPool fontPool = null;
    // 声音资源
    public static SoundPool soundPool = null;
    // 音乐资源
    public static MusicPool musicPool = null;
    /**
     * 保存ui名字
     */
    public static HashMap UINames = new HashMap();

    public static void dispose() {
        if (binPool != null) {
            binPool.clear();
            binPool = null;
        }

        if (imgPool != null) {
            imgPool.clear();
            imgPool = null;
        }
        if (pPool != null) {
            pPool.clear();
            pPool = null;
        }
        if (fontPool != null) {
            fontPool.clear();
            fontPool = null;
        }

        if (soundPool != null) {
            soundPool.clear();
            soundPool = null;
        }
        if (musicPool != null) {
            musicPool.clear();
            musicPool = null;
        }
    }

    public static BinResource getBin(int index) {
        return binPool.items[index];
    }

    public static Font getFont(int index) {
        return fontPool.fonts[index];
    }

    public static CachedImage getImage(int index) {
        return imgPool.items[index];
    }

    public static Music getMusic(int index) {
        return musicPool.tracks[index];
    }

    public static Particle getParticle(int index) {
        return pPool.particles[index];
    }


    public static Sound getSound(int index) {
        return soundPool.sounds[index];
    }

    public static void init() {
        // Capacities: 40 raw and 40 image slots, and one slot each for particles, fonts, sounds
        // and music.
        binPool = new ObjectPool(40);
        imgPool = new ElementPool(40);
        pPool = new ParticlePool(1);
        fontPool = new FontPool(1);
        soundPool = new SoundPool(1);
        musicPool = new MusicPool(1);
    }

    private static void loadBin(DataInputStream buff) throws IOException {
        int n = buff.readInt();
        String[] binNames = new String[n];
        int[] types = new int[n];
        int uilen = 0;
        int seqlen = 0;
        // The first pass reads each name and its type byte, and counts types 1 and 2 so both
        // arrays can be sized exactly; other types are read and skipped.
        for (int i = 0; i < n; i++) {// 找出uibin

            binNames[i] = Tools.readString(buff);

            types[i] = buff.readUnsignedByte();
            if (types[i] == 1) {
                uilen++;
            } else if (types[i] == 2) {
                seqlen++;
            }
        }
        Tools.UIBinNames = new String[uilen];
        Tools.seqBinNames = new String[seqlen];
        // The second pass copies names in file order, with j and k as the next free slot in each
        // array. For types 1, 2, 1, 0, UIBinNames gets names 0 and 2 and seqBinNames gets name 1.
        for (int i = 0, j = 0, k = 0; i < n; i++) {
            if (types[i] == 1) {

                Tools.UIBinNames[j++] = binNames[i];

            } else if (types[i] == 2) {
                Tools.seqBinNames[k++] = binNames[i];
            }

        }

    }

    public static void loadResList() {
        FileHandle file = BinResource.resolveFile("ui/uilist", true);
        if (file.exists()) {
            try {
                DataInputStream buff = new DataInputStream(file.read());
                // Format: an int count, then per entry an unsigned short id and an unsigned byte.
                // Id 12 with byte 3 becomes the key ui/12_3.ui, stored with a null value.
                int num = buff.readInt();
                for (int i = 0; i < num; i++) {
                    int id = buff.readUnsignedShort();
                    int behaviour = buff.readUnsignedByte();
                    Res.UINames.put("ui/" + id + "_" + behaviour + ".ui", null);
                }
                buff.close();
            } catch (Exception e) {

            }

            // 读取Reslist
            file = BinResource.resolveFile("data/Reslist", true);
            if (file.exists()) {
                DataInputStream br = new DataInputStream(file.read());
                try {
                    loadBin(br);
                    br.close();
                } catch (Exception e) {
                    Gdx.app.error("LoadResList", e.getMessage());
                    e.printStackTrace();
                }

            }

        }
    }
}
