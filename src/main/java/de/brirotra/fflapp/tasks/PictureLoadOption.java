/*
 * Load choice: preview only, full picture only, or chosen by whether the full picture is buffered.
 */
package de.brirotra.fflapp.tasks;

public enum PictureLoadOption {
	SMALL_ONLY, BIG_ONLY, AUTO
}
