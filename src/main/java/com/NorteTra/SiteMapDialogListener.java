/*
 * A dialog button listener that calls saveAndFinish on its SiteMap, whichever button was pressed.
 */
package com.NorteTra;

import android.content.DialogInterface;

final class SiteMapDialogListener
    implements android.content.DialogInterface.OnClickListener
{

    SiteMapDialogListener(SiteMap sitemap)
    {
        owner = sitemap;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        owner.saveAndFinish();
    }

    final SiteMap owner;
}
