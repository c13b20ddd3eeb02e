/*
 * Models a league with its name, numeric id and divisions keyed by string. It has no toString
 * override, so, unlike Season, Division and Team, it prints as the default object string.
 */
package app.android.mobileleagues_ll_demo.models;

import java.util.HashMap;

public class Sport {
    private String league_name;
    private int league_id;
    private HashMap<String, Division> divisions;

    public Sport(final String league_name, final int league_id, final HashMap<String, Division> divisions) {
        this.league_name = league_name;
        this.league_id = league_id;
        this.divisions = divisions;
    }

    public String getLeagueName() {
        return league_name;
    }

    public int getLeagueId() { return league_id;}

    public HashMap<String, Division> getDivisions() { return divisions;}

    public void setLeagueName(final String name) { this.league_name = name;}

    public void setLeagueId(final int id) { this.league_id = id;}

    public void setDivisions(final HashMap<String, Division> d) { this.divisions = d;}

}
