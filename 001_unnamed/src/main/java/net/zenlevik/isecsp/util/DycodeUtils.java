/*
 * Produces 10 random bytes from a SHA1PRNG generator seeded with the text of a fresh random UUID.
 * It logs and returns null when that algorithm is unavailable.
 */
package net.zenlevik.isecsp.util;

import android.util.Log;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.UUID;

import unnamed.AppConstants;
import unnamed.TextHelpers;

public class DycodeUtils {

    public static byte[] genData(){
        UUID uuid = UUID.randomUUID();
        try {
            SecureRandom mSeed = SecureRandom.getInstance("SHA1PRNG");
            mSeed.setSeed(uuid.toString().getBytes());
            byte[] seed = new byte[10];
            mSeed.nextBytes(seed);
            return seed;
        } catch (NoSuchAlgorithmException e) {
            Log.i(AppConstants.LOG_TAG, TextHelpers.newBuilder("getData ").append(e.getMessage()).toString());
        }
        return null;
    }
}
