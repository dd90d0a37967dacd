/*
 * Shows a grid of image buttons for the station selected in MyApp; most of them send a fixed text
 * command to that station's number through CUtil.sendSMS. The station record is loaded by index in
 * onCreate and loaded again in onResume, and the command handlers read pass, num, save and charge
 * from it at click time. When save is zero or less, a button opens showPWDialog, which asks for a
 * password and builds the same command from the typed value instead of the stored one. The charge
 * command also needs a voucher typed into a second dialog. The settings, log and map buttons open
 * other activities, and a receiver registered in onCreate finishes this screen when the
 * CConst.action_finish broadcast arrives.
 */
package net.fenrevo.lites;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import models.STA;

/**
 * The two public static flags are shared by all instances and readable from outside the class.
 * staId and sta tie this screen to one station for its whole life.
 */
public class StationMenuActivity extends Activity {

	/**
	 * Every command path sets this to false just before it sends an SMS. No code here ever sets it
	 * to true.
	 */
	public static Boolean notification = false;
	/**
	 * Set to true in onCreate; nothing in this class resets it.
	 */
	public static boolean inMainPage = false;
	/**
	 * The views are looked up again on every defineWidgets call. findViewById returns the same
	 * view objects each time, so click listeners attached in buttonsListners stay in place.
	 */
	ImageButton btn_arm, btn_disarm, btn_z4_status, btn_alarm_stop,
			btn_check_charge, btn_out1on, btn_out1off, btn_g1_status,
			btn_charge, btn_log,btn_setting,btn_off,btn_on;
	/**
	 * Shared by showPWDialog and the btn_charge voucher dialog, which both assign it. The
	 * listeners read the field when they run, so they dismiss whichever dialog was assigned last.
	 */
	Dialog dialog;
	/**
	 * The btn_charge voucher dialog reassigns voucher_et. showPWDialog declares a local of the
	 * same name, which hides this field inside that method.
	 */
	EditText voucher_et, phoneNumber, messageText;
	private Button btn_z4;
	/**
	 * Holds the last voucher code typed into a charge dialog. Both charge paths write it just
	 * before they build the charge message.
	 */
	String Voucher = "";
	/**
	 * The index passed to CUtil.getSTAFromIndex, taken once from MyApp in onCreate and reused by
	 * onResume.
	 */
	private int staId;
	private STA sta;

	/**
	 * Finishes this activity when a broadcast matching the filter registered in onCreate arrives.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
        public void onReceive(Context context, Intent intent) {
            StationMenuActivity.this.finish();
        }
	};

	/**
	 * Setup order matters: defineWidgets must run before any setOnClickListener call, because the
	 * button fields are null until then.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_station_menu);
		// Applies the saved locale to the application context before the widgets and the bar
		// images are chosen.
		LanguageHelper.updateLocaleForContext(getApplicationContext());
		CUtil.toggleFullscreen(getWindow());
		// save current staId
		staId = MyApp.getInstance().getCurStaId();
		// Loads the station once here. onResume loads it again, so later clicks see values saved
		// elsewhere, such as in StationSettingActivity.
		sta = querySTA(staId);
		inMainPage = true;
		// Finds and loads images into the buttons; the settings listener just below depends on
		// btn_setting being assigned here.
		defineWidgets();

		// The settings button only opens StationSettingActivity. It is not part of
		// buttonsListners.
		btn_setting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(StationMenuActivity.this,
						StationSettingActivity.class);
				startActivity(intent);
			}
		});

		//// Buttons functionality ////
		buttonsListners();
		
		// Chooses the home and map images for the bottom bar according to the same language
		// preference.
		setupLangForBar();
		
		// Registered here and removed in onDestroy, so the receiver is live for the whole life of
		// the activity.
		registerReceiver(receiver, new IntentFilter(CConst.action_finish));

	}

	/**
	 * Thin wrapper over CUtil.getSTAFromIndex; onResume calls CUtil directly instead.
	 */
	public STA querySTA(int staId) {
		return CUtil.getSTAFromIndex(staId);
	}

