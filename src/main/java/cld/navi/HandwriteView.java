package cld.navi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The handwriting input area, which the engine draws and reads; hwOffsetx and hwOffsety place it
 * on the engine's screen.
 */
public class HandwriteView extends View {

    public static int hwOffsetx = 0;
    public static int hwOffsety = 0;

    public HandwriteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The view holds no references of its own: only the engine's, released with it.
     */
    public void freeReference() {
    }

    public native int InitFieldAndMethod();
}
