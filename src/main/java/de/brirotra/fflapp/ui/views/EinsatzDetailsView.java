/*
 * Displays the details of one Einsatz element addressed by elementUri: title and location,
 * category-based title colors, the amountPA and amountPeople values, an HTML description, and the
 * numbers of vehicles and pictures. create inflates the layout, and onFinishInflate caches the
 * child views. configureUi stores the handler, data access and path, registers the view with the
 * bound property and fills every field, while updateUi refills the same fields from the model.
 * Taps on the location, vehicle and picture rows become controller events, and finilizeUI
 * deregisters the view.
 */
package de.brirotra.fflapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import de.brirotra.fflapp.R;
import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.Controller;
import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.controller.tools.BoundProperty;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.data.IDataElement;
import de.brirotra.fflapp.data.elements.einsatz.Einsatz;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.exceptions.ElementNotAvailableException;
import de.brirotra.fflapp.ui.tools.EinsatzKategorieColor;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;

/**
 * This GUI component is responsible for displaying the details of a {@link de.brirotra.fflapp.data.elements.einsatz.Einsatz}
 */
public class EinsatzDetailsView extends TableLayout implements IUiConfigurable, View.OnClickListener {

    /**
     * These are null until configureUi runs, and updateUi and finilizeUI dereference dataElement,
     * so configureUi must come first.
     */
    private IGuiHandlerEnabled gui;
    private IDataAccess dataElement;
    private String elementUri;

    /**
     * Child views looked up in onFinishInflate; configureUi depends on them, so the view has to be
     * obtained by inflation, as create does.
     */
    private TextView einsatzTitel;
    private TableRow einsatzTitelContainer;

    private TextView amountPA;
    private TextView amountPeople;
    private WebView einsatzDescription;

    private LinearLayout vehicleContainer;
    private TextView amountVehicles;
    private LinearLayout pictureContainer;
    private TextView amountPictures;

    private TextView einsatzLocation;
    private LinearLayout locationContainer;

    public EinsatzDetailsView(Context context) {
        super(context);
    }

