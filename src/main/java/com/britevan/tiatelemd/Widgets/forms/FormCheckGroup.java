/*
 * Declares an empty class in the form widgets package, with no members.
 */
package com.britevan.tiatelemd.Widgets.forms;

public class FormCheckGroup {
}
