/*
 * Shows the bundled about.html asset in a WebView that create inflates from
 * R.layout.aboutdialogcontent. configureUi stores the GUI handler and loads the asset's text
 * through that handler. updateUi reads the asset again and loads it directly as UTF-8 HTML. It
 * relies on the handler stored by configureUi, so configureUi has to run first. finilizeUI asks
 * the WebView to free memory.
 */
package de.brirotra.fflapp.ui.dialogs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebView;

import de.brirotra.fflapp.R;
import de.brirotra.fflapp.activities.IGuiHandlerEnabled;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;

import java.io.IOException;
import java.io.InputStream;

public class AboutDialogContent extends WebView implements IUiConfigurable {

    /**
     * Set only in configureUi and null until then, so updateUi would throw a NullPointerException
     * if called earlier.
     */
    private IGuiHandlerEnabled gui;

    public AboutDialogContent(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    public static AboutDialogContent create(IGuiHandlerEnabled gui) {
        LayoutInflater inflater = (LayoutInflater) gui.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        return (AboutDialogContent) inflater.inflate(R.layout.aboutdialogcontent, null);
    }

    @Override
    public void configureUi(IGuiHandlerEnabled gui, IDataAccess dataElement, String elementUri) {
        this.gui = gui;
        try {
            InputStream aboutFileStream = gui.getActivity().getAssets().open("about.html");

            byte[] buffer = new byte[aboutFileStream.available()];
            aboutFileStream.read(buffer);
            aboutFileStream.close();
            // The asset text is handed to the GUI handler, which puts it into this WebView.
            gui.loadHtmlIntoWebView(this, new String(buffer));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateUi(DataChangedEvent whatChanged) {
        try {
            InputStream aboutFileStream = this.gui.getActivity().getAssets().open("about.html");

            byte[] buffer = new byte[aboutFileStream.available()];
            aboutFileStream.read(buffer);
            aboutFileStream.close();
            // Unlike configureUi, this bypasses the GUI handler and loads the HTML straight into
            // the WebView.
            this.loadData(new String(buffer), "text/html", "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public IGuiHandlerEnabled getGuiHandler() {
        return this.gui;
    }

    @Override
    public void finilizeUI() {
        this.freeMemory();
    }
}
