/*
 * Shows one vehicle, with name and picture from the vehicle's own data source and the longer
 * description fields from a separate details source. configureUi reads the vehicle id under "/id",
 * picks the details source and path by the data source's type, registers this view on both sources
 * and fills every field. updateUi repeats that work, but only for events that concern this
 * vehicle. Taps on the picture or the extended-details row go back to the data source as named
 * requests when it is a Controller. finilizeUI works out the same source and path again to remove
 * the registrations and to release the picture callback and WebView memory.
 */
package de.brirotra.fflapp.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import de.brirotra.fflapp.R;
import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.Controller;
import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.controller.VehicleDetailsController;
import de.brirotra.fflapp.controller.tools.BoundProperty;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.data.elements.vehicles.VehicleDetails;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.events.VehicleDetailsAvailableEvent;
import de.brirotra.fflapp.exceptions.ElementNotAvailableException;
import de.brirotra.fflapp.tasks.LoadPictureTask;
import de.brirotra.fflapp.tasks.PictureLoadOption;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;

import java.lang.ref.WeakReference;

public class VehicleDetailsView extends TableLayout implements IUiConfigurable, View.OnClickListener{
	private IGuiHandlerEnabled gui;
	private TextView vehicleName;
	/**
	 * Held through a WeakReference, so every use reads the view through get().
	 */
	private WeakReference<ImageView> vehiclePicture;
	private TextView vehicleDescription;
	private TextView radioCallSign;
	private WebView chassis;
	private WebView build;
	private TextView power;
	private TextView capacity;
	private TextView crew;
	private TextView mobilization;
	private WebView purpose;
	private TextView license;
	/**
	 * Row leading to the extended details; it is shown only while the details element lists
	 * extendedDetails items.
	 */
	private TableRow extendedDetailsContainer;
	
