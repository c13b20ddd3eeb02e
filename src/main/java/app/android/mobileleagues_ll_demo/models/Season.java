/*
 * Names a season and keys its sports by string. toString returns the name, so the season reads as
 * its name wherever it is shown as text.
 */
package app.android.mobileleagues_ll_demo.models;

import java.util.HashMap;

public class Season {
    private String season_name;
    private HashMap<String, Sport> sports;

    public Season(final String name, final HashMap<String, Sport> sports) {
        this.season_name = name;
        this.sports = sports;
    }

    public String toString() { return season_name; }

    public String getSeasonName() {
        return season_name;
    }

    public HashMap<String, Sport> getSports() { return sports;}

}
