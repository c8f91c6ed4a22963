/*
 * Plays a looping sequence of sprite groups read from a byte buffer. load reads a header, then
 * each group's frames followed by that group's duration, flip, position and key flag. advance is
 * called once per tick to step through the groups, and draw renders whichever group is current at
 * its stored position. load must run before draw, isKeyFrame or the offset getters, and release
 * drops every group, so load is needed again afterwards.
 */
package com.dralatec.anim;

public class FrameAnimator {

	private int frameTick = 0;
	private int frameDuration = 0;
	private int currentIndex = 0;
	private int frameCount = 0;

	private int speed = 0;
	private int tick = 0;
	private int groupCount = 0;
	private boolean[] flags = null;
	private SpriteGroup[] groups = null;

	private int currentOffsetY = 0;
	private int currentOffsetX = 0;

	private int[] frameYs = null;
	private int[] frameXs = null;

	public int height = 0;
	public int width = 0;

	private int[] durations = null;
	private int[] flips = null;

	public void release() {
		if (groups != null) {
			for (int i = 0; i < groups.length; i++) {
				if (groups[i] != null) {
					groups[i].release();
					groups[i] = null;
				}
			}
		}
		groups = null;
		flags = null;
		frameYs = null;
		frameXs = null;
		durations = null;
		flips = null;
	}

	/**
	 * The header is five 2-byte fields starting at offset. For each group, SpriteGroup.loadFrames
	 * returns the position after its frames, and the group's own 7 trailing bytes are read from
	 * there: two signed bytes, two big-endian shorts and a flag byte.
	 */
	public void load(byte[] data, int offset) {
		int pos = offset;
		width = SpriteGroup.readUnsignedShort(data, pos);
		pos += 2;

		height = SpriteGroup.readUnsignedShort(data, pos);
		pos += 2;

		currentOffsetX = SpriteGroup.readUnsignedShort(data, pos);
		pos += 2;

		currentOffsetY = SpriteGroup.readUnsignedShort(data, pos);
		pos += 2;

		groupCount = SpriteGroup.readUnsignedShort(data, pos);
		pos += 2;

		groups = new SpriteGroup[groupCount];

		durations = new int[groupCount];
		frameXs = new int[groupCount];
		frameYs = new int[groupCount];
		flips = new int[groupCount];

		frameCount = groupCount;

		flags = new boolean[groupCount];
		for (int i = 0; i < groupCount; i++) {
			groups[i] = new SpriteGroup(i);
			pos = groups[i].loadFrames(data, pos);
			durations[i] = SpriteGroup.readSignedByte(data, pos);
			pos += 1;

			flips[i] = SpriteGroup.readSignedByte(data, pos);
			pos += 1;

			frameXs[i] = SpriteGroup.readShort(data, pos);
			pos += 2;

			frameYs[i] = SpriteGroup.readShort(data, pos);
			pos += 2;

			// Only a stored 1 marks a key group; any other byte reads as false.
			int flag = SpriteGroup.readSignedByte(data, pos);
			flags[i] = flag == 1;
			pos += 1;
		}
	}

	public void setSpeed(int s) {
		speed = s;
	}

	public void draw(final int drawX, final int drawY, int transition ,float factor,float yFactor, int argb, int alpha) {
		// Drawing also copies the current group's offsets into these fields, while getOffsetX and
		// getOffsetY read the group directly.
		currentOffsetX = groups[currentIndex].offsetX;
		currentOffsetY = groups[currentIndex].offsetY;
		
		groups[currentIndex].drawGroup(drawX + frameXs[currentIndex],
				drawY + frameYs[currentIndex],transition , factor, yFactor, argb, alpha);
	}

	/**
	 * Two counters nest: tick counts calls up to speed, and each completed speed cycle moves
	 * frameTick toward the group's duration. Example with speed 2 and duration 3: frameTick passes
	 * 2 after 6 calls, so the next group starts, wrapping to group 0 after the last. Durations are
	 * signed bytes, so a stored -1 holds that group until reset.
	 */
	public void advance() {
		if (frameDuration == -1) {
			// endframe: keep the animation
		} else {
			tick++;
			if (tick > speed - 1) {
				tick = 0;
				frameTick++;
				if (frameTick > frameDuration - 1) {
					frameTick = 0;
					currentIndex++;
					if (currentIndex >= frameCount)
						currentIndex = 0;
					frameDuration = durations[currentIndex];
				}
			}
		}
	}

	public boolean isKeyFrame() {
		// True only on the first tick of a key group, so the event fires once each time the group is reached.
		return flags[currentIndex] && tick == 0 && frameTick == 0;
	}
	
	/**
	 * True while on the last group with frameTick and tick at their final values, that is, one
	 * advance before the sequence wraps to group 0.
	 */
	public boolean isFinished() {
		return frameTick >= frameDuration - 1
				&& currentIndex >= frameCount - 1
				&& tick >= speed - 1;
	}
	
	/**
	 * Returns tick and frameDuration to their starting values, as after construction.
	 */
	public void reset() {
		currentIndex = 0;
		frameTick = 0;
		tick = 0;
		frameDuration = 0;
	}

	public int getOffsetX() {
		return groups[currentIndex].offsetX;
	}

	public int getOffsetY() {
		return groups[currentIndex].offsetY;
	}
}
