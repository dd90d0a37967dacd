/*
 * Maps a station row of the STA table through ActiveAndroid. It holds the station's own id, name,
 * light state, update time, number, password, charge, credit, a save flag and coordinates. The
 * copy constructor duplicates every column field but calls super() and does not carry over the
 * database row id, so the copy is a separate, unsaved model.
 */
package models;

import android.provider.BaseColumns;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(id = BaseColumns._ID, name = "STA")
public class STA extends Model{

    /**
     * staId is distinct from the _ID primary key that Model manages. MainActivity stores this
     * value, not the row id, as the current station.
     */
    @Column(name = "StaId")
    public int staId;

    @Column(name = "Name")
    public String name;

    @Column(name = "Light")
    public String light;

    @Column(name = "UpdateTime")
    public String time;

    @Column(name = "Num")
    public String num;

    @Column(name = "Pass")
    public String pass;

    @Column(name = "Charge")
    public String charge;

    @Column(name = "Credit")
    public String credit;

    /**
     * Stored as an int flag, not a boolean.
     */
    @Column(name = "SavePass")
    public int save;

    @Column(name = "Lat")
    public String lat;

    @Column(name = "Lon")
    public String lon;

    public STA() {
        super();
    }

    public STA(STA s){
        super();
        this.staId = s.staId;
        this.name = s.name;
        this.light = s.light;
        this.time = s.time;
        this.num = s.num;
        this.pass = s.pass;
        this.charge = s.charge;
        this.credit = s.credit;
        this.save = s.save;
        this.lat = s.lat;
        this.lon = s.lon;
    }

    public STA(int id, String name, String light, String time, String num, String pass, String charge, String credit, int save, String lat, String lon) {
        super();
        this.staId = id;
        this.name = name;
        this.light = light;
        this.time = time;
        this.num = num;
        this.pass = pass;
        this.charge = charge;
        this.credit = credit;
        this.save = save;
        this.lat = lat;
        this.lon = lon;
    }

    /**
     * Builds a space-separated dump for logging. Time, charge and credit are left out, and null
     * fields print as the text null. For example, id 3, name A and all other fields null give "3 A
     * null null 0 null null null" when save is 0.
     */
    @Override
    public String toString(){
        String out = "";
        out += staId + " ";
        out += name + " ";
        out += num + " ";
        out += pass + " ";
        out += save + " ";
        out += light + " ";
        out += lat + " ";
        out += lon;
        return out;
    }
}
