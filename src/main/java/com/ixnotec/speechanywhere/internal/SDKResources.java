/*
 * Resolves the SDK's Android resource IDs at runtime by name rather than through a compiled R
 * class. Each nested wrapper declares one public int field per resource it needs and reports its
 * resource type; its constructor passes itself to getResourceIDs, which reflects over those public
 * fields, asks Resources.getIdentifier for the matching name, type and the context's package, and
 * writes the result back into the field. The outer constructor builds the array, drawable, id,
 * layout, string and style wrappers, and getInstance caches the first object built so later
 * callers read the same filled-in IDs. A field whose resource cannot be found ends up holding 0.
 */
package com.ixnotec.speechanywhere.internal;

import android.content.Context;
import android.content.res.Resources;

import java.lang.reflect.Field;

public final class SDKResources {
    /**
     * Set by the first getInstance call and returned unchanged afterwards, so the Context passed
     * on later calls does not cause another lookup.
     */
    private static SDKResources instance = null;
    /**
     * Each of these wrappers is created and fully populated in the constructor, so they are
     * non-null once an SDKResources object exists.
     */
    public ResourceClass_Array array;
    public ResourceClass_Drawable drawable;
    public ResourceClass_Id id;
    public ResourceClass_Layout layout;
    public ResourceClass_String string;
    public ResourceClass_Style style;

	/**
	 * Class that wraps android string resources
	 */
	public final class ResourceClass_String extends ResourceClass_Base {
		/**
		 * Every public int field name here must equal a string resource name exactly, because the
		 * field name itself is the lookup key.
		 */
		public int com_ixnotec_speechanywhere_correction_layout_cancel;
		public int com_ixnotec_speechanywhere_correction_layout_hint;
		public int com_ixnotec_speechanywhere_correction_layout_hint_no_alternatives;
		public int com_ixnotec_speechanywhere_correction_layout_title;
		@Override
		public String getResourceType() {
			// Becomes the defType argument of getIdentifier for every field of this class.
			return "string";
		}
		public ResourceClass_String(Context context) {
			super();
			// Runs after super() and after any field initializers, so a declared initial value is
			// overwritten by the looked-up ID.
			getResourceIDs(this, context);
		}
    }

	/**
	 * Class that wraps android array resources
	 */
	public final class ResourceClass_Array extends ResourceClass_Base {
	    @Override
        public String getResourceType() {
	        return "array";
	    }
	    /**
	     * This class has no fields, so the lookup loop runs zero times and the constructor only
	     * ties the object to its outer instance.
	     */
	    public ResourceClass_Array(Context context) {
			super();
            SDKResources.getResourceIDs(this, context);
	    }
	}

	/**
	 * Class that wraps android drawable resources
	 */
	public final class ResourceClass_Drawable extends ResourceClass_Base {
		/**
		 * Each name here is looked up with type "drawable". For example, this field is resolved as
		 * getIdentifier("com_ixnotec_speechanywhere_arrow_bottom", "drawable", packageName).
		 */
		public int com_ixnotec_speechanywhere_arrow_bottom;
		/**
		 * Lookup order does not matter: each field is resolved independently of the others.
		 */
		public int com_ixnotec_speechanywhere_arrow_top;
		public int com_ixnotec_speechanywhere_background;
        public int com_ixnotec_speechanywhere_bluetooth_active;
        public int com_ixnotec_speechanywhere_bluetooth_passive;

		public int com_ixnotec_speechanywhere_button_reference;
		public int com_ixnotec_speechanywhere_correction_layout_active_dot;
		public int com_ixnotec_speechanywhere_correction_layout_inactive_dot;
		public int com_ixnotec_speechanywhere_flame;

