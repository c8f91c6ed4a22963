/*
 * Gives a libGDX AssetManager the platform's encoded file handles, always resolving asset names
 * against external storage.
 */
package com.dralatec.cache;

import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.files.FileHandle;
import com.dralatec.pub.GameApp;

public class AssetResolver implements FileHandleResolver{
    final AtlasBin owner;
    public AssetResolver(final AtlasBin atlas_bin){
        owner = atlas_bin;
    }

    @Override
    public FileHandle resolve(String fileName) {
        return GameApp.platform.getEncodeFileHandle(fileName, FileLocation.external, true, null);
    }

}
