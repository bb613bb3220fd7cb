/*
 * Declares an empty final class with no fields or methods.
 */
package com.almero.widget.config;

public final class SkyListViewMotionSetting {
}
