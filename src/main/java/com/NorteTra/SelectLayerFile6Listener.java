/*
 * Opens the fileBrowser activity for layer file 6. It passes the current layerFileName6 and
 * SelSigFileFlag false, and asks for a result with request code 60.
 */
package com.NorteTra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class SelectLayerFile6Listener implements View.OnClickListener {
	final LayerSelect owner;

	SelectLayerFile6Listener(final LayerSelect owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View view) {
		Intent intent = new Intent();
		intent.setClass(this.owner, fileBrowser.class);
		Bundle bundle = new Bundle();
		bundle.putString("fileName", this.owner.layerFileName6);
		bundle.putBoolean("SelSigFileFlag", false);
		intent.putExtras(bundle);
		// Request code 60 tells this result apart from the layer file 7 browser, which uses 70.
		this.owner.startActivityForResult(intent, 60);
	}
}
