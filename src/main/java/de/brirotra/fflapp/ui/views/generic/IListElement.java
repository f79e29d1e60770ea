/*
 * A configurable list row that hands containers the view they add.
 */
package de.brirotra.fflapp.ui.views.generic;

import android.view.View;

import de.brirotra.fflapp.ui.tools.IUiConfigurable;

public interface IListElement extends IUiConfigurable {
	public View getView();
}
