/*
 * Connects a speech engine core to an Android VuiController view and the Activity that hosts it.
 * It attaches to the parent view, listens for focus, layout, activity lifecycle, configuration and
 * engine events, and keeps a list of TextControlAdapter objects that pair native Views or
 * ITextControl objects with the engine. Property setters either reach a matching adapter at once
 * or cache the value, and open() or synchronize() applies the cached value later. Engine callbacks
 * are forwarded to a listener that the hosting activity implements, or are posted to the main
 * thread to update indicators and the correction menu. Anything that needs the view or context
 * goes through ContextInfoProvider, which returns null after detach(), so those methods quietly
 * return while detached.
 */
package com.ixnotec.speechanywhere.internal;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import com.ixnotec.speechanywhere.VuiControllerEventListener;
import com.ixnotec.speechanywhere.custom.ITextControl;
import com.ixnotec.speechanywhere.internal.core.AndroidSdkCore;
import com.ixnotec.speechanywhere.internal.core.ProcessingIndicatorState;
import com.ixnotec.speechanywhere.internal.core.TextControlAdapter;
import com.ixnotec.speechanywhere.internal.core.VuiControllerBase;
import com.ixnotec.speechanywhere.internal.core.WcisEventListener;
import com.ixnotec.speechanywhere.internal.ui.CorrectionLayout;
import com.ixnotec.speechanywhere.internal.ui.SoftKeyboardStateDetector;
import com.ixnotec.speechanywhere.internal.ui.SpeechKeyboardContentView;
import com.ixnotec.speechanywhere.internal.ui.UiView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.CookieStore;

/**
 * This is the class which encapsulates a {@link VuiController} and is registered as an
 * Activity Lifecycle <b>listener</b> callback object. It also delegates speech control to
 * the WCIS speech engine.
 */
