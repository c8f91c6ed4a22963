/*
 * Replaces libGDX's native buffer calls with plain Java for tests: buffers come from the JVM, and
 * each copy passes through a temporary byte buffer in native order, so offsets and counts stay in
 * bytes as the native code takes them.
 */
package device;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.CharBuffer;
import java.nio.DoubleBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.LongBuffer;
import java.nio.ShortBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.utils.BufferUtils;

/**
 * Stand-in for libGDX's native buffer code under Robolectric: direct buffers in the native byte order, cleared and
 * copied in Java (offsets in bytes from the buffer's start, as the native code takes them). A freed buffer is left to
 * the garbage collector. Registered in src/test/resources/robolectric.properties.
 */
@Implements(BufferUtils.class)
public class ShadowBufferUtils {
	/**
	 * The JVM allocates this memory and fills it with zeros, whereas libGDX's native allocation
	 * leaves the contents unset.
	 */
	@Implementation
	protected static ByteBuffer newDisposableByteBuffer(int numBytes) {
		return ByteBuffer.allocateDirect(numBytes).order(ByteOrder.nativeOrder());
	}

	/**
	 * Empty here, unlike libGDX, whose native code frees the buffer's memory; the buffer stays
	 * usable until the garbage collector takes it.
	 */
	@Implementation
	protected static void freeMemory(ByteBuffer buffer) {
	}

	@Implementation
	public static void clear(ByteBuffer buffer, int numBytes) {
		for (int i = 0; i < numBytes; i++)
			buffer.put(i, (byte) 0);
	}

	@Implementation
	protected static void copyJni(float[] src, Buffer dst, int numFloats, int offset) {
		copy(FloatBuffer.wrap(src), offset << 2, dst, 0, numFloats << 2);
	}

	@Implementation
	protected static void copyJni(byte[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		copy(ByteBuffer.wrap(src), srcOffset, dst, dstOffset, numBytes);
	}

	@Implementation
	protected static void copyJni(char[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		copy(CharBuffer.wrap(src), srcOffset, dst, dstOffset, numBytes);
	}

	@Implementation
	protected static void copyJni(short[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		copy(ShortBuffer.wrap(src), srcOffset, dst, dstOffset, numBytes);
	}

	@Implementation
	protected static void copyJni(int[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		copy(IntBuffer.wrap(src), srcOffset, dst, dstOffset, numBytes);
	}

	@Implementation
	protected static void copyJni(long[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		copy(LongBuffer.wrap(src), srcOffset, dst, dstOffset, numBytes);
	}

	@Implementation
	protected static void copyJni(float[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		copy(FloatBuffer.wrap(src), srcOffset, dst, dstOffset, numBytes);
	}

	@Implementation
	protected static void copyJni(double[] src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		copy(DoubleBuffer.wrap(src), srcOffset, dst, dstOffset, numBytes);
	}

	@Implementation
	protected static void copyJni(Buffer src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		copy(src, srcOffset, dst, dstOffset, numBytes);
	}

	/** numBytes from src at byte srcOffset to dst at byte dstOffset, through bytes in the native order. */
	private static void copy(Buffer src, int srcOffset, Buffer dst, int dstOffset, int numBytes) {
		ByteBuffer bytes = ByteBuffer.allocate(numBytes).order(ByteOrder.nativeOrder());
		transfer(bytes, src.duplicate(), srcOffset, false);
		bytes.rewind();
		transfer(bytes, dst.duplicate(), dstOffset, true);
	}

	/** Moves bytes.remaining() bytes between bytes and other (from its byte offset): into other, or out of it. */
	private static void transfer(ByteBuffer bytes, Buffer other, int offset, boolean intoOther) {
		if (other instanceof ByteBuffer) {
			ByteBuffer b = (ByteBuffer) other;
			b.limit(offset + bytes.remaining()).position(offset);
			if (intoOther)
				b.put(bytes);
			else
				bytes.put(b);
			return;
		}
		int size = other instanceof ShortBuffer || other instanceof CharBuffer ? 2
				: other instanceof IntBuffer || other instanceof FloatBuffer ? 4 : 8;
		other.limit(offset / size + bytes.remaining() / size).position(offset / size);
		if (other instanceof FloatBuffer) {
			FloatBuffer view = bytes.asFloatBuffer();
			if (intoOther) ((FloatBuffer) other).put(view); else view.put((FloatBuffer) other);
		} else if (other instanceof ShortBuffer) {
			ShortBuffer view = bytes.asShortBuffer();
			if (intoOther) ((ShortBuffer) other).put(view); else view.put((ShortBuffer) other);
		} else if (other instanceof CharBuffer) {
			CharBuffer view = bytes.asCharBuffer();
			if (intoOther) ((CharBuffer) other).put(view); else view.put((CharBuffer) other);
		} else if (other instanceof IntBuffer) {
			IntBuffer view = bytes.asIntBuffer();
			if (intoOther) ((IntBuffer) other).put(view); else view.put((IntBuffer) other);
		} else if (other instanceof LongBuffer) {
			LongBuffer view = bytes.asLongBuffer();
			if (intoOther) ((LongBuffer) other).put(view); else view.put((LongBuffer) other);
		} else {
			DoubleBuffer view = bytes.asDoubleBuffer();
			if (intoOther) ((DoubleBuffer) other).put(view); else view.put((DoubleBuffer) other);
		}
	}
}