    public EinsatzDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Called once the inflater has added the children from the layout, which is the earliest point
     * where findViewById can resolve them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        amountPA = (TextView) findViewById(R.id.einsatzdetails_amount_pa);
        amountPeople = (TextView) findViewById(R.id.einsatzdetails_amount_people);
        einsatzTitel = (TextView) findViewById(R.id.einsatzdetails_einsatztitel);
        einsatzTitelContainer = (TableRow) findViewById(R.id.einsatzdetails_einsatztitel_container);
        einsatzDescription = (WebView) findViewById(R.id.einsatzDetails_description);
        vehicleContainer = (LinearLayout) findViewById(R.id.linearLayoutVehicles);
        pictureContainer = (LinearLayout) findViewById(R.id.linearLayoutPictures);
        amountVehicles = (TextView) findViewById(R.id.einsatzDetails_amountVehicles);
        amountPictures = (TextView) findViewById(R.id.einsatzDetails_amountPictures);
        einsatzLocation = (TextView) findViewById(R.id.EinsatzDetails_Location);
        locationContainer = (LinearLayout) findViewById(R.id.tableRowEinsatzLocation);
    }

    /**
     * Static method for creating this view according the Designpattern <i>Factory Method</i>
     * @param gui {@link IGuiHandlerEnabled} which is responsible for this view
     * @return ready to use {@code EinsatzDetailsView}
     */
    public static EinsatzDetailsView create(IGuiHandlerEnabled gui){
        LayoutInflater inflater = (LayoutInflater) gui.getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Inflating without a parent returns the layout's root, which the cast requires to be an
        // EinsatzDetailsView.
        return (EinsatzDetailsView) inflater.inflate(R.layout.einsatzdetails, null);
    }

    @Override
    public void configureUi(IGuiHandlerEnabled gui, IDataAccess dataElement, String elementUri) {
        BoundProperty boundProperty;
        this.dataElement = dataElement;
        this.elementUri = elementUri;
        this.gui = gui;

        // getting all data from the model and present it in the view (GUI component)
        boundProperty = dataElement.getBoundProperty();
        // Registers this view with the bound property for element changes before any value is
        // read.
        boundProperty.registerOnElementChange("", this);
        // Title and location sit in their own try block, so a missing title or location does not
        // stop the counts and description below from being filled.
        try {
            gui.setText(einsatzTitel, boundProperty, elementUri+"/Title");
            gui.setText(einsatzLocation, boundProperty, elementUri+"/location");
            IDataElement elem = boundProperty.getElement(elementUri);
            // Only an Einsatz element carries a category; for any other element the title keeps
            // the colors it already has.
            if(elem instanceof Einsatz){
                Einsatz einsatz = (Einsatz) elem;
                gui.setTextColor(einsatzTitel, EinsatzKategorieColor.getFontColor(einsatz.getCategorie()));
                gui.setBackgroundColor(einsatzTitelContainer, EinsatzKategorieColor.getBackgroundColor(einsatz.getCategorie()));
            }
            // Reached only if every lookup above succeeded, so otherwise the location row gets no
            // listener here.
            locationContainer.setOnClickListener(this);
        } catch (ElementNotAvailableException e) {
            Log.w(MasterController.getInstance().getFoundation().getLogTagName(), e.getMessage() + " : " + elementUri);
        }
        try {
            gui.setText(amountPA, boundProperty, elementUri+"/Details/amountPA");
            gui.setText(amountPeople, boundProperty, elementUri+"/Details/amountPeople");
            // The foundation's HTML encoding prefix is put in front of the stored description
            // before it is handed to the WebView.
            gui.loadHtmlIntoWebView(einsatzDescription, MasterController.getInstance().getFoundation().getHtmlEncodingPrefix() + boundProperty.getValue(elementUri + "/Details/description"));
            // Appending an empty string turns the item count into text, so this uses the
            // plain-text setter rather than a bound path; with 4 vehicle entries the label reads
            // 4.
            gui.setText(amountVehicles, boundProperty.getItemSize(elementUri + "/Details/Vehicle") + "");
            // With 3 picture entries the count label shows 3 and the row becomes visible and
            // enabled; with 0 entries the row is removed from the layout and disabled.
            if (boundProperty.getItemSize(elementUri + "/Details/Picture") > 0) {
                gui.setText(amountPictures, boundProperty.getItemSize(elementUri + "/Details/Picture") + "");
                pictureContainer.setVisibility(VISIBLE);
                pictureContainer.setEnabled(true);
            } else{
                pictureContainer.setVisibility(GONE);
                pictureContainer.setEnabled(false);

            }
            vehicleContainer.setOnClickListener(this);
        } catch (ElementNotAvailableException e) {
            Log.w(MasterController.getInstance().getFoundation().getLogTagName(), e.getMessage() + " : " + elementUri);
            // A failed lookup hides the picture row just as if no pictures existed.
            pictureContainer.setVisibility(GONE);
            pictureContainer.setEnabled(false);

        }
        // Attached whatever the outcome above; while the row is GONE it cannot be tapped.
        pictureContainer.setOnClickListener(this);
    }

    @Override
    public void updateUi(DataChangedEvent whatChanged) {
        BoundProperty boundProperty;

        // getting all data from the model and present it in the view (GUI component)
        boundProperty = dataElement.getBoundProperty();
        // Repeats the filling done by configureUi without registering again and without attaching
        // the picture listener, which configureUi has already set.
        try {
            gui.setText(einsatzTitel, boundProperty, elementUri+"/Title");
            gui.setText(einsatzLocation, boundProperty, elementUri+"/location");
            IDataElement elem = boundProperty.getElement(elementUri);
            if(elem instanceof Einsatz){
                Einsatz einsatz = (Einsatz) elem;
                gui.setTextColor(einsatzTitel, EinsatzKategorieColor.getFontColor(einsatz.getCategorie()));
                gui.setBackgroundColor(einsatzTitelContainer, EinsatzKategorieColor.getBackgroundColor(einsatz.getCategorie()));
            }
            locationContainer.setOnClickListener(this);
        } catch (ElementNotAvailableException e) {
            Log.w(MasterController.getInstance().getFoundation().getLogTagName(), e.getMessage() + " : " + elementUri);
        }
        try {
            gui.setText(amountPA, boundProperty, elementUri+"/Details/amountPA");
            gui.setText(amountPeople, boundProperty, elementUri+"/Details/amountPeople");
            gui.loadHtmlIntoWebView(einsatzDescription, MasterController.getInstance().getFoundation().getHtmlEncodingPrefix() + boundProperty.getValue(elementUri + "/Details/description"));
            gui.setText(amountVehicles, boundProperty.getItemSize(elementUri + "/Details/Vehicle") + "");
            if (boundProperty.getItemSize(elementUri + "/Details/Picture") > 0) {
                gui.setText(amountPictures, boundProperty.getItemSize(elementUri + "/Details/Picture") + "");
                pictureContainer.setVisibility(VISIBLE);
                pictureContainer.setEnabled(true);
            } else{
                pictureContainer.setVisibility(GONE);
                pictureContainer.setEnabled(false);
            }
            vehicleContainer.setOnClickListener(this);
        } catch (ElementNotAvailableException e) {
            Log.w(MasterController.getInstance().getFoundation().getLogTagName(), e.getMessage()+ " : "+elementUri);
            pictureContainer.setVisibility(GONE);
            pictureContainer.setEnabled(false);

        }
    }

    @Override
    public void onClick(View view) {
        // Events are sent only when the data access is a Controller; with any other implementation
        // taps do nothing.
        if(dataElement instanceof Controller){
            if(view == vehicleContainer){
                // With no vehicle entries a short toast is shown instead of requesting the vehicle
                // list.
                if(dataElement.getBoundProperty().getItemSize(elementUri + "/Details/Vehicle") > 0)
                    ((Controller) dataElement).handleEvent(elementUri + "/details", "RequestVehicles");
                else
                    gui.showToast(gui.getActivity().getString(R.string.no_vehicle_available), Toast.LENGTH_SHORT);
            }
            // Each row has its own check, and the clicked view can match at most one of them.
            if(view == pictureContainer){
                ((Controller) dataElement).handleEvent(elementUri+"/details", "RequestPictures");
            }
            // Location taps send RequestMap to the location path rather than to the details path.
            if(view == locationContainer){
                ((Controller) dataElement).handleEvent(elementUri+"/location", "RequestMap");
            }
        }
    }

    @Override
    public IGuiHandlerEnabled getGuiHandler() {
        return this.gui;
    }

    @Override
    public void finilizeUI() {
        // Deregisters this view from element changes under elementUri.
        dataElement.getBoundProperty().deregisterOnElementChange(elementUri, this);
    }
}
