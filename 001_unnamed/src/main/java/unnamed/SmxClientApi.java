/*
 * Derives digit strings and password hashes from a login ID, a ten-digit seed and a case flag.
 * generateChallengeCode hashes the seed, then hashes that hex digest joined with the login ID,
 * expands the result through restoreRandom and toDecimal into 256 decimal digits, and marks two
 * positions via markChallengeCode. generateMatrix stores that code in the static challengeCode and
 * returns a circular window of it. getHash must run after generateMatrix, because it salts the
 * password with the stored code. generateChangeMatrix derives the same code without storing it and
 * returns its tail plus a per-digit shifted copy, while all hashing shares one digest guarded by
 * the synchronized sha256.
 */
package unnamed;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.logging.Logger;
import java.util.regex.PatternSyntaxException;

public class SmxClientApi {
    public static final Logger LOGGER = Logger.getLogger("SmxClientAPI");
    private static final boolean DEBUG_ENABLED = false;
    private static final String CHECK_PATTERN = "[01]";
    private static final int CHALLENGE_SIZE = 256;
    private static final int SEED_HASH_ROUNDS = 4;
    private static final char ZERO_CHAR = '0';
    private static final int CHANGE_ROUNDS = 4;
    private static final int DEFAULT_HASH_TYPE = 1;
    private static final int MXNO_LENGTH = 10;
    private static final String LOGIN_ID_PATTERN = "[[0-9][a-z][A-Z]\\!\"\\#\\\\$%&'\\(\\)\\*\\+\\,\\-/:;<=>\\?\\^_\\{\\|\\}~\\]\\[.`@]+";
    private static final String SEED_SUFFIX = "@0";
    private static final int DECIMAL_RADIX = 10;
    private static final int LOWER_HASH_TYPE = 1;
    private static final int SHA256_BYTES = 32;
    private static final int ONE_VALUE = 1;
    private static final String ZERO_STRING = "0";
    private static final int PASSWORD_MAX_LENGTH = 64;
    private static final String SEPARATOR_STRING = "@";
    private static final int HALF_CHALLENGE = 128;
    private static final int MAX_BYTE_MASK = 255;
    private static final int ROTATE_BITS = 8;
    private static final int MXNO_DIGITS = 10;
    private static final int TABLE_TYPE_MIN = 2;
    private static final String PASSWORD_PATTERN = "[[0-9][a-z][A-Z]\\!\"\\#\\\\$%&'\\(\\)\\*\\+\\,\\-/:;<=>\\?\\^_\\{\\|\\}~\\]\\[]+";
    private static final int DIGIT_GROUP_SIZE = 4;
    private static final int CHUNK_COUNT = 4;
    public static final byte SEPARATOR_BYTE = (byte) ',';
    private static final int CHALLENGE_CODE_LENGTH = 256;
    private static final int LOGIN_ID_MAX_LENGTH = 256;
    private static final int ZERO_VALUE = 0;
    private static final int RANDOM_SIZE = 256;
    private static final int CONF_MIN = 2;
    private static final int MXNO_BUFFER_SIZE = 65;
    /**
     * Shared by all instances: written by generateMatrix, read by getHash, and reset to null by
     * every constructor call, so creating a new instance makes getHash fail until generateMatrix
     * runs again.
     */
    private static String challengeCode = null;
    /**
     * Created on first use inside sha256; only that synchronized method touches it, so two threads
     * never use the stateful digest at once.
     */
    private static MessageDigest sha256Digest = null;
    private static final String CHALLENGE_PATTERN = "[0-9]+";

    public SmxClientApi() {
        challengeCode = null;
    }

