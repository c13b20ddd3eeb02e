/*
 * Wraps one model object, a season, sport, division or team, for display as a list row. Each
 * constructor stores just that object, copies its name into text and starts unsubscribed. The
 * other three references stay null until a setter fills them.
 */
package app.android.mobileleagues_ll_demo.models;

public class RowItem {
    private String text;
    private boolean subscribed;
    private Season season;
    private Sport sport;
    private Division division;
    private Team team;

    public RowItem(final Season season) {
        this.season = season;
        this.text = season.getSeasonName();
        this.subscribed = false;
    }
    public RowItem(final Sport sport) {
        this.sport = sport;
        this.text = sport.getLeagueName();
        this.subscribed = false;
    }
    public RowItem(final Division division) {
        this.division = division;
        this.text = division.getDivisionName();
        this.subscribed = false;
    }
    public RowItem(final Team team) {
        this.team = team;
        this.text = team.getTeamName();
        this.subscribed = false;
    }

    /**
     * Changes only the shown text. The wrapped model's own name is not updated.
     */
    public void setText(final String temp) {
        this.text = temp;
    }
    public String getText() {
        return this.text;
    }

    /**
     * Starts false for every row. Adapters set it, for example on a successful subscribe tap.
     */
    public boolean isSubscribed() { return this.subscribed; }
    public void setSubscribed(final boolean bool ) { this.subscribed = bool; }

    public Season getSeason(){
        return this.season;
    }
    public void setSeason(final Season s){
        this.season = s;
    }

    public Sport getSport(){
        return this.sport;
    }
    public void setSport(final Sport s){
        this.sport = s;
    }

    public Division getDivision(){
        return this.division;
    }
    public void setDivision(final Division d){
        this.division = d;
    }

    public Team getTeam(){
        return this.team;
    }
    public void setTeam(final Team t){
        this.team = t;
    }


}
