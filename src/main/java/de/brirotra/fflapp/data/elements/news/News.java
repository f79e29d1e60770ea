/*
 * Represents one news item as Simple XML reads it: an id, a date parsed by DateConverter, a title,
 * content, a category and a list of pictures. Scalar fields are read through getValue. Pictures
 * are reached through getElement and getItemSize. To refresh the item, updateData starts an
 * XmlNewsParser for this id only, with this object as the listener. When loading succeeds,
 * notifyNewsSuccessfullLoaded picks the matching item out of the returned list and passes it to
 * updateValues. updateValues then copies the fields over, notifies the UI and persists all data
 * through MasterController.
 */
package de.brirotra.fflapp.data.elements.news;

import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.data.DataElementCategorie;
import de.brirotra.fflapp.data.DateElementExtractor;
import de.brirotra.fflapp.data.GenericDataElement;
import de.brirotra.fflapp.data.IDataElement;
import de.brirotra.fflapp.data.elements.general.Picture;
import de.brirotra.fflapp.data.xml.converter.DateConverter;
import de.brirotra.fflapp.data.xml.parser.XmlNewsParser;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.events.INotifyNewsParsingFinished;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * This class represents the structure of one single news item.
 * 
 */
@Root(name = "News")
@Namespace(reference = "de.brirotra.fflapp.news")
public class News extends GenericDataElement implements INotifyNewsParsingFinished {

    private static final long serialVersionUID = -8858902199961430812L;

    /**
     * The news id is also the key under which ListOfNews stores the item and the range the parser
     * requests in updateData.
     */
    @Element(name = "newsid")
    @Namespace(reference = "de.brirotra.fflapp.general", prefix = "general")
    private int id;

    /**
     * DateConverter turns the XML text into a Date. getValue formats it again for display under
     * the key "datum".
     */
    @Element(name = "date")
    @Namespace(reference = "de.brirotra.fflapp.general", prefix = "general")
    @Convert(DateConverter.class)
    private Date date;

    @Element(name = "title")
    @Namespace(reference = "de.brirotra.fflapp.general", prefix = "general")
    private String title;

    @Element(name = "content")
    @Namespace(reference = "de.brirotra.fflapp.general", prefix = "general")
    private String content;

    @Element(name = "categorie")
    @Namespace(reference = "de.brirotra.fflapp.general", prefix = "general")
    private String categorie;

    /**
     * This is a required list. getElement and getItemSize index it by position, from 0 up to size
     * minus one.
     */
    @ElementList(name = "Pictures")
    @Namespace(reference = "de.brirotra.fflapp.picture", prefix = "picture")
    private List<Picture> pictures;

    /**
     * Returns the news id.
     * 
     * @return - a integer containing the news id.
     */
    public int getId() {
        return id;
    }

