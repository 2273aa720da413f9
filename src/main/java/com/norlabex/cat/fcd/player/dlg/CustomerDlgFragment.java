/*
 * Full-screen dialog that collects either a single customer value or an Xtream-codes URL with user
 * name and password, and reports the outcome through OnButtonClickListener. newInstance seeds the
 * mode, the edit and activation flags and the prefill strings as fields. onCreateView inflates the
 * layout, wires all six buttons to onClick and shows or hides the credential rows through
 * changeDlgDesign. The two mode buttons switch is_customer at runtime. OK checks the visible
 * fields, dismisses, then calls the matching callback; in Xtream mode without activation it calls
 * onPayButtonClick instead and the dialog stays open.
 */
package com.norlabex.cat.fcd.player.dlg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norlabex.cat.fcd.player.BuildConfig;
import com.norlabex.cat.fcd.player.R;

import es.dmoral.toasty.Toasty;

public class CustomerDlgFragment extends DialogFragment implements View.OnClickListener{

    ImageButton btn_back;
    Button btn_customer, btn_xc;
    Button btnCancel, btnOk, btnSetting;
    TextView str_url, str_username, str_password;
    EditText et_url, et_username, et_password;

    //data
    boolean is_customer = true;
    /**
     * is_customer selects the layout and the OK behaviour and is changed by the mode buttons;
     * is_edit only decides whether onCreateView prefills the inputs.
     */
    boolean is_edit = false;
    /**
     * When false, OK in Xtream mode opens payment instead of checking the inputs and logging in.
     */
    boolean is_activated = false;

    /**
     * Prefill values, used only when is_edit is true; customer mode uses host alone.
     */
    String host = "", username = "", password = "";

    public interface OnButtonClickListener {
        void onCustomerButtonClick(String url);
        void onXtreamButtonClick(String url, String username, String password);
        void onPayButtonClick();
        void onSettingButtonClick();
    }
    /**
     * May stay null; every callback site checks it first, so clicks then only dismiss or do
     * nothing.
     */
    OnButtonClickListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen theme must be set here, because setStyle only takes effect before the
        // dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
    }

    /**
     * Stores the mode, the edit and activation flags and the prefill strings in fields that
     * onCreateView reads.
     */
    public static CustomerDlgFragment newInstance(boolean is_customer, boolean is_edit, String host, String username, String password, boolean is_activated) {
        CustomerDlgFragment frg = new CustomerDlgFragment();
        frg.is_customer = is_customer;
        frg.is_edit = is_edit;
        frg.username = username;
        frg.password = password;
        frg.host = host;
        frg.is_activated = is_activated;

        return frg;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer, container, false);
        initView(view);
        // The layout is applied before prefilling, so the debug-build clearing in changeDlgDesign
        // does not wipe the edit values.
        changeDlgDesign(is_customer);
        if(!is_customer && is_edit) {
            et_url.setText(host);
            et_username.setText(username);
            et_password.setText(password);
        }
        if(is_customer && is_edit) {
            et_url.setText(host);
        }
        return view;
    }

    /**
     * Initialize views
     * @param view
     */
    private void initView(View view) {
        btn_back = (ImageButton) view.findViewById(R.id.btn_back);
        btn_customer = (Button)view.findViewById(R.id.btn_customer);
        btn_xc = (Button)view.findViewById(R.id.btn_add_xc);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnOk = (Button) view.findViewById(R.id.btnOk);
        btnSetting = (Button)view.findViewById(R.id.btnSetting);

        str_url = (TextView) view.findViewById(R.id.str_url);
        str_username = (TextView) view.findViewById(R.id.str_username);
        str_password = (TextView) view.findViewById(R.id.str_password);

        et_url = (EditText) view.findViewById(R.id.et_url);
        et_username = (EditText) view.findViewById(R.id.et_username);
        et_password = (EditText) view.findViewById(R.id.et_password);

        btn_back.setOnClickListener(this);
        btn_customer.setOnClickListener(this);
        btn_xc.setOnClickListener(this);
        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnSetting.setOnClickListener(this);
    }

    /**
     * Change check button's state and content according to user types.
     */
    private void changeDlgDesign(boolean isCustomer){
        // Customer mode hides the credential rows and shows the settings button; Xtream mode does
        // the reverse and labels OK as Login.
        if(isCustomer){
            str_username.setVisibility(View.GONE);
            et_username.setVisibility(View.GONE);
            str_password.setVisibility(View.GONE);
            et_password.setVisibility(View.GONE);
            btnSetting.setVisibility(View.VISIBLE);

            str_url.setText(getString(R.string.customer));
            btnOk.setText("OK");
        }else{
            btnOk.setText("Login");
            str_username.setVisibility(View.VISIBLE);
            et_username.setVisibility(View.VISIBLE);
            str_password.setVisibility(View.VISIBLE);
            et_password.setVisibility(View.VISIBLE);
            str_url.setText("xtream-codes url");
            btnSetting.setVisibility(View.GONE);

            // Debug builds empty all three inputs each time Xtream mode is applied, including a
            // switch made with the mode button.
            if(BuildConfig.DEBUG){
                et_url.setText("");
                et_username.setText("");
                et_password.setText("");
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id because this one listener serves every button registered in
        // initView.
        int id = view.getId();
        if (id == R.id.btn_customer) {
            is_customer = true;
            changeDlgDesign(true);
        } else if (id == R.id.btn_add_xc) {
            is_customer = false;
            changeDlgDesign(false);
        } else if (id == R.id.btn_back || id == R.id.btnCancel) {
            dismiss();
        } else if (id == R.id.btnOk) {
            if(is_customer) {
                if(TextUtils.isEmpty(et_url.getText().toString())) {
                    Toasty.error(getContext(), getString(R.string.empty_customer), Toast.LENGTH_SHORT, true).show();
                    return;
                }
                // Dismisses before calling back, so the listener runs after the dialog has closed;
                // the customer value is passed untrimmed.
                dismiss();
                if(listener != null)
                    listener.onCustomerButtonClick(et_url.getText().toString());
            } else {
                // Without activation the credentials are not checked, and the dialog stays open
                // while the pay callback runs.
                if(!is_activated) {
                    if(listener != null)
                        listener.onPayButtonClick();

                } else {
                    // The checks stop at the first empty field; each shows its own error toast and
                    // leaves the dialog open.
                    if(TextUtils.isEmpty(et_url.getText().toString())) {
                        Toasty.error(getContext(), getString(R.string.empty_url), Toast.LENGTH_SHORT, true).show();
                        return;
                    }
                    if(TextUtils.isEmpty(et_username.getText().toString())) {
                        Toasty.error(getContext(), getString(R.string.empty_username), Toast.LENGTH_SHORT, true).show();
                        return;
                    }
                    if(TextUtils.isEmpty(et_password.getText().toString())) {
                        Toasty.error(getContext(), getString(R.string.empty_password), Toast.LENGTH_SHORT, true).show();
                        return;
                    }
                    dismiss();
                    // All three values are trimmed before being passed on, unlike the value on the
                    // customer path.
                    if(listener != null)
                        listener.onXtreamButtonClick(et_url.getText().toString().trim(), et_username.getText().toString().trim(), et_password.getText().toString().trim());
                }
            }
        } else if (id == R.id.btnSetting) {
            // Settings does not dismiss the dialog, so it stays open behind whatever the listener
            // does.
            if(listener != null) {
                listener.onSettingButtonClick();;
            }
        }
    }

    /**
     * Clicks made before this is called find a null listener and skip their callbacks.
     */
    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }
}
