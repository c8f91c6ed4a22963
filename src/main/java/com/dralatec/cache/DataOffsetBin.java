package com.dralatec.cache;

/**
 * Offset bin that also keeps the data block.
 */

public class DataOffsetBin extends OffsetBin {

	public DataOffsetBin() {
		hasData = true;
	}

	/**
	 * Returns the stored offset of the frame, or -1 when frameStart is outside [0, count).
	 */
	@Override
	public int getFrameIndex(int frameStart) {
		if (frameStart >= 0 && frameStart < count) {
			return offsets[frameStart];
		}

		return -1;
	}

	@Override
	public byte[] getData() {
		return data;
	}
}
