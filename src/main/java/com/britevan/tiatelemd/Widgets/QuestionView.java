/*
 * Renders one stroke-scale instruction: its number and title, a horizontal strip of image options,
 * and a group of scored text options, all appended into the options container that initViews
 * inflates. Tapping an image sends it through SocketConnection and opens a non-cancelable viewer
 * whose close button sends its removal. Selections live only in the RadioGroup views: each group
 * is tagged with its StrokeScale and each button with its StrokeOption. getAnswer and
 * getRequestData read answers back from those tags, and a StrokeScaleCallBack set through
 * setMethodClicked is told of every selection change.
 */
package com.britevan.tiatelemd.Widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.britevan.tiatelemd.Adapters.StrokeImageShowAdapter;
import com.britevan.tiatelemd.Connectors.SocketConnection;
import com.britevan.tiatelemd.Models.StrokeOption;
import com.britevan.tiatelemd.Models.StrokeScale;
import com.britevan.tiatelemd.R;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionView<T> extends LinearLayout {
    private TextView txtNumber, headTextView;
    private LinearLayout optionsLayout;
    private StrokeScale intakeQuestion;
    private Context context;

    private TextView inst_number, inst_title;

    private int strokeValue = 0;

    public QuestionView(Context context) {
        super(context);
        initViews(context, null);
    }

    /**
     * Inflates layout_question with this view as parent, so the layout's views become children of
     * this LinearLayout and the findViewById lookups below can reach them.
     */
    private void initViews(Context context, AttributeSet attrs) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.layout_question, this);
        txtNumber = findViewById(R.id.number);
        headTextView = findViewById(R.id.head);
        optionsLayout = findViewById(R.id.options);
    }

    /**
     * Each call appends new views to optionsLayout without removing earlier ones.
     */
    public void setQuestion(StrokeScale question) {
        intakeQuestion = question;
        txtNumber.setText(question.getInstructionNumber() + ":");
        headTextView.setText(question.getInstructionTitle());

        if (question.getImageOptionsArray().size() > 0) {
            RecyclerView recyclerView = new RecyclerView(context);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            StrokeImageShowAdapter imageShowAdapter = new StrokeImageShowAdapter(context, question.getImageOptionsArray(), new StrokeImageShowAdapter.StrokeEventListener() {
                @Override
                public void onImageClicked(StrokeOption strokeOption) {
                    // The option name is both sent to the peer and used by showStrokeImage as the
                    // source Glide loads.
                    SocketConnection.sendStrokeImage(strokeOption.getName());
                    showStrokeImage(strokeOption);
                }
            });
            recyclerView.setAdapter(imageShowAdapter);
            optionsLayout.addView(recyclerView);
        }
        if (question.getTextOptionsArray().size() > 0) {
            final RadioGroup rg = new RadioGroup(context);
            rg.setPadding(10, 10, 10, 10);
            // The question tag lets getRequestData read the instruction id from the group alone.
            rg.setTag(question);
            rg.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            for (StrokeOption option : question.getTextOptionsArray()) {
                // Options of any other content type are left out of this group.
                if (option.getContentType().contentEquals("text")) {
                    final AppCompatRadioButton rb = new AppCompatRadioButton(context);
                    ColorStateList colorStateList = new ColorStateList(
                            new int[][]{
                                    new int[]{-android.R.attr.state_enabled}, //disabled
                                    new int[]{android.R.attr.state_enabled}   //enabled
                            },
                            new int[]{
                                    ContextCompat.getColor(context, R.color.colorAccent) //disabled
                                    , ContextCompat.getColor(context, R.color.colorAccent) //enabled

                            }
                    );
                    rb.setButtonTintList(colorStateList);
                    // For example, a score of "2.6" and the name "Drowsy" give "<b>3</b> :
                    // Drowsy", so the rounded score shows in bold before the name.
                    String sourceString = "<b>" + getDigit(option.getScore()) + "</b> : " + option.getName();
                    rb.setPadding(10, 10, 10, 10);
                    rb.setText(Html.fromHtml(sourceString));
                    rb.setTextColor(ContextCompat.getColor(context, R.color.grey));
                    // The option tag is how getAnswer and getRequestData map a checked button back
                    // to its score and id. RadioGroup assigns generated ids to RadioButton
                    // children added without one, so getCheckedRadioButtonId can identify this
                    // button.
                    rb.setTag(option);
                    rg.addView(rb);
                }

            }
            setListener(rg);
            optionsLayout.addView(rg);
        }
    }

    /**
     * Shows the same header but lists text and info options as plain TextViews. The group
     * therefore holds no RadioButton, so getAnswer and getRequestData find no checked option in
     * it.
     */
    public void setStrokeQuestion(StrokeScale question) {
        intakeQuestion = question;
        txtNumber.setText(question.getInstructionNumber() + ":");
        headTextView.setText(question.getInstructionTitle());
        if (question.getTextOptionsArray().size() > 0) {
            final RadioGroup rg = new RadioGroup(context);
            rg.setPadding(10, 10, 10, 10);
            rg.setTag(question);
            rg.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            for (StrokeOption option : question.getTextOptionsArray()) {
                if (option.getContentType().contentEquals("text") || option.getContentType().contentEquals("info")) {
                    TextView rb = new TextView(context);
                    String sourceString = "<b>" + getDigit(option.getScore()) + "</b> : " + option.getName();
                    rb.setPadding(2, 10, 10, 10);
                    rb.setText(Html.fromHtml(sourceString));
                    rb.setTag(option);
                    rg.addView(rb);
                }

            }
            setListener(rg);
            optionsLayout.addView(rg);
        }
    }

    /**
     * Called on each checked-state change of a RadioGroup built by this view.
     */
    public interface StrokeScaleCallBack {
        void onCallBack();
    }

    // Rounds a numeric score string; non-numeric scores count as 0.
    public int getDigit(String score) {
        // Math.round rounds halves toward positive infinity, so "1.5" gives 2, "-1.5" gives -1 and
        // "abc" falls to the catch and gives 0.
        try {
            Float.valueOf(score);
            return Math.round(Float.valueOf(score));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Displays the option's image full size in a dialog built from dialog_show_strokeimage.
     */
    private void showStrokeImage(StrokeOption strokeOption) {
        final Dialog dialog = new Dialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_strokeimage, null);
        ImageView imgClose = view.findViewById(R.id.imgClose), imgView = view.findViewById(R.id.imgView);
        Glide.with(context).load(strokeOption.getName()).into(imgView);
        // Back presses and outside touches cannot dismiss it, so the only way out is imgClose,
        // which also sends the removal message.
        dialog.setCancelable(false);
        dialog.setContentView(view);
        dialog.show();
        imgClose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pairs with the sendStrokeImage call made when the image was tapped.
                SocketConnection.sendRemoveStrokeImage();
                dialog.dismiss();
            }
        });
    }

    /**
     * Must be set through setMethodClicked before any option can be checked, because setListener
     * calls it without a null check.
     */
    private StrokeScaleCallBack scaleCallBack;

    public void setMethodClicked(StrokeScaleCallBack strokeScaleCallBack) {
        this.scaleCallBack = strokeScaleCallBack;
    }

    /**
     * Returns the rounded score of the checked option in the first RadioGroup that has one. It
     * returns 0 when nothing is checked, which looks the same as a chosen option scoring 0.
     */
    public float getAnswer() {
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            View view = optionsLayout.getChildAt(i);
            if (view instanceof RadioGroup) {
                RadioGroup rg = (RadioGroup) view;
                if (rg.getCheckedRadioButtonId() != View.NO_ID) {
                    // The id is looked up from this view down, which reaches the button because
                    // the group sits inside optionsLayout.
                    StrokeOption strokeOption = (StrokeOption) ((RadioButton) findViewById(rg.getCheckedRadioButtonId())).getTag();
                    return getDigit(strokeOption.getScore());
                }
            }
        }
        return 0;
    }

    /**
     * Builds one JSON object per RadioGroup with a checked option, holding instruction_id,
     * option_id and score. Groups with nothing checked are skipped, so the list is empty if no
     * answer was chosen.
     */
    public ArrayList<JSONObject> getRequestData() {
        ArrayList<JSONObject> jsonArray = new ArrayList<>();
        for (int i = 0; i < optionsLayout.getChildCount(); i++) {
            View view = optionsLayout.getChildAt(i);
            if (view instanceof RadioGroup) {
                RadioGroup rg = (RadioGroup) view;
                try {
                    JSONObject optionObject = new JSONObject();
                    optionObject.put("instruction_id", ((StrokeScale) rg.getTag()).getId());
                    if (rg.getCheckedRadioButtonId() != View.NO_ID) {
                        StrokeOption strokeOption = (StrokeOption) ((RadioButton) findViewById(rg.getCheckedRadioButtonId())).getTag();
                        optionObject.put("option_id", strokeOption.getId());
                        // The score is stored as the raw string from the option, not the rounded
                        // value that getDigit returns.
                        optionObject.put("score", strokeOption.getScore());
                        jsonArray.add(optionObject);
                    }
                } catch (JSONException e) {
                    // On a JSON error the group is left out and the loop goes on to the next
                    // child.
                    e.printStackTrace();
                }
            }
        }
        return jsonArray;
    }

    private void setListener(RadioGroup radioGroup) {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Fires on every change, including the first selection, so the callback sees each
                // pick.
                scaleCallBack.onCallBack();
            }
        });
    }

}
