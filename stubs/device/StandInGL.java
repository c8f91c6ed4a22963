package device;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import com.badlogic.gdx.graphics.GL20;

/**
 * Stand-in for the device's OpenGL ES driver under Robolectric, which has none: one object that is both libGDX's GL20
 * and the framework's GL10, as the GL thread hands them to the renderer. It draws nothing. Names (buffers, textures,
 * shaders, programs) come from a counter; shaders compile, programs link and validate, framebuffers are complete, the
 * largest texture is 4096 pixels, and every other call does nothing and answers 0, false or "".
 */
public class StandInGL implements InvocationHandler {
	public static final Object GL = Proxy.newProxyInstance(StandInGL.class.getClassLoader(),
			new Class<?>[] { GL20.class, javax.microedition.khronos.opengles.GL10.class }, new StandInGL());

	private int names = 0;

	public synchronized Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		Class<?> type = method.getReturnType();
		if (name.startsWith("glGen") && args.length == 2 && args[1] instanceof IntBuffer) {
			IntBuffer out = (IntBuffer) args[1];
			for (int i = 0; i < (Integer) args[0]; i++)
				out.put(out.position() + i, ++names);
		} else if (name.equals("glGetIntegerv") && args[1] instanceof IntBuffer && (Integer) args[0] == GL20.GL_MAX_TEXTURE_SIZE) {
			((IntBuffer) args[1]).put(((IntBuffer) args[1]).position(), 4096);
		} else if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
			int pname = (Integer) args[1];
			boolean status = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS || pname == GL20.GL_VALIDATE_STATUS;
			((IntBuffer) args[2]).put(((IntBuffer) args[2]).position(), status ? 1 : 0);
		} else if (name.startsWith("glCreate")) {
			return ++names;
		} else if (name.equals("glCheckFramebufferStatus")) {
			return GL20.GL_FRAMEBUFFER_COMPLETE;
		} else if (name.equals("hashCode")) {
			return System.identityHashCode(proxy);
		} else if (name.equals("equals")) {
			return proxy == args[0];
		}
		if (type == String.class)
			return name.equals("toString") ? "StandInGL" : "";
		if (type == boolean.class)
			return false;
		if (type == int.class)
			return 0;
		if (type == float.class)
			return 0f;
		return null;
	}
}
