/*
 * Holds a team's name, abbreviation and numeric id. The id becomes the subscription tag key in
 * CustomTeamAdapter, and toString returns the name for display.
 */
package app.android.mobileleagues_ll_demo.models;

public class Team {
    String team_name;
    String team_abbrev;
    int team_id;

    public Team(final String name, final String abbrev, final int team_id) {
        this.team_name = name;
        this.team_abbrev = abbrev;
        this.team_id = team_id;
    }

    public String getTeamName() {
        return team_name;
    }

    public int getTeamId() {return team_id;}

    public void setTeamName(final String name) {this.team_name = name;}

    public void setTeamId(final int id) {this.team_id = id;}



    public String toString() { return team_name; }
}
