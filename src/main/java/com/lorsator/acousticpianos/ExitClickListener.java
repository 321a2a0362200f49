/*
 * Dialog click handler that finishes its activity, whichever button was tapped.
 */
package com.lorsator.acousticpianos;

import android.content.DialogInterface;

final class ExitClickListener implements DialogInterface.OnClickListener
{
    final ContentPackActivity activity;

    ExitClickListener(ContentPackActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int whichButton)
    {
        activity.finish();
    }
}