		/**
		 * Animation frames 1 to 16, each with a matching _sm variant, giving 32 frame fields that
		 * are resolved one by one like every other field.
		 */
		public int com_ixnotec_speechanywhere_flameanimation_1;
		public int com_ixnotec_speechanywhere_flameanimation_10;
		public int com_ixnotec_speechanywhere_flameanimation_10_sm;
		public int com_ixnotec_speechanywhere_flameanimation_11;
		public int com_ixnotec_speechanywhere_flameanimation_11_sm;
		public int com_ixnotec_speechanywhere_flameanimation_12;
		public int com_ixnotec_speechanywhere_flameanimation_12_sm;
		public int com_ixnotec_speechanywhere_flameanimation_13;
		public int com_ixnotec_speechanywhere_flameanimation_13_sm;
		public int com_ixnotec_speechanywhere_flameanimation_14;
		public int com_ixnotec_speechanywhere_flameanimation_14_sm;
		public int com_ixnotec_speechanywhere_flameanimation_15;
		public int com_ixnotec_speechanywhere_flameanimation_15_sm;
		public int com_ixnotec_speechanywhere_flameanimation_16;
		public int com_ixnotec_speechanywhere_flameanimation_16_sm;
		public int com_ixnotec_speechanywhere_flameanimation_1_sm;
		public int com_ixnotec_speechanywhere_flameanimation_2;
		public int com_ixnotec_speechanywhere_flameanimation_2_sm;
		public int com_ixnotec_speechanywhere_flameanimation_3;
		public int com_ixnotec_speechanywhere_flameanimation_3_sm;
		public int com_ixnotec_speechanywhere_flameanimation_4;
		public int com_ixnotec_speechanywhere_flameanimation_4_sm;
		public int com_ixnotec_speechanywhere_flameanimation_5;
		public int com_ixnotec_speechanywhere_flameanimation_5_sm;
		public int com_ixnotec_speechanywhere_flameanimation_6;
		public int com_ixnotec_speechanywhere_flameanimation_6_sm;
		public int com_ixnotec_speechanywhere_flameanimation_7;
		public int com_ixnotec_speechanywhere_flameanimation_7_sm;
		public int com_ixnotec_speechanywhere_flameanimation_8;
		public int com_ixnotec_speechanywhere_flameanimation_8_sm;
		public int com_ixnotec_speechanywhere_flameanimation_9;
		public int com_ixnotec_speechanywhere_flameanimation_9_sm;
		/**
		 * A missing drawable leaves its field at 0 and produces a warning rather than an
		 * exception.
		 */
		public int com_ixnotec_speechanywhere_flameanimationdrawable;
		public int com_ixnotec_speechanywhere_flameanimationdrawable_text;

		public int com_ixnotec_speechanywhere_hidekeyboard;
		public int com_ixnotec_speechanywhere_icon;
		public int com_ixnotec_speechanywhere_showkeyboard;
		public int com_ixnotec_speechanywhere_progress;
        public int com_ixnotec_speechanywhere_btn_stop;
        public int com_ixnotec_speechanywhere_btn_stop_tap;
        public int com_ixnotec_speechanywhere_record_active;
        public int com_ixnotec_speechanywhere_record_button;
        public int com_ixnotec_speechanywhere_record_normal;

		public int com_ixnotec_speechanywhere_volumebar_disabled;
		public int com_ixnotec_speechanywhere_volumebar_green;
		public int com_ixnotec_speechanywhere_volumebar_red;
		public int com_ixnotec_speechanywhere_volumebar_yellow;
		public int com_ixnotec_speechanywhere_volumesegment;

		public int com_ixnotec_speechanywhere_volumesegment_green;
		public int com_ixnotec_speechanywhere_volumesegment_red;
		public int com_ixnotec_speechanywhere_volumesegment_yellow;
		public int com_ixnotec_speechanywhere_speechbubble;
		public int com_ixnotec_speechanywhere_options_show;
        public int com_ixnotec_speechanywhere_options_hide;

        /**
         * Resources named the same in this class and in ResourceClass_Id stay separate, because
         * each class passes its own type to getIdentifier.
         */
        @Override
		public String getResourceType() {
			return "drawable";
		}
		public ResourceClass_Drawable(Context context) {
			super();
			SDKResources.getResourceIDs(this, context);
		}
    }

	/**
	 * Class that wraps android id resources
	 */
	public final class ResourceClass_Id extends ResourceClass_Base {
		/**
		 * Each name here is looked up with type "id", so it must match a view id declared in the
		 * package's layouts or id resources.
		 */
		public int com_ixnotec_speechanywhere_correction_alternatives_layout_wrapper;
		public int com_ixnotec_speechanywhere_correction_layout;
		public int com_ixnotec_speechanywhere_correction_layout_alternatives_left;
		public int com_ixnotec_speechanywhere_correction_layout_alternatives_right;

		public int com_ixnotec_speechanywhere_correction_layout_done_button;
		public int com_ixnotec_speechanywhere_correction_layout_hint;
		public int com_ixnotec_speechanywhere_correction_layout_pager;
        /**
         * Extra spacing in the modifiers has no effect; the field is public and therefore still
         * found by getFields.
         */
        public  int com_ixnotec_speechanywhere_correction_layout_viewPagerIndicator;
        public  int com_ixnotec_speechanywhere_correction_layout_viewPagerCountDots;

