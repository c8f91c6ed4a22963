package device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.math.Matrix4;

/**
 * Stand-in for the native matrix maths of libGDX (Robolectric turns the natives of com.badlogic.gdx into no-ops):
 * the same operations in Java, on 4x4 column-major matrices (element row r, column c at val[c * 4 + r]), for the
 * camera and the stage. Registered in src/test/resources/robolectric.properties.
 */
@Implements(Matrix4.class)
public class ShadowMatrix4 {
	/** mata = mata x matb. */
	@Implementation
	public static void mul(float[] mata, float[] matb) {
		float[] product = new float[16];
		for (int r = 0; r < 4; r++)
			for (int c = 0; c < 4; c++)
				for (int k = 0; k < 4; k++)
					product[c * 4 + r] += mata[k * 4 + r] * matb[c * 4 + k];
		System.arraycopy(product, 0, mata, 0, 16);
	}

	@Implementation
	public static void mulVec(float[] mat, float[] vec) {
		transform(mat, vec, 0, 1, 3, true, false);
	}

	@Implementation
	public static void mulVec(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
		transform(mat, vecs, offset, numVecs, stride, true, false);
	}

	@Implementation
	public static void prj(float[] mat, float[] vec) {
		transform(mat, vec, 0, 1, 3, true, true);
	}

	@Implementation
	public static void prj(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
		transform(mat, vecs, offset, numVecs, stride, true, true);
	}

	@Implementation
	public static void rot(float[] mat, float[] vec) {
		transform(mat, vec, 0, 1, 3, false, false);
	}

	@Implementation
	public static void rot(float[] mat, float[] vecs, int offset, int numVecs, int stride) {
		transform(mat, vecs, offset, numVecs, stride, false, false);
	}

	/** Each vector (x, y, z, 1) times the matrix, with or without the translation, divided by w or not. */
	private static void transform(float[] m, float[] vecs, int offset, int numVecs, int stride, boolean translate, boolean divide) {
		for (int v = offset; v < offset + numVecs * stride; v += stride) {
			float x = vecs[v], y = vecs[v + 1], z = vecs[v + 2];
			float w = divide ? 1 / (x * m[3] + y * m[7] + z * m[11] + m[15]) : 1;
			for (int r = 0; r < 3; r++)
				vecs[v + r] = (x * m[r] + y * m[4 + r] + z * m[8 + r] + (translate ? m[12 + r] : 0)) * w;
		}
	}

	/** Inverts values in place; false, and values unchanged, when the matrix has no inverse. */
	@Implementation
	public static boolean inv(float[] values) {
		// Worked in double, so results can differ in the last bits from libGDX's float code.
		double[][] a = new double[4][8];
		if (gaussJordan(values, a) == 0)
			return false;
		for (int r = 0; r < 4; r++)
			for (int c = 0; c < 4; c++)
				values[c * 4 + r] = (float) a[r][4 + c];
		return true;
	}

	@Implementation
	public static float det(float[] values) {
		return (float) gaussJordan(values, new double[4][8]);
	}

	/** Reduces [m | identity] in a to [identity | inverse of m]; returns the determinant of m (0: stops there). */
	private static double gaussJordan(float[] m, double[][] a) {
		for (int r = 0; r < 4; r++) {
			for (int c = 0; c < 4; c++)
				a[r][c] = m[c * 4 + r];
			a[r][4 + r] = 1;
		}
		double det = 1;
		for (int c = 0; c < 4; c++) {
			int pivot = c;
			for (int r = c + 1; r < 4; r++)
				if (Math.abs(a[r][c]) > Math.abs(a[pivot][c]))
					pivot = r;
			if (a[pivot][c] == 0)
				return 0;
			if (pivot != c) {
				double[] row = a[pivot];
				a[pivot] = a[c];
				a[c] = row;
				det = -det;
			}
			double p = a[c][c];
			det *= p;
			for (int k = 0; k < 8; k++)
				a[c][k] /= p;
			for (int r = 0; r < 4; r++) {
				double f = a[r][c];
				if (r != c && f != 0)
					for (int k = 0; k < 8; k++)
						a[r][k] -= f * a[c][k];
			}
		}
		return det;
	}
}
