/*
 * Holds one notification's subject, message, image, link and timestamp. All are set once and read
 * through getters. The constructor takes them in that order, with the boxed timestamp last.
 */
package app.android.mobileleagues_ll_demo.models;

public class Notifications {
    private String mLink;
    private String mMessage;
    private String mImage;
    private Long mTimestamp;
    private String mSubject;

    public Notifications(final String subject,
                final String message,
                final String image,
                final String link,
                final Long timestamp) {
        this.mLink = link;
        this.mMessage = message;
        this.mImage = image;
        this.mTimestamp = timestamp;
        this.mSubject = subject;
    }

    public String getLink() {
        return mLink;
    }

    public String getMessage() { return mMessage;}

    public String getSubject() { return mSubject;}

    public String getImage() { return mImage;}

    public Long getTimestamp() { return mTimestamp;}

}
