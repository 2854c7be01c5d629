/*
 * Callbacks for refreshing pinpoints and settings and for showing settings.
 */
package com.oblanor.cobraeu;

public interface GuiUpdater {
	public abstract void updatePinpoints();

	public abstract void updateSettings();

	public abstract void showSettings();
}
