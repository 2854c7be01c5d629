/*
 * Declares a pair of calls to switch a sensor on and off.
 */
package com.oblanor.cobraeu;

public interface OrientationManager {
	void activateSensor();

	void deactivateSensor();
}