    /**
     * Builds the 256-digit challenge code; check "0" selects the case-insensitive marking, "1" the
     * case-sensitive one.
     */
    private String generateChallengeCode(String loginId, String mxNo, String check) {
        boolean isCaseSensitive = !check.equalsIgnoreCase(ZERO_STRING);
        String combinedSeed = mxNo + SEED_SUFFIX;
        byte[] combinedBytes = combinedSeed.getBytes();
        byte[] sha256Result = sha256(combinedBytes);
        // Upper-case hex, so the second hash input is the 64 hex digits, '@', then the login ID;
        // text is encoded with the platform default charset.
        String hexSeed = toHex(sha256Result, false);
        if (hexSeed == null)
            return null;
        combinedSeed = hexSeed + SEPARATOR_STRING + loginId;
        combinedBytes = combinedSeed.getBytes();
        int hashSize = 1024;
        // floor(0.30103 * 1024) + 1 = 308 + 1 = 309, the digit count of the largest 1024-bit
        // number; toDecimal keeps one fewer, so restoreRandom yields 308 digits.
        int decimalSize = (int) (Math.floor(Math.log10(2.0) * hashSize) + DEFAULT_HASH_TYPE);
        sha256Result = sha256(combinedBytes);
        String randomString = restoreRandom(sha256Result, decimalSize);
        // Keeps the first 256 of the 308 digits, the exact length isValidChallengeCode requires.
        randomString = randomString.substring(ZERO_VALUE, CHALLENGE_SIZE);
        // The digit written at the last position encodes this flag, odd for case-sensitive and
        // even otherwise; getHash reads it back through isLastDigitInvalid.
        if (isCaseSensitive) {
            randomString = markChallengeCode(randomString, true, ZERO_VALUE);
        } else {
            randomString = markChallengeCode(randomString, false, ZERO_VALUE);
        }
        return randomString;
    }

    /**
     * Validates login ID, seed, conf and check in that order, each failure with its own code, then
     * returns the last conf*16 digits of the challenge code, a comma, and an equally long
     * transformed copy; challengeCode is not written, so getHash is unaffected.
     */
    public String generateChangeMatrix(String loginId, String mxNo, int conf, String check) throws ChangeMatrixException {
        trace("genChangeMatrix: loginId [" + loginId + "], mxNo [" + mxNo + "], conf [" + conf + "], check [" + check + "]");
        if (!isValidLoginId(loginId)) {
            throw new ChangeMatrixException(-2147483647, "Login ID error");
        }
        if (!isValidMxNo(mxNo)) {
            throw new ChangeMatrixException(-2147483646, "Seed error");
        }
        if (!isValidConf(conf)) {
            throw new ChangeMatrixException(-2147483645, "Table type error");
        }
        if (!isValidCheck(check)) {
            throw new ChangeMatrixException(-2147483644, "Case ignore/sensitive error");
        }
        String varChallCode = generateChallengeCode(loginId, mxNo, check);
        if (!isValidChallengeCode(varChallCode)) {
            throw new ChangeMatrixException(-2147483642, "Internal error");
        }
        int index = ZERO_VALUE;
        int countMxNoNum = varChallCode.length();
        // With conf 3 the window is 48 digits, so for the 256-digit code it starts at index 208;
        // with conf 4 it is 64 digits starting at 192.
        int marginIndex = countMxNoNum - (conf * CHUNK_COUNT * CHUNK_COUNT);
        byte[] iiBufArray = new byte[TextHelpers.multiplyAddInts(conf * CHUNK_COUNT * CHUNK_COUNT, 2, 1, 1)];
        byte[] mxNoArray = varChallCode.getBytes();
        System.arraycopy(mxNoArray, marginIndex, iiBufArray, ZERO_VALUE, conf * CHUNK_COUNT * CHUNK_COUNT);
        iiBufArray[conf * CHUNK_COUNT * CHUNK_COUNT] = SEPARATOR_BYTE;
        index = (conf * CHUNK_COUNT * CHUNK_COUNT) + DEFAULT_HASH_TYPE;
        byte[] numCount = new byte[MXNO_LENGTH];
        Arrays.fill(numCount, (byte) ZERO_VALUE);
        // Each digit is replaced by the digit plus how many times it has appeared so far, mod 10;
        // e.g. window "737" gives 8, 4, 9, since the second 7 has count 2. Any digit reaching ten
        // occurrences in the window aborts the whole call.
        for (int i = ZERO_VALUE; i < (conf * CHUNK_COUNT * CHUNK_COUNT); i++) {
            int seedNo = iiBufArray[i] - ZERO_CHAR;
            numCount[seedNo]++;
            if (numCount[seedNo] >= MXNO_LENGTH) {
                logError("genChangeMatrix: creation failed");
                throw new ChangeMatrixException(-2147483641, "Illegal seed error. This error occurred if the seed has not been obtained from the authentication server.");
            }
            iiBufArray[index] = (byte) ((seedNo + numCount[seedNo]) % MXNO_LENGTH + ZERO_CHAR);
            index++;
        }
        // trim strips trailing characters up to U+0020, so this zero byte and any unused buffer
        // bytes vanish; for conf 3 the result is 48 digits, a comma and 48 digits, 97 characters.
        iiBufArray[index] = 0;
        String varChangeMatrix = new String(iiBufArray).trim();
        trace("genChangeMatrix:" + varChangeMatrix.length() + ", " + varChangeMatrix);
        return varChangeMatrix;
    }

