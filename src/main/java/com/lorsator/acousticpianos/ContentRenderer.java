/*
 * Forwards GL surface lifecycle events, frame draws and touch-downs to the native interface, and
 * acts on the code each native render returns by finishing the activity or opening a web page.
 * Renderer callbacks run on the GL thread, while handleTouch runs during the view's touch
 * dispatch, so the native side is reached from both threads.
 */
package com.lorsator.acousticpianos;

import android.content.Intent;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.singlecellsoftware.contentextractor.NativeInterface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

final class ContentRenderer implements GLSurfaceView.Renderer
{
    /**
     * Holds the last GL object, so graphics are initialized only when a different one arrives and
     * not again for a repeat call with the same one.
     */
    private GL10 currentGl = null;
    public ContentPackActivity activity;

    public ContentRenderer(ContentPackActivity activity)
    {
        this.activity = activity;
    }

    public final void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        if (gl != currentGl)
        {
            currentGl = gl;
            NativeInterface.InitGraphics();
        }
    }

    public final void onSurfaceChanged(GL10 gl, int w, int h)
    {
        // Passes the new surface size on every change, including the first one after creation.
        NativeInterface.Resize(w, h);
    }

    public static void handleTouch(MotionEvent event)
    {
        // errors while reading the touch data are ignored
        try
        {
            // Masking strips the pointer index bits so that first and extra pointers can be told
            // apart; moves and lifts fall through and are not forwarded.
            switch (event.getAction() & MotionEvent.ACTION_MASK)
            {
                case MotionEvent.ACTION_DOWN:
                    {
                        NativeInterface.TouchBegin(event.getPointerId(0), (int) event.getX(0), (int) event.getY(0));
                        break;
                    }
                case MotionEvent.ACTION_POINTER_DOWN:
                    {
                        // index of the pointer that just went down
                        int pointerIndex = event.getAction() >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                        // For an action of 0x0105, masking gives ACTION_POINTER_DOWN (5) and
                        // shifting by 8 gives index 1, so the second pointer's id and position are
                        // sent.
                        NativeInterface.TouchBegin(event.getPointerId(pointerIndex), (int) event.getX(pointerIndex), (int) event.getY(pointerIndex));
                        break;
                    }
            }
        }
        catch (Exception ex)
        {
        }
    }

    public final void onDrawFrame(GL10 gl)
    {
        // 1: exit button pressed, 2: webpage button pressed
        int result = NativeInterface.Render();
        if (result == 1)
        {
            // Both actions run on the GL thread through the stored activity reference.
            activity.finish();
        }
        else if (result == 2)
        {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.contentvendor.example")));
        }
    }
}
