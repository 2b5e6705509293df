/*
 * EditText for login pages. It forwards each finished edit, together with the text and its length,
 * to one optional listener, and it toggles password visibility with an eye icon. init() runs from
 * every constructor, so the internal watcher is always attached. setTextWatcherListener can be
 * called at any later time, and edits made before then are simply not reported. The visibility
 * state is kept in a field of the view, so each field toggles independently.
 */
package com.ld.sdk.account.ui.stackview.weight;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.ImageView;

import com.ld.sdk.common.util.ResourceUtil;

/**
 * 登录页输入框：输入变化回调、明文/密文切换
 */
public class MyEditText extends EditText {

    /**
     * Receives the view itself, the text as a String and its length after every change.
     */
    public interface TextWatcherListener {
        void afterTextChanged(EditText view, String text, int length);
    }

    private TextWatcherListener textWatcherListener;
    private boolean pwdVisible;

    public MyEditText(Context context) {
        super(context);
        init();
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only one listener is held; setting a new one replaces the previous one.
                if (textWatcherListener != null) {
                    textWatcherListener.afterTextChanged(MyEditText.this, s.toString(), s.length());
                }
            }
        });
    }

    public void setTextWatcherListener(TextWatcherListener listener) {
        this.textWatcherListener = listener;
    }

    public String getTextContent() {
        // Returns an empty string instead of null, so callers need no null check.
        return getText() == null ? "" : getText().toString();
    }

    public int getTextLength() {
        return getText() == null ? 0 : getText().length();
    }

    /**
     * 点击眼睛图标切换密码明文/密文
     *
     * @param forceHide true 时总是切回密文
     */
    public void seePwdClick(ImageView eye, boolean forceHide) {
        // forceHide true always yields hidden. Otherwise the flag flips, so two plain clicks go
        // from hidden to shown and back to hidden.
        pwdVisible = !forceHide && !pwdVisible;
        setInputType(InputType.TYPE_CLASS_TEXT | (pwdVisible
                ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD));
        // The icon is looked up by name at runtime through ResourceUtil and matches the new state.
        eye.setImageResource(ResourceUtil.getResourceId(getContext(), "drawable",
                pwdVisible ? "ld_see_pwd_click_icon" : "ld_see_pwd_icon"));
        // Puts the cursor after the last character once the input type has changed.
        setSelection(getTextLength());
    }
}
