/*
 * Robolectric tests that launch ContentPackActivity as the launcher would, take its
 * ContentSurfaceView and play both sides of it: touch events go through dispatchTouchEvent, and
 * the renderer callbacks are called directly on the test thread in place of the GL thread. A touch
 * has no visible effect until a later frame is drawn, so each touch test dispatches its events
 * first and then calls frames. The tests check that the activity goes full screen, shows an exit
 * dialog when no SD card is mounted, copies the pack to external storage, and reacts to the exit
 * and webpage buttons.
 */
package com.lorsator.acousticpianos;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Button;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentPackActivityTest
{
    private ContentPackActivity activity;
    private ContentSurfaceView view;

    /**
     * Sets up the fields used by every test: activity and its content view; sdCard picks whether
     * external storage counts as mounted before the activity is created.
     */
    private void start(boolean sdCard)
    {
        // With false the storage state is left at the shadow's default, which the no-SD-card test
        // relies on to get the dialog.
        if (sdCard)
        {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() drives the activity through create, start and resume, so the content view and
        // any dialog already exist when this returns.
        activity = Robolectric.buildActivity(ContentPackActivity.class, launch).setup().get();
        // The cast throws ClassCastException if the activity's content view is anything but a
        // ContentSurfaceView.
        view = (ContentSurfaceView) shadowOf(activity).getContentView();
    }

    /** Does the GL thread's part. */
    private void frames(int count)
    {
        // Null GL arguments are passed because the renderer is driven without a real GL context;
        // the surface is set to 800x480 on every call, before the frames are drawn.
        view.renderer.onSurfaceCreated(null, null);
        view.renderer.onSurfaceChanged(null, 800, 480);
        for (int i = 0; i < count; i++)
        {
            view.renderer.onDrawFrame(null);
        }
    }

    /**
     * Builds a multi-pointer event from x,y pairs: pointer i gets id i and the coordinates xy[2i],
     * xy[2i+1], so touch(ACTION_DOWN, 650, 380) is one pointer with id 0; with an odd count the
     * last value is dropped.
     */
    private static MotionEvent touch(int action, float... xy)
    {
        int[] ids = new int[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
        for (int i = 0; i < ids.length; i++)
        {
            ids[i] = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Times, meta state, device, edge flags, source and flags are all 0 and both precisions
        // are 1.
        return MotionEvent.obtain(0, 0, action, ids.length, ids, coords, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void startsFullScreenWithTheSurfaceView()
    {
        start(true);
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // With storage mounted, no alert dialog must have been shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void withoutAnSdCardTheDialogsExitFinishes()
    {
        start(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        Button exit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.nosdcard), shadowOf(dialog).getTitle().toString());
        assertEquals(activity.getString(R.string.exit), exit.getText().toString());
        exit.performClick();
        // Runs what the click queued on the main looper, so that the finish has happened before it
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void framesCopyThePackToTheSdCard() throws Exception
    {
        start(true);
        frames(3);
        File copied = new File(Environment.getExternalStorageDirectory(), "pack/placeholder.txt");
        // Compares against the asset in the source tree by a relative path, so the test must run
        // with the module directory as working directory; three frames are drawn before the file
        // is read.
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/pack/placeholder.txt")), Files.readAllBytes(copied.toPath()));
    }

    @Test
    public void exitButtonFinishes()
    {
        start(true);
        // A down at (650, 380) is on the exit button; finishing is checked only after one frame.
        assertTrue(view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 650, 380)));
        frames(1);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void secondFingerOnWebpageButtonOpensTheWebpageOnce()
    {
        start(true);
        // the first finger is outside both buttons, the second (index 1) on the webpage button
        view.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10, 200, 380));
        // Two frames are drawn, yet the assertion on the next line pair proves only one VIEW
        // intent is started, because the press is used up by the first frame that reports it.
        frames(2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://www.contentvendor.example", started.getDataString());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void movesUpsAndTouchesOutsideTheButtonsChangeNothing()
    {
        start(true);
        // A move over the exit button, an up over the webpage button and a down at (500, 380),
        // outside both buttons: only a down inside a button counts as a press.
        assertTrue(view.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 650, 380)));
        assertTrue(view.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 200, 380)));
        assertTrue(view.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 500, 380)));
        frames(1);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
