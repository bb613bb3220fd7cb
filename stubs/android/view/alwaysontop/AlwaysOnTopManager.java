package android.view.alwaysontop;

import android.alwaysontopservice.AlwaysOnTopService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vendor framework's always-on-top window manager (system service "alwaysontop"),
 * which Android's SDK lacks. It binds the named always-on-top service with the start options as
 * the bind extras (the service opens its window when bound), keeps the running ones by name; a
 * stop has the service save its state and close its window, then unbinds it. The host serves it for getSystemService("alwaysontop").
 */
public class AlwaysOnTopManager {
	private static final Map<String, Running> running = new HashMap<String, Running>();
	private final Context context;

	private static final class Running implements ServiceConnection {
		final Context context;
		IBinder binder;
		Running(Context context) { this.context = context; }
		@Override public void onServiceConnected(ComponentName name, IBinder service) { binder = service; }
		@Override public void onServiceDisconnected(ComponentName name) { running.remove(name.flattenToString()); }
	}

	public AlwaysOnTopManager(Context context) {
		this.context = context.getApplicationContext();
	}

	private static String key(String name) {
		ComponentName cn = ComponentName.unflattenFromString(name);
		return cn == null ? name : cn.flattenToString();
	}

	public boolean isAlwaysOnTopRunning(String name) {
		return running.containsKey(key(name));
	}

	public void startAlwaysOnTop(String name) {
		startAlwaysOnTopEx(name, null);
	}

	public void startAlwaysOnTopEx(String name, Bundle options) {
		Intent intent = new Intent().setComponent(ComponentName.unflattenFromString(name));
		if (options != null) {
			intent.putExtras(options);
		}
		Running connection = new Running(context);
		if (context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			running.put(key(name), connection);
		}
	}

	public void stopAlwaysOnTop(String name) {
		Running connection = running.get(key(name));
		if (connection != null && connection.binder instanceof AlwaysOnTopService.Handle) {
			((AlwaysOnTopService.Handle) connection.binder).stop();
		}
		closed(name);
	}

	/** The window of the named service was closed, by the manager or by the service itself. */
	public static void closed(String name) {
		Running connection = running.remove(key(name));
		if (connection != null) {
			connection.context.unbindService(connection);
		}
	}
}
