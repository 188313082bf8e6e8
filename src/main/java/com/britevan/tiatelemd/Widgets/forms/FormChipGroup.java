/*
 * Builds a multi-select field where the user searches presets on the server through an
 * autocomplete box, and each pick becomes a removable chip. Each text change sends the typed
 * string and the form item id to DataManager, and only the newest response refills the
 * suggestions. Clicking a suggestion, choosing favourites in the dialog and loading the stored old
 * value all go through setItem, which adds a chip and records its id. selectedIds is the shared
 * state: getValues serializes it to JSON, and validate checks that it is not empty when the field
 * is flagged mandatory.
 */
package com.britevan.tiatelemd.Widgets.forms;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.britevan.tiatelemd.Fragments.FavDialogFragment;
import com.britevan.tiatelemd.Interfaces.FavouriteListener;
import com.britevan.tiatelemd.Interfaces.RetrofitCallback;
import com.britevan.tiatelemd.Managers.DataManager;
import com.britevan.tiatelemd.Models.FormModel;
import com.britevan.tiatelemd.Models.SpinnerPreset;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FormChipGroup extends FormElement {
    private LinearLayout resultLayout;
    /**
     * Backing list for the suggestion adapter, cleared and refilled with each accepted search
     * response.
     */
    private ArrayList<SpinnerPreset> options = new ArrayList<>();
    private FlexboxLayout chipLayout;
    private AppCompatAutoCompleteTextView autoCompleteTextView;
    private ArrayAdapter<SpinnerPreset> autoCompleteAdapter;
    /**
     * Ids of the chips currently shown, in the order they were added; duplicates are kept.
     */
    private ArrayList<String> selectedIds;
    /**
     * Counts the searches sent so far, so a response can tell whether a newer search has replaced
     * it.
     */
    private int searchRequestId;

    public FormChipGroup(Context context, FormModel formModel, String formId) {
        super(context, formModel, formId);
        // FormElement's constructor does not build the views, so this call is what creates
        // resultLayout before getView can return it.
        initializeLayout();

    }

    @Override
    protected void initializeLayout() {
        selectedIds = new ArrayList<>();
        options = new ArrayList<>();
        resultLayout = new LinearLayout(context);
        resultLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams resultLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        resultLayoutParams.setMargins(10,20,10,20);
        resultLayout.setLayoutParams(resultLayoutParams);
        TextView textView = new TextView(context);

        String hint = formModel.getFieldLabel();
        // A " *" suffix is added to the label exactly when the mandatory flag is "0", the same
        // condition validate uses to require a selection.
        if (formModel.getIsMandatory().equals("0"))
            hint += " *";
        textView.setText(hint);
        textView.setTextColor(ContextCompat.getColor(context, R.color.app_theme_blue));
        resultLayout.addView(textView);
        // Bordered wrapping box that holds the chip row first and the search row after it.
        chipLayout = new FlexboxLayout(context);
        chipLayout.setBackgroundResource(R.drawable.border_rectangle);
        chipLayout.setFlexDirection(FlexDirection.ROW);
        chipLayout.setFlexWrap(FlexWrap.WRAP);
        resultLayout.addView(chipLayout);
        // Chips are added to this inner layout, so they appear above the search box.
        FlexboxLayout selectedLayout = new FlexboxLayout(context);
        selectedLayout.setPadding(10,10,10,10);
        selectedLayout.setFlexDirection(FlexDirection.ROW);
        selectedLayout.setFlexWrap(FlexWrap.WRAP);
        chipLayout.addView(selectedLayout);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT));
        autoCompleteTextView = new AppCompatAutoCompleteTextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        // The search box gets 0.9 of the row's weight and the favourite icon gets 0.1, splitting
        // the width about nine to one.
        layoutParams.weight=0.9f;
        layoutParams.gravity= Gravity.CENTER_VERTICAL;
        autoCompleteTextView.setLayoutParams(layoutParams);
        autoCompleteTextView.setBackground(null);
        autoCompleteTextView.setHint("Search");
        autoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each change takes a new id; with "a" then "ab" typed, the requests get ids 1 and
                // 2, and a late reply to request 1 is ignored.
                final int requestId = ++searchRequestId;
                DataManager.getDataManager().searchFormData(getParams(editable.toString()), new RetrofitCallback<SpinnerPreset>() {
                    @Override
                    public void onSuccess(SpinnerPreset response) {
                        // Drops any response whose id is no longer the latest, so slower replies
                        // cannot overwrite newer suggestions.
                        if (requestId != searchRequestId) return;
                        options.clear();
                        options.addAll(response.getSpinnerPresets());
                        // A new adapter is set on each response, so the dropdown shows the
                        // refreshed options list.
                        autoCompleteAdapter = new ArrayAdapter<>(context, R.layout.spinner_item_black, options);
                        autoCompleteTextView.setAdapter(autoCompleteAdapter);
                    }

                    @Override
                    public void onError(String errorMessage) {

                    }
                });
            }
        });
        // Gson gives null for a null stored value, and the check skips preloading in that case;
        // each stored preset becomes a chip and its id is recorded.
        if (getOldTypeOptions(formModel.getOldValue())!=null) {
            for (SpinnerPreset item : getOldTypeOptions(formModel.getOldValue())) {
                setItem(item, selectedLayout);
            }
        }


        autoCompleteTextView.setOnItemClickListener((adapterView, view, position, id) -> {
            // Clears the typed query and the hint so the box is empty for the next search once the
            // pick is turned into a chip.
            autoCompleteTextView.setText("");
            autoCompleteTextView.setHint("");
            SpinnerPreset clickedItem = (SpinnerPreset) adapterView.getAdapter().getItem(position);
            setItem(clickedItem,selectedLayout);
        });
        linearLayout.addView(autoCompleteTextView);
        // Each favourite chosen in the dialog is added as a chip in turn, the same way a search
        // pick is.
        FavouriteListener favouriteListener = selectedFavourites -> {
            for (SpinnerPreset item:
                    selectedFavourites) {
                setItem(item,selectedLayout);
            }

        };
        ImageView imageButton = new ImageView(context);
        imageButton.setImageResource(R.drawable.ic_favorite);
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.weight=0.1f;
        imageLayoutParams.gravity=Gravity.CENTER_VERTICAL;
        imageButton.setLayoutParams(imageLayoutParams);
        imageButton.setOnClickListener(view -> {
            FavDialogFragment favDialogFragment = new FavDialogFragment();
            favDialogFragment.formId = formId;
            favDialogFragment.formItemId = formModel.getFormItemId();
            favDialogFragment.favouriteListener = favouriteListener;
            // Casting the context means this field only works when it was created with a
            // FragmentActivity.
            favDialogFragment.show(((FragmentActivity) context).getSupportFragmentManager(), "FavDialog");
        });

        // The favourite icon only shows when the favourite flag is "1"; otherwise it takes no
        // space.
        imageButton.setVisibility(formModel.getIsFavouriteItem().equals("1") ? View.VISIBLE : View.GONE);
        linearLayout.addView(imageButton);

        chipLayout.addView(linearLayout);

    }

    /**
     * Adds one chip to selectedLayout and records the item's id. The chip holds the name at 0.9
     * weight and a close icon at 0.1 weight.
     */
    private void setItem(SpinnerPreset item,FlexboxLayout selectedLayout) {
        selectedIds.add(item.getId());
        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setBackgroundResource(R.drawable.rounded_rect_blue);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        layoutParams.leftMargin = 10;
        layoutParams.rightMargin = 10;
        layoutParams.topMargin = 10;
        layoutParams.bottomMargin = 10;
        textLayout.setWeightSum(1.0f);
        textLayout.setOrientation(LinearLayout.HORIZONTAL);
        textLayout.setLayoutParams(layoutParams);
        TextView textView = new TextView(context);
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        tvParams.weight = 0.9f;
        textView.setLayoutParams(tvParams);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setText(item.getName());
        ImageView close = new ImageView(context);
        close.setImageResource(R.drawable.ic_close);
        LinearLayout.LayoutParams imgLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        imgLayoutParams.weight=0.1f;
        imgLayoutParams.gravity=Gravity.CENTER_VERTICAL;

        close.setLayoutParams(imgLayoutParams);
        close.setOnClickListener(view1 -> {
            selectedLayout.removeView(textLayout);
            // ArrayList.remove drops only the first matching id, so closing one of two chips with
            // the same id leaves the other id in place.
            selectedIds.remove(item.getId());
        });
        textLayout.addView(textView);
        textLayout.addView(close);
        selectedLayout.addView(textLayout);

    }

    @Override
    public View getView() {
        // Tags the root view with the model so code that holds only the view can find which field
        // it belongs to.
        resultLayout.setTag(formModel);
        return resultLayout;
    }

    /**
     * Builds the search request body from the form item id and the typed text.
     */
    private HashMap<String, String> getParams(String searchString) {
        HashMap<String, String> map = new HashMap<>();
        map.put("form_item_id",formModel.getFormItemId());
        map.put("search_string",searchString);
        return map;
    }

    @Override
    public String getValues() {
        // Returns the ids as a JSON array, e.g. ids "3" and "7" give ["3","7"]; with no chips the
        // result is [].
        return new Gson().toJson(selectedIds);
    }

    @Override
    public boolean validate() {
        return !(formModel.getIsMandatory().equals("0") && selectedIds.size() == 0);
    }

    /**
     * Parses the stored value as a JSON list of presets, returning null when the input is null.
     */
    private ArrayList<SpinnerPreset> getOldTypeOptions(String nameList) {
        return new Gson().fromJson(nameList, new TypeToken<List<SpinnerPreset>>() {
        }.getType());
    }
}