    /**
     * Returns true when the last digit is even, and also for null, for codes shorter than two
     * characters, and for a last character below '0'; getHash treats true as the case-insensitive
     * marking, e.g. a code ending in '4' gives true and one ending in '7' false.
     */
    private static boolean isLastDigitInvalid(String challengeCode) {
        if (challengeCode == null) {
            return true;
        }
        int length = challengeCode.length();
        if (length < 2) {
            return true;
        }
        byte[] bytes = challengeCode.getBytes();
        byte lastDigit = (byte) (bytes[length - 1] - ZERO_CHAR);
        return lastDigit < 0 || lastDigit > 10 || lastDigit % 2 == 0;
    }

    /**
     * Accepts exactly ten characters, all ASCII digits.
     */
    private static boolean isValidMxNo(String mxNo) {
        if (mxNo == null || mxNo == "" || mxNo.length() != MXNO_LENGTH) {
            logError("isValidMxNo: illegal mxNo [" + mxNo + "]\n");
            return false;
        }
        return matchesPattern(mxNo, "[0-9]+");
    }

    private static void logError(String message) {
        LOGGER.info(message);
    }

    /**
     * Accepts 1 to 256 characters drawn from digits, ASCII letters and the listed punctuation;
     * unlike the password pattern it also allows '.', '`' and '@', and spaces fail.
     */
    private static boolean isValidLoginId(String loginId) {
        if (loginId == null || loginId == "") {
            logError("isValidLoginId: illegal LoginId [" + loginId + "]\n");
            return false;
        }
        int loginIdSize = loginId.length();
        if (loginIdSize < 1 || loginIdSize > LOGIN_ID_MAX_LENGTH) {
            logError("isValidLoginId: illegal size " + loginIdSize + " of loginId [" + loginId + "]\n");
            return false;
        }
        return matchesPattern(loginId, "[[0-9][a-z][A-Z]\\!\"\\#\\\\$%&'\\(\\)\\*\\+\\,\\-/:;<=>\\?\\^_\\{\\|\\}~\\]\\[.`@]+");
    }

    /**
     * String.matches anchors both ends, so the whole string must match; a null or empty pattern or
     * string, and a malformed pattern, all give false.
     */
    private static boolean matchesPattern(String str, String pattern) {
        boolean result = false;
        if (pattern == null || pattern == "") {
            logError("isValid: illegal pattern [" + pattern + "]\n");
            return result;
        }
        if (str == null || str == "") {
            logError("isValid: illegal str [" + str + "]\n");
            return result;
        }
        try {
            result = str.matches(pattern);
            if (!result) {
                // The checked value may be a password, so only its length is logged
                logError("isValid: invalid string of length " + str.length() + "\n");
            }
        } catch (PatternSyntaxException e) {
            logError("isValid: " + e.getMessage());
        }
        return result;
    }

    /**
     * Returns the SHA-256 digest as 64 lower-case hex characters, or null if hashing failed.
     */
    private static String hashHex(String input) {
        byte[] inputBytes = input.getBytes();
        byte[] hash = sha256(inputBytes);
        String hexString = toHex(hash, true);
        return hexString;
    }

