/*
 * A lazily created singleton holds the app-wide settings: the endpoint URLs, the date formats, the
 * cache file names, the log tag and the HTML charset prefix. The constructor runs init once, and
 * init builds every endpoint URL by appending a script name to rootPath. The getters return the
 * shared objects held in the fields, including the two SimpleDateFormat instances.
 */
package de.brirotra.fflapp.customizing;

import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;

public class Foundation {
	/**
	 * Created on the first getInstance call, and every later call returns the same object.
	 */
	private static Foundation instance;
	
	/**
	 * Every endpoint is rootPath plus a script name, so it must end with "/": rootPath +
	 * "news.php" gives ".../mobile/news.php". The system property fflapp.rootPath points it at
	 * another server.
	 */
	private String rootPath = System.getProperty("fflapp.rootPath", "https://www.station.example/mobile/");
	
	private URL urlToEinsaetzeXML;
	private URL urlToEinsatzDetailsXML;
	private URL urlToNewsXML;
	private URL urlToUnitsXML;
	private URL urlToVehicleDetailsXML;
	/**
	 * The pattern gives day.month.year followed by a 24-hour hour:minute, so a day such as the
	 * fifth at half past two in the afternoon prints as "05.xx.yyyy 14:30".
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm");
	private SimpleDateFormat sdfDateOnly = new SimpleDateFormat("dd.MM.yyyy");
	private String dataContainerFileName = "datacontainer.ser";
	private String urlImageBufferFileName = "urlimagebuffer.ser";
	private String logTagName = "FFLAPP";
	private String htmlEncodingPrefix = "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"/>";
	private boolean writeExceptionToDisk = false;
	
	public boolean isWriteExceptionToDisk() {
		return writeExceptionToDisk;
	}

	public static Foundation getInstance(){
		if(instance == null){
			instance = new Foundation();
		}
		return instance;
	}
	
	private Foundation(){
		init();
	}
	
	/**
	 * If one URL is malformed, the exception is logged and that URL and the ones after it stay
	 * null, so their getters then return null.
	 */
	private void init(){
		try{
			urlToEinsaetzeXML = new URL(rootPath + "einsaetze.php");
			urlToEinsatzDetailsXML = new URL(rootPath + "einsatzDetails.php");
			urlToNewsXML = new URL(rootPath + "news.php");
			urlToUnitsXML = new URL(rootPath+ "units.php");
			urlToVehicleDetailsXML = new URL(rootPath+ "vehicleDetails.php");
		}catch(MalformedURLException e){
			Log.e("URL not valid",e.getMessage());
		}
	}
	
	public URL getUrlToEinsaetzeXML() {
		return urlToEinsaetzeXML;
	}

	public URL getUrlToEinsatzDetailsXML() {
		return urlToEinsatzDetailsXML;
	}
	
	public URL getUrlToVehicleDetailsXML() {
		return urlToVehicleDetailsXML;
	}
	
	public URL getUrltoNewsXML(){
		return urlToNewsXML;
	}
	
	public URL getUrlToUnitsXML() {
		return urlToUnitsXML;
	}

	public SimpleDateFormat getDateTimeFormat(){
		return sdf;
	}
	
	public SimpleDateFormat getDateFormat(){
		return sdfDateOnly;
	}
	
	public String getDataContainerFileName() {
		return dataContainerFileName;
	}
	
	public String getUrlImageBufferFileName() {
		return urlImageBufferFileName;
	}
	
	public String getLogTagName() {
		return logTagName;
	}
	
	public String getHtmlEncodingPrefix() {
		return htmlEncodingPrefix;
	}

}
