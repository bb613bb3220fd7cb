/*
 * Holds two static slots, a Timer and a Debug.MemoryInfo, both starting null.
 */
package com.almero.widget.debug;

import android.os.Debug;

import java.util.Timer;

public final class MemInfo {
	
	private static Timer timer = null;
	
	private static Debug.MemoryInfo memoryInfo = null;
	
}
