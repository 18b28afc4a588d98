/*
 * Shows a progress dialog in one of two layouts, chosen by MODE when onCreate runs: a horizontal
 * bar with progress and file-size texts, or a spinner with only a message. Setters called before
 * the dialog is created store values in fields for onCreate to apply; after that they write to the
 * views. MODE defaults to MODE_HORIZONTAL and must be set through the constructor or setStyle
 * before the first show.
 */
package org.teltevik.mypage.sub;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.teltevik.mypage.R;

/**
 * 프로그레스 다이얼로그 (가로 막대 / 스피너 모드)
 * **/
public class CustomProgressDialog extends Dialog {

    private TextView tv_message;
    private ProgressBar pb_ProgressBar;

    private String message;
    private int progress;
    private int max;

    private int currentFileSize;
    private int totalFileSize;

    public static final int MODE_HORIZONTAL = 0;
    public static final int MODE_SPINNER = 1;
    private int MODE;
    private TextView tv_fileSize;
    private TextView tv_progress;

    public CustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // for removing dialog title area

        // 이 부분으로 인해 layout 에서 직접 rounded corner 주어도 사라짐.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public CustomProgressDialog(Context context, int style) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE); // for removing dialog title area

        // 이 부분으로 인해 layout 에서 직접 rounded corner 주어도 사라짐.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        MODE = style;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Any MODE other than MODE_HORIZONTAL, not only MODE_SPINNER, selects the spinner layout.
        // That layout has no progress or file-size texts, so those fields stay null.
        if(MODE == MODE_HORIZONTAL) {
            setContentView(R.layout.custom_progress_dialog_bar);
            tv_message = (TextView) findViewById(R.id.tv_custom_progress_dialog_bar_message);
            tv_progress = (TextView) findViewById(R.id.tv_custom_progress_dialog_percent);
            tv_fileSize = (TextView) findViewById(R.id.tv_custom_progress_dialog_file_size);
            pb_ProgressBar = (ProgressBar) findViewById(R.id.pb_custom_progress_dialog);

            if(message != null) {
                tv_message.setText(message);
            }
            // A max of zero counts as unset: the bar keeps its layout maximum and the progress
            // text is left alone. For example, max 10 with progress 3 shows "3 / 10".
            if(max > 0) {
                pb_ProgressBar.setMax(max);
                tv_progress.setText(String.valueOf(progress) + " / " + String.valueOf(max));
            }
            // A total of zero leaves the size text unset, even if a current size was stored.
            if(totalFileSize > 0) {
                tv_fileSize.setText(String.valueOf(currentFileSize) + " / " + String.valueOf(totalFileSize));
            }
        } else {
            setContentView(R.layout.custom_progress_dialog_spinner);
            tv_message = (TextView) findViewById(R.id.tv_custom_progress_dialog_message);
            pb_ProgressBar = (ProgressBar) findViewById(R.id.pb_custom_progress_dialog);

            if(message != null) {
                tv_message.setText(message);
            }
        }

        super.onCreate(savedInstanceState);
    }

    /**
     * Takes effect only if called before onCreate, since the layout is chosen only there.
     */
    public void setStyle(int style) {
        this.MODE = style;
    }

    public void setMessage(String message) {
        if(tv_message != null) {
            this.message = message;
            tv_message.setText(message);
        } else {
            this.message = message;
        }
    }

    public void setCurrentFileSize(int currentFileSize) {
        if(tv_fileSize != null) {
            this.currentFileSize = currentFileSize;
            tv_fileSize.setText(String.valueOf(currentFileSize) + " / " + String.valueOf(totalFileSize));
        } else {
            this.currentFileSize = currentFileSize;
        }
    }

    /**
     * Only stores the total, so the text shows it at the next setCurrentFileSize or onCreate; call
     * this one first.
     */
    public void setTotalFileSize(int totalFileSize) {
        this.totalFileSize = totalFileSize;
    }

    /**
     * Once the bar exists, the value goes only to the bar and its text, measured against the bar's
     * current max.
     */
    public void setProgress(int progress) {
        if(pb_ProgressBar != null) {
            pb_ProgressBar.setProgress(progress);
            if(tv_progress != null) { // 스피너 모드에는 진행 표시가 없다
                tv_progress.setText(String.valueOf(progress) + " / " + String.valueOf(pb_ProgressBar.getMax()));
            }
        } else {
            this.progress = progress;
        }
    }

    /**
     * After onCreate, the progress text picks up a new max only on the next setProgress call.
     */
    public void setMax(int max) {
        if(pb_ProgressBar != null) {
            this.max = max;
            pb_ProgressBar.setMax(max);
        } else {
            this.max = max;
        }
    }

}
