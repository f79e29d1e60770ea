/*
 * Supplies the head data element that BoundProperty path lookups start from.
 */
package de.brirotra.fflapp.controller.tools;

import de.brirotra.fflapp.data.IDataElement;

public interface IDataAccess {
    BoundProperty getBoundProperty();

    IDataElement getHeadDataElement();

    String getHeadDataElementUri();
}
