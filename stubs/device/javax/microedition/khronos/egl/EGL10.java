// Stand-in for the device's EGL, which Robolectric lacks: only what libGDX's Android backend calls.
// It comes ahead of android-all on the test class path.
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public interface EGL10 extends EGL {
    int EGL_SUCCESS = 0x3000;
    int EGL_ALPHA_SIZE = 0x3021;
    int EGL_BLUE_SIZE = 0x3022;
    int EGL_GREEN_SIZE = 0x3023;
    int EGL_RED_SIZE = 0x3024;
    Object EGL_DEFAULT_DISPLAY = null;
    EGLContext EGL_NO_CONTEXT = new EGLContext() {
        @Override
        public GL getGL() {
            return null;
        }
    };

    EGLDisplay eglGetDisplay(Object displayId);

    boolean eglInitialize(EGLDisplay display, int[] majorMinor);

    boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig);

    boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value);

    boolean eglTerminate(EGLDisplay display);

    EGLContext eglGetCurrentContext();

    int eglGetError();
}
