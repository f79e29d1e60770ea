/*
 * Base screen: a subclass hands a controller factory to onCreate, which installs a process-wide
 * uncaught-exception handler, creates a Handler bound to the UI thread and a full-size ScrollView,
 * then has the factory create the controller with this activity as its GUI handler. Controllers
 * call back through the IGuiHandlerEnabled methods, each of which posts its view change to that
 * Handler, and most wrap the change in a show and dismiss of one shared progress dialog, counted
 * so overlapping requests keep a single dialog open. createUI ends in setContentView, which puts
 * the controller's head element into the ScrollView; onDestroy deregisters the controller and
 * tears that view tree down.
 */
package de.brirotra.fflapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import de.brirotra.fflapp.R;
import de.brirotra.fflapp.controller.Controller;
import de.brirotra.fflapp.controller.MasterController;
import de.brirotra.fflapp.controller.factory.IControllerFactory;
import de.brirotra.fflapp.controller.factory.StandardControllerFactory;
import de.brirotra.fflapp.controller.tools.BoundProperty;
import de.brirotra.fflapp.controller.tools.IDataAccess;
import de.brirotra.fflapp.events.DataChangedEvent;
import de.brirotra.fflapp.exceptions.ElementNotAvailableException;
import de.brirotra.fflapp.exceptions.ElementUriFormattingException;
import de.brirotra.fflapp.exceptions.MasterExceptionHandler;
import de.brirotra.fflapp.ui.tools.IUiConfigurable;

import java.io.IOException;
import java.net.MalformedURLException;

public class StandardActivity extends Activity implements IGuiHandlerEnabled {

