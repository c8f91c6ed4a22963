/*
 * Serves images from a libGDX texture atlas named after the bin's path plus ".atlas", caching one
 * image per index. The header gives the count, and the atlas is either built at once or queued on
 * a static AssetManager shared by every atlas bin. In queued mode bindAtlas must run after the
 * manager has finished loading and before any image is requested. The image field tracks the last
 * image loaded.
 */
package com.dralatec.cache;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.CachedImage;

import java.io.DataInputStream;
import java.io.IOException;

public class AtlasBin extends CachedBin {

    public AtlasBin() {

    }

    /**
     * Shared by all atlas bins; the first setDirectLoad(false) creates it, and it is never
     * replaced afterwards.
     */
    public static AssetManager assetManager = null;
    public static AssetResolver resolver = null;

    private boolean directLoad = true;
    private String atlasName = "";
    private TextureAtlas atlas = null;

    /**
     * Decodes count as CachedBin does but reads no offsets or data. readBin calls setDirectLoad
     * first, since the queued branch needs the manager that call creates.
     */
    public void readSizedHeader(DataInputStream fs, int overrideSize) throws IOException {
        keyOffset = fs.readUnsignedByte();

        count = fs.readUnsignedShort() - keyOffset;

        atlasName = path + ".atlas";
        if (directLoad) {
            atlas = new TextureAtlas(GameApp.platform.getEncodeFileHandle(path + ".atlas", location, true, null));

        } else {
            assetManager.load(atlasName, TextureAtlas.class);
        }
        // One slot per entry of count, while releaseImage only accepts indexes below count - 1.
        images = new CachedImage[count];
    }

    @Override
    public void releaseImage(int index) {
        if (index < getPageCount() && index >= 0) {
            if (images[index] != null) {
                images[index].dispose();
                images[index] = null;
                image = null;
            }
        }
    }

    public void setDirectLoad(boolean directLoad) {
        this.directLoad = directLoad;
        if (!this.directLoad && assetManager == null) {
            if (resolver == null) {
                resolver = new AssetResolver(this);
            }
            assetManager = new AssetManager(resolver);
        }
    }

    /**
     * Needs atlas to be set, which in queued mode happens only in bindAtlas.
     */
    public CachedImage loadImage(int index) {
        if (images[index] == null) {
            images[index] = CachedImage.fromAtlas(atlas, this, index);
        }
        image = images[index];
        return images[index];
    }

    public CachedImage selectImage(int index) {
        loadImage(index);
        return image;
    }

    public void dispose() {
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                if (images[i] != null) {
                    images[i].release();
                    images[i] = null;
                }
            }
        }
        images = null;

        if (atlas != null) {
            // Queued atlases belong to the manager, so they are unloaded there instead of
            // disposed.
            if (directLoad) {
                atlas.dispose();
            } else {
                assetManager.unload(atlasName);
            }
            atlas = null;
        }
        image = null;
    }

    public void unload() {

    }


    public void reload() {
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                if (images[i] != null) {
                    images[i].reload();
                }
            }
        }
    }

    /**
     * Returning 0 means logStats counts no images for atlas bins.
     */
    public int getCounts() {

        return 0;
    }

    public void bindAtlas() {
        atlas = (TextureAtlas)assetManager.get(atlasName);
    }
}
