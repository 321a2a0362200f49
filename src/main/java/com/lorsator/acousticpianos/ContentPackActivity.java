/*
 * Sets up a full-screen activity that gives the native content copier its package archive path and
 * external storage root, warns when storage is not mounted, then shows a GL surface whose renderer
 * drives the native code. The static block loads the native library before any NativeInterface
 * call, and the surface view is paused and resumed along with the activity.
 */
package com.lorsator.acousticpianos;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.view.WindowManager;

import com.singlecellsoftware.contentextractor.NativeInterface;

public class ContentPackActivity extends Activity
{
    /**
     * Assigned in onCreate; onPause and onResume rely on it being set by then.
     */
    private GLSurfaceView gls = null;

    static
    {
        System.loadLibrary("contentpackcopier");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        PackageManager manager = this.getPackageManager();
        ApplicationInfo applicationInfo = null;
        try
        {
            applicationInfo = manager.getApplicationInfo("com.lorsator.acousticpianos", 0);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
            // If the app's own package cannot be found, creation ends with an unchecked exception
            // before any native path is set.
            throw new RuntimeException("Unable to locate package, aborting...");
        }

        NativeInterface.SetAPKPath(applicationInfo.sourceDir);
        NativeInterface.SetRootPath(Environment.getExternalStorageDirectory().getPath() + "/");

        String state = Environment.getExternalStorageState();
        // Only the exact mounted state passes, so read-only media also show the dialog; creation
        // carries on behind it, and the activity ends only when Exit is tapped.
        if (!Environment.MEDIA_MOUNTED.equals(state))
        {
            // must have SDCard mounted, display a message with an exit button
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.nosdcard).setPositiveButton(R.string.exit, new ExitClickListener(this)).show();
        }

        super.onCreate(savedInstanceState);

        gls = new ContentSurfaceView(this);
        setContentView(gls);

        // These layout values are set after the view exists and are passed unchanged to the native
        // side.
        NativeInterface.SetProgressBarColor(255, 0, 255);
        NativeInterface.SetProgressBarCoordinates(93, 235, 721, 259);
        NativeInterface.SetExitButtonCoordinates(606, 347, 728, 421);
        NativeInterface.SetWebpageCoordinates(88, 347, 438, 424);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        gls.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        gls.onResume();
    }

}
