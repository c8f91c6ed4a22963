package device;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.graphics.g2d.Gdx2DPixmap;

/**
 * Stand-in for libGDX's native image decoder (gdx2d) under Robolectric: an image gets its width, height and
 * channels from its PNG (IHDR) or JPEG (SOF) header and a zeroed pixel buffer of that size; no pixels are decoded,
 * and drawing into a pixmap does nothing. Registered in src/test/resources/robolectric.properties.
 */
@Implements(Gdx2DPixmap.class)
public class ShadowGdx2DPixmap {
	private static long handles = 0;
	private static String failure = "";

	@Implementation
	protected static ByteBuffer load(long[] nativeData, byte[] buffer, int offset, int len, int requestedFormat) {
		int[] header = header(ByteBuffer.wrap(buffer, offset, len).slice());
		if (header == null) {
			failure = "neither a PNG nor a JPEG image";
			return null;
		}
		return newPixmap(nativeData, header[0], header[1], requestedFormat == 0 ? header[2] : requestedFormat);
	}

	/** nativeData gets {handle, width, height, format}; the pixels are zeros. */
	@Implementation
	protected static synchronized ByteBuffer newPixmap(long[] nativeData, int width, int height, int format) {
		nativeData[0] = ++handles;
		nativeData[1] = width;
		nativeData[2] = height;
		nativeData[3] = format;
		int bytesPerPixel = format <= Gdx2DPixmap.GDX2D_FORMAT_RGBA8888 ? format : 2;// alpha 1 .. RGBA8888 4; RGB565, RGBA4444 2
		return ByteBuffer.allocateDirect(width * height * bytesPerPixel).order(ByteOrder.nativeOrder());
	}

	@Implementation
	public static String getFailureReason() {
		return failure;
	}

	/** {width, height, channels} from a PNG or JPEG header, or null. Channels 1 to 4 are gdx2d's formats 1 to 4. */
	private static int[] header(ByteBuffer image) {
		// Only PNG and JPEG; gdx2d also reads BMP, GIF and TGA.
		if (image.remaining() >= 26 && image.getLong(0) == 0x89504E470D0A1A0AL && image.getInt(12) == 0x49484452) {
			int[] channels = { 1, 0, 3, 3, 2, 0, 4 };// by PNG colour type: grey, -, RGB, palette, grey+alpha, -, RGBA
			return new int[] { image.getInt(16), image.getInt(20), channels[image.get(25) % 7] };
		}
		if (image.remaining() < 4 || (image.getShort(0) & 0xFFFF) != 0xFFD8)
			return null;
		for (int at = 2; at + 9 < image.remaining(); at += 2 + (image.getShort(at + 2) & 0xFFFF)) {
			int marker = image.getShort(at) & 0xFFFF;
			// A four-component JPEG gives RGBA here; stb_image makes it RGB.
			if (marker >= 0xFFC0 && marker <= 0xFFCF && marker != 0xFFC4 && marker != 0xFFC8 && marker != 0xFFCC)
				return new int[] { image.getShort(at + 7) & 0xFFFF, image.getShort(at + 5) & 0xFFFF, image.get(at + 9) };
		}
		return null;
	}
}
