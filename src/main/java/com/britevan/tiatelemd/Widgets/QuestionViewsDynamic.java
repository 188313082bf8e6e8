/*
 * Builds the on-screen input for one intake question and later reads the user's input back as JSON
 * answer objects. setQuestion picks a widget set from the question's type string: checkboxes in a
 * flex layout, a radio group, plain checkboxes, or an EditText. It tags each widget with its
 * IntakeOption or IntakeQuestion. getAnswer switches on the same type string, finds those widgets
 * by position, writes the checked state back into the tagged options and builds a list of JSON
 * objects. setQuestion must therefore run once before getAnswer, on a view built by a constructor
 * that inflates the question layout.
 */
package com.britevan.tiatelemd.Widgets;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.flexbox.FlexboxLayout;
import com.britevan.tiatelemd.Models.IntakeOption;
import com.britevan.tiatelemd.Models.IntakeQuestion;
import com.britevan.tiatelemd.R;
import com.britevan.tiatelemd.Sessions.Session;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Compound view generic over the question model, so callers can pass any IntakeQuestion subtype.
 * Only methods declared on IntakeQuestion are used, so a subtype adds nothing to the rendering or
 * answer logic.
 */
public class QuestionViewsDynamic <T extends IntakeQuestion> extends LinearLayout {
    private Context context;
    private T intakeQuestion;
    /**
     * questionTextView doubles as storage: for grouped checkbox types its tag holds the question,
     * which getAnswer reads back to get the item id.
     */
    private TextView headTextView, questionTextView;
    private LinearLayout headLayout;
    /**
     * checkgroplayout receives the grouped checkbox children and optionsLayout receives every
     * other widget type. getAnswer reads each container by child index, so nothing else should be
     * added to them.
     */
    private LinearLayout optionsLayout, layoutSymp; private FlexboxLayout checkgroplayout;
    private TextView txtHeadSym;
    private DatePickerDialog picker; private EditText edtTravel;
    private int year;
    private int month;
    private int day;

    private int mYear, mMonth, mDay;

    /**
     * Delegates to initViews with no attributes, which inflates the question layout and binds the
     * fields setQuestion and getAnswer depend on.
     */
    public QuestionViewsDynamic(Context context) {
        super(context);
        initViews(context,null);
    }
    /**
     * Inflates a different layout through initControls and binds only txtHeadSym, layoutSymp and
     * edtTravel. headLayout, optionsLayout and the other question fields stay null, so setQuestion
     * and getAnswer need a view made by another constructor.
     */
    public QuestionViewsDynamic(Context context, Context d) {
        super(context);
        initControls(context,null);
    }

