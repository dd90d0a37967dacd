/*
 * Edits one station record (an STA fetched by the index passed in the fragment arguments), shows
 * its fields in text boxes and writes edits back through CUtil.update. One button also sends an
 * SMS built from the password and credit values. onCreateView looks up the record, then
 * defineWidget binds the views, setDataIntoDesign fills them and buttonListner wires the actions;
 * the later two steps read fields set by the earlier ones. Every listener changes the shared sta
 * object in place before saving it. Info buttons open help dialogs whose form depends on a
 * language preference.
 */
package fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ToggleButton;

import models.STA;

import net.fenrevo.lites.CConst;
import net.fenrevo.lites.CUtil;
import net.fenrevo.lites.R;

public class FragmentStationSetting extends Fragment implements OnClickListener {

	/**
	 * Bundle key under which newInstance stores the station index and onCreate reads it back.
	 */
	private static final String ARG_STA_ID = "staId";
	EditText phone, password, charge, credit, lat, lon;
	Button btn_save_and_send;
	Button cancel_btn;
	Button help_btn;
	Button btn_save;
	/**
	 * Index passed to CUtil.getSTAFromIndex; stays 0 when the fragment was created without
	 * arguments.
	 */
	private int staId;
	private STA sta;
	/**
	 * Shared by showPWDialog, showPWDialogOnly and the help button; each call replaces it, so a
	 * listener's dismiss closes whichever of these dialogs was opened last.
	 */
	Dialog dialog;
	ToggleButton tongle_save_pass;
	private int cur;
	private ImageButton btn_0, btn_1, btn_2, btn_3, btn_4, btn_5,btn_6;
	private Button btn_demo;
	private EditText editText0;

	/**
	 * Stores the index in arguments rather than a field so the framework can restore it when it
	 * recreates the fragment through the empty constructor.
	 */
	public static FragmentStationSetting newInstance(int staId) {
		FragmentStationSetting fragment = new FragmentStationSetting();
		Bundle args = new Bundle();
		args.putInt(ARG_STA_ID, staId);
		fragment.setArguments(args);
		return fragment;
	}