        public int com_ixnotec_speechanywhere_internal_linearlayout_wrapper;
		public int com_ixnotec_speechanywhere_recordbutton_background;
		public int com_ixnotec_speechanywhere_flame;

        public int com_ixnotec_speechanywhere_correction_layout_commands;
        public int com_ixnotec_speechanywhere_correction_title;
        public int com_ixnotec_speechanywhere_correction_layout_separator;
        public int com_ixnotec_speechanywhere_arrow_top;
        public int com_ixnotec_speechanywhere_arrow_bottom;
        public int com_ixnotec_speechanywhere_keyboardbutton_open;
        public int com_ixnotec_speechanywhere_keyboardbutton_closed;
        /**
         * Volume meter segments are indexed 0 to 9, with green, yellow, red and grey variants of
         * each index declared below.
         */
        public int com_ixnotec_speechanywhere_volumemeter_0_green;
        public int com_ixnotec_speechanywhere_volumemeter_1_green;
        public int com_ixnotec_speechanywhere_volumemeter_2_green;
        public int com_ixnotec_speechanywhere_volumemeter_3_green;
        public int com_ixnotec_speechanywhere_volumemeter_4_green;
        public int com_ixnotec_speechanywhere_volumemeter_5_green;
        public int com_ixnotec_speechanywhere_volumemeter_6_green;
        public int com_ixnotec_speechanywhere_volumemeter_7_green;
        public int com_ixnotec_speechanywhere_volumemeter_8_green;
        public int com_ixnotec_speechanywhere_volumemeter_9_green;
        public int com_ixnotec_speechanywhere_stop_default;
        public int com_ixnotec_speechanywhere_stop_tap;
        public int com_ixnotec_speechanywhere_progress;

        public int com_ixnotec_speechanywhere_volumemeter_0_yellow;
        public int com_ixnotec_speechanywhere_volumemeter_0_red;
        public int com_ixnotec_speechanywhere_volumemeter_0_grey;

        public int com_ixnotec_speechanywhere_volumemeter_1_yellow;
        public int com_ixnotec_speechanywhere_volumemeter_1_red;
        public int com_ixnotec_speechanywhere_volumemeter_1_grey;

        public int com_ixnotec_speechanywhere_volumemeter_2_yellow;
        public int com_ixnotec_speechanywhere_volumemeter_2_red;
        public int com_ixnotec_speechanywhere_volumemeter_2_grey;

        public int com_ixnotec_speechanywhere_volumemeter_3_yellow;
        public int com_ixnotec_speechanywhere_volumemeter_3_red;
        public int com_ixnotec_speechanywhere_volumemeter_3_grey;

        public int com_ixnotec_speechanywhere_volumemeter_4_yellow;
        public int com_ixnotec_speechanywhere_volumemeter_4_red;
        public int com_ixnotec_speechanywhere_volumemeter_4_grey;

        public int com_ixnotec_speechanywhere_volumemeter_5_yellow;
        public int com_ixnotec_speechanywhere_volumemeter_5_red;
        public int com_ixnotec_speechanywhere_volumemeter_5_grey;

        public int com_ixnotec_speechanywhere_volumemeter_6_yellow;
        public int com_ixnotec_speechanywhere_volumemeter_6_red;
        public int com_ixnotec_speechanywhere_volumemeter_6_grey;

        public int com_ixnotec_speechanywhere_volumemeter_7_yellow;
        public int com_ixnotec_speechanywhere_volumemeter_7_red;
        public int com_ixnotec_speechanywhere_volumemeter_7_grey;

        public int com_ixnotec_speechanywhere_volumemeter_8_yellow;
        public int com_ixnotec_speechanywhere_volumemeter_8_red;
        public int com_ixnotec_speechanywhere_volumemeter_8_grey;

        public int com_ixnotec_speechanywhere_volumemeter_9_yellow;
        public int com_ixnotec_speechanywhere_volumemeter_9_red;
        public int com_ixnotec_speechanywhere_volumemeter_9_grey;

        /**
         * Volume bar segments run from 1 to 10, in green, yellow, red and disabled variants,
         * unlike the meter segments above, which start at 0.
         */
        public int com_ixnotec_speechanywhere_volumebar_10_green;
        public int com_ixnotec_speechanywhere_volumebar_9_green;
        public int com_ixnotec_speechanywhere_volumebar_8_green;
        public int com_ixnotec_speechanywhere_volumebar_7_green;
        public int com_ixnotec_speechanywhere_volumebar_6_green;
        public int com_ixnotec_speechanywhere_volumebar_5_green;
        public int com_ixnotec_speechanywhere_volumebar_4_green;
        public int com_ixnotec_speechanywhere_volumebar_3_green;
        public int com_ixnotec_speechanywhere_volumebar_2_green;
        public int com_ixnotec_speechanywhere_volumebar_1_green;

