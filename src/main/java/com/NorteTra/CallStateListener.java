package com.NorteTra;

import android.telephony.PhoneStateListener;

final class CallStateListener extends PhoneStateListener {

	final CallDtController monitor;

	private CallStateListener(CallDtController controller) {
		super();
		this.monitor = controller;
	}

	/**
	 * The byte argument is ignored and only selects this overload.
	 */
	CallStateListener(final CallDtController controller, final byte unused) {
		this(controller);
	}

	@Override
	public final void onCallStateChanged(final int state, final String incomingNumber) {
		// callState follows the phone: 0 idle, 1 ringing, 2 off hook. Idle stamps idleTime and
		// ringing stamps offhookTime.
		switch (state) {
		case 0:
			this.monitor.callState = 0;
			this.monitor.idleTime.setToNow();
			break;
		case 1:
			this.monitor.callState = 1;
			this.monitor.offhookTime.setToNow();
			break;
		case 2:
			this.monitor.callState = 2;
			break;
		default:
			break;
		}

		return;
	}

}
