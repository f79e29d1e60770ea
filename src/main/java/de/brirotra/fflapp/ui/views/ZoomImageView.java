package de.brirotra.fflapp.ui.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;

/**
 * An image view sized to the largest box that fits the activity's content area at the drawable's
 * aspect ratio. FIT_XY then stretches the drawable to exactly that box.
 */
public class ZoomImageView extends ImageView {
	private IGuiHandlerEnabled gui;
	
	public ZoomImageView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		this.setScaleType(ScaleType.FIT_XY);
	}
	public ZoomImageView(Context context, AttributeSet attr) {
		super(context, attr);
		this.setScaleType(ScaleType.FIT_XY);
	}
	/**
	 * Only this constructor sets gui; inflated views measure against their own context's window.
	 */
	public ZoomImageView(Context context, IGuiHandlerEnabled gui) {
		super(context);
		this.gui = gui;
		this.setScaleType(ScaleType.FIT_XY);
	}
	// Fits the drawable into the window's content area, keeping its aspect ratio.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Without a drawable, e.g. after its picture failed to load, there is no ratio to keep.
		if (getDrawable() == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		Window window = (gui != null ? gui.getActivity() : (Activity) getContext()).getWindow();
		View content = window.findViewById(android.R.id.content);
		double maxWidth = content.getWidth();
		double maxHeight = content.getHeight();
		double srcWidth = getDrawable().getIntrinsicWidth();
		double srcHeight = getDrawable().getIntrinsicHeight();
		int measureWidth, measureHeight;
	    // Example: a 1080x1920 content area (ratio 0.5625) and an 800x600 image (ratio 1.33). The
	    // image is relatively wider, so width is fixed at 1080 and height is 1080 / 800 * 600 =
	    // 810. Otherwise height is the limit.
	    if (maxWidth / maxHeight < srcWidth / srcHeight)
	    {
	        measureWidth = (int)maxWidth;
	        measureHeight = (int)(measureWidth / srcWidth * srcHeight);
	    }
	    else
	    {
	        measureHeight = (int)maxHeight;
	        measureWidth = (int)(measureHeight / srcHeight * srcWidth);
	    }
	    // The incoming measure specs are ignored. The size depends only on the content area and
	    // the drawable.
	    setMeasuredDimension(measureWidth, measureHeight);
	}
	
	
	
}
