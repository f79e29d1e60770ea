package de.brirotra.fflapp.data.elements.news;

import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.data.DataElementCategorie;
import de.brirotra.fflapp.data.DateElementExtractor;
import de.brirotra.fflapp.data.GenericDataElement;
import de.brirotra.fflapp.data.IDataElement;
import de.brirotra.fflapp.data.xml.parser.XmlNewsParser;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.events.INotifyNewsParsingFinished;
import de.brirotra.fflapp.events.NewsAddedEvent;
import de.brirotra.fflapp.events.NoNewDataAvailable;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;

import java.util.List;
import java.util.regex.Pattern;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.Root;

/**
 * This class represents a list of the newest news.
 * 
 */
@Root(name = "NewsList")
@Namespace(reference = "de.brirotra.fflapp.news")
public class NewsList extends GenericDataElement implements INotifyNewsParsingFinished {

    private static final long serialVersionUID = -8193376545370610832L;

    /**
     * The constructor installs a ListOfNews. getKeyList, updateData and loadMoreListData cast this
     * field to ListOfNews, so any list assigned here must be one.
     */
    @ElementList(name = "News", inline = true, required = false)
    @Namespace(reference = "de.brirotra.fflapp.news")
    private List<News> news;

    @Attribute
    @Namespace(reference = "http://www.w3.org/2001/XMLSchema", prefix = "xs")
    private String schemaLocation;
    
    /**
     * Constructor.
     */
    public NewsList() {
        super();
        news = new ListOfNews();
    }
    
    /**
     * Returns the url pointing to the xml schema which was used to parse this NewsList.
     * @return - a string containg the url pointing to the xsd schema.
     */
    public String getSchemaLocation() {
        return schemaLocation;
    }

    /*
     * (non-Javadoc)
     * 
     * @see :de.brirotra.fflapp.data.IDataElement#getElement(java.lang.String)
     */
    @Override
    public IDataElement getElement(String path) throws ElementUriFormattingException {
        DateElementExtractor ex = new DateElementExtractor(path);
        if (ex.getElementName().equalsIgnoreCase("news")) {
            try {
                // On a ListOfNews, get treats the row id as a news id, and a missing id yields
                // null.
                return news.get(ex.getRowId());
            } catch (IndexOutOfBoundsException e) {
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

        // Matches "news" alone or with a row in brackets, e.g. "news[12]".
        if (Pattern.compile("news(\\[\\d+\\])?", Pattern.CASE_INSENSITIVE).matcher(key).matches()) {
            return DataElementCategorie.MAP;
        } else {
            throw new ElementUriFormattingException(key);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see :de.brirotra.fflapp.data.IDataElement#getKeyList(java.lang.String)
     */
    @Override
    public List<Integer> getKeyList(String key) throws ElementUriFormattingException {
        if (key.equalsIgnoreCase("news")) {
            return ((ListOfNews) news).getKeyList();
        } else {
            throw new ElementUriFormattingException(key);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see :de.brirotra.fflapp.data.IDataElement#updateData(boolean)
     */
    public void updateData(boolean isRefresh) {
        int lastnewsid;

        // At least one news must be known, or ids.get throws. With ids [10, 7, 3], a refresh
        // starts at 11 and any other update starts at 3.
        if (isRefresh) {
            List<Integer> ids = ((ListOfNews) news).getKeyList();
            lastnewsid = ids.get(0) + 1;
        } else {
            List<Integer> ids = ((ListOfNews) news).getKeyList();
            lastnewsid = ids.get(ids.size() - 1);
        }
        XmlNewsParser p = new XmlNewsParser(this, lastnewsid, isRefresh);
        p.start();
    }

    /*
     * (non-Javadoc)
     * 
     * @see :de.brirotra.fflapp.data.IDataElement#updateValues(de.brirotra.fflapp.data.IDataElement)
     */
    public void updateValues(IDataElement updatedElement) {

    }

    /*
     * (non-Javadoc)
     * 
     * @see :de.brirotra.fflapp.data.IDataElement#loadMoreListData(java.lang.String, int)
     */
    public void loadMoreListData(String key, int count) {
        if (key.equalsIgnoreCase("news")) {
            // get smallest known news id
            List<Integer> ids = ((ListOfNews) news).getKeyList();
            // This is one below the smallest known id. The range includes both ends, so with a
            // smallest id of 20 and count 5 the parser receives 15 and 19.
            int lastnewsid = ids.get(ids.size() - 1) - 1;
            XmlNewsParser p = new XmlNewsParser(this, lastnewsid - count + 1, lastnewsid, true, true);
            p.start();
        } else {
            throw new ElementUriFormattingException(key);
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
        // A null result is ignored: no event is sent and nothing is persisted.
        if (newList != null) {
            MasterController controller = MasterController.getInstance();
            DataChangedEvent e = null;

            if (isAppend) {
                // Appending merges by id, so reloaded items replace entries with the same id. The
                // event carries the added ids in descending order.
                ListOfNews tempList = (ListOfNews) newList.getNewsList();

                List<Integer> keyList = tempList.getKeyList();
                if (keyList.size() > 0) {
                    for (int i : keyList) {
                        news.add(newList.getNewsList().get(i));
                    }
                    e = new NewsAddedEvent(this, keyList, moveUp);
                } else {
                    // An empty result still notifies the UI, with a distinct event type.
                    e = new NoNewDataAvailable(this);
                }
            } else {
                // Without append, the whole list is replaced by the parsed list instance.
                this.news = newList.getNewsList();
                e = new DataChangedEvent(this);
            }

            // The UI is updated before the data is persisted.
            super.updateUI(e);

            controller.persistData();
        }

    }

    /*
     * (non-Javadoc)
     * 
     * @see :de.brirotra.fflapp.events.INotifyNewsParsingFinished#notifyNewsLoadingFailed(java.lang.Exception)
     */
    @Override
    public void notifyNewsLoadingFailed(Exception e) {
        // nothing to do here
    }

    /**
     * Returns the list of news.
     * 
     * @return - the list of news.
     */
    public List<News> getNewsList() {
        return news;
    }

}
