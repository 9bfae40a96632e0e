package com.NorteTra;

import android.view.View;
import android.widget.AdapterView;

/**
 * Returns the tapped file name to the calling activity and closes the browser.
 */
final class FileSelectListener implements AdapterView.OnItemClickListener {
    final fileBrowser browser;

    FileSelectListener(fileBrowser fileBrowser) {
        this.browser = fileBrowser;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int n, long l) {
        // The position indexes fileNames, so that list must be in the same order as the adapter.
        this.browser.placeholderText = ((String) this.browser.fileNames.get(n)).toString();
        this.browser.extras.putString("fileName", this.browser.placeholderText);
        this.browser.intent.putExtras(this.browser.extras);
        // -1 is Activity.RESULT_OK. Only the bare name is returned, under "fileName".
        this.browser.setResult(-1, this.browser.intent);
        this.browser.finish();
    }
}
