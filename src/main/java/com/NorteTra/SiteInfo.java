package com.NorteTra;

/**
 * Site entry whose name fields start as " " rather than null, so isSameName works on a fresh
 * object and returns true.
 */
public final class SiteInfo {

	public String name = " ";
	public String compareName = " ";
	public LabelOverlay detail = null;

	private Boolean recording = false;
	private Boolean pending = false;

	public Boolean selected = false;

	public final Boolean isSameName() {
		return this.name.equals(this.compareName);
	}

	/**
	 * Stores whatever is passed, including null, which getPending then returns.
	 */
	public final void setPending(Boolean pending) {
		this.pending = pending;
	}

	public final Boolean getPending() {
		return this.pending;
	}

	public final void setRecording(Boolean recording) {
		this.recording = recording;
	}

	public final Boolean getRecording() {
		return this.recording;
	}
}
