/*
 * Shows one extended vehicle detail as a table row, with a plain-text caption and an HTML body in
 * a WebView, both read from bound data under the element URI. The create method inflates the
 * layout, and onFinishInflate then finds the caption and content views. configureUi stores the
 * data source and handler, registers for change notifications and renders the first time. updateUi
 * repeats that same render on each notification, and finilizeUI deregisters. Taps are accepted but
 * do nothing.
 */
package de.brirotra.fflapp.ui.views.vehicleExtendedDetailsList;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TableRow;
import android.widget.TextView;

import de.brirotra.fflapp.R;
import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.controller.tools.BoundProperty;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;
import de.brirotra.fflapp.ui.views.generic.IListElement;

public class VehicleExtendedDetailsListeElement extends TableRow implements View.OnClickListener, IUiConfigurable, IListElement {

	private IDataAccess dataElement;
	private String elementUri;
	private IGuiHandlerEnabled gui;

	private TextView caption;
	private WebView content;

	public VehicleExtendedDetailsListeElement(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VehicleExtendedDetailsListeElement(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		this.caption = (TextView) this.findViewById(R.id.vehicleExtendedDetailsCaption);
		this.content = (WebView) this.findViewById(R.id.vehicleExtendedDetailsContent);
	}

	public static VehicleExtendedDetailsListeElement create(IGuiHandlerEnabled gui) {
		LayoutInflater inflater = (LayoutInflater) gui.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The cast needs the layout's root element to be this class, and with no parent given, no
		// layout parameters are inherited.
		return (VehicleExtendedDetailsListeElement) inflater.inflate(R.layout.vehicleextendeddetailslistelement, null);
	}

	@Override
	public void configureUi(IGuiHandlerEnabled gui, IDataAccess dataElement, String elementUri) {
		this.elementUri = elementUri;
		this.gui = gui;
		this.dataElement = dataElement;

		BoundProperty data = this.dataElement.getBoundProperty();
		// The row must be registered under the same URI that finilizeUI later passes to
		// deregister.
		data.registerOnElementChange(elementUri, this);

		// Caption and content are child paths of the element, for example "…/caption" and
		// "…/content".
		gui.setText(caption, data.getValue(elementUri + "/caption"));
		// The foundation's HTML encoding prefix is put in front of the stored content so the
		// WebView gets one complete HTML string; updateUi builds it the same way, so both renders
		// match.
		gui.loadHtmlIntoWebView(content, MasterController.getInstance().getFoundation().getHtmlEncodingPrefix() + data.getValue(elementUri + "/content"));
	}

	@Override
	public void updateUi(DataChangedEvent changedElement) {
		BoundProperty data = this.dataElement.getBoundProperty();
		// The whole row is redrawn whatever changed, so the WebView reloads even when only the
		// caption changed.
		gui.setText(caption, data.getValue(elementUri + "/caption"));
		gui.loadHtmlIntoWebView(content, MasterController.getInstance().getFoundation().getHtmlEncodingPrefix() + data.getValue(elementUri + "/content"));
	}

	@Override
	public IGuiHandlerEnabled getGuiHandler() {
		return this.gui;
	}

	@Override
	public void finilizeUI() {
		this.dataElement.getBoundProperty().deregisterOnElementChange(elementUri, this);
	}

	@Override
	public View getView() {
		return this;
	}

	@Override
	public void onClick(View v) {

	}
}
