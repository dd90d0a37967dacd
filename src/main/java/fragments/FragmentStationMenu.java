/*
 * Shows a grid of image buttons for one stored station and turns each press into a short SMS
 * command that CUtil.sendSMS sends to the station's number. newInstance puts the station index
 * into the arguments, onCreate reads it back, and onCreateView loads the STA record, binds the
 * buttons, picks one of two image sets from a preference and wires the click handlers. onResume
 * reloads the record, so changes made on another screen are used by later presses. Each command
 * handler uses the saved password sta.pass when sta.save is above zero, and otherwise goes through
 * showPWDialog to ask for a password first. The charge command also asks for a voucher code in a
 * second dialog, and the settings button hands the station index to the host activity through
 * OnFragmentInteractionListener.
 */
package fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import models.STA;

import net.fenrevo.lites.CConst;
import net.fenrevo.lites.CUtil;
import net.fenrevo.lites.R;

public class FragmentStationMenu extends Fragment {
    /**
     * Station record loaded from CUtil by staId. The command handlers read its fields when the
     * click happens, not when they are wired, so replacing it in onResume changes what later
     * clicks send.
     */
    private STA sta;
    /**
     * Bundle key that newInstance writes and onCreate reads. Both sides must use this same
     * constant, or staId silently stays at its default.
     */
    private static final String ARG_STA_ID = "staId";
    /**
     * Index passed both to CUtil.getSTAFromIndex and to moveToSettingPage. If the fragment is
     * created without arguments it keeps the int default 0 and so refers to index 0.
     */
    private int staId;

    /**
     * Static and boxed, so one value is shared by every instance and is visible to other classes.
     * Every send path in this class sets it to false right before calling CUtil.sendSMS.
     */
    public static Boolean notification = false;
    /**
     * Static flag that this class only ever sets to true, each time the view is created. It is
     * shared across instances and is not reset by any code in this class.
     */
    public static boolean inMainPage = false;

    /**
     * Host activity, cast in onAttach. Only the settings button uses it, to hand off staId.
     */
    private OnFragmentInteractionListener listener;

    //  Buttons  ============
    ImageButton btn_arm;
    ImageButton btn_disarm;
    ImageButton btn_on;
    ImageButton btn_off;
    ImageButton btn_z4_status;
    ImageButton btn_charge;
    ImageButton btn_check_charge;
    ImageButton btn_out1on;
    ImageButton btn_out1off;
    ImageButton btn_g1_status;
    ImageButton btn_alarm_stop;
    ImageButton btn_setting;
    /**
     * Assigned by the charge handler's voucher dialog in buttonsListners. showPWDialog declares
     * its own local of the same name, so that method never reads or changes this field.
     */
    EditText voucher_et;
    EditText phoneNumber;
    EditText messageText;
    /**
     * Last voucher code typed into a charge dialog. It is written immediately before the charge
     * message is built from it, so a stale value is never sent on its own.
     */
    String Voucher = "";
    private Button btn_z4;

    /**
     * Dialog shared by showPWDialog and the charge handler, and each of them reassigns it.
     * Listeners that call dialog.dismiss() read this field at click time, so they dismiss
     * whichever dialog it holds at that moment.
     */
    Dialog dialog;

