/*
 * Picture load result: the bitmap and whether another load is required.
 */
package de.brirotra.fflapp.tasks;

import android.graphics.Bitmap;

public interface IAsyncPictureLoaderResultObject {
	
	public Bitmap getImage();
	
	public boolean additionalPictureLoadingRequired();

}