        public int com_ixnotec_speechanywhere_volumebar_10_yellow;
        public int com_ixnotec_speechanywhere_volumebar_9_yellow;
        public int com_ixnotec_speechanywhere_volumebar_8_yellow;
        public int com_ixnotec_speechanywhere_volumebar_7_yellow;
        public int com_ixnotec_speechanywhere_volumebar_6_yellow;
        public int com_ixnotec_speechanywhere_volumebar_5_yellow;
        public int com_ixnotec_speechanywhere_volumebar_4_yellow;
        public int com_ixnotec_speechanywhere_volumebar_3_yellow;
        public int com_ixnotec_speechanywhere_volumebar_2_yellow;
        public int com_ixnotec_speechanywhere_volumebar_1_yellow;

        public int com_ixnotec_speechanywhere_volumebar_10_red;
        public int com_ixnotec_speechanywhere_volumebar_9_red;
        public int com_ixnotec_speechanywhere_volumebar_8_red;
        public int com_ixnotec_speechanywhere_volumebar_7_red;
        public int com_ixnotec_speechanywhere_volumebar_6_red;
        public int com_ixnotec_speechanywhere_volumebar_5_red;
        public int com_ixnotec_speechanywhere_volumebar_4_red;
        public int com_ixnotec_speechanywhere_volumebar_3_red;
        public int com_ixnotec_speechanywhere_volumebar_2_red;
        public int com_ixnotec_speechanywhere_volumebar_1_red;

        public int com_ixnotec_speechanywhere_volumebar_10_disabled;
        public int com_ixnotec_speechanywhere_volumebar_9_disabled;
        public int com_ixnotec_speechanywhere_volumebar_8_disabled;
        public int com_ixnotec_speechanywhere_volumebar_7_disabled;
        public int com_ixnotec_speechanywhere_volumebar_6_disabled;
        public int com_ixnotec_speechanywhere_volumebar_5_disabled;
        public int com_ixnotec_speechanywhere_volumebar_4_disabled;
        public int com_ixnotec_speechanywhere_volumebar_3_disabled;
        public int com_ixnotec_speechanywhere_volumebar_2_disabled;
        public int com_ixnotec_speechanywhere_volumebar_1_disabled;

        /**
         * These ids share names with drawable fields; the "id" type keeps their lookups apart.
         */
        public int com_ixnotec_speechanywhere_bluetooth_active;
        public int com_ixnotec_speechanywhere_bluetooth_passive;
        public int com_ixnotec_speechanywhere_wcis_wrapper;
        public int com_ixnotec_speechanywhere_wcis_web_view;
        public int com_ixnotec_speechanywhere_options_show;
        public int com_ixnotec_speechanywhere_options_hide;
        public int com_ixnotec_speechanywhere_recordprogressbar;
        public int com_ixnotec_speechanywhere_recordbutton_active;
        public int com_ixnotec_speechanywhere_recordbutton_normal;

        public int com_ixnotec_speechanywhere_internal_framelayout_wrapper;

		@Override
		public String getResourceType() {
			return "id";
		}
		/**
		 * The wrapper is a non-static inner class, so it can only be created with an enclosing
		 * SDKResources, as the outer constructor does.
		 */
		public ResourceClass_Id(Context context) {
			super();
			SDKResources.getResourceIDs(this, context);
		}
    }

	/**
	 * Class that wraps android layout resources
	 */
	public final class ResourceClass_Layout extends ResourceClass_Base {
		/**
		 * Layout names resolved with type "layout", used when inflating the SDK's views.
		 */
		public int com_ixnotec_speechanywhere_correction_alternatives_layout;
		public int com_ixnotec_speechanywhere_correction_alternatives_with_command_layout;
		public int com_ixnotec_speechanywhere_correction_command_layout;
		public int com_ixnotec_speechanywhere_correction_layout;
		public int com_ixnotec_speechanywhere_correction_layout_item;
		public int com_ixnotec_speechanywhere_speech_keyboard;
		public int com_ixnotec_speechanywhere_feedback_bubble;

