package de.brirotra.fflapp.data.xml.parser;

import android.util.Log;

import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.data.elements.units.Units;
import de.brirotra.fflapp.events.INotifyUnitsParsingFinished;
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
 * This class parses the Xml data of the units xml into the class
 * de.brirotra.fflapp.data.elements.units.Units. This Class Runs as its own Thread so that
 * the Events are fired asynchronous to the original thread.
 * <p><b><I>Hint:</I></b><br>
 * After creating the instance of this class you have to start the thread manually.
 */
public class XmlUnitsParser extends Thread {

    /**
     * Callbacks run on this parser's thread, so the receiver must hand work over to the UI thread
     * itself.
     */
    private INotifyUnitsParsingFinished parentProcess;


    /**
     * The method creates a new instance of this class.
     *
     * @param parentProcess The instance of the class that needs the parsed data
     */
    public XmlUnitsParser(INotifyUnitsParsingFinished parentProcess) {
        this.parentProcess = parentProcess;
    }


    /**
     * Runs the thread, loads the xml and fires the event to the class (parentProcess).
     * Don't call this method manually!
     */
    public void run(){
        // parse() turns every exception into one of the two types caught here, so each run reports
        // once.
        try {
            Units data = this.parse();
            this.parentProcess.notifyUnitsSuccessfullLoaded(data);
        }
        catch (ServerNotAvailableException e){
            this.parentProcess.notifyUnitsLoadingFailed(e);
        }
        catch(GeneralParsingException e){
            this.parentProcess.notifyUnitsLoadingFailed(e);
        }
    }

    /**
     * Parse the Xml document end format the data into a Units object.
     * Don't call this method manually!
     * @return The parsed data object.
     */
    private Units parse(){
        // UnknownHostException must be caught before Exception. Only a failed host lookup is
        // reported as "server not available".
        try {
            // load the xml from the Files/Internet
            AnnotationStrategy     as    = new AnnotationStrategy();
            Serializer             ser   = new Persister(as);
            // The configured URL is used as it is. No parameters are added.
            URL u = MasterController.getInstance().getFoundation().getUrlToUnitsXML();
            ((HttpURLConnection)u.openConnection()).setInstanceFollowRedirects(true);
            // false turns off strict mode, so unknown elements are skipped instead of failing.
            // The stream is closed whether reading succeeds or fails.
            try (InputStream stream = u.openStream()) {
                return ser.read(Units.class, stream, false);
            }
        }
        catch(UnknownHostException u){
            Log.w(MasterController.getInstance().getFoundation().getLogTagName(), "Server not Available");
            // Only the exception type is passed on. The cause is not kept.
            throw new ServerNotAvailableException();
        }
        catch(Exception e){
            Log.w(MasterController.getInstance().getFoundation().getLogTagName(), "Parsing Exception:" +e.getMessage());
            throw new GeneralParsingException(e);
        }
    }
}
