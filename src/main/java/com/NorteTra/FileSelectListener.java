/*
 * Ends the file browser when a file is tapped. The tapped position indexes the browser's name
 * list, and the chosen name goes back to the caller as an OK result.
 */
package com.NorteTra;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

final class FileSelectListener implements AdapterView.OnItemClickListener {
    final fileBrowser browser;

    FileSelectListener(fileBrowser fileBrowser) {
        this.browser = fileBrowser;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is used directly as a list index, so fileNames must be in the adapter's
        // order.
        this.browser.selectedFileName = this.browser.fileNames.get(position);
        this.browser.extras.putString("fileName", this.browser.selectedFileName);
        this.browser.intent.putExtras(this.browser.extras);
        // Only the bare name is returned, under "fileName".
        this.browser.setResult(Activity.RESULT_OK, this.browser.intent);
        this.browser.finish();
    }
}
