/*
 * Hosts the surface the engine renders to: initGL makes an EGL context current on the engine
 * thread, and the engine also has the bitmap mDrawBitmap. surfaceCreated sets surfaceOnForeGround
 * and asks the callback to start the engine thread, so setCreateMainViewThreadCallback must be
 * called before the surface exists. The scale ratios are static and shared. They are recomputed
 * when either the engine's size (changeScreenOrientation) or the view's size (onSizeChanged)
 * changes. initGL keeps the display and window surface in fields, and deinitGL releases them
 * together with the context held in the public field gl.
 */
package cld.navi;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The map view. The engine draws into mDrawBitmap at its own screen size; msx and msy scale
 * between that screen and the view. Its surface's creation starts the engine thread.
 */
public class MainView extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Called on each surfaceCreated, so a surface recreated after surfaceDestroyed asks for the
     * thread again.
     */
    public interface CreateThreadCallback {
        void createMainViewThread();
    }

    /** The view's size over the engine's screen size, 1.0 until both are known. */
    public static float msx = 1.0f;
    public static float msy = 1.0f;

    /**
     * True between surfaceCreated and surfaceDestroyed.
     */
    public boolean surfaceOnForeGround = false;
    public Bitmap mDrawBitmap = null;
    /**
     * initGL does not set this: the caller stores the returned context here, and deinitGL destroys
     * it only when it is non-null.
     */
    public EGLContext gl = null;

    private CreateThreadCallback mCreateThreadCallback = null;
    /**
     * The engine's screen size stays 0 until changeScreenOrientation, and while either value is 0
     * the ratios are not updated.
     */
    private int mScreenWidth = 0;
    private int mScreenHeight = 0;
    private EGLDisplay mEglDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLSurface mEglSurface = EGL14.EGL_NO_SURFACE;

    public MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public void setCreateMainViewThreadCallback(CreateThreadCallback callback) {
        mCreateThreadCallback = callback;
    }

    /**
     * Records the engine's screen size; the ratios follow the view's size.
     */
    public void changeScreenOrientation(int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
        updateScale(getWidth(), getHeight());
    }

    /**
     * Keeps the previous ratios when any size is 0. Example: a 1280x720 view over an 800x480
     * engine screen gives msx 1.6 and msy 1.5.
     */
    private void updateScale(int width, int height) {
        if (mScreenWidth > 0 && mScreenHeight > 0 && width > 0 && height > 0) {
            msx = (float) width / mScreenWidth;
            msy = (float) height / mScreenHeight;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Covers the case where the engine size arrived before layout, when getWidth() was still 0
        // and changeScreenOrientation could not update the ratios.
        updateScale(w, h);
    }

    public void createViewPixel() {
        // Sized to the engine's screen, not the view, so changeScreenOrientation must come first:
        // Bitmap.createBitmap throws for a width or height of 0.
        mDrawBitmap = Bitmap.createBitmap(mScreenWidth, mScreenHeight, Bitmap.Config.ARGB_8888);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Sets up EGL on this view's surface and makes it current on the calling thread (the engine
     * thread). Returns the context, or null where a step fails.
     */
    public EGLContext initGL() {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // eglInitialize writes the major and minor version into version[0] and version[1].
        if (display == EGL14.EGL_NO_DISPLAY || !EGL14.eglInitialize(display, version, 0, version, 1)) {
            return null;
        }
        mEglDisplay = display;
        // Asks for 8-bit red, green and blue with OpenGL ES 2 rendering; alpha, depth and stencil
        // are left unspecified.
        int[] attribs = { EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Only the first matching config is taken, and count[0] is 0 when none matches.
        if (!EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            return null;
        }
        int[] contextAttribs = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
        // The context shares with no other context, and client version 2 matches the ES2 bit
        // requested in the config.
        EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                contextAttribs, 0);
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            return null;
        }
        try {
            // eglCreateWindowSurface throws IllegalArgumentException for a window it can't use,
            // and the catch sends that into the same failure path as EGL_NO_SURFACE.
            mEglSurface = EGL14.eglCreateWindowSurface(display, configs[0], getHolder(),
                    new int[] { EGL14.EGL_NONE }, 0);
        } catch (IllegalArgumentException e) {
            mEglSurface = EGL14.EGL_NO_SURFACE;
        }
        if (mEglSurface == null || mEglSurface == EGL14.EGL_NO_SURFACE
                || !EGL14.eglMakeCurrent(display, mEglSurface, mEglSurface, context)) {
            // The context is destroyed here, but the display stays initialized and stored, so
            // deinitGL still terminates it.
            EGL14.eglDestroyContext(display, context);
            return null;
        }
        return context;
    }

    /**
     * Releases what initGL made.
     */
    public void deinitGL() {
        // EGL_NO_DISPLAY means initGL never got past eglInitialize or deinitGL has already run, so
        // repeated calls stop here.
        if (mEglDisplay == EGL14.EGL_NO_DISPLAY) {
            return;
        }
        // Unbinds the context and surface from the calling thread first, so they are not kept
        // alive by being current when destroyed.
        EGL14.eglMakeCurrent(mEglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                EGL14.EGL_NO_CONTEXT);
        if (mEglSurface != null && mEglSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(mEglDisplay, mEglSurface);
        }
        if (gl != null) {
            EGL14.eglDestroyContext(mEglDisplay, gl);
        }
        EGL14.eglTerminate(mEglDisplay);
        mEglDisplay = EGL14.EGL_NO_DISPLAY;
        mEglSurface = EGL14.EGL_NO_SURFACE;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceOnForeGround = true;
        if (mCreateThreadCallback != null) {
            // Runs on the UI thread in the surface callback, and the engine thread it starts is
            // the one that later calls initGL.
            mCreateThreadCallback.createMainViewThread();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceOnForeGround = false;
    }

    /**
     * Drops the callback. mDrawBitmap stays for the caller to recycle.
     */
    public void freeReference() {
        mCreateThreadCallback = null;
    }

    public native int InitFieldAndMethod();
}
