/*
 * Team chat screen built on a Pusher channel named from the site id and the team id. onCreate sets
 * up the list and the input, then subscribes to the channel. Once the subscription succeeds,
 * doPost loads the history and refills the list. After that, each "new_message" event is parsed
 * with Gson and appended on the UI thread. Sending posts the typed text to the messages endpoint.
 * The new message is not added to the list locally. onDestroy closes the connection.
 */
package app.android.mobileleagues_ll_demo;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.pusher.client.Pusher;
import com.pusher.client.channel.Channel;
import com.pusher.client.channel.ChannelEventListener;
import com.pusher.client.channel.SubscriptionEventListener;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends AppCompatActivity implements View.OnKeyListener , View.OnClickListener{

    /**
     * The history endpoint returns a JSON array. The messages endpoint accepts one posted message
     * and answers with a JSON object.
     */
    final String MESSAGES_ENDPOINT = "https://sportsapp.example/chat-backend/index.php";
    final String HISTORY_ENDPOINT = "https://sportsapp.example/chat-backend/history.php";

    String username;

    Button sendButton;

    EditText messageInput;

    MessageAdapter messageAdapter;

    Pusher pusher;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {



        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);

        SharedPreferences settings = getSharedPreferences("USER_PREFS", MODE_PRIVATE);
        String first_name = settings.getString("FIRST_NAME", null);
        String last_name = settings.getString("LAST_NAME", null);
        RequestParams params = new RequestParams();
        // The screen requires a "teamid" extra that holds an integer string. Without it, this line
        // or parseInt below fails and the screen cannot start.
        String teamid = getIntent().getExtras().getString("teamid");

        // If either name is missing from the preferences, the literal "null" appears in it; with
        // both missing the name is "null null".
        username = first_name+" "+last_name;

        Toast.makeText(this, "Welcome, " + username + "!", Toast.LENGTH_LONG).show();

        DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
        // Team id 0 shows "SOCIAL FEED". An id not found in the local table shows an empty title.
        String teamname = db.getTeamName(Integer.parseInt(teamid));

        TextView tv = (TextView) findViewById(R.id.chat_teamname);

        tv.setText(teamname);

        this.messageInput = (EditText) findViewById(R.id.message_input);



        this.messageInput.setOnKeyListener(this);

        this.sendButton = (Button) findViewById(R.id.send_button);

        this.sendButton.setOnClickListener(this);

        this.messageAdapter = new MessageAdapter(this, new ArrayList<Message>());

        final ListView messagesView = (ListView) findViewById(R.id.messages_view);

        messagesView.setAdapter(null);

        this.messageAdapter.notifyDataSetChanged();
        messagesView.setAdapter(this.messageAdapter);

        // For a site id "12" and team "7", the channel is "notprivate_12_7". The same name is
        // built for subscribing, for history and for sending.
        String history_channel = "notprivate_"+getResources().getString(R.string.site_id)+"_"+teamid;
        params.put("channel",history_channel);
        params.put("site_id",getString(R.string.site_id));
        Log.i("history",HISTORY_ENDPOINT);

        pusher = new Pusher(getResources().getString(R.string.pusher_api_key));

        pusher.connect();

        // The history is requested only after the subscription succeeds, so messages sent after
        // the history snapshot still arrive through the live binding.
        final Channel channel = pusher.subscribe("notprivate_"+getResources().getString(R.string.site_id)+"_"+teamid, new ChannelEventListener() {
            @Override
            public void onSubscriptionSucceeded(String channelName) {
                Log.i("post","post");
                doPost();

            }

            @Override
            public void onEvent(String channel, String event, String data) {
            }
        });

        // Pusher delivers events off the main thread. Touching the adapter or the list must
        // therefore happen inside runOnUiThread.
        channel.bind("new_message", new SubscriptionEventListener() {
            @Override
            public void onEvent(final String channel, String event, final String data) {
                ChatActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Gson gson = new Gson();
                        Log.i("got a new message!",data.toString());
                        Message message = gson.fromJson(data, Message.class);
                        messageAdapter.add(message);
                        // Keeps the newest message in view.
                        messagesView.setSelection(messageAdapter.getCount() - 1);
                    }
                });
            }
        });
    }

    /**
     * SyncHttpClient blocks the calling thread until the response handler has run. Here that is
     * the Pusher callback thread, not the UI thread.
     */
    public void doPost(){
         SyncHttpClient client = new SyncHttpClient();
                        RequestParams params = new RequestParams();
                        String teamid = getIntent().getExtras().getString("teamid");
                        String history_channel = "notprivate_"+getResources().getString(R.string.site_id)+"_"+teamid;
                        params.put("channel",history_channel);
                        params.put("site_id",getString(R.string.site_id));
                        params.put("teamid",teamid);
                        client.post(HISTORY_ENDPOINT, params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int requestCode,Header headers[] ,final JSONArray response ) {
                        Log.i("got history",HISTORY_ENDPOINT);
                        Log.i("history json",response.toString());
                        ChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This swaps in a new adapter, which the field now points to.
                                // Messages that live events added to the old adapter disappear
                                // from view, and later events go to this one.
                                messageAdapter = new MessageAdapter(getApplicationContext(), new ArrayList<Message>());
                                final ListView messagesView = (ListView) findViewById(R.id.messages_view);
                                messagesView.setAdapter(null);
                                messageAdapter.notifyDataSetChanged();
                                messagesView.setAdapter(messageAdapter);
                                try{
                                    for(int i = 0; i < response.length(); i++){
                                        // Each history row carries the message as a JSON string in
                                        // its "data" field. That string is parsed a second time
                                        // into a Message.
                                        String olddata = ((JSONObject) response.get(i)).getString("data");
                                        Gson gson = new Gson();
                                        Message parsedmsg = gson.fromJson(olddata,Message.class);

                                        messageAdapter.add(parsedmsg);
                                        messagesView.setSelection(messageAdapter.getCount() - 1);
                                    }
                                } catch(JSONException e){e.printStackTrace();}
                                messageInput.setText("");

                            }
                        });
                    }
                    @Override
                    public void onFailure(int statusCode,Header headers[],String errorResponse, Throwable e){
                        // Called on the Pusher thread that asked for the history, like onSuccess.
                        ChatActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                messageInput.setText("");
                                Toast.makeText(getApplicationContext(),"Something went wrong.",Toast.LENGTH_LONG).show();
                            }
                        });
                        Log.e("throwable","err",e);

                    }
                });
    }

    /** The channel connection lives as long as this screen. */
    @Override
    protected void onDestroy() {
        pusher.disconnect();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean return_val = false;
        switch(item.getItemId()) {
            case R.id.action_settings:
                Log.v("Settings clicked", "click");
                Intent i = new Intent(ChatActivity.this, PushSettingsActivity.class);
                startActivity(i);
                return_val = true;
                break;
            default:
                return_val = super.onOptionsItemSelected(item);
                break;
        }
        return return_val;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // onKey is called for both the down and the up event, so checking for ACTION_UP sends each
        // Enter press only once.
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
            postMessage();
        }
        // Back opens a new MainActivity and finishes this screen instead of returning to whatever
        // screen opened the chat.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent i = new Intent(ChatActivity.this, MainActivity.class);
            startActivity(i);
            this.finish();
        }

        // Consumes Enter and Back; other keys go on to the input, so text can be typed and edited.
        return keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_BACK;
    }

    private void postMessage() {
        String text = this.messageInput.getText().toString();

        // Empty input sends nothing. Whitespace-only text is still sent.
        if (!text.equals("")) {
            RequestParams params = new RequestParams();
            String teamid = getIntent().getExtras().getString("teamid");
            String channel = "notprivate_"+getResources().getString(R.string.site_id)+"_"+teamid;
            params.put("text", text);
            params.put("name", this.username);
            // Milliseconds since the epoch.
            params.put("time", new Date().getTime());
            params.put("channel", channel);
            params.put("teamid",teamid);
            params.put("site_id",getString(R.string.site_id));


            AsyncHttpClient client = new AsyncHttpClient();
            // The input is cleared before the request is sent, so the clears in the callbacks only
            // repeat it.
            this.messageInput.setText("");
            Log.i("url",MESSAGES_ENDPOINT);
            client.post(MESSAGES_ENDPOINT, params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int requestCode,Header headers[] ,JSONObject response ) {
                   //Just clear text on success
                    messageInput.setText("");
                    ChatActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
                @Override
                public void onFailure(int statusCode,Header headers[],String errorResponse, Throwable e){
                    messageInput.setText("");
                    Log.i("pusher failure",String.valueOf(errorResponse));
                    Log.e("throwable","err",e);
                    Log.i("status","code: "+statusCode+"."+errorResponse);
                    // The user sees only this generic toast; the status code and body go to the
                    // log.
                    Toast.makeText(getApplicationContext(),"Something went wrong.",Toast.LENGTH_LONG).show();

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        postMessage();
    }

}
