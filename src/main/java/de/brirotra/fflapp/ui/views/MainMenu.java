/*
 * Builds the main menu from three rows for the Einsaetze, NewsList and Units modules. Each row is
 * shown, enabled and clickable only when the bound property can return that element, and an
 * initializing row is shown while fewer than all three are present. configureUi stores the
 * handler, data access and path, sets the logo, registers for change notifications and runs the
 * probe. updateUi runs the same probe again, so rows appear as modules become available. Taps on
 * module rows become controller events, and finilizeUI deregisters the menu.
 */
package de.brirotra.fflapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;

import de.brirotra.fflapp.R;
import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.Controller;
import de.brirotra.fflapp.controller.tools.BoundProperty;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.exceptions.ElementNotAvailableException;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;

/**
 * This GUI component is responsible for the main menu
 */
public class MainMenu extends TableLayout implements IUiConfigurable, View.OnClickListener {

    /**
     * Row views are found in onFinishInflate and stay null until the layout has been inflated, as
     * create does.
     */
    private TableRow einsaetze;
    private TableRow news;
    private TableRow technics;
    private TableRow initializing;

    private ImageView logo;

    /**
     * Set by configureUi; updateUi and finilizeUI dereference dataElement, so configureUi must run
     * before them.
     */
    private IDataAccess dataElement;
    private String elementUri;
    private IGuiHandlerEnabled gui;

    public MainMenu(Context context) {
        super(context);
    }

    public MainMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs after inflation has added the children, so the lookups here can resolve them.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        einsaetze = (TableRow) findViewById(R.id.mainmenu_einsatzcontainer);
        news = (TableRow) findViewById(R.id.mainmenu_newscontainer);
        technics = (TableRow) findViewById(R.id.mainmenu_technicscontainer);
        logo = (ImageView) findViewById(R.id.mainmenu_logo);
        initializing = (TableRow) findViewById(R.id.mainmenu_initializing_container);
    }

    @Override
    public void configureUi(IGuiHandlerEnabled gui, IDataAccess dataElement, String elementUri) {
        BoundProperty boundProperty;
        int availableModules;
        this.dataElement = dataElement;
        this.elementUri = elementUri;
        this.gui = gui;
        // We load simply our predefined logo from the resources.
        logo.setImageResource(R.drawable.logo);

        // provide access to the model
        boundProperty = dataElement.getBoundProperty();
        // Registers for general change notifications rather than for one element path.
        boundProperty.registerOnChange(this);

        // count the modules which are available
        availableModules = 0;
        try{
            // The returned element is discarded, because the call only tests whether the module
            // exists; ElementNotAvailableException marks the module as missing.
            boundProperty.getElement("Einsaetze");
            availableModules++;
            einsaetze.setEnabled(true);
            einsaetze.setVisibility(VISIBLE);
            // Attached only for a module that is present, so a hidden row gets no listener here.
            einsaetze.setOnClickListener(this);
        } catch (ElementNotAvailableException e) {
            einsaetze.setEnabled(false);
            einsaetze.setVisibility(GONE);
        }
        try{
            boundProperty.getElement("NewsList");
            availableModules++;
            news.setEnabled(true);
            news.setVisibility(VISIBLE);
            news.setOnClickListener(this);
        } catch (ElementNotAvailableException e) {
            news.setEnabled(false);
            news.setVisibility(GONE);
        }
        try{
            boundProperty.getElement("Units");
            availableModules++;
            technics.setEnabled(true);
            technics.setVisibility(VISIBLE);
            technics.setOnClickListener(this);
        } catch (ElementNotAvailableException e) {
            technics.setEnabled(false);
            technics.setVisibility(GONE);
        }
        // 3 is the number of probed modules: with Einsaetze and Units present but NewsList
        // missing, the count is 2, so the initializing row stays visible and the news row is gone.
        if(availableModules < 3) {
            initializing.setEnabled(true);
            initializing.setVisibility(VISIBLE);
        } else {
            initializing.setEnabled(false);
            initializing.setVisibility(GONE);
        }
    }

    @Override
    public void updateUi(DataChangedEvent whatChanged) {
        BoundProperty boundProperty;
        int availableModules;

        // provide access to the model
        boundProperty = dataElement.getBoundProperty();

        // count the modules which are available
        availableModules = 0;
        // Same probe as in configureUi; a module that has appeared since the last run now gets its
        // row shown and its listener attached.
        try{
            boundProperty.getElement("Einsaetze");
            availableModules++;
            einsaetze.setEnabled(true);
            einsaetze.setVisibility(VISIBLE);
            einsaetze.setOnClickListener(this);
        } catch (ElementNotAvailableException e) {
            einsaetze.setEnabled(false);
            einsaetze.setVisibility(GONE);
        }
        try{
            boundProperty.getElement("NewsList");
            availableModules++;
            news.setEnabled(true);
            news.setVisibility(VISIBLE);
            news.setOnClickListener(this);
        } catch (ElementNotAvailableException e) {
            news.setEnabled(false);
            news.setVisibility(GONE);
        }
        try{
            boundProperty.getElement("Units");
            availableModules++;
            technics.setEnabled(true);
            technics.setVisibility(VISIBLE);
            technics.setOnClickListener(this);
        } catch (ElementNotAvailableException e) {
            technics.setEnabled(false);
            technics.setVisibility(GONE);
        }
        // The initializing row goes away only once all three probes above have succeeded in this
        // run.
        if(availableModules < 3) {
            initializing.setEnabled(true);
            initializing.setVisibility(VISIBLE);
        } else {
            initializing.setEnabled(false);
            initializing.setVisibility(GONE);
        }
    }

    /**
     * Static method for creating this view according the Designpattern <i>Factory Method</i>
     * @param gui {@link IGuiHandlerEnabled} which is responsible for this view
     * @return ready to use {@code MainMenu}
     */
    public static MainMenu create(IGuiHandlerEnabled gui){
        LayoutInflater inflater = (LayoutInflater) gui.getActivity().getSystemService( Context.LAYOUT_INFLATER_SERVICE );
        // Inflating without a parent returns the layout root, which must be a MainMenu for the
        // cast.
        return (MainMenu)inflater.inflate(R.layout.mainmenu, null);
    }

    @Override
    public void onClick(View view) {
        // Only a Controller receives events; all three send to elementUri plus /details and differ
        // only in the event name.
        if(dataElement instanceof Controller){
            if(view == this.einsaetze){
                ((Controller)dataElement).handleEvent(elementUri+"/details", "RequestEinsaetze");
            }
            if(view == this.news){
                ((Controller)dataElement).handleEvent(elementUri+"/details", "RequestNews");
            }
            if(view == this.technics){
                ((Controller)dataElement).handleEvent(elementUri+"/details", "RequestTechnics");
            }
        }
    }

    @Override
    public IGuiHandlerEnabled getGuiHandler() {
        return this.gui;
    }

    @Override
    public void finilizeUI() {
        // Deregisters the listener that configureUi added with registerOnChange.
        dataElement.getBoundProperty().deregisterOnChange(this);
    }
}
