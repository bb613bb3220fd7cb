package com.almero.providers.skysettings;

import android.content.ContentResolver;
import android.provider.Settings;

/**
 * Stand-in for the vendor's sound settings provider: reads the value from the system settings
 * table, which throws SettingNotFoundException when the key is unset.
 */
public final class SKYSounds {
    private SKYSounds() {
    }

    public static int getInt(ContentResolver resolver, String name) throws Settings.SettingNotFoundException {
        return Settings.System.getInt(resolver, name);
    }
}