    /*
     * (non-Javadoc)
     * 
     * @see :de.brirotra.fflapp.data.IDataElement#getElement(java.lang.String)
     */
    @Override
    public IDataElement getElement(String path) throws ElementUriFormattingException {
        // The extractor splits the path into an element name and a row id. The row id is used as a
        // position in the picture list.
        DateElementExtractor ex = new DateElementExtractor(path);
        if (ex.getElementName().equalsIgnoreCase("picture")) {
            try {
                // A row outside the list becomes an ElementUriFormattingException, so callers
                // handle one exception type for every bad path.
                return pictures.get(ex.getRowId());
            } catch (IndexOutOfBoundsException iaex) {
                throw new ElementUriFormattingException(path);
            }
        } else {
            throw new ElementUriFormattingException(path);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see :de.brirotra.fflapp.data.IDataElement#getCategorie(java.lang.String)
     */
    @Override
    public DataElementCategorie getCategorie(String key) throws ElementUriFormattingException {
        // The date is addressed by the key "datum". The pattern matches "picture" alone or with a
        // row in brackets, e.g. "picture[12]".
        if (key.equalsIgnoreCase("id")) {
            return DataElementCategorie.VALUE;
        } else if (key.equalsIgnoreCase("datum")) {
            return DataElementCategorie.VALUE;
        } else if (key.equalsIgnoreCase("title")) {
            return DataElementCategorie.VALUE;
        } else if (key.equalsIgnoreCase("content")) {
            return DataElementCategorie.VALUE;
        } else if (key.equalsIgnoreCase("categorie")) {
            return DataElementCategorie.VALUE;
        } else if (Pattern.compile("picture(\\[\\d+\\])?", Pattern.CASE_INSENSITIVE).matcher(key).matches()) {
            return DataElementCategorie.LIST;
        } else {
            throw new ElementUriFormattingException(key);
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see :de.brirotra.fflapp.data.IDataElement#getItemSize(java.lang.String)
     */
    @Override
    public int getItemSize(String key) throws ElementUriFormattingException {
        // Only the bare name "picture" is accepted, as in EinsatzDetails.
        if (key.equalsIgnoreCase("picture")) {
            // The item count is the current size of the picture list, which updateValues may
            // replace.
            return pictures.size();
        } else {
            throw new ElementUriFormattingException(key);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see :de.brirotra.fflapp.data.IDataElement#getValue(java.lang.String)
     */
    @Override
    public String getValue(String path) throws ElementUriFormattingException {
        String result = null;
        if (path.equalsIgnoreCase("id")) {
            result = Integer.toString(id);
        } else if (path.equalsIgnoreCase("datum")) {
            // The date is formatted with the application-wide format held by MasterController's
            // foundation, so the display follows that setting and not the XML text.
            DateFormat df = MasterController.getInstance().getFoundation().getDateFormat();
            result = df.format(date);
        } else if (path.equalsIgnoreCase("title")) {
            // The title is trimmed of surrounding whitespace, while content is returned unchanged.
            result = title.trim();
        } else if (path.equalsIgnoreCase("content")) {
            result = content;
        } else if (path.equalsIgnoreCase("categorie")) {
            result = categorie.toString();
        } else {
            throw new ElementUriFormattingException(path);
        }
        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see :de.brirotra.fflapp.data.IDataElement#updateData(boolean)
     */
    public void updateData(boolean refresh) {
        // This id is passed as both the lower and upper bound, so only this one item is requested.
        // The parser runs on its own thread and reports back to this object.
        XmlNewsParser p = new XmlNewsParser(this, id, id, false, false);
        p.start();
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * :de.brirotra.fflapp.data.IDataElement#updateValues(de.brirotra.fflapp.data.IDataElement)
     */
    public void updateValues(IDataElement updatedElement) {
        // Any other type, and null, is ignored, so a refresh that did not contain this id changes
        // nothing.
        if (updatedElement instanceof News) {
            News n = (News) updatedElement;
            this.categorie = n.categorie;
            this.content = n.content;
            this.title = n.title;
            // The id and date are kept. The picture list is taken over by reference from the new
            // item.
            this.pictures = n.pictures;
            // The UI is told about the change first, and then the whole data set is persisted.
            updateUI(new DataChangedEvent(this));
            MasterController.getInstance().persistData();

        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see :de.brirotra.fflapp.events.INotifyNewsParsingFinished#notifyNewsSuccessfullLoaded(de.brirotra.fflapp.
     * data.elements.news.NewsList, boolean, boolean)
     */
    @Override
    public void notifyNewsSuccessfullLoaded(NewsList newList, boolean isAppend, boolean moveUp) {
        // The item is looked up by news id. On a ListOfNews, get(int) reads the id-keyed map, so
        // with id 42 it returns the item stored under key 42, not the 43rd entry. If that id is
        // absent, the result is null and updateValues ignores it.
        this.updateValues(newList.getNewsList().get(id));
    }

    /*
     * (non-Javadoc)
     * 
     * @see :de.brirotra.fflapp.events.INotifyNewsParsingFinished#notifyNewsLoadingFailed(java.lang.Exception)
     */
    @Override
    public void notifyNewsLoadingFailed(Exception e) {
        // nothing to do here.
    }

}
