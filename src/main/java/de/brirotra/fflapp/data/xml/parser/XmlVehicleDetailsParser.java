package de.brirotra.fflapp.data.xml.parser;

import android.util.Log;

import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.data.elements.vehicles.VehicleDetails;
import de.brirotra.fflapp.events.INotifyVehicleDetailsParsingFinished;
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
 * This class parses the Xml data of the vehicle details xml into the class
 * de.brirotra.fflapp.data.elements.vehicles.VehicleDetails. This Class Runs as its own Thread so that
 * the Events are fired asynchronous to the original thread.
 * <p><b><I>Hint:</I></b><br>
 * After creating the instance of this class you have to start the thread manually.
 */
public class XmlVehicleDetailsParser extends Thread {

    /**
     * Callbacks run on this parser's thread, so the receiver must hand work over to the UI thread
     * itself.
     */
    private INotifyVehicleDetailsParsingFinished parentProcess;
    private int id;

    /**
     * The method creates a new instance of this class.
     *
     * @param parentProcess The instance of the class that needs the parsed data
     * @param id the vehicle id you want to load
     */
    public XmlVehicleDetailsParser(INotifyVehicleDetailsParsingFinished parentProcess, int id) {
        this.parentProcess = parentProcess;
        this.id = id;
    }

    /**
     * Runs the thread, loads the xml and fires the event to the class (parentProcess).
     * Don't call this method manually!
     */
    public void run(){
        try {

            VehicleDetails data = this.parse();
            this.parentProcess.notifyVehicleDetailsSuccessfullLoaded(data);
        }
        catch (ServerNotAvailableException e){
            // The id goes along with the failure so the receiver can tell which vehicle failed to
            // load.
            this.parentProcess.notifyVehicleDetailsLoadingFailed(e,this.id);
        }
        catch(GeneralParsingException e){
            this.parentProcess.notifyVehicleDetailsLoadingFailed(e,this.id);
        }
    }

    /**
     * Parse the Xml document end format the data into a VehicleDetails object.
     * Don't call this method manually!
     * @return The parsed data object.
     */
    private VehicleDetails parse(){
        // Declared outside the try so the host can still be logged after a failed lookup.
        URL url = null;
        // Success returns inside the try, and every error except UnknownHostException is rethrown
        // in its catch. The code after the catches therefore runs only after a failed host lookup.
        try {
            // load the xml from the Files/Internet
            AnnotationStrategy as    = new AnnotationStrategy();
            Serializer         ser   = new Persister(as);
            //construct the Url String with the parameter id=
            url   = new URL(MasterController.getInstance().getFoundation().getUrlToVehicleDetailsXML().toString() + "?id=" + this.id);
            ((HttpURLConnection)url.openConnection()).setInstanceFollowRedirects(true);

            Log.i(MasterController.getInstance().getFoundation().getLogTagName(), "Starting the get VehicleDetailsXML from " + url.toExternalForm());
            // false turns off strict mode, so unknown elements are skipped instead of failing.
            VehicleDetails tmp;
            // The stream is closed whether reading succeeds or fails.
            try (InputStream stream = url.openStream()) {
                tmp = ser.read(VehicleDetails.class, stream, false);
            }

            Log.i(MasterController.getInstance().getFoundation().getLogTagName(), "VehicleDetailsXML successfully loaded");
            return tmp;
        }
        catch(UnknownHostException u){
            // reported as server not available below
        }
        catch(Exception e){
            // getMessage() may be null and is then logged as "null".
            Log.w(MasterController.getInstance().getFoundation().getLogTagName(), "Parsing Exception:" +e.getMessage());
            throw new GeneralParsingException(e);
        }
        String serverName;
        // url is null only if the lookup failed before the URL was built. In that case the
        // configured base URL is logged instead of a host.
        if(url != null)
            serverName = url.getHost();
        else
            serverName = MasterController.getInstance().getFoundation().getUrlToVehicleDetailsXML().toString();
        Log.w(MasterController.getInstance().getFoundation().getLogTagName(), "Server not Available: " + serverName);
        // Only the exception type is passed on. The cause is not kept.
        throw new ServerNotAvailableException();
    }
}
