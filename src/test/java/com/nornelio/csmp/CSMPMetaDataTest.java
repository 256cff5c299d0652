/*
 * Round-trips CSMPMetaData through its JSON text: toString must write what parseJSON reads for
 * each content type. parseJSON takes the type only from the "type" field. It maps unknown types to
 * None, and it gives null when the type is missing or the text is not JSON.
 */
package com.nornelio.csmp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CSMPMetaDataTest {
    /**
     * Depends on toString producing the JSON form that parseJSON accepts.
     */
    private static CSMPMetaData roundTrip(CSMPMetaData metaData) {
        return CSMPMetaData.parseJSON(metaData.toString());
    }

    @Test
    public void eachInstanceParsesBackToItsType() {
        assertEquals(CSMPMetaData.ContentType.Text, roundTrip(CSMPMetaData.createTextInstance()).getType());

        CSMPMetaData file = roundTrip(CSMPMetaData.createFileInstance("notes.txt"));
        assertEquals(CSMPMetaData.ContentType.File, file.getType());
        assertEquals("notes.txt", file.getFileName());

        // Width and height must both come back from the JSON.
        CSMPMetaData image = roundTrip(CSMPMetaData.createImageInstance("photo.png", 640, 480));
        assertEquals(CSMPMetaData.ContentType.Image, image.getType());
        assertEquals("photo.png", image.getFileName());
        assertEquals(640, image.getWidth());
        assertEquals(480, image.getHeight());

        CSMPMetaData location = roundTrip(CSMPMetaData.createLocationInstance(new LatLng(52.5, -13.25)));
        assertEquals(CSMPMetaData.ContentType.Location, location.getType());
        assertEquals(52.5, location.getCoordinate().latitude, 0);
        assertEquals(-13.25, location.getCoordinate().longitude, 0);
    }

    @Test
    public void typeComesFromTheJsonAndImageNeedsBothSizes() {
        // An upper-case "FILE" with a .png name and a lone width still parses as File. The type
        // field decides the type, not the file extension or the size fields.
        assertEquals(CSMPMetaData.ContentType.File,
                CSMPMetaData.parseJSON("{\"type\":\"FILE\",\"filename\":\"a.png\",\"width\":3}").getType());
        // An unknown type gives None, not null.
        assertEquals(CSMPMetaData.ContentType.None, CSMPMetaData.parseJSON("{\"type\":\"audio\"}").getType());
        // Without a "type" field the result is null.
        assertNull(CSMPMetaData.parseJSON("{\"filename\":\"a.png\"}"));
        // Text that is not JSON also gives null, with no exception.
        assertNull(CSMPMetaData.parseJSON("not json"));
    }
}
