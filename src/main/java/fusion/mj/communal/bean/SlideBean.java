/*
 * Holds the notice's slide type. Slideshow implements Parcelable: the protected constructor reads
 * the fields in the same order writeToParcel writes them, and CREATOR rebuilds single slides or
 * arrays of them.
 */
package fusion.mj.communal.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The activity notice's slides.
 */
public class SlideBean {

    /**
     * One slide: the image shown, the address a click opens and how it opens (0 in the SDK's
     * own page, anything else in the browser).
     */
    public static class Slideshow implements Parcelable {
        /**
         * Image address; it may be null, and Parcel carries null through as null.
         */
        private String img_url;
        private String url;
        private int open_type;

        public Slideshow(String img_url, String url, int open_type) {
            this.img_url = img_url;
            this.url = url;
            this.open_type = open_type;
        }

        /**
         * Reads img_url, url and open_type in exactly writeToParcel's order; changing one side
         * without the other shifts every field.
         */
        protected Slideshow(Parcel in) {
            img_url = in.readString();
            url = in.readString();
            open_type = in.readInt();
        }

        /**
         * Parcelable requires a public static field named CREATOR; without it, a Slideshow cannot
         * be read back from a Parcel.
         */
        public static final Creator<Slideshow> CREATOR = new Creator<Slideshow>() {
            @Override
            public Slideshow createFromParcel(Parcel in) {
                return new Slideshow(in);
            }

            @Override
            public Slideshow[] newArray(int size) {
                // Returns an array of nulls of the given length, for the caller to fill.
                return new Slideshow[size];
            }
        };

        public String getImg_url() {
            return img_url;
        }

        public String getUrl() {
            return url;
        }

        public int getOpen_type() {
            return open_type;
        }

        @Override
        public int describeContents() {
            // 0 means the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This field order is the wire format that the Parcel constructor reads back.
            dest.writeString(img_url);
            dest.writeString(url);
            dest.writeInt(open_type);
        }
    }
}
