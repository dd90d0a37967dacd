/*
 * Shows and edits the settings of one station, chosen by the current station id from MyApp and
 * loaded as an STA object that every handler here reads and writes. onCreate loads the station,
 * binds the widgets, fills them from the STA, attaches listeners, and registers a receiver that
 * closes the screen on a CConst.action_finish broadcast. Two save buttons copy the form into the
 * STA and pass it to CUtil.update; the save-and-send path also sends an SMS whose text is built
 * from the password and the credit field. When the save-password toggle is off, both paths ask for
 * the password in a dialog first. Info buttons open help dialogs whose text or image depends on
 * the toggle_lang preference.
 */
package net.fenrevo.lites;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.bumptech.glide.Glide;

import models.STA;

public class StationSettingActivity extends Activity implements OnClickListener {

	EditText phone;
	EditText password;
	EditText credit;
	EditText charge;
	EditText lat;
	EditText lon;
	EditText editText0;
	Button btn_save_and_send;
	Button cancel_btn;
	Button help_btn;

	Button btn_app_setting;
	private ImageButton btn_0;
	private ImageButton btn_1;
	private ImageButton btn_2;
	private ImageButton btn_3;
	private ImageButton btn_4;
	private ImageButton btn_5;
	private ImageButton btn_6;
	private int cur;
	Button btn_save;
	ToggleButton tongle_save_pass;
	/**
	 * Shared by the two password dialogs and the help dialog; each reassigns it, and their buttons
	 * dismiss whatever dialog the field holds at click time.
	 */
	Dialog dialog;
	private Button btn_demo;

