/*
 * Handles incoming SMS broadcasts by decoding each PDU and matching its sender to an STA by the
 * last ten characters of the number. Every matched message is stored as an RSMS. A parsed message
 * also plays its sound and updates the station's light and time. A message that does not parse is
 * stored with its raw text. In both cases a CConst.action_rsms broadcast carrying the station id
 * and light is sent so other components can refresh.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

import models.RSMS;
import models.SMS;
import models.STA;

import net.fenrevo.lites.CConst;
import net.fenrevo.lites.CUtil;

public class IncomingSMS extends BroadcastReceiver {

    final SmsManager sms = SmsManager.getDefault();

    @Override
    public void onReceive(Context context, Intent intent) {

        final Bundle bundle = intent.getExtras();

        try {
            if (bundle != null) {
                // The "pdus" extra holds one byte array per PDU; a long SMS split across PDUs is
                // handled here as several separate messages.
                final Object[] pdusObj = (Object[]) bundle.get("pdus");
                for (int i = 0; i < pdusObj.length; i++) {
                    SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    String senderNum = currentMessage.getDisplayOriginatingAddress();
                    Log.e("incoming", "Sender: "+senderNum);
                    // Keeps only the last ten characters, e.g. a twelve-character "+1" number
                    // loses its "+1" prefix, so numbers match however the country code was
                    // written.
                    if (senderNum.length() > 10) {
                        senderNum = senderNum.substring(senderNum.length() - 10, senderNum.length());
                        Log.e("incoming","Sub-sender: "+senderNum);
                    }

                    String originalMess = currentMessage.getDisplayMessageBody();
                    // Spaces are stripped only for parsing; originalMess keeps the raw text for
                    // the wrong-format record and toast.
                    String message = originalMess.replace(" ", "");

                    STA sta = CUtil.getStaFromNum(senderNum);
                    if (sta ==null){
                        Toast.makeText(context, "No station number match!", Toast.LENGTH_SHORT).show();
                        // Returning ends onReceive, so PDUs after an unmatched sender in the same
                        // broadcast are not processed.
                        return;
                    }
                    //Store the time of the last received message
                    CUtil.savePref(context, CConst.update_time, CUtil.getWesternDateTimeStr());

                    //Station matching the sender
                    int stationId = sta.staId;
                    //Parse the SMS content

                    SMS sms = CUtil.getSMSFromContent(message);
                    // Unparsable content is still stored and broadcast, with the raw text in
                    // several SMS fields, but the station's light and time are left unchanged and
                    // no sound plays.
                    if (sms == null){
                        sms = new SMS(originalMess, "", "", "", "", originalMess, originalMess);//Set to showing the wrong message

                        RSMS rsms = new RSMS(stationId, CUtil.getWesternDateTimeStr(), senderNum, sms);
                        rsms.save();
                        this.broadcastNewSMS(context, stationId,rsms.light);
                        Toast.makeText(context, "WRONG FORMAT, sender: "+senderNum+", message: "+originalMess, Toast.LENGTH_SHORT).show();
                    }
                    else {
                        RSMS rsms = new RSMS(stationId, CUtil.getWesternDateTimeStr(), senderNum, sms);
                        rsms.save();
                        CUtil.playSound(context, rsms.sound);

                        // The light is copied only when it is non-empty and not "nochange" after
                        // lowercasing and removing spaces, so a body light of "No Change" keeps
                        // the station's current light.
                        if(rsms.light != null && !rsms.light.equals("") && !rsms.light.toLowerCase().replace(" ","").equals("nochange"))
                            sta.light = rsms.light;

                        sta.time = CUtil.getWesternDateTimeStr();

                        sta.save();

                        this.broadcastNewSMS(context, stationId,rsms.light);
                        Toast.makeText(context, "SUCCESSFULLY, sender: "+senderNum+", message: "+message+ " light "+rsms.light + " sound "+rsms.sound, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from decoding, parsing or saving stops the remaining PDUs and is only
            // logged.
            Log.e("SmsReceiver", "Exception smsReceiver" + e);
        }
    }

    /**
     * Sends an implicit broadcast with an int "staId" and a String "light" extra; light may be
     * null when the parsed message carried none.
     */
    private void broadcastNewSMS(Context context, int staId, String light) {
        Log.e("IncomingSMS", "Broadcasting "+staId+" "+light);
        Intent intent = new Intent();
        intent.setAction(CConst.action_rsms);
        intent.putExtra("staId", staId);
        intent.putExtra("light",light);
        context.sendBroadcast(intent);
    }
}
