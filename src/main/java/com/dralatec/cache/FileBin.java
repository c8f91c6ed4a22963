/*
 * Builds each frame from its own file, named from the bin's path plus ".f/" and a zero-padded
 * index, instead of from an offset table. The header holds only the frame count, which is raised
 * by one so CachedBin's count - 1 slot arithmetic still applies. The three create methods are
 * replaced, so raw, pure and gray slots all load by file name.
 */
package com.dralatec.cache;

import com.badlogic.gdx.Gdx;
import com.dralatec.pub.CachedImage;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Bin whose frames are separate files under "&lt;path&gt;.f/".
 *
 */
public class FileBin extends CachedBin {
	/**
	 * Pads to three digits: 7 gives "007", 42 gives "042", and 1234 stays "1234".
	 */
	private static String padIndex(int i) {
		if (i < 10) {
			return "00" + i;
		} else if (i < 100) {
			return "0" + i;
		} else {
			return "" + i;
		}
	}
	private String pathPrefix = null;
	public FileBin() {
	}
	@Override
	protected void readHeader(DataInputStream fs) throws IOException {
		count = fs.readUnsignedShort();
		// A stored count of 20 becomes 21, giving 20 frames and 60 slots.
		count ++;
		Gdx.app.error("numResource",""+count);
		hasData = true;
		slotCount = (count - 1) * (hasData ? 3 : 2);
		allocate();
	}
	@Override
	public void reload() {
		// There are no bytes to restore, so only the cached raw, pure and gray images are
		// reloaded.
		for (int i = 0; i < images.length; i++) {
			if (images[i] != null) {
				images[i].reload();
			}
		}
	}
	@Override
	protected CachedImage createRawTemp(int index) {
		if (pathPrefix == null) {
			pathPrefix = path + ".f/";
		}
		CachedImage newImage = null;
		try {
			newImage = CachedImage.fromBin(pathPrefix + padIndex(index), this, index);
		} catch (Exception e) {
			Gdx.app.error("Bin", pathPrefix + padIndex(0));
			Gdx.app.error("Bin",path+( " createRawTemp @ " + index+ " ") + pathPrefix);
		}
		return newImage;
	}
	@Override
	protected CachedImage createGrayTemp(int frame) {
		CachedImage newImage = null;

		try {
			if (pathPrefix == null) {
				pathPrefix = path + ".f/";
			}
			newImage = CachedImage.fromMultiGray(pathPrefix + padIndex(frame), this, frame);
		} catch (Exception e) {
			Gdx.app.error("Bin", path + ( " createGrayTemp @ " + frame));
			e.printStackTrace();
		}
		return newImage;
	}
	@Override
	protected CachedImage createPureTemp(int frame) {
		CachedImage newImage = null;

		try {
			if (pathPrefix == null) {
				pathPrefix = path + ".f/";
			}
			newImage = CachedImage.fromMultiPure(pathPrefix + padIndex(frame), this, frame);
		} catch (Exception e) {
			Gdx.app.error("Bin", path+( " createPureTemp @ " + frame));
			e.printStackTrace();
		}
		return newImage;
	}
}
