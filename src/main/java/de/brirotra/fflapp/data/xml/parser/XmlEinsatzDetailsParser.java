package de.brirotra.fflapp.data.xml.parser;

import android.util.Log;

import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.data.elements.einsatz.EinsatzDetails;
import de.brirotra.fflapp.events.INotifyEinsatzDetailsParsingFinished;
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
 * This class parses the Xml data of the einsatz details xml into the class
 * de.brirotra.fflapp.data.elements.einsatz.EinsatzDetails. This Class Runs as its own Thread so that
 * the Events are fired asynchronous to the original thread.
 * <p><b><I>Hint:</I></b><br>
 * After creating the instance of this class you have to start the thread manually.
 */
public class XmlEinsatzDetailsParser extends Thread {

    /**
     * Callbacks run on this parser's thread, so the receiver must hand work over to the UI thread
     * itself.
     */
    private INotifyEinsatzDetailsParsingFinished parentProcess;
    private int id;

    /**
     * The method creates a new instance of this class.
     *
     * @param parentProcess The instance of the class that needs the parsed data
     * @param id the einsatz id you want to load
     */
    public XmlEinsatzDetailsParser(INotifyEinsatzDetailsParsingFinished parentProcess, int id) {
        this.parentProcess = parentProcess;
        this.id = id;
    }

    /**
     * Runs the thread, loads the xml and fires the event to the class (parentProcess).
     * Don't call this method manually!
     */
    public void run(){
        // parse() turns every exception into one of the two types caught here, so each run reports
        // once, either success or failure.
        try {

            EinsatzDetails data = this.parse();
            this.parentProcess.notifyEinsatzDetailsSuccessfullLoaded(data);
        }
        catch (ServerNotAvailableException e){
            this.parentProcess.notifyEinsatzDetailsLoadingFailed(e);
        }
        catch(GeneralParsingException e){
            this.parentProcess.notifyEinsatzDetailsLoadingFailed(e);
        }
    }

    /**
     * Parse the Xml document end format the data into an EinsatzDetails object.
     * Don't call this method manually!
     * @return The parsed data object.
     */
    private EinsatzDetails parse(){
        // UnknownHostException must be caught before Exception. A failed host lookup means the
        // device is offline or the server is unknown, which is reported apart from every other
        // error.
        try {
            // load the xml from the Files/Internet
            AnnotationStrategy as    = new AnnotationStrategy();
            // AnnotationStrategy lets the Persister apply converters named by @Convert
            // annotations, such as the ones in the converter package.
            Serializer         ser   = new Persister(as);
            //construct the Url String with the parameter id=
            URL                url   = new URL(MasterController.getInstance().getFoundation().getUrlToEinsatzDetailsXML().toString() + "?id=" + this.id);
            ((HttpURLConnection)url.openConnection()).setInstanceFollowRedirects(true);

            // The request is the base URL plus "?id=", e.g. id 42 gives "...?id=42", so the base
            // must carry no query string. false turns off strict mode, so unknown elements are
            // skipped instead of failing.
            // The stream is closed whether reading succeeds or fails.
            try (InputStream stream = url.openStream()) {
                return ser.read(EinsatzDetails.class, stream, false);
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