	public FragmentStationSetting() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without arguments staId keeps its default of 0 and that index is looked up.
		if (getArguments() != null) {
			staId = getArguments().getInt(ARG_STA_ID);

		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_station_setting,
				container, false);
		// If no record exists for the index, the layout is returned with nothing bound and no
		// listeners, so every field stays blank and inert.
		sta = CUtil.getSTAFromIndex(staId);
		if (sta != null) {
			editText0=(EditText)v.findViewById(R.id.editText0);
			// Only station index 1 gets a fixed fallback name when its stored name is empty; every
			// other index shows an empty box.
			if(staId==1){
				if (sta.name.isEmpty()) {
					this.editText0.setText("\u062e\u0627\u0646\u0647");
				} else {
					this.editText0.setText(sta.name);
				}
			}else{
				if(sta.name.isEmpty()){
					this.editText0.setText("");
				}else{
					this.editText0.setText(sta.name);
				}
			}
			// The name is stored only when the keyboard's done action fires; typing alone does not
			// save it. Returning false keeps the editor's own handling of that action.
			editText0.setOnEditorActionListener(new OnEditorActionListener() {
				
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						sta.name=editText0.getText().toString();
						CUtil.update(getActivity(), sta);
					}
					return false;
				}
			});
			// Order matters: setDataIntoDesign and buttonListner use the views that defineWidget
			// assigns, and the toggle is set before its listener is attached.
			defineWidget(v);
			setDataIntoDesign();
			buttonListner();
		}
		return v;
	}

	/**
	 * Needs defineWidget to have run, since the OK handler reads phone, password, charge and
	 * credit. The password comes from the dialog, not from the password field.
	 */
	void showPWDialog() {
		dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.dialog_pw);
		dialog.setTitle("\u0644\u0637\u0641\u0627 \u0631\u0645\u0632 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u064a\u064a\u062f ");
		// Forces the soft keyboard open so the password can be typed at once.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		final EditText voucher_et = (EditText) dialog
				.findViewById(R.id.PWeditTextVoucher);
		Button dialogButton = (Button) dialog
				.findViewById(R.id.PWbuttonVoucherOK);
		Button dialogButtonCancel = (Button) dialog
				.findViewById(R.id.PWbuttonVoucherCancel);
		dialogButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String pw = voucher_et.getText().toString();
				// All four of phone, charge, the typed password and credit must be non-empty;
				// otherwise nothing is saved and only a toast is shown.
				if (!phone.getText().toString().equals("")
						&& !charge.getText().toString().equals("")
						&& !pw.equals("")
						&& !credit.getText().toString().equals("")) {
					String phoneNumber = phone.getText().toString();
					sta.num = phoneNumber;
					// The record's password is taken from the form field, which may be empty here;
					// the dialog password is used only in the SMS.
					sta.pass = password.getText().toString();
					sta.charge =   charge.getText().toString();
					sta.credit = credit.getText().toString();
					CUtil.update(v.getContext(), sta);
					Toast.makeText(v.getContext(), "\u0630\u062e\u064a\u0631\u0647 \u0634\u062f", Toast.LENGTH_SHORT)
							.show();
					// SMS body is "*" + password + "*81" + credit; with password "1234" and credit
					// "50" it reads "*1234*8150".
					CUtil.sendSMS(v.getContext(), sta.num, "*" + pw + "*81" + sta.credit);
					dialog.dismiss();
				} else {
					Toast
							.makeText(
									v.getContext(),
									"\u0634\u0645\u0627\u0631\u0647 \u0633\u06cc\u0645 \u06a9\u0627\u0631\u062a \u062f\u0631 \u0628\u062e\u0634 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0648\u0627\u0631\u062f \u0646\u0634\u062f\u0647 !",
									Toast.LENGTH_SHORT).show();
				}

			}
		});
		dialogButtonCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});
		dialog.show();

	}
	/**
	 * Same dialog and checks as showPWDialog, but it only saves the record and sends no SMS.
	 */
	void showPWDialogOnly() {
		dialog = new Dialog(getActivity());
		dialog.setContentView(R.layout.dialog_pw);
		dialog.setTitle("\u0644\u0637\u0641\u0627 \u0631\u0645\u0632 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u064a\u064a\u062f ");
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		final EditText voucher_et = (EditText) dialog
				.findViewById(R.id.PWeditTextVoucher);
		Button dialogButton = (Button) dialog
				.findViewById(R.id.PWbuttonVoucherOK);
		Button dialogButtonCancel = (Button) dialog
				.findViewById(R.id.PWbuttonVoucherCancel);
		dialogButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String pw = voucher_et.getText().toString();
				if (!phone.getText().toString().equals("")
						&& !charge.getText().toString().equals("")
						&& !pw.equals("")
						&& !credit.getText().toString().equals("")) {
					String phoneNumber = phone.getText().toString();
					sta.num = phoneNumber;
					sta.pass = password.getText().toString();
					sta.charge =   charge.getText().toString();
					sta.credit = credit.getText().toString();
					CUtil.update(v.getContext(), sta);
					Toast.makeText(v.getContext(), "\u0630\u062e\u064a\u0631\u0647 \u0634\u062f", Toast.LENGTH_SHORT)
							.show();
					dialog.dismiss();
				} else {
					Toast
							.makeText(
									v.getContext(),
									"\u0634\u0645\u0627\u0631\u0647 \u0633\u06cc\u0645 \u06a9\u0627\u0631\u062a \u062f\u0631 \u0628\u062e\u0634 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0648\u0627\u0631\u062f \u0646\u0634\u062f\u0647 !",
									Toast.LENGTH_SHORT).show();
				}

			}
		});
		dialogButtonCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});
		dialog.show();

	}

	/**
	 * Assigns the form views and registers this fragment as click handler for the seven info
	 * buttons and the demo button. Note that charge is bound to editText4 and credit to editText3.
	 */
	private void defineWidget(View v) {
		phone = (EditText) v.findViewById(R.id.editText1);
		password = (EditText) v.findViewById(R.id.editText2);
		charge = (EditText) v.findViewById(R.id.editText4);
		credit = (EditText) v.findViewById(R.id.editText3);
		lat = (EditText) v.findViewById(R.id.editTextLat);
		lon = (EditText) v.findViewById(R.id.editTextLon);
		btn_save_and_send = (Button) v.findViewById(R.id.buttonSaveAndSend);
		cancel_btn = (Button) v.findViewById(R.id.buttonCancel);
		help_btn = (Button) v.findViewById(R.id.buttonHelp);
		btn_save = (Button) v.findViewById(R.id.btn_save);
		tongle_save_pass = (ToggleButton) v.findViewById(R.id.tongle_save_pass);
		// Any save value above 0 counts as on. The toggle is set here, before buttonListner
		// attaches its listener, so this initial state does not trigger a save.
		tongle_save_pass.setChecked(sta.save>0);
		btn_0 = (ImageButton) v.findViewById(R.id.btn_info_0);
		btn_1 = (ImageButton) v.findViewById(R.id.btn_info_1);
		btn_2 = (ImageButton) v.findViewById(R.id.btn_info_2);		
		btn_3 = (ImageButton) v.findViewById(R.id.btn_info_3);
		btn_4 = (ImageButton) v.findViewById(R.id.btn_info_4);
		btn_5 = (ImageButton) v.findViewById(R.id.btn_info_lat);
		btn_6 = (ImageButton) v.findViewById(R.id.btn_info_lon);
		btn_demo = (Button) v.findViewById(R.id.btn_demo);
		btn_0.setOnClickListener(this);
		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		btn_3.setOnClickListener(this);
		btn_4.setOnClickListener(this);
		btn_5.setOnClickListener(this);
		btn_6.setOnClickListener(this);
		btn_demo.setOnClickListener(this);
		// Latitude and longitude are copied into sta on every edit but are not saved here; they
		// reach storage with the next CUtil.update from another action. Because this watcher
		// exists before setDataIntoDesign calls setText, loading the value also writes it back
		// into sta.
		lat.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				sta.lat=lat.getText().toString();
			}
		});
		lon.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				sta.lon=lon.getText().toString();
			}
		});
	}

	/**
	 * Wires the save-password toggle and the save, save-and-send, cancel and help buttons. All of
	 * them read or write the shared sta.
	 */
	private void buttonListner() {
		tongle_save_pass
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Turning the toggle on stores the current password field and save=1 at
						// once. Turning it off clears both the field and the stored password and
						// sets save=0, so the password must be entered again later.
						if (isChecked) {
							sta.pass = password.getText().toString();
							sta.save = 1;
							CUtil.update(getActivity(), sta);
							Log.e("station_setting", "true");
						} else {
							password.setText("");
							sta.pass = "";
							sta.save = 0;
							CUtil.update(getActivity(), sta);
							Log.e("station_setting", "false");
						}
					}

				});
		btn_save_and_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The fragment is popped first, and the remaining steps still run in this handler
				// using getActivity().
				getActivity().getSupportFragmentManager().popBackStack();
				boolean isChecked = tongle_save_pass.isChecked();
				// The toggle state is saved before any validation, so it is kept even when the
				// rest of the input is rejected.
				sta.save = isChecked ? 1 : 0;
				CUtil.update(getActivity(), sta);
				// With the toggle off, the password is asked for in a dialog instead of being
				// taken from the form.
				if (isChecked == false) {
					showPWDialog();
				} else if (!phone.getText().toString().equals("")
						&& !charge.getText().toString().equals("") && !password.getText().toString().equals("")
						&& !credit.getText().toString().equals("") ) {
					String phoneNumber = phone.getText().toString();
					sta.name=editText0.getText().toString();
					sta.num = phoneNumber;
					sta.pass = password.getText().toString();
					sta.charge =   charge.getText().toString();
					sta.credit = credit.getText().toString();
					CUtil.update(getActivity(), sta);
					Toast.makeText(getActivity(), "\u0630\u062e\u064a\u0631\u0647 \u0634\u062f", Toast.LENGTH_SHORT)
							.show();
					// Uses the stored password; with pass "1234" and credit "50" the body is
					// "*1234*8150".
					CUtil.sendSMS(getActivity(), sta.num, "*" + sta.pass + "*81" + sta.credit);
				} else {
					Toast
							.makeText(
									getActivity(),
									"\u0634\u0645\u0627\u0631\u0647 \u0633\u06cc\u0645 \u06a9\u0627\u0631\u062a \u062f\u0631 \u0628\u062e\u0634 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0648\u0627\u0631\u062f \u0646\u0634\u062f\u0647 !",
									Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Mirrors save-and-send, including the name update and validation, but calls
		// showPWDialogOnly and never sends an SMS.
		btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().getSupportFragmentManager().popBackStack();
				boolean isChecked = tongle_save_pass.isChecked();
				sta.save = isChecked ? 1 : 0;
				CUtil.update(getActivity(), sta);
				if (isChecked == false) {
					showPWDialogOnly();
				} else if (!phone.getText().toString().equals("")
						&& !charge.getText().toString().equals("") && !password.getText().toString().equals("")
						&& !credit.getText().toString().equals("") ) {
					String phoneNumber = phone.getText().toString();
					sta.name=editText0.getText().toString();
					sta.num = phoneNumber;
					sta.pass = password.getText().toString();
					sta.charge =   charge.getText().toString();
					sta.credit = credit.getText().toString();
					CUtil.update(getActivity(), sta);
					Toast.makeText(getActivity(), "\u0630\u062e\u064a\u0631\u0647 \u0634\u062f", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast
							.makeText(
									getActivity(),
									"\u0634\u0645\u0627\u0631\u0647 \u0633\u06cc\u0645 \u06a9\u0627\u0631\u062a \u062f\u0631 \u0628\u062e\u0634 \u062a\u0646\u0638\u06cc\u0645\u0627\u062a \u0648\u0627\u0631\u062f \u0646\u0634\u062f\u0647 !",
									Toast.LENGTH_SHORT).show();
				}
			}
		});
		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().getSupportFragmentManager().popBackStack();

			}
		});
		// Reuses the shared dialog field, replacing any password dialog reference held there.
		help_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog = new Dialog(getActivity());
				dialog.setContentView(R.layout.help_dialog);
				dialog.setTitle("\u062a\u0648\u0636\u06cc\u062d\u0627\u062a");
				Button dialogButton = (Button) dialog
						.findViewById(R.id.buttonReturn);
				dialogButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}
		});
	}



	/**
	 * Append on the freshly inflated, empty boxes has the same effect as setting the text. num,
	 * pass, charge and credit must be non-null because equals is called on them, while lat and lon
	 * are checked for null.
	 */
	void setDataIntoDesign() {
		if (!sta.num.equals(""))
			phone.append(sta.num);
		if (!sta.pass.equals(""))
			password.append(sta.pass);
		if (!sta.charge.equals(""))
			charge.append(sta.charge);
		if (!sta.credit.equals(""))
			credit.append(sta.credit);
		if (sta.lat!=null)
			lat.setText(sta.lat);
		if (sta.lon!=null)
			lon.setText(sta.lon);
	}

	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public interface OnFragmentSettingInteractionListener {
		public void moveToMenuPage(int page);
	}

	/**
	 * Uses a local final dialog, so it does not replace the shared dialog field. The image is
	 * shown under a fixed title.
	 */
	void showInforDialogImage(int id) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.infor_image);
		TextView tv = (TextView)dialog.findViewById(R.id.chat_name_time);
		tv.setText("\u062a\u0648\u0636\u06cc\u062d");
		ImageView iv_info = (ImageView) dialog.findViewById(R.id.iv_info);
		iv_info.setImageResource(id);
		Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Plain-text form of the info dialog, also held locally.
	 */
	void showInforDialogText(String text) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.infor_text);
		TextView tv = (TextView) dialog.findViewById(R.id.info_text);
		tv.setText(text);
		Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	
	/**
	 * When the language preference is true, buttons 0 to 4 open image help; the latitude,
	 * longitude and demo buttons match no case and do nothing. Otherwise a text dialog always
	 * opens, and any id without a case, such as the demo button, leaves text as the empty string.
	 */
	@Override
	public void onClick(View view) {
		String text = "";
		if (CUtil.getPrefBool(getActivity().getApplicationContext(), CConst.toggle_lang,
				false)) {
			switch (view.getId()) {
			
			case R.id.btn_info_0:
				showInforDialogImage(R.drawable.info0);
				break;
			case R.id.btn_info_1:
				showInforDialogImage(R.drawable.info1);
				break;
			case R.id.btn_info_2:
				showInforDialogImage(R.drawable.info2);
				break;
			case R.id.btn_info_3:
				showInforDialogImage(R.drawable.info3_2);
				break;
			case R.id.btn_info_4:
				showInforDialogImage(R.drawable.info4_2);
				break;
			default:
				break;
			}
		} else {
			switch (view.getId()) {
			case R.id.btn_info_0:
				text = "Enter the name of the station ";
				break;
			case R.id.btn_info_1:
				text = "Enter the simcard number";
				break;
			case R.id.btn_info_2:
				text = "Enter the Password";
				break;
			case R.id.btn_info_3:
				text = "Enter the credit check formula";
				break;
			case R.id.btn_info_4:
				text = "Enter the topup formula";
				break;
			case R.id.btn_info_lat:
				text = "Enter the Latitude of the station";
				break;
			case R.id.btn_info_lon:
				text = "Enter the Longitude of the station";
				break;
			default:
				break;
			}
			showInforDialogText(text);
		}
	}
	
	

}
