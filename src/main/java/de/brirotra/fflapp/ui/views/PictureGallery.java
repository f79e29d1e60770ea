/*
 * Horizontal gallery of a data element's pictures, filled by a PictureGalleryAdapter built from
 * the GUI handler, data source and element path passed to configureUi. Each updateUi builds a
 * fresh adapter from those stored values, so configureUi must run first. The gallery registers no
 * listeners itself, which is why finilizeUI has nothing to undo.
 */
package de.brirotra.fflapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Gallery;

import de.brirotra.fflapp.R;
import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.ui.adapter.PictureGalleryAdapter;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;

public class PictureGallery extends Gallery implements IUiConfigurable{
	private IGuiHandlerEnabled gui;
	private IDataAccess dataElement;
	private String elementUri;
	public PictureGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public PictureGallery(Context context) {
		super(context);
	}
	public PictureGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public static PictureGallery create(IGuiHandlerEnabled gui) {
		LayoutInflater layoutInflater = (LayoutInflater)gui.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the layout root must be a PictureGallery for the cast to
		// succeed.
		PictureGallery pictureGallery = (PictureGallery)layoutInflater.inflate(R.layout.picturegallery, null);
		return pictureGallery;
	}
	@Override
	public void configureUi(IGuiHandlerEnabled gui, IDataAccess dataElement,
			String elementUri) {
		this.dataElement = dataElement;
		this.elementUri = elementUri;
		this.gui = gui;
		this.setAdapter(new PictureGalleryAdapter(gui, dataElement, elementUri));
	}
	@Override
	public void updateUi(DataChangedEvent e) {
		// Swapping in a new adapter makes the gallery load every item again instead of updating
		// only the changed ones.
		this.setAdapter(new PictureGalleryAdapter(gui, dataElement, elementUri));
	}
	@Override
	public IGuiHandlerEnabled getGuiHandler() {
		return gui;
	}
	@Override
	public void finilizeUI() {
	}
}
