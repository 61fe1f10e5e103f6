/*
 * Holds three public static flags that default to false and can be changed at runtime.
 */
package com.selnedor.game.shared;

public final class RuntimeConfiguration {
	public static boolean USE_ODE = false;
	public static boolean USE_CRYSTAX = false;
	public static boolean USE_GNUSTL_SHARED = false;
}
