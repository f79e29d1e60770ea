/*
 * Shows one news item: its title, its HTML content in a WebView, and a picture counter that asks
 * for the pictures when tapped. create inflates the view, and inflation runs onFinishInflate to
 * look up the child views. configureUi must run before updateUi, onClick or finilizeUI, because it
 * stores the data source, path and GUI handler that they read. The view listens on the data
 * source's bound property under the empty path and redraws every field on each change. finilizeUI
 * removes that listener.
 */
package de.brirotra.fflapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import de.brirotra.fflapp.R;
import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.Controller;
import de.brirotra.fflapp.controller.tools.BoundProperty;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;

public class NewsDetailsView extends TableLayout implements IUiConfigurable, View.OnClickListener {
	private IGuiHandlerEnabled gui;
	private TextView newsTitel;
	private WebView newsContent;
	private LinearLayout pictureContainer;
	private TextView amountPictures;
	private IDataAccess dataElement;
	private String elementUri;
	/**
	 * Put in front of every HTML body so the WebView decodes the content as UTF-8.
	 */
	private String htmlEncodingPrefix = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>";
	
	public NewsDetailsView(Context context) {
		super(context);
	}
	public NewsDetailsView(Context context, AttributeSet attribs) {
		super(context, attribs);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// findViewById finds the children only after inflation has added them, which is why these
		// lookups sit here and not in a constructor.
		newsTitel = (TextView)findViewById(R.id.newsdetails_titel);
		newsContent = (WebView)findViewById(R.id.newsdetails_content);
		pictureContainer = (LinearLayout)findViewById(R.id.newsdetails_picturescontainer);
		amountPictures = (TextView)findViewById(R.id.newsdetails_amountPictures);
	}
	public static NewsDetailsView create(IGuiHandlerEnabled gui) {
		LayoutInflater layoutInflater = (LayoutInflater)gui.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the caller attaches the view; the layout's root element
		// has to be this class or the cast throws.
		NewsDetailsView newsDetails = (NewsDetailsView)layoutInflater.inflate(R.layout.newsdetails, null);
		return newsDetails;
	}
	@Override
	public void configureUi(IGuiHandlerEnabled gui,
			IDataAccess dataElement, String elementUri) {
		this.dataElement = dataElement;
		this.elementUri = elementUri;
		this.gui = gui;
		BoundProperty prop = dataElement.getBoundProperty();
		// Registers this view under the empty path, which routes the property's changes to
		// updateUi.
		prop.registerOnElementChange("", this);
		gui.setText(newsTitel, prop, elementUri+"/title");
		gui.loadHtmlIntoWebView(newsContent, htmlEncodingPrefix + prop.getValue(elementUri+"/content"));
		// The item count of the Picture list picks the branch: 3 pictures shows "3" and a visible,
		// enabled container; 0 sets it GONE, so it takes no layout space.
		if(prop.getItemSize(elementUri+"/Picture")>0){
			gui.setText(amountPictures, "" + prop.getItemSize(elementUri+"/Picture"));
			pictureContainer.setVisibility(View.VISIBLE);
			pictureContainer.setEnabled(true);
		}else{
			pictureContainer.setVisibility(View.GONE);
			pictureContainer.setEnabled(false);
		}
		// Set after both branches; it has an effect only once the container is visible.
		pictureContainer.setOnClickListener(this);
	}
	@Override
	public void updateUi(DataChangedEvent e) {
		// Redraws from the stored data source and path, whatever element the event names.
		BoundProperty prop = dataElement.getBoundProperty();
		prop.registerOnElementChange("", this);
		gui.setText(newsTitel, prop, elementUri+"/title");
		gui.loadHtmlIntoWebView(newsContent, htmlEncodingPrefix + prop.getValue(elementUri+"/content"));
		if(prop.getItemSize(elementUri+"/Picture")>0){
			gui.setText(amountPictures, "" + prop.getItemSize(elementUri+"/Picture"));
			pictureContainer.setVisibility(View.VISIBLE);
			pictureContainer.setEnabled(true);
			pictureContainer.setOnClickListener(this);
		}else{
			pictureContainer.setVisibility(View.GONE);
			pictureContainer.setEnabled(false);
		}
	}
	@Override
	public void onClick(View v) {
		// Only a Controller can take the request; with any other data source a tap does nothing.
		if(dataElement instanceof Controller){
			if(v == pictureContainer)
				((Controller)dataElement).handleEvent(elementUri, "RequestPictures");
		}
		
	}
	@Override
	public IGuiHandlerEnabled getGuiHandler() {
		return gui;
	}
	@Override
	public void finilizeUI() {
		// Takes the same empty path and instance that were used to register.
		dataElement.getBoundProperty().deregisterOnElementChange("", this);
	}
}
