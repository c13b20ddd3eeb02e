package app.android.mobileleagues_ll_demo;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the social feed and notification bodies for HomeCardFragment. It is not started as a
 * screen.
 */
public class NewsActivity {

    String news_json = null;

    /**
     * Returns the body at NEWS_URL, or the empty string when the fetch fails. Like
     * InfoActivity.getStandings, the request runs on a worker thread that the caller waits for.
     */
    public String getNews(final String NEWS_URL) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection c = null;
                news_json = "";
                try {
                    c = (HttpURLConnection) new URL(NEWS_URL).openConnection();
                    InputStream in = c.getInputStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    news_json = sb.toString();
                } catch (IOException e) {
                    Log.e(getClass().getSimpleName(), "Exception reading news", e);
                } finally {
                    if (c != null) {
                        c.disconnect();
                    }
                }
            }
        });
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return news_json;
    }
}
