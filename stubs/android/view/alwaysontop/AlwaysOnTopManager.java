package android.view.alwaysontop;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the vendor framework's always-on-top window manager (system service "alwaysontop"),
 * which the platform that this app was made for has and Android's SDK lacks. The app only checks
 * that the class resolves.
 */
public class AlwaysOnTopManager {
	/** Components ("package/class") of the always-on-top windows that run; the host starts none. */
	private final Set<String> runningComponents = new HashSet<String>();

	public boolean isAlwaysOnTopRunning(String component) {
		return runningComponents.contains(component);
	}
}
