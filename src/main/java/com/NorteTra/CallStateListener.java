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
		// case 0 和 case 1 没有 break，会继续执行后面的分支
		switch (state) {
		// The cases fall through, so every handled state ends with callState 2. Idle also stamps
		// idleTime and offhookTime, and ringing stamps offhookTime.
		case 0:
			this.monitor.callState = 0;
			this.monitor.idleTime.setToNow();
		case 1:
			this.monitor.callState = 1;
			this.monitor.offhookTime.setToNow();
		case 2:
			this.monitor.callState = 2;
			break;
		default:
			break;
		}

		return;
	}

}
