/*
 * Shows one news entry as a table row. create inflates the layout, onFinishInflate finds the
 * title, date and container views, and configureUi stores the data source and element URI,
 * registers the row for changes and fills both texts from the "/Title" and "/Datum" sub-URIs.
 * updateUi repeats that fill, a container click sends a details request when the data source is a
 * Controller, and finilizeUI removes the registration. configureUi must run before updateUi,
 * onClick or finilizeUI, which all read the fields it sets.
 */
package de.brirotra.fflapp.ui.views.newsliste;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.brirotra.fflapp.R;
import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.Controller;
import de.brirotra.fflapp.controller.tools.BoundProperty;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;
import de.brirotra.fflapp.ui.views.generic.IListElement;

public class NewsListeElement extends TableRow implements View.OnClickListener, IUiConfigurable, IListElement {

	private IGuiHandlerEnabled gui;
	private IDataAccess dataElement;
	private String elementUri;
	private LinearLayout uiContainer;
	private TextView newsTitel;
	private TextView newsDatum;
	


	/**
	 * Constructor used when inflating a Layout
	 */
	public NewsListeElement(Context context, AttributeSet attrs) {
		super(context,attrs);
	}
	
	/**
	 * Constructor used for generating views from code
	 */
	public NewsListeElement(Context context) {
		super(context);
	}
	
	/**
	 * Factory method for creating view from code
	 */
	public static NewsListeElement create(IGuiHandlerEnabled gui) {
		LayoutInflater inflater = (LayoutInflater) gui.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent returns the layout root itself, so the cast holds only when
        // that root is this class; onFinishInflate has already filled the view fields by the time
        // inflate returns.
        NewsListeElement view = (NewsListeElement) inflater.inflate(R.layout.newslisteelement, null);
		return view;
	}
	
	@Override
	protected void onFinishInflate(){
		super.onFinishInflate();
		this.newsTitel = (TextView) this.findViewById(R.id.newselement_newstitel);
		this.newsDatum = (TextView) this.findViewById(R.id.newselement_datum);
		this.uiContainer = (LinearLayout) this.findViewById(R.id.newselement_container);
	}

	@Override
	public void onClick(View v) {
		// Only a Controller data source gets the "RequestDetails" event; for any other IDataAccess
		// a click does nothing.
		if (this.dataElement instanceof Controller){
			((Controller) this.dataElement).handleEvent(this.elementUri, "RequestDetails");
		}
	}

	@Override
	public void configureUi(IGuiHandlerEnabled gui, IDataAccess dataElement, String elementUri) {
		this.elementUri = elementUri;
		this.gui = gui;
		this.dataElement = dataElement;
		BoundProperty bp = dataElement.getBoundProperty();
		// The registration uses the same stored URI that finilizeUI later passes to deregister.
		bp.registerOnElementChange(elementUri, this);
		
		// Suffixes pair by index with the text views below, so an elementUri "e" fills the title
		// from "e/Title" and the date from "e/Datum".
		String[] attributes = {"/Title","/Datum"};
		TextView[] textViews = {this.newsTitel,this.newsDatum};
		try {
			for (int i=0;i<attributes.length;i++){
				gui.setText(textViews[i]
						, bp.getValue(elementUri+attributes[i]));
			}
		} catch (ElementUriFormattingException e) {
			e.printStackTrace();
		}
		// The listener sits on the inner container rather than on the row itself.
		this.uiContainer.setOnClickListener(this);
	}

	@Override
	public void updateUi(DataChangedEvent event) {
		BoundProperty bp = this.dataElement.getBoundProperty();
		String[] attributes = {"/Title","/Datum"};
		TextView[] textViews = {this.newsTitel,this.newsDatum};
		try {
			for (int i=0;i<attributes.length;i++){
				this.gui.setText(textViews[i],bp.getValue(this.elementUri+attributes[i]));
			}
		} catch (ElementUriFormattingException e) {
			e.printStackTrace();
		}
	}

	@Override
	public IGuiHandlerEnabled getGuiHandler() {
		return this.gui;
	}

	@Override
	public void finilizeUI() {
		this.dataElement.getBoundProperty().deregisterOnElementChange(this.elementUri, this);
	}

	@Override
	public View getView() {
		return this;
	}

}
