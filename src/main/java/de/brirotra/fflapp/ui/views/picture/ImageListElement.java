/*
 * Wraps one picture as a table row for the generic list. The inflated layout holds a
 * SingleImageLayout, which onFinishInflate looks up, and configureUi and updateUi pass straight
 * through to it. The row itself keeps only the GUI handler for getGuiHandler and has nothing to
 * release in finilizeUI.
 */
package de.brirotra.fflapp.ui.views.picture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableRow;

import de.brirotra.fflapp.R;
import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;
import de.brirotra.fflapp.ui.views.generic.IListElement;

public class ImageListElement extends TableRow implements IListElement, IUiConfigurable {

	private SingleImageLayout imageLayout;
	private IGuiHandlerEnabled gui;
	
	public ImageListElement(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public ImageListElement(Context context) {
		super(context);
	}
	
	public static ImageListElement create(IGuiHandlerEnabled gui) {
        LayoutInflater inflater = (LayoutInflater) gui.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The cast needs the inflated layout's root to be this class, because inflating with no
        // parent returns that root directly.
        ImageListElement element = (ImageListElement) inflater.inflate(R.layout.imagelistelement,null);
        return element;
	}

	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		this.imageLayout = (SingleImageLayout) this.findViewById(R.id.imagelistelement_imagelayout);
	}
	
	@Override
	public void finilizeUI() {
		// Nothing to do here...
	}

	@Override
	public void updateUi(DataChangedEvent event) {
		// The event goes on to SingleImageLayout, whose updateUi does nothing.
		this.imageLayout.updateUi(event);
	}

	@Override
	public IGuiHandlerEnabled getGuiHandler() {
		return this.gui;
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void configureUi(IGuiHandlerEnabled gui, IDataAccess dataElement, String elementUri) {
		this.gui = gui;
		// imageLayout is set only in onFinishInflate, so this delegation needs a row built by
		// inflation, such as one from create.
		this.imageLayout.configureUi(gui, dataElement,elementUri);
	}

}
