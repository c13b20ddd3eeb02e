/*
 * Models a division with its name, numeric id and teams keyed by string. The map is stored by
 * reference, not copied. toString returns the name, so the object reads as its name wherever it is
 * turned into text.
 */
package app.android.mobileleagues_ll_demo.models;

import java.util.HashMap;

public class Division {
    private String division_name;
    private int division_id;
    private HashMap<String, Team> teams;

    public Division(final String mDivisionName, final int mDivisionId, final HashMap<String, Team> mMap) {
        this.division_name = mDivisionName;
        this.division_id = mDivisionId;
        this.teams = mMap;
    }

    public String toString() { return division_name; }

    public String getDivisionName() {
        return division_name;
    }

    public int getDivisionId() { return division_id;}

    public HashMap<String, Team> getTeams() { return teams;}

    public void setDivisionName(final String name) { this.division_name = name;}

    public void setDivisionId(final int id) { this.division_id = id;}

    public void setTeams(final HashMap<String, Team> teams) { this.teams = teams;}

}
