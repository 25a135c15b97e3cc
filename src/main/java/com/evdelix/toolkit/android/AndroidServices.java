package com.evdelix.toolkit.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

/**
 * Misc. Android services.
 */
public class AndroidServices {

    private static String TAG = "AndroidServices";

    private AndroidServices() {
    }

    /**
     * Retrieves a service and casts it to its known type. This method is just a convenience shorthand.
     *
     * @param service the service name
     * @param context the context
     * @param <T>     the service type to cast to
     * @return the service
     */
    @SuppressWarnings("unchecked")
    public static <T> T getService(String service, Context context) {
        // The cast is unchecked, so a wrong T only fails later with a ClassCastException at the
        // caller's assignment.
        return (T) context.getSystemService(service);
    }

    /**
     * Copies a string to the clipboard.
     *
     * @param string the string
     * @param ctx    the context
     */
    public static void copyToClipboard(String string, Context ctx) {
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Text", string);
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Returns a resolve info if a package contains the supplied one.
     *
     * @param pack the package
     * @param ctx  the context
     * @return the resolve info
     */
    public static ResolveInfo getInfoForPackage(String pack, Context ctx) {
        ResolveInfo info = null;

        // fetch the package manager
        PackageManager pm = ctx.getPackageManager();
        // Only activities that handle ACTION_SEND with any MIME type are searched, so a package
        // that doesn't accept shares is never found.
        Intent searchIntent = new Intent(Intent.ACTION_SEND);
        searchIntent.setType("*/*");
        List<ResolveInfo> resInfo = pm.queryIntentActivities(searchIntent, 0);

        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the current resolution
            info = resInfo.get(i);
            String foundName = info.activityInfo.packageName;
            // This is a substring match, so "mail" matches any package whose name contains it, and
            // the first one in query order wins.
            if (foundName.contains(pack)) {
                return info;
            }
        }

        return null;
    }

