/*
 * Builds a form field for free multi-line text: a label, then a bordered box of fixed height
 * holding a scrolling row with an editor and a favourites icon. Everything is built in
 * initializeLayout, which the constructor calls after the superclass has stored context, formModel
 * and formId. Those fields must be set first, and editText must exist before getValues or validate
 * run. Tapping the icon opens a favourites dialog whose listener appends the chosen presets to the
 * editor. validate reports failure only when the field is flagged "0" (required) and the editor is
 * empty.
 */
package com.britevan.tiatelemd.Widgets.forms;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.britevan.tiatelemd.Fragments.FavDialogFragment;
import com.britevan.tiatelemd.Interfaces.FavouriteListener;
import com.britevan.tiatelemd.Models.FormModel;
import com.britevan.tiatelemd.Models.SpinnerPreset;
import com.britevan.tiatelemd.R;

public class FormMultiLineEditText extends FormElement {

    /**
     * multiInputLayout is the bordered, fixed-height box, and scrollView scrolls the editor row
     * inside it.
     */
    private LinearLayout resultLayout, multiInputLayout;
    private ScrollView scrollView;
    private EditText editText;


    public FormMultiLineEditText(Context context, FormModel formModel, String formId) {
        super(context, formModel, formId);


        initializeLayout();

    }


    @Override
    protected void initializeLayout() {

        resultLayout = new LinearLayout(context);
        resultLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linlp.setMargins(10, 10, 10, 10);
        resultLayout.setLayoutParams(linlp);

        TextView labelText = new TextView(context);
        labelText.setText(formModel.getFieldLabel());
        labelText.setTextColor(ContextCompat.getColor(context, R.color.app_theme_blue));
        resultLayout.addView(labelText);

        multiInputLayout = new LinearLayout(context);
        // The box is a fixed 800 pixels tall whatever the text length, so longer text scrolls
        // inside scrollView instead of growing the form.
        LinearLayout.LayoutParams linlpatt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 800);
        linlpatt.setMargins(10, 10, 10, 10);
        multiInputLayout.setLayoutParams(linlpatt);
        multiInputLayout.setBackgroundResource(R.drawable.border_rectangle);
        resultLayout.addView(multiInputLayout);

        scrollView = new ScrollView(context);
        LinearLayout.LayoutParams scrlLayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollView.setLayoutParams(scrlLayParams);
        multiInputLayout.addView(scrollView);


        // This horizontal row is the ScrollView's single child. It holds the editor on the left
        // and the favourites icon on the right.
        LinearLayout flexboxLayout = new LinearLayout(context);
        flexboxLayout.setOrientation(LinearLayout.HORIZONTAL);
        flexboxLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        editText = new EditText(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // With WRAP_CONTENT widths, the row's spare width is shared by weight 0.9 to 0.1 between
        // the editor and the icon.
        layoutParams.weight = (float) 0.9;
        layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        editText.setLayoutParams(layoutParams);
        // The editor starts with the previously saved value, so reopening a form shows what was
        // entered before.
        editText.setText(formModel.getOldValue());
        flexboxLayout.addView(editText);

        // setNestedScrollingEnabled only exists from Lollipop on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            scrollView.setNestedScrollingEnabled(true);
        }
        // Appends each chosen preset's name on a new line, in the order given. For example, text
        // "fever" with presets Cough and Cold becomes "fever\nCough\nCold". An empty editor
        // therefore starts with a line break.
        FavouriteListener favourite = selectedFavourites -> {
            for (SpinnerPreset data : selectedFavourites) {
                editText.setText(editText.getText().toString() + "\n"
                        + data.getName());
            }

        };

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.ic_favorite);
        // context is cast to FragmentActivity to reach its fragment manager, so this element must
        // be created with an activity of that type. The dialog gets the form and item ids plus the
        // append listener.
        imageView.setOnClickListener(v -> {
            FavDialogFragment dialog = new FavDialogFragment();
            dialog.formId = formId;
            dialog.formItemId = formModel.getFormItemId();
            dialog.favouriteListener = favourite;
            dialog.show(((FragmentActivity) context).getSupportFragmentManager(), "FavDialog");

        });
        // The icon is shown only when the model's favourite flag is exactly "1". Otherwise it is
        // GONE and takes no space in the row.
        imageView.setVisibility(formModel.getIsFavouriteItem().equals("1") ? View.VISIBLE : View.GONE);

        LinearLayout.LayoutParams layoutParamsImg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParamsImg.weight = (float) 0.1;
        layoutParamsImg.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        imageView.setLayoutParams(layoutParamsImg);
        flexboxLayout.addView(imageView);
        scrollView.addView(flexboxLayout);

    }

    @Override
    public View getView() {
        return resultLayout;
    }

    @Override
    public String getValues() {
        return editText.getText().toString();
    }

    @Override
    public boolean validate() {
        // Returns false only when the mandatory flag is "0" and the trimmed-free editor text is
        // empty. Any other flag value always passes.
        return !(formModel.getIsMandatory().equals("0") && TextUtils.isEmpty(editText.getText().toString()));
    }
}
