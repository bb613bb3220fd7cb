/*
 * Looks up Debug.dumpHprofData(String) by reflection when the class loads; if it is absent,
 * dumpHprofMethod stays null.
 */
package com.almero.widget.debug;

import android.os.Debug;

import java.lang.reflect.Method;

public class Reflect {
	private static Method dumpHprofMethod;	
	
	static {
		findDumpHprofMethod();
	}

	private static void findDumpHprofMethod() {
		try {
			dumpHprofMethod = Debug.class.getMethod("dumpHprofData", String.class);
			
		} catch (NoSuchMethodException e) {
		
		}
	}
}