	/**
	 * Finds each command button and loads its image with Glide. The CConst.toggle_lang preference
	 * picks between two image sets: true uses the f-prefixed drawables and false (the default)
	 * uses the e-prefixed ones.
	 */
	void defineWidgets() {
		btn_arm = (ImageButton) findViewById(R.id.arm);
		btn_disarm = (ImageButton) findViewById(R.id.disarm);
		btn_on = (ImageButton) findViewById(R.id.on);
		btn_off = (ImageButton) findViewById(R.id.off);
		btn_z4_status = (ImageButton) findViewById(R.id.z4_stattus);
		btn_alarm_stop = (ImageButton) findViewById(R.id.alarm_stop);
		btn_check_charge = (ImageButton) findViewById(R.id.check_charge);
		btn_out1on = (ImageButton) findViewById(R.id.out1on);
		btn_out1off = (ImageButton) findViewById(R.id.out1off);
		btn_setting = (ImageButton) findViewById(R.id.settings);
		btn_g1_status = (ImageButton) findViewById(R.id.g1_status);
		btn_charge = (ImageButton) findViewById(R.id.charge);
		btn_log = (ImageButton) findViewById(R.id.log);
		
		// Preference missing means false, so the e-prefixed images are shown until the toggle is
		// saved as true.
		if (CUtil.getPrefBool(getApplicationContext(), CConst.toggle_lang, false)) {
			Context con = getApplicationContext();
			Glide.with(con).load(R.drawable.f21).into(btn_arm);
			Glide.with(con).load(R.drawable.f31).into(btn_disarm);
			Glide.with(con).load(R.drawable.f22).into(btn_z4_status);
			Glide.with(con).load(R.drawable.f00).into(btn_alarm_stop);
			Glide.with(con).load(R.drawable.f41).into(btn_on);
			Glide.with(con).load(R.drawable.f40).into(btn_off);
			Glide.with(con).load(R.drawable.f10).into(btn_out1on);
			Glide.with(con).load(R.drawable.f11).into(btn_out1off);
			Glide.with(con).load(R.drawable.f99).into(btn_charge);
			Glide.with(con).load(R.drawable.f80).into(btn_check_charge);
			Glide.with(con).load(R.drawable.f01).into(btn_g1_status);
			Glide.with(con).load(R.drawable.fsetting).into(btn_setting);
			Glide.with(con).load(R.drawable.flog).into(btn_log);
		} else {
			Context con = getApplicationContext();
			Glide.with(con).load(R.drawable.e21).into(btn_arm);
			Glide.with(con).load(R.drawable.e31).into(btn_disarm);
			Glide.with(con).load(R.drawable.e22).into(btn_z4_status);
			Glide.with(con).load(R.drawable.e00).into(btn_alarm_stop);
			Glide.with(con).load(R.drawable.e41).into(btn_on);
			Glide.with(con).load(R.drawable.e40).into(btn_off);
			Glide.with(con).load(R.drawable.e10).into(btn_out1on);
			Glide.with(con).load(R.drawable.e11).into(btn_out1off);
			Glide.with(con).load(R.drawable.e99).into(btn_charge);
			Glide.with(con).load(R.drawable.e80).into(btn_check_charge);
			Glide.with(con).load(R.drawable.e01).into(btn_g1_status);
			Glide.with(con).load(R.drawable.esetting).into(btn_setting);
			Glide.with(con).load(R.drawable.log).into(btn_log);
		}
	}

