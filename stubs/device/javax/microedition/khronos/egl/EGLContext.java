// Stand-in for the device's EGL, which Robolectric lacks: only what libGDX's Android backend calls.
// It comes ahead of android-all on the test class path.
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext {
    private static final EGL EGL_INSTANCE = new EGL10() {
        @Override
        public EGLDisplay eglGetDisplay(Object displayId) {
            return new EGLDisplay() {
            };
        }

        @Override
        public boolean eglInitialize(EGLDisplay display, int[] majorMinor) {
            return true;
        }

        /**
         * The device offers one configuration, whatever is asked for.
         */
        @Override
        public boolean eglChooseConfig(EGLDisplay display, int[] attribList, EGLConfig[] configs, int configSize, int[] numConfig) {
            if (configs != null && configSize > 0) {
                configs[0] = new EGLConfig() {
                };
            }
            numConfig[0] = 1;
            return true;
        }

        @Override
        public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
            value[0] = attribute == EGL_RED_SIZE || attribute == EGL_GREEN_SIZE || attribute == EGL_BLUE_SIZE || attribute == EGL_ALPHA_SIZE ? 8 : 0;
            return true;
        }

        @Override
        public boolean eglTerminate(EGLDisplay display) {
            return true;
        }

        @Override
        public EGLContext eglGetCurrentContext() {
            return EGL_NO_CONTEXT;
        }

        @Override
        public int eglGetError() {
            return EGL_SUCCESS;
        }
    };

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract GL getGL();
}