		@Override
		public String getResourceType() {
			return "layout";
		}
		/**
		 * As with the other wrappers, the population happens inside the constructor, so the object
		 * is usable as soon as it is created.
		 */
		public ResourceClass_Layout(Context context) {
			super();
			SDKResources.getResourceIDs(this, context);
		}
    }

	/**
	 * Class that wraps android menu resources
	 */
	public final class ResourceClass_Menu extends ResourceClass_Base {
		@Override
		public String getResourceType() {
			return "menu";
		}
		/**
		 * Resolves with type "menu"; with no fields declared, the lookup loop does nothing.
		 */
		public ResourceClass_Menu(Context context) {
			super();
			SDKResources.getResourceIDs(this, context);
		}
    }

	/**
	 * Class that wraps android style resources
	 */
	public final class ResourceClass_Style extends ResourceClass_Base {
        /**
         * Resolved with type "style" by the same name-matching rule as the other wrappers.
         */
        public  int com_ixnotec_speechanywhere_correction_fragment_style;
        @Override
		public String getResourceType() {
			return "style";
		}
		public ResourceClass_Style(Context context) {
			super();
			SDKResources.getResourceIDs(this, context);
		}
    }

	/**
	 * Class that wraps android xml resources
	 */
	public final class ResourceClass_Xml extends ResourceClass_Base {
		@Override
		public String getResourceType() {
			return "xml";
		}
		/**
		 * Resolves with type "xml"; with no fields declared, the lookup loop does nothing.
		 */
		public ResourceClass_Xml(Context context) {
			super();
			SDKResources.getResourceIDs(this, context);
		}
     }

	/**
	 * Abstract base class for the resource wrappers
	 */
	public abstract class ResourceClass_Base {
		/**
		 * Return the resource type for this type
		 */
		public abstract String getResourceType();
	}

	/**
	 * Get the static instance of this class, creating it on first use
	 */
	public static SDKResources getInstance(Context context) {
		// The null check creates the object only once; every later call returns the cached object
		// regardless of its Context.
		if (instance == null) {
			instance = new SDKResources(context);
		}
		return instance;
	}

	/**
	 * Each wrapper constructor performs its own lookups, so building this object runs one
	 * getIdentifier call per declared field across the six wrappers.
	 */
	public SDKResources(Context context) {
		array = new ResourceClass_Array(context);
		drawable = new ResourceClass_Drawable(context);
		id = new ResourceClass_Id(context);
		layout = new ResourceClass_Layout(context);
		string = new ResourceClass_String(context);
		style = new ResourceClass_Style(context);
	}

	/**
	 * Populate the resources in a ResourceClass_* class by looking up each public field name
	 */
	private static void getResourceIDs(ResourceClass_Base rc, Context context) {
		// Resources and the package name both come from the same Context, so IDs are resolved in
		// that application's package.
		Resources r = context.getResources();
		// getFields returns only public fields, including inherited public ones, so a field that
		// is not public is never looked up or set.
		Field[] fields = rc.getClass().getFields();
		for (Field f : fields) {
			// getIdentifier returns 0 when no resource of that name and type exists; it does not
			// throw, so a missing name reaches the code below as n == 0.
			int n = r.getIdentifier(f.getName(), rc.getResourceType(), context.getPackageName());
			// The try covers the logging and reflective write, so a failure on one field is logged
			// and the loop continues with the next field.
			try {
				Logger.t("SDKResources",
						"Resource query for " + rc.getClass().getSimpleName() + "." + f.getName() + " returned "
								+ n, "SDKResources", "getResourceIDs", 0);
				// The value is written even when it is 0. For example, a drawable field with no
				// matching drawable gets 0 here and then takes the warning branch below.
				f.setInt(rc, n);
				// A zero result is the only signal of a missing resource, so the not-found warning
				// depends on this check.
				if (n == 0) {
					Logger.w("SDKResources",
							"Resource not found: " + rc.getClass().getSimpleName() + "." + f.getName(), "SDKResources", "getResourceIDs", 0);
				} else {
					Logger.i("SDKResources", "Found resource: " + rc.getClass().getSimpleName() + "." + f.getName() + ", ID="
							+ n, "SDKResources", "getResourceIDs", 0);
				}
			} catch (Exception ex) {
				// Reflective write failures, such as a field that cannot be set as an int, end up
				// here and leave that field at its previous value.
				Logger.w("SDKResources", "Exception when setting " + rc.getClass().getSimpleName() + "."
						+ f.getName() + ":" + ex.toString(), "SDKResources", "getResourceIDs", 0);
			}
		}
	}

}