	/**
	 * Request code for SettingActivity; onActivityResult matches only this value.
	 */
	private int setting_request_code = 100;
	private STA sta;
	/**
	 * Index handed to CUtil.getSTAFromIndex; it also picks the default name shown for station 1.
	 */
	private int staId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_station_setting);
		LanguageHelper.updateLocaleForContext(getApplicationContext());
		CUtil.toggleFullscreen(getWindow());

		staId = MyApp.getInstance().getCurStaId();
		sta = CUtil.getSTAFromIndex(staId);
		// With no station the form is left unbound and no receiver is registered; onDestroy copes
		// with that.
		if (sta == null)
			return;

		this.editText0 = (EditText) findViewById(R.id.editText0);
		// Station 1 shows a fixed default label when its name is empty; other stations show an
		// empty field.
		if (staId == 1) {
			if (sta.name.isEmpty())
				this.editText0.setText("خانه");
			else
				this.editText0.setText(sta.name);
		} else if (sta.name.isEmpty())
			this.editText0.setText("");
		else
			this.editText0.setText(sta.name);

		this.editText0.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done key saves the name. Returning false leaves the event unconsumed,
				// so the keyboard's default Done handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					sta.name = editText0.getText().toString();
					CUtil.update(StationSettingActivity.this, sta);
				}
				return false;
			}
		});

		// defineWidget must run first because setDataIntoDesign and buttonListner use the fields
		// it binds.
		defineWidget();
		setDataIntoDesign();
		buttonListner();

		setupLangForBar();

		registerReceiver(receiver, new IntentFilter(CConst.action_finish));
	}

	void showPWDialog() {
		// custom dialog
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_pw);
		dialog.setTitle("\u0644\u0637\u0641\u0627 \u0631\u0645\u0632 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u064a\u064a\u062f ");
		this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		final EditText voucher_et = (EditText) dialog.findViewById(R.id.PWeditTextVoucher);
		Button dialogButton = (Button) dialog.findViewById(R.id.PWbuttonVoucherOK);
		Button dialogButtonCancel = (Button) dialog.findViewById(R.id.PWbuttonVoucherCancel);
		// if button is clicked, close the custom dialog
		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String phoneNumber = "";
				String pw = voucher_et.getText().toString();

				// The password checked here is the one typed in the dialog, not the form's
				// password field, which may be empty.
				if (phone.getText().toString().equals("") || charge.getText().toString().equals("") || pw.equals("")
						|| credit.getText().toString().equals("")) {
					Toast.makeText(StationSettingActivity.this, "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
				} else {
					phoneNumber += phone.getText().toString();

					sta.num = phoneNumber;
					// sta.pass takes the form's field, so the dialog password is used only in the
					// SMS text below. For example, dialog password 1234 and credit 5 give the text
					// *1234*815.
					sta.pass = password.getText().toString();
					sta.charge = charge.getText().toString();
					sta.credit = credit.getText().toString();

					CUtil.update(StationSettingActivity.this, sta);
					Toast.makeText(StationSettingActivity.this, "\u0630\u062e\u064a\u0631\u0647 \u0634\u062f", Toast.LENGTH_SHORT).show();

					// The screen stays open after sending; only the dialog closes.
					CUtil.sendSMS(StationSettingActivity.this, sta.num, "*" + pw + "*81" + sta.credit);
					dialog.dismiss();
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

	void showPWDialogOnly() {
		// custom dialog
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_pw);
		dialog.setTitle("\u0644\u0637\u0641\u0627 \u0631\u0645\u0632 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u064a\u064a\u062f ");
		this.dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		final EditText voucher_et = (EditText) dialog.findViewById(R.id.PWeditTextVoucher);
		Button dialogButton = (Button) dialog.findViewById(R.id.PWbuttonVoucherOK);
		Button dialogButtonCancel = (Button) dialog.findViewById(R.id.PWbuttonVoucherCancel);

		dialogButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				String phoneNumber = "";
				String pw = voucher_et.getText().toString();

				// Same checks and copy as showPWDialog, but nothing is sent.
				if (phone.getText().toString().equals("") || charge.getText().toString().equals("") || pw.equals("")
						|| credit.getText().toString().equals("")) {
					Toast.makeText(StationSettingActivity.this, "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
				} else {
					phoneNumber += phone.getText().toString();

					sta.num = phoneNumber;
					sta.pass = password.getText().toString();
					sta.charge = charge.getText().toString();
					sta.credit = credit.getText().toString();
					CUtil.update(StationSettingActivity.this, sta);
					Toast.makeText(StationSettingActivity.this, "\u0630\u062e\u064a\u0631\u0647 \u0634\u062f", Toast.LENGTH_SHORT).show();

					// Closes the dialog and the screen, as the save path with a saved password does.
					dialog.dismiss();
					finish();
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

	private void defineWidget() {
		phone = (EditText) findViewById(R.id.editText1);
		password = (EditText) findViewById(R.id.editText2);
		charge = (EditText) findViewById(R.id.editText4);
		credit = (EditText) findViewById(R.id.editText3);
		lat = (EditText) findViewById(R.id.editTextLat);
		lon = (EditText) findViewById(R.id.editTextLon);
		btn_save_and_send = (Button) findViewById(R.id.buttonSaveAndSend);
		cancel_btn = (Button) findViewById(R.id.buttonCancel);
		help_btn = (Button) findViewById(R.id.buttonHelp);
		btn_save = (Button) findViewById(R.id.btn_save);
		btn_app_setting = (Button) findViewById(R.id.app_setting);
		tongle_save_pass = (ToggleButton) findViewById(R.id.tongle_save_pass);
		// The initial state is set before buttonListner attaches the change listener, so loading
		// the screen does not trigger that listener's update.
		tongle_save_pass.setChecked(sta.save > 0);
		btn_0 = (ImageButton) findViewById(R.id.btn_info_0);
		btn_1 = (ImageButton) findViewById(R.id.btn_info_1);
		btn_2 = (ImageButton) findViewById(R.id.btn_info_2);
		btn_3 = (ImageButton) findViewById(R.id.btn_info_3);
		btn_4 = (ImageButton) findViewById(R.id.btn_info_4);
		btn_5 = (ImageButton) findViewById(R.id.btn_info_lat);
		btn_6 = (ImageButton) findViewById(R.id.btn_info_lon);
		btn_demo = (Button) findViewById(R.id.btn_demo);

		btn_0.setOnClickListener(this);
		btn_1.setOnClickListener(this);
		btn_2.setOnClickListener(this);
		btn_3.setOnClickListener(this);
		btn_4.setOnClickListener(this);
		btn_5.setOnClickListener(this);
		btn_6.setOnClickListener(this);
		btn_demo.setOnClickListener(this);
		// Each edit to lat or lon is written into the STA at once. It is saved only when a later
		// path calls CUtil.update.
		lat.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				sta.lat = lat.getText().toString();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		lon.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable s) {
				sta.lon = lon.getText().toString();
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

	}

	private void buttonListner() {

		btn_app_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StationSettingActivity.this, SettingActivity.class);
				startActivityForResult(intent, setting_request_code);
			}
		});

		tongle_save_pass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Turning the toggle on stores the current password with save = 1. Turning it off
				// clears both the field and sta.pass, so a stored password is gone once the toggle
				// is off.
				if (isChecked) {
					sta.pass = password.getText().toString();
					sta.save = 1;
					CUtil.update(StationSettingActivity.this, sta);
					Log.e("hetpin", "true");
				} else {
					password.setText("");
					sta.pass = "";
					sta.save = 0;
					CUtil.update(StationSettingActivity.this, sta);
					Log.e("hetpin", "false");
				}
			}
		});

		btn_save_and_send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {

				String phoneNumber = "";

				// The toggle state is written and passed to CUtil.update before any field checks,
				// so it is kept even when validation then fails.
				boolean save = tongle_save_pass.isChecked();
				sta.save = (save == true ? 1 : 0);
				CUtil.update(StationSettingActivity.this, sta);
				if (!save)
					showPWDialog();
				else {
					// With a saved password the form's own password field is required, and no
					// dialog is shown.
					if (phone.getText().toString().equals("") || charge.getText().toString().equals("")
							|| password.getText().toString().equals("") || credit.getText().toString().equals("")) {
						// On a missing field the toast is shown and the screen still closes
						// without saving the fields.
						Toast.makeText(StationSettingActivity.this, "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT)
								.show();
						finish();
					} else {
						phoneNumber += phone.getText().toString();

						// Unlike the dialog paths, this also saves the name from editText0.
						sta.name = editText0.getText().toString();
						sta.num = phoneNumber;
						sta.pass = password.getText().toString();
						sta.charge = charge.getText().toString();
						sta.credit = credit.getText().toString();
						CUtil.update(StationSettingActivity.this, sta);
						Toast.makeText(StationSettingActivity.this, "\u0630\u062e\u064a\u0631\u0647 \u0634\u062f", Toast.LENGTH_SHORT).show();
						// Same SMS text as the dialog path, but with the saved password;
						// CUtil.sendSMSAndFinish is given this activity along with the number and
						// text.
						CUtil.sendSMSAndFinish(StationSettingActivity.this, sta.num, "*" + sta.pass + "*81" + sta.credit);
					}
				}
			}
		});

		btn_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				boolean save = tongle_save_pass.isChecked();
				sta.save = (save == true ? 1 : 0);
				CUtil.update(StationSettingActivity.this, sta);

				// With the toggle off, the dialog decides whether to save and close.
				if (!save)
					showPWDialogOnly();
				else {
					String phoneNumber = "";

					if (phone.getText().toString().equals("") || charge.getText().toString().equals("")
							|| password.getText().toString().equals("") || credit.getText().toString().equals("")) {
						Toast.makeText(StationSettingActivity.this, "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT)
								.show();
					} else {
						phoneNumber += phone.getText().toString();

						sta.name = editText0.getText().toString();
						sta.num = phoneNumber;
						sta.pass = password.getText().toString();
						sta.charge = charge.getText().toString();
						sta.credit = credit.getText().toString();
						CUtil.update(StationSettingActivity.this, sta);
						Toast.makeText(StationSettingActivity.this, "\u0630\u062e\u064a\u0631\u0647 \u0634\u062f", Toast.LENGTH_SHORT).show();
					}
					// Runs whether or not the fields passed the check.
					finish();
				}
			}
		});

		cancel_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// help dialog
		help_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// custom dialog
				dialog = new Dialog(StationSettingActivity.this);
				dialog.setContentView(R.layout.help_dialog);
				dialog.setTitle("توضیحات");

				Button dialogButton = (Button) dialog.findViewById(R.id.buttonReturn);
				// if button is clicked, close the custom dialog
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

	void setDataIntoDesign() {
		// Fields are appended to the empty views only when the stored value is non-empty. lat and
		// lon are instead checked for null.
		if (!sta.num.equals(""))
			this.phone.append(sta.num);
		if (!sta.pass.equals(""))
			this.password.append(sta.pass);
		if (!sta.charge.equals(""))
			this.charge.append(sta.charge);
		if (!sta.credit.equals(""))
			this.credit.append(sta.credit);

		if (sta.lat != null)
			this.lat.setText(sta.lat);
		if (sta.lon != null)
			this.lon.setText(sta.lon);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// The receiver is not registered when onCreate returned early for a missing station;
			// the unregister then throws, and the catch swallows it.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	/**
	 * Uses a local dialog rather than the shared field, so it leaves the password and help dialogs
	 * alone.
	 */
	void showInforDialogImage(int id) {
		// custom dialog
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.infor_image);
		TextView tv = (TextView) dialog.findViewById(R.id.chat_name_time);
		tv.setText("توضیح");

		ImageView iv_info = (ImageView) dialog.findViewById(R.id.iv_info);
		iv_info.setImageResource(id);

		Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		// if button is clicked, close the custom dialog
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	void showInforDialogText(String text) {
		// custom dialog
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.infor_text);
		TextView tv = (TextView) dialog.findViewById(R.id.info_text);
		tv.setText(text);

		Button btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
		// if button is clicked, close the custom dialog
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		String text = "";
		// When toggle_lang is true, three buttons show images and the rest show fixed texts, and
		// an unknown id shows nothing.
		if (CUtil.getPrefBool(this.getApplicationContext(), CConst.toggle_lang, false)) {

			switch (view.getId()) {
			case R.id.btn_info_0:
				showInforDialogImage(R.drawable.info0);
				break;
			case R.id.btn_info_1:
				text = "شماره سیم کارت G1 Ultra را وارد نمایید";
				showInforDialogText(text);
				break;

			case R.id.btn_info_2:
				text = "رمز G1 Ultra را وارد نمایید ";
				showInforDialogText(text);
				break;

			case R.id.btn_info_3:

				showInforDialogImage(R.drawable.info3_2);
				break;

			case R.id.btn_info_4:

				showInforDialogImage(R.drawable.info4_2);
				break;

			case R.id.btn_info_lat:

				text = "عرض جغرافیایی محل نصب را وارد نمایید";
				showInforDialogText(text);
				break;

			case R.id.btn_info_lon:
				text = "طول جغرافیایی محل نصب را وارد نمایید";
				showInforDialogText(text);
				break;

			default:
				break;
			}

		} else {

			// Otherwise every id gets an English text; an unknown id leaves text empty, and an
			// empty dialog is still shown below.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result code from SettingActivity restarts this screen with its own intent, so
		// onCreate runs again. The intent is read before finish so the same station screen comes
		// back.
		if (requestCode == setting_request_code) {
			Intent intent = getIntent();
			finish();
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		LanguageHelper.updateLocaleForContext(getApplicationContext());
		CUtil.toggleFullscreen(getWindow());
		setupLangForBar();
	}

	public void homeClick(View view) {
		// Only the view with id home reacts; the finish is left to CUtil.broadcastFinish.
		if (view.getId() == R.id.home)
			CUtil.broadcastFinish(this);
	}

	public void mapClick(View view) {
		if (view.getId() == R.id.maps) {
			// MapsActivity is started before the finish broadcast is sent.
			Intent intent = new Intent(this, MapsActivity.class);
			startActivity(intent);
			CUtil.broadcastFinish(this);
		}
	}

	private void setupLangForBar() {
		ImageButton btn_home, btn_maps;

		btn_home = (ImageButton) findViewById(R.id.home);
		btn_maps = (ImageButton) findViewById(R.id.maps);

		// The same toggle_lang preference as the info texts picks between two icon sets for the
		// home and map buttons. Glide loads them with the application context.
		if (CUtil.getPrefBool(this.getApplicationContext(), CConst.toggle_lang, false)) {
			Glide.with(this.getApplicationContext()).load(R.drawable.fhome).fitCenter().into(btn_home);
			Glide.with(this.getApplicationContext()).load(R.drawable.fmap).fitCenter().into(btn_maps);
		} else {
			Glide.with(this.getApplicationContext()).load(R.drawable.e_home).fitCenter().into(btn_home);
			Glide.with(this.getApplicationContext()).load(R.drawable.e_map).fitCenter().into(btn_maps);
		}
	}

	/**
	 * Registered in onCreate for CConst.action_finish only; any matching broadcast closes this
	 * screen.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};
}
