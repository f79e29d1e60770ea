/*
 * AsyncTask that loads an element's picture off the UI thread and sets it into an ImageView.
 * doInBackground reads the preview and picture URLs and the buffer flags from the element's bound
 * property under the URI given as the first parameter. It then fetches through the shared URL
 * image buffer according to the load option. In AUTO mode, when the big picture is not yet
 * buffered, it returns the preview and starts a second BIG_ONLY task for the same URI, whose
 * onPostExecute later sets the big picture on the same view. onPostExecute sets any non-null
 * bitmap.
 */
package de.brirotra.fflapp.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.exceptions.ServerNotAvailableException;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;

public class LoadPictureTask extends AsyncTask<String, Integer, Bitmap> {

	/**
	 * Weak references let the view, element and activity be collected while the task runs; a
	 * cleared reference makes get() return null, which surfaces as the caught
	 * NullPointerException.
	 */
	private WeakReference<ImageView> image;
	private WeakReference<IDataAccess> dataElement;
	private WeakReference<Context> context;
	private WeakReference<IGuiHandlerEnabled> gui;
	private PictureLoadOption loadOption;
	
	public LoadPictureTask(ImageView image, IGuiHandlerEnabled context, IDataAccess dataElement, PictureLoadOption loadOption){
		this.image = new WeakReference<ImageView>(image);
		this.dataElement = new WeakReference<IDataAccess>(dataElement);
		this.context = new WeakReference<Context>(context.getActivity());
		this.gui = new WeakReference<IGuiHandlerEnabled>(context);
		this.loadOption = loadOption;
	}
	
	@Override
	protected Bitmap doInBackground(String... params) {
		try{
			// With no parameters nothing is loaded and null is returned, which onPostExecute
			// ignores.
			if (params.length > 0){
				String uri = params[0];
				String preview = dataElement.get().getBoundProperty().getValue(uri+"/preview");
				String pictureUri = dataElement.get().getBoundProperty().getValue(uri+"/picture");
				boolean bufferBigPicture = Boolean.valueOf(dataElement.get().getBoundProperty().getValue(uri+"/bufferPicture"));
				boolean bufferSmallPicture = Boolean.valueOf(dataElement.get().getBoundProperty().getValue(uri+"/bufferPreview"));
				
				try{
					switch(loadOption){
					case SMALL_ONLY:
						return MasterController.getInstance().getUrlImageBuffer().getImage(preview, context.get(), bufferSmallPicture);
					case BIG_ONLY:
						return MasterController.getInstance().getUrlImageBuffer().getImage(pictureUri, context.get(), bufferBigPicture);
					case AUTO:
						if (MasterController.getInstance().getUrlImageBuffer().pictureAvailable(pictureUri)){ // Bild schon in bufferturl vorhanden
							return MasterController.getInstance().getUrlImageBuffer().getImage(pictureUri, context.get(), bufferBigPicture);
						}else{
							Bitmap bm = MasterController.getInstance().getUrlImageBuffer().getImage(preview, context.get(), bufferSmallPicture);
							// If the GUI reference is already cleared, the constructor's
							// getActivity call throws NullPointerException, so the preview is
							// dropped and null is returned.
							LoadPictureTask task = new LoadPictureTask(image.get(), gui.get(), dataElement.get(), PictureLoadOption.BIG_ONLY);
							task.execute(params);
							return bm;
						}
					}
				}catch (MalformedURLException e){
					Log.e(MasterController.getInstance().getFoundation().getLogTagName(), e.getMessage());
				}catch (IOException e) {
					Log.e(MasterController.getInstance().getFoundation().getLogTagName(), e.getMessage());
				}catch (ServerNotAvailableException e) {
				}
				
				
				
			}
			
			return null;
		}catch (NullPointerException e){
			Log.w(MasterController.getInstance().getFoundation().getLogTagName(), "LoadImageTask, Reference Outdated:"+e.getMessage());
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap == null){
			return;
		}
		if (image != null){
			try{
				// The old drawable's callback, if there is a drawable, is detached before the bitmap
				// is replaced; any failure here, such as a collected view, is ignored.
				if (image.get().getDrawable() != null) {
					image.get().getDrawable().setCallback(null);
				}
				image.get().setImageBitmap(bitmap);
				System.gc();
			}catch (Exception e){}
		}
    }

	
	
}
