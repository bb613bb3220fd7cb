package com.almero.host;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.alwaysontop.AlwaysOnTopManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Host stand-in for the device's system server side of the vendor always-on-top window, as a test
 * rule: while a test runs it serves getSystemService("alwaysontop") on every context of the app
 * with the AlwaysOnTopManager stand-in (registered in the platform's service registry, as the
 * vendor's framework does), and does what the system does for that manager's bind, which
 * Robolectric's bindService leaves undone: creates the named service, binds it with the intent
 * and hands the binder to the connection; an unbind unbinds and destroys it; a service start (a
 * sent PendingIntent) reaches the running service's onStartCommand. After the test it closes what
 * still runs and withdraws the service.
 */
public final class AlwaysOnTopHost extends ExternalResource {
    private static final String NAME = "alwaysontop";
    private final Map<ServiceConnection, ServiceController<? extends Service>> bound =
            new LinkedHashMap<>();
    private int starts;

    @Override
    protected void before() throws Exception {
        SystemSide host = new SystemSide(RuntimeEnvironment.getApplication());
        Class<?> fetcher = Class.forName("android.app.SystemServiceRegistry$ServiceFetcher");
        Object answer = Proxy.newProxyInstance(fetcher.getClassLoader(), new Class<?>[] {fetcher},
                (proxy, method, args) -> method.getName().equals("getService")
                        ? new AlwaysOnTopManager(host) : Boolean.FALSE);
        Method register = registry().getDeclaredMethod("registerService", String.class,
                Class.class, fetcher);
        register.setAccessible(true);
        register.invoke(null, NAME, AlwaysOnTopManager.class, answer);
    }

    @Override
    protected void after() {
        for (ServiceConnection connection : new ArrayList<>(bound.keySet())) {
            ComponentName name = new ComponentName(RuntimeEnvironment.getApplication(),
                    bound.get(connection).get().getClass());
            AlwaysOnTopManager.closed(name.flattenToString());
        }
        try {
            table("SYSTEM_SERVICE_FETCHERS").remove(NAME);
            table("SYSTEM_SERVICE_NAMES").remove(AlwaysOnTopManager.class);
            table("SYSTEM_SERVICE_CLASS_NAMES").remove(NAME);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands the service starts made so far (a sent PendingIntent's) to the running services. */
    public void deliverStarts() {
        Intent intent;
        while ((intent = Shadows.shadowOf(RuntimeEnvironment.getApplication())
                .getNextStartedService()) != null) {
            for (ServiceController<? extends Service> controller : bound.values()) {
                if (controller.get().getClass().getName().equals(intent.getComponent().getClassName())) {
                    controller.withIntent(intent).startCommand(0, ++starts);
                }
            }
        }
    }

    /** The running service of the given class, or null. */
    public <T extends Service> T running(Class<T> type) {
        for (ServiceController<? extends Service> controller : bound.values()) {
            if (type.isInstance(controller.get())) {
                return type.cast(controller.get());
            }
        }
        return null;
    }

    private static Class<?> registry() throws ClassNotFoundException {
        return Class.forName("android.app.SystemServiceRegistry");
    }

    private static Map<?, ?> table(String field) throws ReflectiveOperationException {
        Field f = registry().getDeclaredField(field);
        f.setAccessible(true);
        return (Map<?, ?>) f.get(null);
    }

    /** The system's side of the manager's binds. */
    private final class SystemSide extends ContextWrapper {
        SystemSide(Context base) {
            super(base);
        }

        @Override
        public Context getApplicationContext() {
            return this;
        }

        @Override
        public boolean bindService(Intent intent, ServiceConnection connection, int flags) {
            ComponentName name = intent.getComponent();
            Class<? extends Service> type;
            try {
                type = Class.forName(name.getClassName(), true, getClassLoader())
                        .asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                return false;
            }
            ServiceController<? extends Service> controller =
                    Robolectric.buildService(type, intent).create();
            bound.put(connection, controller);
            IBinder binder = controller.get().onBind(intent);
            connection.onServiceConnected(name, binder);
            return true;
        }

        @Override
        public void unbindService(ServiceConnection connection) {
            ServiceController<? extends Service> controller = bound.remove(connection);
            if (controller != null) {
                controller.unbind().destroy();
            }
        }
    }
}
