/*
 * Caches the views of a game row: the home and away team names, the separator text and three RSVP
 * buttons. Binding code uses the getters to fill text and attach click handlers without searching
 * the layout each time.
 */
package app.android.mobileleagues_ll_demo;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ViewHolder6 extends NewsAdapter.ViewHolder {
    private TextView hometeamname;
    private TextView awayteamname;
    private TextView vs;
    private Button rsvpyes;
    private Button rsvpmaybe;
    private Button rsvpno;
    private String gameid;

    public ViewHolder6(final View v) {
        // Each lookup returns null if the row layout lacks that id, and the getters then return
        // null too.
        super(v);
        hometeamname = (TextView) v.findViewById(R.id.hometeamname);
        awayteamname = (TextView) v.findViewById(R.id.awayteamname);
        vs = (TextView) v.findViewById(R.id.vs);
        rsvpyes = (Button) v.findViewById(R.id.ng_rsvpyes);
        rsvpmaybe = (Button) v.findViewById(R.id.ng_rsvpmaybe);
        rsvpno = (Button) v.findViewById(R.id.ng_rsvpno);

    }



    public TextView getHomeTeamName() {
        return hometeamname;
    }

    public TextView getAwayTeamName() {
        return awayteamname;
    }

    public TextView getVS() {
        return vs;
    }

    public Button getRSVPyes() {
        return rsvpyes;
    }

    public Button getRSVPmaybe() {
        return rsvpmaybe;
    }

    public Button getRSVPno() {
        return rsvpno;
    }

    public String getGameID() {
        return gameid;
    }

}
