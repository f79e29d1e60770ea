/*
 * Feeds a gallery with one zoomable image per picture entry found under elementUri in the bound
 * property of dataElement. getCount asks that property for the number of entries. getView builds a
 * new ZoomImageView for a position, loads the bitmap for that entry's picture value through the
 * MasterController's URL image buffer, and stretches it to the view. Entries are identified only
 * by their index.
 */
package de.brirotra.fflapp.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;
import de.brirotra.fflapp.ui.views.ZoomImageView;

import java.io.IOException;
import java.net.MalformedURLException;

public class PictureGalleryAdapter extends BaseAdapter{

    private IDataAccess dataElement;
    private String elementUri;
    private IGuiHandlerEnabled gui;

    public PictureGalleryAdapter(IGuiHandlerEnabled gui, IDataAccess dataElement, String elementUri){
        this.gui = gui;
        this.dataElement = dataElement;
        this.elementUri = elementUri;
    }

    @Override
    public int getCount() {
        try {
            // A malformed elementUri yields 0, so the gallery shows no entries instead of failing.
            return dataElement.getBoundProperty().getItemSize(elementUri);
        } catch (ElementUriFormattingException e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        // The item and its id are both the position itself, because the adapter keeps no item
        // objects.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // create zoomable imageview
        ImageView i = new ZoomImageView(gui.getActivity(), gui);
        try {
            // For position 2 the path looked up is elementUri followed by [2]/picture, and its
            // value is what the image buffer turns into a bitmap.
            i.setImageBitmap(MasterController.getInstance().getUrlImageBuffer().getImage(dataElement.getBoundProperty().getValue(elementUri + "[" + position + "]/picture"), this.gui.getActivity(), false));
            i.setScaleType(ImageView.ScaleType.FIT_XY);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ElementUriFormattingException e) {
            e.printStackTrace();
        }
        // On any of the caught errors the view is still returned, only without an image.
        return i;
    }

}
