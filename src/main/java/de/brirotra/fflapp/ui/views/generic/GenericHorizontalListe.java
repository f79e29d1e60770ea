/*
 * Scrolls horizontally through one child view per entry of a map or list element, holding the
 * children in an inner LinearLayout. create inflates the view and stores the row factory.
 * configureUi builds one child per key or index and, when the factory asks for it, a trailing
 * "more" entry. Depending on the event type, updateUi either inserts only the newly added entries
 * or clears and rebuilds every child.
 */
package de.brirotra.fflapp.ui.views.generic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import de.brirotra.fflapp.R;
import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.events.MapElementAddedEvent;
import de.brirotra.fflapp.events.NoNewDataAvailable;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;

import java.util.List;

public class GenericHorizontalListe extends HorizontalScrollView implements IUiConfigurable {

	private IGuiHandlerEnabled gui;
	private IDataAccess dataElement;
	private String elementUri;

	private LinearLayout container;
	private IListElementFactory factory;
	private GenericListeMore more;

	public GenericHorizontalListe(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Finds the inner layout that receives all children; configureUi and updateUi add to it.
	 */
	@Override
	protected void onFinishInflate() {
		container = (LinearLayout) this.findViewById(R.id.generichorizontalliste_linearlayout);
	}

	/**
	 * The cast needs the layout's root to be this class; the factory is stored here because
	 * configureUi uses it right away.
	 */
	public static GenericHorizontalListe create(IGuiHandlerEnabled guiHandlerEnabled, IListElementFactory factory) {
		LayoutInflater li = (LayoutInflater) guiHandlerEnabled.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final GenericHorizontalListe ghl = (GenericHorizontalListe) li.inflate(R.layout.generichorizontallist, null);
		ghl.factory = factory;

		ghl.setHorizontalScrollBarEnabled(true);
		ghl.setVerticalScrollBarEnabled(false);
		ghl.setSmoothScrollingEnabled(true);
		return ghl;
	}

	@Override
	public void configureUi(IGuiHandlerEnabled gui, IDataAccess data, String entryUri) {
		this.dataElement = data;
		this.elementUri = entryUri;
		this.gui = gui;

		dataElement.getBoundProperty().registerOnElementChange("", this);

		Integer anz;
		IListElement nle;

		// For a MAP, keys 3 and 7 under "list" give children "list[3]" and "list[7]"; a LIST of
		// size 2 gives "list[0]" and "list[1]". Any other category adds no children.
		switch (dataElement.getBoundProperty().getCategorie(entryUri)) {

			case MAP:
				for (Integer id : dataElement.getBoundProperty().getKeyList(entryUri)) {
					nle = factory.createListElement(gui);
					gui.configureUi(nle, gui, dataElement, entryUri + "[" + id + "]");
					gui.guiAddSubView(container, nle.getView());
				}
				break;
			case LIST:
				anz = dataElement.getBoundProperty().getItemSize(entryUri);

				for (int i = 0; i < anz; i++) {
					nle = factory.createListElement(gui);
					gui.configureUi(nle, gui, dataElement, entryUri + "[" + i + "]");
					gui.guiAddSubView(container, nle.getView());
				}
				break;
		}

		if (factory.showMoreEntry()) {
			// The more entry is created once here and reused when updateUi rebuilds the children.
			if (more == null) {
				more = GenericListeMore.create(gui);
				gui.configureUi(more, gui, dataElement, elementUri);
			}
			gui.guiAddSubView(container, more);
		}


	}

	@Override
	public void updateUi(DataChangedEvent dce) {
		// The progress dialog is shown for every event and dismissed at the end, even when nothing
		// changes.
		gui.showProgressDialog();

		if (dce instanceof MapElementAddedEvent) {
			MapElementAddedEvent maee = (MapElementAddedEvent) dce;
			int count = 0;
			final List<Integer> addedItems = maee.getAddedItemsKeys();


			// For a "more" result, the more entry is taken out, the new children are appended, and
			// the more entry is put back so it stays last.
			if (maee.isMore()) {
				gui.removeView(container, more);

				for (Integer position : addedItems) {
					final IListElement nle = factory.createListElement(gui);
					nle.configureUi(gui, dataElement, elementUri + "[" + position + "]");
					gui.guiAddSubView(container, nle.getView());
				}
				gui.guiAddSubView(container, more);
			} else {
				// Otherwise, new children are inserted at positions 0, 1, 2 in event order, ahead
				// of the existing ones; keys 9 then 8 land first and second.
				for (Integer position : addedItems) {
					final IListElement nle = factory.createListElement(gui);
					nle.configureUi(gui, dataElement, elementUri + "[" + position + "]");
					gui.guiAddSubView(container, nle.getView(), count);
					count++;
				}
			}


		} else if (!(dce instanceof NoNewDataAvailable)) {
			gui.removeAllViews(container);

			Integer anz;
			IListElement nle;

			switch (dataElement.getBoundProperty().getCategorie(elementUri)) {
				case MAP:
					for (Integer id : dataElement.getBoundProperty().getKeyList(elementUri)) {
						nle = factory.createListElement(gui);
						gui.configureUi(nle, gui, dataElement, elementUri + "[" + id + "]");
						gui.guiAddSubView(container, nle.getView());
					}
					break;
				case LIST:
					anz = dataElement.getBoundProperty().getItemSize(elementUri);

					for (int i = 0; i < anz; i++) {
						nle = factory.createListElement(gui);
						gui.configureUi(nle, gui, dataElement, elementUri + "[" + i + "]");
						gui.guiAddSubView(container, nle.getView());
					}
					break;
			}

			if (factory.showMoreEntry()) {
				gui.guiAddSubView(container, more);
			}

		}

		gui.dismissProgressDialog();
	}

	@Override
	public IGuiHandlerEnabled getGuiHandler() {
		return gui;
	}

	@Override
	public void finilizeUI() {
		dataElement.getBoundProperty().deregisterOnElementChange("", this);
	}
}
