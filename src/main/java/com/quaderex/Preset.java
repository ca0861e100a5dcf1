/*
 * Preset levels; options keep a default per level and apply it in presetChanged.
 */
package com.quaderex;

public enum Preset {
	QUICK,
	NORMAL,
	EXHAUSTIVE
}
