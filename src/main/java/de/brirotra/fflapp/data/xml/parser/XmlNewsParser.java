package de.brirotra.fflapp.data.xml.parser;

import android.util.Log;

import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.data.elements.news.NewsList;
import de.brirotra.fflapp.events.INotifyNewsParsingFinished;
import de.brirotra.fflapp.exceptions.GeneralParsingException;
import de.brirotra.fflapp.exceptions.ServerNotAvailableException;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

/**
 * This class parses the Xml data of the news xml into the class
 * de.brirotra.fflapp.data.elements.news.NewsList. This Class Runs as its own Thread so that
 * the Events are fired asynchronous to the original thread.
 * <p><b><I>Hint:</I></b><br>
 * After creating the instance of this class you have to start the thread manually.
 */
public class XmlNewsParser extends Thread {

    /**
     * Callbacks run on this parser's thread, so the receiver must hand work over to the UI thread
     * itself.
     */
    private INotifyNewsParsingFinished parentProcess;
    /**
     * 0 means "no bound" for both ids, so id 0 can never be requested.
     */
    private int startID;
    private int endID;
    /**
     * delta and more do not change the request. They are only handed back to the receiver with the
     * result.
     */
    private boolean delta;
    private boolean more;

    /**
     * The method creates a new instance of this class.
     *
     * @param parentProcess The instance of the class that needs the parsed data
     */
    public XmlNewsParser(INotifyNewsParsingFinished parentProcess) {
        // endID and more keep their defaults, 0 and false, so this loads without any query
        // parameter.
        this.parentProcess = parentProcess;
        this.startID = 0;
        this.delta = false;
    }

    /**
     * The method creates a new instance of this class.
     *
     * @param parentProcess The instance of the class that needs the parsed data
     * @param startID  The news with higher ids are loaded (not in delta mode)
     * @param delta If it sets to true end the startID is higher than 0 only new news will be loaded end added.
     */
    public XmlNewsParser(INotifyNewsParsingFinished parentProcess, int startID, boolean delta) {
        // endID stays 0, so only idStart is sent, and only when startID is not 0.
        this.parentProcess = parentProcess;
        this.startID = startID;
        this.delta = delta;
    }

    /**
     * The method creates a new instance of this class.
     *
     * @param parentProcess The instance of the class that needs the parsed data
     */
    public XmlNewsParser(INotifyNewsParsingFinished parentProcess, int startID, int endID, boolean delta, boolean more) {
        this.parentProcess = parentProcess;
        this.startID = startID;
        this.endID = endID;
        this.delta = delta;
        this.more = more;
    }

    /**
     * Runs the thread, loads the xml and fires the event to the class (parentProcess).
     * Don't call this method manually!
     */
    public void run(){
        // parse() turns every exception into one of the two types caught here, so each run reports
        // once.
        try {
            NewsList data = this.parse();
            this.parentProcess.notifyNewsSuccessfullLoaded(data,this.delta,this.more);
        }
        catch (ServerNotAvailableException e){
            this.parentProcess.notifyNewsLoadingFailed(e);
        }
        catch(GeneralParsingException e){
            this.parentProcess.notifyNewsLoadingFailed(e);
        }
    }

    /**
     * Parse the Xml document end format the data into a NewsList object.
     * Don't call this method manually!
     * @return The parsed data object.
     */
    private NewsList parse(){
        // UnknownHostException must be caught before Exception. Only a failed host lookup is
        // reported as "server not available".
        try {
            // load the xml from the Files/Internet
            AnnotationStrategy as    = new AnnotationStrategy();
            Serializer ser           = new Persister(as);
            // Both ids set gives "?idEnd=734&idStart=737". Only one set gives just that parameter.
            // Both 0 gives no query at all.
            String param = "";
            if(startID != 0 && endID != 0){
                //idEnd=734&idStart=737
                param = "?idEnd=" + endID + "&idStart=" + startID;
            }
            else if(startID != 0){
                //idStart
                param = "?idStart=" + startID;
            }
            else if(endID != 0){
                //idEnd
                param = "?idEnd=" + endID;
            }
            // param starts with "?", so the base URL must carry no query string of its own.
            URL                url   = new URL(MasterController.getInstance().getFoundation().getUrltoNewsXML().toString() + param);
            ((HttpURLConnection)url.openConnection()).setInstanceFollowRedirects(true);
            // false turns off strict mode, so unknown elements are skipped instead of failing.
            // The stream is closed whether reading succeeds or fails.
            try (InputStream stream = url.openStream()) {
                return ser.read(NewsList.class, stream, false);
            }
        }
        catch(UnknownHostException u){
            Log.w(MasterController.getInstance().getFoundation().getLogTagName(), "Server not Available");
            // Only the exception type is passed on. The cause is not kept.
            throw new ServerNotAvailableException();
        }
        catch(Exception e){
            // getMessage() may be null and is then logged as "null".
            Log.w(MasterController.getInstance().getFoundation().getLogTagName(), "Parsing Exception:" +e.getMessage());
            throw new GeneralParsingException(e);
        }
    }
}
