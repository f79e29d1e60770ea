/*
 * Result of AsyncPictureLoader: the bitmap plus a flag that is set in the AUTO path when only the
 * preview was delivered and the big picture still has to be loaded.
 */
package de.brirotra.fflapp.tasks;

import android.graphics.Bitmap;

public class AsyncPictureLoaderResultObject implements IAsyncPictureLoaderResultObject{
	
	private Bitmap image;
	private boolean additionalPictureLoadingRequired;
	
	/**
	 * The single-argument form leaves the flag false.
	 */
	public AsyncPictureLoaderResultObject(Bitmap image){
		this.image = image;
		this.additionalPictureLoadingRequired = false;
	}

	public AsyncPictureLoaderResultObject(Bitmap image, boolean additionalPictureLoadingRequired){
		this.image = image;
		this.additionalPictureLoadingRequired = additionalPictureLoadingRequired;
	}

	@Override
	public Bitmap getImage() {
		return image;
	}

	@Override
	public boolean additionalPictureLoadingRequired() {
		return additionalPictureLoadingRequired;
	}

}
