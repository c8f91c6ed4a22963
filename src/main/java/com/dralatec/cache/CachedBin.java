/*
 * Holds a block of encoded frames located by an offset table and turns them into images on demand.
 * The images are cached in three ranges of count - 1 slots: raw frames used by loadImage, pure
 * frames cleared by releaseAlpha, and gray frames served by selectImage. Each slot is built lazily
 * by the matching create method, and the image field points at the last image returned. unload
 * frees textures but keeps the slot objects, and reload rebuilds them, re-reading the file for the
 * duration if reset has dropped the bytes. A separate keyed set of extra images is cleared by key
 * and index.
 */
package com.dralatec.cache;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Blending;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.dralatec.pub.CachedImage;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Bin of images packed in one data block, with cached image slots.
 *
 */
public class CachedBin extends BinResource {
	protected byte[] data;
	protected int[] offsets;
	protected CachedImage[] images;
	public CachedImage[] extraImages;
	public int[] extraIndexes;
	public int[] extraKeys;

	/**
	 * Three slots per frame once a header has been read; allocate creates nothing while this is
	 * zero.
	 */
	protected int slotCount = 0;

	public int frameBase = 0;

	protected int cachedSlotA = -1;
	protected int cachedSlotB = -1;
	protected int cachedSlotC = -1;

	protected boolean hasData = true;

	protected boolean singleFrame = false;

	protected CachedBin() {
	}

	public CachedImage getImage(int index, boolean smooth) {
		// SourceOver blending is in force only while the image is built and is reset to None
		// afterwards.
		Pixmap.setBlending(Blending.SourceOver);
		CachedImage cachedImage = loadTexture(index, smooth);
		Pixmap.setBlending(Blending.None);
		return cachedImage;

	}

	/**
	 * Every extra entry matching both key and index is disposed, and its key and index are reset
	 * to -1.
	 */
	public void removeImage(int key, int index) {
		for (int i = 0; i < extraImages.length; i++) {
			if (extraKeys[i] == key && extraIndexes[i] == index) {
				extraImages[i].dispose();
				extraImages[i] = null;
				extraKeys[i] = -1;
				extraIndexes[i] = -1;
				image = null;
				cachedSlotA = -1;
				cachedSlotB = -1;
			}
		}
	}

	protected void readHeader(DataInputStream fs) throws IOException {
		// With keyOffset 7 and a stored count of 12, count is 5 and there are 4 frames. A stored
		// third offset of 130 becomes 130 - 7 * 2 = 116.
		keyOffset = fs.readUnsignedByte();

		count = fs.readUnsignedShort() - keyOffset;
		hasData = true;
		slotCount = (count - 1) * (hasData ? 3 : 2);
		offsets = new int[count];
		for (int i = 0; i < count; i++) {
			offsets[i] = fs.readInt() - keyOffset * i;
		}
		// The last offset is the block length, so a count below 1 makes this index invalid.
		data = new byte[offsets[count - 1]];
		fs.readFully(data);

		// stored bytes are shifted by keyOffset
		for (int i = 0; i < data.length; i++) {
			// Byte subtraction wraps, so a stored 3 with keyOffset 7 becomes -4.
			data[i] -= keyOffset;
		}
		allocate();

	}

	protected void readSizedHeader(DataInputStream fs, int overrideSize) throws IOException {
		slotCount = (short) overrideSize;
		readHeader(fs);
	}

	/**
	 * Passing false keeps the registry slot and the images, so the bytes can be restored later, as
	 * reload does.
	 */
	public void reset(boolean currentResource) {
		if (currentResource) {
			clearCache();
			BinResource.releaseSlot(binIndex);
			binIndex = -1;
		}
		data = null;
		offsets = null;

	}