	/**
	 * onResume reset buttons press functionality
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		// Reloads the station so the handlers use the current pass, num, save and charge. The
		// Log.e call below reads sta, so a null result would throw here.
		sta = CUtil.getSTAFromIndex(staId);
		Log.e("f5 in MenuFrag", sta.toString());
		// Makes the listed buttons clickable again. btn_out1off is not in setClickable's list.
		setClickable(true);

		// Locale, fullscreen and images are applied again after returning from another screen, so
		// a language toggle changed elsewhere shows up here.
		LanguageHelper.updateLocaleForContext(getApplicationContext());
		CUtil.toggleFullscreen(getWindow());

		setupLangForBar();
		// Runs after the listeners from onCreate already exist. It only reassigns the fields to
		// the same views and reloads their images.
		defineWidgets();
	}

	/**
	 * Sets one clickable state on the buttons it lists.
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
		btn_log.setClickable(isClickable);
	}

	/**
	 * Opens a password dialog for a station with no saved password. The button's id picks the OK
	 * handler, and each handler builds that button's command from the typed password instead of
	 * sta.pass. The dialog is stored in the shared dialog field, and the Cancel handler only
	 * dismisses it.
	 */
	void showPWDialog(ImageButton btn) {
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.dialog_pw);
		dialog.setTitle("\u0644\u0637\u0641\u0627 \u0631\u0645\u0632 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u064a\u064a\u062f ");
		// Keeps the soft keyboard visible so the password can be typed at once.
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// Final local, because the anonymous OK handlers below read it after this method returns.
		final EditText voucher_et = (EditText) dialog
				.findViewById(R.id.PWeditTextVoucher);
		Button dialogButton = (Button) dialog
				.findViewById(R.id.PWbuttonVoucherOK);
		Button dialogButtonCancel = (Button) dialog
				.findViewById(R.id.PWbuttonVoucherCancel);

		// Only the case matching btn's id sets an OK handler. An id with no case falls to default,
		// and its OK button then has no listener.
		switch (btn.getId()) {
			case R.id.arm:
				// Arm command: typed password 1234 gives "*1234*21*".
				dialogButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String pw = voucher_et.getText().toString();
						// The dialog is dismissed before the checks, so an empty password or
						// number closes it with only the toast shown.
						dialog.dismiss();
						
						// An empty typed password shows the same toast as an empty station number,
						// and nothing is sent.
						if(pw.equals("") || sta.num.equals("")){
							Toast.makeText(StationMenuActivity.this, "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
							return;
						}
						
						// Catches a number made only of spaces, such as " ", which passes the
						// equals("") check above; after trim its length is 0.
						if (sta.num.trim().length() == 0) {
							Toast.makeText(StationMenuActivity.this,"شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
						} else {
							String message = "*"+pw+"*21*";
							notification = false;
							CUtil.sendSMS(StationMenuActivity.this, sta.num, message);
						}
					}
				});
				break;
			case R.id.disarm:
				// Disarm command: password 1234 gives "*1234*31*".
				dialogButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String pw = voucher_et.getText().toString();
						dialog.dismiss();
						
