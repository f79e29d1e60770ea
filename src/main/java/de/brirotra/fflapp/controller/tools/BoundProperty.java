/*
 * Resolves slash-separated paths against the head data element supplied by an IDataAccess and
 * forwards each call to the element the path reaches. Every path method splits the uri on "/",
 * starts at dataAccess.getHeadDataElement() and walks getElement one segment at a time. Some
 * methods walk all segments and act on the element reached. The others stop before the last
 * segment and pass it as a name to that parent element. The head is fetched again on every call,
 * so no resolved element is kept between calls.
 */
package de.brirotra.fflapp.controller.tools;

import de.brirotra.fflapp.data.DataElementCategorie;
import de.brirotra.fflapp.data.IDataElement;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;

import java.util.List;

public class BoundProperty implements IDataElement {
    public static final String self = "";
    private static final long serialVersionUID = 4107724809368466624L;
    private IDataAccess dataAccess;

    public BoundProperty(IDataAccess dataAccess) {
        super();
        this.dataAccess = dataAccess;
    }

    @Override
    public IDataElement getElement(String uri) {
        String[] pathEntries = uri.split("/");
        IDataElement activeElement = dataAccess.getHeadDataElement();

        for (int i = 0; i < pathEntries.length; i++) {
            // Blank segments are skipped, so "/a//b/" resolves like "a/b", and an empty uri
            // returns the head itself.
            if (pathEntries[i].trim().length() > 0) {
                activeElement = activeElement.getElement(pathEntries[i]);
            }
        }

        return activeElement;
    }

    @Override
    public String getValue(String uri) {
        String[] pathEntries = uri.split("/");
        IDataElement activeElement = dataAccess.getHeadDataElement();

        // The last segment is handed to the parent as a name rather than walked: "team/name"
        // resolves "team", then calls getValue("name") on it.
        for (int i = 0; i < pathEntries.length - 1; i++) {
            if (pathEntries[i].trim().length() > 0) {
                activeElement = activeElement.getElement(pathEntries[i]);
            }
        }
        // split drops a trailing slash, so "team/" asks the head for "team" instead.
        return activeElement.getValue(pathEntries[pathEntries.length - 1]);
    }

    @Override
    public int getItemSize(String uri) {
        String[] pathEntries = uri.split("/");
        IDataElement activeElement = dataAccess.getHeadDataElement();

        // This uses the same parent walk as getValue, with the last segment naming the entry whose
        // count the parent reports.
        for (int i = 0; i < pathEntries.length - 1; i++) {
            if (pathEntries[i].trim().length() > 0) {
                activeElement = activeElement.getElement(pathEntries[i]);
            }
        }
        return activeElement.getItemSize(pathEntries[pathEntries.length - 1]);
    }

    @Override
    public List<Integer> getKeyList(String uri) {
        String[] pathEntries = uri.split("/");
        IDataElement activeElement = dataAccess.getHeadDataElement();

        // This uses the same parent walk, with the last segment naming the entry whose keys the
        // parent returns.
        for (int i = 0; i < pathEntries.length - 1; i++) {
            if (pathEntries[i].trim().length() > 0) {
                activeElement = activeElement.getElement(pathEntries[i]);
            }
        }
        return activeElement.getKeyList(pathEntries[pathEntries.length - 1]);
    }

    @Override
    public void updateData(boolean persist) {
        // This acts only on the head element, whatever path was used; updateElement targets a
        // specific path.
        dataAccess.getHeadDataElement().updateData(persist);
    }

    public void updateElement(String uri, boolean persist) {
        String[] pathEntries = uri.split("/");
        IDataElement activeElement = dataAccess.getHeadDataElement();

        // Every segment is walked as in getElement, so the update reaches the element the full
        // path names, not its parent.
        for (int i = 0; i < pathEntries.length; i++) {
            if (pathEntries[i].trim().length() > 0) {
                activeElement = activeElement.getElement(pathEntries[i]);
            }
        }
        activeElement.updateData(persist);
    }

    @Override
    public void updateValues(IDataElement DaE) {
        dataAccess.getHeadDataElement().updateValues(DaE);
    }

    public void registerOnElementChange(String uri, IUiConfigurable onChangeElement) {
        String[] pathEntries = uri.split("/");
        IDataElement activeElement = dataAccess.getHeadDataElement();

        // The listener is attached to the resolved element itself. deregisterOnElementChange must
        // get the same uri to reach that element.
        for (int i = 0; i < pathEntries.length; i++) {
            if (pathEntries[i].trim().length() > 0) {
                activeElement = activeElement.getElement(pathEntries[i]);
            }
        }
        activeElement.registerOnChange(onChangeElement);
    }

    public void deregisterOnElementChange(String uri, IUiConfigurable onChangeElement) {
        String[] pathEntries = uri.split("/");
        IDataElement activeElement = dataAccess.getHeadDataElement();

        for (int i = 0; i < pathEntries.length; i++) {
            if (pathEntries[i].trim().length() > 0) {
                activeElement = activeElement.getElement(pathEntries[i]);
            }
        }
        activeElement.deregisterOnChange(onChangeElement);
    }

    @Override
    public void registerOnChange(IUiConfigurable t) {
        dataAccess.getHeadDataElement().registerOnChange(t);
    }

    @Override
    public void deregisterOnChange(IUiConfigurable t) {
        dataAccess.getHeadDataElement().deregisterOnChange(t);
    }

    @Override
    public void loadMoreListData(String listName, int targetSize) {
        String[] pathEntries = listName.split("/");
        IDataElement activeElement = dataAccess.getHeadDataElement();

        // listName may be a path; its parent is resolved and asked to load the last-segment list
        // toward targetSize.
        for (int i = 0; i < pathEntries.length - 1; i++) {
            if (pathEntries[i].trim().length() > 0) {
                activeElement = activeElement.getElement(pathEntries[i]);
            }
        }
        activeElement.loadMoreListData(pathEntries[pathEntries.length - 1], targetSize);
    }

    @Override
    public DataElementCategorie getCategorie(String uri) {
        String[] pathEntries = uri.split("/");
        IDataElement activeElement = dataAccess.getHeadDataElement();

        for (int i = 0; i < pathEntries.length - 1; i++) {
            if (pathEntries[i].trim().length() > 0) {
                activeElement = activeElement.getElement(pathEntries[i]);
            }
        }

        return activeElement.getCategorie(pathEntries[pathEntries.length - 1]);
    }
}