    /**
     * Factory that stores the station index in the arguments Bundle instead of a constructor
     * parameter. Android restores the arguments when it recreates the fragment, so onCreate can
     * read staId again after recreation.
     */
    public static FragmentStationMenu newInstance(int staId) {
        FragmentStationMenu fragment = new FragmentStationMenu();
        Bundle args = new Bundle();
        args.putInt(ARG_STA_ID, staId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through this no-argument constructor, so it must stay
     * public and empty. State comes in through newInstance's arguments.
     */
    public FragmentStationMenu() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // staId is read here, before onCreateView, because querySTA in onCreateView needs it. When
        // there are no arguments the branch is skipped and staId keeps 0.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            staId = getArguments().getInt(ARG_STA_ID);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast fails fast with a ClassCastException when the host activity does not implement
        // OnFragmentInteractionListener, so listener is non-null whenever the settings button can
        // be clicked.
        super.onAttach(activity);
        try {
            listener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself. Passing true would attach it twice.
        View v = inflater.inflate(R.layout.fragment_station_menu, container, false);

        // Order matters here: sta must be loaded before buttonsListners installs handlers that
        // read it. defineWidgets must run before the settings listener and before buttonsListners,
        // because both dereference the button fields it assigns.
        sta = querySTA(staId);
        inMainPage = true;
        defineWidgets(v);
        // The settings button is wired here rather than in buttonsListners. It sends no SMS and
        // never needs sta, only passing staId to the host activity.
        btn_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.moveToSettingPage(staId);
            }
        });
        buttonsListners();
        return v;
    }

    /**
     * Implemented by the host activity. moveToSettingPage receives the index this fragment was
     * created with, so the settings screen works on the same station.
     */
    public interface OnFragmentInteractionListener {
        void moveToSettingPage(int staId);
    }

    /**
     * Thin wrapper that passes the index straight to CUtil.getSTAFromIndex. onResume calls CUtil
     * directly rather than through this method.
     */
    public STA querySTA(int staId) {
        return CUtil.getSTAFromIndex(staId);
    }

    /**
     * Binds twelve image buttons by view id, then gives each one an image from one of two drawable
     * sets, chosen by the CConst.toggle_lang preference with false as the default. findViewById
     * returns null for an id missing from fragment_station_menu, and the Glide and listener calls
     * below would then fail on that field.
     */
    void defineWidgets(View v) {
        //Get buttons
        btn_arm = (ImageButton) v.findViewById(R.id.arm);
        btn_disarm = (ImageButton) v.findViewById(R.id.disarm);
        btn_on = (ImageButton) v.findViewById(R.id.on);
        btn_off = (ImageButton) v.findViewById(R.id.off);
        btn_z4_status = (ImageButton) v.findViewById(R.id.z4_stattus);
        btn_alarm_stop = (ImageButton) v.findViewById(R.id.alarm_stop);
        btn_check_charge = (ImageButton) v.findViewById(R.id.check_charge);
        btn_out1on = (ImageButton) v.findViewById(R.id.out1on);
        btn_out1off = (ImageButton) v.findViewById(R.id.out1off);
        btn_setting = (ImageButton) v.findViewById(R.id.settings);
        btn_g1_status = (ImageButton) v.findViewById(R.id.g1_status);
        btn_charge = (ImageButton) v.findViewById(R.id.charge);

        // sync buttons images and language
        if (CUtil.getPrefBool(getActivity().getApplicationContext(),CConst.toggle_lang,false)) {
            // Preference true selects the f-prefixed drawables. Each button's image suffix matches
            // the code its handler sends: btn_arm gets f21 and sends *21*, btn_charge gets f99 and
            // sends *99, and btn_g1_status gets f01 and sends *01.
            Context con = getActivity().getApplicationContext();
            // Glide loads are asynchronous, so the images may appear after the view is shown.
            // Passing the application context means these loads are not tied to the fragment's
            // lifecycle.
            Glide.with(con)
                    .load(R.drawable.f21)
                    .into(btn_arm);
            Glide.with(con)
                    .load(R.drawable.f31)
                    .into(btn_disarm);
            Glide.with(con)
                    .load(R.drawable.f22)
                    .into(btn_z4_status);
            Glide.with(con)
                    .load(R.drawable.f00)
                    .into(btn_alarm_stop);
            Glide.with(con)
                    .load(R.drawable.f41)
                    .into(btn_on);
            Glide.with(con)
                    .load(R.drawable.f40)
                    .into(btn_off);
            Glide.with(con)
                    .load(R.drawable.f10)
                    .into(btn_out1on);
            Glide.with(con)
                    .load(R.drawable.f11)
                    .into(btn_out1off);
            Glide.with(con)
                    .load(R.drawable.f99)
                    .into(btn_charge);
            Glide.with(con)
                    .load(R.drawable.f80)
                    .into(btn_check_charge);
            Glide.with(con)
                    .load(R.drawable.f01)
                    .into(btn_g1_status);
            Glide.with(con)
                    .load(R.drawable.fsetting)
                    .into(btn_setting);
        }else {
            // Preference false, or not yet set, selects the e-prefixed drawables with the same
            // suffix for each button as the other branch. Adding or renaming a button means
            // editing both branches together.
            Context con = getActivity().getApplicationContext();
            Glide.with(con)
                    .load(R.drawable.e21)
                    .into(btn_arm);
            Glide.with(con)
                    .load(R.drawable.e31)
                    .into(btn_disarm);
            Glide.with(con)
                    .load(R.drawable.e22)
                    .into(btn_z4_status);
            Glide.with(con)
                    .load(R.drawable.e00)
                    .into(btn_alarm_stop);
            Glide.with(con)
                    .load(R.drawable.e41)
                    .into(btn_on);
            Glide.with(con)
                    .load(R.drawable.e40)
                    .into(btn_off);
            Glide.with(con)
                    .load(R.drawable.e10)
                    .into(btn_out1on);
            Glide.with(con)
                    .load(R.drawable.e11)
                    .into(btn_out1off);
            Glide.with(con)
                    .load(R.drawable.e99)
                    .into(btn_charge);
            Glide.with(con)
                    .load(R.drawable.e80)
                    .into(btn_check_charge);
            Glide.with(con)
                    .load(R.drawable.e01)
                    .into(btn_g1_status);
            Glide.with(con)
                    .load(R.drawable.esetting)
                    .into(btn_setting);
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the record every time the fragment resumes, for example after returning from the
        // settings screen. Otherwise the handlers would keep sending with the number and password
        // read in onCreateView.
        sta = CUtil.getSTAFromIndex(staId);
        Log.e("f5 in MenuFrag", sta.toString());
        // Re-enables the listed buttons whenever the fragment resumes.
        setClickable(true);
    }

    /**
     * Toggles clickability on the buttons listed below. A button that is not clickable ignores
     * taps, so its OnClickListener does not run.
     */
    private void setClickable(boolean isClickable) {
        btn_arm.setClickable(isClickable);
        btn_disarm.setClickable(isClickable);
        btn_on.setClickable(isClickable);
        btn_off.setClickable(isClickable);
        btn_z4_status.setClickable(isClickable);
        btn_alarm_stop.setClickable(isClickable);
        btn_check_charge.setClickable(isClickable);
        btn_out1on.setClickable(isClickable);
        btn_setting.setClickable(isClickable);

        btn_g1_status.setClickable(isClickable);
        btn_charge.setClickable(isClickable);
    }


    // Asks for the device password and sends the command of the given button with it
    void showPWDialog(final ImageButton btn) {
        // A new dialog is built on every call, so the OK listener chosen by the switch belongs
        // only to this dialog. Assigning the shared field here is also what lets the listeners
        // below dismiss it.
        dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_pw);
        dialog.setTitle("\u0644\u0637\u0641\u0627 \u0631\u0645\u0632 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u064a\u064a\u062f ");
        // Keeps the soft keyboard open while the dialog is shown, so the password can be typed
        // without tapping the field first.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Local variable, final so the anonymous listeners can capture it. It reads this dialog's
        // PWeditTextVoucher, not the fragment's voucher_et field.
        final EditText voucher_et = (EditText) dialog.findViewById(R.id.PWeditTextVoucher);
        Button dialogButton = (Button) dialog.findViewById(R.id.PWbuttonVoucherOK);
        Button dialogButtonCancel = (Button) dialog.findViewById(R.id.PWbuttonVoucherCancel);
        // The id of the pressed button picks which command the OK button sends; the cancel button
        // is wired after the switch the same way for every case. An id not listed here reaches
        // default, so OK gets no listener and pressing it does nothing.
        switch (btn.getId()) {
            case R.id.arm:
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pw = voucher_et.getText().toString();
                        // The text is read into pw before dismissing. Dismissing only hides the
                        // dialog, so the EditText would still hold the text either way.
                        dialog.dismiss();
                        // An empty password or an empty station number shows the warning toast and
                        // sends nothing. sta.num must be non-null here, because equals is called
                        // on it directly.
                        if (pw.equals("") || sta.num.equals("")) {
                            Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                        } else {
                            // Catches numbers that contain only whitespace: a number of two spaces
                            // is not equal to "", but trim() leaves length 0, so it still shows
                            // the warning instead of sending.
                            if (sta.num.trim().length() == 0) {
                                Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                            } else {

                                // With pw "1234" the arm message is "*1234*21*". The arm, disarm
                                // and z4 codes end with a trailing "*", and the other codes do
                                // not.
                                String message = "*" + pw + "*21*";
                                // Cleared before every send, in step with every other send path in
                                // this class.
                                notification = false;
                                CUtil.sendSMS(getActivity(), sta.num, message);
                            }
                        }

                    }
                });
                break;
            case R.id.disarm:
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pw = voucher_et.getText().toString();
                        dialog.dismiss();
                        if (pw.equals("") || sta.num.equals("")) {
                            Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                        } else {
                            if (sta.num.trim().length() == 0) {
                                Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                            } else {
                                notification = false;
                                // With pw "1234" the disarm message is "*1234*31*".
                                CUtil.sendSMS(getActivity(), sta.num, "*" + pw + "*31*");
                            }
                        }
                    }
                });
                break;
            case R.id.z4_stattus:
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pw = voucher_et.getText().toString();
                        dialog.dismiss();
                        if (pw.equals("") || sta.num.equals("")) {
                            Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                        } else {
                            if (sta.num.trim().length() == 0) {
                                Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                            } else {

                                // With pw "1234" the z4 status message is "*1234*22*", including
                                // the trailing star.
                                String message = "*" + pw + "*22*";
                                notification = false;
                                CUtil.sendSMS(getActivity(), sta.num, message);
                            }
                        }

                    }
                });

                break;
            case R.id.alarm_stop:
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pw = voucher_et.getText().toString();
                        dialog.dismiss();
                        if (pw.equals("") || sta.num.equals("")) {
                            Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                        } else {
                            if (sta.num.trim().length() == 0) {
                                Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                            } else {

                                // With pw "1234" the alarm stop message is "*1234*00", with no
                                // trailing star.
                                String message = "*" + pw + "*00";
                                notification = false;
                                CUtil.sendSMS(getActivity(), sta.num, message);
                            }
                        }

                    }
                });

                break;
            case R.id.on:
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pw = voucher_et.getText().toString();
                        dialog.dismiss();
                        if (pw.equals("") || sta.num.equals("")) {
                            Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                        } else {
                            if (sta.num.trim().length() == 0) {
                                Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                            } else {
                                // With pw "1234" the on message is "*1234*41".
                                String message = "*" + pw + "*41";
                                notification = false;
                                CUtil.sendSMS(getActivity(), sta.num, message);
                            }
                        }

                    }
                });
                break;

            case R.id.off:
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pw = voucher_et.getText().toString();
                        dialog.dismiss();
                        if (pw.equals("") || sta.num.equals("")) {
                            Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                        } else {
                            if (sta.num.trim().length() == 0) {
                                Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                            } else {

                                // With pw "1234" the off message is "*1234*40".
                                String message = "*" + pw + "*40";
                                notification = false;
                                CUtil.sendSMS(getActivity(), sta.num, message);
                            }
                        }
                    }
                });
                break;

            case R.id.out1on:
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pw = voucher_et.getText().toString();
                        dialog.dismiss();
                        if (pw.equals("") || sta.num.equals("")) {
                            Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                        } else {
                            if (sta.num.trim().length() == 0) {
                                Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                            } else {

                                // With pw "1234" the out1on message is "*1234*10".
                                String message = "*" + pw + "*10";
                                notification = false;
                                CUtil.sendSMS(getActivity(), sta.num, message);
                            }
                        }

                    }
                });
                break;

            case R.id.out1off:
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pw = voucher_et.getText().toString();
                        dialog.dismiss();
                        if (pw.equals("") || sta.num.equals("")) {
                            Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                        } else {
                            if (sta.num.trim().length() == 0) {
                                Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                            } else {
                                // With pw "1234" the out1off message is "*1234*11".
                                String message = "*" + pw + "*11";
                                notification = false;
                                CUtil.sendSMS(getActivity(), sta.num, message);
                            }
                        }
                    }
                });
                break;

            case R.id.check_charge:
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pw = voucher_et.getText().toString();
                        dialog.dismiss();
                        if (pw.equals("") || sta.num.equals("")) {
                            Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                        } else {
                            if (sta.num.trim().length() == 0) {
                                Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                            } else {

                                // With pw "1234" the check charge message is "*1234*80".
                                String message = "*" + pw + "*80";
                                notification = false;
                                CUtil.sendSMS(getActivity(), sta.num, message);
                            }
                        }

                    }
                });
                break;

            // Charge needs a second input, so after the password is confirmed a voucher dialog
            // opens, and the SMS is only sent from that dialog's OK button.
            case R.id.charge:
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // pw is final so the nested voucher listener can capture it; it is read
                        // after dismiss, which works because the EditText keeps its text.
                        final String pw = voucher_et.getText().toString();
                        // An empty password ends the flow here without any toast, unlike the other
                        // cases, which warn the user.
                        if (!pw.equals("")) {
                            if (pw.equals("") || sta.num.equals("")) {
                                Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                            } else {
                                if (sta.num.trim().length() == 0) {
                                    Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                                } else {

                                    // Local and final, so its listeners dismiss this dialog
                                    // directly, not whatever the shared dialog field holds by
                                    // then. It reuses the same view ids as the password layout,
                                    // inside R.layout.dialog.
                                    final Dialog dialog2 = new Dialog(getActivity());
                                    dialog2.setContentView(R.layout.dialog);
                                    dialog2.setTitle("کد 16 رقمی شارژ را وارد نمایید ");
                                    dialog2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                                    final EditText pwvoucher_et = (EditText) dialog2.findViewById(R.id.PWeditTextVoucher);
                                    Button pwdialogButton = (Button) dialog2.findViewById(R.id.PWbuttonVoucherOK);
                                    Button pwdialogButtonCancel = (Button) dialog2.findViewById(R.id.PWbuttonVoucherCancel);
                                    pwdialogButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog2.dismiss();
                                            // An empty voucher closes the dialog and sends
                                            // nothing, with no toast.
                                            if (!pwvoucher_et.getText().toString().equals("")) {
                                                Voucher = pwvoucher_et.getText().toString();
                                                // Builds the charge message from the typed password,
                                                // sta.charge and the voucher, wrapped as "*" + pw
                                                // + "*99" + charge + voucher + "#"; with pw "1234",
                                                // charge "X" and voucher "5555" it becomes
                                                // "*1234*99X5555#".
                                                String msg = "*" + pw + "*99"+sta.charge + Voucher + "#";
                                                notification = false;
                                                CUtil.sendSMS(getActivity(), sta.num, msg);
                                            }
                                        }
                                    });

                                    // Cancelling the voucher dialog discards the password typed in
                                    // the first dialog, so charging must start over.
                                    pwdialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            dialog2.dismiss();
                                        }
                                    });

                                    // Display dialog
                                    dialog2.show();

                                }
                            }
                        }

                    }
                });
                break;

            // The g1 status case sends without a message variable.
            case R.id.g1_status:
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String pw = voucher_et.getText().toString();
                        dialog.dismiss();
                        if (pw.equals("") || sta.num.equals("")) {
                            Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                        } else {
                            if (sta.num.trim().length() == 0) {
                                Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                            } else {
                                notification = false;
                                // With pw "1234" the g1 status message is "*1234*01".
                                CUtil.sendSMS(getActivity(), sta.num, "*" + pw + "*01");
                            }
                        }
                    }
                });
                break;

            default:
                break;
        }

        // The cancel button is wired for every case, including default, and only closes the
        // dialog.
        dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // show() returns at once, and the sending happens later in the OK listener, so
        // showPWDialog itself never sends anything.
        dialog.show();
    }

    /**
     * Wires eleven command buttons with the same two paths. When sta.save is zero or below,
     * showPWDialog asks for the password. Otherwise sta.pass and sta.num are checked and the
     * command is sent at once with the saved password. The charge button asks for a voucher in
     * both paths before anything is sent.
     */
    void buttonsListners() {
        btn_arm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // sta.save decides whether the stored password is used. Any value of zero or
                // below, including negatives, falls back to asking the user each time.
                if (sta.save <= 0) {
                    showPWDialog(btn_arm);
                } else {
                    // An empty saved password shows the same toast as an empty number, so the user
                    // gets one warning for both cases.
                    if (sta.pass.equals("") || sta.num.equals("")) {
                        Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                    } else {
                        if (sta.num.trim().length() == 0) {
                            Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                        } else {
                            // With sta.pass "1234" this sends "*1234*21*", the same text
                            // showPWDialog builds when "1234" is typed.
                            String message = "*" + sta.pass + "*21*";
                            notification = false;
                            CUtil.sendSMS(getActivity(), sta.num, message);
                        }
                    }
                }
            }
        });

        btn_disarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sta.save <= 0) {
                    showPWDialog(btn_disarm);
                } else {
                    if (sta.pass.equals("") || sta.num.equals("")) {
                        Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                    } else {
                        if (sta.num.trim().length() == 0) {
                            Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                        } else {
                            notification = false;
                            // With sta.pass "1234" the disarm message is "*1234*31*".
                            CUtil.sendSMS(getActivity(), sta.num, "*" + sta.pass + "*31*");
                        }
                    }
                }
            }
        });

        btn_on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sta.save <= 0) {
                    showPWDialog(btn_on);
                } else {
                    if (sta.pass.equals("") || sta.num.equals("")) {
                        Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                    } else {
                        if (sta.pass.equals("") || sta.num.equals("")) {
                            Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                        } else {
                            if (sta.num.trim().length() == 0) {
                                Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                            } else {

                                // With sta.pass "1234" the on message is "*1234*41".
                                String message = "*" + sta.pass + "*41";
                                notification = false;
                                CUtil.sendSMS(getActivity(), sta.num, message);
                            }
                        }
                    }
                }
            }
        });


        btn_off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sta.save <= 0) {
                    showPWDialog(btn_off);
                } else {
                    if (sta.pass.equals("") || sta.num.equals("")) {
                        Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                    } else {
                        if (sta.num.trim().length() == 0) {
                            Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                        } else {

                            // With sta.pass "1234" the off message is "*1234*40".
                            String message = "*" + sta.pass + "*40";
                            notification = false;
                            CUtil.sendSMS(getActivity(), sta.num, message);
                        }
                    }
                }
            }
        });


        btn_z4_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sta.save <= 0) {
                    showPWDialog(btn_z4_status);
                } else {
                    if (sta.pass.equals("") || sta.num.equals("")) {
                        Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                    } else {
                        if (sta.num.trim().length() == 0) {
                            Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                        } else {

                            // With sta.pass "1234" the z4 status message is "*1234*22*".
                            String message = "*" + sta.pass + "*22*";
                            notification = false;
                            CUtil.sendSMS(getActivity(), sta.num, message);
                        }
                    }
                }
            }
        });


        btn_alarm_stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sta.save <= 0) {
                    showPWDialog(btn_alarm_stop);
                } else {
                    if (sta.pass.equals("") || sta.num.equals("")) {
                        Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                    } else {
                        if (sta.num.trim().length() == 0) {
                            Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                        } else {

                            // With sta.pass "1234" the alarm stop message is "*1234*00".
                            String message = "*" + sta.pass + "*00";
                            notification = false;
                            CUtil.sendSMS(getActivity(), sta.num, message);
                        }
                    }
                }
            }
        });

        btn_check_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sta.save <= 0) {
                    showPWDialog(btn_check_charge);
                } else {
                    if (sta.pass.equals("") || sta.num.equals("")) {
                        Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                    } else {
                        if (sta.num.trim().length() == 0) {
                            Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                        } else {

                            // With sta.pass "1234" the check charge message is "*1234*80".
                            String message = "*" + sta.pass + "*80";
                            notification = false;
                            CUtil.sendSMS(getActivity(), sta.num, message);
                        }
                    }
                }
            }
        });

        btn_out1on.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sta.save <= 0) {
                    showPWDialog(btn_out1on);
                } else {
                    if (sta.pass.equals("") || sta.num.equals("")) {
                        Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                    } else {
                        if (sta.num.trim().length() == 0) {
                            Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                        } else {

                            // With sta.pass "1234" the out1on message is "*1234*10".
                            String message = "*" + sta.pass + "*10";
                            notification = false;
                            CUtil.sendSMS(getActivity(), sta.num, message);
                        }
                    }
                }
            }
        });


        btn_out1off.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sta.save <= 0) {
                    showPWDialog(btn_out1off);
                } else {
                    if (sta.pass.equals("") || sta.num.equals("")) {
                        Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                    } else {
                        if (sta.num.trim().length() == 0) {
                            Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                        } else {
                            // With sta.pass "1234" the out1off message is "*1234*11".
                            String message = "*" + sta.pass + "*11";
                            notification = false;
                            CUtil.sendSMS(getActivity(), sta.num, message);
                        }
                    }
                }
            }
        });


        btn_g1_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sta.save <= 0) {
                    showPWDialog(btn_g1_status);
                } else {
                    if (sta.pass.equals("") || sta.num.equals("")) {
                        Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                    } else {
                        if (sta.num.trim().length() == 0) {
                            Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                        } else {
                            notification = false;
                            // With sta.pass "1234" the g1 status message is "*1234*01".
                            CUtil.sendSMS(getActivity(), sta.num, "*" + sta.pass + "*01");

                        }
                    }
                }
            }
        });


        // The charge button always asks for the voucher before sending. With no saved password it
        // goes through showPWDialog, which asks for the password first and the voucher second.
        btn_charge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sta.save <= 0) {
                    showPWDialog(btn_charge);
                } else {
                    if (sta.pass.equals("") || sta.num.equals("")) {

                        Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                    } else {
                        if (sta.num.trim().length() == 0) {
                            Toast.makeText(getActivity(), "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
                        } else {
                            // Reassigns both the shared dialog field and the voucher_et field, so
                            // the OK and cancel listeners below work on this dialog as long as no
                            // other dialog replaces them first.
                            dialog = new Dialog(getActivity());
                            dialog.setContentView(R.layout.dialog);
                            dialog.setTitle("کد 16 رقمی شارژ را وارد نمایید ");
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                            voucher_et = (EditText) dialog.findViewById(R.id.PWeditTextVoucher);
                            Button dialogButton = (Button) dialog.findViewById(R.id.PWbuttonVoucherOK);
                            Button dialogButtonCancel = (Button) dialog.findViewById(R.id.PWbuttonVoucherCancel);
                            dialogButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    // An empty voucher closes the dialog and sends nothing, with
                                    // no toast.
                                    if (!voucher_et.getText().toString().equals("")) {
                                        Voucher = voucher_et.getText().toString();
                                        // sta.save is checked again when OK is pressed, because
                                        // onResume may have replaced sta while the dialog was
                                        // open.
                                        if (sta.save <= 0) {
                                            // If the saved password is no longer usable,
                                            // showPWDialog runs its charge case, which asks for
                                            // the voucher again and overwrites Voucher with the
                                            // new entry before sending.
                                            showPWDialog(btn_charge);
                                        } else {
                                            // With a saved password the message is built the same
                                            // way: pass "1234", charge "X" and voucher "5555"
                                            // give "*1234*99X5555#".
                                            String msg = "*" + sta.pass + "*99"+sta.charge + Voucher + "#";
                                            Log.i("phone in btn", sta.num);
                                            Log.i("Password in btn", sta.num);
                                            // Cleared right before the send, as in every other
                                            // path.
                                            notification = false;
                                            CUtil.sendSMS(getActivity(), sta.num, msg);
                                        }
                                    }
                                }
                            });

                            // Cancelling only closes the voucher dialog; Voucher keeps whatever
                            // value it held before.
                            dialogButtonCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            });
                            // Display dialog
                            dialog.show();

                        }
                    }
                }

            }
        });

    }

}
