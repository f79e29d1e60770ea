/*
 * Shows the picture of one data element. configureUi sets the app icon as a placeholder and starts
 * loading, through an AsyncPictureLoader on Honeycomb and later or a LoadPictureTask before that.
 * onLoadComplete then swaps in each loaded bitmap and restarts the loader while more loading is
 * reported. onMeasure sizes the view to fit the activity's content area at the picture's aspect
 * ratio, and a click shows the element's "/description" as a short toast. onMeasure reads gui, so
 * create or configureUi must set it before layout.
 */
package de.brirotra.fflapp.ui.views.picture;

import android.content.Context;
import android.content.Loader;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import de.brirotra.fflapp.R;
import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.tasks.AsyncPictureLoader;
import de.brirotra.fflapp.tasks.IAsyncPictureLoaderResultObject;
import de.brirotra.fflapp.tasks.LoadPictureTask;
import de.brirotra.fflapp.tasks.PictureLoadOption;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;

/**
 * Displays a picture loaded through the data element.
 */
public class SingleImageView extends ImageView implements IUiConfigurable ,View.OnClickListener , Loader.OnLoadCompleteListener<IAsyncPictureLoaderResultObject>{

	
	private IGuiHandlerEnabled gui;
	private IDataAccess dataElement;
	String elementUri;
	
	public SingleImageView(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	public static SingleImageView create(IGuiHandlerEnabled gui){
		LayoutInflater inflater = (LayoutInflater) gui.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SingleImageView view = (SingleImageView) inflater.inflate(R.layout.singleimage, null);
        view.gui = gui;
        return view;
	}
	
	@Override
	public void configureUi(IGuiHandlerEnabled gui,IDataAccess dataElement, String elementUri) {
		
		this.gui = gui;
		this.dataElement = dataElement;		
		this.elementUri = elementUri;
		// Show icon picture as a preview for loading
		this.setImageResource(R.drawable.icon);
		// The icon set just above gives onMeasure and onLoadComplete a drawable to read before any
		// picture arrives.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			AsyncPictureLoader picLoader = new AsyncPictureLoader(this.getContext(), dataElement, PictureLoadOption.AUTO, elementUri);
			picLoader.registerListener(42, this);
			picLoader.startLoading();
		}else{
			new LoadPictureTask(this,gui, dataElement, PictureLoadOption.AUTO).execute(elementUri);
		}
		this.setOnClickListener(this);
	}

	@Override
	public void finilizeUI() {
	}

	@Override
	public void updateUi(DataChangedEvent event) {
	}
	
	
	/**
	 * Sizes the view so the picture fits into the content area while keeping its aspect ratio.
	 */
	@Override
	protected void onMeasure (int widthMeasureSpec, int heightMeasureSpec){
		// Get display dimensions
		Window w = gui.getActivity().getWindow();
		// The size comes from the content area, not from the measure specs. If both values are
		// still 0, the ratio is NaN, the comparison fails, and the else branch gives 0 by 0.
		double windowWidth = w.findViewById(android.R.id.content).getWidth();
		double windowHeight = w.findViewById(android.R.id.content).getHeight();
		// Get picture dimensions
		double actualPictureWidth = this.getDrawable().getIntrinsicWidth();
		double actualPictureHeight = this.getDrawable().getIntrinsicHeight();
		int imageWidth = 0;
		int imageHeight = 0;
		// This compares aspect ratios. A 1080x1920 content area (0.5625) with a 400x300 picture
		// (1.333) takes the width branch, giving 1080 wide and 1080/400*300 = 810 high.
		if (windowWidth / windowHeight < actualPictureWidth / actualPictureHeight){
			// Scale to width
			imageWidth = (int) windowWidth;
			imageHeight = (int) (imageWidth / actualPictureWidth * actualPictureHeight); 
		}else{
			// Scale to height
			imageHeight = (int) windowHeight;
			// For example, a 1920x1080 area (1.78) with a 300x400 picture (0.75) gives a height of
			// 1080 and a width of 1080/400*300 = 810.
			imageWidth = (int) (imageHeight / actualPictureHeight * actualPictureWidth);
		}
		this.setMeasuredDimension(imageWidth, imageHeight);
	}

	@Override
	public IGuiHandlerEnabled getGuiHandler() {
		return this.gui;
	}

	@Override
	/**
	 * On click on the image we show a short popup text with the description
	 */
	public void onClick(View v) {
		// A null or empty description shows no toast.
		String description = this.dataElement.getBoundProperty().getValue(this.elementUri + "/description");
		if (description != null && description.length() > 0  ){
			this.gui.showToast(description,Toast.LENGTH_SHORT);
		}
		
	}

	@Override
	public void onLoadComplete(Loader<IAsyncPictureLoaderResultObject> loader,
			IAsyncPictureLoaderResultObject result) {
			try{
			if (result != null){
				// Clearing the callback keeps the outgoing drawable from calling back into this
				// view once it is replaced.
				this.getDrawable().setCallback(null);
				this.setImageBitmap(result.getImage());
				System.gc();
				// Restarting the same loader means onLoadComplete can run several times, each run
				// replacing the previous bitmap.
				if(result.additionalPictureLoadingRequired()){
					// Further loading is required
					loader.startLoading();
				}
			}
			}catch(Exception e){
				
			}
		
	}
}
