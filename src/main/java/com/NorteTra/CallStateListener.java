/*
 * Copies each telephony call-state change into the shared CallDtController, whose callState
 * CallDtTask polls while a call runs; the controller's constructor registers it for
 * LISTEN_CALL_STATE.
 */
package com.NorteTra;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

final class CallStateListener extends PhoneStateListener {

	final CallDtController monitor;

	CallStateListener(CallDtController controller) {
		super();
		this.monitor = controller;
	}

	@Override
	public final void onCallStateChanged(final int state, final String incomingNumber) {
		// callState follows the phone: 0 idle, 1 ringing, 2 off hook. Idle stamps idleTime and
		// ringing stamps offhookTime.
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			this.monitor.callState = TelephonyManager.CALL_STATE_IDLE;
			this.monitor.idleTime.setToNow();
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			this.monitor.callState = TelephonyManager.CALL_STATE_RINGING;
			this.monitor.offhookTime.setToNow();
			break;
		// Off hook only sets callState; no time is stamped.
		case TelephonyManager.CALL_STATE_OFFHOOK:
			this.monitor.callState = TelephonyManager.CALL_STATE_OFFHOOK;
			break;
		// Any other value leaves callState as it was.
		default:
			break;
		}
	}

}
