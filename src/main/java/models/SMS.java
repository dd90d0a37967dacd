/*
 * Maps the SMS table through ActiveAndroid: each row pairs a content string with value, power,
 * light colour, sound and two text columns, and RSMS copies all of these when it builds a log
 * entry.
 */
package models;

import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(id = BaseColumns._ID, name = "SMS")
public class SMS extends Model {

    @Column(name = "Content")
    public String content;

    /**
     * Uses the same ValueChange column name as RSMS for its value field.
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


    public SMS() {
        super();
    }

    public SMS(String content, String value, String power, String light, String sound, String farsi, String eng) {

        this.content = content;
        this.value = value;
        this.power = power;
        this.light = light;
        this.sound = sound;
        this.farsi = farsi;
        this.eng = eng;

    }
}