    /**
     * The second parameter is ignored. Because inflate is given this as root, the layout's
     * children become children of this LinearLayout and findViewById can find them straight away.
     */
    private void initControls(Context context, Object o) {
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.layout_stroke_question, this);
        this.txtHeadSym=(TextView)findViewById(R.id.txtHeadSym);
        this.layoutSymp=(LinearLayout) findViewById(R.id.layoutSymp);
        this.edtTravel=(EditText) findViewById(R.id.edtTravel);

    }

    /**
     * XML inflation constructor; attrs are passed through to initViews.
     */
    public QuestionViewsDynamic(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public QuestionViewsDynamic(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }
    private void initViews(Context context, AttributeSet attrs) {
        // The typed array is obtained and recycled at once without reading any value, so the
        // QuestionView styleable attributes have no effect on this view.
        context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.QuestionView, 0, 0).recycle();

        this.context=context;

        // Inflation must happen before the findViewById calls below, or every field would be null.
        LayoutInflater.from(context).inflate(R.layout.activity_question_views_dynamic, this);
        headTextView = findViewById(R.id.head);
        questionTextView = findViewById(R.id.question_text);
        headLayout = findViewById(R.id.headLayout);
        optionsLayout = findViewById(R.id.options);
        checkgroplayout=findViewById(R.id.checkgrouplayout);


    }

    /**
     * Stores the question for getAnswer and appends widgets to the containers based on its type
     * string. Each call appends more views and does not clear old ones, so it is meant to be
     * called once per view.
     */
    public void setQuestion(T question) {
        this.intakeQuestion = question;
        // A string switch throws NullPointerException on a null type, and a type matching no case
        // adds no widgets. getAnswer then returns null for such a view.
        switch (question.getQuestionType()) {
            case "Grouped CheckBox":
            case "Multiple Selection List":
                headLayout.setVisibility(View.VISIBLE);
                headTextView.setText(question.getQuestionHead());

                    Typeface typeface2 = ResourcesCompat.getFont(context, R.font.montserrat);
                    headTextView.setTypeface(typeface2);
                questionTextView.setTypeface(typeface2);
                questionTextView.setText(question.getQuestion());
                    // The question is stored here because getAnswer recovers the id and type for
                    // grouped answers from this tag.
                    questionTextView.setTag(question);

                // One checkbox per option, tagged with the option object itself, so the changes
                // getAnswer writes through the tag reach the question's own option list.
                for (IntakeOption option : question.getOptionArrayList()) {
                    final CheckBox checkBox = new CheckBox(context);
                    checkBox.setText(option.getName());
                    checkBox.setTextColor(getResources().getColor(R.color.white));
                    checkBox.setTag(option);

                        checkBox.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        params.setMargins(10, 10, 10, 10);
                        checkBox.setLayoutParams(params);


                        // The default tint is cleared so that the green or blue drawable set next
                        // carries the checked look.
                        CompoundButtonCompat.setButtonTintList(checkBox, ColorStateList.valueOf(Color.TRANSPARENT));
                        // Only the exact string "true" checks the box. The comparison is
                        // case-sensitive, so "True" or "1" leave it unchecked.
                        checkBox.setChecked(option.getValue().contentEquals("true"));
                        if(checkBox.isChecked()) {
                            checkBox.setBackgroundColor(getResources().getColor(R.color.log_green));
                            checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.green_check));
                        }else {
                            checkBox.setBackgroundColor(getResources().getColor(R.color.blue_light));
                            checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.blue_check));
                        }
                        checkBox.setPadding(10, 10, 10, 10);

                        int left = 10, top = 10, right = 10, bottom = 10;
                        checkBox.layout(left, top, right, bottom);

                        // Repeats the colour and drawable choice made above whenever the user
                        // toggles the box, keeping the look in step with the checked state.
                        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                if(checkBox.isChecked()) {
                                    checkBox.setBackgroundColor(getResources().getColor(R.color.log_green));
                                    checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.green_check));
                                }else {
                                    checkBox.setBackgroundColor(getResources().getColor(R.color.blue_light));
                                    checkBox.setButtonDrawable(getResources().getDrawable(R.drawable.blue_check));
                                }
                            }
                        });

                        checkgroplayout.addView(checkBox);

                }

                break;
            // Shows the heading as a plain text line inside optionsLayout and adds no input
            // widget, so getAnswer has no case for this type and returns null.
            case "Header Text":
                headLayout.setVisibility(View.VISIBLE);
                headTextView.setVisibility(View.GONE);
                questionTextView.setVisibility(View.GONE);

                TextView txtHead = new TextView(context);
                    txtHead.setPadding(10, 0, 10, 10);
                    txtHead.setTextSize(16);
                    txtHead.setTextColor(ContextCompat.getColor(context, R.color.black));
                    txtHead.setTag(question);
                    txtHead.setText(question.getQuestionHead());
                    txtHead.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    optionsLayout.addView(txtHead);

                break;
            case "Select Box":
                headLayout.setVisibility(View.VISIBLE);

                headTextView.setText(question.getQuestionHead());


                questionTextView.setText(question.getQuestion());
                Typeface typeface = ResourcesCompat.getFont(context, R.font.montserrat);
                headTextView.setTypeface(typeface);
                questionTextView.setTypeface(typeface);
                // The group is tagged with the question so getAnswer can read the item id and type
                // from the group alone.
                final RadioGroup radioGroup = new RadioGroup(context);
                radioGroup.setPadding(10, 10, 10, 10);
                radioGroup.setTag(question);
                radioGroup.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));



                for (IntakeOption option : question.getOptionArrayList()) {
                    final RadioButton rb = new RadioButton(context);

                    rb.setText(option.getName());

                    rb.setTag(option);
                    rb.setPadding(10, 10, 10, 10);

                    // The button joins the group before setChecked, so the group can track the
                    // checked button. If several options read "true", only the last one stays
                    // checked.
                    radioGroup.addView(rb);

                    rb.setChecked(option.getValue().contentEquals("true"));

                }
                optionsLayout.addView(radioGroup);
                break;
            // Builds the same widgets as the Select Box case; getAnswer also handles the two types
            // together.
            case "Radio Button":
                headLayout.setVisibility(View.VISIBLE);
                headTextView.setText(question.getQuestionHead());


                questionTextView.setText(question.getQuestion());
                Typeface typeface6 = ResourcesCompat.getFont(context, R.font.montserrat);
                headTextView.setTypeface(typeface6);
                questionTextView.setTypeface(typeface6);
                final RadioGroup radioGroup6 = new RadioGroup(context);
                radioGroup6.setPadding(10, 10, 10, 10);
                radioGroup6.setTag(question);
                radioGroup6.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));


                for (IntakeOption option : question.getOptionArrayList()) {
                    final RadioButton rb = new RadioButton(context);

                    rb.setText(option.getName());

                    rb.setTag(option);
                    rb.setPadding(10, 10, 10, 10);

                    radioGroup6.addView(rb);

                    rb.setChecked(option.getValue().contentEquals("true"));

                }
                optionsLayout.addView(radioGroup6);
                break;

            // Plain checkboxes go straight into optionsLayout without header text or styling.
            // getAnswer expects every child there to be a CheckBox.
            case "Check Box":
                for (IntakeOption option : question.getOptionArrayList()) {
                    final CheckBox checkBox = new CheckBox(context);
                    checkBox.setText(option.getName());

                    checkBox.setTag(option);
                    checkBox.setChecked(option.getValue().contentEquals("true"));
                    checkBox.setPadding(10, 10, 10, 10);
                    optionsLayout.addView(checkBox);
                }
                break;
            case "Text Box":
                headLayout.setVisibility(View.VISIBLE);

                headTextView.setText(question.getQuestionHead());
                questionTextView.setText(question.getQuestion());
                    Typeface typeface4 = ResourcesCompat.getFont(context, R.font.montserrat);
                    headTextView.setTypeface(typeface4);
                questionTextView.setTypeface(typeface4);

                // The EditText is tagged with the question rather than an option, because a text
                // answer belongs to the whole question.
                EditText edt = new EditText(context);
                    edt.setTypeface(typeface4);
                    edt.setPadding(20, 20, 20, 20);
                    edt.setTextColor(getResources().getColor(R.color.black));
                    edt.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                    edt.setText(question.getValue());
                edt.setTag(question);
                    optionsLayout.addView(edt);
                    // IME_ACTION_NEXT makes the keyboard's action key move focus to the next field
                    // instead of finishing input.
                    edt.setImeOptions(EditorInfo.IME_ACTION_NEXT);


                break;
            case "Text Area":
                headLayout.setVisibility(View.VISIBLE);

                headTextView.setText(question.getQuestionHead());
                questionTextView.setText(question.getQuestion());
                    Typeface typeface3 = ResourcesCompat.getFont(context, R.font.montserrat);
                    headTextView.setTypeface(typeface3);
                questionTextView.setTypeface(typeface3);
                EditText edt2 = new EditText(context);
                edt2.setTypeface(typeface3);
                    // Text Area and Tinymce differ from Text Box only by a five-line height and
                    // start gravity. Both are read back as plain trimmed text.
                    edt2.setLines(5);
                    edt2.setPadding(20, 20, 20, 20);
                    edt2.setGravity(Gravity.START);
                    edt2.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                edt2.setTextColor(getResources().getColor(R.color.black));
                edt2.setText(question.getValue());
                    edt2.setTag(question);

                    optionsLayout.addView(edt2);
                    edt2.setImeOptions(EditorInfo.IME_ACTION_NEXT);


                break;
            case "Tinymce":
                headLayout.setVisibility(View.VISIBLE);

                headTextView.setText(question.getQuestionHead());
                questionTextView.setText(question.getQuestion());
                Typeface typeface5 = ResourcesCompat.getFont(context, R.font.montserrat);
                headTextView.setTypeface(typeface5);
                questionTextView.setTypeface(typeface5);
                EditText edt5 = new EditText(context);
                edt5.setTypeface(typeface5);
                edt5.setLines(5);
                edt5.setPadding(20, 20, 20, 20);
                edt5.setGravity(Gravity.START);
                edt5.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                edt5.setTextColor(getResources().getColor(R.color.black));
                edt5.setText(question.getValue());
                edt5.setTag(question);

                optionsLayout.addView(edt5);
                edt5.setImeOptions(EditorInfo.IME_ACTION_NEXT);


                break;
            case "date_picker":
                headLayout.setVisibility(View.VISIBLE);

                headTextView.setText(question.getQuestionHead());
                questionTextView.setText(question.getQuestion());
                Typeface typeface7 = ResourcesCompat.getFont(context, R.font.montserrat);
                headTextView.setTypeface(typeface7);
                questionTextView.setTypeface(typeface7);
                EditText edt7 = new EditText(context);
                edt7.setTypeface(typeface7);
                edt7.setPadding(20, 20, 20, 20);
                edt7.setBackground(getResources().getDrawable(R.drawable.edittext_bg));
                edt7.setText(question.getValue());
                edt7.setTag(question);
                // Ten characters fits the mm-dd-yyyy hint exactly, for example "03-15-2021". The
                // field takes typed text, and nothing here checks the format.
                int maxLength=10;
                edt7.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
                edt7.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                edt7.setHint("mm-dd-yyyy");
                edt7.setFocusable(true);
                optionsLayout.addView(edt7);
                break;

        }
        // Runs after every case, so the final visibility of both labels depends only on whether
        // their text is empty, whatever the case branch set earlier.
        headTextView.setVisibility(TextUtils.isEmpty(question.getQuestionHead()) ? View.GONE : View.VISIBLE);
        questionTextView.setVisibility(TextUtils.isEmpty(question.getQuestion()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Checks only the shape mm-dd-yyyy with two-digit month 01–12 and day 01–31. "02-30-2024"
     * passes even though February has no 30th, while "2-5-2024" fails for lacking leading zeros.
     * The pattern is compiled again on each call.
     */
    public static boolean isValidDate(String date) {
        // regular expression for mm-dd-yyyy
        String regex = "^(1[0-2]|0[1-9])-(3[01]|[12][0-9]|0[1-9])-[0-9]{4}$";

        // compile the ReGex
        Pattern p = Pattern.compile(regex);

        // Pattern class contains matcher() method
        // to find matching between given date
        // and regular expression

        // Return if the date
        // matched the ReGex
        return p.matcher(date).matches();
    }

    private void setDate(final EditText edt){
            @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat(Session.getDateFormat());
            simpleDateFormat.setTimeZone(TimeZone.getDefault());
            Date date = new Date();
            String monthText = (String) DateFormat.format("MM",   date);
            String yearText = (String) DateFormat.format("yyyy",   date);
            String dayText = (String) DateFormat.format("dd",   date);

            year=Integer.valueOf(yearText);
            month=Integer.valueOf(monthText)-1;
            day=Integer.valueOf(dayText);

            DatePickerDialog dpd = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePicker view, int years, int monthOfYear, int dayOfMonth) {
                    // Display Selected date in textbox
                    edt.setText((monthOfYear + 1) + "-" + dayOfMonth + "-" + years);
                    year=years;
                    month=monthOfYear;
                    day=dayOfMonth;
                }
            }, year, month, day);
            dpd.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
            dpd.show();
    }

    /**
     * Builds the answer list for the current question type from the widgets setQuestion created,
     * and writes checked states back into the tagged IntakeOption objects. It returns an empty
     * list when nothing is selected or typed. It returns null for an unhandled type or when a
     * JSONException is caught.
     */
    public ArrayList<JSONObject> getAnswer() {
        ArrayList<JSONObject> jsonArray = new ArrayList<>();
        try {
            switch (intakeQuestion.getQuestionType()) {
                case "Multiple Selection List":
                case "Grouped CheckBox":
                    // Reads the question back from the tag set in setQuestion.
                    IntakeQuestion question=(IntakeQuestion)questionTextView.getTag();
                    JSONObject groupAnswer=new JSONObject();
                    JSONArray valueArray = new JSONArray();
                    // Every child is cast to CheckBox, relying on setQuestion having filled this
                    // flex layout with checkboxes only.
                    for (int i = 0; i < checkgroplayout.getChildCount(); i++) {
                        CheckBox checkBox = (CheckBox) checkgroplayout.getChildAt(i);
                        IntakeOption option = (IntakeOption) checkBox.getTag();
                        if(checkBox.isChecked()){
                            valueArray.put(option.getId());
                        }
                        // Each option is updated whether or not it is checked, so a box the user
                        // cleared becomes "false" in the model too.
                        option.setValue(checkBox.isChecked() ? "true" : "false");
                        checkBox.setTag(option);
                    }
                    // Produces one object for the whole group. For example, options with ids 4 and
                    // 7 checked give item_id, type and value [4, 7]; with none checked value is an
                    // empty array.
                    groupAnswer.put("item_id", question.getId());
                    groupAnswer.put("type", question.getQuestionType());
                    groupAnswer.put("value", valueArray);
                    jsonArray.add(groupAnswer);
                    return jsonArray;
                // Unlike the grouped case, this yields one JSON object per checked box, keyed by
                // the option's column_key, and nothing for unchecked boxes.
                case "Check Box":
                    for (int i = 0; i < optionsLayout.getChildCount(); i++) {
                        CheckBox checkBox = (CheckBox) optionsLayout.getChildAt(i);
                        IntakeOption option = (IntakeOption) checkBox.getTag();
                        option.setValue(checkBox.isChecked() ? "true" : "false");
                        checkBox.setTag(option);
                        Typeface typeface3 = ResourcesCompat.getFont(context, R.font.montserrat);
                        checkBox.setTypeface(typeface3);
                        if (checkBox.isChecked()) {
                            JSONObject value = new JSONObject();
                            // Because the value was just set from isChecked, it is always "true"
                            // inside this branch.
                            value.put("value", option.getValue());
                            value.put("column_key", option.getColumnKey());
                            value.put("field_type", intakeQuestion.getQuestionType());
                            jsonArray.add(value);
                        }
                    }
                    return jsonArray;
                case "Radio Button":
                case "Select Box":
                    // The guard covers a question with no rendered group. Child 0 is the single
                    // RadioGroup added by setQuestion.
                    if (optionsLayout.getChildCount() > 0) {
                        RadioGroup radioGroup = (RadioGroup) optionsLayout.getChildAt(0);
                        IntakeQuestion question6 = (IntakeQuestion)radioGroup.getTag();



                        JSONObject radioAnswer=new JSONObject();

                        radioAnswer.put("type", question6.getQuestionType());
                        radioAnswer.put("item_id", question6.getId());
                        // All buttons are written back to their options, but only a checked one
                        // adds the answer. At most one is checked in a group, so the list holds
                        // zero or one object, with value set to the chosen option's id.
                        for (int j = 0; j < radioGroup.getChildCount(); j++) {
                            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(j);
                            IntakeOption option = (IntakeOption) radioButton.getTag();
                            option.setValue(radioButton.isChecked() ? "true" : "false");
                            radioButton.setTag(option);
                            Typeface typeface3 = ResourcesCompat.getFont(context, R.font.montserrat);
                            radioButton.setTypeface(typeface3);
                            if (radioButton.isChecked()) {

                                radioAnswer.put("value",option.getId());
                                jsonArray.add(radioAnswer);

                            }
                        }
                    }
                    return jsonArray;

                case "Text Box":
                case "Text Area":
                case "Tinymce":
                case "date_picker":
                    // Child 0 is the single EditText added for these types. The question comes
                    // from its tag instead of the intakeQuestion field.
                    EditText edittext=(EditText)optionsLayout.getChildAt(0);
                    IntakeQuestion question3=(IntakeQuestion)edittext.getTag();
                    edittext.setTag(question3);
                    Typeface typeface3 = ResourcesCompat.getFont(context, R.font.montserrat);
                    edittext.setTypeface(typeface3);
                // Blank or whitespace-only input produces no answer object, so the caller gets an
                // empty list. Otherwise the trimmed text is sent; for example "  headache " is
                // sent as "headache".
                if(!TextUtils.isEmpty(edittext.getText().toString().trim())) {
                    JSONObject value1 = new JSONObject();
                    value1.put("type", question3.getQuestionType());

                    value1.put("value", edittext.getText().toString().trim());
                    value1.put("item_id", question3.getId());

                    jsonArray.add(value1);
                }
                    return jsonArray;

                default:
                    break;
            }
        }
        catch(JSONException e){
            e.printStackTrace();
        }

        // Reached only through the default case or after a caught JSONException. Callers must tell
        // this null apart from an empty list, which means the question was left unanswered.
        return null;
    }
}
