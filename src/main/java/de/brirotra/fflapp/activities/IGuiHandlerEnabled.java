/*
 * Contract through which controllers and UI elements ask the hosting screen to change views, show
 * dialogs, toasts and progress, and load text, HTML or pictures. StandardActivity implements every
 * method by posting the work to a Handler on the UI thread, so callers may sit on any thread and
 * each call returns before its change is made. In that implementation, createUI builds the
 * controller's UI and then calls setContentView, which shows it.
 */
package de.brirotra.fflapp.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import de.brirotra.fflapp.controller.tools.BoundProperty;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;

public interface IGuiHandlerEnabled {

	/**
	 * Fügt ein SubView zu übergebenen ViewGroup hinzu
	 * 
	 * @param viewGroup
	 *            Referenz auf die ViewGroup, in die das SubView gefügt werden
	 *            soll
	 * @param view
	 *            anzufügende View
	 */
	public abstract void guiAddSubView(ViewGroup viewGroup, View view);

	/**
	 * Entfernt alle SubViews einer ViewGruppe
	 * 
	 * @param viewGroup
	 *            ViewGruppe, aus der Elemente entfernt werden sollen
	 */
	public abstract void removeAllViews(ViewGroup viewGroup);

	public abstract void setContentView();

	public abstract void setText(TextView textView, String text);

	public abstract void showProgressDialog();

	public abstract void dismissProgressDialog();

	/**
	 * In StandardActivity this shows a titled message with a single OK button that only closes it.
	 */
	public abstract void AlertDialog(String title, String message);

	public abstract void createUI();

	public abstract void setTextColor(TextView textView, int color);

	public abstract void setBackgroundColor(View view, int color);

	public abstract void loadHtmlIntoWebView(WebView view, String code);

	/**
	 * zorder is passed as the child index to ViewGroup.addView, so 0 places the view before all
	 * existing children.
	 */
	public abstract void guiAddSubView(ViewGroup viewGroup, View view, int zorder);

	/**
	 * The text comes from prop.getValue(elementUri); in StandardActivity a failed lookup is logged
	 * and the text is left as it was.
	 */
	public abstract void setText(TextView textView, BoundProperty prop, String elementUri);

	public abstract void configureUi(IUiConfigurable uiElement, IGuiHandlerEnabled gui, IDataAccess dataElement, String elementUri);

	/**
	 * The caching flag goes to the image buffer, and the image is fetched on a separate thread
	 * before it is set on the UI thread.
	 */
	@Deprecated
	public abstract void loadPicture(ImageView imgView, String imgUrl, Context ctx, boolean cachePicture);

	public abstract void showToast(String text, int length);

	public abstract void updateUI(IUiConfigurable uiElement, DataChangedEvent dce);

	public abstract void removeView(ViewGroup viewGroup, View childView);

	public abstract void showDialog(Dialog dialog, View contentView, CharSequence headline);
	
	public abstract Activity getActivity();

}
