/*
 * Loader that fetches an element's picture on a background thread through the shared URL image
 * buffer. The element's bound property supplies the preview and picture URLs and their buffer
 * flags, read under elementUri suffixed with /preview, /picture, /bufferPreview and
 * /bufferPicture. The load option selects the preview, the big picture, or, in AUTO mode, the big
 * one if it is already buffered and the preview otherwise. Any caught failure ends in a null
 * result.
 */
package de.brirotra.fflapp.tasks;

import android.annotation.TargetApi;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;

import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.exceptions.ServerNotAvailableException;

import java.io.IOException;
import java.net.MalformedURLException;

@TargetApi(Build.VERSION_CODES.HONEYCOMB) 
public class AsyncPictureLoader extends AsyncTaskLoader<IAsyncPictureLoaderResultObject>{
	
	private IDataAccess dataElement;
	private PictureLoadOption loadOption;
	private String elementUri;
	
	public AsyncPictureLoader(Context context, IDataAccess dataElement, PictureLoadOption loadOption, String elementUri) {
		super(context);
		this.dataElement = dataElement;
		this.loadOption = loadOption;
		this.elementUri = elementUri;
	}
	
	@Override
	protected void onStartLoading() {
		// Every start triggers a fresh load; no earlier result is kept or reused.
		forceLoad();
	}
	
	@Override
	public IAsyncPictureLoaderResultObject loadInBackground() {
		try{
			String preview = dataElement.getBoundProperty().getValue(elementUri+"/preview");
			String pictureUri = dataElement.getBoundProperty().getValue(elementUri+"/picture");
			// Boolean.valueOf gives true only for "true" in any letter case, so a missing (null)
			// value or any other text gives false.
			boolean bufferBigPicture = Boolean.valueOf(dataElement.getBoundProperty().getValue(elementUri+"/bufferPicture"));
			boolean bufferSmallPicture = Boolean.valueOf(dataElement.getBoundProperty().getValue(elementUri+"/bufferPreview"));
			
			try{
				switch(loadOption){
				case SMALL_ONLY:
					Bitmap bm = MasterController.getInstance().getUrlImageBuffer().getImage(preview, getContext(), bufferSmallPicture);
					return new AsyncPictureLoaderResultObject(bm);
				case BIG_ONLY:
					bm = MasterController.getInstance().getUrlImageBuffer().getImage(pictureUri, getContext(), bufferBigPicture);
					return new AsyncPictureLoaderResultObject(bm);
				case AUTO:
					if (MasterController.getInstance().getUrlImageBuffer().pictureAvailable(pictureUri)){ // Bild schon in bufferturl vorhanden
						bm = MasterController.getInstance().getUrlImageBuffer().getImage(pictureUri, getContext(), bufferBigPicture);
						return new AsyncPictureLoaderResultObject(bm);
					}else{
						bm = MasterController.getInstance().getUrlImageBuffer().getImage(preview, getContext(), bufferSmallPicture);
						// Switching to BIG_ONLY makes the next load on this loader fetch the big
						// picture, and the result's flag reports that this load is still needed.
						loadOption = PictureLoadOption.BIG_ONLY;
						return new AsyncPictureLoaderResultObject(bm, true);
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
		return null;
	}
}
