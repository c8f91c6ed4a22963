package device;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.backends.android.AndroidGraphics;

/**
 * Stand-in for the device's GPU under Robolectric, which has no EGL driver (the framework's EGL
 * classes load native code outside Robolectric's reach): it answers libGDX's start-up probe for
 * OpenGL ES 2.0 as such a device does. The view's GL thread never gets a surface: the host hands the
 * renderer StandInGL and calls its frames. Registered in src/test/resources/robolectric.properties.
 */
@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics {
	@Implementation
	protected boolean checkGL20() {
		return true;
	}
}