	public CachedImage loadTexture(int imageIndex, boolean smooth) {

		loadImage(imageIndex);
		if (image == null) {
			return null;
		}
		// The filter is set on the whole texture, so it also applies to other regions that share
		// it.
		if (smooth) {
			// loadImage can leave image null when creation fails; that case returns null above.
			image.region.getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		} else {
			image.region.getTexture().setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		}
		return image;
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

	@Override
	public CachedImage loadImage(int index) {
		// In single-frame mode every index shares slot 0, and createRawTemp then decodes the whole
		// block.
		int frag = (singleFrame) ? 0 : index;

		if (images[frag] == null) {
			images[frag] = createRawTemp(index);
		}
		image = images[(!singleFrame) ? index : 0];
		return image;

	}

	@Override
	public CachedImage selectImage(int index) {
		CachedImage cachedImage = fetchImage(index);

		return cachedImage;
	}

	@Override
	public int getFrameIndex(int frame) {
		return 0;
	}

	public int getOffset(int index) {

		if (singleFrame) {
			return 0;
		}
		return offsets[index];
	}

	public void dispose() {
		reset(true);
	}

	public int getSize(int index) {

		if (singleFrame) {
			return data.length;
		}
		// Valid only for an index below count - 1, since it reads the following offset.
		return (offsets[index + 1] - offsets[index]);
	}

	public void reload() {

		boolean bSelfLoad = false;

		// Repeats the readHeader decoding after skipping the type byte, without reallocating the
		// slot arrays. A failure here is ignored and leaves whatever was read.
		if (data == null) {
			FileHandle fileHandle = resolveFile(path, location, true);

			DataInputStream inputStream = new DataInputStream(fileHandle.read());

			try {
				inputStream.readByte();
				keyOffset = inputStream.readUnsignedByte();

				count = inputStream.readUnsignedShort() - keyOffset;

				offsets = new int[count];
				for (int i = 0; i < count; i++) {
					offsets[i] = inputStream.readInt() - keyOffset * i;
				}

				data = new byte[offsets[count - 1]];
				inputStream.readFully(data);

				for (int i = 0; i < data.length; i++) {
					data[i] -= keyOffset;
				}

			} catch (Exception e) {

			}

			// data read only for this reload is dropped again afterwards
			bSelfLoad = true;

		}

		for (int i = 0; i < images.length; i++) {
			if (images[i] != null) {
				images[i].reload();
			}
		}

		for (int i = 0; i < extraImages.length; i++) {
			if (extraImages[i] != null) {
				extraImages[i].reload();
			}
		}

		if (bSelfLoad) {
			reset(false);
		}
	}

	public void unload() {
		for (int i = 0; i < images.length; i++) {
			if (images[i] != null) {
				// Only textures are freed; the images stay in their slots for reload.
				images[i].disposeTexture();
			}
		}

		for (int i = 0; i < extraImages.length; i++) {
			if (extraImages[i] != null) {
				extraImages[i].disposeTexture();
			}
		}
	}

	public void releaseAlpha(int index) {
		if (index < getPageCount() && index >= 0) {
			// With count - 1 = 10, index 3 maps to pure slot 13.
			int pos = getPageCount() + index;
			if (images[pos] != null) {
				images[pos].dispose();
				images[pos] = null;
				image = null;
			}
		}
	}

	public void clearCache() {
		image = null;

		Gdx.app.error("SizeCache", "" + slotCount);

		for (int i = 0; i < slotCount; i++) {
			if (images[i] != null) {
				images[i].dispose();
				images[i] = null;
			}
		}
		clearSlots();
	}

	public void releaseGray(int index) {
		if (index < getPageCount() && index >= 0) {

			// With count - 1 = 10, index 3 maps to gray slot 23.
			int pos = getPageCount() * 2 + index;
			if (images[pos] != null) {
				images[pos].dispose();
				images[pos] = null;
				image = null;
			}
		}
	}

	public byte[] getData() {
		return data;
	}

	public int getCounts() {
		int total = 0;
		int loaded = 0;
		if (images != null) {
			for (int i = 0; i < images.length; i++) {
				if (images[i] != null) {
					total++;
					if (images[i].texture != null) {
						loaded++;
					}
				}
			}
		}

		if (extraImages != null) {
			for (int i = 0; i < extraImages.length; i++) {
				if (extraImages[i] != null) {
					total++;
					if (extraImages[i].texture != null)
						loaded++;
				}
			}
		}

		// loaded in the high 16 bits, total in the low 16 bits
		return (loaded << 16) + total;
	}

	protected CachedImage createGrayTemp(int frame) {
		CachedImage newImage = null;

		try {
			int offset = (singleFrame) ? 0 : offsets[frame];
			int length = (singleFrame) ? data.length : offsets[frame + 1] - offsets[frame];

			// A zero length means an empty frame and yields null without an error.
			if (length != 0) {
				newImage = CachedImage.fromBytesGray(data, offset, length, this, frame);
			}
		} catch (Exception e) {
			Gdx.app.error("Bin", path + ( " createGrayTemp @ " + frame));
			e.printStackTrace();
		}
		return newImage;
	}

	protected CachedImage createPureTemp(int frame) {
		CachedImage newImage = null;

		try {
			int offset = (singleFrame) ? 0 : offsets[frame];
			int length = (singleFrame) ? data.length : offsets[frame + 1] - offsets[frame];

			if (length != 0) {
				newImage = CachedImage.fromBytesPure(data, offset, length, this, frame);
			}
		} catch (Exception e) {
			Gdx.app.error("Bin", path + ( " createPureTemp @ " + frame));
			e.printStackTrace();
		}
		return newImage;
	}

	protected CachedImage createRawTemp(int frame) {

		CachedImage newImage = null;

		try {
			int offset = (singleFrame) ? 0 : offsets[frame];
			int length = (singleFrame) ? data.length : offsets[frame + 1] - offsets[frame];

			if (length != 0) {
				newImage = CachedImage.fromBytesBin(data, offset, length, this, frame);
			}
		} catch (Exception e) {
			Gdx.app.error("Bin", path + ( " createRawTemp @ " + frame));

		}

		return newImage;

	}

	/**
	 * Extra arrays get one entry per frame, and clearCache marks all their keys and indexes -1.
	 */
	protected void allocate() {
		if (slotCount > 0) {
			images = new CachedImage[slotCount];
			extraImages = new CachedImage[count - 1];
			extraKeys = new int[count - 1];
			extraIndexes = new int[count - 1];
			clearCache();
		}
	}

	// slot ranges with n = count - 1: [0, n) raw, [n, 2n) pure, [2n, 3n) gray
	protected int ensureSlot(int slot) {
		// With count - 1 = 10, slot 4 builds raw frame 4, slot 13 builds pure frame 3, slot 24
		// builds gray frame 4, and slot 30 or more builds nothing.
		if (images[slot] == null) {
			if (slot < count - 1) {
				images[slot] = createRawTemp(slot);

			} else if (slot < ((count - 1) << 1)) {
				images[slot] = createPureTemp(slot - getPageCount());
			} else if (slot < (count - 1) * 3) {
				images[slot] = createGrayTemp(slot - getPageCount() * 2);
			}

		}

		return slot;
	}

	public void clearSlots() {
		for (int i = 0; i < extraImages.length; i++) {
			if (extraImages[i] != null) {
				extraImages[i].dispose();
				extraImages[i] = null;
			}
			extraKeys[i] = -1;
			extraIndexes[i] = -1;
		}
		cachedSlotC = -1;
		cachedSlotA = -1;
		cachedSlotB = -1;
	}

	protected CachedImage fetchImage(int frame) {
		if (singleFrame) {
			frame = 0;
		}
		this.image = null;
		// Without slots, a fresh gray image is built on every call and never cached.
		if (slotCount > 0) {

			int pos = getPageCount() * 2 + frame;

			int slot = ensureSlot(pos);
			this.image = images[slot];
		} else {
			image = createGrayTemp(frame);
		}
		return this.image;
	}

}
