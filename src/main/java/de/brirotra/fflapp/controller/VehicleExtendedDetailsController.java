/*
 * Shows a vehicle's extended details as a generic list. The constructor sets up the base
 * Controller, then asks guiHandler to build the UI, and createUI binds the list under
 * "/extendedDetails".
 */
package de.brirotra.fflapp.controller;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.ui.views.generic.GenericListe;
import de.brirotra.fflapp.ui.views.vehicleExtendedDetailsList.VehicleExtendedDetailsListeElementFactory;

public class VehicleExtendedDetailsController extends Controller {

	public VehicleExtendedDetailsController(IGuiHandlerEnabled guiHandler,
			String headDateElementUri) {
		super(guiHandler, headDateElementUri);
		guiHandler.createUI();
	}

	/*
	 *               Construct UI
	 * --------------------------------------------------------
	 */
	@Override
	public void createUI() {
		GenericListe r = GenericListe.create(context,
				new VehicleExtendedDetailsListeElementFactory());
		// Unlike the other lists, this path has a leading slash.
		context.configureUi(r, context, this, "/extendedDetails");
		this.setHeadUiElement(r);
	}
}
