/*
 * Persists one logged message for a station as a row of the RSMS table through ActiveAndroid. Each
 * row holds the station id, time and sender together with the same content, value, power, light,
 * sound and two text columns that SMS holds. The second constructor fills those seven columns from
 * an SMS, so a log entry can be built from an SMS row plus the reception details.
 */
package models;

import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(id = BaseColumns._ID, name = "RSMS")
public class RSMS  extends Model {

    @Column(name = "StationId")
    public int stationId;

    @Column(name = "Time")
    public String time;

    @Column(name = "Sender")
    public String sender;

    @Column(name = "Content")
    public String content;

    /**
     * The field is named value but maps to the ValueChange column, so queries and raw SQL must use
     * the column name.
     */
    @Column(name = "ValueChange")
    public String value;

    @Column(name = "Power")
    public String power;

    @Column(name = "LightColor")
    public String light;



    @Column(name = "Sound")
    public String sound;

    @Column(name = "FarsiText")
    public String farsi;

    @Column(name = "EngText")
    public String eng;


    /**
     * ActiveAndroid needs this no-argument constructor to create instances when it loads rows.
     */
    public RSMS() {
        super();
    }

    public RSMS(int stationId, String time, String sender, String content,String value, String power, String light, String sound, String farsi, String eng) {
        this.stationId = stationId;
        this.time = time;
        this.sender = sender;
        this.content = content;
        this.value = value;
        this.power = power;
        this.light = light;
        this.sound = sound;
        this.farsi = farsi;
        this.eng = eng;
    }

    /**
     * Reads sms fields directly, so sms must not be null. Nothing is written to the table until
     * save() is called on the result.
     */
    public RSMS(int stationId, String time, String sender, SMS sms) {
        this.stationId = stationId;
        this.time = time;
        this.sender = sender;
        this.content =  sms.content;
        this.value = sms.value;
        this.power = sms.power;
        this.light = sms.light;
        this.sound = sms.sound;
        this.farsi = sms.farsi;
        this.eng = sms.eng;

    }
}
