/*
 * Opens the fileBrowser activity for layer file 7. It passes the current layerFileName7 and
 * SelSigFileFlag false, and asks for a result with request code 70.
 */
package com.NorteTra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class SelectLayerFile7Listener implements View.OnClickListener {
	final LayerSelect owner;

	SelectLayerFile7Listener(final LayerSelect owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View view) {
		Intent intent = new Intent();
		intent.setClass(this.owner, fileBrowser.class);
		Bundle bundle = new Bundle();
		bundle.putString("fileName", this.owner.layerFileName7);
		bundle.putBoolean("SelSigFileFlag", false);
		intent.putExtras(bundle);
		// Request code 70 tells this result apart from the layer file 6 browser, which uses 60.
		this.owner.startActivityForResult(intent, 70);
	}
}
