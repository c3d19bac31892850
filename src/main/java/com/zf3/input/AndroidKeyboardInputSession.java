/*
 * Connects a native text-input object, identified by the handle m_instance, to a hidden Android
 * EditText so the soft keyboard can edit text for native code. The constructor and each public
 * method post their work to the UI thread through runUiTask. Keyboard edits pass through an
 * InputFilter, where a newline completes the input and native code approves any other change.
 * Accepted text, selection moves and the back key are then reported back to native code. cleanup
 * hides the keyboard, detaches the view and zeroes the handle.
 */
package com.zf3.input;

import android.content.Context;
import android.graphics.Color;
import android.os.ConditionVariable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.zf3.core.ServiceLocator;
import com.zf3.core.ZLog;

public class AndroidKeyboardInputSession {
    /**
     * Native handle passed to every native callback; cleanup sets it to 0 on the calling thread,
     * so callbacks that run afterwards receive 0.
     */
    private long m_instance;
    private TextInput m_textInput;
    private ConditionVariable localCondition;

    AndroidKeyboardInputSession(long instance) {
        m_instance = instance;

        runUiTask(new Runnable() {
            @Override
            public void run() {
                initTextInput();
            }
        });
    }

    private void initTextInput() {
        // Keeps the keyboard from appearing on its own; it opens only when showKeyboard requests
        // it.
        ServiceLocator.instance().getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        m_textInput = new TextInput(ServiceLocator.instance().getActivity());

        // Disable suggestions so that user sees exactly what they're entering
        m_textInput.setInputType(InputType.TYPE_CLASS_TEXT |
                InputType.TYPE_TEXT_FLAG_MULTI_LINE |
                InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        // Keep the IME from switching to a full-screen extract view.
        m_textInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        // Both focus flags let requestFocus in showKeyboard succeed.
        m_textInput.setFocusable(true);
        m_textInput.setFocusableInTouchMode(true);

        // A newline completes the input; any other edit is passed to native code for approval.
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Any inserted text containing a newline, even pasted text, finishes input and
                // inserts nothing.
                if (source.toString().contains("\n")) {
                    inputCompleted(m_instance);
                    // Returning the replaced span of dest leaves the field unchanged, which
                    // rejects this edit.
                    return dest.subSequence(dstart, dend);
                }

                // Builds the text the edit would produce: for dest "abc" with dstart 1, dend 2 and
                // source "X", newText is "aXc".
                StringBuilder newText = new StringBuilder(dest.subSequence(0, dstart)).append(source.subSequence(start, end)).append(dest.subSequence(dend, dest.length()));

                if (!shouldChangeText(m_instance, newText.toString())) {
                    return dest.subSequence(dstart, dend);
                }
                // Returning null accepts the source text as typed.
                return null;
            }
        };

        m_textInput.setFilters(new InputFilter[]{inputFilter});
        m_textInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Sends the whole field contents, not just the changed part, after each accepted
                // change.
                textChanged(m_instance, s.toString());
            }
        });

        // A 1x1 view is enough for the IME to attach to.
        int surfaceWidth = 1;
        int surfaceHeight = 1;

        // Add the EditText, 1x1 and placed off-screen, to the root RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Negative top and left margins push the view off-screen.
        final int offset = -1000;
        layoutParams.setMargins(offset, offset, 0, 0);

        final int rootViewId = android.R.id.content;
        // Requires the first child of the activity's content view to be a RelativeLayout, because
        // the cast depends on it.
        RelativeLayout relativeLayout = (RelativeLayout) ((ViewGroup) ServiceLocator.instance().getActivity().findViewById(rootViewId)).getChildAt(0);
        relativeLayout.addView(m_textInput, layoutParams);

        // Transparent background and text plus a hidden cursor keep the field invisible even if
        // part of it comes on screen.
        m_textInput.setBackgroundColor(Color.TRANSPARENT);
        m_textInput.setCursorVisible(false);
        m_textInput.setTextColor(Color.TRANSPARENT);
    }

    private void runUiTask(Runnable r) {
        ServiceLocator.instance().getActivity().runOnUiThread(r);
    }

    @SuppressWarnings("unused")
    public void cleanup() {
        hideKeyboard();
        runUiTask(new Runnable() {
            @Override
            public void run() {
                ViewGroup parent = (ViewGroup) m_textInput.getParent();
                parent.removeView(m_textInput);
            }
        });
        // This runs before the posted removal, so the handle is already 0 by the time the view is
        // detached.
        m_instance = 0;
    }

    @SuppressWarnings("unused")
    public void hideKeyboard() {
        runUiTask(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager imm = (InputMethodManager) ServiceLocator.instance().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Any failure, including a missing window token, is logged as a warning rather
                    // than thrown.
                    imm.hideSoftInputFromWindow(m_textInput.getWindowToken(), 0);

                } catch (Throwable e) {
                    ZLog.taggedWarn("Input", "Unable to hide keyboard.", e);
                }
            }
        });
    }

    @SuppressWarnings("unused")
    public void setCursorPosition(final int position) {
        runUiTask(new Runnable() {
            @Override
            public void run() {
                try {
                    // An out-of-range position is logged and the selection stays as it was.
                    m_textInput.setSelection(position);
                } catch (IndexOutOfBoundsException e) {
                    ZLog.taggedError("Input", "setCursorPosition failed: ", e);
                }
            }
        });
    }

    @SuppressWarnings("unused")
    public void setText(final String text) {
        runUiTask(new Runnable() {
            @Override
            public void run() {
                // Skipping identical text avoids resetting the cursor and sending another round of
                // change callbacks.
                if (text.equals(m_textInput.getText().toString())) return;
                m_textInput.setText(text);
                // The field can end up shorter than text if the filter rejects the edit, so min
                // keeps the cursor within the stored length.
                m_textInput.setSelection(Math.min(text.length(), m_textInput.getText().length()));
            }
        });
    }

    @SuppressWarnings("unused")
    public void showKeyboard() {
        runUiTask(new Runnable() {
            @Override
            public void run() {

                try {
                    // The view must have focus before showSoftInput can attach the keyboard to it.
                    m_textInput.requestFocus();
                    InputMethodManager imm = (InputMethodManager) ServiceLocator.instance().getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(m_textInput, 0);

                } catch (Throwable e) {
                    ZLog.taggedWarn("Input", "Unable to show keyboard.", e);
                }
            }
        });
    }

    /**
     * Native decision on whether a proposed full text may replace the current one.
     */
    native boolean shouldChangeText(long nativeInstance, String text);

    native void inputCompleted(long nativeInstance);

    native void textChanged(long nativeInstance, String text);

    native void cursorPositionChanged(long nativeInstance, int position);

    native void dropFocus(long nativeInstance);

    private class TextInput extends EditText {
        public TextInput(Context context) {
            super(context);
        }

        @Override
        public boolean onKeyPreIme(int keyCode, KeyEvent event) {
            // Back releases focus and tells native code before default handling runs, which may
            // also close the keyboard.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                clearFocus();
                dropFocus(m_instance);
            }
            return super.onKeyPreIme(keyCode, event);
        }

        @Override
        protected void onSelectionChanged(int selStart, int selEnd) {
            // Only the selection end is reported as the cursor position.
            cursorPositionChanged(m_instance, selEnd);
        }
    }
}