    /**
     * Treats the first range/8 bytes of src as one big-endian number and rotates it left by count
     * bits: each byte takes the top bit of the next, and the first byte's top bit wraps into the
     * last byte's low bit. E.g. bytes 0x80 0x01 with range 16 and count 1 become 0x00 0x03. range
     * must be a positive multiple of 8, and a src shorter than range/8 bytes makes arraycopy
     * throw.
     */
    private static byte[] rotateBits(byte[] src, int range, int count) {
        if (src == null || src.length == 0) {
            logError("rotate: illegal src");
            return null;
        }
        if (range < ROTATE_BITS || range % ROTATE_BITS != 0) {
            logError("rotate: illegal range = " + range);
            return null;
        }
        int byteSize = range / ROTATE_BITS;
        byte[] result = new byte[byteSize];
        System.arraycopy(src, ZERO_VALUE, result, ZERO_VALUE, byteSize);
        for (int round = 0; round < count; round++) {
            int carry = (result[ZERO_VALUE] & 0x80) == ZERO_VALUE ? ZERO_VALUE : DEFAULT_HASH_TYPE;
            for (int index = ZERO_VALUE; index < byteSize - 1; index++) {
                int msb = (result[index + 1] & 0x80) == ZERO_VALUE ? ZERO_VALUE : DEFAULT_HASH_TYPE;
                result[index] = (byte) (msb | (result[index] << DEFAULT_HASH_TYPE));
            }
            result[byteSize - 1] = (byte) ((result[byteSize - 1] << DEFAULT_HASH_TYPE) | carry);
        }
        return result;
    }

    /**
     * Accepts 1 to 64 characters from the login ID set minus '.', '`' and '@'.
     */
    private static boolean isValidPassword(String password) {
        if (password == null || password == "") {
            logError("isValidPassword: illegal password [" + password + "]\n");
            return false;
        }
        int passwordSize = password.length();
        if (passwordSize < 1 || passwordSize > PASSWORD_MAX_LENGTH) {
            logError("isValidLoginId: illegal size " + passwordSize + " of password\n");
            return false;
        }
        return matchesPattern(password, "[[0-9][a-z][A-Z]\\!\"\\#\\\\$%&'\\(\\)\\*\\+\\,\\-/:;<=>\\?\\^_\\{\\|\\}~\\]\\[]+");
    }

    /**
     * Discards its message, so none of the traced inputs or results are output anywhere.
     */
    private static void trace(String Message) {
    }

