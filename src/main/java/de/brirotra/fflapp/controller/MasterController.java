package de.brirotra.fflapp.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.util.Log;

import de.brirotra.fflapp.controller.tools.BoundProperty;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.controller.tools.UrlImageBuffer;
import de.brirotra.fflapp.customizing.Foundation;
import de.brirotra.fflapp.data.DataContainer;
import de.brirotra.fflapp.data.IDataElement;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Process-wide coordinator. It holds the shared data container, its BoundProperty and the image
 * buffer, tracks live controllers, and persists or restores state. It extends Thread only to load
 * Foundation in the background, and its getters block while their field is null.
 */
public class MasterController extends Thread implements IDataAccess {
	
	private static MasterController instance;
	
	private Foundation foundation;
	private BoundProperty bp; 
	private ArrayList<Controller> controllers;
	
	private IDataElement headDataElement;
	private UrlImageBuffer urlImageBuffer;
	
	private boolean closeApplication = false;
	private boolean firstStartAfterUpdate = false;
	private boolean updateCheckExecuted = false;
	
	private MasterController(){
		controllers = new ArrayList<Controller>();
		
		// Starts run() at once, so getFoundation waits only until Foundation.getInstance returns.
		start();
	}
	
	/**checks once whether this is the first start of the application after
	 * installation or update
	 * 
	 * @return true = first time the application is executed after install or update,
	 * false = otherwise.
	 */
	private boolean firstStartAfterUpdate(Controller c) {
		// The version check runs once per process. Later calls return the cached answer.
		if(updateCheckExecuted)
			return firstStartAfterUpdate;
		
		//get App Preferences
		SharedPreferences appPrefs = PreferenceManager.getDefaultSharedPreferences(c.getGui().getActivity());
		
		//get App Version
		int versionCode = 0;
		try {
			// If the package lookup fails, versionCode stays 0, which still beats the default -1
			// when nothing is stored.
			versionCode = c.getGui().getActivity().getPackageManager().getPackageInfo(c.getGui().getActivity().getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
		} catch (PackageManager.NameNotFoundException e) { }
		
		// Example: stored 12 and installed 13 gives a first start and saves 13. Stored 13 and
		// installed 13 does not. With nothing stored, -1 makes any installed version count.
		if(versionCode > appPrefs.getInt("lastVersion", -1)) { //if installed versionCode is greater than lastVersion in prefs
			firstStartAfterUpdate = true;
			updateCheckExecuted = true;
			// commit writes synchronously, so the new version is stored before the data load that
			// follows.
			appPrefs.edit().putInt("lastVersion", versionCode).commit();
		}
		else {
			firstStartAfterUpdate = false;
			updateCheckExecuted = true;
		}
		return firstStartAfterUpdate;
	}
	
	/**
	 * Created lazily on first call, and the constructor starts the loader thread.
	 */
	public static MasterController getInstance() {
		if(instance == null)
			instance = new MasterController();
		return instance;
	}
	
	public synchronized Foundation getFoundation() {
		// Waits until run() sets foundation and calls notifyAll. Interrupts are logged and the
		// wait continues.
		while (foundation == null)
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		return foundation;
	}
	
	@Override
	public synchronized BoundProperty getBoundProperty() {
		// Blocks while bp is null and returns only a non-null value.
		while (bp == null)
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		return bp;
	}

	@Override
	/**Get the current headDataElement
	 * 
	 * @return current headDataElement
	 */
	public synchronized IDataElement getHeadDataElement() {
		while (headDataElement == null)
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		return headDataElement;
	}
	
	/** Get the current UrlImageBuffer
	 * 
	 * @return current UrlImageBuffer
	 */
	public synchronized UrlImageBuffer getUrlImageBuffer() {
		while (this.urlImageBuffer == null)
			try {
				wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		return urlImageBuffer;
	}

	/** loads the Foundation instance in a separate thread
	 * 
	 */
	@Override 
	public synchronized void run() {
		// Runs under this object's lock, so other synchronized methods wait until Foundation is
		// loaded.
		foundation = Foundation.getInstance();
		notifyAll();
	}

	/** registers a controller instance. If it is the first instance to come up,
	 * the DataContainer will be loaded.
	 * 
	 * @param controller to be registered
	 */
	public synchronized void registerController(Controller controller) {
		// Size is taken before adding, so the load runs only when the list goes from empty to one
		// entry. That is the first controller, or the first after all deregistered. A duplicate
		// registration adds nothing.
		int registeredControllerSize = controllers.size();
		if(!controllers.contains(controller))
		controllers.add(controller);
		
		// After an install or update the files are skipped and fresh containers are created, so
		// data written by an older version is not read.
		if(registeredControllerSize == 0 && controllers.size() == 1) {
			//Data Container aus File deserialisieren
			if(!firstStartAfterUpdate(controller))
				readPeristedData(controller.getGui().getActivity(), false);
			else
				readPeristedData(controller.getGui().getActivity(), true);
		}
	}
	
	/** deregisters a controller instance. If there are no controller instances left
	 * and a close operation is flagged, the application will be exit securely 
	 * 
	 * @param controller
	 */
	public synchronized void deregisterController(Controller controller) {
		if(controllers.contains(controller))
			controllers.remove(controller);
		
		// When the last controller leaves after closeApplication, data is written on this thread
		// and the process exits with status 5.
		if(controllers.size() == 0 && closeApplication) {
			persistData(controller.getGui().getActivity(), false);
			System.exit(5);
		}
	}
	
	/**Persists the headDataElement and the UrlImageBuffer into default files
	 * to enable access from cold start.
	 * 
	 * @param context to open the files with
	 * @param imageBufferOnly true = only the UrlImageBuffer is persisted
	 */
	private synchronized void persistData(Context context, boolean imageBufferOnly) {
		//Persists DataContainer
		if(!imageBufferOnly) {
			// MODE_PRIVATE files are private to the app and replaced on each persist. The file is
			// closed also when writing fails.
			try (FileOutputStream fos = context.openFileOutput(Foundation.getInstance().getDataContainerFileName(), Context.MODE_PRIVATE)) {
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				// Only the head element is written. bp is rebuilt from it on reading through
				// setHeadDataElement.
				oos.writeObject(headDataElement);
				oos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		//Persists UrlImageBuffer
		try (FileOutputStream fos = context.openFileOutput(Foundation.getInstance().getUrlImageBufferFileName(), Context.MODE_PRIVATE)) {
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(urlImageBuffer);
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**Persists the headDataElement into a default file to enable access from
	 * cold start. If Controllers were withdrawed from MasterController the persisting
	 * will not be executed.
	 */
	public void persistData() {
		persistData(false);
	}
	
	/**Persists the headDataElement into a default file to enable access from
	 * cold start. If Controllers were withdrawed from MasterController the persisting
	 * will not be executed.
	 */
	public void persistData(final boolean imageBufferOnly) {
		new Thread() {
			public void run() {
				// Runs on a new thread because getHeadUiElement may block. The first registered
				// controller's view supplies the Context; it is taken under the lock that register
				// and deregister hold.
				Controller first;
				synchronized(MasterController.this) {
					first = controllers.size() > 0 ? controllers.get(0) : null;
				}
				if(first != null) {
					persistData(first.getHeadUiElement().getContext(), imageBufferOnly);
					Log.i(Foundation.getInstance().getLogTagName(), "Data persist");
				}
				else {
					Log.w(Foundation.getInstance().getLogTagName(), "Data persisting failed due to missing Controller instance");
				}
			}
		}.start();
	}

	
	
	/**reads the DataContainer and the UrlImageBuffer instances from file 
	 * 
	 * @param context Context to use in the called Activity (getApplicationContext()
	 * fails, because there are often dependencies to the UI-Thread
	 * @param createNew true = new instances are created instead of reading the files
	 * 
	 */
	public synchronized void readPeristedData(Context context, boolean createNew) {
		//new instance must be created by demand
		if(createNew) {
			// Fresh containers replace those in memory. Files on disk stay as they are until the
			// next persist.
			this.setHeadDataElement(new DataContainer());
			this.setUrlImageBuffer(new UrlImageBuffer());
			return;
		}
		
		//Deserialsiert ehemals gepersistete Daten, wenn die anfrage nicht nur einen neuen Container fordert
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		
		
		//datacontainer load
		try {
			fis = context.openFileInput(Foundation.getInstance().getDataContainerFileName());
			ois = new ObjectInputStream(fis);
			// Any exception, such as a missing file or a class mismatch, falls back to a new empty
			// DataContainer.
			this.setHeadDataElement((IDataElement) ois.readObject());
			Log.i(Foundation.getInstance().getLogTagName(), "DataContainer loaded successfull");
		} catch (Exception e) {
			Log.w(Foundation.getInstance().getLogTagName(), "DataContainer loading failed, create new one");
			//FileNotFound = first start or system storage error
			//Classcast or nullpointer = corrupted file or new app version - serialized data not available
			this.setHeadDataElement(new DataContainer());
		} finally { 
			try {
				// If the object stream never opened, close on null throws NullPointerException and
				// the file stream is closed directly instead.
				ois.close();
			} catch (IOException | NullPointerException ex) {
				try {
					fis.close();
				} catch (Exception ex2) { }
			}
		}
		
		
		//ImageBuffer load
		ois = null;
		try {
		    fis = context.openFileInput(Foundation.getInstance().getUrlImageBufferFileName());
		    ois = new ObjectInputStream(fis);
		    this.setUrlImageBuffer((UrlImageBuffer) ois.readObject());
		    ois.close();
		    Log.i(Foundation.getInstance().getLogTagName(), "ImageBuffer loaded successfull");
		} catch (Exception e) {
			Log.w(Foundation.getInstance().getLogTagName(), "ImageBuffer loading failed, create new one");
			//FileNotFound = first start or system storage error
			//Classcast or nullpointer = corrupted file or new app version - serialized data not available
		    this.setUrlImageBuffer(new UrlImageBuffer());
		} finally {
			try {
				ois.close();
			} catch (IOException | NullPointerException ex) {
				try {
					fis.close();
				} catch (Exception ex2) { }
			}
		}
	}
	
	private synchronized void setHeadDataElement(IDataElement headDataElement) {
		this.headDataElement = headDataElement;
		// Each head element gets a new BoundProperty. One returned by getBoundProperty earlier is
		// not replaced.
		this.bp = new BoundProperty(this);
	}
	
	private synchronized void setUrlImageBuffer(UrlImageBuffer urlImageBuffer) {
		this.urlImageBuffer = urlImageBuffer;
	}
	
	public synchronized void closeApplication() {
		closeApplication = true;
		// Sets the flag deregisterController checks before persisting and exiting. Each activity
		// is finished from its own thread.
		for(final Controller controller : controllers) {
			Runnable finisher = new Runnable() {
				public void run() {
					controller.getGui().getActivity().finish();
				}
			};
			
			new Thread(finisher).start();
		}
	}

	@Override
	public String getHeadDataElementUri() {
		// The master is the root, so its head URI is empty.
		return "";
	}
}
