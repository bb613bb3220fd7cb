package android.view.alwaysontop;

/**
 * Stand-in for the vendor framework's always-on-top window manager (system service "alwaysontop"),
 * which the platform that this app was made for has and Android's SDK lacks. The app only checks
 * that the class resolves.
 */
public class AlwaysOnTopManager {
}
