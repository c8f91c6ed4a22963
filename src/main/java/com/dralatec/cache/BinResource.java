/*
 * Opens resource bins from a "bin/" folder, using either internal files or a package-specific
 * external folder, and keeps opened bins in a fixed 100-slot registry for bulk reload, texture
 * release, disposal and statistics. readBin reads the leading type byte, builds the matching
 * subclass, lets it parse its own header, then registers it and records its location. A bin knows
 * its slot through binIndex and hands it back with releaseSlot. Subclasses supply the per-image
 * operations declared at the end.
 */
package com.dralatec.cache;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.dralatec.pub.GameApp;
import com.dralatec.pub.CachedImage;

import java.io.DataInputStream;

import st.config.Config;

/**
 * Base of the resource bins read from "bin/", kept in a global registry of slots.
 */
public abstract class BinResource {

	public static String binDirectory = ""+GameApp.platform.getPackageName()+"/m4/";
	private static BinResource[] bins = new BinResource[100];

	/**
	 * Takes the first free slot. With all 100 taken it returns -1; the bin still works but is
	 * skipped by the bulk operations.
	 */
	private static int register(BinResource resource) {
		Gdx.app.error("Bin add",resource.path);
		for (int i = 0; i < bins.length; i++) {
			if (bins[i] == null) {
				bins[i] = resource;
				return i;
			}
		}
		return -1;
	}

	/**
	 * Uses external storage when enabled, falling back to the internal file
	 * if the external one is missing or outdated.
	 */
	public static FileHandle resolveFile(String binPath, FileLocation location, boolean allowFallback) {
		if(!Config.useExternal){
			return  Gdx.files.internal(binPath);
		}

		FileHandle external = Gdx.files.external(binDirectory + binPath);

		// Without allowFallback, a missing external file is still returned. With fallback,
		// SDCardSrcVersion 3 against SrcVerionNecessary 3 picks the internal copy, while 4 against
		// 3 keeps an existing external one.
		if (allowFallback && (!external.exists() || Config.SDCardSrcVersion <= Config.SrcVerionNecessary)) {
			external = Gdx.files.internal(binPath);
		}

		return external;
	}

	/**
	 * Uses external storage when enabled, falling back to the internal file
	 * if the external one is missing or outdated.
	 */
	public static FileHandle resolveFile(String binPath, boolean allowFallback) {
		if(!Config.useExternal){
			return  Gdx.files.internal(binPath);
		}

		FileHandle external = Gdx.files.external(binDirectory + binPath);

		if (allowFallback && (!external.exists() || Config.SDCardSrcVersion <= Config.SrcVerionNecessary)) {
			external = Gdx.files.internal(binPath);
		}

		return external;
	}

	/**
	 * Always requests direct loading, so atlases are built immediately rather than queued.
	 */
	public static BinResource open(String path){
		FileLocation location;
		if(!Config.useExternal){
			location = FileLocation.internal;
		}else{
			location = FileLocation.external;
		}
		return open(path, location);
	}

	public static BinResource open(String path, FileLocation location) {
		BinResource binRes = readBin(path, location, true);
		return binRes;
	}

	public static void reloadAll() {
		for (int i = 0; i < bins.length; i++) {
			if (bins[i] != null) {
				bins[i].reload();
			}
		}
	}

	public static void releaseSlot(int slot) {

		// A negative slot, as held by a bin that was never registered or was already released, is
		// ignored.
		if(slot>=0){
			Gdx.app.error("Bin remove",bins[slot].path);
			bins[slot] = null;
		}

	}

	public static BinResource readBin(String path_base, FileLocation location, boolean directLoad) {
		// The stored path keeps this prefix, and resolveFile and the subclasses later use it.
		String path = "bin/" + path_base;
		BinResource bin = null;

		try {
			FileHandle fileHandle = resolveFile(path, location, true);
			DataInputStream inputStream = new DataInputStream(fileHandle.read());

			byte type = inputStream.readByte();

			// Only types 2, 5 and 6 build a bin. Any other value leaves bin null, the registration
			// below then throws, and the catch returns null.
			switch (type) {
			case 0:
				bin = null;
				break;
			case 1:
				bin = null;
				break;
			case 2:
				bin = new AtlasBin();
				bin.path = path;
				bin.type = type;

				((AtlasBin) bin).setDirectLoad(directLoad);
				((AtlasBin) bin).readSizedHeader(inputStream, -1);
				break;
			case 3:
				bin = null;
				break;
			case 4:
				bin = null;
				break;
			case 5:
				bin = new DataOffsetBin();
				bin.path = path;
				bin.type = type;
				((DataOffsetBin) bin).readHeader(inputStream);
				break;
			case 6:
				bin = new FileBin();
				bin.path = path;
				bin.type = type;
				((FileBin) bin).readSizedHeader(inputStream, -1);
				break;
			default:
				bin = null;
				break;
			}
			try {
				inputStream.close();
			} catch (Exception e) {

			}

			// Registration and location come after the header is parsed, so a failed parse leaves
			// nothing registered.
			bin.binIndex = register(bin);
			bin.location = location;

		} catch (Exception e) {
			e.printStackTrace();
			bin = null;
		}
		return bin;
	}

	public static void flushAll() {
		for (int i = 0; i < bins.length; i++) {
			if (bins[i] != null) {
				// Bins stay registered here, unlike disposeAll, which also empties every slot.
				bins[i].unload();
			}
		}
	}

	public static void disposeAll() {
		for (int i = 0; i < bins.length; i++) {
			if (bins[i] != null) {
				try {
					// A failing dispose is ignored so the remaining bins are still released, and
					// the slot is cleared either way.
					bins[i].dispose();
				} catch (Exception e) {

				}
				bins[i] = null;
			}
		}
	}

	public static void logStats() {
		int counts;
		int total = 0;
		int loaded = 0;
		for (int i = 0; i < bins.length; i++) {
			if (bins[i] != null) {
				// high 16 bits: images with a texture, low 16 bits: all images
				counts = bins[i].getCounts();
				// For a packed value of 196613, that is (3 << 16) + 5, total grows by 5 and loaded
				// by 3.
				total += 0xFFFF & counts;
				loaded += counts >> 16;
			}
		}

		Gdx.app.log("Bin\u56fe\u7247\u603b\u6570", "" + total);
		Gdx.app.log("Bin\u56fe\u7247\u6709\u6548", "" + loaded);

	}

	protected String path;

	public int binIndex = -1;

	public CachedImage image;

	/**
	 * Read from the header and subtracted from the stored count, the offsets and, in CachedBin,
	 * the data bytes.
	 */
	protected int keyOffset = 0;
	protected int count = 0;
	protected FileLocation location = FileLocation.internal;
	public int type = 0;

	public abstract CachedImage getImage(int index, boolean smooth) ;

	public abstract void removeImage(int key, int index) ;

	/**
	 * count includes the closing end offset, so 11 entries describe 10 pages.
	 */
	public int getPageCount() {
		return count - 1;
	}

	public abstract void releaseImage(int index) ;

	public abstract CachedImage loadImage(int index) ;

	public abstract CachedImage selectImage(int index) ;

	public abstract int getFrameIndex(int index);

	public abstract void reload();
	public abstract void unload();
	public abstract void releaseAlpha(int index);

	public abstract int getOffset(int index);

	public abstract void dispose();

	public abstract int getSize(int index);

	public abstract void clearCache();
	public abstract void releaseGray(int index) ;

	public abstract byte[] getData();
	public abstract int getCounts() ;
}
