/*
 * Titleless dialog with a transparent window that shows a message supplied by the caller and
 * forwards its two buttons to DialogUpdateListener.
 */
package com.norlabex.cat.fcd.player.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.TextView;

import com.norlabex.cat.fcd.player.R;

public class ExitDlg extends Dialog {

    TextView txt_content;

    public ExitDlg(Context context, String contentString, final DialogUpdateListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_exit);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt_content = (TextView) findViewById(R.id.content);
        txt_content.setText(contentString);

        // Neither handler dismisses, so the listener receives the dialog and must close it itself;
        // the layout uses the same button ids as UpdateDlg.
        findViewById(R.id.dlg_update_skip_btn).setOnClickListener(v -> listener.OnUpdateSkipClick(ExitDlg.this));
        findViewById(R.id.dlg_update_now_btn).setOnClickListener(v -> listener.OnUpdateNowClick(ExitDlg.this));
    }
    /**
     * Both callbacks receive this dialog instance so the caller can close it.
     */
    public interface DialogUpdateListener {

        public void OnUpdateSkipClick(Dialog dialog);

        public void OnUpdateNowClick(Dialog dialog);
    }

}
