/*
 * Shows a two-button confirm dialog built from the dialog_common layout. The text is set through
 * chained setters before the first show, because initView copies it into the views only during
 * onCreate, and setters called later have no visible effect. The listener receives true for the
 * submit button, and false for the cancel button or any other cancel path.
 */
package org.cocos2dx.lua.tools;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cxx.base.R;

public class CommonDialog extends Dialog implements View.OnClickListener {

    /**
     * content defaults to ""; a title or button name left null or empty keeps the text from the
     * layout.
     */
    private String title, content = "", negativeName, positiveName;

    private TextView titleTxt, contentTxt, submitTxt, cancelTxt;
    private OnClickListener listener;

    public CommonDialog(Context context) {
        super(context);
    }

    public CommonDialog(Context context, int themeResId, String content,OnClickListener mListener) {
        super(context, themeResId);
        this.content = content;
        this.listener = mListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_common);
        initView();
    }

    private void initView() {
        titleTxt = findViewById(R.id.title);
        contentTxt = findViewById(R.id.content);
        submitTxt = findViewById(R.id.submit);
        cancelTxt = findViewById(R.id.cancel);

        if (!TextUtils.isEmpty(title)) {
            titleTxt.setText(title);
        }
        contentTxt.setText(content);
        if (!TextUtils.isEmpty(positiveName)) {
            submitTxt.setText(positiveName);
        }
        if (!TextUtils.isEmpty(negativeName)) {
            cancelTxt.setText(negativeName);
        }

        submitTxt.setOnClickListener(this);
        cancelTxt.setOnClickListener(this);
    }

    /**
     * Back presses and other cancel paths go through cancel(), so the listener is told false there
     * too.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (listener != null) {
            listener.onClick(this, false);
        }
    }

    @Override
    public void onClick(View v) {
        // The cancel button calls dismiss(), not cancel(), so the listener fires once with false.
        // Submit does not close the dialog, so the listener must dismiss it.
        if (v.getId() == R.id.cancel) {
            if (listener != null) {
                listener.onClick(this, false);
            }
            dismiss();
        } else if (v.getId() == R.id.submit) {
            if (listener != null) {
                listener.onClick(this, true);
            }
        }
    }


    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setNegativeButton(String negativeName) {
        this.negativeName = negativeName;
        return this;
    }

    public CommonDialog setPositiveButton(String positiveName) {
        this.positiveName = positiveName;
        return this;
    }


    public interface OnClickListener {
        void onClick(Dialog dialog, boolean confirm);
    }
}
