/*
 * Holds a label, a value and three Boolean flags, two of them behind getters and setters; the
 * strings start as a single space and every flag starts false.
 */
package com.NorteTra;

public final class FlagHolder {
	public String label = " ";
	public String value = " ";
	private Boolean pending = false;
	private Boolean recording = false;
	public Boolean selected = false;

	public final Boolean getRecording() {
		return this.recording;
	}

	public final void setRecording(Boolean recording) {
		this.recording = recording;
	}

	public final Boolean getPending() {
		return this.pending;
	}

	public final void setPending(Boolean pending) {
		this.pending = pending;
	}
}
