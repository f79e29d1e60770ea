package de.brirotra.fflapp.ui.tools;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.events.DataChangedEvent;

/**
 * Interface which defines all methods which are required to create a new GUI component.
 */
public interface IUiConfigurable {

    /**
     * Provided initial configuration for the new GUI element
     * @param gui {@code IGuiHandler} which is responsibility for the new UI element
     * @param dataElement {@code IDataAccess} for enabling the reflection feature of the managed {@link de.brirotra.fflapp.controller.Controller}
     * @param elementUri to the {@link de.brirotra.fflapp.data.IDataElement} which is managed by the UI element
     */
    public void configureUi(IGuiHandlerEnabled gui, IDataAccess dataElement, String elementUri);

    /**
     * Simple update information, which are provided by the {@link de.brirotra.fflapp.controller.Controller}.
     * This usually requires to update text elements or something similar.
     * @param whatChanged describes the update
     */
    public void updateUi(DataChangedEvent whatChanged);

    /**
     * Returns the handler handed to configureUi. The implementations here store it there, so it is
     * null before configureUi runs. Their updateUi likewise depends on the fields set by
     * configureUi.
     */
    public IGuiHandlerEnabled getGuiHandler();

    /**
     * Notifies this UI element that the controller us not responsible anymore. This usually means that
     * this {@code GUI component} must be hidden and so the user {@link de.brirotra.fflapp.controller.Controller} must
     * not send any notifications to it. Therefore this interface provides this method to finalize all tasks which
     * go along with the hidden GUI component.
     */
    public void finilizeUI();

}
