/*
 * JSON object describing the content of an encrypted payload; its serialized text is what
 * CSMPCrypt places ahead of the content. Factory methods write the JSON keys for text, file, image
 * or location content and also fill Java fields that mirror them. Parsing reads the JSON back and
 * rebuilds those fields. Only JSON keys are serialized, so a value survives a round trip only if
 * it is put into the object.
 */
package com.nornelio.csmp;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class CSMPMetaData extends JSONObject {
    /**
     * Numeric kinds kept in memory only; the JSON stores the type as one of the TYPE_ strings.
     */
    public interface ContentType {
        int None = 0;
        int Text = 1;
        int File = 2;
        int Image = 3;
        int Location = 4;
    }

    private static final String KEY_TYPE = "type";
    private static final String KEY_FILE_NAME = "filename";
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";
    private static final String KEY_COORDINATE = "coordinate";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";
    public static final String TYPE_TEXT = "text";
    public static final String TYPE_FILE = "file";
    public static final String TYPE_LOCATION = "location";

    private int type = ContentType.None;
    private String fileName;
    private int width = 0;
    private int height = 0;
    private LatLng latLng;

    public CSMPMetaData() {
        super();
    }

    /**
     * Writes the type string; File and Image both become "file", and any other value, including
     * None, writes no type at all.
     */
    private CSMPMetaData(int type) {
        super();

        this.type = type;
        try {
            switch (type) {
                case ContentType.Text:
                    this.put(KEY_TYPE, TYPE_TEXT);
                    break;
                case ContentType.File:
                case ContentType.Image:
                    this.put(KEY_TYPE, TYPE_FILE);
                    break;
                case ContentType.Location:
                    this.put(KEY_TYPE, TYPE_LOCATION);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Throws when the JSON is malformed or has no type string, and a file type also needs a file
     * name; an unknown type string leaves the type None.
     */
    private CSMPMetaData(String json) throws JSONException {
        super(json);

        String typeString = this.getString(KEY_TYPE);
        this.type = ContentType.None;
        if (typeString.equalsIgnoreCase(TYPE_TEXT)) {
            this.type = ContentType.Text;
        } else if (typeString.equalsIgnoreCase(TYPE_FILE)) {
            this.fileName = this.getString(KEY_FILE_NAME);
            // Dimensions are what mark an image, so
            // {"type":"file","filename":"a.png","width":10,"height":20} parses as Image, and the
            // same object without height parses as File.
            if (this.has(KEY_WIDTH) && this.has(KEY_HEIGHT)) {
                this.type = ContentType.Image;
                this.width = this.getInt(KEY_WIDTH);
                this.height = this.getInt(KEY_HEIGHT);
            } else {
                this.type = ContentType.File;
            }
        } else if (typeString.equalsIgnoreCase(TYPE_LOCATION)) {
            this.type = ContentType.Location;
            // A malformed coordinate leaves latLng null instead of failing the parse.
            this.latLng = getLatLong(this);
        }
    }

    /**
     * Returns null instead of throwing when the JSON cannot be parsed, so callers must check the
     * result.
     */
    public static CSMPMetaData parseJSON(String json) {
        CSMPMetaData result = null;

        try {
            result = new CSMPMetaData(json);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static CSMPMetaData createTextInstance() {
        return new CSMPMetaData(ContentType.Text);
    }

    /**
     * Returns null when the name cannot be stored.
     */
    public static CSMPMetaData createFileInstance(String fileName) {
        CSMPMetaData result = new CSMPMetaData(ContentType.File);
        result.fileName = fileName;
        try {
            result.put(KEY_FILE_NAME, fileName);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public static CSMPMetaData createImageInstance(String fileName, int width, int height) {
        CSMPMetaData result = new CSMPMetaData(ContentType.Image);
        result.fileName = fileName;
        try {
            result.put(KEY_FILE_NAME, fileName);
            result.put(KEY_WIDTH, width);
            result.put(KEY_HEIGHT, height);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    /**
     * The coordinate is nested as an object with latitude and longitude; a null argument, or a
     * number JSON rejects, makes the method return null.
     */
    public static CSMPMetaData createLocationInstance(LatLng latLng) {
        CSMPMetaData result = new CSMPMetaData(ContentType.Location);
        result.latLng = latLng;
        try {
            JSONObject coordinate = new JSONObject();
            coordinate.put(KEY_LATITUDE, latLng.latitude);
            coordinate.put(KEY_LONGITUDE, latLng.longitude);

            result.put(KEY_COORDINATE, coordinate);
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }

        return result;
    }

    public int getType() {
        return this.type;
    }

    public String getFileName() {
        return this.fileName;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public LatLng getCoordinate() {
        return this.latLng;
    }

    /**
     * Returns null when the coordinate object or either number is missing or invalid.
     */
    private static LatLng getLatLong(JSONObject jsonObject) {
        LatLng result = null;
        try {
            JSONObject coordinate = jsonObject.getJSONObject(KEY_COORDINATE);
            double latitude = coordinate.getDouble(KEY_LATITUDE);
            double longitude = coordinate.getDouble(KEY_LONGITUDE);

            result = new LatLng(latitude, longitude);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
