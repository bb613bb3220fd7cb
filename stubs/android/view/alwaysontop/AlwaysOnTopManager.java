package android.view.alwaysontop;

import android.os.Bundle;

/**
 * Stand-in for the vendor framework's always-on-top window manager (system service "alwaysontop"),
 * which the platform that this app was made for has and Android's SDK lacks. No such service runs
 * here: getSystemService("alwaysontop") gives null, so the methods below are never reached; they
 * keep the callers' signatures and do nothing.
 */
public class AlwaysOnTopManager {
	public boolean isAlwaysOnTopRunning(String name) { return false; }
	public void startAlwaysOnTop(String name) {}
	public void startAlwaysOnTopEx(String name, Bundle options) {}
	public void stopAlwaysOnTop(String name) {}
}
