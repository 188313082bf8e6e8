package com.ixnotec.speechanywhere.internal;

import com.ixnotec.speechanywhere.Session;

/** Internal API used to simplify interaction with the Unity application */
public abstract class SessionInternal extends Session {

	/** View name for autotexts */
	public static final String VIEW_CONTENT_AUTOTEXTS = "autotext";

	/** View name for addword */
	public static final String VIEW_CONTENT_ADDWORD = "addword";

	/** View name for index */
	public static final String VIEW_CONTENT_INDEX = "index";
	
	/** View name for help */
	public static final String VIEW_CONTENT_HELP = "help";

	/** View name for commands */
	public static final String VIEW_CONTENT_COMMANDS = "commands";


	/**
	 * Returns the shared session implementation, configured for Unity
	 */
	public static SessionInternal getSharedSessionInternal() {
		// This is always the same shared implementation instance, and each call reapplies the four
		// settings below. Calling it again overrides any UI, help or correction state that was
		// changed in the meantime.
		SessionImplementation sessionImplementation = SessionImplementation.getSessionImplementationInstance();		

		sessionImplementation.disableUi();									// disable speechanywhere user interface
		sessionImplementation.hideHelp();									// disable speechanywhere help
		sessionImplementation.setCorrectionModeEnabled(true);				// enable speechanywhere correction
		sessionImplementation.setIsUnity(true);								// set isUnity

		// The settings are applied before the instance is handed out, so callers never see it in
		// its default configuration.
		return sessionImplementation;
	}


	/** Accepts defaults for currently focused control */
	public abstract void acceptDefaults();

	/** Complete field. */
	public abstract void fieldComplete();

	/** Set whether client-side undo is enabled. */
	public abstract void setClientSideUndoEnabled(boolean enabled);

	/** Sets the custom CSS. */
	public abstract void setCustomCss(String css);

	/** Select first field. */
	public abstract void selectFirstEmbeddedField();

	/** Select last field. */
	public abstract void selectLastEmbeddedField();

	/** Select next field. */
	public abstract void selectNextEmbeddedField();

	/** Select previous field. */
	public abstract void selectPreviousEmbeddedField();

	/** Show view. */
	public abstract void showView(String contentType);

	/** Hide view. */
	public abstract void hideView();
	

}