    /**
     * Opens a URL in the browser.
     *
     * @param url the url
     * @param ctx the context
     */
    public static void openURL(String url, Context ctx) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = "http://" + url;
        }

        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ctx.startActivity(browserIntent);
    }

    /**
     * Opens the dialer with a phone number.
     *
     * @param ctx         the context
     * @param phoneNumber the phone number
     */
    public static void startPhone(Context ctx, String phoneNumber) {
        Intent intent = createPhoneIntent(phoneNumber);
        ctx.startActivity(intent);
    }

    private static Intent createPhoneIntent(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only fills in the dialer and places no call, so no call permission is
        // needed.
        Uri call = Uri.parse("tel:" + phoneNumber);
        intent.setData(call);
        return intent;
    }

    /**
     * Starts a map at a specific location,
     *
     * @param ctx       the context
     * @param latitude  the latitude
     * @param longitude the longitude
     */
    public static void startMap(Context ctx, double latitude, double longitude) {
        Intent intent = createMapIntent("geo:" + latitude + "," + longitude);
        ctx.startActivity(intent);
    }

    /**
     * Starts a map with a certain point pinned.
     *
     * @param ctx       the context
     * @param latitude  the latitude
     * @param longitude the longitude
     * @param label     the label of the marker
     */
    public static void startMapWithMarker(Context ctx, double latitude, double longitude, String label) {
        // Example: 1.5, 2.5, "Home" gives "geo:1.5,2.5?q=1.5,2.5(Label+Home)". The label is not
        // URI-encoded.
        Intent intent = createMapIntent("geo:" + latitude + "," + longitude + "?q="
                + latitude + "," + longitude + "(Label+" + label + ")");
        ctx.startActivity(intent);
    }

    /**
     * Creates a map builder.
     *
     * @param latitude  the latitude of the center
     * @param longitude the longitude of the center
     * @return the map builder
     */
    public static MapBuilder startMapBuilder(double latitude, double longitude) {
        return new MapBuilder(latitude, longitude);
    }

    private static Intent createMapIntent(String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        return intent;
    }

    /**
     * Starts an email to a recipient.
     *
     * @param ctx     the context
     * @param address the recipient address
     * @param subject the subject
     */
    public static void startEmail(Context ctx, String address, String subject) {
        new EmailBuilder()
                .setRecipient(address)
                .setSubject(subject)
                .launch(ctx);
    }

    /**
     * Creates an email builder.
     *
     * @return the email builder
     */
    public static EmailBuilder startEmailBuilder() {
        return new EmailBuilder();
    }

    /**
     * Map Builder.
     */
    public static class MapBuilder {

        /**
         * Tracks whether a query parameter has been appended yet, so the first one gets "?" and
         * later ones get "&".
         */
        private boolean first = true;
        private StringBuilder uri = new StringBuilder();

        private MapBuilder(double latitude, double longitude) {
            // The base URI always holds the center; for example 1.0, 2.0 gives "geo:1.0,2.0"
            // before any parameters are added.
            uri.append("geo:").append(latitude).append(",").append(longitude);
        }

        /**
         * Adds a marker to the map at the location.
         *
         * @param lat  the latitude
         * @param lng  the longitude
         * @param name the name of the location
         * @return the map builder
         */
        public MapBuilder addMarker(double lat, double lng, String name) {

            // Repeated markers each add a separate "q=" parameter.
            uri.append(first ? "?" : "&");
            first = false;

            uri.append("q=")
                    .append(lat)
                    .append(",")
                    .append(lng)
                    .append("(Label+")
                    .append(name)
                    .append(")");

            return this;
        }

        /**
         * Sets the zoom factor of the map.
         *
         * @param zoom the zoom level
         * @return the map builder
         */
        public MapBuilder setZoom(int zoom) {

            // For example, a marker followed by setZoom(10) yields "...?q=...(Label+x)&z=10".
            uri.append(first ? "?" : "&");
            first = false;

            uri.append("z=")
                    .append(zoom);

            return this;
        }

        /**
         * Can be called more than once; each call launches the URI as it has been built so far.
         */
        public void launch(Context ctx) {
            ctx.startActivity(createMapIntent(uri.toString()));
        }

    }

    /**
     * Builds an email intent.
     */
    public static class EmailBuilder {

        private Intent intent;

        private EmailBuilder() {
            // SENDTO with a bare "mailto:" limits candidates to email handlers; recipients travel
            // as extras rather than in the URI.
            intent = new Intent(Intent.ACTION_SENDTO);

            String uriText = "mailto:";

            // setType clears the data set by setData and setData clears the type, so only the
            // "mailto:" data survives this pair of calls.
            intent.setType("message/rfc822");
            intent.setData(Uri.parse(uriText));
        }

        /**
         * Sets the subject of the email.
         *
         * @param subject the subject
         * @return the email builder
         */
        public EmailBuilder setSubject(String subject) {
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            return this;
        }

        /**
         * Sets the recipient of the email.
         *
         * @param recipient the recipient
         * @return the email builder
         */
        public EmailBuilder setRecipient(String recipient) {
            // Replaces any recipients set earlier instead of adding to them.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
            return this;
        }

        /**
         * Sets the recipients of the email.
         *
         * @param recipients the recipients
         * @return the email builder
         */
        public EmailBuilder setRecipients(String[] recipients) {
            intent.putExtra(Intent.EXTRA_EMAIL, recipients);
            return this;
        }


        /**
         * Sets the message that is contained inside the email.
         *
         * @param msg the message
         * @return the email builder
         */
        public EmailBuilder setMessage(String msg) {
            intent.putExtra(Intent.EXTRA_TEXT, msg);
            return this;
        }


        /**
         * Sets the HTML message within the email.
         *
         * @param html the html
         * @return the email builder
         */
        public EmailBuilder setHTMLMessage(String html) {
            intent.putExtra(Intent.EXTRA_HTML_TEXT, html);
            return this;
        }

        public void launch(Context ctx) {
            // Shows a chooser each time, even when the user has a default mail app.
            Intent mailer = Intent.createChooser(intent, null);
            ctx.startActivity(mailer);
        }

        public void launchDefault(Context ctx) {
            ctx.startActivity(intent);
        }


    }


}
