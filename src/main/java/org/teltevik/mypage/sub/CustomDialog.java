/*
 * Shows a message dialog with up to two buttons. Its title, message, button texts and listeners
 * can be set either before or after it is shown. Each setter always stores its value in a field
 * and, once onCreate has looked up the views, also writes it to the view at once; onCreate applies
 * whatever was stored before it ran. A button with neither text nor listener is hidden in
 * onCreate. When only one button remains, the divider is hidden and that button gets a layout
 * weight of 2.
 */
package org.teltevik.mypage.sub;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import org.teltevik.mypage.R;

/**
 * 커스텀 다이얼로그
 * **/
public class CustomDialog extends Dialog {

    /**
     * Kept so that the int-resource setters can resolve their strings.
     */
    private final Context mContext;

    private TextView tv_title;
    private TextView tv_message;
    private Button bt_positive;
    private Button bt_negative;
    private View view_button_divider;

    private CharSequence title;
    private CharSequence message;
    private CharSequence positiveButtonText;
    private CharSequence negativeButtonText;

    private View.OnClickListener positiveButtonClickListener;
    private View.OnClickListener negativeButtonClickListener;

    /**
     * The window feature is requested here because Android requires features to be requested
     * before any content is set, which happens later in onCreate.
     */
    public CustomDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE); // for removing dialog title area


        // 이 부분으로 인해 layout 에서 직접 rounded corner 주어도 사라짐.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Views are looked up only here, so until onCreate runs every view field is null and the
        // setters fall back to storing values.
        setContentView(R.layout.custom_dialog);

        tv_title = (TextView) findViewById(R.id.tv_custom_dialog_title);
        tv_message = (TextView) findViewById(R.id.tv_custom_dialog_message);
        bt_positive = (Button) findViewById(R.id.bt_custom_dialog_positive);
        bt_negative = (Button) findViewById(R.id.bt_custom_dialog_negative);
        view_button_divider = findViewById(R.id.view_custom_dialog_button_divider);

        if (title != null) {
            tv_title.setText(title);
        }

        if (message != null) {
            tv_message.setText(message);
        }

        // A button is hidden only when both its text and its listener are null; a listener alone
        // keeps it visible with the layout's own text.
        if (positiveButtonText == null && positiveButtonClickListener == null) {
            bt_positive.setVisibility(View.GONE);
        } else {
            if (positiveButtonText != null) {
                bt_positive.setText(positiveButtonText);
            }

            // A caller's listener replaces dismissal entirely, so it must call dismiss() itself if
            // the dialog should close. Without a listener, the button only dismisses.
            if (positiveButtonClickListener != null) {
                bt_positive.setOnClickListener(positiveButtonClickListener);
            } else {
                // there is no common dialog dismiss listener
                bt_positive.setOnClickListener(v -> {
                    dismiss();
                });
            }
        }

        // Same rules as the positive button above.
        if (negativeButtonText == null && negativeButtonClickListener == null) {
            bt_negative.setVisibility(View.GONE);
        } else {
            if (negativeButtonText != null) {
                bt_negative.setText(negativeButtonText);
            }

            if (negativeButtonClickListener != null) {
                bt_negative.setOnClickListener(negativeButtonClickListener);
            } else {
                // there is no common dialog dismiss listener
                bt_negative.setOnClickListener(v -> {
                    dismiss();
                });
            }
        }

        // 버튼 중 한 개가 gone 상태이면, dialog button area 의 divider 를 gone 표시해서 사라지게 하고, layout_weight 를 2로 바꿔서
        // 다른 한 쪽이 버튼이 넓게 펼쳐지도록 한다
        if (bt_positive.getVisibility() == View.GONE || bt_negative.getVisibility() == View.GONE) {
            view_button_divider.setVisibility(View.GONE);
            // These params replace the layout file's params on the remaining button: WRAP_CONTENT
            // in both directions with weight 2. If both buttons are hidden, neither branch below
            // applies and only the divider is hidden.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.weight = 2;
            if (bt_negative.getVisibility() == View.GONE) {
                bt_positive.setLayoutParams(layoutParams);
            }
            if (bt_positive.getVisibility() == View.GONE) {
                bt_negative.setLayoutParams(layoutParams);
            }
        }

    }

    /**
     * Before onCreate the button is null, so only the fields are set and onCreate applies them;
     * afterwards the button is updated at once as well.
     */
    public void setPositiveButton(CharSequence text, View.OnClickListener onClick) {
        if(bt_positive != null) {
            bt_positive.setText(text);
            bt_positive.setOnClickListener(onClick);
            this.positiveButtonText = text;
            this.positiveButtonClickListener = onClick;
        } else {
            // prevent crash when it is referred before dialog onCreate called
            this.positiveButtonText = text;
            this.positiveButtonClickListener = onClick;
        }
    }

    /**
     * The string is resolved through the constructor's Context; an unknown id throws
     * Resources.NotFoundException.
     */
    public void setPositiveButton(int textResId, View.OnClickListener onClick) {
        if(bt_positive != null) {
            this.positiveButtonText = mContext.getResources().getString(textResId);
            this.positiveButtonClickListener = onClick;
            bt_positive.setText(positiveButtonText);
            bt_positive.setOnClickListener(positiveButtonClickListener);
        } else {
            this.positiveButtonText = mContext.getResources().getString(textResId);
            this.positiveButtonClickListener = onClick;
        }
    }

    /**
     * Mirrors setPositiveButton for the negative button: the fields are always updated, and the
     * view only once onCreate has run.
     */
    public void setNegativeButton(CharSequence text, View.OnClickListener onClick) {
        if(bt_negative != null) {
            bt_negative.setText(text);
            bt_negative.setOnClickListener(onClick);
            this.negativeButtonText = text;
            this.negativeButtonClickListener = onClick;
        } else {
            // prevent crash when it is referred before dialog onCreate called
            this.negativeButtonText = text;
            this.negativeButtonClickListener = onClick;
        }
    }

    public void setNegativeButton(int textResId, View.OnClickListener onClick) {
        if(bt_negative != null) {
            this.negativeButtonText = mContext.getResources().getString(textResId);
            this.negativeButtonClickListener = onClick;
            bt_negative.setText(negativeButtonText);
            bt_negative.setOnClickListener(negativeButtonClickListener);
        } else {
            this.negativeButtonText = mContext.getResources().getString(textResId);
            this.negativeButtonClickListener = onClick;
        }
    }

    /**
     * Overrides Dialog.setTitle so the text goes to the layout's own title view, because the
     * window title area was removed in the constructor.
     */
    @Override
    public void setTitle(CharSequence title) {
        if(tv_title != null) {
            tv_title.setText(title);
            this.title = title;
        } else {
            // prevent crash when it is referred before dialog onCreate called
            this.title = title;
        }
    }

    @Override
    public void setTitle(int titleId) {
        if(tv_title != null) {
            this.title = mContext.getResources().getString(titleId);
            tv_title.setText(title);
        } else {
            // prevent crash when it is referred before dialog onCreate called
            this.title = mContext.getResources().getString(titleId);
        }
    }

    /**
     * Before onCreate a null value leaves the layout's text as it is, since onCreate skips nulls;
     * after onCreate the view is set directly.
     */
    public void setMessage(CharSequence message) {
        if(tv_message != null) {
            tv_message.setText(message);
            this.message = message;
        } else {
            // prevent crash when it is referred before dialog onCreate called
            this.message = message;
        }
    }

    public void setMessage(int messageId) {
        if(tv_message != null) {
            this.message = mContext.getResources().getString(messageId);
            tv_message.setText(message);
        } else {
            // prevent crash when it is referred before dialog onCreate called
            this.message = mContext.getResources().getString(messageId);
        }
    }

}