    /**
     * Returns null for null or empty input or when SHA-256 is unavailable.
     */
    private static synchronized byte[] sha256(byte[] src) {
        byte[] result;
        if (src == null || src.length == 0) {
            logError("sha256: illegal bytes");
            return null;
        }
        try {
            if (sha256Digest == null) {
                sha256Digest = MessageDigest.getInstance("SHA-256");
            }
            result = sha256Digest.digest(src);
        } catch (NoSuchAlgorithmException e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Expands a digest into output-1 decimal digits. The first 32 bytes are rotated left one more
     * bit each round, 1 to 4 bits in total, and each rotation is hashed. The four 32-byte hashes
     * form a 128-byte number for toDecimal, so output 309 yields 308 digits.
     */
    private static String restoreRandom(byte[] seedSource, int output) {
        if (seedSource == null || seedSource.length == 0) {
            logError("restoreRandom: illegal src");
            return null;
        }
        if (output <= 0) {
            logError("restoreRandom: illegal size");
            return null;
        }
        byte[] workBuffer = new byte[SHA256_BYTES];
        System.arraycopy(seedSource, ZERO_VALUE, workBuffer, ZERO_VALUE, SHA256_BYTES);
        byte[] hashedZone = new byte[SHA256_BYTES * CHUNK_COUNT];
        byte[] processedSeed = workBuffer;
        for (int i = ZERO_VALUE; i < SEED_HASH_ROUNDS; i++) {
            // The previous rotation is fed back in, so the shifts accumulate instead of restarting
            // from the seed.
            processedSeed = rotateBits(processedSeed, RANDOM_SIZE, DEFAULT_HASH_TYPE);
            if (processedSeed == null)
                return null;
            byte[] sha256Result = sha256(processedSeed);
            System.arraycopy(sha256Result, ZERO_VALUE, hashedZone, i * SHA256_BYTES, SHA256_BYTES);
        }
        String russianRouletteResult = toDecimal(hashedZone, output);
        return russianRouletteResult;
    }

    private static String toHex(byte[] src, boolean isLower) {
        byte[] bArr = src;
        if (bArr == null || bArr.length == 0) {
            logError("toHex: illegal src");
            return null;
        }
        StringBuffer resultBuffer = new StringBuffer();
        for (byte b : bArr) {
            // Shifting and then masking keeps each nibble in 0..15, so negative bytes still print
            // as two hex digits; e.g. byte -1 gives "ff".
            resultBuffer.append(Integer.toHexString((b >> CHUNK_COUNT) & 15));
            resultBuffer.append(Integer.toHexString(b & 15));
        }
        if (isLower) {
            return resultBuffer.toString().toLowerCase();
        }
        return resultBuffer.toString().toUpperCase();
    }

    /**
     * Only 3 and 4 are accepted; callers use conf*16, giving 48 or 64 output digits.
     */
    private static boolean isValidConf(int conf) {
        if (conf == 3 || conf == 4) {
            return true;
        }
        logError("isValidConf: invalid conf [" + conf + "]\n");
        return false;
    }

    /**
     * Reads srcBytes as an unsigned big-endian number (signum 1) and returns exactly dstSize-1
     * digits. Longer decimal forms keep their low-order digits and shorter ones are left-padded
     * with '0'. With dstSize 309, a 309-digit value loses its first digit and a 305-digit value
     * gains three leading zeros.
     */
    private static String toDecimal(byte[] srcBytes, int dstSize) {
        byte[] bArr = srcBytes;
        if (bArr == null || bArr.length == 0) {
            logError("toDecimal: illegal srcBytes");
            return null;
        }
        if (dstSize <= 0) {
            logError("toDecimal: illegal dstSize");
            return null;
        }
        BigInteger bigNum = new BigInteger(DEFAULT_HASH_TYPE, bArr);
        String decimalStr = bigNum.toString();
        int originalLength = decimalStr.length();
        int validSize = dstSize - DEFAULT_HASH_TYPE;
        if (originalLength > validSize) {
            decimalStr = decimalStr.substring(originalLength - validSize);
        }
        int gap = validSize - originalLength;
        if (gap > 0) {
            StringBuilder paddedString = new StringBuilder(gap + originalLength);
            for (int zeroCount = ZERO_VALUE; zeroCount < gap; zeroCount++) {
                paddedString.append(ZERO_CHAR);
            }
            decimalStr = paddedString.append(decimalStr).toString();
        }
        if (decimalStr.length() > validSize) {
            return decimalStr.substring(ZERO_VALUE, validSize);
        }
        return decimalStr;
    }

    /**
     * Needs a code stored by generateMatrix. If the code's last digit is even, the password is
     * upper-cased. The code is then appended and the SHA-256 of the result is returned as 64
     * lower-case hex characters; e.g. with a code ending in '2', "abc" is hashed as "ABC" followed
     * by the code.
     */
    public String getHash(String password) throws ErrorWithCode {
        trace("getHash: password [" + password + "]");
        if (!isValidPassword(password)) {
            throw new ErrorWithCode(-2147483647, "Password error");
        }
        // Copied to a local so the checks and the hash see one value, even if another instance
        // resets or replaces the shared field meanwhile.
        String challengeCopy = challengeCode;
        if (challengeCopy == null) {
            logError("getHash: challengeCode is null");
            throw new ErrorWithCode(-2147483644, "No call genMatrix() error");
        }
        if (!isValidChallengeCode(challengeCopy)) {
            throw new ErrorWithCode(-2147483645, "Internal error");
        }
        boolean ignoreCase = isLastDigitInvalid(challengeCopy);
        if (ignoreCase) {
            password = password.toUpperCase();
        }
        password += challengeCopy;
        String hexPassword = hashHex(password);
        if (hexPassword == null) {
            throw new ErrorWithCode(-2147483645, "Internal error");
        }
        trace("getHash:" + hexPassword.length() + ", " + hexPassword);
        return hexPassword;
    }

    /**
     * Overwrites index 255 with the least frequent odd digit when case-sensitive, else with the
     * least frequent even digit. Index 128 gets the odd digit for hashType 1 or the even one for
     * 0, and generateChallengeCode always passes 0. Other hashType values or a source shorter than
     * 256 characters give null.
     */
    private String markChallengeCode(String src, boolean isCaseSensitive, int hashType) {
        int captureSize = CHALLENGE_CODE_LENGTH;
        if (src == null || src.length() < captureSize) {
            logError("getChallengeCodeFromSeed: illegal src");
            return null;
        }
        if (hashType != DEFAULT_HASH_TYPE && hashType != ZERO_VALUE) {
            logError("getChallengeCodeFromSeed: illegal hashType = " + hashType);
            return null;
        }
        byte[] maskBytes = findExtremeDigits(src);
        byte maskChar0 = maskBytes[ZERO_VALUE];
        byte maskChar1 = maskBytes[DEFAULT_HASH_TYPE];
        maskChar0 = (byte) (maskChar0 + ZERO_CHAR);
        maskChar1 = (byte) (maskChar1 + ZERO_CHAR);
        byte[] workZone = src.getBytes();
        if (isCaseSensitive) {
            workZone[MAX_BYTE_MASK] = maskChar1;
        } else {
            workZone[MAX_BYTE_MASK] = maskChar0;
        }
        if (hashType == DEFAULT_HASH_TYPE) {
            workZone[HALF_CHALLENGE] = maskChar1;
        } else {
            workZone[HALF_CHALLENGE] = maskChar0;
        }
        String String = new String(workZone);
        return String;
    }

    /**
     * Counts each digit 0-9 and returns the least frequent even digit, then the least frequent odd
     * digit. Strict comparison keeps the smaller digit on ties, e.g. if 4 and 8 tie for rarest
     * even digit, 4 is returned. Any non-digit character yields null.
     */
    private static byte[] findExtremeDigits(String src) {
        if (src == null || src.length() == 0) {
            logError("getDecimalAppearanceRatio: illegal src");
            return null;
        }
        byte[] maxRange = new byte[TABLE_TYPE_MIN];
        byte[] counter = new byte[MXNO_LENGTH];
        Arrays.fill(counter, (byte) ZERO_VALUE);
        byte[] srcBytes = src.getBytes();
        for (int i = ZERO_VALUE; i < srcBytes.length; i++) {
            int nat = srcBytes[i] - ZERO_CHAR;
            if (nat < ZERO_VALUE || nat >= MXNO_LENGTH) {
                logError("getDecimalAppearanceRatio: illegal nat: " + nat + ", input[" + i + "]: " + srcBytes[i]);
                return null;
            }
            counter[nat]++;
        }
        maxRange[ZERO_VALUE] = ZERO_VALUE;
        maxRange[DEFAULT_HASH_TYPE] = DEFAULT_HASH_TYPE;
        for (int j = ZERO_VALUE; j < MXNO_LENGTH; j++) {
            if (j % 2 == 0) {
                if (counter[j] < counter[maxRange[ZERO_VALUE]]) {
                    maxRange[ZERO_VALUE] = (byte) j;
                }
            } else if (counter[j] < counter[maxRange[DEFAULT_HASH_TYPE]]) {
                maxRange[DEFAULT_HASH_TYPE] = (byte) j;
            }
        }
        return maxRange;
    }

    /**
     * Validates like generateChangeMatrix and stores the new challenge code in the shared field
     * for getHash. It returns conf*16 consecutive digits of the code, read circularly from an
     * offset derived from the code's contents.
     */
    public String generateMatrix(String loginId, String mxNo, int conf, String check) throws MatrixException {
        trace("genMatrix: loginId [" + loginId + "], mxNo [" + mxNo + "], conf [" + conf + "], check [" + check + "]");
        if (!isValidLoginId(loginId)) {
            throw new MatrixException(-2147483647, "Login ID error");
        }
        if (!isValidMxNo(mxNo)) {
            throw new MatrixException(-2147483646, "Seed error");
        }
        if (!isValidConf(conf)) {
            throw new MatrixException(-2147483645, "Table type error");
        }
        if (!isValidCheck(check)) {
            throw new MatrixException(-2147483644, "Case ignore/sensitive error");
        }
        challengeCode = generateChallengeCode(loginId, mxNo, check);
        if (!isValidChallengeCode(challengeCode)) {
            throw new MatrixException(-2147483642, "Internal error");
        }
        int resultLength = challengeCode.length();
        // Holds the last four and then the first four characters, so the wrapping windows below
        // can read across the end of the code.
        byte[] randIndex = new byte[8];
        for (int i = ZERO_VALUE; i < DIGIT_GROUP_SIZE; i++) {
            randIndex[i] = (byte) challengeCode.charAt(resultLength - DIGIT_GROUP_SIZE + i);
        }
        for (int i2 = DIGIT_GROUP_SIZE; i2 < 8; i2++) {
            randIndex[i2] = (byte) challengeCode.charAt(i2 - DIGIT_GROUP_SIZE);
        }
        int numData = 0;
        // Each four-character window adds c0 + 10*c1 + 100*c2 + 1000*c3 using character codes, not
        // digit values; e.g. "1234" adds 49 + 500 + 5100 + 52000 = 57649. At most 63327 per window
        // over 256 windows keeps the sum well inside int.
        for (int i3 = ZERO_VALUE; i3 < resultLength - DIGIT_GROUP_SIZE; i3++) {
            int baseNum = 0;
            int coef = DEFAULT_HASH_TYPE;
            for (int j = ZERO_VALUE; j < DIGIT_GROUP_SIZE; j++) {
                baseNum += challengeCode.charAt(i3 + j) * coef;
                coef *= MXNO_LENGTH;
            }
            numData += baseNum;
        }
        // Groups that wrap around from the end of the code to its start
        for (int i5 = resultLength - DIGIT_GROUP_SIZE; i5 < resultLength; i5++) {
            int baseNum = 0;
            int coef = DEFAULT_HASH_TYPE;
            for (int j = ZERO_VALUE; j < DIGIT_GROUP_SIZE; j++) {
                // For i5 = 252 the index runs 0..3, the last four characters; for i5 = 255 it runs
                // 3..6, the last character followed by the first three.
                baseNum += randIndex[i5 + j + DIGIT_GROUP_SIZE - resultLength] * coef;
                coef *= MXNO_LENGTH;
            }
            numData += baseNum;
        }
        // The offset lies in 0..255; e.g. numData 1000 gives 1000 mod 256 = 232, so conf 3 reads
        // positions 232..255 and then 0..23.
        int bNum = numData % resultLength;
        int nnn = ZERO_VALUE;
        // 65 bytes hold up to 64 digits (conf 4) plus the terminating zero, which trim removes.
        byte[] bufArray = new byte[MXNO_BUFFER_SIZE];
        for (int i4 = ZERO_VALUE; i4 < conf * DIGIT_GROUP_SIZE * DIGIT_GROUP_SIZE; i4++) {
            if (i4 < resultLength - bNum) {
                bufArray[nnn] = (byte) challengeCode.charAt(i4 + bNum);
            } else {
                bufArray[nnn] = (byte) challengeCode.charAt((i4 + bNum) - resultLength);
            }
            nnn++;
        }
        bufArray[nnn] = 0;
        String changeMatrix = new String(bufArray).trim();
        trace("genMatrix:" + changeMatrix.length() + ", " + changeMatrix);
        return changeMatrix;
    }

    /**
     * Accepts exactly "0" or "1".
     */
    private static boolean isValidCheck(String check) {
        if (check == null || check == "" || check.length() != DEFAULT_HASH_TYPE) {
            logError("isValidCheck: illegal check [" + check + "]\n");
            return false;
        }
        return matchesPattern(check, "[01]");
    }

    /**
     * Requires exactly 256 characters, all ASCII digits.
     */
    private static boolean isValidChallengeCode(String challengeCode) {
        if (challengeCode == null || challengeCode == "" || challengeCode.length() != CHALLENGE_CODE_LENGTH) {
            logError("isValidChallengeCode: illegal challengeCode " + challengeCode.length() + ", [" + challengeCode + "]\n");
            return false;
        }
        return matchesPattern(challengeCode, "[0-9]+");
    }
}
