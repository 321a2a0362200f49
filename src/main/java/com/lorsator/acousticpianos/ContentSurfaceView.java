/*
 * Hosts the renderer on a GL surface and sends every touch event to it.
 */
package com.lorsator.acousticpianos;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

final class ContentSurfaceView extends GLSurfaceView
{
    ContentRenderer renderer;

    public ContentSurfaceView(ContentPackActivity activity)
    {
        super(activity);
        renderer = new ContentRenderer(activity);
        this.setRenderer(renderer);
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event)
    {
        ContentRenderer.handleTouch(event);
        try
        {
            // Integer division gives 16 ms; returning true consumes each event, so no other touch
            // handling runs.
            Thread.sleep(1000/62);
        }
        catch (InterruptedException e)
        {
        }
        return true;
    }
}
