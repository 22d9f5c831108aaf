/*
 * Declares one boolean-returning callback, setGridinEditMode, for an implementing component.
 */
package com.brimemex.ap_paged_drag_drop;

public interface StatusCommunicator {
	public boolean setGridinEditMode();
}