	/**
	 * Created by the factory in onCreate; the options menu, createUI, setContentView and onDestroy
	 * all use it.
	 */
	protected Controller controller;
	/**
	 * Always this activity; createUI calls setContentView through it.
	 */
	protected Activity ownActivity;
	/**
	 * Created in onCreate, which runs on the UI thread, so every runnable posted here runs there;
	 * no other method works before onCreate has set it.
	 */
	private Handler guiThread;
	/**
	 * Created on the first show and reused afterwards.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Number of shows not yet matched by a dismiss; it is only changed inside runnables on the
	 * Handler, so all updates run on the UI thread.
	 */
	private int amountProgressDialog = 0;
	/**
	 * A single Toast reused by showToast, so a new message replaces the one on screen.
	 */
	private Toast toast;
	/**
	 * The one scroll container that setContentView makes the screen's content.
	 */
	private ScrollView spane;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Without a factory from a subclass, a StandardControllerFactory with an empty string
		// builds the controller.
		onCreate(savedInstanceState, new StandardControllerFactory(""));
	}

	protected void onCreate(Bundle savedInstanceState, IControllerFactory controllerFactory) {
		super.onCreate(savedInstanceState);
		
		
		// Setzen des Uncaught Handlers
		final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
		// don't register again if already installed
		if (oldHandler == null || !(oldHandler instanceof MasterExceptionHandler))
		{
			// The default handler applies to every thread of the process, so screens created later
			// find it and skip this.
			Thread.setDefaultUncaughtExceptionHandler(new MasterExceptionHandler());
		}

		// Must come before showProgressDialog, which posts to this Handler.
		guiThread = new Handler();
		ownActivity = this;
		// Show and the dismiss below are only posted, so both run after onCreate returns; the show
		// goes to the front of the queue and the dismiss to the back.
		showProgressDialog();
		spane = new ScrollView(this);
		spane.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		
		MasterController.getInstance();
		// The factory receives this activity, which the controller uses as its IGuiHandlerEnabled.
		controller = controllerFactory.createController(this);
		dismissProgressDialog();
	}



	@Override
	protected void onDestroy() {
		Log.i(MasterController.getInstance().getFoundation().getLogTagName(), "Destroy Activity: " + toString());
		// Removes the controller from the MasterController's registry before its views are torn
		// down.
		MasterController.getInstance().deregisterController(controller);
		// A dialog still showing would outlive its window.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		// Walks the controller's view tree to detach background callbacks, empty each group and
		// finalise IUiConfigurable elements.
		unbindDrawables(controller.getHeadUiElement());
		System.gc();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		System.gc();
	}
	
	

	/**
	 * Returns at once; the view is added later on the UI thread, between a show and a dismiss of
	 * the progress dialog, like most methods here.
	 */
	public void guiAddSubView(final ViewGroup viewGroup, final View view) {
		showProgressDialog();
		guiThread.post(new Runnable() {
			public void run() {
				viewGroup.addView(view);
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Needs the head element built by controller.createUI first, which is why createUI calls it
	 * last. A ScrollView holds one direct child only, so this can run once per screen.
	 */
	public void setContentView() {
		showProgressDialog();
		guiThread.post(new Runnable() {
			public void run() {
				spane.addView(controller.getHeadUiElement());
				setContentView(spane);
				dismissProgressDialog();
			}
		});
	}

	public void setText(final TextView textView, final String text) {
		showProgressDialog();
		guiThread.post(new Runnable() {
			public void run() {
				textView.setText(text);
				dismissProgressDialog();
			}
		});
	}

	public void removeAllViews(final ViewGroup viewGroup) {
		showProgressDialog();
		guiThread.post(new Runnable() {
			public void run() {
				viewGroup.removeAllViews();
				dismissProgressDialog();
			}
		});
	}

	public void removeView(final ViewGroup viewGroup, final View childView) {
		showProgressDialog();
		guiThread.post(new Runnable() {
			public void run() {
				viewGroup.removeView(childView);
				dismissProgressDialog();
			}
		});
	}

	public void showProgressDialog() {
		showProgressDialogHandler(this);
	}

	/**
	 * Posted at the front of the queue so the dialog appears before view changes that are already
	 * waiting; the count rises on every call, whether the dialog is created, re-shown or already
	 * visible.
	 */
	private void showProgressDialogHandler(final Context context) {
		guiThread.postAtFrontOfQueue(new Runnable() {
			public void run() {
				if (progressDialog == null) {
					progressDialog = ProgressDialog.show(context, "Lade Daten...", "Bitte warten...");
				} else {
					if (!progressDialog.isShowing()) {
						try {
							// An exception while re-showing is ignored, and the count is still
							// raised.
							progressDialog.show();
						} catch (Exception e) {
						}
					}
				}
				amountProgressDialog++;
			}
		});
	}

	/**
	 * Posted at the back of the queue, so it runs after the change it pairs with.
	 */
	public void dismissProgressDialog() {
		guiThread.post(new Runnable() {
			public void run() {
				// Closes only on the last open request: with the count at 2, the first dismiss
				// leaves the dialog up and lowers it to 1; the second sees 1, dismisses and leaves
				// 0.
				if (progressDialog != null && amountProgressDialog == 1) {
					progressDialog.dismiss();
				}
				amountProgressDialog--;
			}
		});
	}

	public void AlertDialog(String title, String message) {
		fireAlertDialog(title, message, this);
	}

	private void fireAlertDialog(final String title, final String message, final Context context) {
		guiThread.post(new Runnable() {
			public void run() {
				AlertDialog ad = new AlertDialog.Builder(context).create();
				ad.setTitle(title);
				// Setting Dialog Message
				ad.setMessage(message);
				// Setting OK Button
				ad.setButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				// Showing Alert Message
				ad.show();
			}

		});

	}

	/**
	 * controller.createUI runs on the UI thread; setContentView then posts a further runnable, so
	 * the UI appears in a later message.
	 */
	public void createUI() {
		showProgressDialog();
		guiThread.post(new Runnable() {
			public void run() {
				controller.createUI();
				((IGuiHandlerEnabled) ownActivity).setContentView();
				dismissProgressDialog();
			}
		});
	}

	public void setTextColor(final TextView textView, final int color) {
		showProgressDialog();
		guiThread.post(new Runnable() {
			public void run() {
				// color is a resource id resolved through getResources().getColor, not a raw
				// colour value.
				textView.setTextColor(getResources().getColor(color));
				dismissProgressDialog();
			}
		});
	}

	public void setBackgroundColor(final View view, final int color) {
		showProgressDialog();
		guiThread.post(new Runnable() {
			public void run() {
				view.setBackgroundColor(getResources().getColor(color));
				dismissProgressDialog();
			}
		});
	}

	public void loadHtmlIntoWebView(final WebView webView, final String htmlCode) {
		showProgressDialog();
		guiThread.post(new Runnable() {
			public void run() {
				// The HTML is loaded with no base URL and with about:blank as history URL, so
				// relative links have no origin to resolve against.
				webView.loadDataWithBaseURL(null, htmlCode, "text/html", "UTF-8", "about:blank");
				dismissProgressDialog();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.mainmenu, menu);
		return true;
	}

	/**
	 * update and closeApp are consumed by returning true; about is forwarded to the controller and
	 * then still returns the superclass result.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.mainmenu_update:
			controller.handleEvent("", "update");
			return true;
		case R.id.mainmenu_about:
			controller.handleEvent("", "about");
			return super.onOptionsItemSelected(item);
		case R.id.mainmenu_closeapp:
			controller.handleEvent("", "closeApp");
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	public void guiAddSubView(final ViewGroup viewGroup, final View view, final int zorder) {
		showProgressDialog();
		guiThread.post(new Runnable() {
			public void run() {
				viewGroup.addView(view, zorder);
				dismissProgressDialog();
			}
		});
	}

	/**
	 * getValue runs on the UI thread, and the inner setText posts one more runnable with its own
	 * show and dismiss. If the lookup fails, the text stays unchanged.
	 */
	public void setText(final TextView textView, final BoundProperty prop, final String elementUri) {
		showProgressDialog();
		guiThread.post(new Runnable() {
			public void run() {
				try {
					setText(textView, prop.getValue(elementUri));
				} catch (ElementUriFormattingException e) {
					// A badly formed element URI only prints a stack trace; a missing element is
					// logged as a warning instead.
					e.printStackTrace();
				} catch (ElementNotAvailableException e) {
					Log.w(MasterController.getInstance().getFoundation().getLogTagName(), e.getMessage());
				}
				dismissProgressDialog();
			}
		});

	}

	/**
	 * The element configures itself on the UI thread, with gui and dataElement passed through
	 * unchanged.
	 */
	public void configureUi(final IUiConfigurable uiElement, final IGuiHandlerEnabled gui, final IDataAccess dataElement, final String elementUri) {
		showProgressDialog();
		guiThread.post(new Runnable() {
			public void run() {
				uiElement.configureUi(gui, dataElement, elementUri);
				dismissProgressDialog();
			}
		});
	}

	public void loadPicture(final ImageView imgView, final String imgUrl, final Context ctx, final boolean cachePicture) {
		// No progress dialog here; getImage runs on a thread of its own, and only setting the
		// bitmap is posted to the UI thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// On a malformed URL or an I/O error the stack trace is printed and the image
					// view is left unchanged.
					final Bitmap image = MasterController.getInstance().getUrlImageBuffer().getImage(imgUrl, ctx, cachePicture);
					guiThread.post(new Runnable() {
						public void run() {
							imgView.setImageBitmap(image);
						}
					});
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	public void showToast(String text, int length) {
		executeToast(this, text, length);

	}

	/**
	 * The first call creates the toast with the given length and stores it; later calls reuse it
	 * and change only its text, so the length from the first call stays in effect.
	 */
	private void executeToast(final Context context, final String text, final int length) {
		guiThread.post(new Runnable() {
			public void run() {
				Toast t = getToast();
				if (t != null) {
					t.setText(text);
					t.show();
				} else {
					t = Toast.makeText(context, text, length);
					t.show();
					// Gravity is set after the first show and is kept by every later show of this
					// toast.
					t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					setToast(t);
				}

			}
		});
	}

	/**
	 * Unlike most helpers here, this shows no progress dialog.
	 */
	public void updateUI(final IUiConfigurable uiElement, final DataChangedEvent dce) {
		guiThread.post(new Runnable() {
			public void run() {
				uiElement.updateUi(dce);
			}
		});
	}

	/**
	 * Depth-first: children are cleared before their parent is emptied, and an IUiConfigurable is
	 * finalised only after its children. A null view ends the walk.
	 */
	private void unbindDrawables(View view) {
		if (view == null) {
			return;
		}
		if (view.getBackground() != null) {
			view.getBackground().setCallback(null);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				unbindDrawables(((ViewGroup) view).getChildAt(i));
			}
			// An exception while removing children is ignored, so finalising the element below
			// still runs.
			try {
				((ViewGroup) view).removeAllViews();
			} catch (Exception e) {
			}
		}
		if (view instanceof IUiConfigurable) {
			((IUiConfigurable) view).finilizeUI();
			Log.i(MasterController.getInstance().getFoundation().getLogTagName(), "Finalize UI-Element: " + view.toString());
		}
	}

	@Override
	protected void finalize() throws Throwable {
		Log.i(MasterController.getInstance().getFoundation().getLogTagName(), "Finalize Object:" + this.toString());
		super.finalize();
	}


	/**
	 * Synchronized with setToast so the stored toast is read and written under this activity's
	 * lock.
	 */
	public synchronized Toast getToast() {
		return toast;
	}

	public synchronized void setToast(Toast toast) {
		this.toast = toast;
	}

	/**
	 * Shown without the progress dialog; content and title are set on the UI thread just before
	 * the dialog appears.
	 */
	public void showDialog(final Dialog dialog, final View contentView, final CharSequence headline) {
		guiThread.post(new Runnable() {
			public void run() {
				dialog.setContentView(contentView);
				dialog.setTitle(headline);
				dialog.show();
			}
		});
		
	}



	@Override
	public Activity getActivity() {
		return this;
	}
	
}