	private IDataAccess dataElement;
	private String elementUri;
	/**
	 * Path of this vehicle inside the details source, rebuilt from the id in configureUi, updateUi
	 * and finilizeUI.
	 */
	private String elementUriDetails;
	/**
	 * Compared with the id carried by a VehicleDetailsAvailableEvent to decide whether that event
	 * concerns this view.
	 */
	private int vehicleID;

	
	public VehicleDetailsView(Context context) {
		super(context);
	}
	public VehicleDetailsView(Context context, AttributeSet attribs) {
		super(context, attribs);
	}
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		vehicleName = (TextView)findViewById(R.id.vehicleDetails_name);
		// Wrapped once here, so the reference field is non-null after inflation.
		vehiclePicture = new WeakReference<ImageView>((ImageView)findViewById(R.id.vehicleDetails_vehiclePicture));
		vehicleDescription = (TextView)findViewById(R.id.vehicleDetails_description);
		radioCallSign = (TextView)findViewById(R.id.vehicleDetailsRadioCallSign);
		chassis = (WebView)findViewById(R.id.vehicleDetailsChassis);
		build = (WebView)findViewById(R.id.vehicleDetailsBuild);
		power = (TextView)findViewById(R.id.vehicleDetailsPower);
		capacity = (TextView)findViewById(R.id.vehicleDetailsCapacity);
		crew = (TextView)findViewById(R.id.vehicleDetailsCrew);
		mobilization = (TextView)findViewById(R.id.vehicleDetailsMobil);
		purpose = (WebView)findViewById(R.id.vehicleDetailsPurpose);
		license = (TextView)findViewById(R.id.vehicleDetailsLicenseNumber);
		extendedDetailsContainer = (TableRow)findViewById(R.id.vehicleDetails_ExtendedDetailsContainer);
	}
	public static VehicleDetailsView create(IGuiHandlerEnabled gui) {
		LayoutInflater layoutInflater = (LayoutInflater)gui.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent; the caller attaches the view and must call configureUi to
		// fill it.
		VehicleDetailsView vehicleDetails = (VehicleDetailsView)layoutInflater.inflate(R.layout.vehicledetails, null);
		
		return vehicleDetails;
	}
	@Override
	public void configureUi(IGuiHandlerEnabled gui,
			IDataAccess dataElement, String elementUri) {
		this.dataElement = dataElement;
		this.elementUri = elementUri;
		this.gui = gui;
		BoundProperty prop = dataElement.getBoundProperty();
		BoundProperty detailsProp;
		// The id string is trimmed before parsing; a value that is not an integer throws
		// NumberFormatException and stops configuration.
		this.vehicleID = Integer.parseInt(prop.getValue("/id").trim());
		// With id " 7 " and a VehicleDetailsController, the path is "vehicle[7]" on the container
		// controller's property; any other source gives "vehicleContainer/vehicle[7]" on the
		// master controller's property, where the container sits one level deeper.
		if(dataElement instanceof VehicleDetailsController){
			detailsProp = ((VehicleDetailsController)dataElement).getVehicleContainerController().getBoundProperty();
			this.elementUriDetails = "vehicle["+prop.getValue("/id").trim()+"]";
		}else{
			detailsProp = MasterController.getInstance().getBoundProperty();
			this.elementUriDetails = "vehicleContainer/vehicle["+prop.getValue("/id").trim()+"]";
		}
		
		// Both sources get a registration under the empty path, so updateUi hears changes in
		// either.
		prop.registerOnElementChange("", this);
		detailsProp.registerOnElementChange("", this);
		
		gui.setText(vehicleName, prop, elementUri+"/name");
		if(vehiclePicture != null){
			// The picture loads asynchronously from the vehicle's own path, so the other fields
			// are filled without waiting for it.
			new LoadPictureTask(vehiclePicture.get(), gui, dataElement, PictureLoadOption.AUTO).execute(elementUri + "/picture");
			vehiclePicture.get().setOnClickListener(this);
		}
		// If any step here throws ElementNotAvailableException, the remaining fields keep their
		// old contents and the extended-details row is hidden.
		try{
			detailsProp.registerOnElementChange(this.elementUriDetails, this);
			gui.setText(vehicleDescription, detailsProp, this.elementUriDetails+"/description");
			gui.setText(radioCallSign, detailsProp, this.elementUriDetails+"/radioCallSign");
			// HTML fields get the foundation's encoding prefix in front before they are loaded
			// into their WebViews.
			gui.loadHtmlIntoWebView(chassis, MasterController.getInstance().getFoundation().getHtmlEncodingPrefix() + detailsProp.getValue(this.elementUriDetails+"/chassis"));
			gui.loadHtmlIntoWebView(build, MasterController.getInstance().getFoundation().getHtmlEncodingPrefix() + detailsProp.getValue(this.elementUriDetails+"/build"));
			gui.setText(power, detailsProp, this.elementUriDetails+"/power");
			gui.setText(capacity, detailsProp, this.elementUriDetails+"/cylinderCapacity");
			gui.setText(crew, detailsProp, this.elementUriDetails+"/crew");
			gui.setText(mobilization, detailsProp, this.elementUriDetails+"/mobilization");
			gui.loadHtmlIntoWebView(purpose, MasterController.getInstance().getFoundation().getHtmlEncodingPrefix() + detailsProp.getValue(this.elementUriDetails+"/purpose"));
			gui.setText(license, detailsProp, this.elementUriDetails+"/licenseNumber");
			
			// With two extendedDetails items the row is shown and clickable; with none it is GONE
			// and takes no layout space.
			if(detailsProp.getItemSize(this.elementUriDetails + "/extendedDetails") > 0){
				extendedDetailsContainer.setVisibility(View.VISIBLE);
				extendedDetailsContainer.setEnabled(true);
			}else{
				extendedDetailsContainer.setVisibility(View.GONE);
				extendedDetailsContainer.setEnabled(false);
			}			
		}catch(ElementNotAvailableException e){
			Log.w(MasterController.getInstance().getFoundation().getLogTagName(), e.getMessage() + " : " + elementUri);
			extendedDetailsContainer.setVisibility(View.GONE);
			extendedDetailsContainer.setEnabled(false);
		}
		
		// Set on every path, so the row reacts to taps once it becomes visible.
		this.extendedDetailsContainer.setOnClickListener(this);
	}
	@Override
	public void updateUi(DataChangedEvent e) {
		// Two triggers count: an event whose source is a VehicleDetails, or a
		// VehicleDetailsAvailableEvent carrying this view's id. An availability event for id 7
		// redraws only the view showing vehicle 7, and all other events are ignored.
		boolean update = false;
		if(e.getSource() instanceof VehicleDetails) update = true;
		if(e instanceof VehicleDetailsAvailableEvent){
			if(((VehicleDetailsAvailableEvent)e).getVehicleID()==this.vehicleID) update = true;
		}
		if(update){
			BoundProperty prop = dataElement.getBoundProperty();
			BoundProperty detailsProp;
			// Read again from the data source as in configureUi, since the id and the details path
			// may have changed.
			this.vehicleID = Integer.parseInt(prop.getValue("/id").trim());
			if(dataElement instanceof VehicleDetailsController){
				detailsProp = ((VehicleDetailsController)dataElement).getVehicleContainerController().getBoundProperty();
				this.elementUriDetails = "vehicle["+prop.getValue("/id").trim()+"]";
			}else{
				detailsProp = MasterController.getInstance().getBoundProperty();
				this.elementUriDetails = "vehicleContainer/vehicle["+prop.getValue("/id").trim()+"]";
			}
			
			gui.setText(vehicleName, prop, elementUri+"/name");
			if(vehiclePicture != null){
				// Each relevant event starts a new asynchronous picture load.
				new LoadPictureTask(vehiclePicture.get(), gui, dataElement, PictureLoadOption.AUTO).execute(elementUri + "/picture");
				vehiclePicture.get().setOnClickListener(this);
			}
			
			try{
				// Repeated here so the details-path registration also happens when the details
				// arrive after configureUi.
				detailsProp.registerOnElementChange(this.elementUriDetails, this);
				gui.setText(vehicleDescription, detailsProp, this.elementUriDetails+"/description");
				gui.setText(radioCallSign, detailsProp, this.elementUriDetails+"/radioCallSign");
				gui.loadHtmlIntoWebView(chassis, MasterController.getInstance().getFoundation().getHtmlEncodingPrefix() + detailsProp.getValue(this.elementUriDetails+"/chassis"));
				gui.loadHtmlIntoWebView(build, MasterController.getInstance().getFoundation().getHtmlEncodingPrefix() + detailsProp.getValue(this.elementUriDetails+"/build"));
				gui.setText(power, detailsProp, this.elementUriDetails+"/power");
				gui.setText(capacity, detailsProp, this.elementUriDetails+"/cylinderCapacity");
				gui.setText(crew, detailsProp, this.elementUriDetails+"/crew");
				gui.setText(mobilization, detailsProp, this.elementUriDetails+"/mobilization");
				gui.loadHtmlIntoWebView(purpose, MasterController.getInstance().getFoundation().getHtmlEncodingPrefix() + detailsProp.getValue(this.elementUriDetails+"/purpose"));
				gui.setText(license, detailsProp, this.elementUriDetails+"/licenseNumber");
				if(detailsProp.getItemSize(this.elementUriDetails + "/extendedDetails") > 0){
					extendedDetailsContainer.setVisibility(View.VISIBLE);
					extendedDetailsContainer.setEnabled(true);
				}else{
					extendedDetailsContainer.setVisibility(View.GONE);
					extendedDetailsContainer.setEnabled(false);
				}
			}catch(ElementNotAvailableException ex){
				Log.w(MasterController.getInstance().getFoundation().getLogTagName(), ex.getMessage() + " : " + elementUri);
				extendedDetailsContainer.setVisibility(View.GONE);
				extendedDetailsContainer.setEnabled(false);
			}
		}
	}
	@Override
	public void onClick(View v) {
		// A tap on the extended row sends the details path; a tap on the picture sends the picture
		// path under the vehicle's own source. Sources that are not a Controller ignore taps.
		if(dataElement instanceof Controller){
			if(v == this.extendedDetailsContainer)
				((Controller)dataElement).handleEvent(elementUriDetails, "RequestExtendedDetails");
			else if(vehiclePicture != null){
				if(v == vehiclePicture.get()){
					((Controller)dataElement).handleEvent(elementUri+"/picture", "RequestFullScreenPicture");
				}
			}
		}
		
	}
	@Override
	public IGuiHandlerEnabled getGuiHandler() {
		return gui;
	}
	@Override
	public void finilizeUI() {
		// Rebuilds the sources and path from the current id, because deregistering needs the same
		// objects and paths that were used to register.
		BoundProperty prop = dataElement.getBoundProperty();
		BoundProperty detailsProp;
		this.vehicleID = Integer.parseInt(prop.getValue("/id").trim());
		if(dataElement instanceof VehicleDetailsController){
			detailsProp = ((VehicleDetailsController)dataElement).getVehicleContainerController().getBoundProperty();
			this.elementUriDetails = "vehicle["+prop.getValue("/id").trim()+"]";
		}else{
			detailsProp = MasterController.getInstance().getBoundProperty();
			this.elementUriDetails = "vehicleContainer/vehicle["+prop.getValue("/id").trim()+"]";
		}
		
		// The registrations under the empty path on both sources are removed first.
		prop.deregisterOnElementChange("", this);
		detailsProp.deregisterOnElementChange("", this);
		// The registration under the details path, made once the details were available.
		try{
			detailsProp.deregisterOnElementChange(this.elementUriDetails, this);
		}catch(ElementNotAvailableException e){
			Log.w(MasterController.getInstance().getFoundation().getLogTagName(), e.getMessage() + " : " + elementUri);
		}
		if(this.vehiclePicture != null){
			// Clearing the drawable's callback drops its reference back to the image view.
			this.vehiclePicture.get().getDrawable().setCallback(null);
		}
		// Frees memory held by the three WebViews.
		chassis.freeMemory();
		build.freeMemory();
		purpose.freeMemory();
	}
	
	@Override
	protected void finalize() throws Throwable  {
		// Logs when the garbage collector finalizes this view.
		Log.i(MasterController.getInstance().getFoundation().getLogTagName(), "Finalize Object:" + this.toString());
		super.finalize();
	}
}
