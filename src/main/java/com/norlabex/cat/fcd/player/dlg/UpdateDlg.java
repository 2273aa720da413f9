/*
 * Titleless dialog with a transparent window that offers skip or update; each button closes the
 * dialog before notifying DialogUpdateListener.
 */
package com.norlabex.cat.fcd.player.dlg;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.norlabex.cat.fcd.player.R;

public class UpdateDlg extends Dialog {

    TextView txt_new;
    Button btn_skip, btn_update;
    public UpdateDlg(Context context, final DialogUpdateListener listener) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dlg_update);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        txt_new = (TextView) findViewById(R.id.txt_new);

        btn_skip = (Button) findViewById(R.id.dlg_update_skip_btn);
        btn_update = (Button) findViewById(R.id.dlg_update_now_btn);

        // dismiss runs before each callback, so the listener gets a dialog that is already closed
        // and, unlike with ExitDlg, need not close it.
        findViewById(R.id.dlg_update_skip_btn).setOnClickListener(v -> {dismiss();listener.OnUpdateSkipClick(UpdateDlg.this);});
        findViewById(R.id.dlg_update_now_btn).setOnClickListener(v -> {dismiss();listener.OnUpdateNowClick(UpdateDlg.this);});

    }

    /**
     * Both callbacks receive this dialog instance.
     */
    public interface DialogUpdateListener {

        public void OnUpdateSkipClick(Dialog dialog);

        public void OnUpdateNowClick(Dialog dialog);
    }
}
