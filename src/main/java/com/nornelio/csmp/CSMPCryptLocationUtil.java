/*
 * Encrypts a map coordinate by storing it entirely in the metadata; the content is an empty array,
 * so nothing follows the metadata.
 */
package com.nornelio.csmp;

import com.google.android.gms.maps.model.LatLng;

public class CSMPCryptLocationUtil {
    public static byte[] encrypt(CSMPKeyGenerator keyGenerator, LatLng locationCoordinate) throws CSMPCryptException {
        CSMPMetaData metaData = CSMPMetaData.createLocationInstance(locationCoordinate);
        return CSMPCrypt.encrypt(keyGenerator, metaData, new byte[0]);
    }
}
