/*
 * Parses a keyOffset-shifted offset table and, when hasData is set, copies the data block that
 * follows, without subtracting keyOffset from its bytes. The image operations return null or 0 or
 * do nothing. dispose drops both arrays and frees the registry slot.
 */
package com.dralatec.cache;

import com.dralatec.pub.CachedImage;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Bin made of an offset table, optionally followed by a data block.
 */
public class OffsetBin extends BinResource {
	protected byte[] data;
	protected int[] offsets;
	/**
	 * Must be set before readHeader runs; DataOffsetBin does so in its constructor.
	 */
	protected boolean hasData = false;

	public OffsetBin() {
		hasData = false;
	}

	public void readHeader(DataInputStream fs) throws IOException {
		keyOffset = fs.readUnsignedByte();

		count = fs.readUnsignedShort() - keyOffset;
		offsets = new int[count];
		for (int i = 0; i < count; i++) {
			offsets[i] = fs.readInt() - keyOffset * i;
		}
		if (hasData) {
			// The last offset gives the block length, as in CachedBin.
			data = new byte[offsets[count - 1]];
			fs.readFully(data);
		}
	}



	@Override
	public CachedImage getImage(int index, boolean nearest) {
		return null;
	}

	@Override
	public void removeImage(int key, int index) {
	}

	@Override
	public void releaseImage(int index) {
	}

	@Override
	public CachedImage loadImage(int index) {
		return null;
	}

	@Override
	public CachedImage selectImage(int index) {
		return null;
	}

	@Override
	public int getFrameIndex(int index) {
		return 0;
	}

	@Override
	public int getOffset(int index) {
		return 0;
	}

	@Override
	public void dispose() {
		data = null;
		offsets = null;
		// Leaves binIndex at -1, so a second dispose passes a negative slot, which releaseSlot
		// ignores.
		BinResource.releaseSlot(binIndex);
		binIndex = -1;
	}

	@Override
	public int getSize(int index) {
		return 0;
	}

	@Override
	public void reload() {
	}

	@Override
	public void unload() {
	}

	@Override
	public void releaseAlpha(int index) {
	}

	@Override
	public void clearCache() {
	}

	@Override
	public void releaseGray(int index) {
	}

	@Override
	public byte[] getData() {
		return null;
	}

	@Override
	public int getCounts() {
		return 0;
	}
}
