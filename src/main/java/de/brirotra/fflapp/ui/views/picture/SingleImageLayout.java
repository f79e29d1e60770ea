/*
 * Hosts one SingleImageView. create inflates the layout and keeps the GUI handler. configureUi
 * builds the image view, lets the handler configure it with the data source and URI, and then adds
 * it as a child through the handler. Change events and finalisation are ignored here.
 */
package de.brirotra.fflapp.ui.views.picture;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import de.brirotra.fflapp.R;
import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;

public class SingleImageLayout extends RelativeLayout implements IUiConfigurable {

	private IGuiHandlerEnabled gui;
	private SingleImageView imageView;

	public SingleImageLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
	}

	public static SingleImageLayout create(IGuiHandlerEnabled context) {
		LayoutInflater inflater = (LayoutInflater) context.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SingleImageLayout view = (SingleImageLayout) inflater.inflate(R.layout.singleimagelayout, null);
        view.gui = context;
        return view;
	}
	
	@Override
	public void configureUi(IGuiHandlerEnabled gui, IDataAccess dataElement, String elementUri) {
		
		// Each call builds a new image view, and the field keeps only the latest one.
		this.imageView = SingleImageView.create(gui);
		gui.configureUi(imageView, gui, dataElement, elementUri);
		
		gui.guiAddSubView(this,imageView);
	}

	@Override
	public void finilizeUI() {
	}

	@Override
	public void updateUi(DataChangedEvent event) {
	}

	@Override
	public IGuiHandlerEnabled getGuiHandler() {
		return this.gui;
	}

}