public abstract class VuiControllerImplementation extends
		VuiControllerBase implements
		ViewTreeObserver.OnGlobalFocusChangeListener,
		Application.ActivityLifecycleCallbacks, ComponentCallbacks,
		GestureDetector.OnGestureListener, View.OnLayoutChangeListener, WcisEventListener {
	/**
	 * Provider of the current context. Holds no context while the controller is detached.
	 */
	protected final ContextInfoProvider _contextInfoProvider = new ContextInfoProvider();
	/**
	 * Set by updateListener only when the attaching context implements VuiControllerEventListener,
	 * and cleared by detach(); every forwarding On* method checks it for null first.
	 */
	private VuiControllerEventListener _listener = null;
	/**
	 * Raised by onConfigurationChanged while active and lowered by a runnable posted 500 ms later;
	 * deactivateController also lowers it, so one pause inside that window skips deactivate().
	 */
	private boolean _willResurrect = false;
	/**
	 * Follows activate()/deactivate(), so open() knows whether to run the base activation again
	 * after opening a document.
	 */
	protected boolean _isActive = false;
	/** Indicates whether open() or close() were called directly by application. */
	protected boolean _docApiNeverTouched = true;
	/** Indicates whether the VuiController should open itself when a session is opened. <br>
	 *  Can be set externally via attribute. */
	protected boolean _autoOpen = true;
	/**
	 * True from attach() with a real VuiController until detach().
	 */
	protected boolean _attached;
	/**
	 * Correction menu currently added to the parent view, or null. closeCorrections removes it and
	 * sets this to null, and onActivityResumed reads its guid and data to rebuild it.
	 */
	private CorrectionLayout _correctionLayout = null;
	/**
	 * Set by OnHideCorrections and cleared by OnShowCorrections; onActivityResumed rebuilds a
	 * pending correction menu only while this is false.
	 */
	boolean isCorrectionMenuHidden = false;
	/**
	 * True from OnShowView until the end of OnHideView; while true, onGlobalFocusChanged does not
	 * pass focus changes to onGuiFocusChanged.
	 */
	boolean _isHVShowing = false;
	/**
	 * Created only when the session UI is enabled at construction time; otherwise onTouchEvent
	 * returns false.
	 */
	private GestureDetector gestureDetector;
	/**
	 * Activity whose Application received the lifecycle and component registrations;
	 * onActivityDestroyed unregisters both when this exact instance is destroyed.
	 */
	private Activity _ownerActivity = null;
	/**
	 * Root content view that holds the keyboard-detection listener of the open correction menu;
	 * stored so closeCorrections can remove the listener again.
	 */
	private View _correctionRootView = null;
	private ViewTreeObserver.OnGlobalLayoutListener _correctionGlobalLayoutListener = null;

	private static final int SWIPE_MAX_OFF_PATH = 120;
	private static final int SWIPE_MIN_DISTANCE = 60;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	/**
	 * attach(parent) must come first, because every later step reads the context it stores. If the
	 * parent is not a VuiController, tryGet returns null and construction stops there, leaving the
	 * detector, caches, handler and gesture detector unassigned and registering no callbacks.
	 */
	VuiControllerImplementation(String vcId, VuiController parent,
			AndroidSdkCore core) {
		super(vcId, core);
		Logger.t("Android", "VuiControllerImplementation " + toString() + "constructor enter");

		attach(parent);

		ContextInfo ci = _contextInfoProvider.tryGet(
				"VuiControllerImplementation constructor", true);
		if (ci == null) {
			return;
		}

		_softKeyboardStateDetector = new SoftKeyboardStateDetector(ci.Context);
		fetchCustomAttrs();
		SessionImplementation.getSessionImplementationInstance()
				.setApplicationContext(ci.Context.getApplicationContext(),
						true);

		// The cast requires the VuiController to be created with an Activity context; any other
		// Context type throws ClassCastException here.
		Activity activity = (Activity) ci.Context;  
		_ownerActivity = activity;
		// Registering on the Application delivers callbacks for every activity of the app, so the
		// handlers below compare the activity against their own context or _ownerActivity.
		activity.getApplication().registerActivityLifecycleCallbacks(this);
		// Listener for configuration change in the activity (e.g locale/screen rotation)
		activity.getApplication().registerComponentCallbacks(this);
		if(SessionImplementation.getSessionImplementationInstance().isUiEnabled()){
		gestureDetector = new GestureDetector(this);
		}
		// Caches for properties set before any adapter claims the target. They are keyed by the
		// View or ITextControl object itself, so lookups depend on that object's equals and
		// hashCode.
		_setConceptNames = new HashMap<Object, String>();
		_setDocumentFieldIds = new HashMap<Object, String>();
		_setEnabledStates = new HashMap<Object, Boolean>();
		// Bound to the main looper, so every runnable posted through it runs on the UI thread,
		// where views may be touched.
		handler = new Handler(Looper.getMainLooper());
		// Subscribes to WcisEventListener callbacks such as OnShowView and OnHideView, which are
		// handled at the end of this class.
		core.getWcisControl().addListener(this);

		Logger.t("Android", "VuiControllerImplementation " + toString() + "constructor exit");
	}

	@Override
	public String toString() {
		// Used as the prefix of most log lines here; the trailing space separates it from the
		// message.
		return "VuiControllerImplementation[" + _vcId + "] ";
	}
	
	/**
	 * Handler for the UI thread
	 */
	private Handler handler;
	
	/**
	 * Keeps the already associated adapters. Needs to be kept around as long as
	 * the VuiController exists, since it stores mapping from GUID to View.
	 * Not thread-safe.
	 */
	protected ArrayList<TextControlAdapter> _adapters = new ArrayList<TextControlAdapter>();

	/**
	 * Retrieves list of adapters which are enabled. Not thread-safe.
	 */
	@Override
	protected ArrayList<TextControlAdapter> GetControls() {
		// Builds a new list each call, so callers can change it without touching _adapters;
		// disabled adapters remain in _adapters and are only filtered out here.
		ArrayList<TextControlAdapter> retval = new ArrayList<TextControlAdapter>();
		if (_adapters != null) {
			for (TextControlAdapter tca : _adapters) {
			if (tca.Enabled) {
				retval.add(tca);
			}
		}
		}
		return retval;
	}

	/**
	 * Finds Adapter from collection of known adapters. @param guid
	 * Adapter GUID. @return Adapter, or null if not found or collection not
	 *         set.
	 */
	protected TextControlAdapter findAdapter(String guid) {
		// Linear scan that returns the first adapter with an equal GUID; a null guid matches
		// nothing, because equals(null) is false.
		if (_adapters != null) {
			for (TextControlAdapter tca : _adapters) {
			if (tca.GetGuid().equals(guid)) {
				return tca;
			}
		}
		}
		return null;
	}

	@Override
	public void activate() {
		// The flag is set before attachAdapters, so an open() that runs later also sees the
		// controller as active.
		Logger.i("Android", toString() + "activate");
		_isActive = true;
		// Re-binds adapters to the current view tree before the base activation, which drops
		// native adapters whose views are no longer present.
		attachAdapters();
		super.activate();
	}

	@Override
	public void deactivate() {
		Logger.i("Android", toString() + "deactivate");
		_isActive = false;
		// Passes true so the correction layout is told that the close came from inside the
		// controller and not from the user.
		closeCorrections(true);
		super.deactivate();
	}

	/**
	 * Attaches the TextControlAdapters to the VuiController. Not thread-safe.
	 */
	public void attach(Object vuiController) {
		Logger.t("Android",
				toString() + "attach vuiController=" + vuiController);
		// isInstance also rejects null, which takes the error branch instead of throwing.
		if (VuiController.class.isInstance(vuiController)) {
			Context context = ((VuiController) vuiController).getContext();
			_contextInfoProvider.set(new ContextInfo(
					(VuiController) vuiController, context));
			_attached = true;
			/*
			 * The field listener only uses the context to check whether it
			 * implements the event listener interface. It's OK to do this even
			 * if the view is in detached state.
			 */
			updateListener(context);
			((VuiController) vuiController).getViewTreeObserver()
					.addOnGlobalFocusChangeListener(this);
			((VuiController) vuiController).addOnLayoutChangeListener(this);
		} else {
			Logger.e("Android", toString()
					+ "Attach: parent is not an Android VuiController");
		}
	}

	/**
	 * Detach the controller from its {@link VuiController},
	 * unsubscribe the focus changed notification and clear all current adapters
	 * (UnRegister all registered controls from receiving events). The
	 * Controller is not usable is detached state. Not thread-safe.
	 */
	public void detach() {
		Logger.t("Android", toString() + "detach()");
		// Adapters are detached but stay in _adapters, so a later attach and activate can bind
		// them again and their GUID mapping is kept.
		detachAdapters();
		// After this, every tryGet returns null, so the context-dependent methods below become
		// no-ops until the next attach().
		_contextInfoProvider.clear();
		_attached = false;
		_listener = null;
	}

	private void attachAdapters() {
		Logger.t("Android", toString() + "attachAdapters()");
		// Returns quietly when detached, leaving every adapter in its current state.
		ContextInfo ci = _contextInfoProvider.tryGet("attachAdapters()", true);
		if (ci == null) {
			return;
		}

		// Collects the view tree once, so each native adapter searches the same flat list instead
		// of walking the tree again.
		List<View> children = getAllChildren(ci.Parent);

		for (Iterator<TextControlAdapter> iter = _adapters.iterator(); iter
				.hasNext();) {
			TextControlAdapter tca = iter.next();
			if (tca instanceof NativelySupportedViewAdapter) {
				if (!((NativelySupportedViewAdapter) tca)
						.attachToYourView(children)) {
					Logger.i(
							"Android",
							"NativelySupportedViewAdapter for field "
									+ tca.GetGuid()
									+ " didn't find its View --> removing");
					// Removing through the iterator avoids a ConcurrentModificationException while
					// the list is traversed; a dropped adapter's GUID can no longer be found by
					// findAdapter.
					iter.remove();
				}
			} else if (tca instanceof CustomControlAdapter) {
				((CustomControlAdapter) tca).attach();
			} else {
				Logger.e(
						"Android",
						"TextControlAdapter for field "
								+ tca.GetGuid()
								+ " not supported, but is of type "
								+ tca.getClass().getCanonicalName());
			}
		}
	}

	/**
	 * The VuiController itself is not in the result; only its descendants are.
	 */
	private List<View> getAllChildren(VuiController parent) {
		ArrayList<View> children = new ArrayList<View>();
		getAllChildrenRec(parent, children);
		Logger.t("Android",
				toString() + "getAllChildren(): " + children.size());
		return children;
	}

	/**
	 * Depth-first and pre-order: each child comes before its own children. Example: root children
	 * [A (a ViewGroup holding B), C] give [A, B, C].
	 */
	private void getAllChildrenRec(ViewGroup root, List<View> retval) {
		for (int i = 0; i < root.getChildCount(); ++i) {
			View child = root.getChildAt(i);
			retval.add(child);
			if (child instanceof ViewGroup) {
				getAllChildrenRec((ViewGroup) child, retval);
			}
		}
	}

	private void detachAdapters() {
		Logger.t("Android", toString() + "detachAdapters()");
		for (TextControlAdapter tca : _adapters) {
			if (tca instanceof NativelySupportedViewAdapter) {
				((NativelySupportedViewAdapter) tca).detach();
			} else if (tca instanceof CustomControlAdapter) {
				((CustomControlAdapter) tca).detach();
			} else {
				Logger.e(
						"Android",
						"TextControlAdapter for field "
								+ tca.GetGuid()
								+ " not supported, but is of type "
								+ tca.getClass().getCanonicalName());
			}
		}
	}

	/**
	 * True as soon as one entry is an ITextControl; an empty list gives false.
	 */
	private boolean isCustomControlsInList(
			ArrayList<? extends Object> sortedControls) {
		for (Object o : sortedControls) {
			if (o instanceof ITextControl) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reconstructs the Adapters for the <i>sortedControls</i> collection.
	 * Previous adapters are reused, if possible (the view is found among them).
	 * 
	 * @param sortedControls
	 *            sorted collection of Views and ITextControls
	 */
	protected void updateAdapters(ArrayList<? extends Object> sortedControls) {
		// The new adapter list follows the order of sortedControls, with one entry per control.
		Logger.t("Android", toString() + "updateAdapters() enter");

		boolean customControlsPresent = isCustomControlsInList(sortedControls);
		Logger.t("Android", toString() + "adapters.size() initially: "
				+ _adapters.size());

		// Runs first so that adapters whose views vanished are already removed before they are
		// offered for reuse below.
		attachAdapters();

		Logger.t("Android", toString() + "adapters.size() after attachAdapters: "
				+ _adapters.size());
		Logger.t("Android", toString() + "sortedControls.size(): "
				+ sortedControls.size());
		ArrayList<TextControlAdapter> newAdapters = new ArrayList<TextControlAdapter>();
		for (Object o : sortedControls) {
			TextControlAdapter adapter = null;
			if (o instanceof View) {
				View v = (View) o;
				// try to reuse an adapter
				for (TextControlAdapter tca : _adapters) {
					// Every native adapter checked before a match gets the indicator setting.
					// Example: sortedControls [EditText, ITextControl] make customControlsPresent
					// true, so native indicators are turned off and a new EditText adapter is
					// created with the indicator disabled.
					if (tca instanceof NativelySupportedViewAdapter) {
						// when custom controls are present don't draw native
						// indicators
						((NativelySupportedViewAdapter) tca)
								.setIndicatorEnabled(!customControlsPresent);
						if (((NativelySupportedViewAdapter) tca)
								.attachToYourView(v)) {
							adapter = tca;
							break;
						}
					}
				}
				// if no adapter could be reused, create a new one
				if (adapter == null) {
					// again, when custom controls are present don't draw native
					// indicators
					adapter = NativelySupportedViewAdapter.createAdapter(v,
							!customControlsPresent);
				}
			} else if (o instanceof ITextControl) {
				ITextControl c = (ITextControl) o;
				// try to reuse an adapter
				for (TextControlAdapter tca : _adapters) {
					if (tca instanceof CustomControlAdapter
							&& ((CustomControlAdapter) tca)
									.attachToYourCustomControl(c)) {
						adapter = tca;
						break;
					}
				}
				// if no adapter could be reused, create a new one
				if (adapter == null) {
					adapter = CustomControlAdapter.createAdapter(c, true);
				}
			} else {
				Logger.e(
						"Android",
						"updateAdapters: object is neither a View nor an ITextControlInternal, but is of type "
								+ o.getClass().getSimpleName());
			}
			newAdapters.add(adapter);

		}
		// Adapters that were not reused are no longer referenced by the controller after this
		// assignment.
		_adapters = newAdapters;
		Logger.t("Android", toString() + "adapters.size() finally: "
				+ _adapters.size());
	}

	/**
	 * Concept names waiting for an adapter, keyed by View or ITextControl; applySetViewProperties
	 * empties entries as it applies them.
	 */
	private HashMap<Object, String> _setConceptNames;
	private HashMap<Object, String> _setDocumentFieldIds;
	private HashMap<Object, Boolean> _setEnabledStates;
	/**
	 * Created in the constructor and fed the controller's on-screen rectangle by
	 * SetVisibleVuiControllerDimensions; isKeyboardOpen reads its state.
	 */
	SoftKeyboardStateDetector _softKeyboardStateDetector;

	/**
	 * 
	 * @param object
	 *            {@link View} or {@link ITextControl} object that will set the
	 *            concept name
	 * @param name
	 *            concept name of the object
	 */
	public void setConceptName(Object object, String name) {
		// Null names and null objects are rejected with a warning before anything is applied or
		// cached.
		if (name == null) {
			Logger.w("Android", "setConceptName: name == null");
			return;
		}
		if (object == null) {
			Logger.w("Android", "setConceptName: object == null");
			return;
		}

		Logger.i("Android", toString() + "setConceptName(object=" + object
				+ ", name=" + name + ")");
		// Native adapters are asked only for Views and custom adapters only for ITextControls; the
		// first adapter that accepts ends the call.
		for (TextControlAdapter tca : _adapters) {
			if (tca instanceof NativelySupportedViewAdapter) {
				if (object instanceof View) {
					View view = (View) object;
					if (((NativelySupportedViewAdapter) tca).trySetConceptName(
							view, name)) {
						return;
					}
				}
			} else if (tca instanceof CustomControlAdapter) {
				if (object instanceof ITextControl) {
					ITextControl customControl = (ITextControl) object;
					if (((CustomControlAdapter) tca).trySetConceptName(
							customControl, name)) {
						return;
					}
				}
			} else {
				Logger.e(
						"Android",
						"TextControlAdapter for field "
								+ tca.GetGuid()
								+ " not supported, but is of type "
								+ tca.getClass().getCanonicalName());
			}
		}
		// With no accepting adapter, the value is cached, and a later call for the same object
		// replaces an earlier cached name.
		_setConceptNames.put(object, name);
		Logger.t("Android",
				"View not found by attached adapters, caching. Total concept names cached: "
						+ _setConceptNames.size());
	}

	/**
	 * 
	 * @param object
	 *            {@link View} or {@link ITextControl} object that will set the
	 *            document field Id
	 * @param id
	 *            Id of the document field
	 */
	public void setDocumentFieldId(Object object, String id) {
		// Has no null checks: a null object matches no adapter and is cached under a null key,
		// which HashMap allows.
		Logger.i("Android", toString() + "setDocumentFieldId(object=" + object
				+ ", id=" + id + ")");
		for (TextControlAdapter tca : _adapters) {
			if (tca instanceof NativelySupportedViewAdapter) {
				if (object instanceof View) {
					View view = (View) object;
					if (((NativelySupportedViewAdapter) tca)
							.trySetDocumentFieldId(view, id)) {
						return;
					}
				}
			} else if (tca instanceof CustomControlAdapter) {
				if (object instanceof ITextControl) {
					ITextControl customControl = (ITextControl) object;
					if (((CustomControlAdapter) tca).trySetDocumentFieldId(
							customControl, id)) {
						return;
					}
				}
			} else {
				Logger.e(
						"Android",
						"TextControlAdapter for field "
								+ tca.GetGuid()
								+ " not supported, but is of type "
								+ tca.getClass().getCanonicalName());
			}
		}
		// Cached until open() or synchronize() finds an adapter for the object; repeated calls
		// overwrite the cached id.
		_setDocumentFieldIds.put(object, id);
		Logger.t(
						"Android",
						"View not found by attached adapters, caching. Total document field IDs cached: "
								+ _setDocumentFieldIds.size());
	}

	/**
	 * Enables or disables View.
	 * 
	 * @param object
	 *            - {@link Object} to enable or disable. Must be an instance of
	 *            {@link View}.
	 * @param enabled
	 *            Value indicating whether to enable or disable View.
	 */
	public void enableView(Object object, boolean enabled) {
		Logger.i("Android", toString() + "enableView(object=" + object
				+ ", enabled=" + enabled + ")");
		// Only native adapters can accept an enabled state. A CustomControlAdapter in the list
		// takes the error branch, is logged, and the scan goes on.
		for (TextControlAdapter tca : _adapters) {
			if (tca instanceof NativelySupportedViewAdapter) {
				if (object instanceof View) {
					View view = (View) object;
					if (((NativelySupportedViewAdapter) tca).trySetEnabled(view,
							enabled)) {
						return;
					}
				}
			} else {
				Logger.e(
						"Android",
						"TextControlAdapter for field "
								+ tca.GetGuid()
								+ " not supported, but is of type "
								+ tca.getClass().getCanonicalName());
			}
		}
		// Cached enabled states are applied only to native adapters, so an ITextControl key stays
		// in this map.
		_setEnabledStates.put(object, enabled);
		Logger.t(
						"Android",
						"View not found by attached adapters, caching. Total enabled states cached: "
								+ _setEnabledStates.size());
	}

	/**
	 * Opens the VuiController with the given <i>documentId</i>.
	 * Previously set enabled states, etc. are applied in doing so. 
	 * @param documentId to fill the controller with, or empty (not null) String 
	 * 	to open with no data. 
	 */
	@Override
	public void open(String documentId) {
		// Cached properties are pushed to the adapters before the base open, so the document opens
		// with the final names, ids and enabled states.
		Logger.i("Android", "open(documentId=" + documentId + ")");
		applySetViewProperties();
		super.open(documentId);
		// If the string is null or empty, the open was called internally, not from application.
		if(documentId != null && !documentId.isEmpty()){
			_docApiNeverTouched = false;
		}
		if (_isActive) {
			Logger.i("Android", "Activating VuiController on open()");
			// Calls the base activate directly rather than this.activate(), which skips
			// attachAdapters and leaves _isActive unchanged.
			super.activate();
		}
	}

	/** 
	 * Closes the VuiController, optionally to the specified document state (i.e. data).
	 * @param docId <i>Optional.</i> ID of document to close. Could be null/empty.
	 * @param docState to restore to, optional
	 */
	@Override
	public void close(String docId, String docState) {
		super.close(docId, docState);
		// If the string is null or empty, the close was called internally, not from application.
		if(docId != null && !docId.isEmpty()){
			_docApiNeverTouched = false;
		}
	}
	
	/**
	 * Calls the base method after applying the previously set view properties.
	 */
	@Override
	public void synchronize() {
		// Applies cached properties before the base synchronization, as open() does.
		applySetViewProperties();
		super.synchronize();
	}

	/**
	 * Applies cached properties (enabled states, concept names, field IDs) to
	 * the adapters for the previously created Views.
	 */
	private void applySetViewProperties() {
		Logger.t(
						"Android",
						toString()
								+ "applySetViewProperties(). Cached: concept names:"
								+ _setConceptNames.size() + ", field IDs:"
								+ _setDocumentFieldIds.size() + " , enabled states:"
								+ _setEnabledStates.size());
		// Each applied entry is removed from its cache, so it is applied once; entries whose
		// object has no adapter yet stay cached for the next open() or synchronize().
		for (TextControlAdapter tca : _adapters) {
			if (tca instanceof NativelySupportedViewAdapter) {
				NativelySupportedViewAdapter nsva = (NativelySupportedViewAdapter) tca;
				if (_setConceptNames.containsKey(nsva.getView())) {
					nsva.setConceptName(_setConceptNames.get(nsva.getView()));
					_setConceptNames.remove(nsva.getView());
				}
				if (_setDocumentFieldIds.containsKey(nsva.getView())) {
					nsva.setDocumentFieldId(_setDocumentFieldIds
							.get(nsva.getView()));
					_setDocumentFieldIds.remove(nsva.getView());
				}
				if (_setEnabledStates.containsKey(nsva.getView())) {
					nsva.setEnabled(_setEnabledStates.get(nsva.getView()));
					_setEnabledStates.remove(nsva.getView());
				}

			} else if (tca instanceof CustomControlAdapter) {
				CustomControlAdapter cca = (CustomControlAdapter) tca;
				if (_setConceptNames.containsKey(cca.getITextControl())) {
					cca.setConceptName(_setConceptNames.get(cca
							.getITextControl()));
					_setConceptNames.remove(cca.getITextControl());
				}
				if (_setDocumentFieldIds.containsKey(cca.getITextControl())) {
					cca.setDocumentFieldId(_setDocumentFieldIds
							.get(cca.getITextControl()));
					_setDocumentFieldIds.remove(cca.getITextControl());
				}
			} else {
				Logger.e(
						"Android",
						"TextControlAdapter for field "
								+ tca.GetGuid()
								+ " not supported, but is of type "
								+ tca.getClass().getCanonicalName());
			}
		}
		Logger.t(
						"Android",
						toString()
								+ "applySetViewProperties() after: concept names:"
								+ _setConceptNames.size() + ", field IDs:"
								+ _setDocumentFieldIds.size()
								+ ", enabled states:" + _setEnabledStates.size());
	}

	/**
	 * Internal implementation of the underlying
	 * OnCommandRecognized event which translates it to a public SDK event
	 * reported through the VuiControllerEventListener.
	 */
	@Override
	protected void OnCommandRecognized(String semantics, String content, String SpokenPhrase,
			boolean PublicEvent, HashMap<String, String> placeholders) {
		// placeholders must be non-null, because its size() is read for the log line; PublicEvent
		// is logged but not passed on.
		Logger.t("Android",
				"OnCommandRecognized " + "semantics=" + semantics + ", content=" + content
				+ ", SpokenPhrase=" + SpokenPhrase + ", PublicEvent=" + PublicEvent
				+ ", placeholders.size()=" + placeholders.size());
		if (_listener != null) {
			// The listener gets the spoken phrase as its second argument and the content as its
			// third, the reverse of this method's parameter order.
			_listener.onCommandRecognized(semantics, SpokenPhrase, content,
					placeholders);
		}
	}

	@Override
	protected void OnProcessingStarted() {
		Logger.t("Android", "OnProcessingStarted");
		if (_listener != null) {
			_listener.onProcessingStarted();
		}
	}

	@Override
	protected void OnProcessingFinished() {
		Logger.t("Android", "OnProcessingFinished");
		if (_listener != null) {
			_listener.onProcessingFinished();
		}
	}

	@Override
	protected void OnProcessingStartedForControl(String guid) {
		// The GUID is looked up only when a listener exists; only native adapters with a live View
		// produce a callback.
		Logger.t("Android", "OnProcessingStartedForControl guid=" + guid);
		if (_listener != null) {
			TextControlAdapter tca = findAdapter(guid);
			if (tca != null) {
				if (tca instanceof NativelySupportedViewAdapter) {
					View view = ((NativelySupportedViewAdapter) tca).getView();
					if (view != null) {
						_listener.onProcessingStarted(view);
					} else {
						Logger.w("Android", "Adapter " + guid
								+ " seems to be in detached state.");
					}
				} else {
					Logger.e(
							"Android",
							"TextControlAdapter for field "
									+ tca.GetGuid()
									+ " not supported, but is of type "
									+ tca.getClass().getCanonicalName());
				}
			} else {
				Logger.w("Android", "Failed to look up control " + guid);
			}
		}
	}

	@Override
	protected void OnProcessingFinishedForControl(String guid) {
		// Mirrors OnProcessingStartedForControl, reporting the end of processing for the View
		// behind the GUID.
		Logger.t("Android", "OnProcessingFinishedForControl guid=" + guid);
		if (_listener != null) {
			TextControlAdapter tca = findAdapter(guid);
			if (tca != null) {
				if (tca instanceof NativelySupportedViewAdapter) {
					View view = ((NativelySupportedViewAdapter) tca).getView();
					if (view != null) {
						_listener.onProcessingFinished(view);
					} else {
						Logger.w("Android", "Adapter " + guid
								+ " seems to be in detached state.");
					}
				} else {
					Logger.e(
							"Android",
							"TextControlAdapter for field "
									+ tca.GetGuid()
									+ " not supported, but is of type "
									+ tca.getClass().getCanonicalName());
				}
			} else {
				Logger.w("Android", "Failed to look up control " + guid);
			}
		}
	}

	@Override
	protected void SetProcessing(final String guid, final ProcessingIndicatorState state) {
		Logger.t("Android", "SetProcessing guid=" + guid + " state=" + state);
		// Posted to the main thread because setIndicator changes a View. The GUID is looked up
		// when the runnable runs, so the adapter list current at that moment is used.
		handler.post(new Runnable() {
			@Override
			public void run() {
				TextControlAdapter tca = findAdapter(guid);
				if (tca != null) {
					if (tca instanceof NativelySupportedViewAdapter) {
						((NativelySupportedViewAdapter) tca).setIndicator(state);
					} else if (!(tca instanceof CustomControlAdapter)) {
						Logger.w("Android",
								"Target adapter not of type NativelySupportedViewAdapter or CustomControlAdapter, but is "
								+ tca.getClass().getCanonicalName());
					}
				} else {
					Logger.w("Android", "Failed to look up control.");
				}
			}
		});
	}

	/**
	 * Opens the relevant correction layout.
	 */
	private void showCorrectionsInternal(final String guid, final String xml) {

		// Runs on the main thread, reached through handler posts from OnShowCorrections or
		// onActivityResumed. When detached, the request is dropped.
		ContextInfo ci = _contextInfoProvider.tryGet("VuiControllerImplementation showCorrectionsInternal", true);// if getting Context fails, drop event

		if (ci == null){
			return;
		}
		Activity activity = (Activity) ci.Context;
		// Close corrections on the next click on the focused view

		if (activity.getCurrentFocus() != null) {
			// Replaces the focused view's click listener with one that removes itself on the first
			// click, so only the next tap closes the menu.
			activity.getCurrentFocus().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Consume click event
					view.setOnClickListener(null);
					// Hide corrections
					closeCorrections(false);
				}
			});
		}
		// Handle hiding corrections when the soft keyboard opens
		final View activityRootView = activity.findViewById(android.R.id.content);
		final Rect r = new Rect();
		activityRootView.getWindowVisibleDisplayFrame(r);
		// Baseline gap between the root height and the visible frame height. Example: root 1920 px
		// and frame 1800 px tall give 120; a keyboard that shrinks the frame to 1100 px gives 820,
		// which is more than 120 + 150, so the menu closes.
		final int originalHeightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
		final ViewTreeObserver.OnGlobalLayoutListener globalLayoutListenerWithCorrection = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Rect r = new Rect();
				activityRootView.getWindowVisibleDisplayFrame(r);
				int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
				if (heightDiff > originalHeightDiff + 150) {
					// if the visible area shrank by more than 150 pixels, it's probably a keyboard...
					activityRootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					// Hide the correction menu when keyboard is shown
					closeCorrections(false);
				}
			}
		};
		// Stored so that closeCorrections can remove this listener even when the menu is closed
		// some other way.
		_correctionRootView = activityRootView;
		_correctionGlobalLayoutListener = globalLayoutListenerWithCorrection;
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListenerWithCorrection);
		
		// Create the correction menu
		_correctionLayout = new CorrectionLayout(activity, guid, xml, ci.Parent.getLanguage());
		// Gives the layout a reference back to this controller.
		_correctionLayout.setParent(this);

		// Done button click handler
		View doneButton = _correctionLayout
				.getView()
				.findViewById(
						SDKResources.getInstance(activity).id.com_ixnotec_speechanywhere_correction_layout_done_button);
		// The done button closes the menu with closedInternally false, meaning a user action.
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// hide the corrections menu
				closeCorrections(false);
			}
		});
		
		// Add the corrections menu to the parent
		ci.Parent.addView(_correctionLayout.getView());
	}
	
	/**
	 * Hides keyboard and opens the relevant correction layout when the
	 * keyboard is closed. 
	 */
	void showCorrectionsHideKeyboard(final String guid, final String xml) {

		// With a null Handler, onReceiveResult is not run on the main looper, so the menu is built
		// through handler.postDelayed on the main thread. Any result code other than RESULT_HIDDEN
		// leaves the menu unopened.
		ResultReceiver correctionsHideKeyBoardReceiver = new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(int resultCode, Bundle resultData) {
				if (resultCode == InputMethodManager.RESULT_HIDDEN) {
					//Keyboard is closed, open correction menu 
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showCorrectionsInternal(guid, xml);
						}
					}, 300);
				}
			}
		};

		// When the hide request is accepted, the receiver opens the menu later. On false,
		// including the detached case where the helper returns false at once, the menu opens
		// directly.
		boolean mKeyboadHideRequested = hideSoftKeyboardWithReciever(correctionsHideKeyBoardReceiver);
		//if mKeyboadHideRequested it will be posted to the receiver ( if still open ), hence don't open _correctionLayout

		// If keyboard was closed, open correction menu 
		if (!mKeyboadHideRequested){

			showCorrectionsInternal(guid, xml);
		}

	}
		

	@Override
	protected void OnShowCorrections(final String guid, final String xml) {
		Logger.t("Android", "OnShowCorrections guid=" + guid + " xml=" + xml);
		// The flag is cleared so that onActivityResumed may rebuild this menu; any old menu is
		// closed before the new one is posted.
		isCorrectionMenuHidden = false;
		closeCorrections(false);
		handler.post(new Runnable() {
			@Override
			public void run() {
				showCorrectionsHideKeyboard(guid,xml);
			}
		});
	}

	@Override
	protected void OnHideCorrections() {
		Logger.t("Android", "OnHideCorrections");
		// The flag is set at once, so a resume that comes before the posted close does not bring
		// the menu back.
		isCorrectionMenuHidden = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				closeCorrections(true);
			}
		});
	}

	/**
	 * 
	 * @param closedInternally
	 *            True if corrections UI is closed internally, e.g. on activity
	 *            exit, orientation change and etc.
	 */
	private void closeCorrections(boolean closedInternally) {
		// The keyboard listener is removed whether or not a layout exists, so a dangling listener
		// never closes a later menu.
		Logger.t("Android", "closeCorrections");
		if (_correctionGlobalLayoutListener != null && _correctionRootView != null) {
			_correctionRootView.getViewTreeObserver().removeOnGlobalLayoutListener(_correctionGlobalLayoutListener);
			_correctionGlobalLayoutListener = null;
			_correctionRootView = null;
		}
		if (_correctionLayout != null) {
			ContextInfo ci = _contextInfoProvider.tryGet(
					"VuiControllerImplementation closeCorrections", true);
			// When detached, the method returns before the layout is removed, and
			// _correctionLayout keeps its reference.
			if (ci == null) {
				return;
			}
			ci.Parent.removeView(_correctionLayout.getView());
			// The flag is set before onDismiss, so the dismissal sees whether the user or the
			// controller closed the menu.
			_correctionLayout.setClosedInternally(closedInternally);
			_correctionLayout.onDismiss();
			_correctionLayout = null;
		}

	}

	
	@Override
	protected void UpdateHighlighting() {
		// Only logs; no highlighting is drawn.
		Logger.t("Android", "UpdateHighlighting not implemented");
	}

	

	/**
	 * Reads the attributes from the VuiController's tag and applies them to the VuiController
	 */
	public void fetchCustomAttrs() {
		ContextInfo ci = _contextInfoProvider.tryGet("fetchCustomAttrs", true);
		if (ci == null) {
			return;
		}
		
		// The view tag must be a String; another tag type throws ClassCastException, and a null
		// tag skips parsing.
		String attrString = (String)ci.Parent.getTag();
		Logger.i("Android", "VuiController attributes = [" + attrString + "]");
		
		if (attrString != null) {

			// Expects "name:value" pairs separated by semicolons. Example:
			// "language:en;autoOpen:false" calls setLanguage("en") and then setAutoOpen(false).
			// Names ignore case.
			String[] entries = attrString.split(";");
			String[] tokens;
			for (int i = 0; i < entries.length; ++i) {
				tokens = entries[i].split(":");
				// Entries that do not split into exactly two tokens, such as "topic" or "a:b:c",
				// are logged as parse errors and skipped.
				if (tokens.length == 2) {
					if (tokens[0].equalsIgnoreCase("language")) {
						String language = tokens[1];
						Logger.i("Android",
								"VuiController attributes: set language to ["
										+ language + "]");
						setLanguage(language);
					} else if (tokens[0].equalsIgnoreCase("topic")) {
						String topic = tokens[1];
						Logger.i("Android",
								"VuiController attributes: set topic to ["
										+ topic + "]");
						setTopic(topic);
					} else if (tokens[0].equalsIgnoreCase("autoOpen")) {
						// Boolean.valueOf gives true only for "true" in any case; every other
						// value, including "yes", turns auto-open off.
						boolean autoOpen = Boolean.valueOf(tokens[1]);
						Logger.i("Android",
								"VuiController attributes: autoOpen is "
										+ autoOpen + " parsed from ["
										+ tokens[1] + "]");
						setAutoOpen(autoOpen);
					} else {
						Logger.w(
								"GUI",
								"Unknown name:value pair in VuiController attributes: name=["
										+ tokens[0] + "], value=[" + tokens[1]
										+ "]", "Serializer",
								"splitVuiControllerAttributes",
								105);
					}
				} else {
					Logger.w("GUI",
							"Error parsing VuiController attribute entry ["
									+ entries[i] + "]", "Serializer",
							"splitVuiControllerAttributes",
							105);
				}
			}
		}
	}

	/**
	 * Sets auto-opening on session open behavior. See
	 * {@link #_autoOpen} for more details.
	 */
	protected void setAutoOpen(boolean autoOpen) {
		Logger.i("Android", "Set autoOpen to " + autoOpen);
		// Only stored here; sessionOpened reads it through autoOpenIfAllowed.
		_autoOpen = autoOpen;
	}
	
	/** Opens the VuiController if it is allowed by {@link #_autoOpen} */
	protected void autoOpenIfAllowed() {
		if (_autoOpen) {
			Logger.t("Android", "Auto-opening VuiController.");
			// Opens with an empty id so the open counts as internal and does not set
			// _docApiNeverTouched.
			open("");
		} else {
			Logger.i("Android", "Auto-opening disabled.");
		}
	}




	/**
	 * Does not clear an existing listener when the context lacks the interface; only detach()
	 * resets it to null.
	 */
	private void updateListener(Context context) {
		if (VuiControllerEventListener.class.isInstance(context)) {
			Logger.i("GUI",
					"Parent activity implements VuiControllerEventListener, registering.");
			_listener = (VuiControllerEventListener) context;
		} else {
			Logger.i("GUI",
					"Parent activity does not implement VuiControllerEventListener.");
		}
	}

	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		ContextInfo ci = _contextInfoProvider.tryGet("onMeasure()", true);
		if (ci == null){
			return;
		}
		// Uses the sizes from the measure specs, whatever their mode, as the controller's width
		// and height.
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = View.MeasureSpec.getSize(heightMeasureSpec);

		int[] loc = new int[2];
		ci.Parent.getLocationOnScreen(loc);
		Logger.t("SAS", " --> onMeasure width=" + width + ", height=" + height
				+ ", x=" + loc[0] + ", y=" + loc[1]);
		// Builds a screen rectangle from the view's location and measured size. Example: location
		// (0, 1500) with size 1080 x 420 gives Rect(0, 1500, 1080, 1920).
		Rect rc = new Rect(loc[0], loc[1], loc[0] + width, loc[1] + height);

		SetVisibleVuiControllerDimensions(ci.Parent.uiView, rc);
	}

	private void SetVisibleVuiControllerDimensions(UiView uiView, Rect rect) {
		if (uiView != null) {
			// Passes the rectangle and the speech keyboard height to the detector, then refreshes
			// the keyboard button; nothing happens without a uiView.
			if (_softKeyboardStateDetector != null) {
				_softKeyboardStateDetector.OnVisibleVuiControllerDimensions(rect,
						SpeechKeyboardContentView.getSpeechKeyboardHeight(uiView
								.getContext()));
			}
			uiView.updateKeyboardButton();
		}
	}

	public void onDetachedFromWindow() {
		Logger.t("Android", toString() + "onDetachedFromWindow()");
		// Leaving the window fully detaches the controller, after which context-dependent calls
		// return early.
		detach();
	}

	/**
	 * Requests redraw of the Android View.
	 */

	public void redraw() {
		// requestLayout schedules a new measure and layout pass of the VuiController, which
		// reaches onMeasure again.
		ContextInfo ci = _contextInfoProvider.tryGet("redraw()", true);
		if (ci == null) {
			return;
		}
		ci.Parent.requestLayout();
	}

	@Override
	public void onGlobalFocusChanged(View oldFocus, View newFocus) {
		ContextInfo ci = _contextInfoProvider
				.tryGet("measureChild()", true);
		if (ci == null) {
			return;
		}
		// The keyboard button is refreshed on every focus change, including when focus is cleared.
		updateKeyboardButton(ci.Parent.uiView);
		TextControlAdapter adapter = null;
		if (newFocus != null) {
			// Find the first enabled native adapter whose view has the new focus' ID
			for (TextControlAdapter tca : _adapters) {
				// Adapters are matched by view ID, not by view instance, so the first enabled
				// native adapter whose view shares the new focus's ID is taken.
				if (tca instanceof NativelySupportedViewAdapter && tca.Enabled
						&& ((NativelySupportedViewAdapter) tca).getViewId() == newFocus
								.getId()) {
					adapter = tca;
					break;
				}
			}
		}
		/// Close correction menu when a field is clicked
		closeCorrections(false);

		if (!_isHVShowing && adapter != null) {
			// The base learns of the change through the adapter's native handle; nothing is
			// reported while a view from OnShowView is showing or when no adapter matched.
			onGuiFocusChanged(adapter.getNative());
		}

	}

	
	/*
	 * A layout change has occurred (screen size/orientation)
	 */
	@Override
	public void onLayoutChange(View v, int left, int top, int right,
			int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		ContextInfo ci = _contextInfoProvider.tryGet("onLayoutChange()",
				true);
		if (ci == null) {
			return;
		}
		// The parent rearranges its child views after each layout change of the VuiController.
		ci.Parent.rearrangeChildViews(ci.Context);
	}

	/**
	 * Command mode means no adapter is enabled; an empty adapter list therefore also gives true.
	 */
	boolean isInCommandMode() {
		for (TextControlAdapter tca : _adapters) {
			if (tca.Enabled) {
				return false;
			}
		}
		return true;
	}       


	/**
	 * Hides the Soft keyboard 
	 */
	public void hideSoftKeyboard() {
		// Passes false so that a call while detached is logged at trace level rather than as a
		// warning.
		ContextInfo ci = _contextInfoProvider.tryGet("hideSoftKeyboard()",false);
		if (ci == null){
			return;
		}
		InputMethodManager imm = (InputMethodManager)ci.Parent.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ci.Parent.getWindowToken(), 0);
	}


	/**
	 * Hides the Soft keyboard 
	 */
	public boolean hideSoftKeyboardWithReciever(ResultReceiver resultReceiver) {
		// Returns false when detached; otherwise returns whatever the InputMethodManager returns
		// for the hide request on the parent's window.
		ContextInfo ci = _contextInfoProvider.tryGet("hideSoftKeyboardWithReciever()",false);
		if (ci == null){
			return false;
		}
		InputMethodManager imm = (InputMethodManager) ci.Parent.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		
	    return imm.hideSoftInputFromWindow(ci.Parent.getWindowToken(),0, resultReceiver);
		 		

	}


	/** Shows the Soft keyboard. */
	public void showSoftKeyboard() {
		ContextInfo ci = _contextInfoProvider.tryGet("showSoftKeyboard()",false);
		if (ci == null){
			return;
		}
		InputMethodManager imm = (InputMethodManager) ci.Parent.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// Asks for the keyboard for whichever view currently has focus in the hosting activity.
		imm.showSoftInput(getCurrentGuiFocus(ci.Parent.getContext()), 0);
	}
	

	
	public boolean isKeyboardOpen(){
// Reads the detector built in the constructor.
return _softKeyboardStateDetector.isKeyboardOpen();
	}




	/**
	 * Returns the view that currently has focus in the given activity.
	 */
	private View getCurrentGuiFocus(Context context) {
		return ((Activity) context).getCurrentFocus();
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(final Activity activity) {

		// Returns early when detached, so nothing below runs for any activity.
		ContextInfo ci = _contextInfoProvider.tryGet("onActivityResumed()",true);
		if (ci == null) {
			return;
		}
		// Only the hosting activity connects the UI view and reactivates; a resume of any other
		// activity still schedules the button refresh below.
		if (ci.Context != null && ci.Context.equals(activity)) {
			Logger.i("VuiControllerImplementation - testing", "onActivityResumed " + activity);
			SessionImplementation.getSessionImplementationInstance().connectUiView(ci.Parent.uiView);
			activate();
		}
		// Delayed by 500 ms; the runnable uses the ContextInfo captured here, even if the
		// controller detaches in the meantime.
		ci.Parent.postDelayed(new Runnable() {
			@Override
				public void run() {
					updateKeyboardButton(ci.Parent.uiView);
			}
		}, 500);
		
		// Reopen the corrections UI if it is not closed internally
		if(_correctionLayout !=null){
			ci.Parent.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(!isCorrectionMenuHidden && _correctionLayout != null){
						final String guid = _correctionLayout.getGuid();
						final String xmlCorrectionData = _correctionLayout.getXmlCorrectionData();
						closeCorrections(true);
						handler.post(new Runnable() {
							@Override
							public void run() {
								showCorrectionsHideKeyboard(guid,xmlCorrectionData);
							}
						});
					}
				}
			}, 500);
		}
	}
	
	/**
	 * Refreshes the keyboard button of the given UI view, if any.
	 */

	protected void updateKeyboardButton(UiView uiView) {
		if (uiView != null) {
			uiView.updateKeyboardButton();
		}

	}

	/**
	 * The keyboard button is hidden if the Wcis view is not showing and no
	 * view has input focus.
	 */
	public boolean isKeyboardButtonHidden() {
	// Hidden only when the Wcis view is not visible and no view in the activity has focus.
	// Example: view hidden and an EditText focused give false, so the button is shown.
	return !SessionImplementation.getSessionImplementationInstance().isWcisViewVisible() && ! currentFocus();
	}
	
	public boolean isWcisViewVisible() {
		return  SessionImplementation.getSessionImplementationInstance().isWcisViewVisible() ;
	}

	private void deactivateController(final Activity activity) {
		// Only the hosting activity is handled; the label "onActivityPaused()" appears in the
		// detached-state log line.
		ContextInfo ci = _contextInfoProvider.tryGet("onActivityPaused()",true);
		if (ci == null) {
			return;
		}
		if (ci.Context != null && ci.Context.equals(activity)) {
			Logger.i("VuiControllerImplementation - testing","onActivityPaused " + activity);
			SessionImplementation.getSessionImplementationInstance().disconnectUiView(ci.Parent.uiView);
			// The reason for this check is to distinguish between an
			// orientation change, which also kicks off onActivityPaused,
			// and user-initiated pause. _willResurrect is set for a short
			// time after a configuration change.
			if (!_willResurrect) {
				// Without a recent configuration change, a pause disconnects the UI view and fully
				// deactivates the controller.
				deactivate();
			} else {
				Logger.t(
								"Android",
								toString()
										+ "NOT deactivating because _willResurrect==true. willResurrect := false now.");
				_willResurrect = false;
			}
		}
	}
	@Override
	public void onActivityPaused(final Activity activity) {
		// On API 24 and later with the session UI disabled, a paused activity that is in
		// multi-window mode stays active, and onActivityStopped handles it; in every other case a
		// pause deactivates.
		if(!SessionImplementation.getSessionImplementationInstance().isUiEnabled() &&  android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N){
			if(!activity.isInMultiWindowMode()){
				deactivateController(activity);
			}
		}else{
			deactivateController(activity);
		}
	}
	@Override 
	public void onActivityStopped(Activity activity) {
		if(!SessionImplementation.getSessionImplementationInstance().isUiEnabled() &&  android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
			// Covers the multi-window case that onActivityPaused skipped, so such an activity is
			// deactivated only when it is stopped.
			if (activity.isInMultiWindowMode()) {
				deactivateController(activity);
			}
	}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Compared by identity, so only the destruction of the activity that registered removes
		// both registrations.
		if (activity == _ownerActivity) {
			activity.getApplication().unregisterActivityLifecycleCallbacks(this);
			activity.getApplication().unregisterComponentCallbacks(this);
			_ownerActivity = null;
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		Logger.i("Android", toString() + "onConfigurationChanged");
		// A detached controller ignores configuration changes.
		ContextInfo ci = _contextInfoProvider.tryGet("onConfigurationChanged()",true);
		if (ci == null) {
			return;
		}
		// Skip deactivation on a pause that follows within 500ms
		if (isActive()) {
			_willResurrect = true;
			Logger.t("Android", toString() + "_willResurrect:=true");
			ci.Parent.postDelayed(new Runnable() {
				@Override
				public void run() {
					_willResurrect = false;
					Logger.t("Android", toString() + "_willResurrect:=false");
				}
			}, 500);
		}
	}

	@Override
	public void onLowMemory() {

	}

	public boolean currentFocus() {
		// Returns false while detached; otherwise true whenever any view in the activity has
		// focus, speech-enabled or not.
		ContextInfo ci = _contextInfoProvider.tryGet("currentFocusIsEditable()",true);
		if (ci == null) {
			return false;
		}
		View view = ((Activity) ci.Context).getCurrentFocus();
		return view == null ? false : true;
	}

	
	
	//*******************************Reco Modality************************************** //
	
	
	public boolean onTouchEvent(MotionEvent event){
			// Returns the gesture detector's result, or false when no detector was created.
			if(gestureDetector != null){
				return gestureDetector.onTouchEvent(event);
			}else{
				return false;
			}
		}

   /**
    * Adapter views under the last two touch-downs or setFocus calls; null when the touch hit no
    * adapter view.
    */
   private View currentFocus;
   private View previousFocus;
   
	
	
	@Override
	public boolean onDown(MotionEvent e) {
		
		// Raw screen coordinates of the touch pick the adapter view under the finger; returning
		// false leaves the event unconsumed.
		updateFocus(getView((int)e.getRawX(), (int)e.getRawY()));
		Logger.i("onTouch","onDown "+ currentFocus + " is speech enabled " + isSpeechEnabled(currentFocus));
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		Logger.t("onTouch","onShowPress");
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {

	Logger.i("onTouch","onSingleTapUp");

	// Focus moves only when the tapped view differs from the previous touch, recording is on, and
	// the view is speech-enabled. Example: tap field A, then field B while recording: onDown makes
	// the previous focus A and the current focus B, so B gets focus and true is returned.
	if(currentFocus == previousFocus || ! SessionImplementation.getSessionImplementationInstance().isRecording() || !
			isSpeechEnabled(currentFocus)){
		return false;
	}else{
		// setFocus calls updateFocus again, so the current and previous focus both become the
		// tapped view and a second tap on it returns false.
		setFocus((int)e.getRawX(),(int)e.getRawY());
		return true;
		}
	}



	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Logger.t("onTouch","onScroll");
		 return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		Logger.t("onTouch","onLongPress");
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Logger.i("onTouch","onFling");
		
	        return false;
	}

	
	public View getView(MotionEvent e){
		// Converts the event's raw coordinates and delegates to getView(int, int).
		return getView((int)e.getRawX(), (int)e.getRawY());
	}

	
	/**
	 * Returns the first native adapter view, in _adapters order, whose visible rectangle on screen
	 * contains the point; views that are not visible or are detached are skipped.
	 */
	View getView(int x,int y){
		for (TextControlAdapter tca : _adapters) {
			if (tca instanceof NativelySupportedViewAdapter) {
				View view = ((NativelySupportedViewAdapter) tca).getView();
				if(view != null){
				Rect rect = new Rect();
				if (view.getGlobalVisibleRect(rect) && rect.contains(x,y)) {
					return view;
				}
				}
			}
		}
		return null;
	}
	
	
	
	void setFocus(int x,int y){
		View view = getView(x, y);
		if(view != null){
			// Focus is requested only when a view is found, but the touch history is updated even
			// with null.
			view.requestFocus();
		}
		updateFocus(view);
		
	}
	
	void updateFocus(View view){
		previousFocus = currentFocus;
		currentFocus = view;
	}
	
	
	boolean isSpeechEnabled(View view){
		for (TextControlAdapter tca : _adapters) {
			if (tca instanceof NativelySupportedViewAdapter) {
				// The View is matched by identity, and only enabled native adapters count; custom
				// adapters are logged as unsupported.
				if(tca.Enabled &&  ((NativelySupportedViewAdapter) tca).getView() == view){
					return true;
				}
			} else {
				Logger.e(
						"Android",
						"TextControlAdapter for field "
								+ tca.GetGuid()
								+ " not supported, but is of type "
								+ tca.getClass().getCanonicalName());
			}
		}
		return false;
	}
	
	
	public void sessionOpened(){
		// Auto-open runs only while the application has never called open or close with a
		// non-empty id.
		if (_docApiNeverTouched) {
			Logger.i("Android",
					"Initializing VuiController on session open because document API was never used.");
			autoOpenIfAllowed();
		}
	}


	/**
	 * Holds a single current ContextInfo, so every caller sees the same attach state; attach sets
	 * it and detach clears it.
	 */
	protected class ContextInfoProvider {
		protected ContextInfo _currentContextInfo = null;

		public void set(ContextInfo value) {
			// value must be non-null, because its toString() is built for the log message;
			// detaching goes through clear().
			Logger.t("Android", "ContextInfoProvider.set("
					+ value.toString() + ")");
			_currentContextInfo = value;
		}

		public void clear() {
			Logger.t("Android",
					"ContextInfoProvider.clear()");
			_currentContextInfo = null;
		}

		public ContextInfo tryGet(String method, boolean logWarning) {
			// The field is read once into a local, so the null check and the return use the same
			// reference.
			ContextInfo info = _currentContextInfo;
			if (info == null) {
				if(logWarning){
					Logger.w("Android",
						"ContextInfoProvider.tryGet() called in detached state from method "
						+ method);
				}else{
					Logger.t("Android",
							"ContextInfoProvider.tryGet() called in detached state from method "
							+ method);
				}
				return null;
			}
			return info;
		}
	}
	
	/**
	 * Immutable pair of the parent VuiController and its Context, replaced as a whole on every
	 * attach.
	 */
	protected static class ContextInfo {
		public final VuiController Parent;
		public final Context Context;

		public ContextInfo(VuiController parent, Context context) {
			this.Parent = parent;
			this.Context = context;
		}

		@Override
		public String toString() {
			return "Parent=" + Parent + ", Context=" + Context;
		}
	}

	@Override
	public void OnShowView(String viewName, String url, String viewParameter) {
		// Marks the view as showing, which stops focus changes from reaching onGuiFocusChanged
		// until OnHideView.
		_isHVShowing = true;
	}
	
	@Override
	public void OnSetCookie(String url, CookieStore cookie) {
		
	}

	@Override
	public void OnHideView() {
		// Focus goes back to the first enabled adapter whose native handle equals the one the base
		// reports as last focused.
		long lastFocusedAdapter = getFocusedAdapter();
		TextControlAdapter adapter = null;
		for (final TextControlAdapter tca : _adapters) {
			if (tca.Enabled && tca.getNative() == lastFocusedAdapter) {
				adapter = tca;
				break;
			}
		}
		if (adapter != null) {
			if (adapter instanceof NativelySupportedViewAdapter) {
				final View lastFocusedView = ((NativelySupportedViewAdapter) adapter)
						.getView();
				// The focus request is posted to the main thread because it touches a View.
				handler.post(new Runnable() {
					@Override
					public void run() {
						lastFocusedView.requestFocus();
					}
				});
			} else if (adapter instanceof CustomControlAdapter) {
				final CustomControlAdapter customAdapter = ((CustomControlAdapter) adapter);
				handler.post(new Runnable() {
					@Override
					public void run() {
						customAdapter.getITextControl().setFocused();
					}
				});
			}
		}
		// Cleared synchronously after the lookup, so later focus changes are reported again, even
		// before the posted focus request runs.
		_isHVShowing = false;
	}

	@Override
	public void OnDisplay(String viewName) {
		
	}
	
	
	@Override
	public void OnClear() {
		
	}

	@Override
	public void OnBridgeEvent(int actionId, String details) {
		
	}
}
