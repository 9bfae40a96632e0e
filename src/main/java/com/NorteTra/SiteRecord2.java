package com.NorteTra;

/**
 * Same shape as SiteInfo but holds a BaiduLabelOverlay. Both names start as " ", so isSameName is
 * true on a new record.
 */
public final class SiteRecord2 {
	public String name = " ";
	public String compareName = " ";
	public BaiduLabelOverlay detail = null;

	private Boolean recording = false;
	private Boolean pending = false;

	public Boolean selected = false;

	public final Boolean isSameName() {
		return this.name.equals(this.compareName);
	}

	/**
	 * Whatever is passed is stored as is, null included.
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

	/** A layer flagged for recording is one that LayerLoadTask2 still has to import. */
	public final Boolean needsImport() {
		return getRecording();
	}
}
