package com.NorteTra;

/**
 * Same shape as SiteInfo but holds a BaiduLabelOverlay. Both names start as " ", so isSameName is
 * true on a new record.
 */
public final class SiteRecord2 {
	public String name = " ";
	public String compareName = " ";
	public BaiduLabelOverlay detail = null;

	private Boolean needsImport = false;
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

	public final void setNeedsImport(Boolean needsImport) {
		this.needsImport = needsImport;
	}

	/** Whether LayerLoadTask2 still has to import this layer. */
	public final Boolean needsImport() {
		return this.needsImport;
	}
}
