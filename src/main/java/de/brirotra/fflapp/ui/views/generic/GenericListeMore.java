/*
 * A table row that, when tapped, asks the controller for more entries of the list it was
 * configured with. configureUi stores the list's URI and data source and makes the row its own
 * click listener. The containing list reuses this same instance across rebuilds. It registers for
 * no change notices, so updateUi and finilizeUI have nothing to do.
 */
package de.brirotra.fflapp.ui.views.generic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TableRow;

import de.brirotra.fflapp.R;
import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.Controller;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;

public class GenericListeMore extends TableRow implements View.OnClickListener, IUiConfigurable  {
	private IDataAccess dataElement;
	private IGuiHandlerEnabled gui;
	private String elementUri;

	public GenericListeMore(Context context) {
		super(context);
	}

	public GenericListeMore(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static GenericListeMore create(IGuiHandlerEnabled guiHandlerEnabled){
		LayoutInflater li = (LayoutInflater) guiHandlerEnabled.getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		return (GenericListeMore) li.inflate(R.layout.genericlistemore, null);
	}

	/**
	 * Sends "RequestMore" with the list's URI, but only when the data source is a Controller.
	 */
	@Override
	public void onClick(View v) {
		if (dataElement instanceof Controller) {
			((Controller) dataElement).handleEvent(elementUri, "RequestMore");
		}
	}

	@Override
	public void updateUi(final DataChangedEvent dce) {

	}

	@Override
	public void configureUi(IGuiHandlerEnabled gui, IDataAccess data, String entryUri) {
		this.elementUri = entryUri;
		this.dataElement = data;
		this.gui = gui;

		this.setOnClickListener(this);
	}

	@Override
	public IGuiHandlerEnabled getGuiHandler() {
		return gui;
	}

	@Override
	public void finilizeUI() {

	}
}
