/*
 * Loader that fetches an element's picture through the shared URL image buffer and hands each
 * bitmap to deliverResult. It reads the preview and picture URLs and the buffer flags from the
 * element's bound property, as AsyncPictureLoader does. In AUTO mode, when the big picture is not
 * buffered, it delivers twice: the preview first and the big picture second.
 */
package de.brirotra.fflapp.tasks;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Loader;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.exceptions.ServerNotAvailableException;

import java.io.IOException;
import java.net.MalformedURLException;

@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
public class PictureLoader extends Loader<Bitmap>{
	
	private IDataAccess dataElement;
	private PictureLoadOption loadOption;
	private String elementUri;
	
	public PictureLoader(Context context, IDataAccess dataElement, PictureLoadOption loadOption, String elementUri) {
		super(context);
		this.dataElement = dataElement;
		this.loadOption = loadOption;
		this.elementUri = elementUri;
	}
	
	@Override
	protected void onStartLoading() {
		// Each start runs the load again.
		forceLoad();
	}
	
	@Override
	protected void onForceLoad() {
		// The base Loader adds no thread of its own, so this work runs on the thread that called
		// forceLoad.
		try{
			String preview = dataElement.getBoundProperty().getValue(elementUri+"/preview");
			String pictureUri = dataElement.getBoundProperty().getValue(elementUri+"/picture");
			boolean bufferBigPicture = Boolean.valueOf(dataElement.getBoundProperty().getValue(elementUri+"/bufferPicture"));
			boolean bufferSmallPicture = Boolean.valueOf(dataElement.getBoundProperty().getValue(elementUri+"/bufferPreview"));
			
			try{
				switch(loadOption){
				case SMALL_ONLY:
					deliverResult(MasterController.getInstance().getUrlImageBuffer().getImage(preview, getContext(), bufferSmallPicture));
					return;
				case BIG_ONLY:
					deliverResult(MasterController.getInstance().getUrlImageBuffer().getImage(pictureUri, getContext(), bufferBigPicture));
					return;
				case AUTO:
					if (MasterController.getInstance().getUrlImageBuffer().pictureAvailable(pictureUri)){ // Bild schon in bufferturl vorhanden
						deliverResult(MasterController.getInstance().getUrlImageBuffer().getImage(pictureUri, getContext(), bufferBigPicture));
					}else{
						// If fetching the big picture throws after this delivery, only the preview
						// will have been delivered.
						deliverResult(MasterController.getInstance().getUrlImageBuffer().getImage(preview, getContext(), bufferSmallPicture));
						deliverResult(MasterController.getInstance().getUrlImageBuffer().getImage(pictureUri, getContext(), bufferBigPicture));
					}
				}
			}catch (MalformedURLException e){
				Log.e(MasterController.getInstance().getFoundation().getLogTagName(), e.getMessage());
			}catch (IOException e) {
				Log.e(MasterController.getInstance().getFoundation().getLogTagName(), e.getMessage());
			}catch (ServerNotAvailableException e) {
			}
			
			
		}catch (NullPointerException e){
			Log.w(MasterController.getInstance().getFoundation().getLogTagName(), "LoadImageTask, Reference Outdated:"+e.getMessage());
		}
	}
	
	@Override
	public void deliverResult(Bitmap result) {
		super.deliverResult(result);
	}
}
