// Stand-in for com.fraggjkee.smsconfirmationview.SmsConfirmationView (a code-entry view library, not served by the
// registry). A row holding one digits-only field of the code's length (android:maxLength on the view, 4 if unset);
// getEnteredCode() gives what was typed. The app hides or shows the keyboard through its own View.toggleKeyboard().
package com.fraggjkee.smsconfirmationview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SmsConfirmationView extends LinearLayout {
    public static final int DEFAULT_CODE_LENGTH = 4;

    private final EditText codeField;
    private final int codeLength;

    public SmsConfirmationView(Context context) {
        this(context, null);
    }

    public SmsConfirmationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        codeLength = attrs == null ? DEFAULT_CODE_LENGTH
                : attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", DEFAULT_CODE_LENGTH);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        codeField = new EditText(context);
        codeField.setInputType(InputType.TYPE_CLASS_NUMBER);
        codeField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(codeLength)});
        codeField.setEms(codeLength);
        codeField.setGravity(Gravity.CENTER);
        codeField.setSingleLine(true);
        addView(codeField, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    /** The digits typed so far (at most the code's length). */
    public String getEnteredCode() {
        return codeField.getText().toString();
    }

    public int getCodeLength() {
        return codeLength;
    }
}
