/*
 * Base for every form widget: it holds the context, model and form id shared by the subclasses.
 * Its default methods give an empty layout as the view, an empty string as the value and a passing
 * validation. Its constructor does not call initializeLayout, so each subclass that needs its
 * views built calls it from its own constructor.
 */
package com.britevan.tiatelemd.Widgets.forms;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.britevan.tiatelemd.Models.FormModel;

public class FormElement {
    protected FormModel formModel;
    protected LinearLayout layout;
    protected Context context;
    protected String formId;

    public FormElement(Context context, FormModel formModel, String formId) {
        this.context = context;
        this.formModel = formModel;
        this.formId = formId;
        // Gives getView a non-null empty layout even for subclasses that never build one.
        this.layout = new LinearLayout(context);
    }

    protected void initializeLayout(){
        layout = new LinearLayout(context);
    }

    public FormModel getFormModel() {
        return formModel;
    }

    public void setFormModel(FormModel formModel) {
        this.formModel = formModel;
    }

    public View getView(){
        return layout;
    }

    public String getValues(){
        return "";
    }

    /**
     * Default passes, so a widget without its own rule never blocks the form.
     */
    public boolean validate(){
        return true;
    }
}
