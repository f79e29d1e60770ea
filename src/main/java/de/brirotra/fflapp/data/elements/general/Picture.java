/*
 * Holds one picture's preview and full-size URLs, plus an optional format, description and two
 * buffering flags, all read by Simple XML from elements in the picture namespace. Callers query it
 * through string paths. getValue answers six keys, ignoring case, and getCategorie reports four of
 * them as plain values. Every child, list and size lookup throws ElementUriFormattingException
 * because a picture holds no nested elements. The update and registration hooks do nothing, so a
 * picture only changes when it is parsed again as part of its parent.
 */
package de.brirotra.fflapp.data.elements.general;

import de.brirotra.fflapp.data.DataElementCategorie;
import de.brirotra.fflapp.data.GenericDataElement;
import de.brirotra.fflapp.data.IDataElement;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;

import java.net.URL;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

@Root(name = "Picture")
@Namespace(reference = "de.brirotra.fflapp.picture", prefix = "picture")
public class Picture extends GenericDataElement {

    private static final long serialVersionUID = -437459624259699911L;

    /**
     * The element is required, so Simple XML rejects a picture element that has no preview URL.
     */
    @Element(name = "PicturePreviewURL")
    @Namespace(reference = "de.brirotra.fflapp.picture", prefix = "picture")
    private URL preview;

    @Element(name = "PictureUrl")
    @Namespace(reference = "de.brirotra.fflapp.picture", prefix = "picture")
    private URL picture;

    /**
     * This field is optional and stays null when the element is absent, so getValue("format") can
     * return null.
     */
    @Element(name = "PictureFormat", required = false)
    @Namespace(reference = "de.brirotra.fflapp.picture", prefix = "picture")
    private String format;

    @Element(name = "PictureDescription", required = false)
    @Namespace(reference = "de.brirotra.fflapp.picture", prefix = "picture")
    private String description;

    /**
     * When the element is absent, this flag keeps the boolean default of false.
     */
    @Element(name = "BufferPicture", required = false)
    @Namespace(reference = "de.brirotra.fflapp.picture", prefix = "picture")
    private boolean bufferPicture;

    @Element(name = "BufferPreview", required = false)
    @Namespace(reference = "de.brirotra.fflapp.picture", prefix = "picture")
    private boolean bufferPreview;

    public URL getPreview() {
        return preview;
    }

    public URL getPicture() {
        return picture;
    }

    public String getFormat() {
        return format;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public void updateValues(IDataElement updatedElement) {
        // not needed here...
    }

    @Override
    public IDataElement getElement(String path) throws ElementUriFormattingException {
        // A picture has no child elements, so every path is rejected.
        throw new ElementUriFormattingException(path);
    }

    @Override
    public DataElementCategorie getCategorie(String key) throws ElementUriFormattingException {
        // Keys are compared ignoring case, so "Preview" and "PREVIEW" both match. The buffer flags
        // are not known here even though getValue answers them.
        if (key.equalsIgnoreCase("preview")) {
            return DataElementCategorie.VALUE;
        } else if (key.equalsIgnoreCase("picture")) {
            return DataElementCategorie.VALUE;
        } else if (key.equalsIgnoreCase("format")) {
            return DataElementCategorie.VALUE;
        } else if (key.equalsIgnoreCase("description")) {
            return DataElementCategorie.VALUE;
        } else {
            throw new ElementUriFormattingException(key);
        }
    }

    @Override
    public List<Integer> getKeyList(String key) throws ElementUriFormattingException {
        throw new ElementUriFormattingException(key);
    }

    @Override
    public String getValue(String path) throws ElementUriFormattingException {
        String result = null;
        if (path.equalsIgnoreCase("preview")) {
            result = preview.toString();
        } else if (path.equalsIgnoreCase("picture")) {
            result = picture.toString();
        } else if (path.equalsIgnoreCase("format")) {
            // This is returned as stored. It is null when the optional element was missing.
            result = format;
        } else if (path.equalsIgnoreCase("description")) {
            result = description;
        } else if (path.equalsIgnoreCase("BufferPicture")) {
            // Each flag comes back as the string "true" or "false".
            result = Boolean.toString(bufferPicture);
        } else if (path.equalsIgnoreCase("BufferPreview")) {
            result = Boolean.toString(bufferPreview);
        } else {
            // An unknown path throws instead of returning null, so a null result only ever means
            // an absent optional field.
            throw new ElementUriFormattingException(path);
        }
        return result;
    }

    @Override
    public int getItemSize(String key) throws ElementUriFormattingException {
        // No key has items here, so every size lookup fails.
        throw new ElementUriFormattingException(key);
    }

    public void loadMoreListData(int position) {
        // nothing to do here...

    }

    @Override
    public void updateData(boolean isRefresh) {
        // nothing to do here...

    }

    public void registerOnChange(String path, IUiConfigurable uiConfigurable) {
        // nothing to do here...
        
    }

    public boolean isBufferPreview() {
        return bufferPreview;
    }
    
    public boolean isBufferPicture() {
        return bufferPicture;
    }

}
