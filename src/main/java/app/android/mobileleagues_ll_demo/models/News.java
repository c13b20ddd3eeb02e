/*
 * Holds one feed entry: its source, poster name and photo, message, image, link, two extra
 * strings, a timestamp and latitude and longitude as text. All values are set once in the
 * constructor and only read afterwards.
 */
package app.android.mobileleagues_ll_demo.models;

public class News {
    private String mLink;
    private String mSource;
    private String mUsername;
    private String mUserImage;
    private String mMessage;
    private String mImage;
    private String mExtra;
    private String mExtra2;
    private String mLat;
    private String mLng;
    /**
     * Boxed Long, so a missing timestamp can be passed as null.
     */
    private Long mTimestamp;

    /**
     * Argument order differs from field order. The timestamp comes between extra and extra2, and
     * link comes after image, so callers must follow this signature exactly.
     */
    public News(final String source,
                final String username,
                final String userimage,
                final String message,
                final String image,
                final String link,
                final String extra,
                final Long timestamp,
                final String extra2,
                final String lat,
                final String lng) {
        this.mLink = link;
        this.mSource = source;
        this.mUserImage= userimage;
        this.mMessage= message;
        this.mImage = image;
        this.mExtra = extra;
        this.mExtra2 = extra2;
        this.mTimestamp = timestamp;
        this.mUsername = username;
        this.mLat = lat;
        this.mLng = lng;

    }

    public String getLink() {
        return mLink;
    }

    public String getSource() { return mSource;}

    public String getUsername() { return mUsername;}

    public String getMessage() { return mMessage;}

    public String getImage() { return mImage;}

    public String getExtra() { return mExtra;}

    public String getExtra2() { return mExtra2;}

    public String getLat() { return mLat;}

    public String getLng() { return mLng;}

    public String getUserImage() { return mUserImage;}

    public Long getTimestamp() { return mTimestamp;}

}
