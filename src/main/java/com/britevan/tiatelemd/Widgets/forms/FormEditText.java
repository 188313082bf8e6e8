/*
 * Builds a labeled single-line text field with an optional favourites icon beside it, and is the
 * base for the date and time fields. The text starts from the stored old value. Favourites chosen
 * in the dialog are added to it as comma-separated names. getValues returns the raw text, and
 * validate rejects empty text when the mandatory flag is "0".
 */
package com.britevan.tiatelemd.Widgets.forms;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.britevan.tiatelemd.Fragments.FavDialogFragment;
import com.britevan.tiatelemd.Interfaces.FavouriteListener;
import com.britevan.tiatelemd.Models.FormModel;
import com.britevan.tiatelemd.Models.SpinnerPreset;
import com.britevan.tiatelemd.R;

public class FormEditText extends FormElement{
    protected EditText editText;
    protected LinearLayout linearLayout;
    protected TextInputLayout textInputLayout;


    public FormEditText(Context context, FormModel formModel, String formId) {
        super(context, formModel, formId);
        initializeLayout();
    }
    @Override
    protected void initializeLayout() {
        linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        // Horizontal row: the input takes 0.9 of the weight and the favourite icon takes 0.1.
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textInputLayout = new TextInputLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight=0.9f;
        layoutParams.gravity=Gravity.CENTER_VERTICAL;
        textInputLayout.setLayoutParams(layoutParams);
        String hint = formModel.getFieldLabel();
        // The " *" suffix follows the same "0" flag that validate checks.
        if (formModel.getIsMandatory().equals("0"))
            hint += " *";
        textInputLayout.setHint(hint);
        linearLayout.addView(textInputLayout);
        editText = new EditText(context);
        LinearLayout.LayoutParams defaultLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        defaultLayoutParams.setMargins(10, 10, 10, 10);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setSingleLine(true);
        editText.setLayoutParams(defaultLayoutParams);
        editText.setText(formModel.getOldValue());
        textInputLayout.addView(editText);

        // Adds each chosen favourite name after a comma. Text "X" with favourites A and B becomes
        // "X,A,B".
        FavouriteListener  favouriteListener  = selectedFavourites -> {

            String result = editText.getText().toString();
            for (SpinnerPreset item:
                 selectedFavourites) {
                result += ","+item.getName();
            }
            // Strips the comma that leads when the field was empty, so "" with A and B gives
            // "A,B", not ",A,B".
            editText.setText(result.replaceFirst("^,",""));
        };

        ImageView imageButton = new ImageView(context);
        imageButton.setImageResource(R.drawable.ic_favorite);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.weight=0.1f;
        imageLayoutParams.gravity=Gravity.END | Gravity.CENTER_VERTICAL;
        imageButton.setLayoutParams(imageLayoutParams);
        imageButton.setOnClickListener(view -> {
            FavDialogFragment favDialogFragment = new FavDialogFragment();
            favDialogFragment.formId = formId;
            favDialogFragment.formItemId = formModel.getFormItemId();
            favDialogFragment.favouriteListener = favouriteListener;
            // The context must be a FragmentActivity for this cast to succeed.
            favDialogFragment.show(((FragmentActivity)context).getSupportFragmentManager(), "FavDialog");
        });
        imageButton.setVisibility(formModel.getIsFavouriteItem().equals("1")?View.VISIBLE:View.GONE);
        linearLayout.addView(imageButton);
    }

    @Override
    public String getValues() {
        return editText.getText().toString();
    }

    @Override
    public View getView() {
        // Tags the row with the model so the form can map views back to their fields.
        linearLayout.setTag(formModel);
        return linearLayout;
    }

    @Override
    public boolean validate() {
        return !(formModel.getIsMandatory().equals("0") && TextUtils.isEmpty(editText.getText().toString()));
    }
}