						if(pw.equals("") || sta.num.equals("")){
							Toast.makeText(StationMenuActivity.this, "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
							return;
						}
						
						if (sta.num.trim().length() == 0) {
							Toast.makeText(StationMenuActivity.this,"شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
						} else {
							String message = "*"+pw+"*31*";
							notification = false;
							CUtil.sendSMS(StationMenuActivity.this, sta.num, message);
						}
					}
				});
				break;
			case R.id.z4_stattus:
				// Z4 status command: password 1234 gives "*1234*22*", which ends in a star like
				// the arm and disarm commands.
				dialogButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String pw = voucher_et.getText().toString();
						dialog.dismiss();
						
						if(pw.equals("") || sta.num.equals("")){
							Toast.makeText(StationMenuActivity.this, "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
							return;
						}
						
						if (sta.num.trim().length() == 0) {
							Toast.makeText(StationMenuActivity.this,"شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
						} else {
							String message = "*"+pw+"*22*";
							notification = false;
							CUtil.sendSMS(StationMenuActivity.this, sta.num, message);
						}
					}
				});
				break;
			case R.id.alarm_stop:
				// Alarm stop: password 1234 gives "*1234*00", with no closing star.
				dialogButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String pw = voucher_et.getText().toString();
						dialog.dismiss();
						
						if(pw.equals("") || sta.num.equals("")){
							Toast.makeText(StationMenuActivity.this, "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
							return;
						}
						
						if (sta.num.trim().length() == 0) {
							Toast.makeText(StationMenuActivity.this,"شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
						} else {
							String message = "*"+pw+"*00";
							notification = false;
							CUtil.sendSMS(StationMenuActivity.this, sta.num, message);
						}
					}
				});
				break;
			case R.id.on:
				// The on command: password 1234 gives "*1234*41".
				dialogButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String pw = voucher_et.getText().toString();
						dialog.dismiss();
						
						if(pw.equals("") || sta.num.equals("")){
							Toast.makeText(StationMenuActivity.this, "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
							return;
						}
						
						if (sta.num.trim().length() == 0) {
							Toast.makeText(StationMenuActivity.this,"شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
						} else {
							String message = "*"+pw+"*41";
							notification = false;
							CUtil.sendSMS(StationMenuActivity.this, sta.num, message);
						}
					}
				});
				break;
			case R.id.off:
				// The off command: password 1234 gives "*1234*40".
				dialogButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String pw = voucher_et.getText().toString();
						dialog.dismiss();
						
						if(pw.equals("") || sta.num.equals("")){
							Toast.makeText(StationMenuActivity.this, "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
							return;
						}
						
						if (sta.num.trim().length() == 0) {
							Toast.makeText(StationMenuActivity.this,"شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
						} else {
							String message = "*"+pw+"*40";
							notification = false;
							CUtil.sendSMS(StationMenuActivity.this, sta.num, message);
						}
					}
				});
				break;
			case R.id.out1on:
				// Output on: password 1234 gives "*1234*10".
				dialogButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String pw = voucher_et.getText().toString();
						dialog.dismiss();
						
						if(pw.equals("") || sta.num.equals("")){
							Toast.makeText(StationMenuActivity.this, "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
							return;
						}
						
						if (sta.num.trim().length() == 0) {
							Toast.makeText(StationMenuActivity.this,"شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
						} else {
							String message = "*"+pw+"*10";
							notification = false;
							CUtil.sendSMS(StationMenuActivity.this, sta.num, message);
						}
					}
				});
				break;
			case R.id.out1off:
				// Output off: password 1234 gives "*1234*11".
				dialogButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String pw = voucher_et.getText().toString();
						dialog.dismiss();
						
						if(pw.equals("") || sta.num.equals("")){
							Toast.makeText(StationMenuActivity.this, "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
							return;
						}
						
						if (sta.num.trim().length() == 0) {
							Toast.makeText(StationMenuActivity.this,"شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
						} else {
							String message = "*"+pw+"*11";
							notification = false;
							CUtil.sendSMS(StationMenuActivity.this, sta.num, message);
						}
					}
				});
				break;
			case R.id.check_charge:
				// Charge check: password 1234 gives "*1234*80".
				dialogButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String pw = voucher_et.getText().toString();
						dialog.dismiss();
						
						if(pw.equals("") || sta.num.equals("")){
							Toast.makeText(StationMenuActivity.this, "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
							return;
						}
						
						if (sta.num.trim().length() == 0) {
							Toast.makeText(StationMenuActivity.this,"شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
						} else {
							String message = "*"+pw+"*80";
							notification = false;
							CUtil.sendSMS(StationMenuActivity.this, sta.num, message);
						}
					}
				});
				break;
			case R.id.charge:
				// Charge takes two steps: this handler checks the password and number, then opens
				// a voucher dialog whose OK handler sends the message.
				dialogButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						String pw = voucher_et.getText().toString();
						// An empty password returns silently, without the toast the other cases
						// show.
						if(pw.equals("")){
							return;
						}
						if(pw.equals("") || sta.num.equals("")){
							Toast.makeText(StationMenuActivity.this, "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
							return;
						}
						
						if (sta.num.trim().length() == 0) {
							Toast.makeText(StationMenuActivity.this,"شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
						} else {
							// dialog2 holds this second dialog, so its handlers close the voucher
							// dialog and not the password dialog in the field.
							final Dialog dialog2 = new Dialog(StationMenuActivity.this);
							// Reuses the voucher layout and view ids from the btn_charge path;
							// here they belong to dialog2.
							dialog2.setContentView(R.layout.dialog);
							dialog2.setTitle("\u06a9\u062f 16 \u0631\u0642\u0645\u06cc \u0634\u0627\u0631\u0698 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f ");
							dialog2.getWindow().setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
							final EditText pwvoucher_et = (EditText) dialog2
									.findViewById(R.id.PWeditTextVoucher);
							Button pwdialogButton = (Button) dialog2
									.findViewById(R.id.PWbuttonVoucherOK);
							Button pwdialogButtonCancel = (Button) dialog2
									.findViewById(R.id.PWbuttonVoucherCancel);

							pwdialogButton
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog2.dismiss();
											// An empty voucher closes the dialog and sends
											// nothing.
											if (!pwvoucher_et.getText().toString()
													.equals("")) {
												Voucher = pwvoucher_et.getText()
														.toString();
												// The same charge command as the saved-password path
												// in btn_charge: with pw 1234, charge 5 and voucher
												// ABC it sends "*1234*995ABC#".
												String msg = "*" + pw + "*99"
														+ sta.charge + Voucher + "#";
												notification = false;
												CUtil.sendSMS(StationMenuActivity.this, sta.num, msg);
											}
										}
									});
							pwdialogButtonCancel
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View arg0) {
											dialog2.dismiss();
										}
									});
							dialog2.show();
						}
					}
				});
				break;
			case R.id.g1_status:
				// G1 status: password 1234 gives "*1234*01".
				dialogButton.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String pw = voucher_et.getText().toString();
						dialog.dismiss();
						
						if(pw.equals("") || sta.num.equals("")){
							Toast.makeText(StationMenuActivity.this, "شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
							return;
						}
						
						if (sta.num.trim().length() == 0) {
							Toast.makeText(StationMenuActivity.this,"شماره سیم کارت در بخش تنظیمات وارد نشده !", Toast.LENGTH_SHORT).show();
						} else {
							String message = "*"+pw+"*01";
							notification = false;
							CUtil.sendSMS(StationMenuActivity.this, sta.num, message);
						}
					}
				});
				break;
		default:
			break;
		}
		
		// Shared by every case; it dismisses the dialog field, which at this moment holds the
		// password dialog.
		dialogButtonCancel
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();

					}
				});
		// Shown only after the OK and Cancel handlers are attached, so the first tap already has a
		// handler.
		dialog.show();
	}
	
	/**
	 * Attaches one handler per command button. Each handler reads sta when clicked. With save zero
	 * or less it calls showPWDialog with its own button; otherwise it needs non-empty pass and num
	 * and sends "*" + pass + "*" + code to sta.num.
	 */
	void buttonsListners(){

		/**
		 * send activation request
		 */
		btn_arm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Runs before the pass check, so a station with save zero or less is asked for a
				// password even when pass is stored.
				if(sta.save <= 0){
					showPWDialog(btn_arm);
					return;
				}
				// An empty pass or number stops the send and shows the shared warning toast.
				if (sta.pass.equals("") || sta.num.equals("")) {
					Toast.makeText(StationMenuActivity.this,
							"شماره سیم کارت در بخش تنظیمات وارد نشده !",
							Toast.LENGTH_SHORT).show();
				} else {
					// Catches a number of only spaces, which passes the equals("") test; " " trims
					// to length 0.
					if (sta.num.trim().length() == 0) {
						Toast.makeText(StationMenuActivity.this,
								"شماره سیم کارت در بخش تنظیمات وارد نشده !",
								Toast.LENGTH_SHORT).show();
					} else {
						// With pass 1234 this sends "*1234*21*", the same text as the arm case in
						// showPWDialog.
						String message = "*" + sta.pass + "*21*";
						notification = false;
						CUtil.sendSMS(StationMenuActivity.this, sta.num,message);
					}
				}
				
			}
		});

		/**
		 * send deactivate request
		 */
		btn_disarm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(sta.save <= 0){
					showPWDialog(btn_disarm);
					return;
				}
				if (sta.pass.equals("") || sta.num.equals("")) {
					Toast.makeText(StationMenuActivity.this,
							"شماره سیم کارت در بخش تنظیمات وارد نشده !",
							Toast.LENGTH_SHORT).show();
				} else {
					if (sta.num.trim().length() == 0) {
						Toast.makeText(StationMenuActivity.this,
								"شماره سیم کارت در بخش تنظیمات وارد نشده !",
								Toast.LENGTH_SHORT).show();
					} else {
						notification = false;
						// With pass 1234 this sends "*1234*31*".
						String message = "*" + sta.pass + "*31*";
						CUtil.sendSMS(StationMenuActivity.this, sta.num,
								message);
					}
				}
			}
		});

		/**
		 * 	Turn on mobile device
		 */
		btn_on.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(sta.save <= 0){
					showPWDialog(btn_on);
					return;
				}
				if (sta.pass.equals("") || sta.num.equals("")) {
					Toast.makeText(StationMenuActivity.this,
							"شماره سیم کارت در بخش تنظیمات وارد نشده !",
							Toast.LENGTH_SHORT).show();
					
				} else {
					// The outer else already rules out empty pass and num, so this test is always
					// true here, and its else branch below is never reached.
					if (!sta.pass.equals("") && !sta.num.equals("")) {
						if (sta.num.trim().length() == 0) {
							Toast.makeText(StationMenuActivity.this,
									"شماره سیم کارت در بخش تنظیمات وارد نشده !",
									Toast.LENGTH_SHORT).show();
						} else {
							// With pass 1234 this sends "*1234*41".
							String message = "*" + sta.pass + "*41";
							notification = false;
							CUtil.sendSMS(StationMenuActivity.this, sta.num, message);
						}
					} else {
						Toast.makeText(StationMenuActivity.this,
								"شماره سیم کارت در بخش تنظیمات وارد نشده !",
								Toast.LENGTH_SHORT).show();
					}
				}
				
			}
		});
		
		/**
		 * 	Turn off mobile device
		 */
		btn_off.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(sta.save <= 0){
					showPWDialog(btn_off);
					return;
				}
				if (sta.pass.equals("") || sta.num.equals("")) {
					Toast.makeText(StationMenuActivity.this,
							"شماره سیم کارت در بخش تنظیمات وارد نشده !",
							Toast.LENGTH_SHORT).show();
					
				} else {
					if (sta.num.trim().length() == 0) {
						Toast.makeText(StationMenuActivity.this,
								"شماره سیم کارت در بخش تنظیمات وارد نشده !",
								Toast.LENGTH_SHORT).show();
					} else {
						// With pass 1234 this sends "*1234*40".
						String message = "*" + sta.pass + "*40";
						notification = false;
						CUtil.sendSMS(StationMenuActivity.this, sta.num, message);
					}
				}
				
			}
		});
		
		/**
		 * Check zone 4 status
		 */
		btn_z4_status.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(sta.save <= 0){
					showPWDialog(btn_z4_status);
					return;
				}

				if (sta.pass.equals("") || sta.num.equals("")) {
					Toast.makeText(StationMenuActivity.this,
							"شماره سیم کارت در بخش تنظیمات وارد نشده !",
							Toast.LENGTH_SHORT).show();
				} else {
					if (sta.num.trim().length() == 0) {
						Toast.makeText(StationMenuActivity.this,
								"شماره سیم کارت در بخش تنظیمات وارد نشده !",
								Toast.LENGTH_SHORT).show();
					} else {
						// With pass 1234 this sends "*1234*22*", with the closing star.
						String message = "*" + sta.pass + "*22*";
						notification = false;
						CUtil.sendSMS(StationMenuActivity.this, sta.num,message);
					}
				}
			
			}
		});

		/**
		 * turn off/stop alarm
		 */
		btn_alarm_stop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(sta.save <= 0){
					showPWDialog(btn_alarm_stop);
					return;
				}
				if (sta.pass.equals("") || sta.num.equals("")) {
					Toast.makeText(StationMenuActivity.this,
							"شماره سیم کارت در بخش تنظیمات وارد نشده !",
							Toast.LENGTH_SHORT).show();
				} else {
					if (sta.num.trim().length() == 0) {
						Toast.makeText(StationMenuActivity.this,
								"شماره سیم کارت در بخش تنظیمات وارد نشده !",
								Toast.LENGTH_SHORT).show();
					} else {
						// With pass 1234 this sends "*1234*00".
						String message = "*" + sta.pass + "*00";
						notification = false;
						CUtil.sendSMS(StationMenuActivity.this, sta.num, message);
					}
				}
			}
		});

		/**
		 * Check station charge level
		 */
		btn_check_charge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(sta.save <= 0){
					showPWDialog(btn_check_charge);
					return;
				}
				if (sta.pass.equals("") || sta.num.equals("")) {
					Toast.makeText(StationMenuActivity.this,
							"شماره سیم کارت در بخش تنظیمات وارد نشده !",
							Toast.LENGTH_SHORT).show();
				} else {
					if (sta.num.trim().length() == 0) {
						Toast.makeText(StationMenuActivity.this,
								"شماره سیم کارت در بخش تنظیمات وارد نشده !",
								Toast.LENGTH_SHORT).show();
					} else {
						// With pass 1234 this sends "*1234*80".
						String message = "*" + sta.pass + "*80";
						notification = false;
						CUtil.sendSMS(StationMenuActivity.this, sta.num, message);
					}
				}
				
			}
		});

		/**
		 * turn on output of 1
		 */
		btn_out1on.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(sta.save <= 0){
					showPWDialog(btn_out1on);
					return;
				}

				if (sta.pass.equals("") || sta.num.equals("")) {
					Toast.makeText(StationMenuActivity.this,
							"شماره سیم کارت در بخش تنظیمات وارد نشده !",
							Toast.LENGTH_SHORT).show();
				} else {
					if (sta.num.trim().length() == 0) {
						Toast.makeText(StationMenuActivity.this,
								"شماره سیم کارت در بخش تنظیمات وارد نشده !",
								Toast.LENGTH_SHORT).show();
					} else {
						// With pass 1234 this sends "*1234*10".
						String message = "*" + sta.pass + "*10";
						notification = false;
						CUtil.sendSMS(StationMenuActivity.this, sta.num, message);
					}
				}
				
			}
		});

		/**
		 * turn off output of 1
		 */
		btn_out1off.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(sta.save <= 0){
					showPWDialog(btn_out1off);
					return;
				}
				if (sta.pass.equals("") || sta.num.equals("")) {
					Toast.makeText(StationMenuActivity.this,
							"شماره سیم کارت در بخش تنظیمات وارد نشده !",
							Toast.LENGTH_SHORT).show();
				} else {
					if (sta.num.trim().length() == 0) {
						Toast.makeText(StationMenuActivity.this,
								"شماره سیم کارت در بخش تنظیمات وارد نشده !",
								Toast.LENGTH_SHORT).show();
					} else {
						// With pass 1234 this sends "*1234*11".
						String message = "*" + sta.pass + "*11";
						notification = false;
						CUtil.sendSMS(StationMenuActivity.this, sta.num, message);
					}
				}
				
			}
		});

		/**
		 * Check zone 1 status
		 */
		btn_g1_status.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(sta.save <= 0){
					showPWDialog(btn_g1_status);
					return;
				}
				if (sta.pass.equals("") || sta.num.equals("")) {
					Toast.makeText(StationMenuActivity.this,
							"شماره سیم کارت در بخش تنظیمات وارد نشده !",
							Toast.LENGTH_SHORT).show();
				} else {
					if (sta.num.trim().length() == 0) {
						Toast.makeText(StationMenuActivity.this,
								"شماره سیم کارت در بخش تنظیمات وارد نشده !",
								Toast.LENGTH_SHORT).show();
					} else {
						// With pass 1234 this sends "*1234*01".
						String message = "*" + sta.pass + "*01";
						notification = false;
						CUtil.sendSMS(StationMenuActivity.this, sta.num, message);
					}
				}
			}
		});

		/**
		 * Charge station
		 */
		btn_charge.setOnClickListener(new OnClickListener() {

			// With a saved password, charging still needs a voucher, so this handler opens a
			// voucher dialog instead of sending at once.
			@Override
			public void onClick(View arg0) {
				if(sta.save <= 0){
					showPWDialog(btn_charge);
					return;
				}

				if (sta.pass.equals("") || sta.num.equals("")) {
					Toast.makeText(StationMenuActivity.this,
							"شماره سیم کارت در بخش تنظیمات وارد نشده !",
							Toast.LENGTH_SHORT).show();
				} else {
					if (sta.num.trim().length() == 0) {
						Toast.makeText(StationMenuActivity.this,
								"شماره سیم کارت در بخش تنظیمات وارد نشده !",
								Toast.LENGTH_SHORT).show();
					} else {
						// Replaces the shared dialog field, so the OK and Cancel handlers below
						// dismiss this voucher dialog.
						dialog = new Dialog(StationMenuActivity.this);
						dialog.setContentView(R.layout.dialog);
						dialog.setTitle("\u06a9\u062f 16 \u0631\u0642\u0645\u06cc \u0634\u0627\u0631\u0698 \u0631\u0627 \u0648\u0627\u0631\u062f \u0646\u0645\u0627\u06cc\u06cc\u062f ");
						dialog.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						// Assigns the field voucher_et; the OK handler reads the field when
						// clicked, and by then it refers to this dialog's text box.
						voucher_et = (EditText) dialog
								.findViewById(R.id.PWeditTextVoucher);
						Button dialogButton = (Button) dialog
								.findViewById(R.id.PWbuttonVoucherOK);
						Button dialogButtonCancel = (Button) dialog
								.findViewById(R.id.PWbuttonVoucherCancel);

						dialogButton.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								// An empty voucher only closes the dialog.
								if (!voucher_et.getText().toString().equals("")) {
									Voucher = voucher_et.getText().toString();
									
									// save is read again at OK time; if it has dropped to zero or
									// less, the password dialog for charge opens instead, and the
									// voucher typed here is kept in Voucher.
									if(sta.save <= 0){
										showPWDialog(btn_charge);
									}else {
										// Builds star, pass, star, 99, sta.charge, the voucher,
										// then #; with pass 1234, charge 5 and voucher ABC this is
										// "*1234*995ABC#".
										String msg = "*" + sta.pass + "*99" + sta.charge + Voucher + "#";
										Log.i("phone in btn", sta.num);
										Log.i("Password in btn", sta.num);
										notification = false;
										CUtil.sendSMS(StationMenuActivity.this, sta.num,
												msg);
									}
									
								}
							}
						});
						dialogButtonCancel
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View arg0) {
										dialog.dismiss();

									}
								});
						// Shown only after both handlers are set.
						dialog.show();
					}
				}
				
			}
		});
		
		// Opens LogActivity. It has no password or number checks, because it sends no SMS.
		btn_log.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(StationMenuActivity.this,
						LogActivity.class);
				startActivity(intent);
				
			}
		});
	}
	
	
	/**
	 * Its public void (View) signature matches an XML onClick handler. It acts only when the view
	 * id is R.id.home and then calls CUtil.broadcastFinish.
	 */
	public void homeClick(View view){
		if(view.getId() == R.id.home){
			CUtil.broadcastFinish(this);
		}
	}
	
	/**
	 * Starts MapsActivity first and then calls CUtil.broadcastFinish, and only when the view id is
	 * R.id.maps.
	 */
	public void mapClick(View view){
		if(view.getId() == R.id.maps){
			Intent intent = new Intent(this,MapsActivity.class);
			startActivity(intent);
			CUtil.broadcastFinish(this);
		}
	}
	
	/**
	 * Reads the same CConst.toggle_lang preference as defineWidgets, so the bar images and the
	 * button images always come from the same set.
	 */
	private void setupLangForBar() {
		ImageButton btn_home = (ImageButton)findViewById(R.id.home);
		ImageButton btn_maps = (ImageButton)findViewById(R.id.maps);
		// A missing preference means false, which picks the e_home and e_map images.
		if (CUtil.getPrefBool(getApplicationContext(), CConst.toggle_lang, false)) {
			Glide.with(getApplicationContext()).load(R.drawable.fhome).fitCenter()
					.into(btn_home);
			Glide.with(getApplicationContext()).load(R.drawable.fmap).fitCenter()
					.into(btn_maps);
			
		} else {
			Glide.with(getApplicationContext()).load(R.drawable.e_home).fitCenter()
					.into(btn_home);
			Glide.with(getApplicationContext()).load(R.drawable.e_map).fitCenter()
					.into(btn_maps);
		}
	}
	
	/**
	 * The receiver is removed after the superclass teardown.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any exception thrown by unregisterReceiver is caught and ignored, so teardown always
		// completes.
		try{
			unregisterReceiver(receiver);
		}catch(Exception ex){
			
		}
	}

}
